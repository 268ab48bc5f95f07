/*
 * Finds the views of the username-less login screen under a given root, assigns them to
 * LoginNoUsernameActivity's fields, and attaches seven click listeners that all call the single
 * target.onViewClicked(View). The constructor does all lookups and wiring at once, and unbind()
 * reverses it a single time by clearing the activity's fields and removing the listeners. Unlike
 * the password login binding, this one stores btnLogin as a field and has no password or
 * captcha-image view.
 */
package com.fentador.qcdzhapp.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

public class LoginNoUsernameActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(). A null value makes any further unbind() call
     * throw IllegalStateException.
     */
    private LoginNoUsernameActivity target;
    /**
     * Keeps each of the seven views that received a listener, so unbind() can detach them.
     * btnRegisterView and tvYszcView are the only references kept to those two views, since the
     * activity has no field for them.
     */
    private View btnMsgView;
    private View tvChangeView;
    private View tvAliPayView;
    private View tvZongJuView;
    private View btnLoginView;
    private View btnRegisterView;
    private View tvYszcView;

    public LoginNoUsernameActivity_ViewBinding(LoginNoUsernameActivity target) {
        // Searches the window's decor view, so the activity's content view must be in place before
        // binding, or the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public LoginNoUsernameActivity_ViewBinding(final LoginNoUsernameActivity target, View source) {
        this.target = target;

        // A missing id or a widget of the wrong class throws IllegalStateException here, naming
        // the field. A layout lacking any id below fails at construction rather than later.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etVer = Utils.findRequiredViewAsType(source, R.id.et_ver, "field 'etVer'", EditText.class);
        View view;
        // The view is found once, then cast for the field, so the stored field, the listener and
        // the kept reference all point to the same object.
        view = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
        target.btnMsg = Utils.castView(view, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
        btnMsgView = view;
        // Debounced, so a rapid repeat tap is dropped. The clicked view is passed on so
        // onViewClicked can branch on which source fired.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
        target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
        tvChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_alipay, "field 'tvAliPay' and method 'onViewClicked'");
        target.tvAliPay = Utils.castView(view, R.id.tv_alipay, "field 'tvAliPay'", TextView.class);
        tvAliPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_zongju, "field 'tvZongJu' and method 'onViewClicked'");
        target.tvZongJu = Utils.castView(view, R.id.tv_zongju, "field 'tvZongJu'", TextView.class);
        tvZongJuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        target.llThirdLogin = Utils.findRequiredViewAsType(source, R.id.ll_thirdLogin, "field 'llThirdLogin'", LinearLayout.class);
        target.llRegister = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'llRegister'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        target.linearLayoutYszc = Utils.findRequiredViewAsType(source, R.id.linearLayout_yszc, "field 'linearLayoutYszc'", LinearLayout.class);
        target.radioYszc = Utils.findRequiredViewAsType(source, R.id.radio_yszc, "field 'radioYszc'", AppCompatCheckBox.class);
        // btn_register and tv_yszc only get click handlers. Their lookup is still required, so
        // either id missing from the layout throws.
        view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
        btnRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_yszc, "method 'onViewClicked'");
        tvYszcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
    }

    @Override
    public void unbind() {
        // Takes the target into a local before nulling the field, so the clearing below still
        // works on the activity while a repeated call sees null and fails.
        LoginNoUsernameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's view references lets the views be collected even if the activity
        // lingers.
        target.etName = null;
        target.etVer = null;
        target.btnMsg = null;
        target.tvChange = null;
        target.tvAliPay = null;
        target.tvZongJu = null;
        target.llThirdLogin = null;
        target.llRegister = null;
        target.scrollView = null;
        target.llCode = null;
        target.btnLogin = null;
        target.linearLayoutYszc = null;
        target.radioYszc = null;

        // The listeners hold the captured target. Removing them stops the views from keeping the
        // activity reachable and from delivering clicks after unbinding, and each view is detached
        // before its own field is cleared.
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        tvChangeView.setOnClickListener(null);
        tvChangeView = null;
        tvAliPayView.setOnClickListener(null);
        tvAliPayView = null;
        tvZongJuView.setOnClickListener(null);
        tvZongJuView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        btnRegisterView.setOnClickListener(null);
        btnRegisterView = null;
        tvYszcView.setOnClickListener(null);
        tvYszcView = null;
    }
}
