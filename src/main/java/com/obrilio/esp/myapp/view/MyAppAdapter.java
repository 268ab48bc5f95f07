/*
 * Outer adapter for MyAppActivity: each row shows a group title over a nested three-column grid of
 * that group's ChildInfo entries, drawn by MyAppItemAdapter. The same ItemClickCallBack is handed
 * down to every inner adapter. Title clicks therefore arrive as onItemButtonCallBack with the
 * outer position, while tile clicks arrive as onItemClickCallBack with the tile's bean. The list
 * is held by reference; refrush swaps it only when the new one is non-null and always redraws all
 * rows.
 */
package com.obrilio.esp.myapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.commlib.callback.ItemClickCallBack;
import com.obrilio.commlib.ui.GridItemDecoration;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.bean.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

    private List<AppInfoBean.Child> datas;
    private Context context;
    private ItemClickCallBack dao;

    public MyAppAdapter(Context context, List<AppInfoBean.Child> data, ItemClickCallBack dao) {
        this.context=context;
        this.datas=data;
        this.dao=dao;
    }

    public void refrush(List<AppInfoBean.Child> data){
        if(data!=null){
            this.datas=data;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //创建布局
        View itemview=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.esp_item_my_app,viewGroup,false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final AppInfoBean.Child bean=datas.get(position);
        // An empty title is set to "" so that a recycled row does not show the previous group's
        // title.
        if(!StringUtils.isEmpty(bean.getTitle())){
            viewHolder.tvTitle.setText(bean.getTitle());
        }else{
            viewHolder.tvTitle.setText("");
        }

        // A fresh GridLayoutManager and inner adapter are made on every bind, so a recycled holder
        // shows only the current group's tiles.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // The decoration is built on every bind but added only once per holder, because of the
        // check below.
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(context)
                .setHorizontalSpan(R.dimen.margin_1)
                .setVerticalSpan(R.dimen.margin_1)
                .setColorResource(R.color.esp_line_color)
                .setShowLastLine(false)
                .build();
        // rebinding a recycled holder must not stack another decoration
        if (viewHolder.recyclerView.getItemDecorationCount() == 0) {
            viewHolder.recyclerView.addItemDecoration(itemDecoration);
        }
        viewHolder.recyclerView.setLayoutManager(manager);
        viewHolder.recyclerView.setHasFixedSize(true);
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        MyAppItemAdapter mAdapter;
        // A null group falls back to an empty list, so the inner adapter reports 0 items instead
        // of calling size on null.
        if(bean.getGroup()!=null){
            mAdapter = new MyAppItemAdapter(context, bean.getGroup(), dao);
        }else{
            mAdapter = new MyAppItemAdapter(context, new ArrayList<>(), dao);
        }

        viewHolder.recyclerView.setAdapter(mAdapter);
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the outer row index; the activity uses it to look the group up in
                // its own list.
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
        private RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recyclerview);
        }

    }
}
