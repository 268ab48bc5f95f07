/*
 * Connects RegsterActivity's annotated fields to views found in a source view, and routes taps on
 * the code and register buttons to its onClickListener. The constructor fills everything in one
 * pass; unbind then clears the fields and listeners and may run only once.
 */
package com.obrilio.esp.register.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class RegsterActivity_ViewBinding implements Unbinder {
  private RegsterActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View getYzmView;

  private View registerBtnView;

  @UiThread
  public RegsterActivity_ViewBinding(RegsterActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegsterActivity_ViewBinding(RegsterActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails here, and the description string names the field and method that needed
    // it.
    view = Utils.findRequiredView(source, R.id.esp_register_getyzm, "field 'textViewYzm' and method 'onClickListener'");
    target.textViewYzm = Utils.castView(view, R.id.esp_register_getyzm, "field 'textViewYzm'", TextView.class);
    getYzmView = view;
    // Repeated quick taps are filtered before they reach onClickListener, which receives the
    // tapped view to switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    // Each lookup both finds and casts the view, so a view of another type also fails at bind
    // time.
    target.editTextUserName = Utils.findRequiredViewAsType(source, R.id.esp_et_register_user, "field 'editTextUserName'", EditText.class);
    target.editTextPwd = Utils.findRequiredViewAsType(source, R.id.esp_et_register_pwd, "field 'editTextPwd'", EditText.class);
    target.editTextCheckPwd = Utils.findRequiredViewAsType(source, R.id.esp_et_register_check_pwd, "field 'editTextCheckPwd'", EditText.class);
    target.editTextYx = Utils.findRequiredViewAsType(source, R.id.esp_et_register_yx, "field 'editTextYx'", EditText.class);
    target.editTextYzm = Utils.findRequiredViewAsType(source, R.id.esp_et_register_yzm, "field 'editTextYzm'", EditText.class);
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.esp_et_register_phone, "field 'editTextPhone'", EditText.class);
    target.checkBoxPwd = Utils.findRequiredViewAsType(source, R.id.esp_cb_pwd, "field 'checkBoxPwd'", CheckBox.class);
    target.checkBoxCheckPwd = Utils.findRequiredViewAsType(source, R.id.esp_cb_cheeck_pwd, "field 'checkBoxCheckPwd'", CheckBox.class);
    target.certSpinner = Utils.findRequiredViewAsType(source, R.id.esp_cert_spinner, "field 'certSpinner'", AppCompatSpinner.class);
    target.editTextRealName = Utils.findRequiredViewAsType(source, R.id.esp_et_register_realname, "field 'editTextRealName'", EditText.class);
    target.editTextCardNum = Utils.findRequiredViewAsType(source, R.id.esp_et_register_cardNum, "field 'editTextCardNum'", EditText.class);
    // The register button is only listened to, not stored on the activity, so this binding alone
    // keeps its reference.
    view = Utils.findRequiredView(source, R.id.esp_btn_register, "method 'onClickListener'");
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegsterActivity target = this.target;
    // A second unbind throws, because target was already cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewYzm = null;
    target.editTextUserName = null;
    target.editTextPwd = null;
    target.editTextCheckPwd = null;
    target.editTextYx = null;
    target.editTextYzm = null;
    target.editTextPhone = null;
    target.checkBoxPwd = null;
    target.checkBoxCheckPwd = null;
    target.certSpinner = null;
    target.editTextRealName = null;
    target.editTextCardNum = null;

    // Removing the listeners drops their reference to the activity, so the views no longer hold
    // it.
    getYzmView.setOnClickListener(null);
    getYzmView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
