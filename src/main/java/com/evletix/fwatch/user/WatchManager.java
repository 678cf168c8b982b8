/*
 * Keeps an in-memory cache of the watches bound to the signed-in account, the selected watch id
 * and a list of apps near their deadline, filling it from network replies and from a key-value
 * store named "u" plus the user's mobile. instance() builds the single object and its init()
 * restores the cached list and selection from that store. The load methods then replace or merge
 * entries as server replies arrive, and save() and saveCurrentWatchId() write them back.
 * loadBindConfirm instead feeds pending bind requests into the chat verification list and
 * announces them by broadcast.
 */
package com.evletix.fwatch.user;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.BindWatchListRsp;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.GetMessageRsp;
import com.evletix.fwatch.data.api.NearDeadlineAppListRsp;
import com.evletix.fwatch.data.api.QueryConfirmRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.ActionCallbackListener;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.FriendVerification;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WatchManager {

    private static final String TAG = WatchManager.class.getSimpleName();
    /**
     * Volatile so that double-checked locking in instance() never lets another thread see a
     * reference to an object whose init() has not finished.
     */
    private static volatile WatchManager instance;
    /**
     * Cached bound watches in the order they were added; positions used by getUserId, getPostion
     * and getWatchByIndex refer to this order and shift when entries are removed or the list is
     * replaced.
     */
    private ArrayList<WatchInfoRsp> mWatchList = new ArrayList<WatchInfoRsp>();
    /**
     * Selected watch id; it may name a watch no longer in the list, which is why getDefatultUserId
     * checks it before returning it.
     */
    private Integer mWatchUserId;
    private ArrayList<AppDetail> mWatchAppNeaddlList;
    private ArrayList<Integer> notifyIds;
    public WatchMessageCallback wachMessageCallback;


    protected WatchManager() {
    }

    /**
     * init() runs on a local variable before the field is assigned, so the store is read once, for
     * whichever mobile UserManager reports at first access.
     */
    public static WatchManager instance() {
        if (instance == null) {
            synchronized (WatchManager.class) {
                if (instance == null) {
                    WatchManager manager = new WatchManager();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }


    // 列表到String
    public static String List2String(List<WatchInfoRsp> list)
            throws IOException {
        // Uses standard Java serialization, so every element must be Serializable or writeObject
        // throws NotSerializableException; the bytes are then Base64 encoded with DEFAULT flags,
        // which insert line breaks.
        ByteArrayOutputStream byos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(byos);
        oos.writeObject(list);
        String strList = new String(Base64.encode(byos.toByteArray(),
                Base64.DEFAULT));
        oos.close();
        return strList;
    }

    // String to List
    public static List<WatchInfoRsp> String2List(String strCookies)
            throws IOException, ClassNotFoundException {
        ZmLog.i(TAG, "strList: " + strCookies);
        // A missing or empty stored value yields null rather than an empty list, so callers must
        // handle null.
        if (strCookies == null || strCookies.equals("")) {
            return null;
        }
        byte[] mobileBytes =strCookies.getBytes();
        ByteArrayInputStream byte_in = new ByteArrayInputStream(Base64.decode(mobileBytes, Base64.DEFAULT));
        ObjectInputStream objectInputStream = new ObjectInputStream(byte_in);
        // Unchecked cast: whatever list object was serialized is returned as is.
        List<WatchInfoRsp> list = (List<WatchInfoRsp>) objectInputStream.readObject();
        objectInputStream.close();
        return list;
    }

    /**
     * Created lazily; the same list object is kept and refilled by loadWatchAppNearDeadline, so
     * references handed out here see later updates.
     */
    public ArrayList<AppDetail> getWatchAppNeaddlList() {

        if (mWatchAppNeaddlList == null) {
            mWatchAppNeaddlList = new ArrayList<>();
        }
        return mWatchAppNeaddlList;
    }


    public boolean hasNearDeadline() {

        // Scanning stops at the first entry whose smart info is null, so entries after it are not
        // checked; for example, with entries [near, null-info, near] it returns true at the first,
        // but with [null-info, near] it returns false.
        for (int i = 0; i < instance().getWatchAppNeaddlList().size(); i++) {
            AppDetail  app = getWatchAppNeaddlList().get(i);
            if(app.getSmartInfo() == null)
                break;

            if (app.getSmartInfo().isNear_deadline() != null && app.getSmartInfo().isNear_deadline() == true)
                return true;
        }

        return false;

    }

    /**
     * 获取当前用户 的 手表列表
     *
     * @param callback
     */
    public void loadWatchList(final ActionCallbackListener<List<WatchInfoRsp>> callback) {
        final UserManager user = UserManager.instance();
        DevManageProxy.getBindWatchList(user.getMobile(), user.getUserId(), new BaseCallBack<BindWatchListRsp>(BindWatchListRsp.class) {
            @Override
            public void onSuccess(Response<BindWatchListRsp> response) {
                BindWatchListRsp rsp = response.body();
                // Only a positive result with a non-empty bind list counts as success; an empty
                // bind list is handled like a failure, clearing the cache and reporting code
                // "100".
                if (rsp != null && rsp.getResult() > 0 && rsp != null && rsp.getBindList() != null && rsp.getBindList().size() > 0) {
                    // true replaces the whole cache with the server list; nothing is written to
                    // the store here, so the saved copy changes only when save() is called.
                    WatchManager.this.addAllWatch(rsp.getBindList(), true);
                    if (callback != null) {
                        callback.onSuccess(rsp.getBindList());
                    }
                } else {
                    WatchManager.this.clear();
                    if (callback != null) {
                        String msg = "";
                        if (rsp != null) {
                            msg = rsp.getErrMsg();
                        }
                        if (ZmStringUtil.isEmpty(msg)) {
                            msg = "";
                        }
                        callback.onFailure("100", msg);
                    }
                }

            }

            @Override
            public void onError(Response<BindWatchListRsp> response) {
                super.onError(response);
                // In test-HTTP mode a network error is turned into success with 24 made-up
                // entries, built from the numbers 1 to 24, so screens can be exercised without a
                // server.
                if(Global.isTestHttp()) {
                    ArrayList<WatchInfoRsp> rspList = new ArrayList<>();
                    for (int i = 0; i < 24; i++) {
                        WatchInfoRsp mWatchInfo = new WatchInfoRsp(i + 1);
                        rspList.add(mWatchInfo);
                    }
                    WatchManager.this.addAllWatch(rspList, true);
                    if (callback != null) {
                        callback.onSuccess(rspList);
                    }
                }else {
                    WatchManager.this.clear();
                    if (callback != null) {
                        int code = 100;
                        if (response != null) {
                            // Reports the HTTP status when a response object exists, otherwise the
                            // fallback code 100.
                            code = response.code();
                        }
                        callback.onFailure(String.valueOf(code), "获取数据失败，请检查网络！");
                    }
                }
            }

        });
    }

    /**
     * 获取对应的 手表对应信息
     *
     * @param userId 用户ID（id）
     * @param callback
     */
    public void loadWatchInfo(final Integer userId, final ActionCallbackListener<WatchInfoRsp> callback) {
        final UserManager user = UserManager.instance();
        DevManageProxy.getWatchDevInfo(user.getMobile(), user.getUserId(), userId, new BaseCallBack<WatchInfoRsp>(WatchInfoRsp.class) {
            @Override
            public void onSuccess(Response<WatchInfoRsp> response) {
                WatchInfoRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    // Stamps the requested id onto the reply so addWatch can match it against the
                    // cached entry with the same id.
                    rsp.setUserId(userId);

                    ZmLog.i("BindWatchListRsp", "获取手表列表" + rsp.getWatchMobile());
                    WatchManager.this.addWatch(rsp);
                    if (callback != null) {
                        callback.onSuccess(rsp);
                    }
                } else {
                    // A failed reply leaves the cache untouched, unlike loadWatchList which clears
                    // it.
                    if (callback != null) {
                        String msg = "";
                        if (rsp != null) {
                            msg = rsp.getErrMsg();
                        }
                        if (ZmStringUtil.isEmpty(msg)) {
                            msg = "";
                        }
                        callback.onFailure("100", msg);
                    }
                }
            }

            @Override
            public void onError(Response<WatchInfoRsp> response) {
                super.onError(response);
                if (callback != null) {
                    int code = 100;
                    if (response != null) {
                        code = response.code();
                    }
                    callback.onFailure(String.valueOf(code), "获取数据失败，请检查网络！");
                }
            }
        });
    }

    /**
     * Only a positive result with a non-null app list reaches the callback; other replies are
     * ignored without notifying it.
     */
    public void loadWatchAppNearDeadline(final ActionCallbackListener<NearDeadlineAppListRsp> callback) {
        SoftProxy.queryNearDeadlineApp( new BaseCallBack<NearDeadlineAppListRsp>(NearDeadlineAppListRsp.class) {
            @Override
            public void onSuccess(Response<NearDeadlineAppListRsp> response) {
                NearDeadlineAppListRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0 && rsp.getApps() != null) {synchronized (this) {
                        // Clears and refills in place rather than assigning a new list, so lists
                        // already handed out by getWatchAppNeaddlList stay current.
                        if (mWatchAppNeaddlList != null) {
                            mWatchAppNeaddlList.clear();
                        } else {
                            mWatchAppNeaddlList = new ArrayList<>();
                        }
                        mWatchAppNeaddlList.addAll(rsp.getApps());
                    }
                    if (callback != null) {
                        callback.onSuccess(rsp);
                    }
                }
            }
        });
    }

    /**
     * 获取等待本人（手表管理员）处理的绑定请求，加入验证消息列表（已有的不重复加入），并通知角标刷新
     */
    public void loadBindConfirm(final Context context) {
        final UserManager user = UserManager.instance();
        DevManageProxy.queryConfirm(user.getMobile(), user.getUserId(), new BaseCallBack<QueryConfirmRsp>(QueryConfirmRsp.class) {
            @Override
            public void onSuccess(Response<QueryConfirmRsp> response) {
                QueryConfirmRsp rsp = response.body();
                // Returns early without broadcasting when the reply is unusable.
                if (rsp == null || rsp.getResult() <= 0 || rsp.getConfirm_list() == null) {
                    return;
                }
                List<FriendVerification> vers = ChatDbOperationManager.getInstance().mVerifications;
                // Labelled so a match in the inner loop skips straight to the next confirm,
                // keeping each bind message id at most once in the verification list.
                next:
                for (QueryConfirmRsp.Confirm c : rsp.getConfirm_list()) {
                    for (FriendVerification old : vers) {
                        if (old.getMsg_type() == FriendVerification.BIND && old.getMsgId() == c.msg_id) {
                            continue next;
                        }
                    }
                    FriendVerification fv = new FriendVerification();
                    fv.setMsg_type(FriendVerification.BIND);
                    fv.setMsgId(c.msg_id);
                    fv.setUserId(c.watch_userid);
                    fv.setFriendId(c.app_userid);
                    fv.setNicname(c.nickname);
                    fv.setIconUrl(c.head_url);
                    fv.setVerificationMsg(c.verify);
                    // Each new request goes to the front, so a batch of new requests ends up in
                    // reverse of the server order, ahead of older entries.
                    vers.add(0, fv);
                }
                // Sent after every usable reply, even when no new request was added; setPackage
                // limits delivery to this app.
                context.sendBroadcast(new Intent("Fwatch.ACTION_BIND").setPackage(context.getPackageName()).putExtra("success", true));
            }
        });
    }

    /**
     * 根据 id 获取手表信息
     *
     * @param userId
     * @return
     */
    public WatchInfoRsp getWatch(Integer userId) {

        // Returns the first entry whose id equals userId, or null when userId is null or no entry
        // matches.
        if (mWatchList == null || userId == null) {
            return null;
        }
        for (int i = 0; i < mWatchList.size(); i++) {
            WatchInfoRsp info = mWatchList.get(i);
            if (userId.equals(info.getUserId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据 mWatchList index 获取手表信息
     *
     * @param index
     * @return
     */
    public WatchInfoRsp getWatchByIndex(int index) {

        // index must be between 0 and getCount() - 1; only an empty list is turned into null.
        if (mWatchList != null && mWatchList.size() > 0) {
            return mWatchList.get(index);
        }
        return null;
    }

    /**
     * 获取全部手表信息
     *
     * @return
     */
    public ArrayList<WatchInfoRsp> getAllWatch() {
        return mWatchList;
    }

    /**
     * 根据id 获取 手表名称，有备注名时返回备注名
     *
     * @param userId
     * @return
     */
    public String getNameByWatchUserId(Integer userId) {

        // Returns an empty string when no watch matches; if several matched, the last one wins
        // since the loop does not stop.
        String name = "";
        if (mWatchList != null) {
            for (int i = 0; i < mWatchList.size(); i++) {

                if (this.mWatchList.get(i).getUserId().equals(userId)) {
                    if (this.mWatchList.get(i).getMarkName() != null) {
                        name = this.mWatchList.get(i).getMarkName();
                    } else {
                        name = this.mWatchList.get(i).getName();
                    }
                }
            }
        }
        return name;
    }

    /**
     * Merges by id: a new id is appended, while for a known id only the fields copied below are
     * overwritten and all others, such as the mark name, keep their cached values.
     */
    public void addWatch(WatchInfoRsp info) {

        if (mWatchList != null) {
            WatchInfoRsp mWatch = this.getWatch(info.getUserId());
            if (mWatch == null) {
                mWatchList.add(info);
            } else {
                mWatch.setName(info.getName());
                mWatch.setSex(info.getSex());
                mWatch.setAge(info.getAge());
                mWatch.setHeadUrl(info.getHeadUrl());
                mWatch.setStature(info.getStature());
                mWatch.setWeight(info.getWeight());
                mWatch.setStep(info.getStep());
                mWatch.setFree_space(info.getFree_space());
                mWatch.setWatchMobile(info.getWatchMobile());
                
            }
        }
    }

    /**
     * @param flag 为true 先清空 mWatchList,  false 为 追加到 mWatchList。
     */
    public void addAllWatch(ArrayList<WatchInfoRsp> infoList, boolean flag) {

        // Entries are added as given with no duplicate check, so appending (flag false) the same
        // ids twice leaves duplicates; a null list changes nothing, even with flag true.
        if (infoList != null) {
            if (flag == true) {
                mWatchList.clear();
            }
            mWatchList.addAll(infoList);
        }
    }

    /**
     * Removes only the first entry with that id.
     */
    public void removeWatch(Integer userId) {

        if (mWatchList != null) {
            for (int i = 0; i < mWatchList.size(); i++) {
                if (userId.equals(mWatchList.get(i).getUserId())) {
                    mWatchList.remove(i);
                    return;
                }
            }
        }
    }

    public void removeAllWatch() {

        if (mWatchList != null) {
            mWatchList.clear();
        }
    }

    public int getCount() {

        return mWatchList != null ? mWatchList.size() : 0;
    }

    /**
     * 获取 默认选择 id
     */
    public Integer getDefatultUserId() {

        // Example: saved id 7 with cached ids [3, 7] returns 7; with [3, 5] it falls back to 3;
        // with an empty list getUserId(0) returns null.
        if (mWatchUserId != null && mWatchList != null && mWatchList.size() > 0) {

            for (int i = 0; i < mWatchList.size(); i++) {
                if (mWatchUserId.equals(mWatchList.get(i).getUserId())) {
                    return mWatchUserId;
                }
            }
        }
        return getUserId(0);
    }

    /**
     * 通过Position 获取 id ，如果超出范围 为 null
     *
     * @param position
     * @return
     */
    public Integer getUserId(int position) {

        // Guards only the upper bound; position 0 on an empty list gives null.
        if (mWatchList != null && position < mWatchList.size()) {
            return mWatchList.get(position).getUserId();
        }
        return null;
    }

    /**
     * Returns -1 when userId is null or not cached.
     */
    public int getPostion(Integer userId) {

        if (userId != null && mWatchList != null && mWatchList.size() > 0) {
            for (int i = 0; i < mWatchList.size(); i++) {
                WatchInfoRsp info = mWatchList.get(i);
                if (info != null && userId.equals(info.getUserId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    public void clear() {
        removeAllWatch();
    }


    /**
     * Runs once from instance() before the object is published; it empties the list first so the
     * store is its only source.
     */
    public void init() {

        if (mWatchList == null) {
            mWatchList = new ArrayList<>();
        }
        mWatchList.clear();

        try {
            DataKeeper keeper = DataKeeper.getInstance(FWApplication.getContext(), "u" + UserManager.instance().getMobile());
            String json = keeper.getString("watch_list", "");

            List<WatchInfoRsp> list = String2List(json);

            if (list != null) {

                // If the stored value cannot be decoded, the exception skips this step and the
                // list stays empty, and the saved selection is not read.
                mWatchList.addAll(list);
            }

            // 0 is the default for a missing key and is taken to mean no saved selection, leaving
            // mWatchUserId unchanged.
            int userId = keeper.getInt("curr_user_id", 0);
            if (userId != 0) {
                mWatchUserId = userId;
            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the stored copy, not the in-memory list, so it returns what was last saved for the
     * current mobile, or null when nothing is stored or decoding fails.
     */
    public List<WatchInfoRsp> getWatchList() {

        DataKeeper keeper = DataKeeper.getInstance(FWApplication.getContext(), "u" + UserManager.instance().getMobile());

        String json = keeper.getString("watch_list", "");
        try {
            List<WatchInfoRsp> list = String2List(json);
            return list;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Writes the in-memory list under the current mobile's store each time, so calling it after
     * the account changes saves to that account.
     */
    public void save() {
        if (mWatchList != null) {
            try {
                DataKeeper keeper = DataKeeper.getInstance(FWApplication.getContext(), "u" + UserManager.instance().getMobile());
                keeper.putString("watch_list", List2String(mWatchList));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null id is ignored, leaving both the field and the store unchanged.
     */
    public void saveCurrentWatchId(Integer watchId) {

        if (watchId != null) {
            this.mWatchUserId = watchId;
            DataKeeper keeper = DataKeeper.getInstance(FWApplication.getContext(), "u" + UserManager.instance().getMobile());
            keeper.putInt("curr_user_id", watchId);
        }
    }

    /**
     * The saved selection while that watch is bound, else the first watch; null when none is bound.
     */
    public Integer loadCurrentWatchId() {

        DataKeeper keeper = DataKeeper.getInstance(FWApplication.getContext(), "u" + UserManager.instance().getMobile());
        // A missing key reads as 0, which matches no watch in the check inside getDefatultUserId
        // and so falls back to the first watch.
        mWatchUserId = keeper.getInt("curr_user_id", 0);
        return getDefatultUserId();
    }

    /**
     * Created lazily, so after setNotifyIds(null) the next call returns a fresh empty list.
     */
    public ArrayList<Integer> getNotifyIds() {
        if (notifyIds == null)
            notifyIds = new ArrayList<Integer>();
        return notifyIds;
    }

    public void setNotifyIds(ArrayList<Integer> notifyIds) {
        this.notifyIds = notifyIds;
    }

    public void setWachMessageCallback(WatchMessageCallback callback) {
        wachMessageCallback = callback;
    }

    /**
     * 是否有手表的能力位包含 0x00020000
     * @return
     */
    public boolean isSupportBR(){
        // Example: capability 0x00030000 AND 0x00020000 gives 0x00020000, so that watch counts;
        // 0x00010000 gives 0 and does not.
        if(mWatchList == null)
            return false;
        for(final WatchInfoRsp rsp:mWatchList){
            if(((rsp.getCapability() & 0x00020000) == 0x00020000))
                return true;
        }
        return false;
    }
    /**
     * Receives new message replies for a watch; registered through setWachMessageCallback.
     */
    public static interface WatchMessageCallback {
        public void onNewMessage(GetMessageRsp messageRsp);
    }

}
