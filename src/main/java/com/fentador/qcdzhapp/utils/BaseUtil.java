/*
 * Singleton holding stateless helpers for status bar height, hiding the keyboard, password rule
 * checks and mobile number checks.
 */
package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 模块的常用方法
 */
public class BaseUtil {
    private static BaseUtil instance;

    private BaseUtil() {
    }

    public static synchronized BaseUtil getInstance() {
        if (instance == null) {
            instance = new BaseUtil();
        }
        return instance;
    }

    /**
     * 状态栏高度（px）
     */
    public int getStatusBarHeight(Context context) {
        // The lookup by name returns 0 when the platform has no such dimen, so the height falls
        // back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 收起软键盘
     */
    public void hideInput(Activity activity) {
        // Nothing is hidden when no view has focus, because the window token comes from the
        // focused view.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 密码是否符合规则（正则，来自配置 pwd_comp）；未配置规则时不限制
     */
    public boolean checkRule(String pwd, String rule) {
        if (TextUtils.isEmpty(rule)) {
            return true;
        }
        // matches requires the whole password to fit: rule [a-z]{6,} rejects abc and accepts
        // abcdef. An invalid regex throws PatternSyntaxException.
        return pwd.matches(rule);
    }

    /**
     * 是否为11位手机号
     */
    public boolean isPhone(String phone) {
        // Accepts exactly 11 digits beginning with 1; spaces or a +86 prefix make it fail.
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }
}
