package com.evletix.fwatch.talk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group chat. It is listed beside the friends, so it is a ChatFriend with user id -1 and its
 * group id set.
 */
public class ChatGroup extends ChatFriend {

    private static final long serialVersionUID = 1L;

    private int mGroupMasterId;
    private int mGroupState;
    private int mVersion;
    private int mShowNicnameType;
    private List<ChatFriend> mMembers = new ArrayList<ChatFriend>();

    public ChatGroup() {
        setUserId(-1);
    }

    public int getGroupMasterId() {
        return mGroupMasterId;
    }

    public void setGroupMasterId(int groupMasterId) {
        mGroupMasterId = groupMasterId;
    }

    public int getGroupState() {
        return mGroupState;
    }

    public void setGroupState(int groupState) {
        mGroupState = groupState;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public int getShowNicnameType() {
        return mShowNicnameType;
    }

    public void setShowNicnameType(int showNicnameType) {
        mShowNicnameType = showNicnameType;
    }

    public List<ChatFriend> getMembers() {
        return mMembers;
    }

    public int getMemberCount() {
        return mMembers.size();
    }

    public ChatFriend getMember(int index) {
        return mMembers.get(index);
    }

    public ChatFriend getMemberByUserId(int userId) {
        for (ChatFriend member : mMembers) {
            if (member.getUserId() == userId) {
                return member;
            }
        }
        return null;
    }

    public boolean hasMember(int userId) {
        return getMemberByUserId(userId) != null;
    }

    public void addMember(ChatFriend member) {
        if (member != null && !hasMember(member.getUserId())) {
            mMembers.add(member);
        }
    }

    public void removeMember(ChatFriend member) {
        mMembers.remove(member);
    }

    public void removeMember(int userId) {
        mMembers.remove(getMemberByUserId(userId));
    }

    public void clear() {
        mMembers.clear();
    }

    /**
     * Members in pinyin order.
     */
    public void sort() {
        Collections.sort(mMembers, new PinyinComparator());
    }

    /**
     * The group's name when it has one, else its members' names.
     */
    @Override
    public String getShowName() {
        String name = super.getShowName();
        if (!TextUtils.isEmpty(name) || mMembers.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (ChatFriend member : mMembers) {
            if (sb.length() > 0) {
                sb.append('、');
            }
            sb.append(member.getShowName());
        }
        return sb.toString();
    }
}
