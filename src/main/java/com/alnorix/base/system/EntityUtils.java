/*
 * Answers whether a class is declared as an activity, receiver or service in this app's own
 * manifest, and also provides a reflective Activity-token lookup and an Activity start that
 * reports failure as false. Lookups read the PackageInfo of the calling context's own package,
 * using the flag for the component kind. They then compare each declared component's name to the
 * given class name by exact string equality. existsEntity dispatches on the ENTITY_TYPE_ constants
 * to one private scanner per kind. Its ComponentName overload forwards only the class name, so the
 * package part of the ComponentName is not compared.
 */
package com.alnorix.base.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.alnorix.base.reflect.Reflect;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;

/**
 * 实体工具类
 */
public class EntityUtils {

    /**
     * Codes accepted by existsEntity; any other value makes it return false without querying the
     * package manager.
     */
    public static final int ENTITY_TYPE_ACTIVITY = 1;
    public static final int ENTITY_TYPE_SERVICE = 2;
    public static final int ENTITY_TYPE_RECEIVER = 3;

    private static final String REFLECT_METHOD_GET_ACTIVITY_TOKEN = "getActivityToken";

    /** 获取Activity token */
    public static IBinder getActivityToken(Activity activity) {
        // Invokes the Activity's getActivityToken method reflectively through Reflect's safeCall
        // and casts whatever value it yields to IBinder.
        return (IBinder)Reflect.on(activity).safeCall(REFLECT_METHOD_GET_ACTIVITY_TOKEN, false).get();
    }

    /** 安全启动Activity, 如果activity不存在，返回false，不会抛出异常*/
    public static boolean startActivity(Context context, Intent intent) {

        // Catches Throwable, so an ActivityNotFoundException for a missing target or a
        // SecurityException from the platform is reported through SafeUtil and turned into false.
        try {
            context.startActivity(intent);
            return true;
        }
        catch (Throwable e) {
            SafeUtil.reportException(e);
            return false;
        }
    }

    /** 根据类名获取ActivityInfo*/
    public static ActivityInfo getActivityInfoByClsName (Context context, String clsName) {

        try {
            // Only the app's own package is searched, so a class declared elsewhere yields null;
            // GET_ACTIVITIES is required for the activities array to be filled at all.
            PackageInfo info =  context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            // activities is null when the package declares no activities, so this guard keeps the
            // loop from failing.
            if (info.activities == null) {
                return null;
            }

            for (ActivityInfo activity : info.activities) {

                // Needs the fully qualified name as the package manager reports it, e.g.
                // "com.example.MainActivity"; a short form such as ".MainActivity" matches
                // nothing.
                if (activity.name.equals(clsName)) {
                    return activity;
                }
            }

        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
        }

        return null;
    }

    /**
     * 判断实体是否存在
     */
    public static boolean existsEntity(Context ctx, ComponentName cls, int entityType) {

        String className = cls.getClassName();

        return existsEntity(ctx, className, entityType);
    }

    /**
     * 判断实体在包里是否存在
     */
    public static boolean existsEntity(Context ctx, String clsName, int entityType) {

        try {

            // Types are checked in the order activity, receiver, service; an unrecognised type
            // skips every scanner and falls through to false.
            if (entityType == ENTITY_TYPE_ACTIVITY)
                return isExistsActivityEntity(ctx, clsName);

            if (entityType == ENTITY_TYPE_RECEIVER)
                return isExistsReceiversEntity(ctx, clsName);

            if (entityType == ENTITY_TYPE_SERVICE)
                return isExistsServiceEntity(ctx, clsName);

        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
            return false;
        }

        return false;
    }

    private static boolean isExistsActivityEntity(Context ctx, String clsName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

        if (packageInfo.activities == null)
            return false;

        for (ActivityInfo activityInfo: packageInfo.activities) {

            if (activityInfo.name.equals(clsName))
                return true;
        }

        return false;
    }

    /**
     * PackageInfo stores receivers as ActivityInfo entries, which is why the loop below uses that
     * element type.
     */
    private static boolean isExistsReceiversEntity(Context ctx, String clsName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_RECEIVERS);

        if (packageInfo.receivers == null)
            return false;

        for (ActivityInfo receiverInfo: packageInfo.receivers) {

            if (receiverInfo.name.equals(clsName))
                return true;
        }

        return false;
    }

    private static boolean isExistsServiceEntity(Context ctx, String clsName) throws PackageManager.NameNotFoundException {

        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);

        if (packageInfo.services == null)
            return false;

        for (ServiceInfo serviceInfo: packageInfo.services) {

            if (serviceInfo.name.equals(clsName))
                return true;
        }

        return false;
    }

}
