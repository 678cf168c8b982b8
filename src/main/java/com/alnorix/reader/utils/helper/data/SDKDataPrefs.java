/*
 * Lists the stored preference keys and their value types; SDKDataPrefs_ exposes a typed field for
 * each name.
 */
package com.alnorix.reader.utils.helper.data;

public interface SDKDataPrefs {

    String  hostAppVerifiy();

    String  userAgent();

    String  appID();

    String  appToken();

    String  channelID();

    boolean isEnterMark();

    boolean hasShowPrivacyPolicy();

    boolean hasShowMobADPrivacy();

    long openMainUITime();

}
