package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.data.LocationInfo;
import com.evletix.fwatch.view.RLoopRecyclerView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch cards under the map: head, name, address and time of the last fix, and a refresh
 * button that spins while a real-time fix is pending. The cards loop: position p shows watch
 * p % getItemRawCount().
 */
public class LocationInfoAdapter extends RecyclerView.Adapter<LocationInfoAdapter.Holder>
        implements RLoopRecyclerView.LoopAdapter {

    public interface OnLocationRefresh {
        /** The refresh button of a watch's card was tapped. */
        void onLocationRefresh(int watchUserid);

        /** Switch the indoor map to a floor of a building. */
        void onMapChange(String floor, String buildingId);
    }

    private final Context mContext;
    private final OnLocationRefresh mListener;
    private List<LocationInfo> mDatas = new ArrayList<>();
    private boolean mPlayAnim;

    public LocationInfoAdapter(Context context, OnLocationRefresh listener) {
        mContext = context;
        mListener = listener;
    }

    public void setDatas(List<LocationInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setPlayAnim(boolean playAnim) {
        mPlayAnim = playAnim;
    }

    @Override
    public int getItemRawCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mDatas.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_location_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocationInfo info = mDatas.get(position % mDatas.size());
        Glide.with(mContext).load(info.getHead()).placeholder(R.drawable.default_watch_head).into(holder.head);
        holder.name.setText(info.getName());
        holder.city.setText(info.getCity());
        holder.detail.setText(info.getDetail());
        holder.time.setText(info.getTime());
        holder.refresh.setOnClickListener(v -> mListener.onLocationRefresh(info.getWatchUserid()));
        if (mPlayAnim) {
            RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(1000);
            spin.setRepeatCount(Animation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            holder.refresh.startAnimation(spin);
        } else {
            holder.refresh.clearAnimation();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView city;
        final TextView detail;
        final TextView time;
        final View refresh;

        Holder(View v) {
            super(v);
            head = v.findViewById(R.id.iv_head);
            name = v.findViewById(R.id.tv_name);
            city = v.findViewById(R.id.txt_location_city);
            detail = v.findViewById(R.id.txt_location);
            time = v.findViewById(R.id.txt_location_time);
            refresh = v.findViewById(R.id.refresh);
        }
    }
}
