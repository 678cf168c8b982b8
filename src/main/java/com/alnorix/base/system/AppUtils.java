/*
 * Static helpers around PackageManager and activity intents: they query installed packages, parse
 * apk files that are not installed, and start the launch, install and uninstall screens. Most
 * lookups catch the expected failure and return null, false or 0, logging it or passing it to
 * SafeUtil. getInfoByApk parses the archive and then loads the apk's own resources through
 * getResourcesFromApkFile to read its label and icon. Launcher and installer lookups share the
 * ignore list and two static caches that are filled on first use and not refreshed.
 */
package com.alnorix.base.system;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alnorix.base.reflect.ReflectAssetManager;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppUtils {

    private static final String   COMP                  = "base";
    private static final String   MOD                   = "app-utils";
    private static final String   SCHEME_PACKAGE        = "package";
    /**
     * Packages never counted as launchers even when they answer the HOME intent; matched by exact
     * string equality in isIgnoreLauncherApp.
     */
    private static final String[] IGNORE_LAUNCHER_PACKAGES = {
            "android",
            "com.android.provision"
    };

    /**
     * Filled by isLauncherApp on its first call; null until then.
     */
    private static List<String> mLauncherPkgNames;
    /**
     * Package of the first activity found to open apk archives, cached by isInstallerApp once a
     * match exists.
     */
    private static String       mInstallerPkgName = null;

    private AppUtils() {}

    /**
     * 构建应用启动 intent
     *
     * @param context
     * @param pkgName
     * @return
     */
    private static Intent getLaunchIntent(Context context, String pkgName) {
        // Queries MAIN and LAUNCHER activities restricted to the package; with no match null is
        // returned so callers can report failure instead of starting nothing.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkgName);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        if (appList == null || appList.size() == 0) {
            Logger.logE(COMP, MOD, "build launch intent wrong, not find app pkgname={}", pkgName);
            return null;
        }

        // Builds an explicit intent for the first match; FLAG_ACTIVITY_NEW_TASK is needed because
        // the context may not be an Activity. With several launcher activities only the first one
        // listed is used.
        Intent realIntent = new Intent(Intent.ACTION_MAIN);
        realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        realIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        String className = appList.get(0).activityInfo.name;
        realIntent.setComponent(new ComponentName(pkgName, className));

        return realIntent;
    }

    //==================================================================================
    //
    // == apk相关操作
    //
    //==================================================================================

    /**
     * 运行指定的 app
     *
     * @param pkgName 应用包名
     * @return {@code true}: 运行成功<br>
     * {@code false}: 运行失败
     */
    public static boolean run(Context ctx, String pkgName) {
        // A null package or missing launcher activity returns false before any start; only
        // ActivityNotFoundException and SecurityException are caught, other runtime errors
        // propagate.
        if (pkgName == null) return false;
        try {
            Intent intent = getLaunchIntent(ctx, pkgName);
            if (intent == null) return false;
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            SafeUtil.reportException(e);
            return false;
        } catch (SecurityException e) {
            SafeUtil.reportException(e);
            return false;
        }
    }

    public static boolean install(Context ctx, String apkPath) {
        try {
            // true only means the installer screen was started, not that installation completed.
            // From Android 7 a file:// address may not leave the app, so the apk goes through the
            // app's FileProvider, with read access granted to the installer.
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            File apk = new File(apkPath);
            Uri apkUri = Uri.fromFile(apk);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the app's package name plus .fileprovider, so a provider with
                // exactly that authority must be declared and the file must lie under one of its
                // configured paths, or getUriForFile throws and the catch below reports it.
                apkUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", apk);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(installIntent);
        } catch (Exception e) {
            // A missing installer activity is only logged, while any other failure, such as from
            // FileProvider, goes to SafeUtil; both return false.
            if (e instanceof ActivityNotFoundException) {
                Logger.printStackTrace(e);
                return false;
            }
            SafeUtil.reportException(e);
            return false;
        }
        return true;
    }

    public static boolean uninstall(Context ctx, String pkgName) {
        try {
            // Builds a URI such as package:com.example.app naming the app to remove; true means
            // only that the uninstall screen was started, and only ActivityNotFoundException is
            // caught.
            Uri uri = Uri.fromParts(SCHEME_PACKAGE, pkgName, null);
            Intent uninstall = new Intent(Intent.ACTION_DELETE, uri);
            uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(uninstall);
            return true;
        } catch (ActivityNotFoundException ex) {
            Logger.printStackTrace(ex);
            return false;
        }
    }

    /**
     * 判断应用是否安装
     *
     * @param pkgName 应用包名
     * @return {@code true}: 应用已安装 <br>
     * {@code false}: 应用未安装
     */
    public static boolean hasInstalled(Context context, String pkgName) {
        // A missing package is the normal false case and stays silent; other runtime errors from
        // the package manager are reported and also give false.
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        } catch (RuntimeException e) {
            SafeUtil.reportException(e);
        }
        return false;
    }

    /**
     * 获得已安装应用的版本号
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static BaseInfo getInfoByPkgName(Context context, String pkgName) {
        // Fills version, uid and first install time only; name and icon stay null.
        return getInfoByPkgName(context, pkgName, false, false);
    }

    /**
     * 依据包名获取应用基本信息
     *
     * @param context
     * @param pkgName
     * @param needName
     * @param needIcon
     * @return
     */
    public static BaseInfo getInfoByPkgName(Context context, String pkgName, boolean needName, boolean needIcon) {
        if (pkgName == null) return null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);

            BaseInfo info = new BaseInfo();
            info.mVersion = pi.versionName;
            info.mUID = pi.applicationInfo.uid;
            info.mInstallTime = pi.firstInstallTime;
            if (needName || needIcon) {
                ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
                if (needName) info.mName = pm.getApplicationLabel(ai).toString();
                if (needIcon) info.mIcon = ai.loadIcon(pm);
            }
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 依据包名判断应用是否可被启动
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean checkLaunchByPkgName(Context context, String pkgName) {
        // Checks the LAUNCHER category first and then HOME, so a launcher app whose only entry is
        // a HOME activity still counts as launchable.
        PackageManager pm = context.getPackageManager();

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setPackage(pkgName);

        if (CollectionUtils.isNoneEmpty(pm.queryIntentActivities(launchIntent, 0))) return true;

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setPackage(pkgName);

        return CollectionUtils.isNoneEmpty(pm.queryIntentActivities(homeIntent, 0));
    }

    /**
     * 获取已安装app的targetSDK
     *
     * @param context
     * @param pkgName
     * @return SDK版本
     */
    public static int getTargetSDKByPkgName(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Gives 0 when the package is not installed, which callers can tell apart from a real
            // target level since API levels start at 1.
            return pm.getPackageInfo(pkgName, 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
        }
        return 0;
    }

    public static String[] getPermissionsByPkgName(Context context, String pkgName) {
        if (pkgName == null) return null;
        try {
            PackageManager pm = context.getPackageManager();
            // 获取该应用安装包的信息
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions holds the uses-permission names; it is null when the app
            // requests none, as well as null overall when the package is missing.
            return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 依据包名获取全部的权限信息, 比{@link #getPermissionsByPkgName(Context, String)} 多了权限的名称以及权限类型信息
     */
    public static PermissionInfo[] getPermissionInfosByPkgName(Context context, String pkgName) {
        if (pkgName == null) return null;
        try {
            PackageManager pm = context.getPackageManager();
            // 获取该应用安装包的信息
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            // permissions lists only the permissions this package itself declares, not the ones it
            // requests.
            return info.permissions;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 获得未安装的apk(真实路径)的包信息
     */
    public static PackageInfo getPackageInfoFromApkFile(Context context, String apkPath) {
        // Asks for components, metadata, gids, shared libraries, permissions and configurations in
        // one parse; an exception or an unparsable file both give null.
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES |
                    PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS |
                    PackageManager.GET_INSTRUMENTATION | PackageManager.GET_META_DATA | PackageManager.GET_GIDS |
                    PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_PERMISSIONS |
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 获取app的AssetManager类名
     */
    private static String getAssetManagerClsName(Context context) {
        // The class name of the app's own AssetManager is what both getResourcesFromApkFile
        // overloads pass to ReflectAssetManager.build.
        AssetManager am = context.getAssets();
        return am.getClass().getName();
    }

    /**
     * 获取未安装apk(真实路径)的Resources
     *
     * @param context
     * @param apkPath apk路径
     * @return
     */
    public static Resources getResourcesFromApkFile(Context context, String apkPath) {
        AssetManager assetManager = ReflectAssetManager.build(getAssetManagerClsName(context), apkPath);
        Resources superRes = context.getResources();
        // The new Resources reuse the host's display metrics and configuration, so qualified
        // values in the apk, such as density or locale variants, resolve the same way as for the
        // host app.
        Resources pluginRes = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        return pluginRes;
    }

    /**
     * 获取未安装apk(真实路径)的Resources(支持多个apk路径资源访问)
     *
     * @param context
     * @param apkAarry 多个apk的集合
     * @return
     */
    public static Resources getResourcesFromApkFile(Context context, String[] apkAarry) {
        AssetManager assetManager = ReflectAssetManager.build(getAssetManagerClsName(context), apkAarry);

        Resources superRes = context.getResources();

        Resources pluginRes = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());

        return pluginRes;
    }

    /**
     * 依据apk获取应用基本信息
     *
     * @param context
     * @param apkPath
     * @param needIcon
     * @return
     */
    @SuppressWarnings("deprecation")
    public static BaseInfo getInfoByApk(Context context, String apkPath, boolean needIcon) {
        // Parses the archive first and returns null before building any Resources if the file is
        // not a valid apk.
        if (apkPath == null) return null;
        try {
            PackageManager pm = context.getPackageManager();
            Resources pluginRes = null;
            BaseInfo info = null;
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) return null;
            pluginRes = getResourcesFromApkFile(context, apkPath);
            // Only version, name and icon are set from an apk file; mUID and mInstallTime keep
            // their default 0.
            info = new BaseInfo();
            info.mVersion = packageInfo.versionName;
            // An icon id of 0 means the manifest names no icon, so no drawable is loaded even when
            // needIcon is true.
            int iconId = packageInfo.applicationInfo.icon;
            if (needIcon && iconId != 0) {
                info.mIcon = pluginRes.getDrawable(iconId);
            }

            // The name comes from the first available source: the label resource read through the
            // apk's own Resources, then a literal label, then the Application class name, which
            // may itself be null.
            if (packageInfo.applicationInfo.labelRes != 0) {
                info.mName = pluginRes.getText(packageInfo.applicationInfo.labelRes).toString();

            } else if (StringUtils.isNoneEmpty(packageInfo.applicationInfo.nonLocalizedLabel)) {
                info.mName = packageInfo.applicationInfo.nonLocalizedLabel.toString();

            } else {
                info.mName = packageInfo.applicationInfo.name;
            }
            // Closes the AssetManager built for this apk once the label and icon have been read.
            pluginRes.getAssets().close();
            return info;
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 获取apk文件的包名
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static String getPkgNameByApkFile(Context context, String apkPath) {
        // Returns null when the file cannot be parsed as an apk.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.packageName : null;
    }

    /**
     * 是否为 launcher 应用
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isLauncherApp(Context context, String pkgName) {
        // The launcher list is read once; packages that start or stop answering HOME afterwards
        // are not reflected for the life of the process.
        if (mLauncherPkgNames == null) {
            mLauncherPkgNames = new ArrayList<>();
            mLauncherPkgNames.addAll(getAllLauncherApps(context));
        }

        return mLauncherPkgNames.contains(pkgName);
    }

    /**
     * 判断该 launcher 包名是否为需要忽略的名单
     *
     * @param pkgName launcher 包名
     */
    private static boolean isIgnoreLauncherApp(String pkgName) {
        // Compares with the constant on the left, so a null package name returns false rather than
        // throwing.
        for (String ignorePkgName : IGNORE_LAUNCHER_PACKAGES) {
            if (ignorePkgName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有包含launcher 功能的包名列表
     *
     * @param context
     * @return
     */
    public static List<String> getAllLauncherApps(Context context) {
        // MATCH_DEFAULT_ONLY keeps only HOME activities that also carry the DEFAULT category; a
        // package with several such activities appears once per activity, since duplicates are not
        // removed.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homeApps = context.getPackageManager().queryIntentActivities(homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        List<String> packageNames = new ArrayList<>();
        for (ResolveInfo resolveInfo : homeApps) {
            String pkgName = resolveInfo.activityInfo.packageName;
            if(isIgnoreLauncherApp(pkgName)) {
                continue;
            }

            packageNames.add(pkgName);
        }
        return packageNames;
    }

    /**
     * 获取当前 launcher 包名
     *
     * @param context
     * @return
     */
    public static String getCurLauncherApp(Context context) {
        // Prefers the resolved default home; if none resolves or it is ignored, falls back to the
        // first HOME package from getAllLauncherApps, or null when that list is empty.
        String launcher = getDefaultLauncherApp(context);
        if (!TextUtils.isEmpty(launcher)) {
            return launcher;
        }

        List<String> launchers = getAllLauncherApps(context);
        return launchers.isEmpty() ? null : launchers.get(0);
    }

    /**
     * 获取默认 launcher 包名
     *
     * @param context
     * @return
     */
    public static String getDefaultLauncherApp(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // resolveActivity returns the single activity that would handle HOME; if it belongs to an
        // ignored package such as android, null is returned instead.
        ResolveInfo res = context.getPackageManager().resolveActivity(homeIntent, 0);
        if (null == res) return null;

        String pkgName = res.activityInfo.packageName;
        if(isIgnoreLauncherApp(pkgName)) {
            pkgName = null;
        }

        return pkgName;
    }

    public static boolean isInstallerApp(Context context, String pkgName) {
        // Matches activities that view a file URI with the apk archive mime type, the same type
        // install uses, and caches the first one's package.
        if (null == mInstallerPkgName) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri = Uri.fromFile(new File("path" + "/" + "app.apk"));
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list =
                    pm.queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // With no match nothing is cached, so the next call queries again.
            if (list == null || list.isEmpty()) return false;
            ResolveInfo resolveInfo = list.get(0);
            mInstallerPkgName = resolveInfo.activityInfo.packageName;
        }

        return mInstallerPkgName.equals(pkgName);
    }

    public static boolean isNormalApp(ApplicationInfo appInfo) {
        // FLAG_SYSTEM is a single bit, so the masked value is 0 for a normal app and positive for
        // a system one; e.g. flags 0x1 gives 1 and the result false.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0;
    }

    public static boolean isNormalApp(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            return isNormalApp(pi.applicationInfo);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.printStackTrace(nnfe);
        }

        // A package that is not installed is logged and counted as normal.
        return true;
    }

    /**
     * 判断apk文件是否是正确的apk
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static boolean isApkFileCorrect(Context context, String apkPath) {
        if (apkPath == null) return false;
        // An apk counts as correct when the package manager can parse it into PackageInfo.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    /**
     * 获取本机安装的应用列表
     */
    public static List<ApplicationInfo> getInstalledAppList(Context context) {
        // Collects every MAIN and LAUNCHER activity, then keeps one ApplicationInfo per package,
        // taken from its first listed activity; e.g. an app with two launcher activities appears
        // once.
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> appInfo =
                    pm.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL);
            Logger.logV(COMP, MOD, "getInstalledAppList num {}", appInfo.size());
            List<String> pkgList = new ArrayList<>();
            List<ApplicationInfo> infos = new ArrayList<>();
            for (ResolveInfo info : appInfo) {
                ApplicationInfo ai = info.activityInfo.applicationInfo;
                if (!pkgList.contains(ai.packageName)) {
                    pkgList.add(ai.packageName);
                    infos.add(ai);
                }
            }
            return infos;
        } catch (RuntimeException e) {
            if (isBinderTooMuch(e)) {
                SafeUtil.reportException(e);
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
    }

    private static boolean isBinderTooMuch(RuntimeException e) {
        // Looks only at the direct cause, so a TransactionTooLargeException wrapped one level
        // deeper is not recognised.
        Throwable cause = e.getCause();
        return cause instanceof TransactionTooLargeException;
    }

    /**
     * Result holder for getInfoByPkgName and getInfoByApk; fields not requested or not available
     * stay null or 0.
     */
    public static class BaseInfo {

        public String   mVersion; //版本号
        public String   mName;    //应用名
        public Drawable mIcon;
        public int      mUID;
        public long     mInstallTime;
    }

}
