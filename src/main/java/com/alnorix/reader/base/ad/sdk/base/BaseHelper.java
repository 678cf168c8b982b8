/*
 * Makes raw ad IDs, either from an ad object's hash code or as a random UUID.
 */
package com.alnorix.reader.base.ad.sdk.base;

import com.alnorix.base.util.WrapperUtils;

public class BaseHelper {

    public static String buildRawAdID(Object advertisement) {
        return String.valueOf(advertisement.hashCode());
    }

    public static String buildRandomRawAdID() {
        return WrapperUtils.buildUUID();
    }
}
