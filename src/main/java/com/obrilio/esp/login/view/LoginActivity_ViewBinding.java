/*
 * Connects LoginActivity's annotated fields to views in its layout and sends clicks on seven views
 * to its onClickListener, following the ButterKnife binding pattern. The constructor looks up each
 * view by id, assigns the fields and attaches the listeners. unbind reverses every assignment and
 * listener. Each is meant to run once, constructor first.
 */
package com.obrilio.esp.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners; views that are only
   * assigned to fields need no such reference.
   */
  private View ipBtnView;

  private View getYzmView;

  private View forgetPwdView;

  private View gotoRegisterView;

  private View loginBtnView;

  private View scanView;

  private View yszcView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when the id is missing from source or has the wrong type; the
    // quoted text names the field in that error.
    target.editTextUser = Utils.findRequiredViewAsType(source, R.id.esp_et_login_user, "field 'editTextUser'", EditText.class);
    target.editTextPwd = Utils.findRequiredViewAsType(source, R.id.esp_et_login_pwd, "field 'editTextPwd'", EditText.class);
    target.editTextYzm = Utils.findRequiredViewAsType(source, R.id.esp_et_login_yzm, "field 'editTextYzm'", EditText.class);
    // A view that is both a field and a click target is looked up once, then cast into the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.esp_ip_btn, "field 'btnIp' and method 'onClickListener'");
    target.btnIp = Utils.castView(view, R.id.esp_ip_btn, "field 'btnIp'", Button.class);
    ipBtnView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls onClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_login_getyzm, "field 'textViewGetYzm' and method 'onClickListener'");
    target.textViewGetYzm = Utils.castView(view, R.id.esp_login_getyzm, "field 'textViewGetYzm'", TextView.class);
    getYzmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    target.textViewyzm = Utils.findRequiredViewAsType(source, R.id.tv_login_yzm, "field 'textViewyzm'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_login_yzm, "field 'relativeLayout'", RelativeLayout.class);
    target.textViewx = Utils.findRequiredView(source, R.id.tv_login_xian, "field 'textViewx'");
    target.textViewPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'textViewPwd'", TextView.class);
    target.relativeLayoutPwd = Utils.findRequiredViewAsType(source, R.id.rl_pwd, "field 'relativeLayoutPwd'", RelativeLayout.class);
    target.textViewPwdX = Utils.findRequiredView(source, R.id.tv_pwd_xian, "field 'textViewPwdX'");
    target.loginTopImg = Utils.findRequiredViewAsType(source, R.id.esp_lpgin_top, "field 'loginTopImg'", ImageView.class);
    target.llYszc = Utils.findRequiredViewAsType(source, R.id.ll_yszc, "field 'llYszc'", LinearLayout.class);
    target.radioYszc = Utils.findRequiredViewAsType(source, R.id.cb_yszc, "field 'radioYszc'", AppCompatCheckBox.class);
    // These ids have no field, so only the listener is attached.
    view = Utils.findRequiredView(source, R.id.esp_tv_forget_password, "method 'onClickListener'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_tv_goto_register, "method 'onClickListener'");
    gotoRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_btn_login_login, "method 'onClickListener'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_login_sm, "method 'onClickListener'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yszc, "method 'onClickListener'");
    yszcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's views; any use of them after unbind sees null.
    target.editTextUser = null;
    target.editTextPwd = null;
    target.editTextYzm = null;
    target.btnIp = null;
    target.textViewGetYzm = null;
    target.textViewyzm = null;
    target.relativeLayout = null;
    target.textViewx = null;
    target.textViewPwd = null;
    target.relativeLayoutPwd = null;
    target.textViewPwdX = null;
    target.loginTopImg = null;
    target.llYszc = null;
    target.radioYszc = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    ipBtnView.setOnClickListener(null);
    ipBtnView = null;
    getYzmView.setOnClickListener(null);
    getYzmView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    gotoRegisterView.setOnClickListener(null);
    gotoRegisterView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    yszcView.setOnClickListener(null);
    yszcView = null;
  }
}
