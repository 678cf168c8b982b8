package com.evletix.fwatch.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, one item layout per row, with a row click and clicks on
 * child views by id.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView parent, View view, int position);
    }

    protected final Context mContext;
    private final int mLayoutId;
    private List<T> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();

    protected BaseAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    /** Shows data (the list itself is kept); null shows nothing. */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnChildClickListener(int id, OnChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null && holder.getAdapterPosition() >= 0) {
                mOnItemClickListener.onItemClick(mRecyclerView, v, holder.getAdapterPosition());
            }
        });
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            final OnChildClickListener listener = mChildClickListeners.valueAt(i);
            View child = holder.itemView.findViewById(mChildClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> {
                    if (holder.getAdapterPosition() >= 0) {
                        listener.onChildClick(mRecyclerView, v, holder.getAdapterPosition());
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bind(holder.itemView, getItem(position), position);
    }

    /** Fills a row's views with item. */
    protected abstract void bind(View view, T item, int position);

    /** Fills a griditem_app_banner cell: name and picture. */
    protected void bindCell(View view, String name, String image) {
        ((TextView) view.findViewById(R.id.tv_subject)).setText(name);
        Glide.with(mContext).load(image).placeholder(R.drawable.default_banner)
                .into((ImageView) view.findViewById(R.id.iv_subject));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
