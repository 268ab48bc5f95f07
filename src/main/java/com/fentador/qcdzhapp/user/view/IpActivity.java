/*
 * Lets the user edit the server address and project path kept in the shared strings "serverUrl"
 * and "project_name". initView fills both fields from storage: it shows the path without its
 * trailing slash, or "/ICPSP" when none is stored. Submit writes both values back, adding the
 * slash again to paths longer than one character, and tells the user to restart the app.
 */
package com.fentador.qcdzhapp.user.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;

/**
 * ClassName: IpActivity
 * Description: 这里记录修改服务器地址
 */
public class IpActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_change)
    EditText etChange;
    @BindView(R.id.et_project_name)
    EditText etProjectName;

    @Override
    protected int setViewId() {
        // setSecure is called before the layout id is returned.
        setSecure();
        return R.layout.activity_ip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        tvTitle.setText("服务器ip修改");
        String sharedString = SystemUtil.getSharedString("serverUrl");
        if (!TextUtils.isEmpty(sharedString)) {
            etChange.setText(sharedString);
        }
        String projectName = SystemUtil.getSharedString("project_name");
        //有值则不用默认值
        if (!TextUtils.isEmpty(projectName)) {
            String projectNameResult = "";
            // Example: a stored "/ICPSP/" is shown as "/ICPSP". A single "/" is shown unchanged
            // because of the length check.
            if (projectName.length() > 1 && projectName.endsWith("/")) {
                projectNameResult = projectName.substring(0, projectName.length() - 1);
            }else{
                projectNameResult = projectName;
            }
            etProjectName.setText(projectNameResult);
        }else{
            etProjectName.setText("/ICPSP");
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.btn_submit) {
            // Only the server address is required; the project path may be saved empty.
            if (TextUtils.isEmpty(etChange.getText().toString())) {
                ToastUtil.getInstance().showMsg("不写内容不给提交");
                return;
            }
            BaseUtil.getInstance().hideInput(this);
            SystemUtil.setSharedString("serverUrl", etChange.getText().toString());
            String projectName = etProjectName.getText().toString();
            // This reverses the trimming done in initView. For example, "/ICPSP" is saved as
            // "/ICPSP/", while "" or "/" is saved as typed.
            if(!TextUtils.isEmpty(projectName) && projectName.length() > 1){
                projectName = projectName + "/";
            }
            SystemUtil.setSharedString("project_name", projectName);
            // The new values are only written to storage, so the user is asked to restart the app
            // for them to apply.
            ToastUtil.getInstance().showMsg("修改成功，请清除应用进程后重启应用");
            finish();
        }
    }
}
