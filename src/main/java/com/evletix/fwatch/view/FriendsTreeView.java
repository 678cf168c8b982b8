package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.evletix.fwatch.talk.ChatFriend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of friends under titled groups. The groups and their friends are put here
 * first; the adapter is then built from getMap() and getParentStrings() (the titles in the order
 * they were put) and the view answers which friend a row shows.
 */
public class FriendsTreeView extends ExpandableListView {

    private final Map<String, List<ChatFriend>> mMap = new LinkedHashMap<>();
    private final List<String> mParents = new ArrayList<>();

    public FriendsTreeView(Context context) {
        super(context);
    }

    public FriendsTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a group, or replaces the friends of a group with that title. */
    public void put(String title, List<ChatFriend> friends) {
        if (!mMap.containsKey(title)) {
            mParents.add(title);
        }
        mMap.put(title, friends);
    }

    public Map<String, List<ChatFriend>> getMap() {
        return mMap;
    }

    public List<String> getParentStrings() {
        return mParents;
    }

    public ChatFriend getCurFriendInfo(int groupPosition, int childPosition) {
        return mMap.get(mParents.get(groupPosition)).get(childPosition);
    }
}
