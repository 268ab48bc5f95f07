/*
 * Title-less dialog showing the spinner layout with the given message. Back and outside touches
 * cannot close it, so the caller must dismiss it.
 */
package com.fentador.qcdzhapp.weigt;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;

/**
 * 加载中弹框：转圈和提示文字，不可取消
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comm_dialog_loading);
        ((TextView) findViewById(R.id.comm_loading_msg)).setText(msg);
        setCancelable(false);
    }
}
