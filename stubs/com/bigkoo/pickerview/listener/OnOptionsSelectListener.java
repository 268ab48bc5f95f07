/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the
 * members this app calls, a dialog around android's NumberPicker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told the chosen indexes when the user confirms. This picker has one column, so options2 and
 * options3 are always 0; v is the picker's wheel.
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
