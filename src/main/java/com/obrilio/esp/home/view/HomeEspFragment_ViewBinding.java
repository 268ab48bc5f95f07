package com.obrilio.esp.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;
import com.obrilio.esp.R;

/**
 * Binds the fragment's views and the message icon click. Every view is required, so a layout
 * lacking one of these ids throws while binding.
 */
public class HomeEspFragment_ViewBinding implements Unbinder {
  private HomeEspFragment target;

  private View topMsgView;

  public HomeEspFragment_ViewBinding(final HomeEspFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_top_msg, "field 'ivTopMsg' and method 'onClickListener'");
    target.ivTopMsg = Utils.castView(view, R.id.iv_top_msg, "field 'ivTopMsg'", ImageView.class);
    topMsgView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.tvTopMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_top_msg_num, "field 'tvTopMsgNum'", TextView.class);
    target.tabRecyclerview = Utils.findRequiredViewAsType(source, R.id.tab_recyclerview, "field 'tabRecyclerview'", RecyclerView.class);
    target.tabTopRecyclerview = Utils.findRequiredViewAsType(source, R.id.tab_top_recyclerview11, "field 'tabTopRecyclerview'", RecyclerView.class);
    target.proRecyclerview = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'proRecyclerview'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    HomeEspFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopMsg = null;
    target.tvTopMsgNum = null;
    target.tabRecyclerview = null;
    target.tabTopRecyclerview = null;
    target.proRecyclerview = null;
    target.banner = null;

    // The click listener holds the fragment, so it is removed together with the view fields.
    topMsgView.setOnClickListener(null);
    topMsgView = null;
  }
}
