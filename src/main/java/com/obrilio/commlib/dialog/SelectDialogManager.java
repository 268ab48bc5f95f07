package com.obrilio.commlib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list to pick one entry from; each entry shows as its toString(). Picking closes the list and
 * hands the entry to the listener.
 */
public class SelectDialogManager<T> {

    public interface SelectDialogDao<T> {
        void dialogSelectListen(int position, T data);
    }

    private final Context context;
    private final int checkedItem;
    private final SelectDialogDao<T> dao;
    private final List<T> datas;
    private String dialogTitle;

    /**
     * @param checkedItem the entry marked at first, or -1 for none
     */
    public SelectDialogManager(Context context, int checkedItem, SelectDialogDao<T> dao, List<T> datas) {
        this.context = context;
        this.checkedItem = checkedItem;
        this.dao = dao;
        this.datas = datas;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void show() {
        String[] items = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            items[i] = String.valueOf(datas.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dao.dialogSelectListen(which, datas.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
