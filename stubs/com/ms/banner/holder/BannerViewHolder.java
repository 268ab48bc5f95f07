/*
 * Stand-in for Banner (com.ms.banner), which no registry serves: only the members this app calls,
 * a paging view over android's ViewPager.
 */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/** Builds the view of one banner page from its item. */
public interface BannerViewHolder<T> {

    View createView(Context context, int position, T data);
}
