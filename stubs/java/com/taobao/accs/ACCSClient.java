package com.taobao.accs;

import android.content.Context;

/**
 * Stand-in for the Alibaba ACCS channel's ACCSClient (ships inside the Umeng push SDK, not used
 * here: the channel connects to the maker's servers): init succeeds and opens no connection.
 */
public final class ACCSClient {
    private ACCSClient() {
    }

    public static void init(Context context, AccsClientConfig config) {
    }
}
