/*
 * Wires MeEspFragment to its layout. The constructor looks up five display views and eight
 * clickable rows, stores the display views into the fragment's fields, and routes every row's
 * click to onClickListener. unbind reverses this, and it must be called at most once.
 */
package com.obrilio.esp.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrilio.esp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeEspFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment; unbind sets it to null to mark the bindings cleared.
   */
  private MeEspFragment target;

  /**
   * Each of these eight view fields keeps a clickable row so unbind can detach its listener.
   */
  private View view2131296568;

  private View view2131296569;

  private View view2131296567;

  private View view2131296575;

  private View view2131296571;

  private View view2131296570;

  private View view2131296574;

  private View view2131296573;

  /**
   * Both target and source must be non-null, and the source must contain every listed id.
   */
  public MeEspFragment_ViewBinding(final MeEspFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field if the id is missing or has the
    // wrong type.
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.esp_tv_version, "field 'textViewVersion'", TextView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.esp_tv_me_name, "field 'textViewName'", TextView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.esp_iv_me_head, "field 'circleImageView'", CircleImageView.class);
    target.textViewRenZheng = Utils.findRequiredViewAsType(source, R.id.esp_tv_me_renzheng, "field 'textViewRenZheng'", TextView.class);
    target.textViewNoRenZheng = Utils.findRequiredViewAsType(source, R.id.esp_tv_me_no_renzheng, "field 'textViewNoRenZheng'", TextView.class);
    // Every row gets its own DebouncingOnClickListener that forwards the clicked view, so
    // onClickListener can switch on its id. Repeated quick taps are debounced.
    view = Utils.findRequiredView(source, R.id.esp_rl_me_exit, "method 'onClickListener'");
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_info, "method 'onClickListener'");
    view2131296569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_dl, "method 'onClickListener'");
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_zx, "method 'onClickListener'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_ts, "method 'onClickListener'");
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_rz, "method 'onClickListener'");
    view2131296570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_zhzx, "method 'onClickListener'");
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.esp_rl_me_yszc, "method 'onClickListener'");
    view2131296573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MeEspFragment target = this.target;
    // A second unbind throws instead of failing on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields drops its references to the layout.
    target.textViewVersion = null;
    target.textViewName = null;
    target.circleImageView = null;
    target.textViewRenZheng = null;
    target.textViewNoRenZheng = null;

    // Removing each listener stops the rows from holding the fragment through the forwarding
    // callbacks.
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296569.setOnClickListener(null);
    view2131296569 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296570.setOnClickListener(null);
    view2131296570 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
  }
}
