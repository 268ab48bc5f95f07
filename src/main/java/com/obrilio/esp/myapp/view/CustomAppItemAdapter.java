/*
 * Adapter for the grid of chosen service items: each cell shows an icon and a name. When type is
 * 0, a delete badge is also shown, and it hands the item back through the callback. refrush swaps
 * in the list to show and redraws every cell, so the owner's list is what gets displayed.
 */
package com.obrilio.esp.myapp.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.EspUtils;

import java.util.List;

public class CustomAppItemAdapter extends RecyclerView.Adapter<CustomAppItemAdapter.ViewHolder> {

   private Context context;
   private List<AppChildrensBean> datas;
   private ItemClickCallBack dao;
   /**
    * 0 means edit mode, which allows the delete badge. Any other value turns on a fixed 45dp icon
    * size.
    */
   private int type = 0;//0编辑状态

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivItem;
        private ImageView imgDel;
        private TextView tvItem;
        public ViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rl_item);
            ivItem = view.findViewById(R.id.iv_item);
            imgDel = view.findViewById(R.id.img_del);
            tvItem = view.findViewById(R.id.tv_item);
        }
    }

    public CustomAppItemAdapter(Context context, int type, List<AppChildrensBean> datas, ItemClickCallBack inf) {
        this.context = context;
        this.datas = datas;
        dao = inf;
        this.type = type;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_custom_app_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppChildrensBean bean = datas.get(position);
        LogUtils.e("MyApp_icon" + bean.getApplicationName());
        if (!StringUtils.isEmpty(bean.getApplicationName())) {
            holder.tvItem.setText(bean.getApplicationName());
        } else {
            holder.tvItem.setText("");
        }
        if (type != 0) {
            // dp is converted to px, so the icon is 45dp square whatever the screen density.
            int imgWidthAndHeight = EspUtils.dip2px(context, 45);
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(imgWidthAndHeight, imgWidthAndHeight);
            holder.ivItem.setLayoutParams(para);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) holder.ivItem.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (!StringUtils.isEmpty(bean.getApplicationIco())) {
            // The icon value "-1" shows the built-in "more" icon rather than loading an image.
            if ("-1".equals(bean.getApplicationIco())) {
                holder.ivItem.setImageResource(R.drawable.esp_home_app_more);
            } else {
                // The image URL is built from the application code and the current token, so an
                // image loaded under one token is not reused for another.
                String iconURl = ApiUtils.getInstance().getAppIcon(bean.getApplicationCode(),EspApp.getMyApplication().getToken());
                LogUtils.e("MyApp_icon" + iconURl);
                // NO_STORE and NO_CACHE skip Picasso's disk and memory caches, so each bind loads
                // the icon again. If the load fails, the placeholder is shown.
                Picasso.with(context)
                        .load(iconURl)
                        .error(R.drawable.esp_home_tab_proxy)
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.ivItem);
            }
        } else {
            holder.ivItem.setImageResource(R.drawable.esp_home_tab_proxy);
        }
        // Delete shows only in edit mode and while more than 3 items remain, so this button cannot
        // take the grid below 3.
        if (type == 0 && datas.size() > 3) {
            holder.imgDel.setVisibility(View.VISIBLE);
        } else {
            holder.imgDel.setVisibility(View.GONE);
        }

        // bean is captured at bind time, so the badge sends back the object this row was bound to.
        // The callback fires only when a callback was given and the adapter is in edit mode.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dao != null && type == 0) {
                    dao.onItemClickCallBack(bean);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(CustomAppItemAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // With no special payload handling, this passes to the two-argument bind, which redraws
        // the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
