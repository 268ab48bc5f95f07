/*
 * Lets the user choose between two flow types and saves the choice under the shared-preference key
 * "flowType". initView reads the stored code to preselect a radio button; submit writes the chosen
 * code and closes, while back closes without saving.
 */
package com.fentador.qcdzhapp.user.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;

public class FlowTypeActivity extends BaseActivity {

    /**
     * Codes stored under "flowType"; FULL_TYPE also serves as the default when nothing is stored.
     */
    private static final String HALF_TYPE = "01";
    private static final String FULL_TYPE = "02";

    @BindView(R.id.rb_full)
    RadioButton rbFull;
    @BindView(R.id.rb_half)
    RadioButton rbHalf;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int setViewId() {
        return R.layout.activity_flow_type;
    }

    @Override
    protected void initView() {
        tvTitle.setText("业务类型选择");
        // Any stored value other than "02", such as "01" or an unknown code, preselects the half
        // option.
        if (FULL_TYPE.equals(SystemUtil.getSharedString("flowType", FULL_TYPE))) {
            rbFull.setChecked(true);
        } else {
            rbHalf.setChecked(true);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_submit) {
            // Only the half button is tested, so the full code is saved whenever half is
            // unchecked.
            if (rbHalf.isChecked()) {
                SystemUtil.setSharedString("flowType", HALF_TYPE);
            } else {
                SystemUtil.setSharedString("flowType", FULL_TYPE);
            }
            finish();
        }
    }
}
