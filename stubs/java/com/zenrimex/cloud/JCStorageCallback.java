package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCStorageCallback (SDK not served): told each change of a file transfer. */
public interface JCStorageCallback {
    void onFileUpdate(JCStorageItem item);
}
