/*
 * Shows a web page with a script bridge (HtmlObject bound as "android") and decides how leaving
 * and detail taps are handled. Back, from the key or either top-bar control, first walks the web
 * history. With no history left, exitPage either finishes, or on the real-name page with an id,
 * asks the presenter; checkIsRealName then sets RESULT_OK when the user is real-named and finishes
 * either way. Links that the ApiUtils interceptor claims are downloaded and opened in
 * TbsWebActivity. The page can set the title and a right-hand button bound to a script method.
 */
package com.obrilio.esp.web;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrilio.commlib.ui.Html5Webview;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.callback.HtmlCallBack;
import com.obrilio.esp.callback.UpDataCallback;
import com.obrilio.esp.config.Config;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;
import com.obrilio.esp.utils.UrlParseUtils;
import com.fentador.qcdzhapp.utils.ZsgsInterface;

import java.io.File;
import java.util.Map;

/**
 * 网页页面。intent_url 为地址，intent_title 为标题（没有时由页面通过 HtmlObject 设置），
 * intent_type 1 为我的在办，2 为我的已办。
 */
public class WebActivity extends BaseEspAct implements WebActView, HtmlCallBack {

    /**
     * Only type 2 is tested; every other value, 1 included, opens the in-progress detail in
     * goEntDetail.
     */
    private static final int INTENT_TYPE_END_PROCESS = 2;//已办

    /**
     * 实名认证页面的地址标识
     */
    private static final String REAL_NAME_URL = "wx/toWxAuth";

    /**
     * 页面调用的 js 对象名
     */
    private static final String JS_NAME = "android";

    private Html5Webview webView;
    private WebActPresenter presenter;

    private String url = "";
    /**
     * A title from the intent takes priority: setWebTopTitle applies the page's title only while
     * this stays empty.
     */
    private String title = "";
    private int type = 0;
    /**
     * 右上角按钮调用的页面方法
     */
    private String rightJsMethod = "";

    @Override
    protected int setViewId() {
        return R.layout.esp_act_web;
    }

    @Override
    public void initView() {
        super.initView();
        setImmersionBar();
        url = getIntent().getStringExtra("intent_url");
        title = getIntent().getStringExtra("intent_title");
        type = getIntent().getIntExtra("intent_type", 0);
        if (!StringUtils.isEmpty(title)) {
            setTopTitle(title);
        }
        presenter = new WebActPresenter(this);

        // 返回先回退网页
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
        // The back icon and its text share one listener, so both behave the same as the back key.
        findViewById(R.id.comm_top_back).setOnClickListener(back);
        findViewById(R.id.comm_top_back_txt).setOnClickListener(back);

        webView = findViewById(R.id.webview);
        webView.addJavascriptInterface(new HtmlObject(this, webView, this, this), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 下载文件的链接，下载后预览
                if (ApiUtils.getInstance().isHttpInterceptor(url)) {
                    downloadFile(url);
                    // Returning true stops the WebView from loading the link itself; returning
                    // false lets it load as usual.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 下载文件，完成后打开预览
     */
    private void downloadFile(String fileUrl) {
        showProgess();
        // The progress callback is left empty, so only the progress dialog shows while the file
        // downloads.
        OkGoUtils.downloadFile(this, fileUrl, new UpDataCallback() {
            @Override
            public void onSuccess(File file) {
                hideProgess();
                Intent intent = new Intent(WebActivity.this, TbsWebActivity.class);
                intent.putExtra("intent_data", file.getAbsolutePath());
                startActivity(intent);
            }

            @Override
            public void onError() {
                hideProgess();
                showMsg("文件下载失败，请稍后再试");
            }

            @Override
            public void downloadProgress(int currentLength) {

            }
        });
    }

    @Override
    public void onTopRightTxtClick() {
        super.onTopRightTxtClick();
        if (!StringUtils.isEmpty(rightJsMethod)) {
            webView.loadUrl("javascript:" + rightJsMethod + "()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is always consumed here, so leaving goes through goBack and exitPage
        // rather than the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 离开页面。实名认证页面先查询是否已实名
     */
    private void exitPage() {
        if (url != null && url.contains(REAL_NAME_URL)) {
            // The id is read from the address's parameters; when it is missing or empty, the page
            // finishes without a check.
            Map<String, String> params = UrlParseUtils.paseUrl(url);
            String idNumber = params.get("id");
            if (!StringUtils.isEmpty(idNumber)) {
                presenter.checkIsRealName(idNumber);
                // Returning here keeps the activity open until checkIsRealName finishes it.
                return;
            }
        }
        finish();
    }

    @Override
    public void checkIsRealName(boolean isRealName) {
        if (isRealName) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitPage();
        }
    }

    @Override
    public void setWebTopTitle(String title, String rightBtnName, String rightJsMethod) {
        if (StringUtils.isEmpty(this.title)) {
            setTopTitle(title);
        }
        this.rightJsMethod = rightJsMethod;
        // An empty button name leaves the right text as it was, but rightJsMethod is replaced
        // either way.
        if (!StringUtils.isEmpty(rightBtnName)) {
            setTopRightTxt(rightBtnName);
        }
    }

    @Override
    public void exitAndLogin() {
        goToLogin();
    }

    /**
     * 去业务详情页面
     */
    @Override
    public void goEntDetail(String busiId, String busiType, String entType, String status, String isApprove) {
        // busiId and busiType pick the record; entType, status and isApprove are accepted but not
        // used here.
        if (type == INTENT_TYPE_END_PROCESS) {
            ZsgsInterface.getInstance(Config.AREA).startToAlreadyCompanyInfo(this, busiType, busiId);
        } else {
            ZsgsInterface.getInstance(Config.AREA).startToCompanyInfo(this, busiType, busiId);
        }
    }
}
