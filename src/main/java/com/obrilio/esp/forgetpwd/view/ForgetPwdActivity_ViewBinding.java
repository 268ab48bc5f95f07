/*
 * Connects ForgetPwdActivity to its layout: each annotated field is looked up by id under a root
 * view, checked for type and assigned straight into the activity's package-private fields. Both
 * clickable views get a debouncing listener that forwards to the activity's onClickListener, whose
 * switch on the view id tells the two apart. unbind reverses this by nulling every field and
 * detaching both listeners, and it can only succeed once.
 */
package com.obrilio.esp.forgetpwd.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  private View textViewYzmView;
  private View okButtonView;

  /**
   * Uses the window's decor view as the root, so the lookups search the activity's entire layout.
   */
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.esp_et_forgetpwd_phone, "field 'editTextPhone'", EditText.class);
    target.editTextPwd = Utils.findRequiredViewAsType(source, R.id.esp_et_forgetpwd_pwd, "field 'editTextPwd'", EditText.class);
    target.editTextRepwd = Utils.findRequiredViewAsType(source, R.id.esp_et_forgetpwd_check_pwd, "field 'editTextRepwd'", EditText.class);
    target.editTextYzm = Utils.findRequiredViewAsType(source, R.id.esp_et_forgetpwd_yzm, "field 'editTextYzm'", EditText.class);
    // One lookup serves both the field and the click handler; the view is also kept in
    // textViewYzmView so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.esp_tv_forgetpwd_getyzm, "field 'textViewYzm' and method 'onClickListener'");
    target.textViewYzm = Utils.castView(view, R.id.esp_tv_forgetpwd_getyzm, "field 'textViewYzm'", TextView.class);
    textViewYzmView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick, so a double
    // tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    target.checkBoxPwd = Utils.findRequiredViewAsType(source, R.id.esp_cb_pwd, "field 'checkBoxPwd'", CheckBox.class);
    target.checkBoxCheckPwd = Utils.findRequiredViewAsType(source, R.id.esp_cb_cheeck_pwd, "field 'checkBoxCheckPwd'", CheckBox.class);
    // The confirm button has no field in the activity, so okButtonView is the only reference
    // through which unbind can reach it.
    view = Utils.findRequiredView(source, R.id.esp_btn_forgetpwd_ok, "method 'onClickListener'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Clearing target first makes a second call to unbind fail with this exception instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextPhone = null;
    target.editTextPwd = null;
    target.editTextRepwd = null;
    target.editTextYzm = null;
    target.textViewYzm = null;
    target.checkBoxPwd = null;
    target.checkBoxCheckPwd = null;

    // Detaching the listeners drops their references to the activity held by the views.
    textViewYzmView.setOnClickListener(null);
    textViewYzmView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
