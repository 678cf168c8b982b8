/*
 * Reports facts about the host app taken from its own package: its name, target SDK, declared
 * permissions and an MD5 of its APK file.
 */
package com.alnorix.reader.utils.helper;

import android.content.Context;

import com.alnorix.base.crypt.MD5;
import com.alnorix.base.system.AppUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

/**
 * 宿主应用相关信息
 */

public final class HostAppInfo {

    /**
     * 应用包名
     */
    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用目标 SDK
     */
    public static int getTargetSDK(Context context) {
        return AppUtils.getTargetSDKByPkgName(context, context.getPackageName());
    }

    /**
     * 应用权限列表
     */
    public static String[] getPermissions(Context context) {
        return AppUtils.getPermissionsByPkgName(context, context.getPackageName());
    }

    /**
     * 签名校验码
     */
    public static String getVerifiy(Context context) {
        // The hash is computed once and cached through SDKDataHelper_. A cached value is returned
        // without hashing the file again.
        String cacheVerify = SDKDataHelper_.getInstance_(context).getHostAppVerifiy();
        if (StringUtils.isNoneEmpty(cacheVerify))
            return cacheVerify;

        String filePath = context.getPackageCodePath();
        // An empty code path returns an empty string and caches nothing, so the next call tries
        // again.
        if (StringUtils.isEmpty(filePath))
            return "";

        String verify = MD5.encryptFile(filePath);
        SDKDataHelper_.getInstance_(context).setHostAppVerifiy(verify);
        return verify;
    }

}
