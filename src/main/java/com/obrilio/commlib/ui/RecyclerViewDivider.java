/*
 * Reserves a right strip, a bottom strip or both, each thickness pixels wide, for every item in
 * getItemOffsets, then paints those strips for each attached child in onDraw. The constructor
 * reduces the mode to two flags: MODE_HORIZONTAL gives a bottom strip only, MODE_VERTICAL a right
 * strip only, and any other value both. The item's position is never looked at, so the last item
 * gets its line too.
 */
package com.obrilio.commlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines between list items, made with {@link Builder}: below each item ({@link #MODE_HORIZONTAL}),
 * right of each item ({@link #MODE_VERTICAL}), or both, for grids ({@link #MODE_GRID}).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;
    public static final int MODE_GRID = 2;

    private final boolean drawBottom;
    private final boolean drawRight;
    private final int thickness;
    private final Paint paint;

    protected RecyclerViewDivider(int mode, int color, int thickness) {
        drawBottom = mode != MODE_VERTICAL;
        drawRight = mode != MODE_HORIZONTAL;
        this.thickness = thickness;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Top and left stay 0, so the first item touches the edge of the list.
        outRect.set(0, 0, drawRight ? thickness : 0, drawBottom ? thickness : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each edge is pushed out by the item's margin, so the line is painted outside the
            // margin, in the space that getItemOffsets added.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            if (drawBottom) {
                // When both strips are drawn, the bottom one runs thickness further right to fill
                // the corner under the right strip.
                c.drawRect(left, bottom, right + (drawRight ? thickness : 0), bottom + thickness, paint);
            }
            if (drawRight) {
                c.drawRect(right, top, right + thickness, bottom, paint);
            }
        }
    }

    public static class Builder {

        private int mode = MODE_HORIZONTAL;
        /**
         * Defaults are bottom lines only, light grey, one pixel thick.
         */
        private int color = Color.LTGRAY;
        private int thickness = 1;

        public Builder(Context context) {
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * @param color a colour string as {@link Color#parseColor(String)} reads it, e.g. "#10000000"
         */
        public Builder color(String color) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            this.color = Color.parseColor(color);
            return this;
        }

        /**
         * @param thickness line width in pixels
         */
        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public RecyclerViewDivider create() {
            return new RecyclerViewDivider(mode, color, thickness);
        }
    }
}
