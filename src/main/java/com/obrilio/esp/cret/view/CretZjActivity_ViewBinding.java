/*
 * Copies views found in a layout onto the fields of a CretZjActivity and routes clicks on six of
 * them to its onClickListener. The constructor does all the lookups at once and fails on the first
 * required id that is absent. It keeps the target and the six clickable views so that unbind() can
 * later clear the fields and detach the listeners. unbind() may run only once; a second call
 * throws.
 */
package com.obrilio.esp.cret.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

public class CretZjActivity_ViewBinding implements Unbinder {
  /**
   * Stays set from construction until unbind(); unbind() treats null here as proof that the
   * bindings were already cleared.
   */
  private CretZjActivity target;

  /**
   * The six *ViewRef fields hold only the views that got a click listener, so unbind() can remove
   * exactly those listeners.
   */
  private View tvCqViewRef;
  private View startTimeViewRef;
  private View endTimeViewRef;
  private View yxqTimeViewRef;
  private View getYzmViewRef;
  private View btnOkViewRef;

  public CretZjActivity_ViewBinding(CretZjActivity target) {
    // Passing the activity's window decor view lets the lookups find any id in the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public CretZjActivity_ViewBinding(final CretZjActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup fails if the id is not in source, and the quoted text names the field
    // and the method in that failure.
    view = Utils.findRequiredView(source, R.id.tv_cq, "field 'tvCq' and method 'onClickListener'");
    target.tvCq = Utils.castView(view, R.id.tv_cq, "field 'tvCq'", TextView.class);
    tvCqViewRef = view;
    // ButterKnife's debouncing listener drops a click that follows another too closely, so a quick
    // double tap reaches onClickListener once; the View argument tells the handler which control
    // was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    // Views with no click handler are found and cast in one call and get no ref field, because
    // unbind() has no listener to remove from them.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
    target.tvIdCode = Utils.findRequiredViewAsType(source, R.id.tv_idcode, "field 'tvIdCode'", EditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onClickListener'");
    target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    startTimeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClickListener'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    endTimeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yxq_time, "field 'tvYxqTime' and method 'onClickListener'");
    target.tvYxqTime = Utils.castView(view, R.id.tv_yxq_time, "field 'tvYxqTime'", TextView.class);
    yxqTimeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_yzm, "field 'tvGetYzm' and method 'onClickListener'");
    target.tvGetYzm = Utils.castView(view, R.id.tv_get_yzm, "field 'tvGetYzm'", TextView.class);
    getYzmViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClickListener'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    // The spinner and the two RelativeLayouts are bound as fields only; this binding attaches no
    // click handling to them.
    target.certSpinner = Utils.findRequiredViewAsType(source, R.id.esp_cert_spinner, "field 'certSpinner'", AppCompatSpinner.class);
    target.rlStartTime = Utils.findRequiredViewAsType(source, R.id.rl_start, "field 'rlStartTime'", RelativeLayout.class);
    target.rlEndTime = Utils.findRequiredViewAsType(source, R.id.rl_end, "field 'rlEndTime'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local, checking it and then nulling the field makes a second unbind()
    // throw rather than run the cleanup twice.
    CretZjActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity's references to the views of its layout.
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
    target.certSpinner = null;
    target.rlStartTime = null;
    target.rlEndTime = null;

    // Removing each listener unhooks the views from the anonymous listeners, which hold the
    // activity.
    tvCqViewRef.setOnClickListener(null);
    tvCqViewRef = null;
    startTimeViewRef.setOnClickListener(null);
    startTimeViewRef = null;
    endTimeViewRef.setOnClickListener(null);
    endTimeViewRef = null;
    yxqTimeViewRef.setOnClickListener(null);
    yxqTimeViewRef = null;
    getYzmViewRef.setOnClickListener(null);
    getYzmViewRef = null;
    btnOkViewRef.setOnClickListener(null);
    btnOkViewRef = null;
  }
}
