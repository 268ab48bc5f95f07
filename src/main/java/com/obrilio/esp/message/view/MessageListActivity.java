/*
 * Displays the user's messages in a vertical list with pull-to-refresh and load-more. The activity
 * owns datas, and the adapter draws that same list. A refresh clears the list and asks the
 * presenter for page 1. Load-more asks for the next page, and loadMsgData appends each page that
 * arrives. onResume starts an automatic refresh, so the list reloads every time the screen is
 * shown. Tapping a row opens MessageDetailActivity with that message.
 */
package com.obrilio.esp.message.view;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.MsgBean;
import com.obrilio.esp.message.presenter.MessageListPresenter;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseEspAct implements MessageListView, ItemClickCallBack {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.refrehLayout)
    SmartRefreshLayout refreshLayout;

    private MessageListAdapter proAdapter;
    /**
     * Passed to the adapter by reference, so the adapter draws whatever this list holds after
     * refrush.
     */
    private List<MsgBean> datas = new ArrayList<>();
    /**
     * Created in initData. onRefreshStart and onLoadMoreStart call it, so initData must run before
     * the first refresh started from onResume.
     */
    private MessageListPresenter presenter;


    @Override
    protected int setViewId() {
        return R.layout.esp_act_message;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.esp_msg_center_str));
        setImmersionBar();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        mRecyclerview.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, DisplayUtils.dp2px(this, 1.0F),
                Color.parseColor("#f2f2f2")));

        proAdapter = new MessageListAdapter(this,this, datas);
        mRecyclerview.setAdapter(proAdapter);

        if (refreshLayout != null) {
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    onLoadMoreStart();
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    onRefreshStart();
                }
            });
        }
    }

    private void onLoadMoreStart() {
        presenter.loadMore();
    }

    private void onRefreshStart() {
        // Clearing and redrawing empty first keeps old rows from mixing with the reloaded page 1.
        datas.clear();
        proAdapter.refrush(datas);
        presenter.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new MessageListPresenter(this);
    }

    @Override
    public void onItemButtonCallBack(int position) {
        // Guards against a position past the end of the list, for example from a row bound before
        // a refresh emptied datas.
        if (position < datas.size()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_object", datas.get(position));
            startAct(MessageDetailActivity.class, bundle);
        }
    }

    @Override
    public void onItemClickCallBack(Object object) {
    }

    @Override
    public void loadMsgData(List<MsgBean> list) {
        if (list != null) {
            // A null page adds nothing, but the list is still redrawn.
            datas.addAll(list);
        }
        proAdapter.refrush(datas);
    }

    @Override
    public void destory() {
        super.destory();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }
}
