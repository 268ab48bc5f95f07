package com.obrilio.commlib.callback;

/**
 * Clicks reported by a list adapter: on an item, or on a button by its position or tag.
 */
public interface ItemClickCallBack<T> {

    void onItemClickCallBack(T item);

    void onItemButtonCallBack(int position);
}
