/*
 * Persists the daemon's last report-period check time in rundata.prop under the daemon root
 * directory. The default of 0 makes the first check see a diff equal to the current time, so the
 * report interval counts as already elapsed.
 */
package com.alnorix.reader.base.daemon;

import android.content.Context;

import com.alnorix.base.io.FileUtils;
import com.alnorix.base.io.setting.SettingFile;
import com.alnorix.base.io.setting.SettingFileConfig;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.SDKModuleInfo;

@SettingFileConfig.Config
public class PersistStorer extends SettingFile {

    @SettingFileConfig.ItemLong(name = "period-last-chk-time-report", defTest = 0, defCommerical = 0)
    public CfgItem<Long> lastChkTimeReportPeriod;

    public PersistStorer() {
        super(GlobalData.getContext(), buildStoreFileName(GlobalData.getContext()), 2, false);

        enableTypeExt();
        autoCreateItem(this);
    }

    private static String buildStoreFileName(Context context) {
        return FileUtils.joinPath(SDKModuleInfo.getDaemonRootDir(context), "rundata.prop");
    }

}
