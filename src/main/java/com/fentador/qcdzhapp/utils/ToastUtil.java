/*
 * Lazily created singleton that shows short toasts through the application context. setmContext
 * must be called once before showMsg, which otherwise has no context to give Toast.makeText.
 */
package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 模块的提示，使用前先 setmContext
 */
public class ToastUtil {
    private static ToastUtil instance;
    private Context mContext;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void setmContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
