package com.evletix.fwatch.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.PinnedHeaderExpandableListView;
import com.elnolin.forwatch.R;

import java.util.List;

/**
 * 手表通讯录：每组一个标题（groupData），组内是该组的联系人（家人/好友/电话联系人，或群组），
 * 组标题悬浮在列表顶部
 */
public class WatchContactsAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private final List<List<ChatFriend>> mChildData;
    private final String[] mGroupData;
    private final Context mContext;
    private final PinnedHeaderExpandableListView mListView;
    private final SparseIntArray mGroupStatus = new SparseIntArray();

    public WatchContactsAdapter(List<List<ChatFriend>> childData, String[] groupData, Context context,
                                PinnedHeaderExpandableListView listView) {
        mChildData = childData;
        mGroupData = groupData;
        mContext = context;
        mListView = listView;
    }

    @Override
    public int getGroupCount() {
        return mGroupData.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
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
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.group, parent, false);
        ((ImageView) view.findViewById(R.id.groupIcon)).setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        ((TextView) view.findViewById(R.id.groupto)).setText(mGroupData[groupPosition]);
        ((TextView) view.findViewById(R.id.tv_count)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.listitem_watch_contacts, parent, false);
        ChatFriend friend = mChildData.get(groupPosition).get(childPosition);
        ImageView head = (ImageView) view.findViewById(R.id.iv_head);
        int defaultHead = friend.getDeviceType() == 1 ? R.drawable.default_watch_head : R.drawable.default_head;
        if (!ZmStringUtil.isEmpty(friend.getIconUrl())) {
            Glide.with(mContext).load(friend.getIconUrl()).placeholder(defaultHead).into(head);
        } else {
            head.setImageResource(defaultHead);
        }
        ((TextView) view.findViewById(R.id.tv_mark_name)).setText(friend.getShowName());
        // 电话联系人（userId 为 0）显示号码
        ((TextView) view.findViewById(R.id.tv_phone)).setText(friend.getUserId() == 0 ? friend.getPhoneNumber() : "");
        ImageView device = (ImageView) view.findViewById(R.id.device_type);
        if (friend.getGrounpId() <= 0 && friend.getUserId() != 0) {
            device.setImageResource(friend.getDeviceType() == 1 ? R.drawable.ic_watch4 : R.drawable.ic_phone4);
            device.setVisibility(View.VISIBLE);
        } else {
            device.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        if (groupPosition < 0) {
            return PINNED_HEADER_GONE;
        }
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        ((TextView) header.findViewById(R.id.groupto)).setText(mGroupData[groupPosition]);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        mGroupStatus.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return mGroupStatus.get(groupPosition, 0);
    }
}
