/*
 * Routes a home-screen item, identified by its application code, to the screen that handles it,
 * and holds small helpers for display units, progress-state mapping and masking of phone and ID
 * numbers. The code's prefix picks a platform through getPlatform. homeItemIssueDistribution then
 * sends company codes to goTopGsMothed, first caching agent enterprises through loadGsAgentEnts
 * when a registration number is given. It sends market codes to goTopFdoms, and anything else to
 * the more-apps screen or a toast. goTopFdoms builds a ParameterBean from the logged-in user and
 * then either lets the user pick an enterprise (loadAgentEnts), fetches a jump path from the
 * server, or opens the page directly. Requests go through OkGoUtils.get and finish in callbacks,
 * so these methods return before any page opens.
 */
package com.obrilio.esp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.obrilio.commlib.bean.AgentEntDataBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.dialog.SelectDialogManager;
import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.DateUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.SyHcBean;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.config.Config;
import com.obrilio.esp.myapp.view.MoreAppActivity;
import com.obrilio.esp.topfdomsapp.bean.ParameterBean;
import com.obrilio.esp.topfdomsapp.utils.AesFoodEncrypt;
import com.obrilio.esp.topfdomsapp.utils.TopFdomsUtils;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.ZsgsInterface;

import java.util.HashMap;
import java.util.Map;

public class EspUtils {

    /**
     * Market codes that getPlatform accepts under the 11 prefix; an 11-prefixed code not matched
     * here maps to 0. Lookup goes through checkExist, so entries are compared by suffix, not by
     * equality.
     */
    private static String[] syOpeenArr = {"11261001", "11261002", "11262201", "11262202", "11801001", "11801101", "11802001", "11803001",
            "11804001", "11261003", "11261004", "11261005", "11262203", "11262204", "11262205", "11211001", "11211002", "11211003", "11211004", "11211005", "11701001", "11701002",
            "11701003", "11701004", "11701005", "11704001", "11704002", "11704003", "11704004", "11704005"};
    //已开放跳转的业务
    private static String[] syHcOpeenArr = {"11261001", "11261002", "11261003"};

    /**
     * Reports whether any entry of dataArr ends with item, stopping at the first hit. Because the
     * test is endsWith, an exact entry matches, and so does any shorter item that is the tail of
     * an entry: "1001" matches "11261001". An empty array gives false.
     */
    private static boolean checkExist(String[] dataArr, String item) {
        boolean isExist = false;
        for (String data : dataArr) {
            if (data.endsWith(item)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * 公司类数据 03、02、01开头
     */
    public static final int PLATFORM_GS = 3;

    /**
     * Platform value for codes starting with 10.
     */
    public static final int PLATFORM_ZJ = 10;
    //市场仪表的数据
    public static final int PLATFORM_SY = 11;

    /**
     * Platform value for codes starting with 12.
     */
    public static final int PLATFORM_TZ = 12;

    /**
     * Maps an application code to a platform by its first two characters. 01, 02 or 03 give
     * PLATFORM_GS, 10 gives PLATFORM_ZJ and 12 gives PLATFORM_TZ. 11 gives PLATFORM_SY only when
     * checkExist finds the code in syOpeenArr. Null, empty or any other prefix gives 0. Example:
     * "11261001" is listed and yields 11, while "11269999" yields 0.
     */
    public static int getPlatform(String applicationCode) {
        if (StringUtils.isEmpty(applicationCode)) {
            return 0;
        }
        if (applicationCode.startsWith("03")
                || applicationCode.startsWith("02")
                || applicationCode.startsWith("01")
        ) {
            return PLATFORM_GS;
        } else if (applicationCode.startsWith("10")) {
            return PLATFORM_ZJ;
        } else if (applicationCode.startsWith("11")) {
            if (checkExist(syOpeenArr, applicationCode)) {
                return PLATFORM_SY;
            } else {
                return 0;
            }
        } else if (applicationCode.startsWith("12")) {
            return PLATFORM_TZ;
        } else {
            return 0;
        }
    }

    /**
     * Same prefix mapping as getPlatform, except that 11-prefixed codes are matched by the
     * families 1126, 1180, 1121 and 1170 rather than by the listed codes. So "11269999" yields
     * PLATFORM_SY here but 0 from getPlatform. Any other 11 prefix, such as "1190", falls through
     * and gives 0, because the 12 test cannot match it.
     */
    public static int getMoreFilter(String applicationCode) {
        if (StringUtils.isEmpty(applicationCode)) {
            return 0;
        }
        if (applicationCode.startsWith("03")
                || applicationCode.startsWith("02")
                || applicationCode.startsWith("01")
        ) {
            return PLATFORM_GS;
        } else if (applicationCode.startsWith("10")) {
            return PLATFORM_ZJ;
        } else if (applicationCode.startsWith("1126")
                || applicationCode.startsWith("1180")
                || applicationCode.startsWith("1121")
                || applicationCode.startsWith("1170")
                ) {
            return PLATFORM_SY;
        } else if (applicationCode.startsWith("12")) {
            return PLATFORM_TZ;
        } else {
            return 0;
        }
    }

    /**
     * Returns the same result as getMoreFilter for every input; only the order of the four
     * 11-family tests differs.
     */
    public static int getMoreChildFilter(String applicationCode) {
        if (StringUtils.isEmpty(applicationCode)) {
            return 0;
        }
        if (applicationCode.startsWith("03")
                || applicationCode.startsWith("02")
                || applicationCode.startsWith("01")
        ) {
            return PLATFORM_GS;
        } else if (applicationCode.startsWith("10")) {
            return PLATFORM_ZJ;
        } else if (applicationCode.startsWith("1126")
                || applicationCode.startsWith("1121")
                || applicationCode.startsWith("1170")
                || applicationCode.startsWith("1180")
                ) {
            return PLATFORM_SY;
        } else if (applicationCode.startsWith("12")) {
            return PLATFORM_TZ;
        } else {
            return 0;
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds positive
     * results to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, rounding the same way: 28 px at density 2.75 gives about 10.18 + 0.5,
     * truncated to 10.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 事项分流功能
     *
     * @param context
     * @param applicationCode
     * @param code
     * @param entRegNo
     * @param enterpriseStage
     * @param appType         -1 更多应用
     */
    public static void homeItemIssueDistribution(Activity context, String applicationCode, String code, String entRegNo,
                                                 int enterpriseStage, String appType, String verifyStatus, boolean isCret) {
        // Passes an empty noJumpCode, so market codes never take the server jump-path route
        // through this overload.
        homeItemIssueDistribution(context, applicationCode, code, entRegNo, enterpriseStage, appType, verifyStatus, isCret, "");
    }

    /**
     * 事项分流功能
     *
     * @param context
     * @param applicationCode
     * @param code
     * @param entRegNo
     * @param enterpriseStage
     * @param appType
     * @param verifyStatus
     * @param isCret
     * @param noJumpCode
     */
    public static void homeItemIssueDistribution(Activity context, String applicationCode, String code, String entRegNo,
                                                 int enterpriseStage, String appType, String verifyStatus, boolean isCret, String noJumpCode) {
        LogUtils.e("applicationCode:" + applicationCode);
        // Company codes cache the agent enterprises for the company module when a registration
        // number is given, then open the module. The cache request runs asynchronously and is not
        // awaited before goTopGsMothed runs.
        if (EspUtils.getPlatform(applicationCode) == EspUtils.PLATFORM_GS) {
            //存一份到公司类

            if (!TextUtils.isEmpty(entRegNo)) {
                loadGsAgentEnts(entRegNo, applicationCode);
            }
            goTopGsMothed(context, applicationCode, code, enterpriseStage, verifyStatus, isCret);

        } else if (EspUtils.getPlatform(applicationCode) == EspUtils.PLATFORM_SY) {
            // Market codes pass entRegNo along for the agent-enterprise lookup, which is used when
            // code is empty.
            goTopFdoms(context, applicationCode, code, entRegNo, noJumpCode);
        } else {
            // Every other platform lands here, including PLATFORM_ZJ, PLATFORM_TZ and 0. appType
            // "-1" opens the more-apps screen with isCret forwarded as intent_is_cret; any other
            // appType shows a not-yet-open toast.
            if ("-1".equals(appType)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent_is_cret", isCret);
                context.startActivity(new Intent(context, MoreAppActivity.class).putExtras(bundle));
            } else {
                ToastUtils.show(context, "暂时没有开放");
            }
        }
    }

    /**
     * 跳到公司app
     *
     * @param context
     * @param applicationCode
     * @param code
     * @param enterpriseStage
     * @param verifyStatus
     */
    private static void goTopGsMothed(Activity context, String applicationCode, String code, int enterpriseStage, String verifyStatus, boolean isCret) {
        // Only verifyStatus "1" counts as verified. A verified user still needs isCret to enter
        // the module; otherwise a toast points them to identity verification.
        boolean isVerified = "1".equals(verifyStatus);
        if (isVerified) {
            //实名
            if (isCret) {
                // componentId is the code after its two-character prefix, so "0300" gives "00",
                // which opens the module's main screen, and "0312" gives "12", which opens that
                // business. getPlatform has already required a 01–03 prefix, so the code is at
                // least two characters long.
                String componentId = applicationCode.substring(2);
                if ("00".equals(componentId)) {
                    ZsgsInterface.getInstance(Config.AREA).startToQcdzhMain(context);
                } else {
                    ZsgsInterface.getInstance(Config.AREA).goBusi(context, componentId);
                }
            } else {
                ToastUtils.show(context, "该业务需要身份认证，请到 我的->身份认证  进行身份认证！");
            }

        } else {
            //非实名
            String componentId = applicationCode.substring(2);
            // An unverified user with a business code opens company info for that code, and
            // enterpriseStage 4 selects the established-company screen. Without a code they get
            // the same main-screen or business routing as the verified path, with no isCret check.
            if (!TextUtils.isEmpty(code)) {
                if (4 == enterpriseStage) {
                    ZsgsInterface.getInstance(Config.AREA).startToAlreadyCompanyInfo(context, componentId, code);
                } else {
                    ZsgsInterface.getInstance(Config.AREA).startToCompanyInfo(context, componentId, code);
                }
            } else {
                if ("00".equals(componentId)) {
                    ZsgsInterface.getInstance(Config.AREA).startToQcdzhMain(context);
                } else {
                    ZsgsInterface.getInstance(Config.AREA).goBusi(context, componentId);
                }

            }
        }
    }

    /**
     * 跳到市场app
     *
     * @param context
     * @param applicationCode
     * @param code
     * @param entRegNo
     * @param noJumpCode      为"n"时走跳转地址接口
     */
    private static void goTopFdoms(Activity context, String applicationCode, String code, String entRegNo, String noJumpCode) {
        // When the response body or its user is null, the bean keeps only the business id;
        // username, user type, expire time, type and itemId stay unset.
        final User userBean = EspApp.getMyApplication().getUserBean().getBody();
        User.UserBean user = userBean != null ? userBean.getUser() : null;
        final ParameterBean parameterBean = new ParameterBean();
        if (userBean != null && user != null) {
            parameterBean.setUsername(user.getUsername());
            parameterBean.setUsertype(user.getUserType());
            // The expire time is the current time formatted by DateUtils.longToDate2; it also
            // forms part of the key that encrypts the business id below.
            parameterBean.setExpiretime(DateUtils.longToDate2(System.currentTimeMillis()) + "");
            parameterBean.setType("app");
            parameterBean.setItemId(applicationCode);
        }
        parameterBean.setBusinessid(code);
        // An empty code means no business is chosen yet, so the user first picks one of the
        // enterprises they act for.
        if (TextUtils.isEmpty(code)) {

            loadAgentEnts(context, entRegNo, applicationCode, parameterBean);
        } else {
            //特殊处理下
            boolean isJump = !TextUtils.isEmpty(noJumpCode) && noJumpCode.toLowerCase().equals("n") ? true : false;

            // isJump is true only for noJumpCode "n", in either case. For a code in syHcOpeenArr
            // with isJump, the business id is AES-encrypted using the bean's expire time plus
            // "TOPU" as the key, and sent together with EXPIRETIME. The server's reply then
            // supplies the parameters passed to openFoodWeb. In all other cases the locally built
            // bean is opened directly.
            if (checkExist(syHcOpeenArr, applicationCode) && isJump) {
                final Map params = new HashMap(2);
                params.put("EXPIRETIME", DateUtils.longToDate2(System.currentTimeMillis()));
                params.put("BUSINESSID", AesFoodEncrypt.encrypt(parameterBean.getBusinessid(), parameterBean.getExpiretime() + "TOPU"));
                OkGoUtils.get(ApiUtils.getInstance().getSyHcJumpPath(), "SyHcJumpPath", params, new HttpHeaders(), new BaseJsonCallback<SyHcBean>() {
                    @Override
                    public void onSuccess(Response<SyHcBean> response) {
                        try {
                            SyHcBean syHcBean = response.body();
                            // The page opens only when the reply reports success with code 0. Any
                            // other reply, or an exception such as a null body, only prints a
                            // stack trace, so the user sees no feedback.
                            if (syHcBean.isSuccess() && syHcBean.getCode() == 0) {
                                TopFdomsUtils.openFoodWeb(syHcBean.getData(), context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                TopFdomsUtils.openFoodWeb(parameterBean, context);
            }
        }
    }

    /**
     * 存储代理ents到公司app中
     */
    private static void loadGsAgentEnts(String qybm, String applicationCode) {
        // Fetches the enterprises the user acts for and stores them as JSON in the company module.
        // An ESP200 reply with a null or empty list stores an empty string instead, and any other
        // code stores nothing. No loading dialog is shown and no error callback is set.
        LogUtil.e("-================-------" + qybm);
        String baseUrl = ApiUtils.getInstance().getAgentEnts(qybm, applicationCode);
        // The query is carried in the URL built by getAgentEnts, so the parameter map is sent
        // empty.
        final Map params = new HashMap(5);
        OkGoUtils.get(baseUrl, "loadAgentEnts", params, new HttpHeaders(), new BaseJsonCallback<AgentEntDataBean>() {
            @Override
            public void onSuccess(Response<AgentEntDataBean> response) {
                AgentEntDataBean agentEntDataBean = response.body();
                if ("ESP200".equals(agentEntDataBean.getCode())) {
                    if (agentEntDataBean.getBody() != null && agentEntDataBean.getBody().size() > 0) {
                        Gson gson = new Gson();
                        String rulesJson = gson.toJson(agentEntDataBean.getBody());
                        ZsgsInterface.getInstance(Config.AREA).saveSjAgentEnts(rulesJson);
                    } else {
                        ZsgsInterface.getInstance(Config.AREA).saveSjAgentEnts("");
                    }
                }
            }


        });
    }

    /**
     * 跳到市场app 代理
     *
     * @param context
     * @param qybm
     */
    private static void loadAgentEnts(Activity context, String qybm, String applicationCode, ParameterBean parameterBean) {
        // The loading dialog is dismissed in onFinish, which runs when the request ends, whether
        // it succeeded or not.
        LoadingDialogUtils.getInstance().show(context, "");
        LogUtil.e("-================-------" + qybm);
        String baseUrl = ApiUtils.getInstance().getAgentEnts(qybm, applicationCode);
        final Map params = new HashMap(5);
        OkGoUtils.get(baseUrl, "loadAgentEnts", params, new HttpHeaders(), new BaseJsonCallback<AgentEntDataBean>() {
            @Override
            public void onSuccess(Response<AgentEntDataBean> response) {
                AgentEntDataBean agentEntDataBean = response.body();
                // On ESP200 with enterprises, the user picks one in a dialog. On ESP200 with none,
                // a prompt sends them to add an enterprise under My agents. Any other code shows
                // nothing beyond closing the loading dialog.
                if ("ESP200".equals(agentEntDataBean.getCode())) {
                    if (agentEntDataBean.getBody() != null && agentEntDataBean.getBody().size() > 0) {
                        SelectDialogManager selectDialogTuBan = new SelectDialogManager(context, 0, new SelectDialogManager.SelectDialogDao<AgentEntDataBean.AgentEntBean>() {
                            @Override
                            public void dialogSelectListen(int position, AgentEntDataBean.AgentEntBean data) {

                                // Items 11262201 and 11262202 accept only enterprises whose type
                                // is 9600; other types get a toast instead. For accepted picks,
                                // the chosen enterprise's params are written into the shared
                                // parameterBean before the page opens, so each later pick
                                // overwrites the earlier one.
                                if ("11262201".equals(parameterBean.getItemId()) || "11262202".equals(parameterBean.getItemId())) {
                                    if ("9600".equals(data.getEntType())) {
                                        parameterBean.setParams(data.getParams());
                                        TopFdomsUtils.openFoodWeb(parameterBean, context);
                                        LogUtils.e("-----------" + data.getParams());
                                    } else {
                                        ToastUtils.show(context, "只支持个体工商户办理此业务");
                                    }
                                } else {

                                    parameterBean.setParams(data.getParams());
                                    TopFdomsUtils.openFoodWeb(parameterBean, context);
                                }
                            }

                        }, agentEntDataBean.getBody());
                        selectDialogTuBan.setDialogTitle("请选择");
                        selectDialogTuBan.show();
                    } else {
                        TiShiDialogManager tiShiDialogManager = new TiShiDialogManager(context);
                        tiShiDialogManager.setContextTxt("请到我的->我的代理处添加企业");
                        tiShiDialogManager.hideCancelBtn();
                        tiShiDialogManager.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtils.getInstance().dismiss();
            }
        });
    }

    /**
     * 进度条的状态
     *
     * @param context
     * @param state
     * @return
     */
    public static int getState(Context context, String state) {
        // Compares state with the four progress labels from string resources and returns 1 to 4
        // for the first match, or 0 for anything else, including null. The labels come from the
        // current configuration's resources, so state must use the same wording.
        String schedule1 = context.getString(R.string.esp_progress_state_1);
        String schedule2 = context.getString(R.string.esp_progress_state_2);
        String schedule3 = context.getString(R.string.esp_progress_state_3);
        String schedule4 = context.getString(R.string.esp_progress_state_4);
        if (schedule1.equals(state)) {
            return 1;
        }
        if (schedule2.equals(state)) {
            return 2;
        }
        if (schedule3.equals(state)) {
            return 3;
        }
        if (schedule4.equals(state)) {
            return 4;
        }

        return 0;
    }


    /**
     * 脱敏手机号
     *
     * @param mobile
     * @return
     */
    public static String desensitizedMobile(String mobile) {
        // Masks the middle of strings longer than seven characters: "13812345678" becomes
        // "138****5678". The pattern needs three leading and four trailing digits, so input
        // containing non-digits may be masked only in part or not at all. Strings of seven
        // characters or fewer are returned unchanged.
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
            mobile = mobile.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
        }

        return mobile;
    }


    /**
     * 脱敏身份证号
     *
     * @param zjh
     * @return
     */
    public static String desensitizedIdNumber(String zjh) {
        // 15-character ids keep 6 leading and 3 trailing characters. 18-character ids keep 6 and
        // 4: "123456789012345678" becomes "123456********5678". Other lengths are returned
        // unchanged. The 15-character result is still 15 long, so the 18-character check never
        // also applies to it.
        if (!StringUtils.isEmpty(zjh)) {
            if (zjh.length() == 15) {
                zjh = zjh.replaceAll("(\\w{6})\\w*(\\w{3})", "$1******$2");
            }
            if (zjh.length() == 18) {
                zjh = zjh.replaceAll("(\\w{6})\\w*(\\w{4})", "$1********$2");
            }
        }

        return zjh;
    }


}
