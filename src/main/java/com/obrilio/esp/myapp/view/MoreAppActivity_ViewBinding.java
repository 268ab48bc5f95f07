/*
 * Butter Knife binding for MoreAppActivity. The constructor finds the two RecyclerViews and the
 * search and add views by id under a root view, stores them in the activity's fields and routes
 * both clicks to onClickListener. unbind undoes all of it and can run only once per binding.
 */
package com.obrilio.esp.myapp.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class MoreAppActivity_ViewBinding implements Unbinder {
    private MoreAppActivity target;

    /**
     * Kept so unbind can detach the listeners set here.
     */
    private View view7f090277;
    private View view7f0901d2;

    public MoreAppActivity_ViewBinding(MoreAppActivity target) {
        // Uses the window's decor view as root, so the layout must already be set or the required
        // lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public MoreAppActivity_ViewBinding(final MoreAppActivity target, View source) {
        this.target = target;

        View view;
        target.tabRecyclerview = Utils.findRequiredViewAsType(source, R.id.tab_recyclerview, "field 'tabRecyclerview'", RecyclerView.class);
        target.proRecyclerview = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'proRecyclerview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClickListener'");
        view7f090277 = view;
        // DebouncingOnClickListener ignores further clicks on bound views until the main thread
        // re-enables them after the current click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_add, "method 'onClickListener'");
        view7f0901d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoreAppActivity target = this.target;
        // target is cleared before anything else, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabRecyclerview = null;
        target.proRecyclerview = null;

        view7f090277.setOnClickListener(null);
        view7f090277 = null;
        view7f0901d2.setOnClickListener(null);
        view7f0901d2 = null;
    }
}
