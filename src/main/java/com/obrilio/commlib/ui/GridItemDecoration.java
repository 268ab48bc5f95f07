/*
 * Reserves space around each cell in getItemOffsets and paints that space in onDraw with one
 * filled Paint, so the two methods must agree on where the gaps lie. Both get the column count
 * from a GridLayoutManager, falling back to 1 for any other layout manager, and both ask
 * hasBottomLine whether a cell gets a row gap. Positions are read as laid out row by row with one
 * span per item, so the column is position % spanCount.
 */
package com.obrilio.commlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Coloured gaps between the cells of a grid, made with {@link Builder}: horizontalSpan wide
 * between columns, verticalSpan high between rows, and below the last row only if asked.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint;

    /**
     * Takes sizes in pixels and an already resolved ARGB colour; Builder and subclasses supply
     * them.
     */
    protected GridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    /**
     * Ceiling division gives the row count: 7 items in 3 columns make (7 + 2) / 3 = 3 rows, so
     * positions 0 to 5 (rows 0 and 1) get a bottom gap and position 6 gets one only when
     * showLastLine is set.
     */
    private boolean hasBottomLine(int position, int spanCount, int itemCount) {
        int rows = (itemCount + spanCount - 1) / spanCount;
        return showLastLine || position / spanCount < rows - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position keeps a zero offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        // Each cell gives up the same share of the column gaps, so all cells keep one width.
        int left = column * horizontalSpan / spanCount;
        // With horizontalSpan 9 and 3 columns, the (left, right) pairs are (0, 6), (3, 3) and (6,
        // 0): each cell gives up 6 pixels, and each right plus the next cell's left adds up to the
        // full gap of 9.
        int right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        // The top offset is always 0, so the first row sits flush with the top of the list.
        outRect.set(left, 0, right, hasBottomLine(position, spanCount, state.getItemCount()) ? verticalSpan : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // A last-column cell gets no column gap painted, which matches its right offset of 0.
            boolean lastColumn = (position + 1) % spanCount == 0;
            if (!lastColumn) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpan, child.getBottom(), paint);
            }
            if (hasBottomLine(position, spanCount, itemCount)) {
                // For cells outside the last column, the bottom strip reaches horizontalSpan
                // further right to fill the corner where a column gap meets a row gap.
                int right = lastColumn ? child.getRight() : child.getRight() + horizontalSpan;
                c.drawRect(child.getLeft(), child.getBottom(), right, child.getBottom() + verticalSpan, paint);
            }
        }
    }

    /**
     * Values left unset stay 0, meaning no gaps and a colour of 0, which paints fully transparent;
     * showLastLine starts true.
     */
    public static class Builder {

        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(@DimenRes int dimenRes) {
            // getDimensionPixelSize turns the dimension resource into whole pixels, so the
            // decoration itself deals only in pixels.
            horizontalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int dimenRes) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(horizontalSpan, verticalSpan, color, showLastLine);
        }
    }
}
