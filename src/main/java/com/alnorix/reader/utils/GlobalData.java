/*
 * Keeps process-wide state in static fields: the application context, a work executor, an event
 * bus, a string config map, the ids of ad SDKs in use, a debug flag and the activity open time.
 * init must run before the other members are used, or the getters return null and exit and
 * addUseSdk fail on the unset fields. The open time is cached in memory and mirrored to persistent
 * storage through SDKDataHelper_, and it is loaded lazily on first read.
 */
package com.alnorix.reader.utils;

import android.content.Context;

import com.alnorix.base.eventbus.EventBus;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.utils.helper.WorkExecutor;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 本类用于存放全局数据（全局变量），但不能放置UI相关的（Context除外）
 */
public final class GlobalData {

    //系统Context
    private static Context mSysContext;

    //线程池
    private static WorkExecutor mWorkExecutor;

    //事件总线
    private static EventBus mEvtBus;

    //配置数据
    private static Map<String, String> mServLocalCfg;

    /**
     * 是否属于debug模式 默认为false
     */
    private static boolean mIsDebugMode;

    /**
     * 使用中的广告SDK控制ID
     */
    private static Collection<String> mUseSdkCfg;

    /**
     * Open Activity Time
     */
    private static long mOpenTime = Constant.INVALID_VALUE;

    private GlobalData(){}

    public static void init(Context context
                    , Map<String, String> cfg){

        // Keeping the application context means a passed-in activity is not held.
        mSysContext = context.getApplicationContext();

        mWorkExecutor = new WorkExecutor();
        mWorkExecutor.init();

        mEvtBus =  new EventBus();

        mServLocalCfg = cfg;

        // This is a list, so adding the same SDK twice records its control id twice.
        mUseSdkCfg = new ArrayList<>();
    }

    public static void exit(){

        mWorkExecutor.exit();
    }

    public static Context getContext(){

        return mSysContext;
    }

    public static WorkExecutor getWorkExecutor(){

        return mWorkExecutor;
    }


    public static EventBus getEvtBus(){
        return mEvtBus;
    }

    public static Map<String, String> getServLocalCfg(){
        return mServLocalCfg;
    }

    public static void addUseSdk(AdSdk adSdk){
        mUseSdkCfg.add(adSdk.ctrlID);
    }

    public static Collection<String> getUseSdkCfg(){
        return mUseSdkCfg;
    }


    /**
     * Set the open time of activity
     * @param time the open time, also stored persistently
     */
    public static void setOpenTime(long time){
        mOpenTime = time;
        // Writes through to storage, so a later process can read this time back through
        // getOpenTime.
        SDKDataHelper_.getInstance_(mSysContext).setOpenTime(time);
    }

    public static long getOpenTime(){
        // A value of -1 means not loaded yet: the stored value is read and cached, and it is read
        // again on later calls for as long as it is still -1.
        if(-1 == mOpenTime){
            mOpenTime = SDKDataHelper_.getInstance_(mSysContext).getOpenTime();
        }
        return mOpenTime;
    }

    /**
     * 是否为debug模式
     */
    public static boolean isDebugMode() {
        return mIsDebugMode;
    }

    /**
     * 开启debug模式
     */
    public static void enableDebugMode(){
        // There is no call that turns debug mode back off.
        mIsDebugMode = true;
    }
}
