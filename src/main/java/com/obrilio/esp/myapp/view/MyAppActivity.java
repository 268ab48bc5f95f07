/*
 * Screen that lists the user's applications in groups, with two tabs that choose which set
 * MyAppPresenter loads. initView creates the presenter and the adapter that initData and
 * loadDataSuccess use. The presenter reports back through loadDataSuccess, which refills the one
 * list shared with MyAppAdapter. Clicks come back two ways: a group title through
 * onItemButtonCallBack with its position, and an inner app tile through onItemClickCallBack with
 * its ChildInfo. Both can end in EspUtils.homeItemIssueDistribution.
 */
package com.obrilio.esp.myapp.view;

import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.myapp.presenter.MyAppPresenter;
import com.obrilio.esp.utils.EspUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAppActivity extends BaseEspAct implements MyAppView, ItemClickCallBack<AppInfoBean.ChildInfo> {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;

    private MyAppPresenter presenter;
    private MyAppAdapter mAdapter;
    /**
     * This is the same list object given to MyAppAdapter, so it is refilled in place rather than
     * replaced.
     */
    private List<AppInfoBean.Child> datas = new ArrayList<>();
    @BindView(R.id.mytab)
    TabLayout myTab;

    private String defCode = "00";
    @Override
    protected int setViewId() {
        return R.layout.esp_act_my_app;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("我的应用");
        setImmersionBar();
        presenter = new MyAppPresenter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        mRecyclerview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this,10), Color.parseColor("#F2F2F2")));

        // The activity is passed both as context and as the click callback for the outer adapter
        // and, through MyAppAdapter, for the inner ones.
        mAdapter = new MyAppAdapter(this, datas, this);
        mRecyclerview.setAdapter(mAdapter);
        myTab.addTab(myTab.newTab().setText("高频服务事项"));
        myTab.addTab(myTab.newTab().setText("全部服务事项"));
        myTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.e("onTabSelected : "+tab.getPosition()+"   " + tab.getText()+"   " + tab.getTag());
                // The first tab (high-frequency items) asks the presenter for code "1" and the
                // second (all items) for "0". initData loads "1", matching the first tab.
                if (tab.getPosition() == 0) {
                    if (presenter != null) {
                        presenter.loadData("1");
                    }
                }else if(tab.getPosition() == 1) {
                    if (presenter != null) {
                        presenter.loadData("0");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.e("onTabReselected : "+tab.getPosition()+"   " + tab.getText()+"   " + tab.getTag());
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        if (presenter != null) {
            presenter.loadData("1");
        }
    }


    @Override
    public void onItemButtonCallBack(int position) {
        if(position<datas.size()){
            AppInfoBean.Child child=datas.get(position);
            // Only a group with no inner entries but its own application code opens directly.
            // Groups with entries do nothing here, because their tiles handle clicks through
            // onItemClickCallBack.
            if((child.getGroup()==null || child.getGroup().size() == 0)&&!StringUtils.isEmpty(child.getApplicationCode())){
                EspUtils.homeItemIssueDistribution(this,child.getApplicationCode(),"",child.getAgentType(),0, "","", false);
            }
        }
    }

    @Override
    public void onItemClickCallBack(AppInfoBean.ChildInfo bean) {
        EspUtils.homeItemIssueDistribution(this,bean.getApplicationCode(),"",bean.getAgentType(),0, "","", false);
    }

    @Override
    public void loadDataSuccess(List<AppInfoBean.Child> data) {
        // Clearing first means a null result leaves the list empty. refrush then rebinds all rows
        // from that same list.
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        mAdapter.refrush(datas);
    }
}
