/*
 * Adapter that shows a list of AppChildrensBean entries, one row each, with the application name
 * as title and a colored avatar holding its first letter. The list reference is held, not copied,
 * and refrush swaps it and redraws every row. Row clicks are passed back only as a position
 * through the ItemClickCallBack given at construction, so the receiver must look the entry up in
 * its own list.
 */
package com.obrilio.esp.myapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.AppChildrensBean;

import java.util.List;
import java.util.Random;

public class MoreChildAppItemAdapter extends RecyclerView.Adapter<MoreChildAppItemAdapter.ViewHolder> {

    private List<AppChildrensBean> datas;
    private Context context;
    private ItemClickCallBack dao;


    public MoreChildAppItemAdapter(Context context, List<AppChildrensBean> data, ItemClickCallBack dao) {
        this.context=context;
        this.datas=data;
        this.dao=dao;
    }

    /**
     * A null list keeps the current one; either way every row is rebound.
     */
    public void refrush(List<AppChildrensBean> data){
        if(data!=null){
            this.datas=data;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //创建布局
        View itemview=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.esp_item_more_child_app,viewGroup,false);
        return new MoreChildAppItemAdapter.ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final AppChildrensBean bean=datas.get(position);
        // An empty name is written as "" so that a recycled row does not keep the previous row's
        // title.
        if(!StringUtils.isEmpty(bean.getApplicationName())){
            viewHolder.tvTitle.setText(bean.getApplicationName());
        }else{
            viewHolder.tvTitle.setText("");
        }

        Random r = new Random();
        int color = Color.argb(255,r.nextInt(255),r.nextInt(255),r.nextInt(255));
        // The avatar letter is the first character of the name, or empty when the name is empty;
        // for a name "Mail" the avatar shows "M".
        String avatarText = StringUtils.isEmpty(bean.getApplicationName()) ? "" : bean.getApplicationName().substring(0,1);
        // The color is chosen by position modulo 6, so rows 0 and 6 share a color, as do rows 1
        // and 7.
        viewHolder.avatarImg.setTextAndColor(avatarText, AvatarImageView.COLORS[position%6]);

        viewHolder.llItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               // Only the index captured at bind time is sent, not the bean itself.
               dao.onItemButtonCallBack(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size() ;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llItem;
        private AvatarImageView avatarImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            llItem = itemView.findViewById(R.id.ll_item);
            avatarImg=itemView.findViewById(R.id.item_avatar);
        }

    }
}
