/*
 * Butter Knife binding for MoreAppSearchActivity. It finds the result RecyclerView, the search
 * field and the search button under a root view, stores the first two in the activity's fields and
 * sends button clicks to onClickListener. unbind clears them and can run only once.
 */
package com.obrilio.esp.myapp.view;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class MoreAppSearchActivity_ViewBinding implements Unbinder {
    private MoreAppSearchActivity target;

    private View view7f09009d;

    public MoreAppSearchActivity_ViewBinding(MoreAppSearchActivity target) {
        // Roots the lookups at the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MoreAppSearchActivity_ViewBinding(final MoreAppSearchActivity target, View source) {
        this.target = target;

        View view;
        target.proRecyclerview = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'proRecyclerview'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_searcch, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClickListener'");
        view7f09009d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoreAppSearchActivity target = this.target;
        // target is cleared before anything else, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.proRecyclerview = null;
        target.etSearch = null;

        view7f09009d.setOnClickListener(null);
        view7f09009d = null;
    }
}
