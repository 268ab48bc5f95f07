/*
 * Binds UserInfoActivity's annotated fields and click handlers to views found under a source view.
 * The constructor looks up each required view, casts it to the field's type, and attaches
 * debounced listeners that call onSelectHead, getYzm and onSave. The three clickable views are
 * kept so that unbind can detach their listeners after clearing the activity's fields. unbind may
 * run only once, and a second call throws IllegalStateException.
 */
package com.obrilio.esp.userinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private UserInfoActivity target;

  /**
   * These three fields hold the views given click listeners, so that unbind can remove the
   * listeners.
   */
  private View view7f090130;

  private View view7f090149;

  private View view7f090114;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the source, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    // A required lookup fails with an error quoting the description string when the id is absent
    // or the view has the wrong type.
    target.textViewRight = Utils.findRequiredViewAsType(source, R.id.tv_top_right, "field 'textViewRight'", TextView.class);
    View view;
    // The avatar view is both a bound field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.esp_iv_userinfo_head, "field 'imageViewHead' and method 'onSelectHead'");
    target.imageViewHead = Utils.castView(view, R.id.esp_iv_userinfo_head, "field 'imageViewHead'", CircleImageView.class);
    view7f090130 = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // one quick double tap opens the popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectHead();
      }
    });
    target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.esp_userinfo_name, "field 'textViewUserName'", TextView.class);
    target.textViewUserNum = Utils.findRequiredViewAsType(source, R.id.esp_userinfo_num, "field 'textViewUserNum'", TextView.class);
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.esp_et_userinfo_phone, "field 'editTextPhone'", EditText.class);
    target.editTextAdress = Utils.findRequiredViewAsType(source, R.id.esp_et_userinfo_adress, "field 'editTextAdress'", EditText.class);
    target.editTextYx = Utils.findRequiredViewAsType(source, R.id.esp_et_userinfo_yx, "field 'editTextYx'", EditText.class);
    target.editTextYzm = Utils.findRequiredViewAsType(source, R.id.esp_et_userinfo_yzm, "field 'editTextYzm'", EditText.class);
    target.relativeLayoutYzm = Utils.findRequiredViewAsType(source, R.id.esp_rl_userinfo_yzm, "field 'relativeLayoutYzm'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.esp_userinfo_getyzm, "field 'textViewGetYzm' and method 'getYzm'");
    target.textViewGetYzm = Utils.castView(view, R.id.esp_userinfo_getyzm, "field 'textViewGetYzm'", TextView.class);
    view7f090149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getYzm();
      }
    });
    // The save button is only a click target, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.esp_btn_ok, "method 'onSave'");
    view7f090114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewRight = null;
    target.imageViewHead = null;
    target.textViewUserName = null;
    target.textViewUserNum = null;
    target.editTextPhone = null;
    target.editTextAdress = null;
    target.editTextYx = null;
    target.editTextYzm = null;
    target.relativeLayoutYzm = null;
    target.textViewGetYzm = null;

    // Removing the listeners drops their references to target, so the views no longer keep the
    // unbound activity reachable.
    view7f090130.setOnClickListener(null);
    view7f090130 = null;
    view7f090149.setOnClickListener(null);
    view7f090149 = null;
    view7f090114.setOnClickListener(null);
    view7f090114 = null;
  }
}
