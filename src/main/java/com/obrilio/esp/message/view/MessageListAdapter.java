/*
 * Renders MsgBean rows for the message list, each with a read or unread icon, a title and a send
 * time. It draws the list passed to the constructor, and refrush replaces that list when given a
 * non-null one. Each row's click reports its position to the ItemClickCallBack.
 */
package com.obrilio.esp.message.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.MsgBean;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private List<MsgBean> datas;
    /**
     * Receives row taps; if it is null, taps are ignored.
     */
    private ItemClickCallBack dao;
    private Context context;

    public MessageListAdapter(Context context, ItemClickCallBack dao, List<MsgBean> datas) {
        this.context = context;
        this.dao = dao;
        this.datas = datas;
    }

    /**
     * A null argument keeps the current list but still redraws every row through
     * notifyDataSetChanged.
     */
    public void refrush(List<MsgBean> datas) {
        if (datas != null) {
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.esp_item_message_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MsgBean bean = datas.get(position);

        // Only state "N" shows the unread icon; any other value, including null, shows the read
        // icon.
        if ("N".equals(bean.getUmState())) {
            holder.ivRead.setImageResource(R.drawable.esp_msg_unread);
        } else {
            holder.ivRead.setImageResource(R.drawable.esp_msg_read);
        }
        if (!StringUtils.isEmpty(bean.getTitle())) {
            holder.tvName.setText(bean.getTitle());
        } else {
            holder.tvName.setText("");
        }
        if (!StringUtils.isEmpty(bean.getSendTime())) {
            holder.tvTime.setText(bean.getSendTime());
        } else {
            holder.tvTime.setText("");
        }
        // The listener reports the position the row had when it was bound; MessageListActivity
        // checks it against the list size before using it.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dao != null) {
                    dao.onItemButtonCallBack(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's base version forwards to the two-argument overload, so payloads never
        // cause a partial update here.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // datas must not be null, since the constructor stores it as given and this call would
        // fail on null.
        return datas.size();
    }

    /**
     * Looks up the four row views once per inflated row, so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivRead;
        private TextView tvName;
        private TextView tvTime;
        private RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivRead = itemView.findViewById(R.id.iv_read);
        }
    }
}
