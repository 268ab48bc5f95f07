/*
 * Shows a grid of application shortcuts, each with a name and an icon, and sends the tapped
 * AppChildrensBean to the ItemClickCallBack. The type passed to the constructor is fixed for the
 * adapter's lifetime. A non-zero type resizes every icon to a 45dp square, while type 0 keeps the
 * layout's own size. An icon value of "-1" shows a local "more" image. Any other non-empty value
 * loads the icon over the network with a token-bearing URL.
 */
package com.obrilio.esp.home.view;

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

public class MyTopAppItemAdapter extends RecyclerView.Adapter<MyTopAppItemAdapter.ViewHolder> {

    private Context context ;
    private ItemClickCallBack dao ;
    private List<AppChildrensBean> datas;
    /**
     * Set once in the constructor, so every row in one adapter uses the same icon sizing.
     */
    private int type = 0 ; //0表示显示在首页，其他表示在管理页面显示

    public MyTopAppItemAdapter(Context context, int mType, List<AppChildrensBean> datas, ItemClickCallBack callBack){
        this.context = context;
        this.datas=datas;
        this.dao =callBack ;
        this.type = mType ;
    }

    //刷新
    public void refrush(List<AppChildrensBean> datas){
        if(null != datas){
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_my_app_item, parent,false);
        return new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener can pass this exact entry to the callback.
        final AppChildrensBean bean = datas.get(position);

        LogUtils.e("MyApp_icon"+bean.getApplicationName());
        if(!StringUtils.isEmpty(bean.getApplicationName())){
            holder.tvItem.setText(bean.getApplicationName());
        }else{
            holder.tvItem.setText("");
        }

        //更多状态 对Icon 特殊处理
        if(type != 0){
            // The 45dp size is converted to pixels for this screen's density, and the new
            // LayoutParams replace the icon's existing ones.
            int size = EspUtils.dip2px(context,45.0F);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(size,size);
            holder.ivItem.setLayoutParams(mLayoutParams);
            // setForegroundGravity is only called on API 23 (Marshmallow) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.ivItem.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

        if(!StringUtils.isEmpty(bean.getApplicationIco())){
            // "-1" is the only value treated as the "more" entry. Every other non-empty value is
            // sent to ApiUtils as a request for that application's icon.
            if("-1".equals(bean.getApplicationIco())){
                holder.ivItem.setImageResource(R.drawable.esp_home_app_more);
            }else{
                //url必须包含token
                String appIcon = ApiUtils.getInstance().getAppIcon(bean.getApplicationCode(),EspApp.getMyApplication().getToken());
                LogUtils.e("MyApp_icon"+appIcon);

                // NO_STORE skips writing the image to the disk cache, and NO_CACHE skips the
                // memory cache in both directions, so the icon is fetched again on every bind. A
                // failed load shows the proxy drawable.
                Picasso.with(context).load(appIcon)
                        .error(R.drawable.esp_home_tab_proxy)
                        //不使用硬盘缓存
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        // 不使用内存缓存
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.ivItem);
            }

        }else{
            // An entry with no icon value shows the same proxy drawable used for a failed load.
            holder.ivItem.setImageResource(R.drawable.esp_home_tab_proxy);
        }
        // This layout's badge is hidden on every bind; unlike the tab adapter, it never shows a
        // count here.
        holder.tvNum.setVisibility(View.INVISIBLE);

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != dao){
                    dao.onItemClickCallBack(bean);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivItem ;//icon
        private TextView tvNum ;//数量，此处始终隐藏
        private TextView tvItem ;//名称
        public ViewHolder(View view){
            super(view);
            rlItem = view.findViewById(R.id.rl_item);
            ivItem = view.findViewById(R.id.iv_item);
            tvNum = view.findViewById(R.id.tv_num);
            tvItem = view.findViewById(R.id.tv_item);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so it changes after refrush swaps in a non-null one.
        return datas.size();
    }
}
