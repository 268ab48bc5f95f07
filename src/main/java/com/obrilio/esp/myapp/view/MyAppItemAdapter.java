/*
 * Inner grid adapter that draws one tile per ChildInfo, with the application name, an icon and a
 * count view that is always hidden. The icon depends on the ApplicationIco value. An empty value
 * uses a default drawable, and "-1" uses a fixed 'more' drawable. Any other value loads an image
 * from a URL built from the application code and the current token. Tile clicks go to the
 * ItemClickCallBack with the tile's bean, which MyAppActivity uses to open the application.
 */
package com.obrilio.esp.myapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.utils.ApiUtils;

import java.util.List;

public class MyAppItemAdapter extends RecyclerView.Adapter<MyAppItemAdapter.ViewHolder> {

    private List<AppInfoBean.ChildInfo> datas;
    private Context context;
    private ItemClickCallBack dao;


    public MyAppItemAdapter(Context context, List<AppInfoBean.ChildInfo> data, ItemClickCallBack dao) {
        this.context=context;
        this.datas=data;
        this.dao=dao;
    }

    public void refrush(List<AppInfoBean.ChildInfo> data){
        if(data!=null){
            this.datas=data;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //创建布局
        View itemview=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.esp_item_my_app_item,viewGroup,false);
        return new MyAppItemAdapter.ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final AppInfoBean.ChildInfo bean=datas.get(position);
        if(!StringUtils.isEmpty(bean.getApplicationName())){
            viewHolder.tvItem.setText(bean.getApplicationName());
        }else{
            viewHolder.tvItem.setText("");
        }
        if (!StringUtils.isEmpty(bean.getApplicationIco())){
            // The value "-1" is treated specially: it shows the fixed drawable and skips the
            // network load entirely.
            if("-1".equals(bean.getApplicationIco())){
                viewHolder.ivItem.setImageResource(R.drawable.esp_home_app_more);
            }else{
                // The URL includes the token, so it is rebuilt on each bind from the token current
                // at that moment.
                String iconUrl = ApiUtils.getInstance().getAppIcon(bean.getApplicationCode(), EspApp.getMyApplication().getToken());
                LogUtils.e("MyApp_icon"+bean.getApplicationCode());
                // A failed load falls back to the same default drawable that is shown for an empty
                // icon value.
                Picasso.with(context).load(iconUrl)
                        .error(R.drawable.esp_home_tab_proxy) //添加默认图
                        .networkPolicy(NetworkPolicy.NO_STORE) //不写入磁盘缓存
                        .memoryPolicy(MemoryPolicy.NO_CACHE) //跳过内存缓存
                        .into(viewHolder.ivItem);
            }
        }else{
            viewHolder.ivItem.setImageResource(R.drawable.esp_home_tab_proxy);
        }

        // The count view is hidden on every bind, as INVISIBLE rather than GONE, so it still takes
        // its space in the tile layout.
        viewHolder.tvNum.setVisibility(View.INVISIBLE);
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dao can be null here, in which case the click is dropped instead of throwing.
                if (dao != null) {
                    // The bean is captured at bind time, so the click reports the entry shown
                    // rather than a position.
                    dao.onItemClickCallBack(bean);
                }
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
        private RelativeLayout rlItem;
        private ImageView ivItem;
        private TextView tvNum;
        private TextView tvItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            ivItem = itemView.findViewById(R.id.iv_item);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvItem = itemView.findViewById(R.id.tv_item);
        }

    }
}
