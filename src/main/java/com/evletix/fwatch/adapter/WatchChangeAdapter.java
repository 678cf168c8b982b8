package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.List;

/**
 * 换表记录列表：每行一只解绑过的手表（头像、名字、手表id），点击交给 OnItemClick
 */
public class WatchChangeAdapter extends RecyclerView.Adapter<WatchChangeAdapter.Holder> {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<WatchInfoRsp> mWatchList;
    private final OnItemClick mListener;

    public WatchChangeAdapter(Context context, List<WatchInfoRsp> watchList, OnItemClick listener) {
        mContext = context;
        mWatchList = watchList;
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.listitem_watch_change, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        WatchInfoRsp watch = mWatchList.get(position);
        holder.name.setText(watch.getName());
        holder.id.setText(String.valueOf(watch.getUserId()));
        if (!ZmStringUtil.isEmpty(watch.getHeadUrl())) {
            Glide.with(mContext).load(watch.getHeadUrl()).placeholder(R.drawable.default_watch_head).into(holder.head);
        } else {
            holder.head.setImageResource(R.drawable.default_watch_head);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWatchList == null ? 0 : mWatchList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        TextView id;

        Holder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.iv_head);
            name = (TextView) view.findViewById(R.id.tv_name);
            id = (TextView) view.findViewById(R.id.tv_id);
        }
    }
}
