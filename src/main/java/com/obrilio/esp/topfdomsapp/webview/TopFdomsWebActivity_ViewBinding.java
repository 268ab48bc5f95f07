/*
 * Binds TopFdomsWebActivity's fields to views found by id under a root view, using ButterKnife
 * helpers, and routes clicks back to the activity. The add, more and home icons go to
 * onRightClickListener, and the retry view goes to onClickListener. The four clickable views are
 * kept in fields so unbind can clear their listeners. Unbind also nulls every bound activity field
 * and may run only once.
 */
package com.obrilio.esp.topfdomsapp.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.commlib.ui.Html5Webview;
import com.obrilio.esp.R;

public class TopFdomsWebActivity_ViewBinding implements Unbinder {
  private TopFdomsWebActivity target;

  private View view7f090223;

  private View view7f090226;

  private View view7f090225;

  private View view7f090325;

  @UiThread
  public TopFdomsWebActivity_ViewBinding(TopFdomsWebActivity target) {
    // The window's decor view is the root, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopFdomsWebActivity_ViewBinding(final TopFdomsWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view has another type.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", Html5Webview.class);
    target.relativeLayoutTop = Utils.findRequiredViewAsType(source, R.id.in_fdoms_top, "field 'relativeLayoutTop'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_top_add_right, "field 'imageViewAdd' and method 'onRightClickListener'");
    target.imageViewAdd = Utils.castView(view, R.id.iv_top_add_right, "field 'imageViewAdd'", ImageView.class);
    view7f090223 = view;
    // DebouncingOnClickListener ignores further clicks until the UI thread re-enables it after a
    // handled one, so a double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClickListener(v);
      }
    });
    // All three header icons share one handler, which receives the clicked view as v.
    view = Utils.findRequiredView(source, R.id.iv_top_more_right, "field 'imageViewMore' and method 'onRightClickListener'");
    target.imageViewMore = Utils.castView(view, R.id.iv_top_more_right, "field 'imageViewMore'", ImageView.class);
    view7f090226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_home_right, "field 'imageViewHome' and method 'onRightClickListener'");
    target.imageViewHome = Utils.castView(view, R.id.iv_top_home_right, "field 'imageViewHome'", ImageView.class);
    view7f090225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClickListener(v);
      }
    });
    target.llvControlError = Utils.findRequiredViewAsType(source, R.id.ll_control_error, "field 'llvControlError'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.online_error_btn_retry, "field 'error' and method 'onClickListener'");
    target.error = Utils.castView(view, R.id.online_error_btn_retry, "field 'error'", RelativeLayout.class);
    view7f090325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopFdomsWebActivity target = this.target;
    // A second call throws, because target is nulled here on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.relativeLayoutTop = null;
    target.imageViewAdd = null;
    target.imageViewMore = null;
    target.imageViewHome = null;
    target.llvControlError = null;
    target.error = null;

    // Removing the listeners stops the views from holding the activity through these anonymous
    // classes, which capture target.
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
    view7f090226.setOnClickListener(null);
    view7f090226 = null;
    view7f090225.setOnClickListener(null);
    view7f090225 = null;
    view7f090325.setOnClickListener(null);
    view7f090325 = null;
  }
}
