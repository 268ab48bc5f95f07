/*
 * Adapter for the vertical list of candidate items. Each row shows the item's name, a letter
 * avatar and an add button. The add button sends the row's bound position to the callback, which
 * uses it to pick the item out of the same list. refrush replaces the list being shown and redraws
 * every row, so all positions are up to date after each change.
 */
package com.obrilio.esp.myapp.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.AppChildrensBean;

import java.util.List;
import java.util.Random;

public class CustomProAppItemAdapter extends RecyclerView.Adapter<CustomProAppItemAdapter.ViewHolder> {

   private Context context;
   private List<AppChildrensBean> datas;
   private ItemClickCallBack dao;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private RelativeLayout llItem;
        private AvatarImageView avatarImg;
        private ImageView imgAdd;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            llItem = view.findViewById(R.id.ll_item);
            avatarImg = view.findViewById(R.id.item_avatar);
            imgAdd =  view.findViewById(R.id.img_add);
        }
    }

     public CustomProAppItemAdapter(Context context, List<AppChildrensBean> datas, ItemClickCallBack inf) {
        this.context = context;
        this.datas = datas;
        dao = inf;
    }
    /**
     * 刷新数据
     * */
    public void refrush(List<AppChildrensBean> list) {
        // A null list keeps the current data, but the adapter still redraws.
        if(list!=null){
            datas = list;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_custom_pro, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is saved at bind time for the add button. Every change goes through
        // notifyDataSetChanged, which rebinds all rows, so the saved value matches the list as
        // long as changes go through refrush.
        final int pos = position;
        AppChildrensBean bean = datas.get(position);
        if (!StringUtils.isEmpty(bean.getApplicationName())) {
            holder.tvTitle.setText(bean.getApplicationName());
        } else {
            holder.tvTitle.setText("");
        }
        Random random = new Random();
        int colorRes = Color.argb(255, random.nextInt(255), random.nextInt(255), random.nextInt(255));

        // Takes the first character of the name, or an empty string when there is no name.
        String firstChar = StringUtils.isEmpty(bean.getApplicationName()) ? "" : bean.getApplicationName().substring(0, 1);
        // Cycles the avatar colour through the first six entries in order: position 7 uses index
        // 1.
        holder.avatarImg.setTextAndColor(firstChar, AvatarImageView.COLORS[position%6]);

        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dao.onItemButtonCallBack(pos);
            }
        });

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no special payload handling, this passes to the two-argument bind, which redraws
        // the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
