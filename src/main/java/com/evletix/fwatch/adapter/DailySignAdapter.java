package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.data.SigDayInfo;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in cycle: one cell per day with its reward points; the days before currentDay are
 * done (green).
 */
public class DailySignAdapter extends RecyclerView.Adapter<DailySignAdapter.Holder> {

    private final Context mContext;
    private List<SigDayInfo> mDays = new ArrayList<>();
    private int mCurrentDay;

    public DailySignAdapter(Context context, int currentDay) {
        mContext = context;
        mCurrentDay = currentDay;
    }

    public void setData(List<SigDayInfo> days) {
        mDays = days == null ? new ArrayList<SigDayInfo>() : days;
        notifyDataSetChanged();
    }

    /** day: the next day to sign (signed false) or the day just signed plus one (signed true). */
    public void setCurrentDay(int day, boolean signed) {
        mCurrentDay = day;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_daily_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.day.setText(mContext.getString(R.string.sign_day_n, position + 1));
        holder.point.setText(mContext.getString(R.string.sign_point_n, mDays.get(position).getReward_point()));
        holder.itemView.setBackgroundResource(position < mCurrentDay ? R.drawable.shape_4dp_green : R.drawable.shape_4dp_gray);
    }

    @Override
    public int getItemCount() {
        return mDays.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView day;
        final TextView point;

        Holder(View view) {
            super(view);
            day = view.findViewById(R.id.sign_day);
            point = view.findViewById(R.id.sign_point);
        }
    }
}
