package com.obrilio.commlib.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.obrilio.commlib.R;

/**
 * One-pixel lines between the cells of a grid: between columns and between rows, none after the
 * last column or below the last row.
 */
public class DividerGridItemDecoration extends GridItemDecoration {

    public DividerGridItemDecoration(Context context) {
        super(1, 1, ContextCompat.getColor(context, R.color.comm_line), false);
    }
}
