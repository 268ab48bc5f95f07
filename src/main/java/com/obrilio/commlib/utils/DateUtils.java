package com.obrilio.commlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String MINUTE = "yyyyMMddHHmm";

    /**
     * The day, as "yyyy-MM-dd".
     */
    public static String longToDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The minute, as "yyyyMMddHHmm" (12 characters).
     */
    public static String longToDate2(long millis) {
        return new SimpleDateFormat(MINUTE, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Compares two "yyyy-MM-dd" dates: 1 if the first is later, 2 if it is earlier, 0 if they are
     * the same day or either cannot be read.
     */
    public static int compareDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.CHINA);
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            if (d1.after(d2)) {
                return 1;
            } else if (d1.before(d2)) {
                return 2;
            }
            return 0;
        } catch (ParseException e) {
            return 0;
        }
    }
}
