package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evletix.fwatch.talk.ChatFriend;
import com.elnolin.forwatch.R;

import java.util.List;
import java.util.Map;

/**
 * Search results of AddGroupMemberActivity: one friend a row with the check box of its state in
 * the map shared with the friends tree (key user id, value AddGroupMemberActivity.CHECK_BOX_*).
 */
public class CheckBoxItemAdapter extends BaseAdapter {

    private final List<ChatFriend> mFriends;
    private final Context mContext;
    private final Map<Integer, Integer> mSelectState;

    public CheckBoxItemAdapter(List<ChatFriend> friends, Context context, Map<Integer, Integer> selectState) {
        mFriends = friends;
        mContext = context;
        mSelectState = selectState;
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_check_friend, parent, false);
        }
        CheckBoxTreeAdapter.bindFriend(mContext, convertView, mFriends.get(position), mSelectState);
        return convertView;
    }
}
