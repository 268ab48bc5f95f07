/*
 * Base WebView screen. initView turns on JavaScript and DOM storage, copies each page title into
 * the top bar and calls loadPage, which loads the address that getLoadUrl returns. Subclasses
 * change what is opened by overriding getLoadUrl or loadPage, and withToken lets them add the
 * token only to pages on the stored server. Back first walks the WebView's history and closes the
 * screen only when there is none left.
 */
package com.fentador.qcdzhapp.web.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;

/**
 * 模块的业务网页（导办、已办）：打开 extra "url"，带上 busiType、busiId、tag（有值时）和模块的 token
 */
public class WebViewActivity extends BaseActivity {
    protected WebView webView;
    private TextView tvTitle;

    @Override
    protected int setViewId() {
        return R.layout.zsgs_activity_web;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.zsgs_web_view);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        loadPage();
    }

    protected void loadPage() {
        webView.loadUrl(getLoadUrl(getIntent()));
    }

    protected String getLoadUrl(Intent intent) {
        Uri.Builder builder = Uri.parse(intent.getStringExtra("url")).buildUpon();
        appendParam(builder, "busiType", intent.getStringExtra("busiType"));
        appendParam(builder, "busiId", intent.getStringExtra("busiId"));
        appendParam(builder, "tag", intent.getStringExtra("tag"));
        appendParam(builder, "token", SystemUtil.getSharedString("token"));
        return builder.build().toString();
    }

    /**
     * 模块服务上的页面带上 token（不把 token 发给其他地址）
     */
    protected String withToken(String url) {
        String serverUrl = SystemUtil.getSharedString("serverUrl");
        if (TextUtils.isEmpty(serverUrl) || !url.startsWith(serverUrl)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendParam(builder, "token", SystemUtil.getSharedString("token"));
        return builder.build().toString();
    }

    private void appendParam(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown so that its resources are
        // released with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
