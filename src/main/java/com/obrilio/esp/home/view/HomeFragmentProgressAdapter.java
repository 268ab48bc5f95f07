/*
 * Binds a list of ProgressHandleBean.ItemChild entries into RecyclerView rows that show a status,
 * a title, labelled fields, an application date and, when present, a return-opinion bar.
 * onBindViewHolder writes every text view on each bind, using an empty string when a value is
 * missing, so a recycled row never keeps an older entry's text. It colours the status through
 * setItemStatus and hands the opinion bar to sheBackNotice. refrush swaps in a new list, or keeps
 * the current one when given null, and redraws every row. A row tap casts the context to Activity,
 * so the adapter has to be built with an Activity context or the cast throws.
 */
package com.obrilio.esp.home.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.ui.WorkProgressView;
import com.obrilio.esp.utils.EspUtils;

import java.util.List;

public class HomeFragmentProgressAdapter extends RecyclerView.Adapter<HomeFragmentProgressAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and never copied, so getItemCount and each bind read whatever list was
     * last passed in.
     */
    private List<ProgressHandleBean.ItemChild> datas;

    public HomeFragmentProgressAdapter(Context context, List<ProgressHandleBean.ItemChild> datas){
        this.context = context ;
        this.datas = datas ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_home_frag_progress, parent,false);
        return new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener created further down can capture this row's entry.
        final ProgressHandleBean.ItemChild bean = datas.get(position);

        //item显示调整
        setItemStatus(holder.tvStatus,bean.getShowState());
        // The same show-state string drives the status text, its colour and this progress view;
        // EspUtils.getState maps it, and the click handler passes the same mapped value on.
        holder.wpView.setProgressStatus(EspUtils.getState(context, bean.getShowState()));

        // Each field gets an explicit else branch so a reused view is cleared rather than left
        // showing the previous row's value.
        if(!StringUtils.isEmpty(bean.getTitleName())){
            holder.tvTitle.setText(bean.getTitleName());
        }else{
            holder.tvTitle.setText("");
        }
        // Labels gain a trailing colon. The pairs are not numbered alike: Title1/Value1 fill the
        // name row, Title6/Value6 the organ row, Title2/Value2 the type row, and Title5 labels the
        // application date.
        if(!StringUtils.isEmpty(bean.getTitle1())){
            holder.tvTitle1.setText(bean.getTitle1()+":");
        }else{
            holder.tvTitle1.setText("");
        }
        if(!StringUtils.isEmpty(bean.getValue1())){
            holder.tvName.setText(bean.getValue1());
        }else{
            holder.tvName.setText("");
        }
        if(!StringUtils.isEmpty(bean.getTitle6())){
            holder.tvTitle2.setText(bean.getTitle6()+":");
        }else{
            holder.tvTitle2.setText("");
        }
        if(!StringUtils.isEmpty(bean.getValue6())){
            holder.tvOrgan.setText(bean.getValue6());
        }else{
            holder.tvOrgan.setText("");
        }
        if(!StringUtils.isEmpty(bean.getTitle2())){
            holder.tvTitle3.setText(bean.getTitle2()+":");
        }else{
            holder.tvTitle3.setText("");
        }
        if(!StringUtils.isEmpty(bean.getValue2())){
            holder.tvType.setText(bean.getValue2());
        }else{
            holder.tvType.setText("");
        }
        if(!StringUtils.isEmpty(bean.getTitle5())){
            holder.tvTitle4.setText(bean.getTitle5()+":");
        }else{
            holder.tvTitle4.setText("");
        }
        if(!StringUtils.isEmpty(bean.getAppDate())){
            holder.tvTime.setText(bean.getAppDate());
        }else{
            holder.tvTime.setText("");
        }
        // Only the final row shows llEmpty. For example, with 5 entries only position 4 shows it
        // and positions 0 to 3 hide it.
        if(datas.size()-1 == position){
            holder.llEmpty.setVisibility(View.VISIBLE);
        }else{
            holder.llEmpty.setVisibility(View.GONE);
        }

        //摄贷退回时，添加退回意见
        sheBackNotice(holder, bean);

        // A new listener replaces the old one on every bind, so a recycled view always opens the
        // entry it currently shows.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EspUtils.homeItemIssueDistribution((Activity)context, bean.getAppCode(),bean.getBusId(),"",
                        EspUtils.getState(context,bean.getShowState()),"","", false,bean.getIsApprove());
            }
        });
    }

    //摄贷退回时，添加退回意见
    private void sheBackNotice(ViewHolder holder, ProgressHandleBean.ItemChild bean) {
        // A null holder or entry leaves the bar in whatever state it already had.
        if(holder == null || bean == null)
            return;
        //只有退回时才有，小黑条展示
        if (!StringUtils.isEmpty(bean.getHandOptitle())) {
            holder.llOpinion.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(bean.getHandOptitle())) {
                holder.tvTitle5.setText(bean.getHandOptitle() + ":");
            } else {
                holder.tvTitle5.setText("");
            }
            if (!StringUtils.isEmpty(bean.getHandOpinions())) {
                holder.tvOpinion.setText("" + StringUtils.cleanHtmlTags(bean.getHandOpinions()));
                // The 15-character test counts the raw opinion, HTML tags included, before
                // cleanHtmlTags runs. A raw value of 16 characters shows the detail button even if
                // less text is visible.
                if (bean.getHandOpinions().length() > 15) {//超过15字才显示详情按钮
                    holder.tvOpinionDetial.setVisibility(View.VISIBLE);
                    holder.tvOpinionDetial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //弹窗显示完整的退回意见
                            TiShiDialogManager dialogManager = new TiShiDialogManager(context);
                            // Each "<br/>" becomes a newline before the tags are cleaned, so the
                            // dialog keeps line breaks. The row text above gets no such
                            // replacement.
                            dialogManager.setContextTxt(StringUtils.cleanHtmlTags(bean.getHandOpinions().replaceAll("<br/>", "\n")));
                            dialogManager.hideCancelBtn();
                            dialogManager.setContentTxtGravity(Gravity.LEFT);
                            dialogManager.setTitleTxt("意见详情");
                            dialogManager.setOkBtnTxt("关闭");
                            dialogManager.show();
                        }
                    });
                } else {
                    // Hiding the button again here matters for recycled rows whose previous entry
                    // had a long opinion.
                    holder.tvOpinionDetial.setVisibility(View.GONE);
                }
            } else {
                holder.tvOpinion.setText("");
                holder.tvOpinionDetial.setVisibility(View.GONE);
            }
        } else {
            // Entries without an opinion title hide the whole bar, labels and detail button
            // included.
            holder.llOpinion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so a partial update
        // with payloads still rebinds the entire row.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Looks up every child view once at creation, so binds only set values on cached references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llEmpty;
        private LinearLayout llItem;
        private WorkProgressView wpView;//状态控制
        private TextView tvStatus;//状态 显示
        private TextView tvTitle;
        private TextView tvName;//申请人
        private TextView tvOrgan;//申请机构
        private TextView tvType;//申请产品
        private TextView tvTime;//申请时间

        private TextView tvTitle1;
        private TextView tvTitle2;
        private TextView tvTitle3;
        private TextView tvTitle4;
        private RelativeLayout llOpinion;
        private TextView tvTitle5;
        private TextView tvOpinion;
        private TextView tvOpinionDetial;

        public ViewHolder(View view){
            super(view);
            llEmpty = view.findViewById(R.id.ll_empty);
            llItem = view.findViewById(R.id.ll_item);
            wpView = view.findViewById(R.id.wp_view);
            tvStatus = view.findViewById(R.id.tv_status);
            tvTitle = view.findViewById(R.id.tv_title);
            tvName = view.findViewById(R.id.tv_name);
            tvOrgan = view.findViewById(R.id.tv_organ);
            tvType = view.findViewById(R.id.tv_type);
            tvTime = view.findViewById(R.id.tv_time);
            tvTitle1 = view.findViewById(R.id.item_title_1);
            tvTitle2 = view.findViewById(R.id.item_title_2);
            tvTitle3 = view.findViewById(R.id.item_title_3);
            tvTitle4 = view.findViewById(R.id.item_title_4);

            // 退回意见
            llOpinion = view.findViewById(R.id.ll_opinion) ;
            tvTitle5 = view.findViewById(R.id.item_title_5);
            tvOpinion = view.findViewById(R.id.tv_opinion);
            tvOpinionDetial = view.findViewById(R.id.tv_opinion_detial);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //刷新
    public void refrush(List<ProgressHandleBean.ItemChild> datas){
        // A null argument keeps the current list, but the adapter still redraws all rows.
        if(null != datas){
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    //设置item 显示 状态
    private void setItemStatus(TextView tvStatus, String mStatus) {
        // An empty status clears the text, so a recycled row does not keep the previous status.
        if (tvStatus != null && !TextUtils.isEmpty(mStatus)) {
            tvStatus.setText(mStatus);
        } else if (tvStatus != null) {
            tvStatus.setText("");
        }

        // The status is matched against four string resources. Any status that matches none of
        // them, including an empty one, is drawn in font_6_color.
        String mssg_1 = context.getString(R.string.esp_progress_state_1);
        String mssg_2 = context.getString(R.string.esp_progress_state_2);
        String mssg_3 = context.getString(R.string.esp_progress_state_3);
        String mssg_4 = context.getString(R.string.esp_progress_state_4);

        if (mssg_1.equals(mStatus)) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.status_1_color_def));
        } else if (mssg_2.equals(mStatus)) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.status_2_color_def));
        } else if (mssg_3.equals(mStatus)) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.status_3_color_def));
        } else if (mssg_4.equals(mStatus)) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.status_4_color_def));
        } else {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_6_color));
        }
    }
}
