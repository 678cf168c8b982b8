/*
 * Builds a local PropFile from backupPath and, only when external storage reports mounted, a
 * second one from dataPath, both held in fields inherited from BasePropFileBackup.
 */
package com.alnorix.base.io;

import android.content.Context;
import android.os.Environment;

/**
 * 属性文件操作类，从本地文件上或者SD文加读写数据
 * <p/>
 * 操作数据时，会把数据写入到本地文件和SD卡文件上，如果SD卡不存在，则只写入本地文件
 * <p/>
 * 读取数据时，会先读本地文件，读取不到再读SD卡文件
 *
 */
public class PropFileBackup extends BasePropFileBackup {

    public PropFileBackup(Context context, String dataPath, String backupPath) {
        mLocalProp = new PropFile(backupPath);
        // 判断SD卡是否存在，只有SD卡存在时，才会读写该文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mSDProp = new PropFile(dataPath);
        }
    }

    /**
     * 禁用SDcard操作，
     */
    public void disableSD() {
        // Drops the external-storage PropFile; the local one is kept.
        mSDProp = null;
    }
}
