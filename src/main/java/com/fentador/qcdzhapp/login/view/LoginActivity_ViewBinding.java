/*
 * Finds the login screen's views by resource id under a given root view, stores them in
 * LoginActivity's fields, and gives ten of them click listeners that all forward to the one
 * target.onViewClicked(View). The constructor does every lookup and all the wiring in one pass.
 * unbind() later undoes it by nulling the activity's view fields and detaching each listener. The
 * target and every clickable view are also kept in this object's own fields so unbind() can reach
 * them, and unbind() may run only once per instance.
 */
package com.fentador.qcdzhapp.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(). unbind() treats null here as proof that it has
     * already run and throws.
     */
    private LoginActivity target;
    /**
     * Each of these ten fields keeps a view that got a click listener, so unbind() can detach it.
     * btnLoginView, btnRegisterView and tvYszcView have no matching activity field, so they are
     * the only references this object keeps to those views.
     */
    private View btnMsgView;
    private View ivCodeView;
    private View tvAliPayView;
    private View tvZongJuView;
    private View btnChangePasswordView;
    private View tvMsgNotifyView;
    private View btnChangeLoginView;
    private View btnLoginView;
    private View btnRegisterView;
    private View tvYszcView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set before this runs, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the given field, when the id
        // is absent under source or the view is not of the requested class. So the layout must
        // contain every id used below with a matching widget type.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.etVer = Utils.findRequiredViewAsType(source, R.id.et_ver, "field 'etVer'", EditText.class);
        View view;
        // For views that are both stored and clickable, the view is found once and then cast for
        // the field. The same object gets the listener and is kept for unbind(), so a wrong widget
        // type fails here, before any listener is attached to it.
        view = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
        target.btnMsg = Utils.castView(view, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
        btnMsgView = view;
        // A debouncing listener runs doClick for the first of a burst of rapid taps and drops the
        // rest, so one quick double tap yields a single onViewClicked call. Every listener passes
        // the clicked view along, which is how onViewClicked can tell the ten sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        target.llThirdLogin = Utils.findRequiredViewAsType(source, R.id.ll_thirdLogin, "field 'llThirdLogin'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.llRegister = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'llRegister'", LinearLayout.class);
        target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher_view, "field 'switcher'", ViewSwitcher.class);
        view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onViewClicked'");
        target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
        ivCodeView = view;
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
        view = Utils.findRequiredView(source, R.id.btn_forget_password, "field 'btnChangePassword' and method 'onViewClicked'");
        target.btnChangePassword = Utils.castView(view, R.id.btn_forget_password, "field 'btnChangePassword'", Button.class);
        btnChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_msg_notify, "field 'tvMsgNotify' and method 'onViewClicked'");
        target.tvMsgNotify = Utils.castView(view, R.id.tv_msg_notify, "field 'tvMsgNotify'", TextView.class);
        tvMsgNotifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        target.linearLayoutYszc = Utils.findRequiredViewAsType(source, R.id.linearLayout_yszc, "field 'linearLayoutYszc'", LinearLayout.class);
        target.llChangeLogin = Utils.findRequiredViewAsType(source, R.id.ll_change_login, "field 'llChangeLogin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_change_login, "field 'btnChangeLogin' and method 'onViewClicked'");
        target.btnChangeLogin = Utils.castView(view, R.id.btn_change_login, "field 'btnChangeLogin'", Button.class);
        btnChangeLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        target.radioYszc = Utils.findRequiredViewAsType(source, R.id.radio_yszc, "field 'radioYszc'", AppCompatCheckBox.class);
        // btn_login, btn_register and tv_yszc are looked up only for their click handlers and get
        // no activity field. The lookup is still the required kind, so a missing id throws just as
        // for the fields above.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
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
        // Copies the target into a local before clearing the field. The nulling below still
        // reaches the activity, while a second call sees null and throws.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view references lets the view tree be collected even if the
        // activity object itself stays reachable.
        target.etName = null;
        target.etPassword = null;
        target.etVer = null;
        target.btnMsg = null;
        target.llThirdLogin = null;
        target.scrollView = null;
        target.llRegister = null;
        target.switcher = null;
        target.ivCode = null;
        target.tvAliPay = null;
        target.tvZongJu = null;
        target.btnChangePassword = null;
        target.tvTitle = null;
        target.tvMsgNotify = null;
        target.linearLayoutYszc = null;
        target.llChangeLogin = null;
        target.btnChangeLogin = null;
        target.radioYszc = null;

        // Each anonymous listener captures the final target, so removing it stops these views from
        // keeping the activity reachable and from calling onViewClicked after unbinding. Each view
        // is detached before its field is nulled, because the field is the only handle left to it.
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        ivCodeView.setOnClickListener(null);
        ivCodeView = null;
        tvAliPayView.setOnClickListener(null);
        tvAliPayView = null;
        tvZongJuView.setOnClickListener(null);
        tvZongJuView = null;
        btnChangePasswordView.setOnClickListener(null);
        btnChangePasswordView = null;
        tvMsgNotifyView.setOnClickListener(null);
        tvMsgNotifyView = null;
        btnChangeLoginView.setOnClickListener(null);
        btnChangeLoginView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        btnRegisterView.setOnClickListener(null);
        btnRegisterView = null;
        tvYszcView.setOnClickListener(null);
        tvYszcView = null;
    }
}
