/*
 * Lets the user pick the service items in a four-column grid, reorder them by long-press dragging,
 * and add or remove them against a vertical list of candidates. Both lists start empty, and the
 * presenter fills them through getAppListInfos and getAppAllChildInfos. The activity owns appDatas
 * and proDatas, and each adapter is handed the same list objects through refrush. Both adapters
 * call back into this activity to move an item from one list to the other, with the grid capped at
 * 12. Tapping the top-right text sends the grid's application codes, in their current order, to
 * the presenter, and a successful reply closes the screen.
 */
package com.obrilio.esp.myapp.view;

import android.graphics.Color;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.DividerGridItemDecoration;
import com.obrilio.commlib.ui.RecycleViewDivider;
import com.obrilio.commlib.utils.DisplayUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.AppAllListBean;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.callback.BaseOnRecyclerItemClickListener;
import com.obrilio.esp.myapp.presenter.MoreAppPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomAppActivity extends BaseEspAct implements MoreAppView,ItemClickCallBack<AppChildrensBean> {
    @BindView(R.id.tab_recyclerview)
    RecyclerView tabRecyclerview;
    @BindView(R.id.list_recyclerview)
    RecyclerView proRecyclerview;

    private MoreAppPresenter presenter;

    private CustomAppItemAdapter tabAdapter;
    private CustomProAppItemAdapter proAdapter;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Backs the grid. The tab adapter and the drag callback both work on this same list object, so
     * changing it and then notifying is enough to update the grid.
     */
    private List<AppChildrensBean> appDatas = new ArrayList<>();
    /**
     * Backs the candidate list. onItemClickCallBack replaces this with a new list, so proAdapter
     * must be given the new reference through refrush.
     */
    private List<AppChildrensBean> proDatas = new ArrayList<>();
    private boolean isCert=false;

    @Override
    protected int setViewId() {
        return R.layout.esp_act_app_custom;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("服务事项");
        setTopRightTxt("完成");
        setImmersionBar();
        isCert = getIntent().getBooleanExtra("intent_is_cret",false);

        // The adapters are built before the presenter is created and called, so that its replies
        // find both adapters ready.
        GridLayoutManager glm = new GridLayoutManager(this, 4);
        tabRecyclerview.addItemDecoration(new DividerGridItemDecoration(this));
        tabRecyclerview.setLayoutManager(glm);
        tabRecyclerview.setHasFixedSize(true);
        tabRecyclerview.setNestedScrollingEnabled(false);
        tabAdapter = new CustomAppItemAdapter(this, 0, appDatas, this);
        tabRecyclerview.setAdapter(tabAdapter);
        // Creates mItemTouchHelper, which the long-press listener needs before any drag can start.
        initHotTab();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        proRecyclerview.setLayoutManager(llm);
        proRecyclerview.setHasFixedSize(true);
        proRecyclerview.setNestedScrollingEnabled(false);
        // Draws a 1dp divider between rows, in the given ARGB colour.
        proRecyclerview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtils.dp2px(this, 1), -855310));
        proAdapter = new CustomProAppItemAdapter(this, proDatas, this);
        proRecyclerview.setAdapter(proAdapter);
        presenter = new MoreAppPresenter(this);
        // The candidate list leaves out entries already in appDatas. The replies may arrive in
        // either order, so each one checks against what the other has filled in.
        presenter.getAppInfos();
        presenter.getAppAllChildInfos();
    }

    @Override
    public void onTopRightTxtClick() {
        super.onTopRightTxtClick();
        // For grid codes A and B, getCodes gives ",A,B", and dropping the first character sends
        // "A,B". With an empty grid, an empty string is sent.
        String codes = getCodes();
        //删除第一个逗号
        if (codes.length() > 0) {
            codes = codes.substring(1, codes.length());
        }
        presenter.submitCustomCode(codes);
    }
    /**
     * Joins the application codes in grid order, putting a comma before each one, so the result
     * always starts with a comma when the grid is not empty.
     */
    private String getCodes() {
        String codes = "";
        if (appDatas.size() > 0) {
            for (AppChildrensBean data : appDatas) {
                codes = codes + "," + data.getApplicationCode();
            }
        }
        return codes;
    }
    private void initHotTab() {
        // A long press starts the drag by hand and vibrates for 70 ms. A plain tap does nothing.
        tabRecyclerview.addOnItemTouchListener(new BaseOnRecyclerItemClickListener(tabRecyclerview) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                mItemTouchHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The grid can be dragged in all four directions, while a linear list only moves
                // up and down. The swipe flags are 0, so items can't be swiped away.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                int fromPos = source.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // Moves the item one step at a time with adjacent swaps. Moving from 1 to 3 swaps
                // (1,2) and then (2,3), so the item lands at 3 and the two items it passed each
                // move up by one, which matches notifyItemMoved.
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(appDatas, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(appDatas, i, i - 1);
                    }
                }
                tabAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Greys the item out while it is being dragged. clearView sets the background back
                // to transparent when the item is let go.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        mItemTouchHelper.attachToRecyclerView(tabRecyclerview);
    }

    @Override
    public void getAppAllInfos(List<AppAllListBean.BodyBean> list) {
    }

    @Override
    public void getAppListInfos(List<AppListBean.BodyBean> list) {
        List<AppChildrensBean> tempDatas = new ArrayList<>();
        if (list != null) {
            for (AppListBean.BodyBean bean : list) {
            // Keeps only groups with a non-null top flag whose lowercased value differs from the
            // str_y string. From those groups, only entries whose app sign is "y"
            // (case-insensitive) are collected, and an application code is never added twice.
            if (bean.getTop() != null && !getString(R.string.str_y).equals(bean.getTop().toLowerCase())) {
                    if (bean.getAppEntities() != null) {
                        if (tempDatas.size() == 0) {//第一次都加进去
                            for (AppChildrensBean d : bean.getAppEntities()) {
                                if (d.getAppSign() != null && d.getAppSign().toLowerCase().equals("y")) {
                                    tempDatas.add(d);
                                }
                            }
                        } else {//去重向这个热门tab中加入数据
                            for (AppChildrensBean d : bean.getAppEntities()) {
                                if (d.getAppSign() != null && d.getAppSign().toLowerCase().equals("y")) {
                                    if (!isExist(tempDatas, d)) {
                                        tempDatas.add(d);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Refills the same list object in place rather than replacing it, so the references held
        // by the tab adapter and the drag callback stay valid.
        appDatas.clear();
        appDatas.addAll(tempDatas);
        tabAdapter.refrush(appDatas);
        // Candidates that arrived first and are now in the grid are taken out of the list.
        for (int i = proDatas.size() - 1; i >= 0; i--) {
            if (isExit(proDatas.get(i))) {
                proDatas.remove(i);
            }
        }
        proAdapter.refrush(proDatas);
    }

    /**
     * Reports whether an entry with the same application code is already in the grid.
     */
    private boolean isExit(AppChildrensBean appEntity) {
        if(appDatas !=null&& appDatas.size()>0) {
            for (AppChildrensBean bean : appDatas) {
                if (appEntity.getApplicationCode().equals(bean.getApplicationCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getAppAllChildInfos(List<AppChildrensBean> list) {
        if (list != null) {
            // This is only cleared when a list arrives; a null reply leaves the current candidates
            // in place.
            proDatas.clear();
            for (AppChildrensBean bean : list) {
                if (bean.getAppSign() != null && bean.getAppSign().toLowerCase().equals("y")) {
                    //添加去除重复数据(判断浏览tab中是否有本item)
                    if (!isExit(bean)) {
                        proDatas.add(bean);
                    }
                }
            }
            proAdapter.refrush(proDatas);
        }
    }

    @Override
    public void getUserInfoSucccess(UserInfoBean.BodyBean bean) {

    }

    /**
     * 编辑自定义事项列表
     */
    @Override
    public void editCustonOver(boolean isSuccess) {
        if (isSuccess) {
            showMsg("提交成功");
            EspApp.getMyApplication().saveChangeCustomMenu(true);
            finish();
        }else{
            showMsg("提交失败");
        }
    }

    /**
     * Compares by application code, so different objects with the same code count as duplicates.
     */
    private boolean isExist(List<AppChildrensBean> valueEntities, AppChildrensBean d) {
        for (AppChildrensBean appEntity : valueEntities) {
            if (appEntity.getApplicationCode().equals(d.getApplicationCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemButtonCallBack(int pos) {
        if (appDatas.size() < 12) {//服务事项数量小于12，可以添加
            // pos comes from the candidate row's last bind, and this check drops it if it is out
            // of range.
            if (pos < proDatas.size()) {
                AppChildrensBean bean = proDatas.get(pos);
                appDatas.add(bean);
                proDatas.remove(pos);
                tabAdapter.refrush(appDatas);
                proAdapter.refrush(proDatas);
            }
        }else {
            showMsg("我的服务事项最多可以添加12个");
        }
    }

    @Override
    public void onItemClickCallBack(AppChildrensBean bean) {
        // Takes the item off the grid and puts it first among the candidates, in a new list, so it
        // is easy to find and add again.
        appDatas.remove(bean);
        List<AppChildrensBean> appEntities = new ArrayList<>();
        appEntities.add(bean);
        appEntities.addAll(proDatas);
        proDatas = appEntities;
        tabAdapter.refrush(appDatas);
        proAdapter.refrush(proDatas);
    }
}
