/*
 * Collects a name, a certificate type and number, a phone, certificate start and end dates and a
 * real-name validity date, then runs a real-name check through CretZjPresenter, which reports back
 * through the CretZjView methods here. Fields come either from a URL-style intent_data string
 * parsed into a map or, when that is empty, from the presenter's user-info request. Three config
 * requests decide the certificate type list, whether the date rows show and which check path runs.
 * Submitting validates the form and checks the code sent by presenter.sendMsg. The form then goes
 * either to getNewZongJuAuth, or first takes a liveness photo through SilentLivenessActivity,
 * sends it with middleAuthCheck and saves the result with saveRealInfo.
 */
package com.obrilio.esp.cret.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.Base64BitmapUtil;
import com.obrilio.commlib.utils.CaptchaTimer;
import com.obrilio.commlib.utils.DateUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.PickerViewUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.SystemUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.commlib.utils.Validator;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.CertTypeBean;
import com.obrilio.esp.bean.SmrzConfigBean;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.cret.presenter.CretZjPresenter;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.myenum.CertStatus;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;
import com.obrilio.esp.utils.UrlParseUtils;
import com.obrilio.silent.util.SimpleImageStore;
import com.obrilio.silent.view.SilentLivenessActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CretZjActivity extends BaseEspAct implements CretZjView {

    @BindView(R.id.esp_cert_spinner)
    AppCompatSpinner certSpinner;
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
    @BindView(R.id.tv_cq)
    TextView tvCq;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.rl_start)
    RelativeLayout rlStartTime;
    @BindView(R.id.rl_end)
    RelativeLayout rlEndTime;

    /**
     * Created in initView; the code sending, code check, authentication and save steps all go
     * through it, while the config reads are made here directly.
     */
    private CretZjPresenter presenter;

    /**
     * True while the long-term box is checked; the end text then reads 长期, and 00000000 is sent in
     * its place by checkUrl and newAuth.
     */
    private boolean isChangQi = false;
    private boolean isScan = false;

    /**
     * URL-style string from the intent_data extra; when it is empty, the form is filled from the
     * presenter's user info instead.
     */
    private String intentData = "";

    /**
     * These hold the keys looked up in the map from UrlParseUtils.paseUrl, not field values; the
     * certificate type is read under the key paper.
     */
    private String eleName = "elename";
    private String paperNumber = "paperNumber";
    private String certType = "paper";
    private String phone = "phone";
    private String startTime = "startTime";
    private String endTime = "endTime";
    private String longTime = "longTime";
    private String validEndTime = "validEndTime";

    private String randomId = "randomId";
    private String userId = "userId";

    /**
     * Stay empty unless the parsed map supplies them or getInfoSucccess sets the user id; both are
     * passed to saveRealInfo.
     */
    private String randomIdStr = "";
    private String userIdStr = "";
    /**
     * Read from the intent_type extra; when true, the back arrow is hidden, a logout action shows
     * in the top bar and onKeyDown needs a double back press to exit.
     */
    boolean isQingZhiRenZheng = false;

    /**
     * Descriptions backing the spinner, built by CertStatus.getCertDescList; a selected entry is
     * mapped back to its status with getCertStatusByDesc.
     */
    private List<String> certList = new ArrayList<>();

    @Override
    protected int setViewId() {
        return R.layout.esp_act_cret;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("总局政务认证");
        setImmersionBar();
        intentData = getIntent().getStringExtra("intent_data");
        isQingZhiRenZheng = getIntent().getBooleanExtra("intent_type", false);
        if (isQingZhiRenZheng) {
            hideTopBack();
            setTopRightTxt("退出登录");
        }
        presenter = new CretZjPresenter(this);
    }

    /**
     * On OK, the four stored strings are cleared and an empty User is saved before LoginActivity
     * starts, so the login screen opens with no stored user or token; cancel does nothing.
     */
    @Override
    public void onTopRightTxtClick() {
        super.onTopRightTxtClick();
        TiShiDialogManager tiShiDialogManager = new TiShiDialogManager(this);
        tiShiDialogManager.setCancelBtnTxt("取消");
        tiShiDialogManager.setOkBtnTxt("确定");
        tiShiDialogManager.setContextTxt("确定要退出登录吗？");
        tiShiDialogManager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
            @Override
            public void okClickListen() {
                SystemUtil.setSharedString("user", null);
                SystemUtil.setSharedString("token", null);
                SystemUtil.setSharedString("encryptedPhone", null);
                SystemUtil.setSharedString("encryptedCerno", null);
                EspApp.getMyApplication().saveUserBean(new User());
                Intent intent = new Intent(CretZjActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancelClickListen() {

            }
        });
        tiShiDialogManager.show();
    }

    /**
     * With no intent_data, the presenter fetches the user, whose fields arrive in getInfoSucccess,
     * and certsStr stays empty, so initCertSpinner loads the type list from config. With
     * intent_data, the parsed paper value both fills the form and seeds the spinner.
     * getConfigMiddleAuth runs last, and its onFinish can override the date-row visibility
     * refrushUi has just set.
     */
    @Override
    public void initData() {
        super.initData();
        String certsStr = "";
        if (StringUtils.isEmpty(intentData)) {
            presenter.getUserInfo();
        } else {
            Map<String, String> datas = UrlParseUtils.paseUrl(intentData);
            certsStr = refrushUi(datas);
        }
        initCertSpinner(certsStr);
        getConfigMiddleAuth();
    }

    private void showStartAndEndtime(boolean isShow) {
        if (isShow) {
            rlEndTime.setVisibility(View.VISIBLE);
            rlStartTime.setVisibility(View.VISIBLE);
        } else {
            rlEndTime.setVisibility(View.GONE);
            rlStartTime.setVisibility(View.GONE);
        }
    }

    /**
     * Fills each field from the parsed map and returns the raw paper value for the spinner. Date
     * rows show only for the resident ID card type while isShowStartAndEndTimeView is true, which
     * still holds its default here because the config request starts after this returns. A present
     * value locks its field; an absent one clears it, unlocks it and requests focus, so when
     * several are empty the last of them, phone, ends up focused.
     */
    private String refrushUi(Map<String, String> datas) {
        String certStr = datas.get(certType);
        if (!StringUtils.isEmpty(certStr)) {
            if (certStr.equals(CertStatus.CHINA_RESIDENT_IDENTITY_CARD.getStatus() + "")) {
                if (isShowStartAndEndTimeView) {
                    showStartAndEndtime(true);
                } else {
                    showStartAndEndtime(false);
                }
            } else {
                showStartAndEndtime(false);
            }
        } else {
            showStartAndEndtime(false);
        }

        if (!StringUtils.isEmpty(datas.get(eleName))) {
            // The name may arrive Base64-encoded. The decoded text is used, and the raw value only
            // when decoding gives an empty string or the value is not Base64.
            String nameStr;
            try {
                nameStr = new String(Base64.decode((datas.get(eleName).trim()), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                nameStr = "";
            }
            if (StringUtils.isEmpty(nameStr)) {
                tvName.setText(datas.get(eleName));
            } else {
                tvName.setText(nameStr);
            }
            setEditViewFocus(tvName, false);
        } else {
            tvName.setText("");
            setEditViewFocus(tvName, true);
        }
        if (!StringUtils.isEmpty(datas.get(paperNumber))) {
            tvIdCode.setText(datas.get(paperNumber));
            setEditViewFocus(tvIdCode, false);
        } else {
            tvIdCode.setText("");
            setEditViewFocus(tvIdCode, true);
        }
        if (!StringUtils.isEmpty(datas.get(phone))) {
            tvPhone.setText(datas.get(phone));
            setEditViewFocus(tvPhone, false);
        } else {
            tvPhone.setText("");
            setEditViewFocus(tvPhone, true);
        }
        if (!StringUtils.isEmpty(datas.get(startTime))) {
            tvStartTime.setText(datas.get(startTime));
        } else {
            tvStartTime.setText("");
        }
        // The value 00000000 marks a long-term end date. isChangQi is forced to false first so the
        // toggle in changeChangQiBtn always lands on checked and shows 长期, whatever the earlier
        // state; longTime is read only when endTime is absent.
        if (!StringUtils.isEmpty(datas.get(endTime))) {
            if ("00000000".equals(datas.get(endTime))) {
                isChangQi = false;
                changeChangQiBtn();
            } else {
                tvEndTime.setText(datas.get(endTime));
            }
        } else {
            if (!StringUtils.isEmpty(datas.get(longTime))) {
                if ("00000000".equals(datas.get(longTime))) {
                    isChangQi = false;
                    changeChangQiBtn();
                } else {
                    tvEndTime.setText(datas.get(longTime));
                }
            } else {
                tvEndTime.setText("");
            }
        }

        if (!StringUtils.isEmpty(datas.get(validEndTime))) {
            tvYxqTime.setText(datas.get(validEndTime));
        } else {
            tvYxqTime.setText("");
        }

        // An absent userId or randomId leaves the earlier value in place.
        if (!StringUtils.isEmpty(datas.get(userId))) {
            userIdStr = datas.get(userId);
        }
        if (!StringUtils.isEmpty(datas.get(randomId))) {
            randomIdStr = datas.get(randomId);
        }


        return certStr;
    }

    /**
     * Spinner position of the chosen type, -1 until the first selection. While it stays -1,
     * checkUrl, saveRealNameInfo and newAuth send an empty type and checkRz skips the ID card
     * format check.
     */
    private int index = -1;

    /**
     * An empty list string starts a config fetch whose success calls back here. times counts empty
     * calls: the first and second raise it to 1 and 2 and fetch, the third raises it to 3, not
     * below COUNT, and stops. A reply other than ESP200 never calls back, so it also ends the
     * retries.
     */
    private void initCertSpinner(String certStr) {
        if (TextUtils.isEmpty(certStr)) {
            times++;
            if (times < COUNT) {
                getConfigCertType();
            }
        } else {
            certList = CertStatus.getCertDescList(certStr);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.esp_spinner_select, certList);
            adapter.setDropDownViewResource(R.layout.esp_spinner_drop);
            certSpinner.setAdapter(adapter);
            certSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Selecting the position that is already current changes nothing.
                    if (index == position) {
                        return;
                    }
                    index = position;
                    tvIdCode.setHint("请输入" + certList.get(index) + "号");

                    // The final hint is chosen by position alone: positions 0 to 2 get fixed texts
                    // and any other position a generic one, whatever order certList has.
                    switch (position) {
                        case 0:
                            tvIdCode.setHint("请输入中华人民共和国居民身份证号");
                            break;
                        case 1:
                            tvIdCode.setHint("请输入港澳居民来往内地通行证号");
                            break;
                        case 2:
                            tvIdCode.setHint("请输入华侨护照号");
                            break;
                        default:
                            tvIdCode.setHint("请输入证件号码");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * Bound the number of certificate-type config fetches that initCertSpinner can trigger.
     */
    private int times = 0;
    private final int COUNT = 3;

    /**
     * Reads config key zjauthCerTypeList as a string; on ESP200 the body goes back to
     * initCertSpinner, which splits it into descriptions or, if empty, may retry.
     */
    private void getConfigCertType() {

        Map<String, String> params = new HashMap<>(2);
        params.put("key", "zjauthCerTypeList");
        params.put("type", "string");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, params, headers, new BaseJsonCallback<CertTypeBean>() {
            @Override
            public void onSuccess(Response<CertTypeBean> response) {
                LogUtils.e(response.body().getCode() + "返回code");
                if (response.body() != null) {
                    if ("ESP200".equals(response.body().getCode())) {
                        initCertSpinner(response.body().getBody());
                    }
                }
            }
        });

    }

    /**
     * Starts true, so the date rows show until the saicSimpleMiddleAuth config says otherwise.
     */
    private boolean isShowStartAndEndTimeView = true;

    /**
     * 获取配置  是否调用中间的对外接口   中间的对外接口不传起始日期和截止日期
     */
    private void getConfigMiddleAuth() {
        Map<String, String> params = new HashMap<>(2);
        params.put("key", "saicSimpleMiddleAuth");
        params.put("type", "string");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, params, headers, new BaseJsonCallback<CertTypeBean>() {
            @Override
            public void onSuccess(Response<CertTypeBean> response) {
                LogUtils.e(response.body().getCode() + "返回code" + response.body());
                if (response.body() != null) {
                    if ("ESP200".equals(response.body().getCode())) {
                        String result = response.body().getBody();
                        // Only a body equal to y, in any letter case, hides the dates; any other
                        // ESP200 body shows them, and a non-ESP200 reply leaves the flag as it
                        // was.
                        if (!StringUtils.isEmpty(result) && "y".equals(result.toLowerCase())) {
                            isShowStartAndEndTimeView = false;
                        } else {
                            isShowStartAndEndTimeView = true;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isShowStartAndEndTimeView) {
                    showStartAndEndtime(true);
                } else {
                    showStartAndEndtime(false);
                }
            }
        });
    }

    /**
     * Locking removes focusability in both modes and hides the cursor so a prefilled value cannot
     * be edited; unlocking restores both and takes focus.
     */
    private void setEditViewFocus(EditText editView, boolean isFocus) {
        if (isFocus) {

            editView.setFocusable(true);
            editView.setCursorVisible(true);
            editView.setFocusableInTouchMode(true);
            editView.requestFocus();
        } else {
            editView.setCursorVisible(false);
            editView.setFocusable(false);
            editView.setFocusableInTouchMode(false);
        }
    }

    /**
     * One handler for all clickable views, told apart by id: tv_cq toggles long-term, btn_ok
     * validates, the three date texts open pickers and tv_get_yzm asks for a code.
     */
    @OnClick({R.id.tv_get_yzm, R.id.btn_ok, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_yxq_time, R.id.tv_cq})
    public void onClickListener(View v) {
        if (v.getId() == R.id.tv_cq) {
            changeChangQiBtn();
        } else if (v.getId() == R.id.btn_ok) {
            checkRz();
        } else if (v.getId() == R.id.tv_start_time) {
            PickerViewUtils.showEndNowDateDialog(this, tvStartTime);
        } else if (v.getId() == R.id.tv_end_time) {
            // Picking an end date first clears the long-term state, which also empties the text,
            // so the picked date replaces 长期.
            if (isChangQi) {
                changeChangQiBtn();
            }
            PickerViewUtils.showBeginNowDateDialog(this, tvEndTime);
        } else if (v.getId() == R.id.tv_yxq_time) {
            PickerViewUtils.showBeginNowDateDialog(this, tvYxqTime);
        } else if (v.getId() == R.id.tv_get_yzm) {
            // The phone must be non-empty and pass Validator.isMobile before presenter.sendMsg; a
            // successful send comes back through sendMsgSuccess.
            if (StringUtils.checkTextIsEmpty(tvPhone)) {
                showMsg("手机号码不能为空");
                return;
            }

            if (!Validator.isMobile(tvPhone.getText().toString().trim())) {
                showMsg("手机号码格式不正确");
                return;
            }
            if (presenter != null && !StringUtils.checkTextIsEmpty(tvPhone)) {
                presenter.sendMsg(tvPhone.getText().toString().trim());
            }
        }
    }


    /**
     * Keeps isChangQi, the end text and the checkbox drawable in step: checking writes 长期,
     * unchecking clears the text, so a date picked earlier is lost either way.
     */
    private void changeChangQiBtn() {
        isChangQi = !isChangQi;
        Drawable changDrawable;
        if (isChangQi) {
            changDrawable = getResources().getDrawable(R.drawable.esp_check_pre);
            tvEndTime.setText("长期");
        } else {
            changDrawable = getResources().getDrawable(R.drawable.esp_check_def);
            tvEndTime.setText("");
        }
        tvCq.setCompoundDrawablesWithIntrinsicBounds(changDrawable, null, null, null);
    }

    /**
     * Sends the form and the liveness photo, Base64-encoded, to middleAuthCheck. Dates lose their
     * hyphens here, and a long-term end date is sent as 00000000 instead of the 长期 text.
     */
    private void checkUrl(Bitmap bitmap) {
        String endTime = isChangQi ? "00000000" : tvEndTime.getText().toString().replaceAll("-", "").trim();
        String cretZjType = "";
        if (certList.size() > 0) {
            if (index >= 0 && index < certList.size()) {
                // The selected description is mapped back to its CertStatus and sent as that
                // status number in text form.
                cretZjType = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
            }
        }
        presenter.middleAuthCheck(tvName.getText().toString().trim(),
                cretZjType,
                tvIdCode.getText().toString().trim(),
                tvStartTime.getText().toString().replaceAll("-", "").trim(),
                endTime,
                tvPhone.getText().toString().trim()
                , Base64BitmapUtil.bitmapToBase64(bitmap));
    }

    /**
     * Runs after cretSuccess; the local names shadow the map-key fields of the same name. Sends
     * the form with userIdStr and randomIdStr, and the validity date without hyphens.
     */
    private void saveRealNameInfo() {
        String eleName = tvName.getText().toString().trim();
        String certId = tvIdCode.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String cretZjType = "";
        if (certList.size() > 0) {
            if (index >= 0 && index < certList.size()) {
                cretZjType = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
            }
        }
        presenter.saveRealInfo(eleName, cretZjType, certId, phone, userIdStr, randomIdStr
                , tvYxqTime.getText().toString().replaceAll("-", "").trim());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 校验认证信息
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

        // Format is checked only for the resident ID card type; other types need just a non-empty
        // number.
        if (index >= 0 && index < certList.size() && CertStatus.CHINA_RESIDENT_IDENTITY_CARD == CertStatus.getCertStatusByDesc(certList.get(index))) {
            if (!Validator.isIdCard(tvIdCode.getText().toString().trim())) {
                showMsg("证件号码格式不正确");
                return;
            }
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
        // Date rows hidden by config or by certificate type are not required.
        if (rlStartTime.getVisibility() == View.VISIBLE && StringUtils.checkTextIsEmpty(tvStartTime)) {
            showMsg("身份证有效期起不能为空");
            return;
        }
        if (rlEndTime.getVisibility() == View.VISIBLE && StringUtils.checkTextIsEmpty(tvEndTime)) {
            showMsg("身份证有效期止不能为空");
            return;
        }
        if (StringUtils.checkTextIsEmpty(tvYxqTime)) {
            showMsg("实名认证有效期不能为空");
            return;
        }
        // Skipped for long-term, since the end text then reads 长期 rather than a date.
        if (!isChangQi) {
            int compareResult = DateUtils.compareDate(tvEndTime.getText().toString().trim(), tvYxqTime.getText().toString().trim());
            if (compareResult == 2) {
                showMsg("实名认证有效期不能大于身份证有效期止");
                return;
            }
        }

        // Today's date from DateUtils.longToDate is compared with the validity date so that a
        // validity date earlier than today is refused.
        String currentTime = DateUtils.longToDate(System.currentTimeMillis());
        int compareNowResult = DateUtils.compareDate(currentTime, tvYxqTime.getText().toString().trim());
        if (compareNowResult == 1) {
            showMsg("实名认证有效期不能小于今天");
            return;
        }

        // Passing validation does not submit yet; the code check runs first and checkCodeSuccess
        // carries the flow on.
        presenter.checkCode(tvPhone.getText().toString().trim(), etYzm.getText().toString().trim());
    }

    /**
     * Turns a liveness result code other than RESULT_OK into a toast. Code 0, which equals
     * RESULT_CANCELED, gives the canceled text; 2 and 3 keep the permission text; codes with no
     * case set -1 and show nothing.
     */
    private void showErrorMessage(int errorCode) {
        int message = R.string.txt_error_permission;
        switch (errorCode) {
            case 0:
                message = R.string.txt_error_canceled;
                break;
            case 2:
            case 3:
                break;
            case 4:
                message = R.string.txt_error_license_not_found;
                break;
            case 5:
                message = R.string.txt_error_state;
                break;
            case 6:
                message = R.string.txt_error_license_expire;
                break;
            case 7:
                message = R.string.txt_error_license_package_name;
                break;
            case 8:
            case 17:
            case 18:
                message = R.string.txt_error_license;
                break;
            case 9:
                message = R.string.txt_error_timeout;
                break;
            case 10:
                message = R.string.txt_error_model;
                break;
            case 11:
                message = R.string.txt_error_model_not_found;
                break;
            case 12:
                message = R.string.error_api_key_secret;
                break;
            case 14:
                message = R.string.error_server;
                break;
            case 15:
                message = R.string.txt_detect_fail;
                break;
            case 20:
                message = R.string.txt_error_network_timeout;
                break;
            case 21:
                message = R.string.invalid_arguments;
                break;
            default:
                message = -1;
                break;
        }
        if (message > -1) {
            ToastUtils.show(this, getString(message));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String key = data.getStringExtra("result_image_key");
            Rect faceRect = data.getParcelableExtra("result_face_rect");
            if (!TextUtils.isEmpty(key) && faceRect != null) {
                Bitmap bitmap = SimpleImageStore.getInstance().get(key);
                checkUrl(bitmap);
            } else {
                showMsg("获取人像失败");
                cretFinish();
            }
        } else {
            // Any other result shows its message and re-enables the submit button that
            // startLivenessActivity disabled.
            showErrorMessage(resultCode);
            if (btnOk != null) {
                btnOk.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendMsgSuccess() {
        // Runs a 60-second countdown on tvGetYzm, 60 000 ms in 1 000 ms ticks, once the code has
        // been sent.
        CaptchaTimer countDownTimer = new CaptchaTimer(1000 * 60, 1000, tvGetYzm);
        countDownTimer.start();
        tvGetYzm.requestFocus();
    }

    /**
     * 校验验证码成功
     */
    @Override
    public void checkCodeSuccess() {

        // Config key openNewZongJuAuth, read as a boolean, picks the path: true sends the form
        // straight through newAuth, false needs a liveness photo through oldAuth. A non-ESP200
        // reply only shows a network toast and leaves the submit button as it is.
        Map<String, String> params = new HashMap<>(2);
        params.put("key", "openNewZongJuAuth");
        params.put("type", "boolean");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, params, headers, new BaseJsonCallback<SmrzConfigBean>() {
            @Override
            public void onSuccess(Response<SmrzConfigBean> response) {
                LogUtils.e(response.body().getCode() + "返回code");
                if ("ESP200".equals(response.body().getCode())) {
                    if (response.body().isBody()) {
                        newAuth();
                    } else {
                        oldAuth();
                    }
                } else {
                    ToastUtils.show(CretZjActivity.this, "网络错误，请稍后重试");
                }
            }
        });
    }

    /**
     * 使用新的认证接口
     */
    private void newAuth() {
        // Unlike checkUrl, dates keep their hyphens here and no photo is sent; only a long-term
        // end date is replaced by 00000000.
        String eleName = tvName.getText().toString().trim();
        String cretZjType = "";
        if (certList.size() > 0) {
            if (index >= 0 && index < certList.size()) {
                cretZjType = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
            }
        }
        String certId = tvIdCode.getText().toString().trim();
        String startTime = tvStartTime.getText().toString().trim();
        String endTime = isChangQi ? "00000000" : tvEndTime.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String validEndTime = tvYxqTime.getText().toString().trim();
        presenter.getNewZongJuAuth(eleName, cretZjType, certId, startTime, endTime, phone, validEndTime);

    }

    /**
     * From API 23 on, storage and camera permissions are checked. If either is missing, the
     * request (code 0) is made here, and liveness starts when the user grants them.
     */
    private void oldAuth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = null;
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList = new ArrayList<String>();
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissionList == null) {
                    permissionList = new ArrayList<String>();
                }
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (permissionList == null) {
                startLivenessActivity();
            } else {
                // Only the missing permissions are requested, so granted ones are not asked for
                // again.
                String[] requestPermissions = new String[permissionList.size()];
                permissionList.toArray(requestPermissions);
                requestPermissions(requestPermissions, 0);
            }
        } else {
            startLivenessActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Liveness starts only when request 0 returns with every permission granted; an empty
        // result or any denial returns quietly, and the submit button stays enabled.
        if (requestCode != 0 || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startLivenessActivity();
    }

    /**
     * Disables submit while the liveness screen runs; onActivityResult and cretFinish enable it
     * again.
     */
    private void startLivenessActivity() {

        Intent intent = new Intent(this, SilentLivenessActivity.class);
        startActivityForResult(intent, 0);
        btnOk.setEnabled(false);
    }

    @Override
    public void cretFinish() {
        // Re-enables submit; onActivityResult also calls this when no usable photo came back.
        if (btnOk != null) {
            btnOk.setEnabled(true);
        }
    }

    @Override
    public void cretSuccess() {
        // A passed check is followed by saving the real-name info, the second server step of the
        // photo path.
        saveRealNameInfo();
    }

    @Override
    public void saveRealInfoSuccess() {
        // Finishes with RESULT_OK only after the save has succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void saveNewAuthSuccess(String msg) {
        // Shows the message with only an OK button, and finishes with RESULT_OK only once the user
        // taps OK.
        TiShiDialogManager tiShiDialogManager = new TiShiDialogManager(this);
        tiShiDialogManager.hideCancelBtn();
        tiShiDialogManager.setOkBtnTxt("确定");
        tiShiDialogManager.setContextTxt(msg + "");
        tiShiDialogManager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
            @Override
            public void okClickListen() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void cancelClickListen() {

            }
        });
        tiShiDialogManager.show();
    }

    @Override
    public void getInfoSucccess(UserInfoBean bean) {
        // Fills the form from the user record when intent_data was empty. Only the phone is
        // locked; name and number stay editable, certificate dates are not filled here, and
        // userIdStr takes the record's id for saveRealInfo.
        if (bean != null) {
            if (bean.getBody() != null) {
                UserInfoBean.BodyBean userInfoBean = bean.getBody();
                userIdStr = userInfoBean.getId() + "";
                if (!StringUtils.isEmpty(userInfoBean.getElename())) {
                    tvName.setText(userInfoBean.getElename());
                } else {
                    tvName.setText("");
                }
                if (!StringUtils.isEmpty(userInfoBean.getElepapernumber())) {
                    tvIdCode.setText(userInfoBean.getElepapernumber());
                } else {
                    tvIdCode.setText("");
                }
                if (!StringUtils.isEmpty(userInfoBean.getTel())) {
                    tvPhone.setText(userInfoBean.getTel());
                } else {
                    tvPhone.setText("");
                }
                setEditViewFocus(tvPhone, false);
            }
        }
    }

    @Override
    public void goToLogin() {
        super.goToLogin();
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the intent_type mode back needs two presses within 2000 ms: a press toasts and
        // records the time, a second press 1500 ms later exits through SystemUtils, one 2500 ms
        // later only toasts again. Other keys and the normal mode use the default handling.
        if (isQingZhiRenZheng) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtils.show(CretZjActivity.this, getString(R.string.exit_app_str));
                    exitTime = System.currentTimeMillis();
                } else {
                    exit();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        SystemUtils.getInstanse().exit();
    }


}
