package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.activity.AddGroupMemberActivity;
import com.evletix.fwatch.talk.ChatFriend;
import com.elnolin.forwatch.R;

import java.util.List;
import java.util.Map;

/**
 * Friends tree of AddGroupMemberActivity: a title a group (watch friends, phone friends), under it
 * the friends with the check box of their state in the shared map (key user id).
 */
public class CheckBoxTreeAdapter extends BaseExpandableListAdapter {

    private final Map<String, List<ChatFriend>> mMap;
    private final Context mContext;
    private final List<String> mParents;
    private final Map<Integer, Integer> mSelectState;

    public CheckBoxTreeAdapter(Map<String, List<ChatFriend>> map, Context context, List<String> parents,
                               Map<Integer, Integer> selectState) {
        mMap = map;
        mContext = context;
        mParents = parents;
        mSelectState = selectState;
    }

    /** Fills a listitem_check_friend row: head, shown name and the box of the friend's state. */
    static void bindFriend(Context context, View row, ChatFriend friend, Map<Integer, Integer> selectState) {
        Glide.with(context).load(friend.getIconUrl()).placeholder(R.drawable.default_head)
                .into((ImageView) row.findViewById(R.id.iv_pic));
        ((TextView) row.findViewById(R.id.tv_mark_name)).setText(friend.getShowName());
        Integer state = selectState.get(friend.getUserId());
        ImageView check = (ImageView) row.findViewById(R.id.checkBox);
        check.setImageResource(state != null && state == AddGroupMemberActivity.CHECK_BOX_EMPTY
                ? R.drawable.icon_box_empty : R.drawable.icon_box_checked);
        // 群内成员（或无状态）为蒙版
        check.setAlpha(state == null || state == AddGroupMemberActivity.CHECK_BOX_DISABLE ? 0.4f : 1f);
    }

    @Override
    public int getGroupCount() {
        return mParents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChatFriend> friends = mMap.get(mParents.get(groupPosition));
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMap.get(mParents.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_head, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.groupto)).setText(mParents.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_check_friend, parent, false);
        }
        bindFriend(mContext, convertView, (ChatFriend) getChild(groupPosition, childPosition), mSelectState);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
