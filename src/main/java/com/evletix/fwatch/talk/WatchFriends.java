package com.evletix.fwatch.talk;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book of one bound watch, in four lists: app users (device type 0), other watches,
 * phone-only contacts and groups.
 */
public class WatchFriends {

    private List<ChatFriend> mAppFriends = new ArrayList<ChatFriend>();
    private List<ChatFriend> mWatchFriends = new ArrayList<ChatFriend>();
    private List<ChatFriend> mPhoneFriends = new ArrayList<ChatFriend>();
    private List<ChatFriend> mWatchGroups = new ArrayList<ChatFriend>();

    public WatchFriends(List<ChatFriend> friends) {
        for (ChatFriend friend : friends) {
            addWatchFriend(friend);
        }
    }

    /**
     * Files the friend into the list its kind belongs to.
     */
    public void addWatchFriend(ChatFriend friend) {
        if (friend instanceof ChatGroup) {
            mWatchGroups.add(friend);
        } else if (friend.isPhoneFriend()) {
            mPhoneFriends.add(friend);
        } else if (friend.getDeviceType() == 0) {
            mAppFriends.add(friend);
        } else {
            mWatchFriends.add(friend);
        }
    }

    public List<ChatFriend> getAppFriends() {
        return mAppFriends;
    }

    public List<ChatFriend> getWatchFriends() {
        return mWatchFriends;
    }

    public List<ChatFriend> getPhoneFriends() {
        return mPhoneFriends;
    }

    public List<ChatFriend> getWatchGroups() {
        return mWatchGroups;
    }

    /**
     * An app user or watch among the friends.
     */
    public ChatFriend getWatchFriend(int userId) {
        for (ChatFriend friend : mAppFriends) {
            if (friend.getUserId() == userId) {
                return friend;
            }
        }
        for (ChatFriend friend : mWatchFriends) {
            if (friend.getUserId() == userId) {
                return friend;
            }
        }
        return null;
    }

    public ChatFriend getPhoneFriend(String phoneNumber) {
        for (ChatFriend friend : mPhoneFriends) {
            if (friend.equals(phoneNumber)) {
                return friend;
            }
        }
        return null;
    }

    public ChatGroup getWatchGroup(int groupId) {
        for (ChatFriend group : mWatchGroups) {
            if (group.getGrounpId() == groupId) {
                return (ChatGroup) group;
            }
        }
        return null;
    }

    public void removePhoneFriend(String phoneNumber) {
        mPhoneFriends.remove(getPhoneFriend(phoneNumber));
    }

    public void removeWatchFriend(ChatFriend friend) {
        if (!mAppFriends.remove(friend) && !mWatchFriends.remove(friend)) {
            mPhoneFriends.remove(friend);
        }
    }

    public void removeWatchGroup(ChatGroup group) {
        mWatchGroups.remove(group);
    }

    public void removeWatchGroup(int groupId) {
        mWatchGroups.remove(getWatchGroup(groupId));
    }
}
