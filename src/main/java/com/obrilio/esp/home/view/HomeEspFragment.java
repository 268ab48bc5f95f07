package com.obrilio.esp.home.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ms.banner.Banner;
import com.ms.banner.listener.OnBannerClickListener;
import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.ui.RecyclerViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspFragment;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.BannerBean;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.config.Config;
import com.obrilio.esp.home.presenter.HomeFragmentPresenter;
import com.obrilio.esp.message.view.MessageListActivity;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.AuthUtils;
import com.obrilio.esp.utils.EspUtils;
import com.obrilio.esp.web.WebActivity;
import com.fentador.qcdzhapp.utils.ZsgsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with a banner, a pinned app grid (at most 4), an app grid (at most 7 plus a trailing
 * "更多" entry) and a progress list.
 */
public class HomeEspFragment extends BaseEspFragment implements HomeFragmentView, ItemClickCallBack<AppChildrensBean> {

    /**
     * Banner page interval in milliseconds.
     */
    private static final int BANNER_TIME = 5000;

    @BindView(R.id.iv_top_msg)
    ImageView ivTopMsg;
    @BindView(R.id.tv_top_msg_num)
    TextView tvTopMsgNum;
    @BindView(R.id.tab_recyclerview)
    RecyclerView tabRecyclerview;
    @BindView(R.id.tab_top_recyclerview11)
    RecyclerView tabTopRecyclerview;
    @BindView(R.id.list_recyclerview)
    RecyclerView proRecyclerview;
    @BindView(R.id.banner)
    Banner banner;

    private HomeFragmentProgressAdapter proAdapter;
    private MyTopAppItemAdapter tabAdapter;
    private MyTopAppItemAdapter tabTopAdapter;
    /**
     * These lists are handed to the adapters, so they are cleared and refilled in place rather
     * than replaced.
     */
    private List<ProgressHandleBean.ItemChild> datas = new ArrayList<>();
    private List<AppChildrensBean> appDatas = new ArrayList<>();
    private List<AppChildrensBean> appTopDatas = new ArrayList<>();

    private HomeFragmentPresenter presenter;

    /**
     * Real-name flag from the last user-info response. While it is false, every resume requests
     * user info again.
     */
    private boolean isCert = false;
    /**
     * Set only by button tag 5, so that the next user-info response opens the certification check
     * once.
     */
    private boolean isClickCret = false;

    @Override
    public int setEspViewId() {
        return R.layout.esp_frag_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleBar();
        GridLayoutManager tabTopManager = new GridLayoutManager(getContext(), 4);
        tabTopRecyclerview.addItemDecoration(new RecyclerViewDivider.Builder(getActivity())
                .mode(RecyclerViewDivider.MODE_GRID)
                .color("#10000000")
                .thickness(1)
                .create());
        tabTopRecyclerview.setLayoutManager(tabTopManager);
        tabTopRecyclerview.setHasFixedSize(true);
        tabTopRecyclerview.setNestedScrollingEnabled(false);
        tabTopAdapter = new MyTopAppItemAdapter(getContext(),1, appTopDatas,this);
        tabTopRecyclerview.setAdapter(tabTopAdapter);

        GridLayoutManager tabManager = new GridLayoutManager(getContext(), 4);
        tabRecyclerview.addItemDecoration(new RecyclerViewDivider.Builder(getActivity())
                .mode(RecyclerViewDivider.MODE_GRID)
                .color("#10000000")
                .thickness(1)
                .create());
        tabRecyclerview.setLayoutManager(tabManager);
        tabRecyclerview.setHasFixedSize(true);
        tabRecyclerview.setNestedScrollingEnabled(false);
        tabAdapter = new MyTopAppItemAdapter(getContext(),0, appDatas,this);
        tabRecyclerview.setAdapter(tabAdapter);

        LinearLayoutManager proManager = new LinearLayoutManager(getContext());
        proManager.setOrientation(LinearLayoutManager.VERTICAL);
        proRecyclerview.setLayoutManager(proManager);
        proRecyclerview.setHasFixedSize(true);
        proRecyclerview.setNestedScrollingEnabled(false);
        proRecyclerview.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DisplayUtils.dp2px(getContext(),1.0F), 0xFFF2F2F2));
        proAdapter = new HomeFragmentProgressAdapter(getContext(), datas);
        proRecyclerview.setAdapter(proAdapter);

        tvTopMsgNum.setVisibility(View.GONE);

        // Bundled pages stay on screen until getBannersSuccess delivers a non-empty server list.
        List<Integer> bannerImages = new ArrayList<>();
        bannerImages.add(R.drawable.esp_home_banner1);
        bannerImages.add(R.drawable.esp_home_banner2);
        banner.setAutoPlay(true).setDelayTime(BANNER_TIME).setPages(bannerImages,new CustomDefViewHolder()).start();
    }

    @Override
    public void initData() {
        super.initData();
        // The delayed task posted in onResume dereferences presenter, so presenter must exist
        // before that task runs.
        presenter = new HomeFragmentPresenter(this);
        presenter.loadBanners();
    }

    @OnClick({R.id.iv_top_msg})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.iv_top_msg:
                startIntent(MessageListActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 400 ms after resume on a Handler of the calling thread's looper. Each resume or
        // unhide posts its own task.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The app list reloads only when the menu-changed flag is set or the grid holds no
                // apps. The flag is cleared before the request, so one change causes one reload.
                if (EspApp.getMyApplication().getChangeCustomMenu() || appDatas.size() == 0) {
                    EspApp.getMyApplication().saveChangeCustomMenu(false);
                    presenter.getAppInfos();
                }
                if (!isCert) {
                    presenter.getUserInfo();
                }
                presenter.initData();
            }
        }, 400);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden fragment reuses the resume refresh, including super.onResume.
            onResume();
        }
    }

    @Override
    public void onItemButtonCallBack(int tag) {
        switch (tag){
            case 0: //代办任务
                Bundle bundle = new Bundle();
                bundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl()+"/rest/process/onProcess?token="+EspApp.getMyApplication().getToken());
                bundle.putInt("intent_type", 1);
                startIntent(WebActivity.class, bundle);
                break;
            case 1: //办结任务
                Bundle endProcessBundle = new Bundle();
                endProcessBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl()+"/rest/process/endProcess?token="+EspApp.getMyApplication().getToken());
                endProcessBundle.putInt("intent_type", 2);
                startIntent(WebActivity.class, endProcessBundle);
                break;
            case 2: //代理帮办
                Bundle agentBundle = new Bundle();
                agentBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl()+"/rest/agentEnt/listView?token="+EspApp.getMyApplication().getToken());
                startIntent(WebActivity.class, agentBundle);
                break;
            case 3: //咨询投诉
                Bundle consultBundle = new Bundle();
                consultBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl()+"/rest/consult/listView?token="+EspApp.getMyApplication().getToken());
                startIntent(WebActivity.class, consultBundle);
                break;
            case 4: //投诉建议
                Bundle complaintBundle = new Bundle();
                complaintBundle.putString("intent_url", ApiUtils.getInstance().getBaseUrl()+"/rest/complaint/listView?token="+EspApp.getMyApplication().getToken());
                startIntent(WebActivity.class, complaintBundle);
                break;
            // The check itself opens from getUserInfoSucccess once the fresh user info arrives.
            case 5:
                if (presenter != null) {
                    isClickCret = true;
                    presenter.getUserInfo();
                }
                break;
            case 6:
                ZsgsInterface.getInstance(Config.AREA).startToQcdzhMain(getActivity());
                break;
        }
    }

    @Override
    public void onItemClickCallBack(AppChildrensBean item) {
        if (item != null) {
            EspUtils.homeItemIssueDistribution(getActivity(), item.getApplicationCode(),"",item.getAgentType(),0,item.getApplicationIco(),item.getNeedCert()+"",isCert);
        }
    }

    @Override
    public void unReadMsgCount(int count) {
        if (count > 0) {
            tvTopMsgNum.setVisibility(View.VISIBLE);
            // Counts of 100 or more are capped in the badge: 150 shows "99+", 42 shows "42".
            if(count>=100){
                tvTopMsgNum.setText(""+99+"+");
            }else{
                tvTopMsgNum.setText(""+count);
            }
        } else {
            tvTopMsgNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void getProgressHandle(ProgressHandleBean.Child bean) {
        // Cleared first, so a null bean or null data leaves the list empty and the adapter is
        // refreshed with it.
        datas.clear();
        if (bean != null) {
            if (bean.getData() != null) {
                datas.addAll(bean.getData());
            }
        }
        proAdapter.refrush(datas);
    }

    @Override
    public void getAppInfos(List<AppInfoBean.Child> bean) {

    }

    @Override
    public void getAppListInfos(List<AppListBean.BodyBean> bean) {
        // Only apps whose appSign lowercases to "y" are kept. They go to the pinned grid when
        // their group's top value, lowercased, equals str_y, and to the main grid otherwise.
        List<AppChildrensBean> topApps = new ArrayList<>();
        List<AppChildrensBean> noTopApps = new ArrayList<>();

        if (bean != null) {
            for (AppListBean.BodyBean child : bean) {

                if (child.getTop() != null && getString(R.string.str_y).equals(child.getTop().toLowerCase())) {
                    if (child.getAppEntities() != null) {
                        for(AppChildrensBean childs : child.getAppEntities()) {
                            if (childs.getAppSign() != null && childs.getAppSign().toLowerCase().equals("y") ) {
                                topApps.add(childs);
                            }
                        }
                    }
                } else {
                    if (child.getAppEntities() != null) {
                        for(AppChildrensBean childs : child.getAppEntities()) {
                            if (childs.getAppSign() != null && childs.getAppSign().toLowerCase().equals("y") ) {
                                noTopApps.add(childs);
                            }
                        }
                    }
                }
            }
        }

        appTopDatas.clear();
        // The first four pinned apps are kept in server order; for example, 6 pinned apps show
        // entries 0 to 3.
        if (topApps.size()>4) {
            for (int i = 0; i < 4; i++) {
                appTopDatas.add(topApps.get(i));
            }
        } else {
            appTopDatas.addAll(topApps);
        }
        tabTopAdapter.refrush(appTopDatas);

        appDatas.clear();
        // The cap of 7 plus the "更多" entry added by getHotApp fills at most 8 cells, two rows of
        // the 4-column grid.
        if (noTopApps.size()>7) {
            for (int i = 0; i < 7; i++) {
                appDatas.add(noTopApps.get(i));
            }
        } else {
            appDatas.addAll(noTopApps);
        }

        // The adapter gets a copy with the extra entry, so appDatas holds only real apps and the
        // size check in onResume stays meaningful.
        tabAdapter.refrush(getHotApp(appDatas));

    }

    /**
     * Returns a new list: a copy of the input followed by a "更多" entry whose icon is "-1". A null
     * input yields just that entry.
     */
    private List<AppChildrensBean> getHotApp(List<AppChildrensBean> list) {
        List<AppChildrensBean> datas = new ArrayList<>();
        if (list != null) {
            datas.addAll(list);
        }
        AppChildrensBean bean = new AppChildrensBean();
        bean.setApplicationIco("-1");
        bean.setApplicationName("更多");
        datas.add(bean);
        return datas;
    }

    @Override
    public void getUserInfoSucccess(UserInfoBean.BodyBean bean) {
        LogUtils.e("");
        if (bean != null) {
            // A null bean leaves isCert unchanged.
            isCert = bean.isIsRealName();
        }
        LogUtils.e("getUserInfoSucccess------------"+isCert);
        // The flag is cleared before use, so one click opens at most one check. A null bean clears
        // the flag without opening anything.
        if (isClickCret) {
            isClickCret = false;
            if (bean != null) {
                AuthUtils.getInstance().startToRealCertifyCheck(HomeEspFragment.this.getActivity(), false, false, bean.getElepaper(), bean.getElepapernumber(), bean.getElename(), bean.getTel(),1000);
            }
        }

    }

    @Override
    public void getBannersSuccess(List<BannerBean.BodyBean> bodyBeans) {
        // A null or empty list keeps the pages already shown.
        if (bodyBeans != null && bodyBeans.size() > 0) {
            banner.setAutoPlay(true).setDelayTime(BANNER_TIME).setPages(bodyBeans,new CustomViewHolder()).setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onBannerClick(List data, int position) {
                    if (data.get(position) instanceof BannerBean.BodyBean) {
                        BannerBean.BodyBean body = (BannerBean.BodyBean) data.get(position);
                        // Only targets starting with "http" in any letter case, which covers
                        // https, open in WebActivity. Other targets are ignored.
                        if (!TextUtils.isEmpty(body.getToUri()) && body.getToUri().toLowerCase().startsWith("http")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent_url", body.getToUri());
                            startIntent(WebActivity.class, bundle);

                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void compulsoryCertification(boolean isCertify) {

    }
}
