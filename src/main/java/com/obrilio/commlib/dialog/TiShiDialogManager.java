/*
 * Collects the title, message, button labels, message alignment and listener through setters, then
 * builds a new untitled Dialog from the comm_dialog_tishi layout on each show() call. Setters only
 * change fields, so they must be called before show() to affect that dialog, and later changes
 * apply to the next show(). Both buttons dismiss the dialog first and then call the listener, if
 * one is set.
 */
package com.obrilio.commlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrilio.commlib.R;

/**
 * A prompt ("提示") with a message and an OK and a cancel button. Either button closes it and
 * tells the listener.
 */
public class TiShiDialogManager {

    public interface TiShiDialogListen {
        void okClickListen();

        void cancelClickListen();
    }

    private final Context context;
    /**
     * Defaults used when the matching setter is never called; the message starts empty, so the
     * content view shows no text.
     */
    private String titleTxt = "提示";
    private String contextTxt = "";
    private String okBtnTxt = "确定";
    private String cancelBtnTxt = "取消";
    private boolean showCancelBtn = true;
    private int contentTxtGravity = Gravity.CENTER;
    /**
     * May stay null, in which case either button only dismisses the dialog.
     */
    private TiShiDialogListen listen;

    public TiShiDialogManager(Context context) {
        this.context = context;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public void setContextTxt(String contextTxt) {
        this.contextTxt = contextTxt;
    }

    public void setOkBtnTxt(String okBtnTxt) {
        this.okBtnTxt = okBtnTxt;
    }

    public void setCancelBtnTxt(String cancelBtnTxt) {
        this.cancelBtnTxt = cancelBtnTxt;
    }

    /**
     * Hides both the cancel button and the divider view next to it; nothing on this class sets the
     * flag back to true.
     */
    public void hideCancelBtn() {
        this.showCancelBtn = false;
    }

    /**
     * Takes a Gravity flag such as Gravity.START; the default centres the message.
     */
    public void setContentTxtGravity(int gravity) {
        this.contentTxtGravity = gravity;
    }

    public void setTiShiDialogListen(TiShiDialogListen listen) {
        this.listen = listen;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        // Removes the platform title bar, so the title text appears only in the layout's own title
        // view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comm_dialog_tishi);
        // Only the buttons close it, so the listener always hears the choice.
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.comm_dialog_title);
        TextView tvContent = dialog.findViewById(R.id.comm_dialog_content);
        TextView tvOk = dialog.findViewById(R.id.comm_dialog_ok);
        TextView tvCancel = dialog.findViewById(R.id.comm_dialog_cancel);
        View line = dialog.findViewById(R.id.comm_dialog_btn_line);

        tvTitle.setText(titleTxt);
        tvContent.setText(contextTxt);
        tvContent.setGravity(contentTxtGravity);
        tvOk.setText(okBtnTxt);
        tvCancel.setText(cancelBtnTxt);
        // The divider view is hidden along with the cancel button, so no line remains beside the
        // OK button when it is shown alone.
        if (!showCancelBtn) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that opens another dialog does
                // not find this one still on screen.
                dialog.dismiss();
                if (listen != null) {
                    listen.okClickListen();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listen != null) {
                    listen.cancelClickListen();
                }
            }
        });
        dialog.show();
    }
}
