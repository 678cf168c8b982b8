package com.evletix.fwatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.BaseActivity;
import com.evletix.fwatch.activity.HabitGoodActivity;
import com.evletix.fwatch.activity.SoftDetailActivity;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.HabitMainRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * The watch's habits with their likes. While the habit service is paid up a habit not yet liked
 * today can be liked (the screen then refreshes its counts); once it has expired every row is
 * locked, shows the charge text and leads to the service's app (app_id) to renew it.
 */
public class HabitListAdapter extends BaseAdapter {

    private ArrayList<HabitMainRsp.habit_list> mHabits;
    private final int mWatchUserid;
    private boolean mIsExpire;
    private final String mAppId;
    private final String mChargeDesc;
    private final Context mContext;

    public HabitListAdapter(ArrayList<HabitMainRsp.habit_list> habits, int watchUserid, boolean isExpire,
                            String appId, String chargeDesc, Context context) {
        mHabits = habits;
        mWatchUserid = watchUserid;
        mIsExpire = isExpire;
        mAppId = appId;
        mChargeDesc = chargeDesc;
        mContext = context;
    }

    public void updata(ArrayList<HabitMainRsp.habit_list> habits, boolean isExpire) {
        mHabits = habits;
        mIsExpire = isExpire;
    }

    @Override
    public int getCount() {
        return mHabits == null ? 0 : mHabits.size();
    }

    @Override
    public HabitMainRsp.habit_list getItem(int position) {
        return mHabits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getHabit_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_habit, parent, false);
        }
        final HabitMainRsp.habit_list habit = getItem(position);
        Glide.with(mContext).load(habit.getIcon_url()).placeholder(R.drawable.default_watch_head)
                .into((ImageView) convertView.findViewById(R.id.habit_icon));
        ((TextView) convertView.findViewById(R.id.habit_name)).setText(habit.getHabit_name());
        ((TextView) convertView.findViewById(R.id.habit_like_count)).setText(String.valueOf(habit.getLike_count()));
        TextView like = convertView.findViewById(R.id.habit_like);
        TextView lock = convertView.findViewById(R.id.habit_lock);
        lock.setVisibility(mIsExpire ? View.VISIBLE : View.GONE);
        lock.setText(mChargeDesc);
        like.setVisibility(mIsExpire ? View.GONE : View.VISIBLE);
        like.setText(habit.is_like() ? R.string.habit_liked : R.string.habit_like);
        like.setEnabled(!habit.is_like());
        like.setOnClickListener(v -> like(habit));
        convertView.setOnClickListener(mIsExpire ? v -> showCharge() : null);
        return convertView;
    }

    private void like(HabitMainRsp.habit_list habit) {
        HabitGoodProxy.like(mWatchUserid, habit.getHabit_id(), new BaseCallBack<BaseRsp>(BaseRsp.class) {
            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp != null && rsp.getResult() == 1) {
                    ((HabitGoodActivity) mContext).refreshData();
                } else if (rsp != null && !ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                    ((BaseActivity) mContext).showToast(rsp.getErrMsg());
                }
            }
        });
    }

    private void showCharge() {
        final BaseActivity activity = (BaseActivity) mContext;
        activity.showSimple2Dialog(activity.getString(R.string.watch_habit), mChargeDesc, null, R.string.habit_renew,
                R.string.cancel, v -> {
                    activity.hideSimple2Dialog();
                    activity.startActivity(new Intent(activity, SoftDetailActivity.class).putExtra("appid", mAppId)
                            .putExtra("watchUserId", mWatchUserid));
                }, v -> activity.hideSimple2Dialog());
    }
}
