/*
 * Hosts a food-safety web page whose script reaches the app through a TopFdomsObject bound as
 * "android". The page reports its title and the script methods for the add and process icons
 * through setWebTopTitle, and tapping those icons runs them through callJs. For type
 * INTENT_TYPE_TOPPRVS, the presenter decides whether the top bar shows. The WebViewClient notes a
 * load error and turns it into the error panel once the page finishes; retry clears the note and
 * reloads. Back steps through the web history before leaving.
 */
package com.obrilio.esp.topfdomsapp.webview;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrilio.commlib.ui.Html5Webview;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.topfdomsapp.callback.HtmlFoodCallBack;
import com.obrilio.esp.topfdomsapp.utils.TopFdomsUtils;

/**
 * 食安模块的网页页面
 */
public class TopFdomsWebActivity extends BaseEspAct implements TopFdomsWebActView, HtmlFoodCallBack {

    /**
     * 页面调用的 js 对象名
     */
    private static final String JS_NAME = "android";

    @BindView(R.id.webview)
    Html5Webview webview;
    @BindView(R.id.in_fdoms_top)
    RelativeLayout relativeLayoutTop;
    @BindView(R.id.iv_top_add_right)
    ImageView imageViewAdd;
    @BindView(R.id.iv_top_more_right)
    ImageView imageViewMore;
    @BindView(R.id.iv_top_home_right)
    ImageView imageViewHome;
    @BindView(R.id.ll_control_error)
    LinearLayout llvControlError;
    @BindView(R.id.online_error_btn_retry)
    RelativeLayout error;

    private TopFdomsWebActPresenter presenter;

    /**
     * url and type come from the launching intent in initView; when url is empty, initData loads
     * nothing and the WebView stays blank.
     */
    private String url = "";
    private int type = 0;
    /**
     * 加号、流程图标调用的页面方法
     */
    private String addMethod = "";
    private String processMethod = "";
    /**
     * onReceivedError sets this and only onPageFinished reads it, so it must be cleared before any
     * reload, or the earlier error would hide the new page.
     */
    private boolean isLoadError = false;

    @Override
    protected int setViewId() {
        return R.layout.esp_act_topfdoms_web;
    }

    @Override
    public void initView() {
        super.initView();
        setImmersionBar();
        url = getIntent().getStringExtra(TopFdomsUtils.INTENT_URL);
        type = getIntent().getIntExtra(TopFdomsUtils.INTENT_TYPE, 0);
        presenter = new TopFdomsWebActPresenter(this);

        webview.addJavascriptInterface(new TopFdomsObject(this, webview, this, this), JS_NAME);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLoadError) {
                    // One error anywhere during a load hides the WebView for that whole page, even
                    // though the page still reports finished.
                    webview.setVisibility(View.GONE);
                    llvControlError.setVisibility(View.VISIBLE);
                } else {
                    webview.setVisibility(View.VISIBLE);
                    llvControlError.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        if (type == TopFdomsUtils.INTENT_TYPE_TOPPRVS) {
            // For this type only, the top bar's visibility is left to the presenter; other types
            // keep the layout's default.
            presenter.checkIsShowHead("");
        }
        if (!StringUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void checkIsShowHead(boolean isShow) {
        relativeLayoutTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWebTopTitle(String title, boolean outeropen, String addmethod, String processmethod) {
        setTopTitle(title);
        addMethod = addmethod;
        processMethod = processmethod;
        // outeropen shows the home icon. The add and more icons appear only when the page named a
        // method for them, so a tap never runs an empty method name.
        imageViewHome.setVisibility(outeropen ? View.VISIBLE : View.GONE);
        imageViewAdd.setVisibility(StringUtils.isEmpty(addmethod) ? View.GONE : View.VISIBLE);
        imageViewMore.setVisibility(StringUtils.isEmpty(processmethod) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void exitAndLogin() {
        goToLogin();
    }

    @OnClick({R.id.iv_top_add_right, R.id.iv_top_more_right, R.id.iv_top_home_right})
    public void onRightClickListener(View v) {
        if (v.getId() == R.id.iv_top_home_right) {
            TopFdomsUtils.goToAppHome(this);
        } else if (v.getId() == R.id.iv_top_add_right) {
            callJs(addMethod);
        } else if (v.getId() == R.id.iv_top_more_right) {
            callJs(processMethod);
        }
    }

    @OnClick(R.id.online_error_btn_retry)
    public void onClickListener(View v) {
        isLoadError = false;
        // Reloading after the flag is cleared lets onPageFinished show the WebView again if this
        // load succeeds.
        webview.reload();
    }

    private void callJs(String method) {
        if (!StringUtils.isEmpty(method)) {
            // Runs the page function with no arguments, inserting the name as given; for example,
            // method "addItem" loads javascript:addItem().
            webview.loadUrl("javascript:" + method + "()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down with history to go back to is taken here; otherwise the activity
        // handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
