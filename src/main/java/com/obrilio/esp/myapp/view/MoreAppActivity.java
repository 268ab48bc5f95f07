/*
 * Shows a four-column grid of single apps above a vertical list of app groups, both filled from
 * MoreAppPresenter callbacks. initView wires each RecyclerView to a list field, creates the
 * presenter and asks only for user info. onResume then requests both lists when the application
 * reports a custom-menu change or the grid is still empty. getAppListInfos and getAppAllInfos keep
 * only entries whose appSign is "y", ignoring case. isCert starts from the "intent_is_cret" extra,
 * may be replaced by the user-info result, and is passed on by every launch or dispatch made here.
 */
package com.obrilio.esp.myapp.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.ui.RecyclerViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.AppAllListBean;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.home.view.MyTopAppItemAdapter;
import com.obrilio.esp.myapp.presenter.MoreAppPresenter;
import com.obrilio.esp.utils.EspUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseEspAct implements MoreAppView, ItemClickCallBack<AppChildrensBean> {


    @BindView(R.id.tab_recyclerview)
    RecyclerView tabRecyclerview;
    @BindView(R.id.list_recyclerview)
    RecyclerView proRecyclerview;
    private MyTopAppItemAdapter tabAdapter;
    private MoreAppItemAdapter proAdapter;
    /**
     * Grid data owned by this activity; it is cleared and refilled in place rather than replaced,
     * and its size decides in onResume whether a reload is needed.
     */
    private List<AppChildrensBean> appDatas = new ArrayList<>();
    /**
     * Groups shown in proRecyclerview; onItemButtonCallBack indexes it with the adapter position,
     * so it must hold exactly the rows the adapter shows.
     */
    private List<AppAllListBean.BodyBean> proDatas = new ArrayList<>();
    private MoreAppPresenter presenter;
    /**
     * Read at every launch or dispatch, so a tap made before getUserInfoSucccess arrives uses the
     * value from the intent.
     */
    private boolean isCert = false;

    @Override
    protected int setViewId() {
        return R.layout.esp_act_app_more;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("服务事项");
        setImmersionBar();
        // A missing extra means false; the same key is used when this screen starts the search,
        // custom and child screens.
        isCert = getIntent().getBooleanExtra("intent_is_cret", false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        tabRecyclerview.addItemDecoration(new RecyclerViewDivider.Builder(this).mode(RecyclerViewDivider.MODE_GRID).color("#10000000").thickness(1).create());
        tabRecyclerview.setLayoutManager(gridLayoutManager);
        tabRecyclerview.setHasFixedSize(true);
        tabRecyclerview.setNestedScrollingEnabled(false);
        tabAdapter = new MyTopAppItemAdapter(this, 0, appDatas, this);
        tabRecyclerview.setAdapter(tabAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        proRecyclerview.setLayoutManager(linearLayoutManager);
        proRecyclerview.setHasFixedSize(true);
        proRecyclerview.setNestedScrollingEnabled(false);
        proRecyclerview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 10), 0));
        // MoreAppItemAdapter reports a title tap by calling onItemButtonCallBack with the row
        // position.
        proAdapter = new MoreAppItemAdapter(this, proDatas, this);
        proRecyclerview.setAdapter(proAdapter);

        presenter = new MoreAppPresenter(this);
        // Only user info is requested here; the two lists are requested from onResume.
        presenter.getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While appDatas is empty both lists load; otherwise they reload only when the application
        // flag is set. If the grid result keeps no entries, every resume reloads again.
        if (EspApp.getMyApplication().getChangeCustomMenu() || appDatas.size() == 0) {
            presenter.getAppInfos();
            presenter.getAppAllInfos();
        }
    }

    @OnClick({R.id.ll_search, R.id.img_add})
    public void onClickListener(View view) {
        if (view.getId() == R.id.ll_search) {
            Bundle extras = new Bundle();
            extras.putBoolean("intent_is_cret", isCert);
            startAct(MoreAppSearchActivity.class, extras);
        } else if (view.getId() == R.id.img_add) {
            Bundle extras = new Bundle();
            extras.putBoolean("intent_is_cret", isCert);
            startAct(CustomAppActivity.class, extras);
        }
    }


    /**
     * Builds the grid from groups whose top value, lower-cased, differs from the str_y string; a
     * group with a null top or null entry list adds nothing. From each group it takes entries
     * signed "y" and drops any whose applicationCode is already collected; that check is skipped
     * only while nothing has been collected yet. Example: groups {a, b} and {b, c}, all signed,
     * give [a, b, c].
     */
    @Override
    public void getAppListInfos(List<AppListBean.BodyBean> datas) {
        List<AppChildrensBean> yList = new ArrayList<>();
        if (datas != null) {
            for (AppListBean.BodyBean bean : datas) {
                if (bean.getTop() != null && !getString(R.string.str_y).equals(bean.getTop().toLowerCase())) {
                    if (bean.getAppEntities() != null) {
                        if (yList.size() == 0) {
                            for (AppChildrensBean oBean : bean.getAppEntities()) {
                                // An entry without an appSign is left out, like one that is
                                // not "y".
                                if (oBean.getAppSign() != null && oBean.getAppSign().toLowerCase().equals("y")) {
                                    yList.add(oBean);
                                }
                            }
                        } else {
                            for (AppChildrensBean oBean : bean.getAppEntities()) {
                                if (oBean.getAppSign() != null && oBean.getAppSign().toLowerCase().equals("y") &&
                                        !isExist(yList, oBean)) {
                                    yList.add(oBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Cleared even when datas is null, so a null result empties the grid.
        appDatas.clear();
        appDatas.addAll(yList);
        tabAdapter.refrush(appDatas);
    }

    /**
     * Keeps a group only if it is signed "y" and at least one child is signed "y". Example: group
     * G signed "y" with children {x unsigned, y signed} is kept, but with only unsigned children
     * it is dropped. A null result leaves the list unchanged.
     */
    @Override
    public void getAppAllInfos(List<AppAllListBean.BodyBean> datas) {
        if (datas != null) {
            proDatas.clear();
            List<AppAllListBean.BodyBean> yList = new ArrayList<>();
            for (AppAllListBean.BodyBean bean : datas) {
                if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                    if (bean.getChildrens() != null && bean.getChildrens().size() > 0) {
                        if (isAppSignExist(bean.getChildrens())) {
                            yList.add(bean);
                        }
                    }
                }
            }
            proDatas.addAll(yList);
            proAdapter.refrush(proDatas);
        }
    }

    /**
     * Stops at the first child signed "y"; an empty list gives false.
     */
    private boolean isAppSignExist(List<AppChildrensBean> list) {
        for (AppChildrensBean bean : list) {
            if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null body keeps the value taken from the intent.
     */
    @Override
    public void getUserInfoSucccess(UserInfoBean.BodyBean body) {
        if (body != null) {
            isCert = body.isIsRealName();
        }
        LogUtils.e("More Act getUserInfoSucccess------------" + isCert);
    }

    @Override
    public void getAppAllChildInfos(List<AppChildrensBean> datas) {

    }

    /**
     * Duplicates are judged by applicationCode only, compared with equals on the already collected
     * entry.
     */
    private boolean isExist(List<AppChildrensBean> yList, AppChildrensBean oBean) {
        for (AppChildrensBean bean : yList) {
            if (bean.getApplicationCode().equals(oBean.getApplicationCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void editCustonOver(boolean isEditCus) {
    }


    /**
     * A group with a children list opens MoreChildAppActivity with its name and only the children
     * signed "y". A group with a null list is dispatched directly through EspUtils. A position
     * past the end does nothing.
     */
    @Override
    public void onItemButtonCallBack(int position) {
        if (position < proDatas.size() && proDatas.get(position).getChildrens() != null) {
            Bundle extras = new Bundle();
            List<AppChildrensBean> childrens = new ArrayList<>();
            for (AppChildrensBean bean : proDatas.get(position).getChildrens()) {
                if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                    childrens.add(bean);
                }
            }

            extras.putBoolean("intent_is_cret", isCert);
            extras.putString("intent_name", proDatas.get(position).getApplicationName());
            // childrens is built here as an ArrayList, so the cast holds.
            extras.putParcelableArrayList("intent_data", (ArrayList<? extends Parcelable>) childrens);
            startAct(MoreChildAppActivity.class, extras);
        } else if (position < proDatas.size()) {
            AppAllListBean.BodyBean bean = proDatas.get(position);
            if (bean != null) {
                // needCert becomes a String by concatenation; the empty string and 0 are the same
                // fixed arguments used in onItemClickCallBack.
                EspUtils.homeItemIssueDistribution(this, bean.getApplicationCode(), "", bean.getAgentType(), 0,
                        bean.getApplicationIco(), bean.getNeedCert() + "", isCert);
            }
        }
    }

    /**
     * Entries reported through this callback are dispatched directly with the current isCert; a
     * null bean is ignored.
     */
    @Override
    public void onItemClickCallBack(AppChildrensBean bean) {
        if (bean != null) {
            EspUtils.homeItemIssueDistribution(this, bean.getApplicationCode(), "", bean.getAgentType(), 0,
                    bean.getApplicationIco(), bean.getNeedCert() + "", isCert);
        }
    }
}
