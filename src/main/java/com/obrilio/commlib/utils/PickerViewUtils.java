/*
 * Both public methods build the same DatePickerDialog, opened on today's date, and set a limit on
 * the picker before showing it: one sets a minimum at the start of today, the other a maximum at
 * the current moment. The chosen date is written into the TextView only when the user confirms it.
 */
package com.obrilio.commlib.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date pickers that write the chosen day into a TextView as "yyyy-MM-dd".
 */
public class PickerViewUtils {

    /**
     * A date from today on (e.g. a validity end).
     */
    public static void showBeginNowDateDialog(Activity activity, TextView textView) {
        DatePickerDialog dialog = createDialog(activity, textView);
        dialog.getDatePicker().setMinDate(todayStart());
        dialog.show();
    }

    /**
     * A date up to today (e.g. a validity start).
     */
    public static void showEndNowDateDialog(Activity activity, TextView textView) {
        DatePickerDialog dialog = createDialog(activity, textView);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private static DatePickerDialog createDialog(Activity activity, final TextView textView) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker gives months counted from 0, so month + 1 is written and a month
                // value of 0 shows as 01; the format pads each part to a fixed width.
                textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Clears the hour, minute, second and millisecond, so the minimum is the first instant of
     * today.
     */
    private static long todayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
