/*
 * Loads the "url" extra in the parent's web screen, adding the stored token only when withToken
 * finds the address on the configured server.
 */
package com.fentador.qcdzhapp.web.view;

import android.content.Intent;

/**
 * v4 授权（二维码含 authVersion=2）：打开二维码中的授权页；在模块服务上时带上 token
 */
public class AuthWebV4Activity extends WebViewActivity {

    @Override
    protected String getLoadUrl(Intent intent) {
        return withToken(intent.getStringExtra("url"));
    }
}
