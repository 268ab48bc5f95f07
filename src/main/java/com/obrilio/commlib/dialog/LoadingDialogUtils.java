package com.obrilio.commlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrilio.commlib.R;

/**
 * The one loading dialog of the app: a spinner with an optional message.
 */
public class LoadingDialogUtils {

    private static LoadingDialogUtils instance;

    private Dialog dialog;

    private LoadingDialogUtils() {
    }

    public static synchronized LoadingDialogUtils getInstance() {
        if (instance == null) {
            instance = new LoadingDialogUtils();
        }
        return instance;
    }

    /**
     * Shows the dialog over context, replacing one still open. An empty message shows the
     * spinner alone.
     */
    public void show(Context context, String msg) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comm_dialog_loading);
        dialog.setCancelable(false);
        TextView tvMsg = dialog.findViewById(R.id.comm_loading_msg);
        if (msg == null || msg.length() == 0) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
        dialog.show();
    }

    /**
     * Closes the dialog. If its screen is already destroyed, the window is gone with it and the
     * dialog is only dropped.
     */
    public void dismiss() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
