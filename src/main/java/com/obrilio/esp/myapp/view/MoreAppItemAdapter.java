/*
 * Adapter for the group list in MoreAppActivity: each row shows a group's applicationName and
 * reports a title tap back through the callback with the row position. It holds the list it is
 * given, not a copy, so the caller's list and this one are the same object.
 */
package com.obrilio.esp.myapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.AppAllListBean;

import java.util.List;

public class MoreAppItemAdapter extends RecyclerView.Adapter<MoreAppItemAdapter.ViewHolder> {
    private Context context;
    private List<AppAllListBean.BodyBean> datas;
    /**
     * Raw ItemClickCallBack; only onItemButtonCallBack is called here.
     */
    private ItemClickCallBack dao;

    public MoreAppItemAdapter(Context context, List<AppAllListBean.BodyBean> datas, ItemClickCallBack dao) {
        this.context = context;
        this.datas = datas;
        this.dao = dao;
    }

    /**
     * A null argument keeps the current list; either way every row is redrawn.
     */
    public void refrush(List<AppAllListBean.BodyBean> datas) {
        if (datas != null) {
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_more_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppItemAdapter.ViewHolder holder, final int position) {
        final AppAllListBean.BodyBean bean = datas.get(position);
        // A missing or empty name is set to "", so a recycled row never keeps the previous name.
        if (!StringUtils.isEmpty(bean.getApplicationName())) {
            holder.tvTitle.setText(bean.getApplicationName());
        } else {
            holder.tvTitle.setText("");
        }
        // Captures the position at bind time; because refrush redraws every row, the captured
        // index follows the current list. Only the title view takes taps.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dao.onItemButtonCallBack(position);
            }
        });
    }

    /**
     * Delegates to the default, which ignores payloads and calls the two-argument bind.
     */
    @Override
    public void onBindViewHolder(MoreAppItemAdapter.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout llItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            llItem = itemView.findViewById(R.id.ll_item);

        }
    }
}
