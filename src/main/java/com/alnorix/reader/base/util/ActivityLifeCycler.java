/*
 * Keeps LifeData objects keyed by string, either per activity instance or shared across
 * activities, and ties their cleanup to the activity lifecycle. Per-activity entries live in
 * mDatas under "<activity.toString()>_<key>", and shared ones live in mShareDatas under the bare
 * key. useShareData picks the store from prefix rules set through configShareNeed and
 * configShareNoNeed. When an activity whose class was given to configMove is created, matching
 * shared entries move into that activity's own store. When any activity is destroyed, its entries
 * in mDatas and mPendDatas get onClear and are dropped; exit unregisters the callbacks and clears
 * every shared entry.
 */
package com.alnorix.reader.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.alnorix.base.reflect.Reflect;
import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.safe.SafeActivityLifecycleCallbacks;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.utils.GlobalData;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityLifeCycler {
    private static final String COMP = "util";
    private static final String MOD = "actlife";

    /**
     * Registered on the Application in init; only the create and destroy events do any work.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifeCB =
            new SafeActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreatedSafe(Activity activity, Bundle savedInstanceState) {
                    Logger.logV(COMP, MOD, "activity {} is create", activity);
                    // Pulls the shared entries named by configMove prefixes for this activity's
                    // class into this instance's own store.
                    moveShareData(activity);
                }

                @Override
                public void onActivityStartedSafe(Activity activity) {

                }

                @Override
                public void onActivityResumedSafe(Activity activity) {

                }

                @Override
                public void onActivityPausedSafe(Activity activity) {

                }

                @Override
                public void onActivityStoppedSafe(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceStateSafe(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyedSafe(Activity activity) {
                    Logger.logV(COMP, MOD, "activity {} is destroyed", activity);
                    // Both maps use store keys that begin with the activity's toString, so one
                    // prefix match finds every entry of this instance, including replaced or
                    // polled ones parked in mPendDatas.
                    clearData(mDatas, activity);
                    clearData(mPendDatas, activity);
                }
            };

    /**
     * Maps an activity class to the shared-key prefixes moved into each new instance of exactly
     * that class; the lookup uses getClass, so subclasses don't match.
     */
    private Map<Class<? extends Activity>, MoveConfigInfo> mMoveCfgs = new ArrayMap<>();
    /**
     * Share rules, each keyed by a prefix of the data keys it governs.
     */
    private Map<String, ShareConfigInfo> mShareCfgs = new ArrayMap<>();
    private Map<String, LifeData> mDatas = new ArrayMap<>();
    /**
     * Objects replaced by createData or handed out by pollData for an activity, kept under their
     * store key only so the destroy callback can still clear them.
     */
    private Map<String, LifeData> mPendDatas = new ArrayMap<>();
    private Map<String, LifeData> mShareDatas = new ArrayMap<>();

    public void init() {
        Application app = (Application) GlobalData.getContext();
        app.registerActivityLifecycleCallbacks(mActivityLifeCB);
    }

    public void exit() {
        Application app = (Application) GlobalData.getContext();
        app.unregisterActivityLifecycleCallbacks(mActivityLifeCB);

        Stream.of(mShareDatas.values())
                .forEach(LifeData::onClear);
    }

    /**
     * Prefixes accumulate; repeating a prefix adds it twice, and the second move then finds
     * nothing left.
     */
    public void configMove(Class<? extends Activity> activityClass, String prefix) {
        MoveConfigInfo info = mMoveCfgs.get(activityClass);
        if (info == null) {
            info = new MoveConfigInfo();
            mMoveCfgs.put(activityClass, info);
        }
        info.prefixs.add(prefix);
    }

    /**
     * A null class still registers the key prefix with empty lists, so useShareData matches that
     * rule and answers false for every activity.
     */
    public void configShareNeed(String key, Class<? extends Activity> activityClass) {
        ShareConfigInfo cfgInfo = getShareConfig(key);
        if (activityClass != null) {
            cfgInfo.includeActs.add(activityClass);
        }
    }

    public void configShareNoNeed(String key, Class<? extends Activity> activityClass) {
        ShareConfigInfo cfgInfo = getShareConfig(key);
        if (activityClass != null) {
            cfgInfo.excludeActs.add(activityClass);
        }
    }

    private ShareConfigInfo getShareConfig(String key) {
        ShareConfigInfo cfgInfo = mShareCfgs.get(key);
        if (cfgInfo == null) {
            cfgInfo = new ShareConfigInfo();
            mShareCfgs.put(key, cfgInfo);
        }
        return cfgInfo;
    }

    /**
     * Returns the stored object, or creates one from dataClass via Reflect and stores it; the cast
     * is unchecked, so an entry created under another class fails at the caller's assignment.
     */
    public <T extends LifeData> T getData(Activity activity, String key, Class<T> dataClass) {
        if (useShareData(activity, key)) {
            return doGetData(mShareDatas, key, dataClass);
        } else {
            String storeKey = buildStoreKey(activity, key);
            return doGetData(mDatas, storeKey, dataClass);
        }
    }

    private <T extends LifeData> T doGetData(Map<String, LifeData> owner,
                                             String key, Class<T> dataClass) {
        LifeData data = owner.get(key);
        if (data != null) {
            return (T) data;
        }

        data = Reflect.on(dataClass).create().get();
        owner.put(key, data);

        return (T) data;
    }

    /**
     * Always yields a fresh instance. In the per-activity store the replaced object is parked in
     * mPendDatas until the activity is destroyed; in the shared store it is cleared at once, since
     * no destroy event would reach it.
     */
    public <T extends LifeData> T createData(Activity activity, String key, Class<T> dataClass) {
        if (useShareData(activity, key)) {
            return doCreateData(mShareDatas, key, dataClass, false);
        } else {
            String storeKey = buildStoreKey(activity, key);
            return doCreateData(mDatas, storeKey, dataClass, true);
        }
    }

    private <T extends LifeData> T doCreateData(Map<String, LifeData> owner,
                                             String key, Class<T> dataClass, boolean autoClear) {
        LifeData data = owner.get(key);
        if (data != null) {
            if (autoClear) {
                addToPend(key, data);
            } else {
                data.onClear();
            }
        }

        data = Reflect.on(dataClass).create().get();
        owner.put(key, data);

        return (T) data;
    }

    /**
     * Takes the entry out of its store and returns it, or returns a new instance if none was
     * stored; that new instance is not put into the store.
     */
    public <T extends LifeData> T pollData(Activity activity, String key, Class<T> dataClass) {
        if (useShareData(activity, key)) {
            return doPollData(mShareDatas, key, dataClass, false);
        } else {
            String storeKey = buildStoreKey(activity, key);
            return doPollData(mDatas, storeKey, dataClass, true);
        }
    }

    private <T extends LifeData> T doPollData(Map<String, LifeData> owner,
                                               String key, Class<T> dataClass, boolean autoClear) {
        LifeData data = owner.get(key);
        if (data != null) {
            owner.remove(key);

            // A polled per-activity object still ends up in mPendDatas, so onClear runs when the
            // activity dies even though the caller holds it; polled shared data is left to the
            // caller.
            if (autoClear) {
                addToPend(key, data);
            }

            return (T) data;
        }

        data = Reflect.on(dataClass).create().get();
        if (autoClear) {
            addToPend(key, data);
        }

        return (T) data;
    }

    /**
     * Unlike polling, removal neither calls onClear nor parks the object, and returns null when
     * the key is absent.
     */
    public <T extends LifeData> T removeData(Activity activity, String key) {
        if (useShareData(activity, key)) {
            return doRemvoeData(mShareDatas, key);
        } else {
            String storeKey = buildStoreKey(activity, key);
            return doRemvoeData(mDatas, storeKey);
        }
    }

    private <T extends LifeData> T doRemvoeData(Map<String, LifeData> owner, String key) {
        LifeData data = owner.get(key);
        if (data == null) {
            return null;
        }

        owner.remove(key);

        return (T) data;
    }

    /**
     * Uses the first rule, in the map's iteration order, whose key is a prefix of key; with rules
     * "book" and "note", key "book_detail" picks "book". Exclusion wins over inclusion, and
     * AllActivity in includeActs admits every class not excluded; otherwise the exact class must
     * be listed.
     */
    private boolean useShareData(Activity activity, String key) {
        ShareConfigInfo cfgInfo = Stream.of(mShareCfgs.entrySet())
                .filter(e -> key.startsWith(e.getKey()))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
        if (cfgInfo == null) {
            return false;
        }
        if (cfgInfo.excludeActs.contains(activity.getClass())) {
            return false;
        }
        if (cfgInfo.includeActs.contains(AllActivity.class)) {
            return true;
        }
        return cfgInfo.includeActs.contains(activity.getClass());
    }

    private void moveShareData(Activity activity) {
        MoveConfigInfo info = mMoveCfgs.get(activity.getClass());
        if (info == null) {
            return;
        }

        Stream.of(info.prefixs)
                .forEach(prefix -> moveShareDataByPrefix(activity, prefix));
    }

    private void moveShareDataByPrefix(Activity activity, String prefix) {
        // Matching keys are copied into a list first because the loop removes from mShareDatas,
        // which would break iteration over its live key set.
        Stream.of(Stream.of(mShareDatas.keySet())
                .filter(key -> key.startsWith(prefix))
                .collect(Collectors.toList()))
            .forEach(key -> {
                LifeData data = mShareDatas.get(key);

                mShareDatas.remove(key);

                // The shared key is reused, so "book_detail" for an activity printing as
                // "com.x.ReaderActivity@1f" becomes "com.x.ReaderActivity@1f_book_detail", the
                // same key getData builds for that instance.
                String newKey = buildStoreKey(activity, key);
                // Lets the moved object bind to the activity that now owns it.
                data.onReset(activity);
                mDatas.put(newKey, data);

                Logger.logV(COMP, MOD,"move-sharedata: key {}, newkey {}.", key, newKey);
            });
    }

    /**
     * Only one parked object is kept per store key; the previous one is cleared before it is
     * replaced.
     */
    private void addToPend(String key, LifeData data) {
        LifeData lastData = mPendDatas.get(key);
        if (lastData != null) {
            lastData.onClear();
        }

        mPendDatas.put(key, data);
    }

    private void clearData(Map<String, LifeData> owner, Activity activity) {
        // Keys are collected first so the removals don't run against the key set being iterated.
        Stream.of(Stream.of(owner.keySet())
                .filter(key -> matchStoreKey(key, activity))
                .collect(Collectors.toList()))
            .forEach(key -> {
                owner.get(key).onClear();
                owner.remove(key);
            });
    }

    private String buildStoreKey(String actKey, String key) {
        return String.format("%s_%s", actKey, key);
    }

    private String buildStoreKey(Activity activity, String key) {
        return buildStoreKey(toKey(activity), key);
    }

    private boolean matchStoreKey(String key, Activity activity) {
        return key.startsWith(toKey(activity));
    }

    /**
     * Store keys depend on this string, so each instance gets its own namespace only while the
     * string differs per instance.
     */
    private String toKey(Activity activity) {
        return activity.toString();
    }

    /**
     * Marker class: passed to configShareNeed, it makes a share rule apply to every activity that
     * isn't excluded.
     */
    public static class AllActivity extends SafeActivity {
    }

    /**
     * Base for stored objects: onReset is called when shared data moves into an activity, and
     * onClear when the store lets the object go.
     */
    public static abstract class LifeData {
        public void onReset(Activity activity) {
        }

        public abstract void onClear();
    }

    private static class MoveConfigInfo {
        public List<String> prefixs = new ArrayList<>();
    }

    static class ShareConfigInfo {
        public List<Class<? extends Activity>> includeActs = new ArrayList<>();
        public List<Class<? extends Activity>> excludeActs = new ArrayList<>();

        /**
         * Private, so instances come only from getShareConfig.
         */
        private ShareConfigInfo() {
        }
    }
}
