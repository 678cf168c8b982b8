/*
 * Tracks file uploads and downloads started through the engine's dealFile call, and reports each
 * state change to the registered callbacks. uploadFile and downloadFile build a JCStorageItem and
 * start the transfer; if the start succeeds, the item is stored in mItems under the cookie the
 * engine returns. onNotify later finds the item by that cookie to set progress, success or
 * failure, and drops it from the map once the transfer ends. Every change goes through
 * notifyFileUpdate, which posts to the client thread. The constructor registers with both the
 * client and the engine, and destroyObj undoes both registrations.
 */
package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener {
    static final String TAG = JCStorageImpl.class.getSimpleName();

    private JCClient mClient;
    private List<JCStorageCallback> mCallbacks = new ArrayList<>();
    /**
     * Live transfers keyed by the engine cookie; an item enters only when dealFile succeeds, and
     * leaves on a final success or failure notification or on a rejected cancel.
     */
    private SparseArray<JCStorageItem> mItems = new SparseArray<>();

    /**
     * A null callback throws, so mCallbacks holds at least this first callback until destroyObj
     * clears it.
     */
    JCStorageImpl(JCClient client, JCStorageCallback cb) {
        if (cb == null) {
            throw new RuntimeException("JCStorage callback cannot be null!");
        }
        mCallbacks.add(cb);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void destroyObj() {
        mCallbacks.clear();
        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public JCStorageItem uploadFile(String filePath) {
        // 3: logged in
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }
        if (!JCUtils.isFileExist(filePath)) {
            JCLog.error(TAG, "uploadFile file does not exist");
            return null;
        }
        // 100 MB upload limit
        if (JCUtils.getFileSize(filePath) > 104857600L) {
            JCLog.error(TAG, "uploadFile File size exceeds limit");
            return null;
        }
        // The random fileId stays local; engine notifications find the item only through the
        // cookie assigned below.
        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 0;
        item.path = filePath;

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 0;
        param.path = filePath;
        param.expireTime = 604800;
        JCResult res = MtcEngine.getInstance().dealFile(param);
        // On failure the item gets state 3 and is never stored, so no notification can reach it;
        // the caller still gets it back, and callbacks still see one update.
        if(res.succ) {
            JCLog.info(TAG, "uploadFile");
            item.state = 1;
            // sessId is the value cancelFile later passes back to the engine.
            item.sessId = (int) res.longValue;
            item.cookie = res.cookie;
            mItems.put(res.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public JCStorageItem downloadFile(String fileUrl, String savePath) {
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }
        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 1;
        item.uri = fileUrl;
        item.path = savePath;

        // The same flow as uploadFile, with type 1 and no existence or size check; state and map
        // handling mirror it.
        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 1;
        param.uri = fileUrl;
        param.path = savePath;
        JCResult res = MtcEngine.getInstance().dealFile(param);
        if(res.succ) {
            JCLog.info(TAG, "downloadFile");
            item.state = 1;
            item.sessId = (int) res.longValue;
            item.cookie = res.cookie;
            mItems.put(res.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public boolean cancelFile(JCStorageItem item) {
        // State 1 is set while a transfer runs; an item in any higher state, such as 2, 3 or 4,
        // takes the else branch.
        if (item.state <= 1) {
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = 2;
            param.sessId = item.sessId;
            JCResult res = MtcEngine.getInstance().dealFile(param);
            if (res.succ) {
                JCLog.info(TAG, "File canceled successfully");
                // The cancelled item stays in mItems, so a later engine notification for its
                // cookie can still update it.
                item.state = 4;
                notifyFileUpdate(item);
                return true;
            } else {
                JCLog.info(TAG, "File cancellation failed");
                return false;
            }
        } else {
            JCLog.error(TAG, "File cannot be cancelled");
            // Removing a cookie that is already gone, as after success or failure, changes
            // nothing.
            removeFileItem(item.cookie);
            return false;
        }
    }

    @Override
    public void onClientStateChange(int i, int i1) {

    }

    @Override
    public void onLogin(boolean b, int i) {

    }

    @Override
    public void onLogout(int i) {

    }

    @Override
    public void onNotify(JCNotify notify) {
        // Only type 4 notifications concern storage; all others are ignored.
        if (notify.type == 4) {
            // 2, 4: transfer succeeded (2 carries the uploaded uri)
            if (notify.storageNotify.type == 2
                    || notify.storageNotify.type == 4) {
                // Cookies missing from mItems, such as failed starts or finished items, are logged
                // by getStorageItem and dropped.
                JCStorageItem item = getStorageItem(notify.cookie);
                if (item != null) {
                    item.state = 2;
                    if (notify.storageNotify.type == 2) {
                        item.uri = notify.storageNotify.sendOk.uri;
                    }
                    notifyFileUpdate(item);
                    // Removal after posting is fine, because the posted task holds the item object
                    // itself rather than a map lookup.
                    removeFileItem(notify.cookie);
                }
            // 3, 5: transfer failed
            } else if (notify.storageNotify.type == 3
                    || notify.storageNotify.type == 5) {
                JCStorageItem item = getStorageItem(notify.cookie);
                if (item != null) {
                    item.state = 3;
                    notifyFileUpdate(item);
                    removeFileItem(notify.cookie);
                }
            // 1: progress
            } else if (notify.storageNotify.type == 1) {
                JCStorageItem item = getStorageItem(notify.cookie);
                if (item != null) {
                    item.state = 1;
                    // Progress leaves the item in the map, so the final notification still finds
                    // it.
                    item.progress = notify.storageNotify.storageProgress.progress;
                    notifyFileUpdate(item);
                }
            }
        }
    }

    private void notifyFileUpdate(final JCStorageItem item) {
        // Callbacks run later on the client thread, so the first update can arrive after
        // uploadFile or downloadFile has already returned the item.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "File status update");
                // The list is read when the task runs; if destroyObj has cleared it by then, no
                // callback is called.
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileUpdate(item);
                }
            }
        });
    }

    private JCStorageItem getStorageItem(int cookie) {
        JCStorageItem item = mItems.get(cookie);
        if (item == null) {
            JCLog.error(TAG, "The file transfer was not found");
        }
        return item;

    }

    private void removeFileItem(int cookie) {
        mItems.remove(cookie);
    }
}
