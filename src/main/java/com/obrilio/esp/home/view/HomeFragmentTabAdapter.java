/*
 * Shows a fixed row of home tabs, taking each icon and name from the EspConstants arrays at the
 * same position. Only the first two tabs carry a count badge. setProgressHandle stores the two
 * counts and redraws every tab. A tab tap sends its position to the ItemClickCallBack, if one was
 * given.
 */
package com.obrilio.esp.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.esp.R;
import com.obrilio.esp.utils.EspConstants;

import java.util.List;

public class HomeFragmentTabAdapter extends RecyclerView.Adapter<HomeFragmentTabAdapter.ViewHolder> {

    private Context context ;
    private ItemClickCallBack dao ;
    private int zbNum = 0;//第一个标签的数量
    private int ybNum = 0;//第二个标签的数量

    public HomeFragmentTabAdapter(Context context, ItemClickCallBack callBack){
        this.context = context;
        this.dao = callBack ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_home_frag_tab, parent,false);
        return new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // HOME_TAB_NAMES is indexed by the same position as HOME_TAB_IMGS, which sets the item
        // count, so it must have at least as many entries.
        holder.ivItem.setImageResource(EspConstants.HOME_TAB_IMGS[position]);
        holder.tvItem.setText(EspConstants.HOME_TAB_NAMES[position]);

        // When the first tab's count is 0 or less, this branch is skipped and the final else hides
        // its badge.
        if(position == 0 && zbNum >0){
            // Counts of 100 or more show as "99+", so 150 shows "99+". The field keeps the count,
            // so a later bind shows "99+" again.
            if(zbNum>=100){
                holder.tvNum.setText(99+"+");
            }else{
                holder.tvNum.setText(""+zbNum);
            }
            holder.tvNum.setVisibility(View.VISIBLE);
        }else if(position == 1 ){
            if (ybNum > 0){
                if(ybNum>=100){
                    holder.tvNum.setText(99+"+");
                }else{
                    holder.tvNum.setText(""+ybNum);
                }
                holder.tvNum.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not
                // shift when a count drops to zero.
                holder.tvNum.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.tvNum.setVisibility(View.INVISIBLE);
        }

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != dao){
                    // The position captured at bind time is passed on, and the tab set is fixed,
                    // so it always matches the tapped tab.
                    dao.onItemButtonCallBack(position);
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
        private TextView tvNum ;//审批数量，没有则隐藏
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
        // The tab count comes from the icon array, not from any data list.
        return EspConstants.HOME_TAB_IMGS.length;
    }

    /**
     * Both counts are replaced together, and notifyDataSetChanged redraws all tabs, so both badges
     * pick up the new values.
     */
    public void setProgressHandle(int zbNum,int ybNum){
        this.ybNum = ybNum ;
        this.zbNum = zbNum ;
        notifyDataSetChanged();
    }
}
