/*
 * Binds the two views that MoreChildAppActivity reads, a RecyclerView and a title TextView, by
 * resource id from a root view, and clears them again on unbind. The one-argument constructor uses
 * the activity's window decor view as that root.
 */
package com.obrilio.esp.myapp.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class MoreChildAppActivity_ViewBinding implements Unbinder {
  private MoreChildAppActivity target;

  public MoreChildAppActivity_ViewBinding(MoreChildAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoreChildAppActivity_ViewBinding(MoreChildAppActivity target, View source) {
    this.target = target;

    target.proRecyclerview = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'proRecyclerview'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreChildAppActivity target = this.target;
    // target is nulled right after this check, so a second unbind call reaches here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proRecyclerview = null;
    target.tvTitle = null;
  }
}
