/*
 * Search screen for service entries. The presenter is asked for a list once on creation with an
 * empty name, then again with the trimmed text on the keyboard search action or the search button.
 * Results come back through loadDataSuccess, which keeps entries signed "y", sorts them and
 * redraws. onItemButtonCallBack opens MoreChildAppActivity for an entry with children or
 * dispatches a childless entry through EspUtils, passing isCert from the intent in both cases.
 */
package com.obrilio.esp.myapp.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.myapp.presenter.MoreAppSearchPresenter;
import com.obrilio.esp.utils.EspUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreAppSearchActivity extends BaseEspAct implements ItemClickCallBack<AppChildrensBean>,
        MoreAppSearchView {

    @BindView(R.id.list_recyclerview)
    RecyclerView proRecyclerview;
    @BindView(R.id.et_searcch)
    EditText etSearch;
    private MoreChildAppItemAdapter proAdapter;
    /**
     * Shared with proAdapter and refilled in place, so positions from the adapter index this list.
     */
    private List<AppChildrensBean> proDatas = new ArrayList<>();
    private boolean isCert = false;
    private MoreAppSearchPresenter presenter;

    @Override
    protected int setViewId() {
        return R.layout.esp_act_more_search;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("服务事项");
        setImmersionBar1();
        isCert = getIntent().getBooleanExtra("intent_is_cret", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        proRecyclerview.setLayoutManager(linearLayoutManager);
        proRecyclerview.setHasFixedSize(true);
        proRecyclerview.setNestedScrollingEnabled(false);
        proRecyclerview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1), 0xFFF2F2F2));
        proAdapter = new MoreChildAppItemAdapter(this, proDatas, this);
        proRecyclerview.setAdapter(proAdapter);
        presenter = new MoreAppSearchPresenter(this);
        // Requests a list before any text is typed, using an empty name.
        presenter.getAppSearchList("");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action sends a query; returning false leaves the event
                // unconsumed for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = "";
                    if (etSearch.getText() != null) {
                        name = etSearch.getText().toString().trim();
                    }
                    presenter.getAppSearchList(name);
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClickCallBack(AppChildrensBean bean) {
    }


    @Override
    public void onItemButtonCallBack(int position) {

        // An entry needs a non-empty children list to open the nested screen; its children are
        // passed unfiltered, and MoreChildAppActivity applies its own filter.
        if (position < proDatas.size() && proDatas.get(position).getChildrens() != null &&
                proDatas.get(position).getChildrens().size() > 0) {
            Bundle extras = new Bundle();
            List<AppChildrensBean> childrens = proDatas.get(position).getChildrens();
            extras.putBoolean("intent_is_cret", isCert);
            extras.putString("intent_name", proDatas.get(position).getApplicationName());
            extras.putParcelableArrayList("intent_data", (ArrayList<? extends Parcelable>) childrens);
            startAct(MoreChildAppActivity.class, extras);
        } else if (position < proDatas.size()) {
            // An entry without children is dispatched directly with isCert.
            AppChildrensBean bean = proDatas.get(position);
            if (bean != null) {
                EspUtils.homeItemIssueDistribution(this, bean.getApplicationCode(), "", bean.getAgentType(), 0,
                        bean.getApplicationIco(), bean.getNeedCert() + "", isCert);
            }
        }
    }

    @Override
    public void loadDataSuccess(List<AppChildrensBean> data) {
        // Cleared first, so a null or empty result empties the list.
        proDatas.clear();
        if (data != null && data.size() > 0) {
            for (AppChildrensBean bean : data) {
                if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                    proDatas.add(bean);
                }
            }
        }
        // Uses AppChildrensBean's natural order.
        Collections.sort(proDatas);
        proAdapter.refrush(proDatas);
    }

    @OnClick({R.id.btn_search})
    public void onClickListener(View view) {
        // Sends the same trimmed query as the keyboard search action; null text becomes the empty
        // name.
        if (view.getId() == R.id.btn_search) {
            String name = "";
            if (etSearch.getText() != null) {
                name = etSearch.getText().toString().trim();
            }
            presenter.getAppSearchList(name);
        }
    }
}
