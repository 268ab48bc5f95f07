/*
 * Routes the scanned text in the "content" extra. loadPage checks for a signing code; if it finds
 * one it skips the WebView and starts HandWriteSignActivity, and otherwise the parent loads
 * whatever getLoadUrl builds. startSign fills the signing screen's extras from the code's query
 * parameters, the stored server address and the saved user. When signing ends, onActivityResult
 * shows the returned message and closes this screen.
 */
package com.fentador.qcdzhapp.web.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.bean.UserBean;
import com.fentador.qcdzhapp.newsign.hand.HandWriteSignActivity;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;

import java.util.Map;

/**
 * 扫码内容（extra "content"）的模块页面：
 * 含 sendMsgId 与 signWay 的签名码打开手写签名页；链接直接打开（在模块服务上时带 token）；
 * 其他内容交给模块的扫码页（getUrl("qrCode")，参数 content、token）。
 */
public class UpLoadWebView extends WebViewActivity {
    @Override
    protected void loadPage() {
        String content = getIntent().getStringExtra("content");
        // Both names must appear; a code containing only one of them goes to the web page instead.
        if (content.contains("sendMsgId") && content.contains("signWay")) {
            startSign(content);
        } else {
            super.loadPage();
        }
    }

    @Override
    protected String getLoadUrl(Intent intent) {
        String content = intent.getStringExtra("content");
        // Anything starting with "http", so also "https", is treated as a link and opened as it
        // is, with the token added only for the configured server.
        if (content.startsWith("http")) {
            return withToken(content);
        }
        // Any other text becomes a query parameter of the module's scan page, which
        // appendQueryParameter encodes; for example, content "ABC 1" gives
        // ...?content=ABC%201&token=....
        return Uri.parse(AppUtils.getInstance().getUrl("qrCode")).buildUpon()
                .appendQueryParameter("content", content)
                .appendQueryParameter("token", SystemUtil.getSharedString("token"))
                .build().toString();
    }

    /**
     * 手写签名：签名码中的参数加上当前用户的信息
     */
    private void startSign(String content) {
        // A bare code such as "a=1&b=2" gets a leading "?" so that parseUrl reads it as a query
        // string.
        Map<String, String> params = AppUtils.getInstance().parseUrl(content.contains("?") ? content : "?" + content);
        // If the joined address ends in "/", exactly one trailing slash is removed before it is
        // passed as "server".
        String server = SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME;
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        Intent intent = new Intent(this, HandWriteSignActivity.class);
        intent.putExtra("sendMsgId", params.get("sendMsgId"));
        intent.putExtra("server", server);
        intent.putExtra("randomCode", params.get("randomCode"));
        intent.putExtra("busId", params.get("busId"));
        intent.putExtra("signPersonId", params.get("signPersonId"));
        intent.putExtra("pdfId", params.get("pdfId"));
        intent.putExtra("encrTranFlag", params.get("encrTranFlag"));
        // When no user is saved the stored string is "", which Gson turns into null, so the four
        // user extras are left out.
        UserBean.EntUserBean user = new Gson().fromJson(SystemUtil.getSharedString("user"), UserBean.EntUserBean.class);
        if (user != null) {
            intent.putExtra("phone", user.getTel());
            intent.putExtra("name", user.getElename());
            intent.putExtra("cerNo", user.getElepapernumber());
            intent.putExtra("cerType", user.getElepaper());
        }
        intent.putExtra("encryptedPhone", SystemUtil.getSharedString("encryptedPhone"));
        intent.putExtra("encryptedCerNo", SystemUtil.getSharedString("encryptedCerno"));
        startActivityForResult(intent, Constant.HAND_SIGN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.HAND_SIGN_CODE) {
            String msg = data == null ? null : data.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().showMsg(msg);
            }
            // Closes on any result for the signing request, a cancel included, since this screen
            // shows no page of its own in that case.
            finish();
        }
    }
}
