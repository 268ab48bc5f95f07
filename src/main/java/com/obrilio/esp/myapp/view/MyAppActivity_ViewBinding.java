/*
 * Binds MyAppActivity's RecyclerView and TabLayout by resource id from a root view, which defaults
 * to the activity's window decor view, and clears both fields on unbind.
 */
package com.obrilio.esp.myapp.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.obrilio.esp.R;

public class MyAppActivity_ViewBinding implements Unbinder {
  private MyAppActivity target;

  public MyAppActivity_ViewBinding(MyAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyAppActivity_ViewBinding(MyAppActivity target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.myTab = Utils.findRequiredViewAsType(source, R.id.mytab, "field 'myTab'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MyAppActivity target = this.target;
    // target is nulled right after this check, so only the first unbind call succeeds and any
    // later one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.myTab = null;
  }
}
