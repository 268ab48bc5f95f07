/*
 * Collects a user's real-name details (name, ID number, phone, ID validity start and end, and the
 * certification validity date) and drives the certification flow for this screen. Fields are
 * pre-filled either from the "intent_data" extra, which initData parses as URL parameters, or,
 * when that extra is empty, from the user info the presenter fetches and hands back through
 * getInfoSucccess. Submission runs in a fixed order: checkRz validates the form,
 * presenter.checkCode verifies the SMS code, checkCodeSuccess opens WebActivity for a result, and
 * onActivityResult either saves the info through the presenter or returns RESULT_OK at once. The
 * "intent_type" flag turns on forced mode, which adds a logout action, hides the back control and
 * turns the back key into a double-press exit.
 */
package com.obrilio.esp.cret.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.CaptchaTimer;
import com.obrilio.commlib.utils.DateUtils;
import com.obrilio.commlib.utils.PickerViewUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.SystemUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.commlib.utils.Validator;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.cret.presenter.CretZjPresenter;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.UrlParseUtils;
import com.obrilio.esp.utils.UuidUtils;
import com.obrilio.esp.web.WebActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;

import java.util.Map;

/**
 * Implements the CretZjView callbacks that CretZjPresenter calls when its requests finish.
 */
public class CretXjActivity extends BaseEspAct implements CretZjView {

    @BindView(R.id.tv_cq)
    TextView tvCq;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_idcode)
    EditText tvIdCode;
    @BindView(R.id.tv_phone)
    EditText tvPhone;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_yxq_time)
    TextView tvYxqTime;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.tv_get_yzm)
    TextView tvGetYzm;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * 是否长期 是
     */
    private boolean isChangQi = false;
    private boolean isScan = false;
    /**
     * Raw parameter string from the launching intent; when it is empty, initData asks the server
     * for the user's info instead of parsing it.
     */
    private String intentData = "";
    /**
     * These strings are keys looked up in the map parsed from intentData, not field values;
     * endTime and longTime are alternative keys for the ID end date.
     */
    private String eleName = "elename";
    private String paperNumber = "paperNumber";
    private String phone = "phone";
    private String startTime = "startTime";
    private String endTime = "endTime";

    /**
     * 长期
     */
    private String longTime = "longTime";
    private String validEndTime = "validEndTime";

    private String randomId = "randomId";
    private String userId = "userId";
    /**
     * Filled from intentData or, for the user id, from getInfoSucccess, and passed unchanged to
     * saveRealInfo; they stay empty when no source supplies them.
     */
    private String randomIdStr = "";
    private String userIdStr = "";

    /**
     * 根据类型判断 是否是新疆 强制认证
     */
    boolean isQingZhiRenZheng = false;

    private CretZjPresenter presenter;

    @Override
    protected int setViewId() {
        return R.layout.esp_act_cret_xj;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("新疆CA认证");
        setImmersionBar();
        intentData = getIntent().getStringExtra("intent_data");
        // Defaults to false, so a missing extra gives the normal, non-forced mode.
        isQingZhiRenZheng = getIntent().getBooleanExtra("intent_type",false);
        if(isQingZhiRenZheng){
            setTopRightTxt("退出登录");
        }
        presenter = new CretZjPresenter(this);
        if(isQingZhiRenZheng){
            hideTopBack();
        }
    }

    @Override
    public void onTopRightTxtClick() {
        super.onTopRightTxtClick();
        TiShiDialogManager manager = new TiShiDialogManager(this);
        manager.setCancelBtnTxt("取消");
        manager.setOkBtnTxt("确定");
        manager.setContextTxt("确定要退出登录吗？");
        manager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
            @Override
            public void okClickListen() {
                SystemUtil.setSharedString("user",null);
                SystemUtil.setSharedString("token",null);
                SystemUtil.setSharedString("encryptedPhone",null);
                SystemUtil.setSharedString("encryptedCerno",null);
                EspApp.getMyApplication().saveUserBean(new User());
                Intent intent = new Intent(CretXjActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancelClickListen() {

            }
        });
        manager.show();

    }

    @Override
    public void initData() {
        super.initData();

        // The server lookup is asynchronous; its result arrives later in getInfoSucccess.
        if (StringUtils.isEmpty(intentData)) {
            // 查询用户信息
            presenter.getUserInfo();
        } else {
            // Each value read from this map is checked with StringUtils.isEmpty before it is used.
            Map<String, String> parms = UrlParseUtils.paseUrl(intentData);
            if (!StringUtils.isEmpty(parms.get(eleName))) {
                // The name arrives Base64 encoded (flag 0 is Base64.DEFAULT). If decoding yields
                // an empty string, or the value is not Base64, the raw value is shown instead.
                String nameStr;
                try {
                    nameStr = new String(Base64.decode(parms.get(eleName), Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    nameStr = "";
                }

                if (StringUtils.isEmpty(nameStr)) {
                    tvName.setText(parms.get(eleName));
                }
                else
                    tvName.setText(nameStr);

                // A pre-filled value is locked against editing, and an empty field is unlocked and
                // focused; if several are empty, the last requestFocus (phone) keeps the focus.
                setEditViewFocus(tvName, false);
            } else {
                tvName.setText("");
                setEditViewFocus(tvName, true);
            }
            if (!StringUtils.isEmpty(parms.get(paperNumber))) {
                tvIdCode.setText(parms.get(paperNumber));
                setEditViewFocus(tvIdCode, false);
            } else {
                tvIdCode.setText("");
                setEditViewFocus(tvIdCode, true);
            }
            if (!StringUtils.isEmpty(parms.get(phone))) {
                tvPhone.setText(parms.get(phone));
                setEditViewFocus(tvPhone, false);
            } else {
                tvPhone.setText("");
                setEditViewFocus(tvPhone, true);
            }
            if (!StringUtils.isEmpty(parms.get(startTime))) {
                tvStartTime.setText(parms.get(startTime));
            } else {
                tvStartTime.setText("");
            }
            if (!StringUtils.isEmpty(parms.get(endTime))) {
                // For the literal "00000000", isChangQi is first forced false and then flipped by
                // changeChangQiBtn, so it always ends true, with the end field showing 长期 and the
                // box drawn checked.
                if ("00000000".equals(parms.get(endTime))) {
                    isChangQi = false;
                    changeChangQiBtn();
                } else {
                    tvEndTime.setText(parms.get(endTime));
                }
            } else if (!StringUtils.isEmpty(parms.get(longTime))) {
                if ("00000000".equals(parms.get(longTime))) {
                    isChangQi = false;
                    changeChangQiBtn();
                } else {
                    tvEndTime.setText(parms.get(longTime));
                }
            } else {
                tvEndTime.setText("");
            }
            if (!StringUtils.isEmpty(parms.get(validEndTime))) {
                tvYxqTime.setText(parms.get(validEndTime));
            } else {
                tvYxqTime.setText("");
            }
            // These values are assigned only when present, so an earlier value is never
            // overwritten with an empty one.
            if (!StringUtils.isEmpty(parms.get(userId))) {
                userIdStr = parms.get(userId);
            }
            if (!StringUtils.isEmpty(parms.get(randomId))) {
                randomIdStr = parms.get(randomId);
            }
        }
    }

    /**
     * Locking removes focusability and the cursor so the field cannot be edited by touch;
     * unlocking restores both and requests focus.
     */
    private void setEditViewFocus(EditText editText, boolean isFocus) {
        if (isFocus) {
            editText.setFocusable(true);
            editText.setCursorVisible(true);//设置输入框中的光标可见
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();//获取焦点 光标出现
        } else {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * One handler serves all six views that CretXjActivity_ViewBinding wires to it, dispatching on
     * the view id.
     */
    @OnClick({R.id.tv_cq, R.id.btn_ok, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_yxq_time,
            R.id.tv_get_yzm})
    public void onClickListener(View view) {
        if (view.getId() == R.id.tv_cq) {
            changeChangQiBtn();
        } else if (view.getId() == R.id.btn_ok) {
            //调用新疆数字认证
            checkRz();
        } else if (view.getId() == R.id.tv_start_time) {
            //选择开始时间
            PickerViewUtils.showEndNowDateDialog(CretXjActivity.this, tvStartTime);
        } else if (view.getId() == R.id.tv_end_time) {
            //选择到期时间
            if(isChangQi){
                // Picking a real end date while long-term mode is on first switches that mode off,
                // which clears 长期 and unchecks the box before the picker opens.
                changeChangQiBtn();
            }
            PickerViewUtils.showBeginNowDateDialog(CretXjActivity.this, tvEndTime);
        } else if (view.getId() == R.id.tv_yxq_time) {
            //选择有效期
            PickerViewUtils.showBeginNowDateDialog(CretXjActivity.this, tvYxqTime);
        } else if (view.getId() == R.id.tv_get_yzm) {
            //获取手机验证码
            if (StringUtils.checkTextIsEmpty(tvPhone)) {
                showMsg("手机号码不能为空");
                return;
            }
            if (!Validator.isMobile(tvPhone.getText().toString())) {
                showMsg("手机号码格式不正确");
                return;
            }
            // Sends the trimmed phone number; on success the presenter calls back sendMsgSuccess.
            if (presenter != null && !StringUtils.checkTextIsEmpty(tvPhone)) {
                presenter.sendMsg(tvPhone.getText().toString().trim());
            }
        }
    }

    /**
     * Flips isChangQi and keeps the end-date text and the checkbox drawable in step with it;
     * switching off clears the end date instead of restoring an earlier one.
     */
    private void changeChangQiBtn() {
        Drawable checkDrawable;
        isChangQi = !isChangQi;
        if (isChangQi) {
            checkDrawable = getResources().getDrawable(R.drawable.esp_check_pre);
            tvEndTime.setText("长期");
        } else {
            checkDrawable = getResources().getDrawable(R.drawable.esp_check_def);
            tvEndTime.setText("");
        }
        tvCq.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null);
    }

    private void saveRealNameInfo() {
        String name = tvName.getText().toString().trim();
        String iddCode = tvIdCode.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        // The validity date has its dashes removed, so "2030-01-31" is sent as "20300131"; the ID
        // start and end dates are not passed to the presenter here.
        presenter.saveRealInfo(name, "10", iddCode, phone, userIdStr, randomIdStr,
                tvYxqTime.getText().toString().replaceAll("-","").trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops at the first failing check and shows its message; only when every check passes is the
     * SMS code sent for verification, whose success arrives in checkCodeSuccess.
     */
    protected void checkRz() {

        if (StringUtils.checkTextIsEmpty(tvName)) {
            showMsg("姓名不能为空");
            return;
        }
        if (StringUtils.checkTextIsEmpty(tvIdCode)) {
            showMsg("证件号码不能为空");
            return;
        }
        if (!Validator.isIdCard(tvIdCode.getText().toString().trim())) {
            showMsg("证件号码格式不正确");
            return;
        }
        if (StringUtils.checkTextIsEmpty(tvPhone)) {
            showMsg("手机号码不能为空");
            return;
        }
        if (!Validator.isMobile(tvPhone.getText().toString().trim())) {
            showMsg("手机号码格式不正确");
            return;
        }
        if (StringUtils.checkTextIsEmpty(etYzm)) {
            showMsg("手机验证码不能为空");
            return;
        }
        if (StringUtils.checkTextIsEmpty(tvStartTime)) {
            showMsg("身份证有效期起不能为空");
            return;
        }
        if (StringUtils.checkTextIsEmpty(tvEndTime)) {
            showMsg("身份证有效期止不能为空");
            return;
        }
        if (StringUtils.checkTextIsEmpty(tvYxqTime)) {
            showMsg("实名认证有效期不能为空");
            return;
        }
        // In long-term mode the end field holds 长期 rather than a date, so this comparison is
        // skipped; otherwise a compareDate result of 2 rejects the form.
        if (!isChangQi && DateUtils.compareDate(tvEndTime.getText().toString(), tvYxqTime.getText().toString()) == 2) {
            showMsg("实名认证有效期不能大于身份证有效期止");
            return;
        }
        // Compares today's date, formatted by DateUtils.longToDate, with the chosen validity date;
        // a result of 1 rejects the form.
        if (DateUtils.compareDate(DateUtils.longToDate(System.currentTimeMillis()), tvYxqTime.getText().toString()) == 1) {
            showMsg("实名认证有效期不能小于今天");
            return;
        }
        presenter.checkCode(tvPhone.getText().toString().trim(), etYzm.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, a cancel included, re-enables the submit button that
        // checkCodeSuccess disabled.
        if(resultCode != RESULT_OK){
            if(btnOk!=null){
                btnOk.setEnabled(true);
            }
        }else{
            // In forced mode the info is saved first and the screen closes only in
            // saveRealInfoSuccess; otherwise it reports RESULT_OK and closes without saving.
            if(isQingZhiRenZheng){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveRealNameInfo();
                    }
                });
            }else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendMsgSuccess() {
        //获取验证码成功
        CaptchaTimer captchaTimer = new CaptchaTimer(60000L, 1000L, tvGetYzm);
        captchaTimer.start();
        tvGetYzm.requestFocus();
    }

    @Override
    public void checkCodeSuccess() {
        // The certification URL is built from a fresh UUID and the trimmed ID number; request code
        // 1000 is not checked when the result comes back.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("intent_title", "实名认证");
        intent.putExtra("intent_url", ApiUtils.getInstance().getXjCertUrl(UuidUtils.getUuId()
                , tvIdCode.getText().toString().trim()));
        startActivityForResult(intent, 1000);
        // Disabled so the flow cannot be started again while the web page is open;
        // onActivityResult or cretFinish turns it back on.
        btnOk.setEnabled(false);
    }

    @Override
    public void cretFinish() {
        if(btnOk!=null)
            btnOk.setEnabled(true);
    }

    @Override
    public void cretSuccess() {
        // Saving the info is also the follow-up to the presenter's own certification success.
        saveRealNameInfo();
    }

    @Override
    public void saveRealInfoSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getInfoSucccess(UserInfoBean userInfo) {
        // A null response or body leaves every field unchanged.
        if (userInfo == null || userInfo.getBody() == null) {
            return;
        }
        UserInfoBean.BodyBean body = userInfo.getBody();
        userIdStr = body.getId() + "";
        if (!StringUtils.isEmpty(body.getElename())) {
            tvName.setText(body.getElename());
        } else {
            tvName.setText("");
        }
        if (!StringUtils.isEmpty(body.getElepapernumber())) {
            tvIdCode.setText(body.getElepapernumber());
        } else {
            tvIdCode.setText("");
        }
        if (!StringUtils.isEmpty(body.getTel())) {
            tvPhone.setText(body.getTel());
        } else {
            tvPhone.setText("");
        }
        // Only the phone is locked after a server fill; the name and ID number stay editable even
        // when filled.
        setEditViewFocus(tvPhone, false);
    }

    /**
     * 去过登录界面
     */
    @Override
    public void goToLogin() {
        super.goToLogin();
        startIntentLogin();
    }
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    /**
     * 双击退出提示
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In forced mode, a press at time t shows the hint, and a second press within 2000 ms
        // exits the app, while a later one shows the hint again and resets the timer; returning
        // true consumes the key, so the screen is not closed by the default back handling.
        if (isQingZhiRenZheng && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(this, getString(R.string.exit_app_str));
                exitTime = System.currentTimeMillis();
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 退出程序
     */
    private void exit() {
        SystemUtils.getInstanse().exit();
    }

    @Override
    public void saveNewAuthSuccess(String authInfo) {}
}
