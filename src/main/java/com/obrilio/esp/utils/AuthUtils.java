/*
 * Chooses a real-name verification screen and launches it for a result. startToRealCertifyCheck
 * collects the method labels to offer and passes them, with the caller's identity data, to
 * goToCertActivity. One label opens its screen straight away; any other count shows a dialog that
 * cannot be dismissed, then a picker whose choice opens the screen. On both paths the bank label
 * opens BankCertActivity and the XJCA label opens either a web page or CretXjActivity. Any other
 * label opens CretZjActivity. The screen is started with startActivityForResult and the caller's
 * requestCode.
 */
package com.obrilio.esp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.cret.view.CretXjActivity;
import com.obrilio.esp.cret.view.CretZjActivity;
import com.obrilio.esp.myenum.CertStatus;
import com.obrilio.esp.web.WebActivity;
import com.fentador.qcdzhapp.certification.bank.BankCertActivity;
import com.fentador.qcdzhapp.config.GsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：实名认证效验
 */
public class AuthUtils {
    /**
     * These labels are both shown in the picker and compared with equals to choose the screen, so
     * changing a text changes both.
     */
    private final static String AUTH_TYPE_SILENT = "总局政务认证";
    private final static String AUTH_TYPE_XJCA = "新疆CA认证";
    private final static String AUTH_TYPE_BANK = "银行卡认证";
    private final static String AUTH_CODE_SILENT = "2";
    private final static String AUTH_CODE_XJCA = "1";
    private final static String AUTH_CODE_BANK = "3";

    private static AuthUtils util;

    private AuthUtils() {
    }

    /**
     * Synchronized lazy singleton. It keeps no per-call state, and every input arrives as a
     * parameter.
     */
    public static synchronized AuthUtils getInstance() {
        if (util == null) {
            util = new AuthUtils();
        }
        return util;
    }

    /**
     * Description：实名认证效验
     */
    public void startToRealCertifyCheck(final Activity context, final boolean isEnforeCreate, final boolean isQiangzi,
                                        final String signCerType, final String signCerNo, final String signName, final String phone, final int requestCode) {
        // List order is the order the picker shows, and the picked index is read back from this
        // same list.
        List<String> auths = new ArrayList<>();
        auths.add(AUTH_TYPE_SILENT);
        if (auths.size() == 0) {
            if ("001".equals(GsConfig.AREA)) {
                auths.add(AUTH_TYPE_SILENT);
                if (!StringUtils.isEmpty(signCerType) &&
                        signCerType.equals(CertStatus.CHINA_RESIDENT_IDENTITY_CARD.getStatus())) {
                    auths.add(AUTH_TYPE_BANK);
                    auths.add(AUTH_TYPE_XJCA);
                }
            } else {
                ToastUtils.show(context, "获取当前地区认证方式失败");
                return;
            }
        }
        goToCertActivity("", "", auths, context, isEnforeCreate, isQiangzi, signName, signCerType, signCerNo, phone, requestCode);

    }

    private void goToCertActivity(String area, String certType, List<String> list,
                                  final Activity context, final boolean isEnforeCreate, final boolean isQiangzi,
                                  final String signName, final String signCerType, final String signCerNo, final String phone, final int requestCode) {
        // Exactly one label skips the dialog; zero or several labels go to otherGoToCertAct.
        if (list.size() == 1) {
            Intent intent;
            final String data = list.get(0);
            if (AUTH_TYPE_BANK.equals(data)) {
                intent = new Intent(context, BankCertActivity.class);
            } else if (AUTH_TYPE_XJCA.equals(data)) {
                // With isEnforeCreate the check runs as a web page whose URL comes from
                // getXjCertUrl, with a new UUID as the order id. signCerNo is trimmed here, so it
                // must not be null on this path.
                if (isEnforeCreate) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("intent_title", "实名认证");
                    intent.putExtra("intent_url", ApiUtils.getInstance().getXjCertUrl(UuidUtils.getUuId(), signCerNo.trim()));
                } else {
                    intent = new Intent(context, CretXjActivity.class);
                    // INTENT_TYPE carries the isQiangzi flag. INTENT_DATA is added only when
                    // signName is non-empty and holds the string from getCretStr.
                    intent.putExtra(EspConstants.INTENT_TYPE, isQiangzi);
                    if (!StringUtils.isEmpty(signName)) {
                        intent.putExtra(EspConstants.INTENT_DATA, getCretStr(signName, signCerType, signCerNo, phone));
                    }
                }
            } else {
                intent = new Intent(context, CretZjActivity.class);
                intent.putExtra(EspConstants.INTENT_TYPE, isQiangzi);
                if (!StringUtils.isEmpty(signName)) {
                    intent.putExtra(EspConstants.INTENT_DATA, getCretStr(signName, signCerType, signCerNo, phone));
                }
            }
            // These three extras are added for every target screen, including null values when the
            // caller passes none.
            intent.putExtra("userName", signName);
            intent.putExtra("idCardNumber", signCerNo);
            intent.putExtra("phone", phone);
            // The result comes back to this Activity's onActivityResult under requestCode.
            context.startActivityForResult(intent, requestCode);
        }else {
            //验证方式多种
            otherGoToCertAct(list, context, isEnforeCreate, isQiangzi, signName, signCerType, signCerNo, phone, requestCode);
        }
    }
    private void otherGoToCertAct(List<String> list, final Activity context, final boolean isEnforeCreate, final boolean isQiangzi,
                                  final String signName, final String signCerType, final String signCerNo, final String phone, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("提示");
        builder.setMessage("进行下一步操作需进行实名认证");
        // With the dialog not cancelable, the only way out is the button, which always leads to
        // the picker.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                //拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the picker opens, so the two are never shown
                // together.
                dialog.cancel();
                OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        Intent intent;
                        // options1 is the picked row. It indexes list because setPicker below
                        // receives the same list.
                        final String data = list.get(options1);
                        // Same label-to-screen mapping as in goToCertActivity; a change to one
                        // must be made in the other.
                        if (AUTH_TYPE_BANK.equals(data)) {
                            intent = new Intent(context, BankCertActivity.class);
                        } else if (AUTH_TYPE_XJCA.equals(data)) {
                            if (isEnforeCreate) {
                                intent = new Intent(context, WebActivity.class);
                                intent.putExtra("intent_title", "实名认证");
                                intent.putExtra("intent_url", ApiUtils.getInstance().getXjCertUrl(UuidUtils.getUuId(), signCerNo.trim()));
                            } else {
                                intent = new Intent(context, CretXjActivity.class);
                                intent.putExtra(EspConstants.INTENT_TYPE, isQiangzi);
                                if (!StringUtils.isEmpty(signName)) {
                                    intent.putExtra(EspConstants.INTENT_DATA, getCretStr(signName, signCerType, signCerNo, phone));
                                }
                            }
                        } else {
                            intent = new Intent(context, CretZjActivity.class);
                            intent.putExtra(EspConstants.INTENT_TYPE, isQiangzi);
                            if (!StringUtils.isEmpty(signName)) {
                                intent.putExtra(EspConstants.INTENT_DATA, getCretStr(signName, signCerType, signCerNo, phone));
                            }
                        }
                        intent.putExtra("userName", signName);
                        intent.putExtra("idCardNumber", signCerNo);
                        intent.putExtra("phone", phone);
                        context.startActivityForResult(intent, requestCode);
                    }
                })
                        .build();
                pvOptions.setPicker(list);
                pvOptions.show();
            }
        });
        builder.create().show();
    }


    private String getCretStr(String signName, String signCerType, String signCerNo, String phone) {
        // Joins the fields as key=value pairs exactly as given. For example, name A, type T,
        // number N and phone P give "elename=A&paper=T&paperNumber=N&phone=P", followed by five
        // keys with empty values.
        return "elename=" + signName + "&paper=" + signCerType + "&paperNumber=" + signCerNo + "&phone=" + phone
                + "&startTime=&endTime=&validEndTime=&randomId=&userId=";
    }

}
