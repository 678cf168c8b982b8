/*
 * Records the channels seen for each app id in a property file kept at an external-storage path
 * and at an internal one under the SDK root dir. The constructor applies disableSD when external
 * storage isn't accessible before it loads, and save(appId, channel) updates and persists the
 * entry and reports what changed.
 */
package com.alnorix.reader.base.util;

import android.content.Context;

import com.alnorix.base.io.FileUtils;
import com.alnorix.base.io.PropFileBackup;
import com.alnorix.base.system.SystemUtils;
import com.alnorix.base.util.ConfigUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.utils.helper.SDKModuleInfo;
import com.alnorix.reader.utils.helper.SystemCapability;

import java.util.List;

public class AppInfoStorer extends PropFileBackup {
    public AppInfoStorer(Context cxt) {
        super(cxt, buildOutterFileName(), buildInnerFileName(cxt));

        if (!SystemCapability.haveAccessExtStorage(cxt)) {
            disableSD();
        }

        load();
    }

    /**
     * The first call for an appId stores the channel, or "" when it is null, and returns APPID.
     * Stored "a" plus channel "b" gives [a, b] and CHANNEL, while an empty or already listed
     * channel gives NONE. A stored "" counts as empty, so the next call takes the APPID branch
     * again.
     */
    public SaveType save(String appId, String channel) {
        String oldChannels = getProperty(appId, null);
        if (StringUtils.isEmpty(oldChannels)) {
            setProperty(appId, channel == null ? "" : channel);
            save();
            return SaveType.APPID;

        } else {
            List<String> channels = ConfigUtils.toList(oldChannels);
            if (StringUtils.isNoneEmpty(channel) && !channels.contains(channel)) {
                channels.add(channel);
                setProperty(appId, ConfigUtils.toString(channels));
                save();
                return SaveType.CHANNEL;

            } else {
                return SaveType.NONE;
            }
        }
    }

    public enum SaveType {
        NONE, APPID, CHANNEL;
    }

    private static String buildOutterFileName() {
        return FileUtils.joinPath(SystemUtils.getSDCardPath(), ".environ", ".meta");
    }

    private static String buildInnerFileName(Context cxt) {
        return FileUtils.joinPath(SDKModuleInfo.getRootDir(cxt), "appinfo.prop");
    }
}
