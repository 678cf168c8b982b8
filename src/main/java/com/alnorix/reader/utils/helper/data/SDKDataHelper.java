/*
 * Typed accessors over the SDKDataPrefs_ preference file. Each setter opens a new editor and calls
 * apply, which updates the in-memory values at once and writes to disk in the background, so a
 * getter right after a setter sees the new value. Missing keys read as an empty string, false or 0
 * depending on type.
 */
package com.alnorix.reader.utils.helper.data;

import android.content.Context;

public class SDKDataHelper {
    private SDKDataPrefs_ mPrefs;

    public SDKDataHelper(Context context) {
        mPrefs = new SDKDataPrefs_(context);
    }

    public String getHostAppVerifiy() {
        return mPrefs.hostAppVerifiy().get();
    }

    public void setHostAppVerifiy(String verifiy) {
        mPrefs.edit().hostAppVerifiy().put(verifiy).apply();
    }

    public String getUserAgent() {
        return mPrefs.userAgent().get();
    }

    public void setUserAgent(String userAgent) {
        mPrefs.edit().userAgent().put(userAgent).apply();
    }
    public String getAppID() {
        return mPrefs.appID().get();
    }

    /**
     * One editor and one apply store all three values together. hostAppName goes to appID,
     * hostAppToken to appToken, and channelName to channelID.
     */
    public void setAppParam(String hostAppName, String hostAppToken, String channelName) {
        mPrefs.edit()
                .appID().put(hostAppName)
                .appToken().put(hostAppToken)
                .channelID().put(channelName)
                .apply();
    }

    public String getAppToken() {
        return mPrefs.appToken().get();
    }

    public String getChannelID() {
        return mPrefs.channelID().get();
    }

    /**
     * Writes accountID under the channelID key, overwriting the value stored there by setAppParam.
     */
    public void setChapterID(String accountID) {
        mPrefs.edit().channelID().put(accountID).apply();
    }

    /**
     * Returns true only on the first call for this preference file and false on every later one,
     * because the flag is set right after the check.
     */
    public boolean markEnter() {
        if(mPrefs.isEnterMark().get()){
            return false;
        }
        mPrefs.edit().isEnterMark().put(true).apply();
        return true;
    }

    public void setShowPrivacyPolicy() {
        mPrefs.edit().hasShowPrivacyPolicy().put(true).apply();
    }

    public boolean hasShowPrivacyPolicy() {
        return mPrefs.hasShowPrivacyPolicy().get();
    }

    public void setShowMobADPrivacy() {
        mPrefs.edit().hasShowMobADPrivacy().put(true).apply();
    }

    public boolean hasShowMobADPrivacy() {
        return mPrefs.hasShowMobADPrivacy().get();
    }

    public void setOpenTime(long openTime) {
        mPrefs.edit().openMainUITime().put(openTime).apply();
    }

    public long getOpenTime() {
        // Returns 0 until setOpenTime has stored a value.
        return mPrefs.openMainUITime().getOr(0L);
    }
}
