/*
 * Lists the child entries handed over in the "intent_data" extra, under the title from
 * "intent_name", after filtering them once in initView by EspUtils.getMoreChildFilter and the
 * appSign flag. A title tap on an entry with children starts another instance of this activity
 * with those children, so each nested level adds one screen. An entry without children is
 * dispatched through EspUtils. isCert is carried unchanged from the intent into every launch and
 * dispatch.
 */
package com.obrilio.esp.myapp.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.utils.EspUtils;
import com.fentador.qcdzhapp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreChildAppActivity extends BaseEspAct implements ItemClickCallBack<AppChildrensBean> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_recyclerview)
    RecyclerView proRecyclerview;
    private MoreChildAppItemAdapter proAdapter;
    private List<AppChildrensBean> proDatas = new ArrayList<>();
    private boolean isCert = false;
    private String tilte = "";

    @Override
    protected int setViewId() {
        return R.layout.esp_act_more_child;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("服务事项");
        setImmersionBar();
        isCert = getIntent().getBooleanExtra("intent_is_cret", false);
        tilte = getIntent().getStringExtra("intent_name");
        // Concatenation gives a String even when the name extra is absent.
        tvTitle.setText(tilte + "");
        // An absent extra gives null, which leaves the list empty.
        List<AppChildrensBean> childrens = getIntent().getParcelableArrayListExtra("intent_data");
        if (childrens != null) {
            List<AppChildrensBean> yData = new ArrayList<>();
            for (AppChildrensBean bean : childrens) {
                LogUtil.e(bean.getApplicationName() + "-----" + bean.getApplicationCode());
                // Filter value 3: the entry is kept when signed "y", and the loop moves on.
                if (EspUtils.getMoreChildFilter(bean.getApplicationCode()) == 3) {
                    if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                        yData.add(bean);
                    }
                    continue;
                }
                // Filter value 11: the entry is kept when signed "y", whether or not it has
                // children.
                if (EspUtils.getMoreChildFilter(bean.getApplicationCode()) == 11) {
                    if (bean.getChildrens() == null || bean.getChildrens().size() == 0) {
                        if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                            yData.add(bean);
                        }
                    } else {
                        if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                            yData.add(bean);
                        }
                    }

                    continue;
                }
                // For any other value, the entry is kept when signed "y" and at least one of its
                // own children has filter value 3 or 11; break stops at the first match, so the
                // entry is added once. Example: a signed entry whose children have values 5, 3 and
                // 11 is added at the second child, and the third is never checked. No children
                // list means the entry is dropped.
                if (bean.getChildrens() != null) {
                    for (AppChildrensBean oBean : bean.getChildrens()) {
                        if (EspUtils.getMoreChildFilter(oBean.getApplicationCode()) == 3 ||
                                EspUtils.getMoreChildFilter(oBean.getApplicationCode()) == 11) {
                            if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                                yData.add(bean);
                            }
                            break;
                        }
                    }
                }
            }
            // Filled before the adapter is created, so the adapter starts with the filtered list.
            proDatas.addAll(yData);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        proRecyclerview.setLayoutManager(linearLayoutManager);
        proRecyclerview.setHasFixedSize(true);
        proRecyclerview.setNestedScrollingEnabled(false);
        proRecyclerview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1), 0xFFF2F2F2));
        proAdapter = new MoreChildAppItemAdapter(this, proDatas, this);
        proRecyclerview.setAdapter(proAdapter);
    }

    @Override
    public void onItemClickCallBack(AppChildrensBean bean) {
    }


    @Override
    public void onItemButtonCallBack(int position) {

        // The children list is passed unfiltered; the new instance filters it again.
        if (position < proDatas.size() && proDatas.get(position).getChildrens() != null &&
                proDatas.get(position).getChildrens().size() > 0) {
            Bundle extras = new Bundle();
            List<AppChildrensBean> childrens = proDatas.get(position).getChildrens();
            extras.putBoolean("intent_is_cret", isCert);
            extras.putString("intent_name", proDatas.get(position).getApplicationName());
            extras.putParcelableArrayList("intent_data", (ArrayList<? extends Parcelable>) childrens);
            startAct(MoreChildAppActivity.class, extras);
        } else if (position < proDatas.size()) {
            AppChildrensBean bean = proDatas.get(position);
            if (bean != null) {
                // An entry without children goes straight to dispatch with the carried isCert.
                EspUtils.homeItemIssueDistribution(this, bean.getApplicationCode(), "", bean.getAgentType(), 0,
                        bean.getApplicationIco(), bean.getNeedCert() + "", isCert);
            }
        }
    }
}
