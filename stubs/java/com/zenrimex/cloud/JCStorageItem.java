package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCStorageItem (SDK not served): one file transfer. */
public class JCStorageItem {
    public String fileId;
    /** 0 upload, 1 download */
    public int direction;
    public String path;
    public String uri;
    /** 1 running, 2 done, 3 failed, 4 cancelled */
    public int state;
    public int progress;
    public int sessId;
    public int cookie;
}
