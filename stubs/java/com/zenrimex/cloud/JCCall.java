package com.zenrimex.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JC call SDK's JCCall (SDK not served; calls go through the maker's servers).
 * No remote party ever answers: a call is added, then ended with "not logged in" or, when the
 * client is logged in, "user offline", both reported on the main thread.
 */
public class JCCall {
    public static final int REASON_NOT_LOGIN = 1;
    public static final int REASON_USER_OFFLINE = 10;

    private static JCCall sInstance;

    /** How many calls may be open at once. */
    public int maxCallNum = 1;

    private final JCClient mClient;
    private final JCCallCallback mCallback;
    private final List<JCCallItem> mCallItems = new ArrayList<>();

    private JCCall(JCClient client, JCCallCallback callback) {
        mClient = client;
        mCallback = callback;
    }

    public static synchronized JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        if (sInstance == null) {
            sInstance = new JCCall(client, callback);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /** Mixing several calls into one audio conference needs answered calls, which never happen here. */
    public void setConference(boolean conference) {
    }

    /** false without a peer or when maxCallNum calls are open. */
    public boolean call(String userId, boolean video, String extraParam) {
        if (TextUtils.isEmpty(userId) || mCallItems.size() >= maxCallNum) {
            return false;
        }
        final JCCallItem item = new JCCallItem(userId, JCCallItem.DIRECTION_OUT, extraParam);
        item.mReason = mClient.getState() == JCClient.STATE_LOGINED ? REASON_USER_OFFLINE : REASON_NOT_LOGIN;
        mCallItems.add(item);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallItemAdd(item);
                if (mCallItems.remove(item)) {
                    mCallback.onCallItemRemove(item, item.mReason,
                            item.mReason == REASON_NOT_LOGIN ? "not logged in" : "user offline");
                }
            }
        });
        return true;
    }

    public List<JCCallItem> getCallItems() {
        return new ArrayList<>(mCallItems);
    }

    /** Hangs up item: it is removed with reason, reported on the main thread. */
    public boolean term(final JCCallItem item, final int reason, final String description) {
        if (!mCallItems.remove(item)) {
            return false;
        }
        item.mReason = reason;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallItemRemove(item, reason, description);
            }
        });
        return true;
    }
}
