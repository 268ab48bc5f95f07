/*
 * Collects five server settings in a dialog that is built again on every show. show copies the
 * values given to setDialogContant into the fields once, so that call must come first; the
 * listener, by contrast, is read only at click time. OK passes each field trimmed, in the
 * listener's order, and Cancel calls the other method; both dismiss first, and nothing is sent
 * when no listener is set. When the dialog is cancelable, closing it by Back or an outside touch
 * calls neither method.
 */
package com.obrilio.commlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilio.commlib.R;

/**
 * Lets the user edit the server addresses: the app server, the business-registration server and
 * its project name, and the two food-safety servers.
 */
public class IpSetDialogManager {

    public interface EditDialogListen {
        void okEditClickListen(String baseUrl, String qcdzhUrl, String newProjectName, String syBaseUrl, String syHcBaseUrl);

        void cancleEditClickListen();
    }

    /**
     * Used to build each dialog, so it must be able to host a window, such as an Activity.
     */
    private final Context context;
    private final boolean cancelable;
    /**
     * Start values for the five fields; they stay null until setDialogContant, and setText(null)
     * shows an empty field.
     */
    private String appServer;
    private String qcdzhUrl;
    private String projectName;
    private String syServer;
    private String syHcServer;
    private EditDialogListen listen;

    /**
     * @param cancelable whether Back or a touch outside may close the dialog
     */
    public IpSetDialogManager(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    /**
     * The values the fields start with.
     */
    public void setDialogContant(String appServer, String qcdzhUrl, String projectName, String syServer, String syHcServer) {
        this.appServer = appServer;
        this.qcdzhUrl = qcdzhUrl;
        this.projectName = projectName;
        this.syServer = syServer;
        this.syHcServer = syHcServer;
    }

    public void setEditDialogListen(EditDialogListen listen) {
        this.listen = listen;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comm_dialog_ip_set);
        // When false, Back and outside touches leave the dialog open, so only OK or Cancel can
        // close it.
        dialog.setCancelable(cancelable);

        final EditText etAppServer = dialog.findViewById(R.id.comm_ip_app_server);
        final EditText etQcdzhUrl = dialog.findViewById(R.id.comm_ip_qcdzh_url);
        final EditText etProjectName = dialog.findViewById(R.id.comm_ip_project_name);
        final EditText etSyServer = dialog.findViewById(R.id.comm_ip_sy_server);
        final EditText etSyHcServer = dialog.findViewById(R.id.comm_ip_sy_hc_server);
        TextView tvOk = dialog.findViewById(R.id.comm_dialog_ok);
        TextView tvCancel = dialog.findViewById(R.id.comm_dialog_cancel);

        etAppServer.setText(appServer);
        etQcdzhUrl.setText(qcdzhUrl);
        etProjectName.setText(projectName);
        etSyServer.setText(syServer);
        etSyHcServer.setText(syHcServer);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the listener runs with this dialog already
                // closed.
                dialog.dismiss();
                if (listen != null) {
                    // Values are trimmed but not checked, so an empty field arrives as "".
                    listen.okEditClickListen(etAppServer.getText().toString().trim(),
                            etQcdzhUrl.getText().toString().trim(),
                            etProjectName.getText().toString().trim(),
                            etSyServer.getText().toString().trim(),
                            etSyHcServer.getText().toString().trim());
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listen != null) {
                    listen.cancleEditClickListen();
                }
            }
        });
        dialog.show();
    }
}
