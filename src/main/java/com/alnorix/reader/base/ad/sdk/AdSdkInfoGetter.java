/*
 * Maps an AdLocType to an SDK-specific location string; each AdSdk constant supplies one.
 */
package com.alnorix.reader.base.ad.sdk;

import com.alnorix.reader.base.ad.AdLocType;

public interface AdSdkInfoGetter {
    String getLocType(AdLocType locType);
}
