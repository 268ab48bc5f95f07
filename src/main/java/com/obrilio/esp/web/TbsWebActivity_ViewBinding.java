/*
 * Finds the framelayout view and assigns it to the activity's frame field, and unbind clears it
 * again; the one-argument constructor searches the window's decor view.
 */
package com.obrilio.esp.web;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class TbsWebActivity_ViewBinding implements Unbinder {
    private TbsWebActivity target;

    public TbsWebActivity_ViewBinding(TbsWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TbsWebActivity_ViewBinding(TbsWebActivity target, View source) {
        this.target = target;

        target.frame = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'frame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TbsWebActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frame = null;
    }
}
