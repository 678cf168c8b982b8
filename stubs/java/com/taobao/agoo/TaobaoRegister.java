package com.taobao.agoo;

import android.content.Context;

/**
 * Stand-in for the Alibaba Agoo push's TaobaoRegister (ships inside the Umeng push SDK, not used
 * here: it registers with the maker's servers): accepts the config tag; nothing is registered.
 */
public final class TaobaoRegister {
    private TaobaoRegister() {
    }

    public static void setAccsConfigTag(Context context, String tag) {
    }
}
