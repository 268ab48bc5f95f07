/*
 * Turns touches on a RecyclerView into per-item tap and long-press callbacks. Every event from the
 * touch hooks goes to one GestureDetectorCompat. Its inner listener finds the child view under the
 * gesture point and passes that child's ViewHolder to the abstract onItemClick or onItemLongClick
 * that a subclass supplies. Interception always returns false, so the list still scrolls and child
 * views still receive their events.
 */
package com.obrilio.esp.callback;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recyclerview分类Item的手指点击事件的处理，单机点击和长按
 */
public abstract class BaseOnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * The list whose children are hit-tested at each gesture point.
     */
    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public BaseOnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new BaseOnRecyclerItemClickListener.ItemTouchHelperGestureListener());
    }

    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false keeps this listener a passive observer: the event still reaches
        // RecyclerView and its children.
        return false;
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {


    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // findChildViewUnder gives null when the tap lands on empty space between or after
            // items, and then no callback fires.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The same lookup as for taps; a long press on empty space is ignored.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongClick(vh);
            }

        }

    }
}
