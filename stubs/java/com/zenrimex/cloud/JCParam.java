package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCParam (SDK not served): parameter holders for the engine. */
public class JCParam {

    /** A file transfer request: type 0 upload, 1 download, 2 cancel. */
    public static class FileDeal {
        public int type;
        public String path;
        public String uri;
        /** seconds an uploaded file is kept */
        public int expireTime;
        public int sessId;
    }
}
