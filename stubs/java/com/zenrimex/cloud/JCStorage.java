package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCStorage (SDK not served): file transfer through the maker's storage server, implemented by JCStorageImpl. */
public abstract class JCStorage {

    protected abstract void destroyObj();

    /** null when the transfer cannot start; else its progress comes to the JCStorageCallback. */
    public abstract JCStorageItem uploadFile(String filePath);

    public abstract JCStorageItem downloadFile(String fileUrl, String savePath);

    public abstract boolean cancelFile(JCStorageItem item);
}
