/*
 * Default listener that wipes every stored setting when the version rises and ignores equal or
 * lower versions and all sync events.
 */
package com.alnorix.base.io.setting;

public class DefaultSettingFileListener implements SettingFileListener
{

    public void onUpgrade(SettingFile sFile, int oldVer, int newVer)
    {
        //do nothing when Downgrade
        if (newVer <= oldVer) {
            return;
        }

        sFile.delAllItems();
    }

    @Override
    public void onSync(String groupName, SettingFile.ICfgItem item, int mode) {
        //do nothing
    }
}
