/*
 * Sets up utility helpers when the manager starts and, on start, works out in what way the current
 * user counts as new. init and exit pass through to the base manager and the activity lifecycle
 * helper. The ROM querier is built from the global context when the object is constructed. start
 * creates the UID and app-info storers. A freshly created UID marks the user as PHONE. Otherwise
 * an app-ID or channel change reported by the save marks APPID or CHANNEL. If neither applies, the
 * type stays NONE. The getters expose that result and the helpers.
 */
package com.alnorix.reader.base.util;

import android.content.Context;

import com.alnorix.base.trace.Logger;
import com.alnorix.reader.info.UserNewType;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.data.SDKDataHelper;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;

/**
 * 注册一些工具/管理功能
 */
@Manager
public class UtilFuncManager extends BaseManager {

    /**
     * COMP and MOD are the component and module tags given to Logger.logV.
     */
    private static final String COMP = "utilmgr";
    private static final String MOD = "main";

    // NewType
    private UserNewType     mNewType    = UserNewType.NONE;
    // Storer
    private UIDStorer       mUID;
    private AppInfoStorer   mAppInfo;
    // GET
    private ActivityLifeCycler mActivityLifer = new ActivityLifeCycler();
    /**
     * Built at construction time, so GlobalData.getContext() must already return a context when
     * this manager is created.
     */
    private PhoneRomQuerier    mRomQuerier    = new PhoneRomQuerier(GlobalData.getContext());

    @Override
    public void init() {
        super.init();
        mActivityLifer.init();
        mRomQuerier.init();
    }

    @Override
    public void exit() {
        super.exit();
        mActivityLifer.exit();
    }

    public void start() {
        Context ctx = GlobalData.getContext();

        // Reset here so that a repeated start call classifies the user again from scratch instead
        // of keeping an earlier type.
        mNewType    = UserNewType.NONE;
        mUID        = new UIDStorer(ctx);
        mAppInfo    = new AppInfoStorer(ctx);

        // A new UID takes priority, because the checks below only run while the type is still
        // NONE.
        if (mUID.create() == UIDStorer.CreateType.NEW) {
            mNewType = UserNewType.PHONE;
        }

        SDKDataHelper helper = SDKDataHelper_.getInstance_(ctx);

        AppInfoStorer.SaveType saveType =
            mAppInfo.save(helper.getAppID(), helper.getChannelID());
        // Trace: if create returned NEW and save returns APPID, the type stays PHONE; if create
        // did not return NEW and save returns CHANNEL, the type becomes CHANNEL.
        if (mNewType == UserNewType.NONE
                && saveType == AppInfoStorer.SaveType.APPID) {
            mNewType = UserNewType.APPID;
        } else if (mNewType == UserNewType.NONE
                && saveType == AppInfoStorer.SaveType.CHANNEL) {
            mNewType = UserNewType.CHANNEL;
        }

        Logger.logV(COMP, MOD, "user new-type is {}", mNewType);
    }

    /**
     * Call start first, because mUID is only assigned there.
     */
    public String getUID() {
        return mUID.get();
    }

    public UserNewType getNewType() {
        return mNewType;
    }

    public ActivityLifeCycler getActivityLifer() {
        return mActivityLifer;
    }

    public PhoneRomQuerier getRomQuerier() {
        return mRomQuerier;
    }

}
