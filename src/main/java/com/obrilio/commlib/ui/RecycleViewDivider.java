package com.obrilio.commlib.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A line of one colour between the items of a linear list: below each item in a vertical list,
 * right of each item in a horizontal one.
 */
public class RecycleViewDivider extends RecyclerViewDivider {

    /**
     * @param orientation   {@link LinearLayoutManager#VERTICAL} or {@link LinearLayoutManager#HORIZONTAL}
     * @param dividerHeight thickness in pixels
     * @param dividerColor  ARGB colour; 0 leaves a transparent gap
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(orientation == LinearLayoutManager.VERTICAL ? MODE_HORIZONTAL : MODE_VERTICAL, dividerColor, dividerHeight);
    }
}
