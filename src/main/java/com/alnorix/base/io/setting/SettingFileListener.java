package com.alnorix.base.io.setting;

/**
 * Callbacks of a setting file. The mode passed to onSync is SYNC_MODE_READ or SYNC_MODE_WRITE.
 */
public interface SettingFileListener
{
    static final int SYNC_MODE_READ = 1;
    static final int SYNC_MODE_WRITE = 2;

    /**
     * 升级
     * @param sFile 配置文件
     * @param oldVer 老版本
     * @param newVer 新版本
     */
    void onUpgrade(SettingFile sFile, int oldVer, int newVer);

    /**
     * 同步
     * @param groupName 组名
     * @param itemName  子项
     * @param mode READ 或者 WRITE
     *             如果是READ，表示从文件中读入后同步内存
     *             如果是WRITE，表示从内存写入后同步文件
     */
    void onSync(String groupName, SettingFile.ICfgItem itemName, int mode);
}
