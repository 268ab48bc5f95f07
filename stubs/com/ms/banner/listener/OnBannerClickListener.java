/*
 * Stand-in for Banner (com.ms.banner), which no registry serves: only the members this app calls,
 * a paging view over android's ViewPager.
 */
package com.ms.banner.listener;

import java.util.List;

/** Told which page was tapped: the banner's items and the tapped item's position in them. */
public interface OnBannerClickListener {

    void onBannerClick(List datas, int position);
}
