/*
 * Wires MainActivityEsp's @BindView fields and its iv_scan click handler to views found under the
 * given root, and clears them again on unbind. Every lookup is required, so a missing id or a
 * wrong view type fails at bind time, naming the quoted field or method.
 */
package com.obrilio.esp.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class MainActivityEsp_ViewBinding implements Unbinder {
  private MainActivityEsp target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View ivScanView;

  public MainActivityEsp_ViewBinding(MainActivityEsp target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivityEsp_ViewBinding(final MainActivityEsp target, View source) {
    this.target = target;
    target.mainTabHome = Utils.findRequiredViewAsType(source, R.id.main_tab_home, "field 'mainTabHome'", RadioButton.class);
    target.mainTabZaiBan = Utils.findRequiredViewAsType(source, R.id.main_tab_zb, "field 'mainTabZaiBan'", RadioButton.class);
    target.mainTabXw = Utils.findRequiredViewAsType(source, R.id.main_tab_xw, "field 'mainTabXw'", RadioButton.class);
    target.mainTabYiBan = Utils.findRequiredViewAsType(source, R.id.main_tab_yb, "field 'mainTabYiBan'", RadioButton.class);
    target.mainTabMe = Utils.findRequiredViewAsType(source, R.id.main_tab_me, "field 'mainTabMe'", RadioButton.class);
    target.mainTabGroup = Utils.findRequiredViewAsType(source, R.id.main_tab_group, "field 'mainTabGroup'", RadioGroup.class);
    View view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClickListener'");
    ivScanView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so a double tap starts only one
    // scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivityEsp target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTabHome = null;
    target.mainTabZaiBan = null;
    target.mainTabXw = null;
    target.mainTabYiBan = null;
    target.mainTabMe = null;
    target.mainTabGroup = null;

    ivScanView.setOnClickListener(null);
    ivScanView = null;
  }
}
