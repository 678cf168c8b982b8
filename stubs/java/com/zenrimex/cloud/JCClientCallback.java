package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCClientCallback (SDK not served): login state of the client. */
public interface JCClientCallback {
    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onClientStateChange(int oldState, int newState);
}
