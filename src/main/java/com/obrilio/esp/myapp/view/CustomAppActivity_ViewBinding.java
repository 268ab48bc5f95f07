package com.obrilio.esp.myapp.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class CustomAppActivity_ViewBinding implements Unbinder {
  private CustomAppActivity target;

  /**
   * Looks the views up from the activity's whole window.
   */
  @UiThread
  public CustomAppActivity_ViewBinding(CustomAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomAppActivity_ViewBinding(CustomAppActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, so a
    // layout without these two RecyclerViews fails here at bind time.
    target.tabRecyclerview = Utils.findRequiredViewAsType(source, R.id.tab_recyclerview, "field 'tabRecyclerview'", RecyclerView.class);
    target.proRecyclerview = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'proRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomAppActivity target = this.target;
    // A second unbind call throws. The first call clears the link to the activity and both view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabRecyclerview = null;
    target.proRecyclerview = null;
  }
}
