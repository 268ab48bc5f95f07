/*
 * Shows the login screen and passes user actions to LoginPresenter, which reports back through the
 * LoginView methods implemented here. A server config flag fetched by getConfig chooses between
 * the verification-code layout and the password layout, and isYzm reports that choice back. The
 * fetch runs again on resume and after the server dialog closes. Clicks go through onClickListener
 * to login, code request, scanning, server settings, registration, password reset and the privacy
 * page. Scan results come back in onActivityResult and are routed by content, and a multi-account
 * result opens a chooser whose pick is sent back to the presenter.
 */
package com.obrilio.esp.login.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.capture.ScanActivity;
import com.obrilio.commlib.dialog.IpSetDialogManager;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.utils.CaptchaTimer;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.SystemUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.SmrzConfigBean;
import com.obrilio.esp.bean.UserMore;
import com.obrilio.esp.config.Config;
import com.obrilio.esp.cret.view.CretZjActivity;
import com.obrilio.esp.forgetpwd.view.ForgetPwdActivity;
import com.obrilio.esp.login.presenter.LoginPresenter;
import com.obrilio.esp.main.MainActivityEsp;
import com.obrilio.esp.register.view.RegsterActivity;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.EspConstants;
import com.obrilio.esp.utils.OkGoUtils;
import com.obrilio.esp.utils.UrlUtil;
import com.obrilio.esp.web.WebActivity;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.utils.ZsgsInterface;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseEspAct implements LoginView {

    @BindView(R.id.esp_et_login_user)
    EditText editTextUser;//用户名
    @BindView(R.id.esp_et_login_pwd)
    EditText editTextPwd;//密码
    @BindView(R.id.esp_et_login_yzm)
    EditText editTextYzm;//验证码
    @BindView(R.id.esp_ip_btn)
    Button btnIp;//修改IP Button
    @BindView(R.id.esp_login_getyzm)
    TextView textViewGetYzm;//获取验证码TextView
    @BindView(R.id.tv_login_yzm)
    TextView textViewyzm;//验证码登录
    @BindView(R.id.rl_login_yzm)
    RelativeLayout relativeLayout;//验证码布局
    @BindView(R.id.tv_login_xian)
    View textViewx;//验证码 下方的下划线
    @BindView(R.id.tv_pwd)
    TextView textViewPwd;//密码登录
    @BindView(R.id.rl_pwd)
    RelativeLayout relativeLayoutPwd; //密码登录
    @BindView(R.id.tv_pwd_xian)
    View textViewPwdX;//密码 下方的下划线
    @BindView(R.id.esp_lpgin_top)
    ImageView loginTopImg;//顶部图片
    @BindView(R.id.ll_yszc)
    LinearLayout llYszc;
    @BindView(R.id.cb_yszc)
    AppCompatCheckBox radioYszc;//是否已仔细阅读并同意

    /**
     * Created in initView; the click handlers and dialog callbacks call it, so they rely on
     * initView having run first.
     */
    private LoginPresenter presenter;
    /**
     * Starts true, so code login is assumed until getConfig succeeds; only a response with code
     * ESP200 changes it.
     */
    private boolean isMesLogin = true;
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private final static int REQUEST_CODE_SCAN = 1100;

    /**
     * Time in ms of the last back press that showed the exit hint; 0 means none yet, so the first
     * press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this).transparentBar().init();
        presenter = new LoginPresenter(this);

        // The server-address button is hidden when the screen starts.
        btnIp.setVisibility(View.GONE);

        getConfig();

        // Picks the header image by the configured area; only XZ_AREA gets its own image.
        if (TextUtils.equals(Config.AREA, EspConstants.XZ_AREA)) {
            loginTopImg.setImageResource(R.drawable.esp_login_top_xz);
        } else {
            loginTopImg.setImageResource(R.drawable.esp_login_top);
        }
    }

    /**
     * Asks the server for the boolean config key isMesLogin and switches the layout to match. The
     * call is asynchronous, so the layout stays as it was until the response arrives.
     */
    private void getConfig() {
        Map<String, String> map = new HashMap<>(1);
        map.put("key", "isMesLogin");
        map.put("type", "boolean");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, map, headers, new BaseJsonCallback<SmrzConfigBean>() {
            @Override
            public void onSuccess(Response<SmrzConfigBean> response) {
                try {
                    LogUtils.e(response.body().getCode() + "返回code");
                    // Any other code, or an exception such as a missing body, leaves isMesLogin
                    // and the visible views unchanged, because the catch is empty.
                    if ("ESP200".equals(response.body().getCode())) {
                        isMesLogin = response.body().isBody();
                        // The two branches mirror each other: the code-login label, field and
                        // underline show while the password ones hide, and the reverse.
                        if (isMesLogin) {//验证码登录
                            textViewx.setVisibility(View.VISIBLE);
                            textViewyzm.setVisibility(View.VISIBLE);
                            relativeLayout.setVisibility(View.VISIBLE);
                            textViewPwd.setVisibility(View.GONE);
                            relativeLayoutPwd.setVisibility(View.GONE);
                            textViewPwdX.setVisibility(View.GONE);
                        } else {
                            textViewx.setVisibility(View.GONE);
                            textViewyzm.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                            textViewPwd.setVisibility(View.VISIBLE);
                            relativeLayoutPwd.setVisibility(View.VISIBLE);
                            textViewPwdX.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    protected int setViewId() {
        return R.layout.esp_act_login;
    }

    @OnClick({R.id.esp_btn_login_login, R.id.esp_tv_forget_password,
            R.id.esp_tv_goto_register, R.id.esp_ip_btn, R.id.esp_login_getyzm, R.id.esp_login_sm,
            R.id.tv_yszc})
    public void onClickListener(View view) {
        // One handler for all seven click ids wired by the ButterKnife binding; the view id picks
        // the action.
        switch (view.getId()) {
            case R.id.esp_btn_login_login://登录
                // Login goes ahead only with the privacy checkbox ticked; the presenter gets the
                // three EditTexts themselves rather than their text.
                if (radioYszc.isChecked()) {
                    if (presenter != null) {
                        presenter.login(editTextUser, editTextPwd, editTextYzm);
                    }
                } else {
                    ToastUtil.getInstance().showMsg("请先勾选“已仔细阅读并同意《隐私政策》”");
                }
                break;
            case R.id.esp_ip_btn://IP
                showSetIpDialog();
                break;
            case R.id.esp_login_sm://扫码登录
                // 跳转到扫码页面
                Intent intent = new Intent(LoginActivity.this, ScanActivity.class);
                // Scanner setup: no beep, bar-code decoding off, full-screen scanning, and
                // primary-colour frame and scan line. The config reaches ScanActivity through the
                // zxingConfig extra.
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(false);
                config.setDecodeBarCode(false);
                config.setReactColor(R.color.colorPrimary);

                config.setFrameLineColor(R.color.colorPrimary);
                config.setScanLineColor(R.color.colorPrimary);
                config.setFullScreenScan(true);//是否全屏扫描

                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.esp_login_getyzm://获取验证码
                // getYzmSucccess is the callback that starts the resend countdown once the
                // presenter reports the code was sent.
                presenter.getPhone(editTextUser, editTextPwd);
                break;
            case R.id.esp_tv_forget_password://忘记密码
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.esp_tv_goto_register://立即注册
                Log.d("ttttttttttt", editTextUser.getText().toString().trim());
                startActivity(new Intent(this, RegsterActivity.class));
                break;
            case R.id.tv_yszc://跳转隐私政策
                // WebActivity takes its title and URL from the intent_title and intent_url extras;
                // here they point to the privacy-policy page.
                Bundle b = new Bundle();
                b.putString("intent_title", "隐私政策");
                b.putString("intent_url", ApiUtils.getInstance().getGuide());
                startIntent(WebActivity.class, b);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the server settings dialog with the current values and stores what the user confirms.
     */
    private void showSetIpDialog() {
        IpSetDialogManager manager = new IpSetDialogManager(LoginActivity.this, false);
        String qcdzhStr = SystemUtil.getSharedString("serverUrl");
        String project_name = SystemUtil.getSharedString("project_name");
        // Cleans up the stored project name: a trailing slash is cut, so /ICPSP/ becomes /ICPSP,
        // while a lone / is kept because of the length check; an empty value falls back to /ICPSP.
        if (!TextUtils.isEmpty(project_name)) {
            if (project_name.length() > 1 && project_name.endsWith("/")) {
                project_name = project_name.substring(0, project_name.length() - 1);
            }
        } else {
            project_name = "/ICPSP";
        }
        // Copied into an effectively final local because the anonymous listener below compares
        // against it.
        String qcdzhProjectName = project_name;
        String appServer = "";
        // Each of the three server URLs prefers the value saved in the application and otherwise
        // asks UrlUtil; if UrlUtil throws, the dialog shows an empty string for that URL.
        if (StringUtils.isEmpty(EspApp.getMyApplication().getBaseUrl())) {
            try {
                appServer = UrlUtil.getAppServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            appServer = EspApp.getMyApplication().getBaseUrl();
        }
        String syAppServer = "";
        if (StringUtils.isEmpty(EspApp.getMyApplication().getSyBaseUrl())) {
            try {
                syAppServer = UrlUtil.getSyAppServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            syAppServer = EspApp.getMyApplication().getSyBaseUrl();
        }
        String syHcAppServer = "";
        if (StringUtils.isEmpty(EspApp.getMyApplication().getSyHcBaseUrl())) {
            try {
                syHcAppServer = UrlUtil.getSyHcAppServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            syHcAppServer = EspApp.getMyApplication().getSyHcBaseUrl();
        }

        manager.setDialogContant(appServer, qcdzhStr, qcdzhProjectName, syAppServer, syHcAppServer);
        manager.setEditDialogListen(new IpSetDialogManager.EditDialogListen() {
            @Override
            public void okEditClickListen(String baseUrl, String qcdzhUrl, String newProjectName, String syBaseUrl, String syHcBaseUrl) {
                // The three app server URLs are saved every time, even when unchanged.
                EspApp.getMyApplication().saveBaseUrl(baseUrl);
                EspApp.getMyApplication().saveSyBaseUrl(syBaseUrl);
                EspApp.getMyApplication().saveSyHcBaseUrl(syHcBaseUrl);
                // ZsgsInterface is initialised again only when its URL or project name differs
                // from the values the dialog opened with; its callbacks ignore both success and
                // failure.
                if (!TextUtils.equals(qcdzhStr, qcdzhUrl) || !TextUtils.equals(qcdzhProjectName, newProjectName)) {
                    ZsgsInterface.getInstance(Config.AREA).initConfig(qcdzhUrl, newProjectName, new MessageCallback<String, String>() {
                        @Override
                        public void success(String s) {
                        }

                        @Override
                        public void fail(String s) {
                        }
                    });
                }
                // The config is fetched again after both confirm and cancel, so the login mode
                // follows the server that is now set.
                getConfig();
            }

            @Override
            public void cancleEditClickListen() {
                getConfig();
            }
        });
        manager.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // The order of checks matters: content containing flag=saic goes to CretZjActivity
                // even if it also starts with the base URL, and a link under baseUrl/wx/toWxAuth
                // opens in WebActivity as real-name verification.
                if (content.contains("flag=saic")) {//营业执照码
                    Bundle b = new Bundle();
                    b.putString("intent_data", content);
                    startIntent(CretZjActivity.class, b);
                } else if (content.startsWith(ApiUtils.getInstance().getBaseUrl() + "/wx/toWxAuth")) {//扫码实名认证
                    //说明是用来实名认证的二维码
                    Bundle b = new Bundle();
                    b.putString("intent_title", "实名认证");
                    b.putString("intent_url", content);
                    startIntent(WebActivity.class, b);
                } else {
                    try {
                        // Any other content is URL-decoded first, e.g. %2F becomes /, and handed
                        // to ZsgsInterface only if it recognises it; otherwise the user is told to
                        // log in and scan again.
                        content = URLDecoder.decode(content, "utf-8");
                        if (ZsgsInterface.getInstance(Config.AREA).isZsgsQrCodeContent(content)) {
                            ZsgsInterface.getInstance(Config.AREA).goQrCode(this, content);
                        } else {
                            showMsg("请登录后，再次扫码！");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // 不是URL编码的内容，登录后才能识别
                        showMsg("请登录后，再次扫码！");
                    }
                }
                LogUtils.d("" + content);
            } else {
                Toast.makeText(this, "解析失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the exit hint and records the time; a second press within
        // 2000 ms finishes this activity and calls SystemUtils exit. For example, presses at 0 and
        // 1500 ms exit, while presses at 0 and 2500 ms only show the hint again. Returning true
        // skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.show(this, getString(R.string.exit_app_str));
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                SystemUtils.getInstanse().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 多个账号登录
     */
    List<UserMore> listmore;

    @Override
    public void moreloginSuccess(List<UserMore> list) {
        // Keeps the account list, while the chooser uses only the user names. The names are joined
        // with commas and split again; for example, a and b give "a,b," and then [a, b], since
        // split drops the trailing empty string.
        listmore = list;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            b.append(list.get(i).getUsername() + ",");
        }
        String[] userNames = b.toString().split(",");
        showSingleAlertDialog(userNames);


    }

    @Override
    public void loginSuccess(String user, String pwd) {
    }

    /**
     * Selected row of the account chooser; the item listener writes it and the confirm button
     * reads it.
     */
    int index = 0;

    @Override
    public void getYzmSucccess() {
        // The timer is bound to the get-code TextView with 60000 and 1000, and focus moves to that
        // view.
        CaptchaTimer timer = new CaptchaTimer(60000, 1000, textViewGetYzm);
        timer.start();
        textViewGetYzm.requestFocus();
        ToastUtils.show(LoginActivity.this, "验证码已发送");
    }

    @Override
    public void destory() {
        // Opens the main screen and finishes this one, so back from there does not return to
        // login.
        startActivity(new Intent(this, MainActivityEsp.class));
        finish();
    }

    @Override
    public void showProgess() {
        // The loading dialog is a shared instance with empty text; hideProgess dismisses the same
        // instance.
        LoadingDialogUtils.getInstance().show(this, "");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * Kept in a field so the button listeners, which run after create, can dismiss the dialog.
     */
    private AlertDialog accountDialog;

    public void showSingleAlertDialog(String[] userNames) {

        // 对话框默认选中第一项
        index = 0;
        AlertDialog.Builder singChoiceDialog = new AlertDialog.Builder(this);
        singChoiceDialog.setTitle("请选择用户");

        singChoiceDialog.setSingleChoiceItems(userNames, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        index = which;
                    }
                });
        singChoiceDialog.setPositiveButton("确定",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        accountDialog.dismiss();
                        // Logs in as the chosen user name with the password and code currently
                        // typed in the fields.
                        presenter.loginmore(userNames[index], editTextPwd.getText().toString(), editTextYzm.getText().toString());
                    }
                });

        singChoiceDialog.setNegativeButton("取消",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        accountDialog.dismiss();
                    }
                });
        accountDialog = singChoiceDialog.create();
        accountDialog.show();
    }

    @Override
    public void popWindow() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isYzm() {
        // Returns the mode set by the last successful config fetch; true means code login.
        return isMesLogin;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume so a changed setting is picked up; together with the call in
        // initView, the first start sends two requests.
        getConfig();
    }

}
