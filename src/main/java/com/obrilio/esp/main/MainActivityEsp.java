/*
 * Hosts the main screen: a radio tab bar swaps four cached fragments in one content frame, while
 * the QR tab only shows a toast. On startup it asks HomeFragmentPresenter for the real-name config
 * and checks the server for a newer app version. A newer versionCode opens a prompt whose OK
 * button downloads the package, tracks progress in a dialog through UpDataCallback, and then
 * launches the installer. A scan button opens ScanActivity and routes the decoded text by its
 * content. The static mainActivity field holds the live instance from initView until onDestroy.
 */
package com.obrilio.esp.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.capture.ScanActivity;
import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.ApkUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.NetworkUtil;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.SystemUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.base.EspFileProvider;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.BannerBean;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.bean.VersionBean;
import com.obrilio.esp.callback.UpDataCallback;
import com.obrilio.esp.config.Config;
import com.obrilio.esp.cret.view.CretZjActivity;
import com.obrilio.esp.home.presenter.HomeFragmentPresenter;
import com.obrilio.esp.home.view.HomeEspFragment;
import com.obrilio.esp.home.view.HomeFragmentView;
import com.obrilio.esp.me.view.MeEspFragment;
import com.fentador.qcdzhapp.already.view.AlreadyFragment;
import com.obrilio.esp.office.OfficeFragment;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.AuthUtils;
import com.obrilio.esp.utils.OkGoUtils;
import com.obrilio.esp.web.WebActivity;
import com.fentador.qcdzhapp.utils.ZsgsInterface;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class MainActivityEsp extends BaseEspAct implements HomeFragmentView, RadioGroup.OnCheckedChangeListener,
        UpDataCallback {
    /**
     * Request code that ties onActivityResult back to the scan started from the iv_scan click.
     */
    private static final int REQUEST_CODE_SCAN = 1200;
    // 首页
    @BindView(R.id.main_tab_home)
    RadioButton mainTabHome;
    // 在办
    @BindView(R.id.main_tab_zb)
    RadioButton mainTabZaiBan;
    // 已办
    @BindView(R.id.main_tab_yb)
    RadioButton mainTabYiBan;
    // 二维码
    @BindView(R.id.main_tab_xw)
    RadioButton mainTabXw;
    // 我的
    @BindView(R.id.main_tab_me)
    RadioButton mainTabMe;
    // 组
    @BindView(R.id.main_tab_group)
    RadioGroup mainTabGroup;

    /**
     * Set to this in initView and cleared in onDestroy only if it still points at this instance,
     * so destroying an older instance never wipes a newer one.
     */
    private static MainActivityEsp mainActivity;
    /**
     * Fragment currently shown in content_frame; startFragmentAdd hides it before showing another.
     */
    private Fragment currentFragment;
    private HomeEspFragment homeFragment;
    private OfficeFragment officeFragment;
    private AlreadyFragment alreadyFragment;
    private MeEspFragment meFragment;
    private ProgressDialog progressDialog;
    //退出
    private long exitTime = 0;
    /**
     * Index last passed to fragmentSelected; it starts at -1 so the first call with any index goes
     * through.
     */
    private int selectIndex = -1;
    private HomeFragmentPresenter presenter;
    /**
     * Set from the version response; when true the prompt has no cancel button and a failed
     * download finishes the activity.
     */
    private boolean isNeedUpData = false;// 是否强制更新

    /**
     * Returns the instance stored by initView; when none is stored it constructs one directly and
     * keeps it.
     */
    public static MainActivityEsp getInstanse() {
        if (mainActivity == null) {
            mainActivity = new MainActivityEsp();
        }
        return mainActivity;
    }

    @Override
    public void initView() {
        super.initView();
        setImmersionBar();
        // Stored before any tab is selected, so code reading getInstanse from here on sees this
        // activity.
        mainActivity = this;
        mainTabGroup.setOnCheckedChangeListener(this);
        // Shows the home fragment first and sets selectIndex to 10. The onCheckedChanged call that
        // performClick triggers then maps to 10 again and returns early instead of running a
        // second transaction.
        fragmentSelected(10);
        mainTabHome.performClick();
    }

    @Override
    protected int setViewId() {
        return R.layout.esp_act_main;
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter reports back through HomeFragmentView; of those callbacks only
        // compulsoryCertification and getUserInfoSucccess have bodies here.
        presenter = new HomeFragmentPresenter(this);
        presenter.getEspSmrzConfig();
        checkUpData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // presenter is only set in initData; the null check skips the config refresh if that has
        // not run yet.
        if (presenter != null) {
            presenter.getEspSmrzConfig();
        }
    }

    /**
     * Fragment 选择
     */
    private void fragmentSelected(int index) {
        // Selecting the index already shown does nothing, so repeated clicks on one tab build no
        // redundant transactions.
        if (selectIndex == index) return;
        selectIndex = index;

        // Indexes 10, 11, 13 and 14 each create their fragment once and reuse it afterwards, so
        // its state survives tab switches. Index 12 only shows a toast and leaves the current
        // fragment visible, though selectIndex still becomes 12. Any other index only updates
        // selectIndex.
        switch (index) {
            case 10: {
                if (homeFragment == null) {
                    homeFragment = new HomeEspFragment();
                }
                startFragmentAdd(homeFragment);
            }
            break;
            case 11: {
                if (officeFragment == null) {
                    officeFragment = new OfficeFragment();
                }
                startFragmentAdd(officeFragment);
            }
            ;
            break;
            case 12: {
                ToastUtils.show(this, "二维码");
            }
            break;
            case 13: {
                if (alreadyFragment == null) {
                    alreadyFragment = new AlreadyFragment();
                }
                startFragmentAdd(alreadyFragment);
            }
            break;
            case 14: {
                if (meFragment == null) {
                    meFragment = new MeEspFragment();
                }
                startFragmentAdd(meFragment);
            }
            break;
        }
    }


    /**
     * 打开/切换 fragment
     */
    private void startFragmentAdd(Fragment fragment) {
        // Each call begins a new transaction; every branch that uses it commits it, and a call
        // with the already current fragment leaves it unused.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);

        // First call: add the fragment and make it current; the check below then sees fragment ==
        // currentFragment and skips.
        if (this.currentFragment == null) {
            ft.add(R.id.content_frame, fragment).commit();
            this.currentFragment = fragment;
        }
        // Fragments are hidden rather than removed, so a fragment added once is later only shown
        // again; isAdded decides between add and show.
        if (this.currentFragment != fragment) {
            if (!fragment.isAdded()) {
                ft.hide(this.currentFragment).add(R.id.content_frame, fragment).commit();
            } else {
                ft.hide(this.currentFragment).show(fragment).commit();
            }
            this.currentFragment = fragment;
        }
    }


    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Press back twice to exit. A first press, or one more than 2000 ms after the last,
            // shows a hint and records the time; a second press within 2000 ms exits. For example,
            // presses at t=0 and t=1500 exit, while presses at t=0 and t=2500 only reset the
            // timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(this, getString(R.string.exit_app_str));
                exitTime = System.currentTimeMillis();

            } else {
                exit();
            }
            // The back press is consumed either way, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        SystemUtils.getInstanse().exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps radio ids to fragmentSelected indexes, which do not follow tab order: yb maps to 13
        // and xw to 12.
        switch (checkedId) {
            case R.id.main_tab_home: {
                LogUtils.d("首页");
                fragmentSelected(10);
            }
            break;
            case R.id.main_tab_zb: {
                LogUtils.d("在办");
                fragmentSelected(11);
            }
            ;
            break;
            case R.id.main_tab_yb: {
                LogUtils.d("已办");
                fragmentSelected(13);
            }
            break;
            case R.id.main_tab_xw: {
                LogUtils.d("二维码");
                fragmentSelected(12);
            }
            break;
            case R.id.main_tab_me: {
                LogUtils.d("我的");
                fragmentSelected(14);
            }
            break;
        }
    }

    @Override
    public void getAppInfos(List<AppInfoBean.Child> data) {

    }

    @Override
    public void getBannersSuccess(List<BannerBean.BodyBean> bodyBeans) {

    }

    @Override
    public void getAppListInfos(List<AppListBean.BodyBean> data) {

    }

    @Override
    public void getProgressHandle(ProgressHandleBean.Child data) {

    }

    @Override
    public void popWindow() {

    }

    @Override
    public void goToLogin() {
    }



    @Override
    public void unReadMsgCount(int value) {

    }

    @OnClick({R.id.iv_scan})
    public void onClickListener(View v) {
        // Configures the scanner with no beep, bar-code decoding off, full-screen scanning and the
        // primary colour for the react, frame and scan-line colours, then waits for the result
        // under REQUEST_CODE_SCAN.
        switch (v.getId()) {
            case R.id.iv_scan:
                Intent intent = new Intent(this, ScanActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(false);
                config.setDecodeBarCode(false);
                config.setReactColor(R.color.colorPrimary);
                config.setFrameLineColor(R.color.colorPrimary);
                config.setScanLineColor(R.color.colorPrimary);
                config.setFullScreenScan(true);
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The decoded text comes back under the codedContent extra.
                String content = data.getStringExtra("codedContent");
                // Routing order matters. Text containing flag=saic goes to CretZjActivity.
                // Otherwise, text starting with the base URL plus /wx/toWxAuth opens the real-name
                // page in WebActivity. Only the rest is URL-decoded and offered to ZsgsInterface.
                if (content.contains("flag=saic")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_data", content);
                    startIntent(CretZjActivity.class, bundle);
                } else if (content.startsWith(ApiUtils.getInstance().getBaseUrl() + "/wx/toWxAuth")) {// 实名认证
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_title", "实名认证");
                    bundle.putString("intent_url", content);
                    startIntent(WebActivity.class, bundle);
                } else {
                    try {
                        // UTF-8 decoding turns a%20b or a+b into "a b". A malformed escape, such
                        // as a trailing %, throws IllegalArgumentException and the raw text is
                        // shown instead.
                        content = URLDecoder.decode(content, "utf-8");
                        if (ZsgsInterface.getInstance(Config.AREA).isZsgsQrCodeContent(content)) {
                            ZsgsInterface.getInstance(Config.AREA).goQrCode(this, content);
                        } else {
                            showMsg("" + content);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // 不是URL编码的内容，原样显示
                        showMsg("" + content);
                    }
                }


                // content here is the decoded text when decoding succeeded, otherwise the raw
                // scanned text.
                LogUtils.e("result:----" + content);
                LogUtils.d("" + content);
            } else {
                Toast.makeText(this, "解析失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 检查App版本
     */
    private void checkUpData() {
        LogUtils.e("-VersionCode--" + ApkUtils.getVersionCode(this));
        // The request sends no parameters; the returned VersionBean alone decides whether to
        // prompt.
        HashMap<String, String> map = new HashMap<>(5);
        OkGoUtils.get(ApiUtils.getInstance().appUpdata(), this, map, null, new BaseJsonCallback<VersionBean>() {
            @Override
            public void onSuccess(Response<VersionBean> response) {
                LogUtils.e("onSuccess--------ApkUtils.compareVersion(bean.getVersionName(), ApkUtils.getVersionName(MainActivityEsp.this))----------" + ApkUtils.getVersionCode(MainActivityEsp.this));
                // Any exception while reading the body or building the dialog is caught and
                // dropped, so no prompt appears in that case.
                try {
                    final VersionBean bean = response.body();
                    if (bean != null) {
                        // Only a strictly higher server versionCode prompts: server 12 against
                        // installed 11 prompts, while 11 against 11 shows nothing.
                        if (bean.getVersionCode() > ApkUtils.getVersionCode(MainActivityEsp.this)) {
                            TiShiDialogManager tiShiDialogManager = new TiShiDialogManager(MainActivityEsp.this);
                            tiShiDialogManager.setCancelBtnTxt("下次再说");
                            tiShiDialogManager.setOkBtnTxt("确定");
                            tiShiDialogManager.setTitleTxt("版本升级提示");
                            // A forced update removes the cancel button, leaving OK, which starts
                            // the download.
                            isNeedUpData = bean.isIfNeed();
                            if (isNeedUpData) { // 强制更新
                                tiShiDialogManager.hideCancelBtn();
                            }
                            // The message lists the installed version name, the new version name
                            // and the server's notes on separate lines.
                            String str = "当前版本：" + ApkUtils.getVersionName(MainActivityEsp.this) +
                                    "\n发现新版本：" + bean.getVersionName() + "\n" + bean.getMsg();
                            tiShiDialogManager.setContextTxt(str);
                            tiShiDialogManager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
                                @Override
                                public void okClickListen() {
                                    // 下载
                                    downloadApk(bean.getDownLoadUrl());
                                }

                                @Override
                                public void cancelClickListen() {
                                }
                            });
                            tiShiDialogManager.show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after success or failure, so hideProgess runs in both cases.
                hideProgess();
                LogUtils.e("onFinish------------------");
            }
        });
    }

    private void downloadApk(String url) {
        // Nothing happens without network or with an empty URL. Otherwise the download starts with
        // this activity as the UpDataCallback, and the progress dialog opens.
        if (NetworkUtil.checkedNetWork(this)) {
            if (!StringUtils.isEmpty(url)) {
                OkGoUtils.downloadFile(this, url, this);
                notifyDownload();
            }
        }
    }

    // 下载进度
    private void notifyDownload() {
        // The dialog is built once and reused. Progress runs from 0 to 100 and the dialog cannot
        // be cancelled, so it stays until onSuccess or onError dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("下载中");
            progressDialog.setTitle("版本更新");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void downloadProgress(int progress) {
        // Expects progress on the 0 to 100 scale set in notifyDownload.
        progressDialog.setProgress(progress);
    }

    @Override
    public void onError() {
        ToastUtils.show(this, "下载失败");
        progressDialog.dismiss();
        // A failed forced update closes this screen; after a failed optional update the app keeps
        // running on the current version.
        if (isNeedUpData) { // 强制更新
            finish();
        }
    }

    @Override
    public void onSuccess(File file) {
        progressDialog.dismiss();
        installApk(file);
    }

    /**
     * 安装App
     */
    private void installApk(File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri contentUri = EspFileProvider.getUriForFile(getApplicationContext(),
                    "com.fentador.qcdzhapp.xz.fileprovider", file); // 通过FileProvider创建一个content类型的Uri
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void compulsoryCertification(boolean isCompulsory) {
        // Only a compulsory setting triggers the user-info request; otherwise nothing is fetched.
        if (isCompulsory) {     // 强制执行实名认证
            presenter.getUserInfo();
        }
    }

    @Override
    public void getUserInfoSucccess(UserInfoBean.BodyBean data) {
        // A null body, or a user whose isIsRealName is true, skips the check. Others go to
        // AuthUtils with the fields from data and the value 1000.
        if (data != null && !data.isIsRealName()) {
            LogUtils.e("EspMain_getUserInfoSucccess");
            AuthUtils.getInstance().startToRealCertifyCheck(this, false, true, data.getElepaper(), data.getElepapernumber(), data.getElename(), data.getTel(), 1000);
        }
    }
}
