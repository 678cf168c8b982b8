package com.zenrimex.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JC call SDK's JCClient (SDK not served; it logs in to the maker's servers).
 * There is no server: a login with a user id succeeds locally, and the state changes and the
 * result are reported to the callbacks on the main thread.
 */
public class JCClient {
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;

    private static JCClient sInstance;

    public String displayName;

    private final List<JCClientCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Map<String, String> mConfig = new HashMap<>();
    private int mState = STATE_IDLE;
    private String mUserId;

    private JCClient(JCClientCallback callback) {
        mCallbacks.add(callback);
    }

    /** createParam: further creation options; none are needed here. */
    public static synchronized JCClient create(Context context, String appKey, JCClientCallback callback, Object createParam) {
        if (sInstance == null) {
            sInstance = new JCClient(callback);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public void addCallback(JCClientCallback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(JCClientCallback callback) {
        mCallbacks.remove(callback);
    }

    /** false when already logged in (or logging in) or without a user id; else the result comes in onLogin. */
    public boolean login(String userId, String password) {
        if (mState != STATE_IDLE || TextUtils.isEmpty(userId)) {
            return false;
        }
        mUserId = userId;
        mState = STATE_LOGINING;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mState = STATE_LOGINED;
                for (JCClientCallback callback : mCallbacks) {
                    callback.onClientStateChange(STATE_IDLE, STATE_LOGINING);
                    callback.onClientStateChange(STATE_LOGINING, STATE_LOGINED);
                    callback.onLogin(true, 0);
                }
            }
        });
        return true;
    }

    /** false when not logged in; else the state changes and onLogout come on the main thread. */
    public boolean logout() {
        if (mState != STATE_LOGINED) {
            return false;
        }
        mState = STATE_IDLE;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onClientStateChange(STATE_LOGINED, STATE_IDLE);
                    callback.onLogout(0);
                }
            }
        });
        return true;
    }

    public int getState() {
        return mState;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean setConfig(String key, String value) {
        mConfig.put(key, value);
        return true;
    }

    public String getConfig(String key) {
        return mConfig.get(key);
    }

    /** Only changes how the server pushes calls to a client in the background; there is no server here. */
    public void setForeground(boolean foreground) {
    }
}
