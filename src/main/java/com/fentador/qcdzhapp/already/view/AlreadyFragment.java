/*
 * Builds the list of business types the user has already opened, as one tappable row each, and
 * opens a web page for a tapped row. initView reads a JSON array from shared preferences under
 * "open_busiType" and passes it to initBaseStatus and then initBaseStatus2. Each of these methods
 * turns its matching codes into rows through alreadyViewMethod, so the first method's rows always
 * come before the second's. Taps come back through the AlreadyLister callback viewClick.
 * onHiddenChanged switches between the login prompt and the list, and onDestroyView must release
 * the view bindings.
 */
package com.fentador.qcdzhapp.already.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.already.i.AlreadyLister;
import com.fentador.qcdzhapp.base.BaseFragment;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.OpenBusiType;
import com.fentador.qcdzhapp.bean.UserBean;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.web.view.WebViewActivity;
import com.fentador.qcdzhapp.weigt.AlreadyView;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyFragment extends BaseFragment implements AlreadyLister {
    //名称
    private static final String TYPE_MC = "01";
    /**
     * Each code below is matched against OpenBusiType.getBusiType() in the two switch statements,
     * which pick both the row icon and which pass adds the row. A code that appears in neither
     * switch gets no row.
     */
    private static final String TYPE_SL = "02";
    //变更登记
    private static final String TYPE_BG = "03";
    //注销
    private static final String TYPE_ZX = "04";
    private static final String TYPE_BM = "08";

    /**
     * TYPE_QSZ and TYPE_QSZ2 are different codes, but both get the qsz_already icon.
     */
    private static final String TYPE_QSZ = "11";
    private static final String TYPE_QSZ2 = "33";
    //交易中心
    private static final String TYPE_JYZX = "12";

    private static final String TYPE_QYKB = "qykb";
    private static final String TYPE_ZZHM = "21";
    private static final String TYPE_GTJYDJ = "23";//个体经营设立登记
    private static final String TYPE_FDGJBG = "71";
    private static final String TYPE_MCZZSBBG = "28";
    private static final String TYPE_SPYBZBA = "62";
    private static final String TYPE_SPYBZBG = "63";
    private static final String TYPE_SPYBZZX = "64";
    private static final String TYPE_XYBA = "56";
    private static final String TYPE_XYYQ = "57";
    private static final String TYPE_ZZXYGG = "59";
    private static final String TYPE_XGDH = "54";//修改电话

    private static final String TYPE_SYSYRXXBA = "55";
    //个体、农户、企业
    private static final String TYPE_GTSL = "gtsl";
    private static final String TYPE_NHSL = "nhsl";
    private static final String TYPE_QYSL = "qysl";

    //外国投资者投资报告
    private static final String TYPE_WSBG = "35";
    private static final String TYPE_WSBGBG = "36";
    private static final String TYPE_ZQR = "34";

    /**
     * Holds the single shared instance that getInstance hands out, so the fragment keeps its state
     * between calls.
     */
    private static AlreadyFragment fragment;


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.ll_unLogin)
    LinearLayout llUnLogin;
    @BindView(R.id.data_view)
    ScrollView dataView;
    @BindView(R.id.list_parent)
    LinearLayout llParent;

    private LoadingDialog dialog;


    private Unbinder unbinder;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static AlreadyFragment getInstance() {
        if (fragment == null)
            fragment = new AlreadyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated fields to the view returned by super. The Unbinder is kept so that
        // onDestroyView can clear those fields.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    protected int setViewId() {
        return R.layout.fragment_already2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("已办业务");
        // Sets the spacer view's height to the status bar height, so the title bar sits below the
        // system status bar.
        if (view != null) {
            int statusBarHeight = BaseUtil.getInstance().getStatusBarHeight(getContext());
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
        // INVISIBLE, not GONE, hides the back icon but keeps its space, so the title stays in the
        // same place.
        if (GsConfig.isApp) {
            ivBack.setVisibility(View.INVISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
        }

        String history = SystemUtil.getSharedString("open_busiType");
        LogUtil.e("已经开启的业务：" + history);
        // An empty or missing preference leaves the list empty. If the JSON is malformed, the
        // error is logged, a toast is shown and no rows are added, because parsing finishes before
        // any row is built.
        if (!TextUtils.isEmpty(history)) {
            try {
                initBaseStatus(history);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.getInstance().showMsg("获取业务状态失败");
            }
        }
    }


    /**
     * Parses every element into an OpenBusiType before adding any rows. Rows are then added in
     * stored order for the first group of codes, and initBaseStatus2 runs last to append the
     * second group. For example, if the stored codes are "59" then "01", the "01" row comes first,
     * followed by "59". A code stored twice gives two rows.
     */
    private void initBaseStatus(String history) throws JSONException {
        JSONArray jsonArray = new JSONArray(history);
        int length = jsonArray.length();
        List<OpenBusiType> list = new ArrayList<OpenBusiType>();
        for (int i = 0; i < length; i++) {
            JSONObject busiTypeJson = jsonArray.getJSONObject(i);
            OpenBusiType openBusiType = new Gson().fromJson(busiTypeJson.toString(), OpenBusiType.class);
            list.add(openBusiType);
        }
        for (OpenBusiType openBusiType : list) {
            switch (openBusiType.getBusiType()) {
                case TYPE_MC:
                    alreadyViewMethod(openBusiType, R.drawable.wh_name_register, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_ZZHM:
                    alreadyViewMethod(openBusiType, R.drawable.name_no_check_icon, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_SL:
                    alreadyViewMethod(openBusiType, R.drawable.wh_start_register, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_GTJYDJ:
                    alreadyViewMethod(openBusiType, R.drawable.gtjy_already, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_BM:
                    alreadyViewMethod(openBusiType, R.drawable.bm_already, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_BG:
                    alreadyViewMethod(openBusiType, R.drawable.wh_change_register_icon, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_QSZ:
                    alreadyViewMethod(openBusiType, R.drawable.qsz_already, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_ZQR:
                    alreadyViewMethod(openBusiType, R.drawable.creditor_icon, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_ZX:
                    alreadyViewMethod(openBusiType, R.drawable.wh_unregister_icon, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_JYZX:
                    alreadyViewMethod(openBusiType, R.drawable.jyzx_icon, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_QSZ2:
                    alreadyViewMethod(openBusiType, R.drawable.qsz_already, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_WSBG:
                    alreadyViewMethod(openBusiType, R.drawable.icon_foreigner_report_yb, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_WSBGBG: //外商投资者投资报告变更
                    alreadyViewMethod(openBusiType, R.drawable.icon_foreigner_report_modify_yb, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_XGDH:
                    alreadyViewMethod(openBusiType, R.drawable.xiugaidianhua, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_SYSYRXXBA:
                    alreadyViewMethod(openBusiType, R.drawable.sysyrxxba1, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_GTSL:
                    alreadyViewMethod(openBusiType, R.drawable.gtjy_already, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_NHSL:
                    alreadyViewMethod(openBusiType, R.drawable.register_small, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_QYSL:
                    alreadyViewMethod(openBusiType, R.drawable.wh_start_register, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_QYKB:
                    alreadyViewMethod(openBusiType, R.drawable.wh_start_register, R.drawable.right_icon, R.drawable.down_icon);
                    break;

            }
        }
        // Parses the same string again; it already parsed here, so no JSONException is expected
        // from that step.
        initBaseStatus2(history);
    }

    /**
     * Second pass over the same stored array. It adds rows only for the codes in its own switch,
     * so those rows always come after every row from initBaseStatus.
     */
    private void initBaseStatus2(String history) throws JSONException {
        JSONArray jsonArray = new JSONArray(history);
        int length = jsonArray.length();
        List<OpenBusiType> list = new ArrayList<OpenBusiType>();
        for (int i = 0; i < length; i++) {
            JSONObject busiTypeJson = jsonArray.getJSONObject(i);
            OpenBusiType openBusiType = new Gson().fromJson(busiTypeJson.toString(), OpenBusiType.class);
            list.add(openBusiType);
        }
        for (OpenBusiType openBusiType : list) {
            switch (openBusiType.getBusiType()) {
                case TYPE_XYBA:
                    alreadyViewMethod(openBusiType, R.drawable.wh_xyba, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_ZZXYGG:
                    alreadyViewMethod(openBusiType, R.drawable.wh_zzxy, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_XYYQ:
                    alreadyViewMethod(openBusiType, R.drawable.xyyq_yb, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_SPYBZBA:
                    alreadyViewMethod(openBusiType, R.drawable.spybzba01, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_SPYBZBG:
                    alreadyViewMethod(openBusiType, R.drawable.spybzbg01, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_SPYBZZX:
                    alreadyViewMethod(openBusiType, R.drawable.spybzzx01, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_FDGJBG:
                    alreadyViewMethod(openBusiType, R.drawable.fgdj01, R.drawable.right_icon, R.drawable.down_icon);
                    break;
                case TYPE_MCZZSBBG:
                    alreadyViewMethod(openBusiType, R.drawable.bm_already, R.drawable.right_icon, R.drawable.down_icon);
                    break;
            }
        }
    }

    /**
     * Builds one row from the type's name and code, appends it to llParent below the existing
     * rows, and registers this fragment as its listener so that a tap reaches viewClick. Every
     * caller passes the same right_icon and down_icon, so only the main icon changes from row to
     * row.
     */
    private void alreadyViewMethod(OpenBusiType openBusiType, int img, int right, int down) {
        AlreadyView view = new AlreadyView(getActivity());
        view.init(img, right, down, openBusiType.getName(), openBusiType.getBusiType());
        llParent.addView(view);
        view.setLister(this);
    }

    @OnClick({R.id.btn_login, R.id.iv_back})
    public void onViewClicked(View view) {
        // Only two views are bound to this handler, so any id other than btn_login is iv_back,
        // which closes the host activity.
        if (view.getId() == R.id.btn_login) {
            CommonUtil.getInstance().login(getActivity(), null);
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @Override
    public void viewClick(AlreadyView busiView, String type) {
        // Gson returns null for a missing stored user string, so a user who has not logged in gets
        // a toast and no navigation.
        UserBean.EntUserBean userBean = new Gson().fromJson(SystemUtil.getSharedString("user"), UserBean.EntUserBean.class);
        if (userBean == null) {
            ToastUtil.getInstance().showMsg("请登录后再操作");
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The page address is the stored server URL plus the project name and a fixed action path.
        // The tapped row's code travels as the "busiType" extra, with the "already" tag, so the
        // web page can tell which business was chosen.
        String url = SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + "/wechatApp/tohtml.action";
        intent.putExtra("url", url);
        intent.putExtra("tag", "already");
        intent.putExtra("busiType", type);
        startActivity(intent);
    }

    /**
     * Creates the loading dialog only once and reuses it on later calls.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity(), "加载中");
        }
        dialog.show();
    }

    /**
     * Dismisses the dialog only if it exists and is showing, so calling this before showDialog or
     * a second time does nothing.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true when busiType equals any of the given codes, compared with TextUtils.equals,
     * which also treats two nulls as equal. For example, isContain("02", "01", "02") returns true,
     * and a call with no codes returns false.
     */
    private boolean isContain(String busiType, String... strings) {
        if (strings.length == 0) {
            return false;
        } else if (strings.length == 1) {
            return TextUtils.equals(busiType, strings[0]);
        }
        for (String str : strings) {
            if (TextUtils.equals(busiType, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact opposite of isContain: it returns false as soon as a code matches. For example,
     * unContain("02", "01", "03") returns true, and a call with no codes also returns true.
     */
    private boolean unContain(String busiType, String... strings) {
        if (strings.length == 0) {
            return true;
        }
        if (strings.length == 1) {
            return !TextUtils.equals(busiType, strings[0]);
        }
        for (String str : strings) {
            if (TextUtils.equals(busiType, str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ignores the hidden argument and chooses what to show only from the stored "isLogin"
        // flag. This means the view switch happens on every show or hide change, not when the
        // fragment is first created.
        if (SystemUtil.getSharedBoolean("isLogin", false)) {
            llUnLogin.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        } else {
            llUnLogin.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            // setFlags replaces the paint's existing flags with the underline flag alone, rather
            // than adding it to them.
            btnLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field and click listener; the binding throws IllegalStateException if
        // unbind is called a second time.
        unbinder.unbind();
    }
}
