/*
 * Shows one watch user's fence-entry and fence-exit reminders, merging a history kept in shared
 * preferences with new entries fetched from the server. The first onCreateView loads the saved
 * list and marks every entry read. It then asks LbsProxy for entries newer than the saved
 * timestamp, and pull-to-refresh repeats that request with the current mTime. A successful reply
 * puts the new entries at the head of the list as unread, shows a count banner that RxTimer hides
 * 2000 ms later through action(), and saves both the list and the new timestamp.
 */
package com.evletix.fwatch.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.AttentionRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.DateFormatUtils;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment implements RxTimer.RxAction{
    /**
     * 关注历史记录
     */
    private ArrayList<AttentionRsp.remind> mReminds = new ArrayList<>();
    private View mView;
    /**
     * 当前手表显示名称
     */
    private String mWatchName;
    /**
     * 数据存储类
     */
    private DataKeeper keeper;
    /**
     * the host activity context
     */
    private Context mContext;
    /**
     * the listview which show attention info
     */
    private ListView lvAttention;
    /**
     * the pull-to-refresh layout which triggers a new request
     */
    private SwipeRefreshLayout mRefresh_attention;
    /**
     * the view which show request result
     */
    private View mTips;
    /**
     * show the request result text
     */
    private TextView mMessage;
    /**
     * the timestamp which update
     */
    private int mTime;
    /**
     * JsonParse
     */
    private Gson gson;
    /**
     * the timer which hides the tips
     */
    private RxTimer mRxTimer = new RxTimer();
    /**
     * attention adapter
     */
    private BaseAdapter attentionAdapter;
    /**
     * Read from the "watch_userid" argument; it keys both saved preferences and every getAttention
     * request.
     */
    private int watchUserId;
    /**
     * A single field reused by every getView call; it always points at the holder of the row being
     * bound.
     */
    private ViewHolder holder;

    /**
     * mView is kept after the first call, so inflating, restoring history and the first request
     * happen once per fragment instance, while the watch name is looked up again each time.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Needs the fragment to be created with an arguments bundle holding "watch_userid".
        watchUserId = getArguments().getInt("watch_userid");
        WatchInfoRsp watch = WatchManager.instance().getWatch(watchUserId);
        // If the watch is not found, mWatchName keeps its earlier value, which is null on the
        // first call and is then passed into the row format strings.
        if(watch!=null){
            mWatchName = watch.getShowName();
        }
        if(mView==null){
            mView = inflater.inflate(R.layout.fragment_attention, null);
            initView();
            initData();
            showData();
        }
        return mView;
    }
    /**
     * 布局初始化
     */
    private void initView(){
        lvAttention = (ListView) mView.findViewById(R.id.lv_attention);
        mRefresh_attention = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_attention);
        mTips = mView.findViewById(R.id.tips);
        mMessage = (TextView) mView.findViewById(R.id.message);

        lvAttention.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstView = view.getChildAt(firstVisibleItem);
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    mRefresh_attention.setEnabled(true);
                } else {
                    mRefresh_attention.setEnabled(false);
                }
            }
        });
    }
    /**
     * 服务器请求相关参数初始化
     */
    private void initData() {
        keeper = SharedPrefsUtils.getInstance(mContext);
        gson = new Gson();
        String history = keeper.getString("history_attention_" + watchUserId, null);
        // Restored entries are all marked read, so the unread dot only appears on entries fetched
        // while this view exists.
        if (!ZmStringUtil.isEmpty(history)) {
            List<AttentionRsp.remind> list = gson.fromJson(history, new TypeToken<ArrayList<AttentionRsp.remind>>() {
            }.getType());
            mReminds.addAll(list);
            for (AttentionRsp.remind mRemind : mReminds) {
                mRemind.setUnread(false);
            }
        }
        // Falls back to 0 when no timestamp has been saved; the value is sent as the lower bound
        // of the request.
        mTime = keeper.getInt("history_attention_time_" + watchUserId, 0);
        LbsProxy.getAttention(watchUserId, mTime, new AttentionRailListener(AttentionRsp.class));
    }

    /**
     * 初始化相关View
     */
    private void showData() {
        mRefresh_attention.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the current mTime, which each successful reply with a non-null list moves
                // forward, so a refresh asks only for newer entries.
                LbsProxy.getAttention(watchUserId, mTime, new AttentionRailListener(AttentionRsp.class));
            }
        });
        attentionAdapter = new AttentionAdapter();
        lvAttention.setAdapter(attentionAdapter);
    }

    /**
     * 显示请求结果
     * @param number 新消息数量
     */
    private void showTips(int number) {
        // getString needs an attached fragment; a reply that arrives after detaching shows no
        // banner.
        if (!isAdded())
            return;
        mMessage.setText(getString(R.string.rail_new_message, number));
        mTips.setVisibility(View.VISIBLE);
    }

    /**
     * Called back by mRxTimer 2000 ms after a banner is shown.
     */
    @Override
    public void action(long number) {
        mTips.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending hide so it does not run once this view is torn down.
        mRxTimer.cancel();
    }

    /**
     * 如果要清楚已读的历史记录 调用该方法
     */
    private void clearHistory() {
        // Overwrites the saved history with null; the saved timestamp is left unchanged.
        keeper.putString("history_attention_" + watchUserId, null);
    }
    /**
     * 关注展示适配器
     */
    private class AttentionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mReminds == null ? 0 : mReminds.size();
        }

        @Override
        public Object getItem(int position) {
            return mReminds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given; a recycled row brings its
            // ViewHolder back through its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listitem_attention, null);
                holder.point = convertView.findViewById(R.id.unread_point);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.info.requestFocus();
            final AttentionRsp.remind mRemind = mReminds.get(position);
            // Type 0 uses the rail_in text and type 1 the rail_out text, each filled with the
            // watch name and the fence name; only these two values set the row texts.
            if (mRemind.getType() == 0) {
                if (isAdded()) {
                    holder.info.setText(getString(R.string.rail_in, mWatchName, mRemind.getName()));
                }
                // Enclosure types 1 and 3 get the blue "safe" label and the first icon; any other
                // value gets the orange "danger" label and the second icon.
                if (mRemind.getEnclosure_type() == 1 || mRemind.getEnclosure_type() == 3) {
                    holder.type.setText(R.string.rail_safe_in);
                    holder.type.setTextColor(getResources().getColor(R.color.text_blue));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_attention_type1);
                    holder.type.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    holder.type.setText(R.string.rail_danger_in);
                    holder.type.setTextColor(getResources().getColor(R.color.text_orange));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_attention_type2);
                    holder.type.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else if (mRemind.getType() == 1) {
                if (isAdded()) {
                    holder.info.setText(getString(R.string.rail_out, mWatchName, mRemind.getName()));
                }
                if (mRemind.getEnclosure_type() == 1 || mRemind.getEnclosure_type() == 3) {
                    holder.type.setText(R.string.rail_safe_out);
                    holder.type.setTextColor(getResources().getColor(R.color.text_blue));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_attention_type1);
                    holder.type.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    holder.type.setText(R.string.rail_danger_out);
                    holder.type.setTextColor(getResources().getColor(R.color.text_orange));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_attention_type2);
                    holder.type.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }
            // Set on every bind, because a recycled row may still show the dot from an earlier
            // item.
            if (mRemind.isUnread()) {
                holder.point.setVisibility(View.VISIBLE);
            } else {
                holder.point.setVisibility(View.GONE);
            }
            // The end time is shown with the pattern yyyy-MM-dd HH:mm:ss.
            holder.time.setText(DateFormatUtils.formatStringDate("yyyy-MM-dd HH:mm:ss", mRemind.getEnd_time()));
            return convertView;
        }
    }
    /**
     * 辅助类，旨在减少重复加载View
     */
    private final class ViewHolder {
        private TextView info;
        private TextView type;
        private TextView time;
        private View point;
    }
    /**
     * 电子围栏关注请求回调类
     */
    class AttentionRailListener extends BaseCallBack<AttentionRsp> {


        public AttentionRailListener(Class<AttentionRsp> clazz) {
            super(clazz);
        }

        /**
         * Only a non-null body with a result above 0 changes anything. Result 2 shows a banner
         * reading 0. Any other positive result with a non-null list merges it. For example, with 3
         * entries they are prepended as unread, the banner shows 3, it hides after 2000 ms, and
         * the list and timestamp are saved.
         */
        @Override
        public void onSuccess(Response<AttentionRsp> response) {
            AttentionRsp data = response.body();
            if (data != null) {
                if (data.getResult().intValue() > 0) {
                    if (data.getResult().intValue() != 2) {
                        ArrayList<AttentionRsp.remind> reminds = data.getRemind();
                        if (reminds != null) {
                            // The timestamp moves forward only when the reply carries a list, so a
                            // reply without one repeats the same lower bound next time.
                            mTime = data.getTime();
                            for (AttentionRsp.remind mRemind : reminds) {
                                mRemind.setUnread(true);
                            }
                            mReminds.addAll(0, reminds);
                            showTips(data.getRemind().size());
                            mRxTimer.timer(2000, AttentionFragment.this);
                            // The unread flags are saved too, but initData clears them on the next
                            // load.
                            keeper.putString("history_attention_" + watchUserId, gson.toJson(mReminds));
                            keeper.putInt("history_attention_time_" + watchUserId, mTime);
                        }
                        // Runs whether or not the reply carried a list.
                        attentionAdapter.notifyDataSetChanged();
                    } else {
                        showTips(0);
                        mRxTimer.timer(2000, AttentionFragment.this);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Stops the spinner when the request ends; the check skips the call when only the
            // initial request was running.
            if (mRefresh_attention.isRefreshing()) {
                mRefresh_attention.setRefreshing(false);
            }
        }
    }
}
