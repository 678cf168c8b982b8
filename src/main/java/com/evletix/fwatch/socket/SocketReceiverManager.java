/*
 * Keeps one shared list of socket message listeners in a lazily created instance. Registration
 * skips a listener already in the list, so each appears once, and unregistering an absent listener
 * changes nothing. getListenerLists returns the live list itself, so callers iterating it see
 * later registrations and removals.
 */
package com.evletix.fwatch.socket;

import java.util.ArrayList;
import java.util.List;

// socket消息监听管理器
public class SocketReceiverManager {

	private List<SocketMessageReceiverListener> mReceiverList = null;

	private static SocketReceiverManager mIntance = null;

	private SocketReceiverManager() {
		mReceiverList = new ArrayList<SocketMessageReceiverListener>();
	}

	public static SocketReceiverManager getInstance() {
		if (mIntance == null) {
			mIntance = new SocketReceiverManager();
		}
		return mIntance;
	}

	public void registerSocketListener(SocketMessageReceiverListener listener) {
		// contains relies on equals, so two listeners that are equal by equals count as one.
		if (!mReceiverList.contains(listener)) {
			mReceiverList.add(listener);
		}
	}

	public void unregisterSocketListener(SocketMessageReceiverListener listener) {
		mReceiverList.remove(listener);
	}
	
	public int getListenerCount () {
		return mReceiverList.size();
	}
	
	public List<SocketMessageReceiverListener> getListenerLists () {
		return mReceiverList;
	}

}
