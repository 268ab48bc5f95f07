/*
 * Connects IpActivity's annotated fields to views in its layout and sends back and submit clicks
 * to onViewClicked. It keeps references to both clickable views so that unbind can remove their
 * listeners and clear every field again.
 */
package com.fentador.qcdzhapp.user.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

public class IpActivity_ViewBinding implements Unbinder {
  private IpActivity target;

  private View viewBack;

  private View viewSubmit;

  public IpActivity_ViewBinding(IpActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public IpActivity_ViewBinding(final IpActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method for the error raised when this id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_back, "field 'ivClose'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etChange = Utils.findRequiredViewAsType(source, R.id.et_change, "field 'etChange'", EditText.class);
    target.etProjectName = Utils.findRequiredViewAsType(source, R.id.et_project_name, "field 'etProjectName'", EditText.class);
    // The submit button has no field in IpActivity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    IpActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.etChange = null;
    target.etProjectName = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
