package com.evletix.fwatch.talk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory address books of the bound watches, by watch user id. The list getters return null
 * for a watch not loaded yet.
 */
public class WatchFriendManger {

    private static WatchFriendManger mInstance;

    private Map<Integer, WatchFriends> mWatches = new HashMap<Integer, WatchFriends>();

    public static synchronized WatchFriendManger getInstance() {
        if (mInstance == null) {
            mInstance = new WatchFriendManger();
        }
        return mInstance;
    }

    public boolean isContainWatch(int watchId) {
        return mWatches.containsKey(watchId);
    }

    public void addNewWatch(int watchId, List<ChatFriend> friends) {
        mWatches.put(watchId, new WatchFriends(friends));
    }

    public void removeWatchFriend(int watchId) {
        mWatches.remove(watchId);
    }

    public WatchFriends getWatchFriends(int watchId) {
        return mWatches.get(watchId);
    }

    public ChatFriend getWatchFriend(int watchId, int friendId) {
        WatchFriends friends = mWatches.get(watchId);
        return friends == null ? null : friends.getWatchFriend(friendId);
    }

    public List<ChatFriend> getWatchAppFriends(int watchId) {
        WatchFriends friends = mWatches.get(watchId);
        return friends == null ? null : friends.getAppFriends();
    }

    public List<ChatFriend> getWatchWatchFriends(int watchId) {
        WatchFriends friends = mWatches.get(watchId);
        return friends == null ? null : friends.getWatchFriends();
    }

    public List<ChatFriend> getWatchPhoneFriends(int watchId) {
        WatchFriends friends = mWatches.get(watchId);
        return friends == null ? null : friends.getPhoneFriends();
    }

    public List<ChatFriend> getWatchGroups(int watchId) {
        WatchFriends friends = mWatches.get(watchId);
        return friends == null ? null : friends.getWatchGroups();
    }
}
