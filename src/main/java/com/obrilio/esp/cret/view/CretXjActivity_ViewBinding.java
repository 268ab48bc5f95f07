/*
 * Connects CretXjActivity's annotated fields to views in its layout and sends clicks on six of
 * them to onClickListener, then undoes both in unbind. The two-argument constructor finds each
 * view by id under the given root, casts it to the field's type, assigns it to the target and, for
 * clickable views, keeps the view in a field and attaches a listener. The one-argument constructor
 * uses the activity window's decor view as the root. unbind works once after construction; a
 * second call throws.
 */
package com.obrilio.esp.cret.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class CretXjActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeat call is detected.
     */
    private CretXjActivity target;

    /**
     * Each field keeps one clickable view so unbind can detach its listener; the name, ID number,
     * phone and code inputs get no listener and so are not kept.
     */
    private View view2131297465;
    private View view2131297549;
    private View view2131297472;
    private View view2131297577;
    private View view2131297481;
    private View view2131296400;

    public CretXjActivity_ViewBinding(CretXjActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CretXjActivity_ViewBinding(final CretXjActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_cq, "field 'tvCq' and method 'onClickListener'");
        target.tvCq = Utils.castView(view, R.id.tv_cq, "field 'tvCq'", TextView.class);
        view2131297465 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, and every wired view forwards to
        // the same onClickListener, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        // The required lookups throw if the view is missing or has the wrong type, and the
        // description string names the field in the error.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
        target.tvIdCode = Utils.findRequiredViewAsType(source, R.id.tv_idcode, "field 'tvIdCode'", EditText.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onClickListener'");
        target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        view2131297549 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClickListener'");
        target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        view2131297472 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yxq_time, "field 'tvYxqTime' and method 'onClickListener'");
        target.tvYxqTime = Utils.castView(view, R.id.tv_yxq_time, "field 'tvYxqTime'", TextView.class);
        view2131297577 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_yzm, "field 'tvGetYzm' and method 'onClickListener'");
        target.tvGetYzm = Utils.castView(view, R.id.tv_get_yzm, "field 'tvGetYzm'", TextView.class);
        view2131297481 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClickListener'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
        view2131296400 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });

    }

    @Override
    public void unbind() {
        CretXjActivity target = this.target;
        // Guards against a second unbind after the target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the activity no longer holds the views.
        target.tvCq = null;
        target.tvName = null;
        target.tvIdCode = null;
        target.tvPhone = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.tvYxqTime = null;
        target.etYzm = null;
        target.tvGetYzm = null;
        target.btnOk = null;

        // Detaches each click listener, which refers to the target, and then drops the stored
        // view.
        view2131297465.setOnClickListener(null);
        view2131297465 = null;
        view2131297549.setOnClickListener(null);
        view2131297549 = null;
        view2131297472.setOnClickListener(null);
        view2131297472 = null;
        view2131297577.setOnClickListener(null);
        view2131297577 = null;
        view2131297481.setOnClickListener(null);
        view2131297481 = null;
        view2131296400.setOnClickListener(null);
        view2131296400 = null;
    }
}
