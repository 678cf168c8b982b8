package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCNotify (SDK not served): a notification from the engine. */
public class JCNotify {
    /** 4: storage */
    public int type;
    public int cookie;
    public StorageNotify storageNotify;

    public static class StorageNotify {
        /** 1 progress, 2 upload done, 3 upload failed, 4 download done, 5 download failed */
        public int type;
        public SendOk sendOk;
        public Progress storageProgress;

        public static class SendOk {
            public String uri;
        }

        public static class Progress {
            public int progress;
        }
    }
}
