/*
 * Connects AlreadyFragment's annotated fields to views in the inflated layout, and sends clicks on
 * the back icon and the login text to onViewClicked. The constructor does all lookups at once, and
 * unbind undoes them. unbind may be called only once: a second call throws.
 */
package com.fentador.qcdzhapp.already.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

public class AlreadyFragment_ViewBinding implements Unbinder {
  private AlreadyFragment target;

  private View viewBtnLogin;

  private View viewIvBack;

  public AlreadyFragment_ViewBinding(final AlreadyFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the layout has no view with that id or the
    // view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Keeps the clickable views in their own fields, so unbind can detach their listeners after
    // the fragment's fields are set to null.
    viewIvBack = view;
    // DebouncingOnClickListener passes one click through and drops any further clicks that arrive
    // in the same instant.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llUnLogin = Utils.findRequiredViewAsType(source, R.id.ll_unLogin, "field 'llUnLogin'", LinearLayout.class);
    target.dataView = Utils.findRequiredViewAsType(source, R.id.data_view, "field 'dataView'", ScrollView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.list_parent, "field 'llParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlreadyFragment target = this.target;
    // Setting target to null is what marks the binding as used, and this check uses it to refuse a
    // second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.view = null;
    target.btnLogin = null;
    target.llUnLogin = null;
    target.dataView = null;
    target.llParent = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
  }
}
