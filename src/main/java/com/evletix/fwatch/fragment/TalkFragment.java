package com.evletix.fwatch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.fwatch.activity.ChatActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.DbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elnolin.forwatch.R;

/**
 * 微聊：群聊、手表好友、手机好友的会话列表，带未读数；点开进入聊天
 */
public class TalkFragment extends BaseFragment implements AdapterView.OnItemClickListener, SocketMessageReceiverListener {

    private final List<ChatFriend> mChats = new ArrayList<>();
    /** 各会话最新的一条消息，键为 userId/groupId */
    private final Map<String, String> mLastMsgs = new HashMap<>();
    private ArrayAdapter<ChatFriend> mAdapter;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_talk, container, false);
        mAdapter = new ArrayAdapter<ChatFriend>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, mChats) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ChatFriend chat = getItem(position);
                int unread = ChatDbOperationManager.getInstance().getUserUnReadMsgCount(
                        chat.getGrounpId() > 0 ? -1 : chat.getUserId(), chat.getGrounpId() > 0 ? chat.getGrounpId() : -1);
                ((TextView) view.findViewById(android.R.id.text1)).setText(unread > 0 ? chat.getShowName() + " (" + unread + ")" : chat.getShowName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(mLastMsgs.get(chat.getUserId() + "/" + chat.getGrounpId()));
                return view;
            }
        };
        ListView listView = (ListView) mView.findViewById(R.id.lv_talk);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        updateBadge();
        SocketReceiverManager.getInstance().registerSocketListener(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
        super.onDestroyView();
    }

    /** 聊天包（消息、好友和群列表）到达后，会话、未读数和微聊标签的角标随之更新 */
    @Override
    public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage pack) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateUnReadMsgCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadge();
    }

    /** 重新读取会话和未读数 */
    public void updateBadge() {
        if (mView == null) {
            return;
        }
        ChatDbOperationManager chat = ChatDbOperationManager.getInstance();
        mChats.clear();
        mChats.addAll(chat.mChatGroups);
        mChats.addAll(chat.mChatWacthFriends);
        mChats.addAll(chat.mChatAppFriends);
        // 最新消息从聊天记录读：发出、收到、离线送达的都在其中，清空的会话没有
        List<ChatFriend> recent = new ArrayList<>();
        DbManager.getIntance(getActivity()).getMsgHistorySort(recent);
        mLastMsgs.clear();
        for (ChatFriend r : recent) {
            mLastMsgs.put(r.getUserId() + "/" + r.getGrounpId(), r.getLastMsg());
        }
        mAdapter.notifyDataSetChanged();
        mView.findViewById(R.id.tv_no_data).setVisibility(mChats.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("friend", mChats.get(position)));
    }
}
