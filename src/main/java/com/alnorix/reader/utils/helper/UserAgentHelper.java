/*
 * Returns the user agent, preferring the value cached in preferences; when that is empty, it reads
 * the value from SystemUtils and caches it so later calls skip that lookup.
 */
package com.alnorix.reader.utils.helper;

import android.content.Context;

import com.alnorix.base.system.SystemUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

public final class UserAgentHelper {

    public static final String get(Context ctx) {
        String ua = SDKDataHelper_.getInstance_(ctx).getUserAgent();

        if (StringUtils.isNoneEmpty(ua)) {
            return ua;
        }

        ua = SystemUtils.getUserAgent(ctx);
        SDKDataHelper_.getInstance_(ctx).setUserAgent(ua);
        return ua;
    }

}
