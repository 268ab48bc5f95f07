/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the
 * members this app calls, a dialog around android's NumberPicker.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * A dialog with one wheel of items (each shown by its toString()), starting at the first, and the
 * buttons 确定 and 取消. 确定 reports the index of the item on the wheel; 取消 reports nothing.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
    }

    public void show() {
        final NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (items != null && !items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = String.valueOf(items.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setWrapSelectorWheel(false);
        }
        new AlertDialog.Builder(context)
                .setView(wheel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
