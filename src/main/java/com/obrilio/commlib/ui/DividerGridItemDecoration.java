package com.obrilio.commlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.commlib.R;

/**
 * One-pixel lines between the cells of a grid: between columns and between rows, none after the
 * last column or below the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE = 1;

    private final Paint paint;

    public DividerGridItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.comm_line));
        paint.setStyle(Paint.Style.FILL);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private static boolean isLastColumn(int position, int spanCount) {
        return (position + 1) % spanCount == 0;
    }

    private static boolean isLastRow(int position, int spanCount, int itemCount) {
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        outRect.set(0, 0,
                isLastColumn(position, spanCount) ? 0 : LINE,
                isLastRow(position, spanCount, itemCount) ? 0 : LINE);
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
            if (!isLastColumn(position, spanCount)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + LINE, child.getBottom(), paint);
            }
            if (!isLastRow(position, spanCount, itemCount)) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + LINE, child.getBottom() + LINE, paint);
            }
        }
    }
}
