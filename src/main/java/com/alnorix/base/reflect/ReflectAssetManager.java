/*
 * Builds an AssetManager by reflection: Reflect creates an instance of the named class, then calls
 * its addAssetPath or addAssetPaths with the given path or paths, and the instance is returned
 * cast to AssetManager. The one-argument overloads use the platform AssetManager class name. The
 * two-argument overloads accept the name of a subclass.
 */
package com.alnorix.base.reflect;

import android.content.res.AssetManager;

public class ReflectAssetManager {
    private static final String CLS_NAME_ASSETMGR = "android.content.res.AssetManager";// $NON-NLS-$
    private static final String METHOD_NAME_ADDPATH = "addAssetPath";// $NON-NLS-$
    private static final String METHOD_NAME_ADDPATHS = "addAssetPaths";// $NON-NLS-$

    /**
     * AssetManager.addAssetPath(path)
     */
    public static AssetManager build(String apkOrDirPath) {
        return build(CLS_NAME_ASSETMGR, apkOrDirPath);
    }

    /**
     * 通过类名构造，可用于继承了AssetManager的自定义类
     */
    public static AssetManager build(String className, String apkOrDirPath) {
        Reflect r = Reflect.on(className).create();
        r.call(METHOD_NAME_ADDPATH, apkOrDirPath);
        return (AssetManager) r.get();
    }

    /**
     * AssetManager.addAssetPaths(paths)
     */
    public static AssetManager build(String[] apkOrDirPaths) {
        return build(CLS_NAME_ASSETMGR, apkOrDirPaths);
    }

    /**
     * 通过类名构造，可用于继承了AssetManager的自定义类
     */
    public static AssetManager build(String className, String[] apkOrDirPaths) {
        Reflect r = Reflect.on(className).create();
        // The String[] is wrapped so it arrives as one argument; a String[] is itself an Object[],
        // so passed directly to an Object[]-typed argument list each path would become a separate
        // argument.
        r.call(METHOD_NAME_ADDPATHS, new Object[]{apkOrDirPaths});
        return (AssetManager) r.get();
    }
}
