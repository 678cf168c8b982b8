package com.evletix.fwatch.soft;

/** State of an app on the phone (file present) and on the watch (cmd 3 installed, 1 updated). */
public interface SoftStatusListener {

    void isExist(String appId, boolean isExist);

    void statusChanged(String appId, int status);
}
