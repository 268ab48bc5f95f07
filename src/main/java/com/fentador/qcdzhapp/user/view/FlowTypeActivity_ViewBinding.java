/*
 * Connects FlowTypeActivity to its layout. The constructor copies the title and both radio buttons
 * into the activity's fields and gives the back and submit views listeners that forward to
 * onViewClicked. unbind undoes this by clearing the fields and listeners, and it may run only once
 * per binding.
 */
package com.fentador.qcdzhapp.user.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

public class FlowTypeActivity_ViewBinding implements Unbinder {
  private FlowTypeActivity target;

  private View ivBackView;

  private View btnSubmitView;

  public FlowTypeActivity_ViewBinding(FlowTypeActivity target) {
    // Searches the activity's whole decor view, and each required lookup below throws if its id is
    // not found there.
    this(target, target.getWindow().getDecorView());
  }

  public FlowTypeActivity_ViewBinding(final FlowTypeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rbFull = Utils.findRequiredViewAsType(source, R.id.rb_full, "field 'rbFull'", RadioButton.class);
    target.rbHalf = Utils.findRequiredViewAsType(source, R.id.rb_half, "field 'rbHalf'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // The debouncing listener ignores a click that comes before it re-enables itself, so a quick
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FlowTypeActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rbFull = null;
    target.rbHalf = null;

    // Clearing the listeners drops the references to the activity held by the anonymous listener
    // classes.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
