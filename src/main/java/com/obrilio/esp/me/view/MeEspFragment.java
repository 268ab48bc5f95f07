/*
 * Drives the user-centre screen. It shows the app version, loads user info through MePresenter on
 * creation and on every resume, and updates the real-name badges, name and avatar from the
 * response. The clicks bound by ButterKnife either open web pages with the token in the URL or
 * gate actions on the real-name flag. Logout and account cancellation each start with a
 * confirmation dialog, and both end in exitLoginSucccess, which resets the saved user and replaces
 * the activity with the login screen.
 */
package com.obrilio.esp.me.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspFragment;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.me.presenter.MePresenter;
import com.obrilio.esp.userinfo.UserInfoActivity;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.AuthUtils;
import com.obrilio.esp.utils.OkGoUtils;
import com.obrilio.esp.utils.UrlUtil;
import com.obrilio.esp.web.WebActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * \我的
 */

public class MeEspFragment extends BaseEspFragment implements MeView {
    @BindView(R.id.esp_tv_version) TextView textViewVersion;
    @BindView(R.id.esp_tv_me_name) TextView textViewName;
    @BindView(R.id.esp_iv_me_head) CircleImageView circleImageView;
    @BindView(R.id.esp_tv_me_renzheng) TextView textViewRenZheng;
    @BindView(R.id.esp_tv_me_no_renzheng) TextView textViewNoRenZheng;
    /**
     * Stays false until a successful info response says otherwise, so it gates the info and
     * certification items.
     */
    boolean isIsRealName = false; //是否实名

    MePresenter presenter;

    @Override
    public void popWindow() {

    }

    @Override
    public int setEspViewId() {
        return R.layout.esp_frag_me;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleBar();
        textViewVersion.setText(getLocalVersionName());
        presenter = new MePresenter(this);
        presenter.getUserInfo();


    }

    /**
     * Returns the versionName from PackageManager, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    private String getLocalVersionName() {
        String localVersion = "";
        try {
            PackageInfo packageInfo = getActivity().getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return localVersion;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void destory() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 点击实名认证后，待用户信息刷新再进入认证流程
    boolean isClickCret = false;
    /**
     * Dispatches on the clicked view id. The three web entries append the current token as a query
     * parameter to base URL plus a fixed path. The privacy entry uses getGuide and also sets a
     * title.
     */
    @OnClick({R.id.esp_rl_me_exit, R.id.esp_rl_me_info, R.id.esp_rl_me_dl, R.id.esp_rl_me_yszc
            , R.id.esp_rl_me_rz, R.id.esp_rl_me_zhzx, R.id.esp_rl_me_ts, R.id.esp_rl_me_zx})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.esp_rl_me_exit://退出登录
                goLoginOut();
                break;
            case R.id.esp_rl_me_info://基本信息
                // The info page opens only for real-name users; everyone else gets a toast.
                if (isIsRealName)
                    startIntent(UserInfoActivity.class);
                else
                    ToastUtils.showToast(getActivity(), "您还没有认证，请先去认证");


                break;
            case R.id.esp_rl_me_dl://代理
                Bundle agentBundle = new Bundle();
                agentBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl() + "/rest/agentEnt/listView?token=" + EspApp.getMyApplication().getToken());
                startIntent(WebActivity.class, agentBundle);


                break;
            case R.id.esp_rl_me_yszc://隐私政策
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("intent_title", "隐私政策");
                privacyBundle.putString("intent_url", ApiUtils.getInstance().getGuide());
                startIntent(WebActivity.class, privacyBundle);
                break;
            case R.id.esp_rl_me_rz://实名认证
                if (isIsRealName)
                    ToastUtils.showToast(getActivity(), "您已认证，请不要重复认证");
                else {
                    // The certification flow is not started directly. Refreshing user info sets
                    // isClickCret, and getInfoSucccess then launches certification with fresh
                    // identity fields.
                    if (presenter != null) {
                        presenter.getUserInfo();
                        isClickCret = true;
                    }


                }


                break;
            case R.id.esp_rl_me_zhzx://账户注销
                goLogOff();
                break;
            case R.id.esp_rl_me_ts://投诉
                Bundle complaintBundle = new Bundle();
                complaintBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl() + "/rest/complaint/listView?token=" + EspApp.getMyApplication().getToken());
                startIntent(WebActivity.class, complaintBundle);
                break;
            case R.id.esp_rl_me_zx://咨询中心
                Bundle consultBundle = new Bundle();
                consultBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl() + "/rest/consult/listView?token=" + EspApp.getMyApplication().getToken());
                startIntent(WebActivity.class, consultBundle);

                break;
        }
    }

    //注销账户
    private void goLogOff() {
        // On confirmation, calls zhuXiaoAccount; cancel does nothing.
        TiShiDialogManager tiShiDialogManager = new TiShiDialogManager(getContext());
        tiShiDialogManager.setTitleTxt("提示");
        tiShiDialogManager.setContextTxt("确认注销当前用户账号吗？");
        tiShiDialogManager.setOkBtnTxt("确认注销");
        tiShiDialogManager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
            @Override
            public void okClickListen() {
                zhuXiaoAccount();
            }

            @Override
            public void cancelClickListen() {

            }
        });

        tiShiDialogManager.show();
    }

    private void goLoginOut() {
        TiShiDialogManager tiShiDialogManager = new TiShiDialogManager(getActivity());
        tiShiDialogManager.setCancelBtnTxt("取消");
        tiShiDialogManager.setOkBtnTxt("确定");
        tiShiDialogManager.setContextTxt("确定要退出登录吗？");
        tiShiDialogManager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
            @Override
            public void okClickListen() {
                // presenter.exitLogin synchronously calls exitLoginSucccess, which saves an empty
                // User and finishes the activity. The four shared strings are nulled only after
                // that.
                presenter.exitLogin();
                SystemUtil.setSharedString("user", null);
                SystemUtil.setSharedString("token", null);
                SystemUtil.setSharedString("encryptedPhone", null);
                SystemUtil.setSharedString("encryptedCerno", null);
            }

            @Override
            public void cancelClickListen() {

            }
        });

        tiShiDialogManager.show();

    }


    private void zhuXiaoAccount() {
        // The loading dialog opens before the request, and onFinish dismisses it whether the
        // request succeeds or fails.
        showProgess();

        HashMap<String, String> params = new HashMap<>(1);
        HttpHeaders headers = new HttpHeaders();


        OkGoUtils.get(ApiUtils.getInstance().getLogout(), this, params, headers, new BaseJsonCallback<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                try {
                    BaseBean mBaseBean = response.body();
                    // Reads getMsgCode, unlike the presenter, which reads getCode. On ESP200 it
                    // runs the same local logout as exitLoginSucccess. Otherwise it shows the
                    // server message, or a generic failure text if that message is empty.
                    if ("ESP200".equals(mBaseBean.getMsgCode())) {
                        showMsg("注销成功");
                        exitLoginSucccess();
                    } else {
                        if (!TextUtils.isEmpty(mBaseBean.getMsg())) {
                            showMsg("" + mBaseBean.getMsg());
                        } else
                            showMsg("注销失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgess();
            }
        });
    }

    @Override
    public void showProgess() {
        LoadingDialogUtils.getInstance().show(getActivity(), "");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void goToLogin() {
        startIntentLogin();
    }

    @Override
    public void getInfoSucccess(UserInfoBean bean) {
        // A response without a body leaves all views and both flags untouched.
        if (bean != null && bean.getBody() != null) {
            isIsRealName = bean.getBody().isIsRealName();
            if (bean.getBody().isIsRealName()) {
                textViewRenZheng.setVisibility(View.VISIBLE);
                textViewNoRenZheng.setVisibility(View.GONE);
            } else {
                textViewRenZheng.setVisibility(View.GONE);
                textViewNoRenZheng.setVisibility(View.VISIBLE);
            }

            // elename is preferred over username. If both are null, the previous text stays.
            if (bean.getBody().getElename() != null) {
                textViewName.setText(bean.getBody().getElename());
            } else if (bean.getBody().getUsername() != null) {
                textViewName.setText(bean.getBody().getUsername());
            }


            if (bean.getBody().getHeaderImgUrl() != null) {

                String baseUrl = "";
                // The app server from UrlUtil is the fallback when the application base URL is
                // empty. If that lookup throws, the base becomes an empty string, so base "" and
                // path "img/a.png" load "/img/a.png".
                if (StringUtils.isEmpty(EspApp.getMyApplication().getBaseUrl())) {
                    try {
                        baseUrl = UrlUtil.getAppServer();
                    } catch (Exception e) {
                        baseUrl = "";
                        e.printStackTrace();
                    }
                } else {
                    baseUrl = EspApp.getMyApplication().getBaseUrl();
                }


                // Skipping both caches forces a reload on every refresh, so a new avatar stored
                // under the same path still appears. Load failures show esp_me_head.
                Picasso.with(getActivity())
                        .load(baseUrl + "/" + bean.getBody().getHeaderImgUrl())
                        .error(R.drawable.esp_me_head)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(circleImageView);
            }

            // The flag is consumed by the next successful response from any caller, including
            // onResume. If that fetch fails or returns a non-ESP200 code, the flag stays set until
            // a later success.
            if (isClickCret) {
                isClickCret = false;
                AuthUtils.getInstance().startToRealCertifyCheck(getActivity(), false, false, bean.getBody().getElepaper()
                        , bean.getBody().getElepapernumber(), bean.getBody().getElename(), bean.getBody().getTel(), 1000);
            }
        }
    }

    @Override
    public void exitLoginSucccess() {
        // Saving a fresh User clears the stored login before the login screen starts and this
        // activity finishes.
        EspApp.getMyApplication().saveUserBean(new User());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches on every resume so the badges reflect certification finished on another
        // screen.
        presenter.getUserInfo();
    }
}
