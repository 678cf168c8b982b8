/*
 * Holds a unique id kept in a file on external storage and in one under the SDK root dir. The
 * constructor applies disableSD when external storage isn't accessible and then runs check. create
 * builds an id only when none exists, and get returns the current one.
 */
package com.alnorix.reader.base.util;

import android.content.Context;

import com.alnorix.base.info.UIDBuilder;
import com.alnorix.base.io.FileUtils;
import com.alnorix.base.system.SystemUtils;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.SDKModuleInfo;
import com.alnorix.reader.utils.helper.SystemCapability;

public class UIDStorer {
    private UIDBuilder mBuilder;

    public UIDStorer(Context cxt) {
        mBuilder = new UIDBuilder(cxt, buildOutterFileName(), buildInnerFileName(cxt));

        if (!SystemCapability.haveAccessExtStorage(cxt)) {
            mBuilder.disableSD();
        }

        mBuilder.check();
    }

    public CreateType create() {
        if (mBuilder.exists()) {
            return CreateType.NONE;
        }

        // Without external storage access, the builder is asked for a dummy id.
        boolean ifDumyUID = !SystemCapability.haveAccessExtStorage(GlobalData.getContext());
        mBuilder.build(ifDumyUID);

        return CreateType.NEW;
    }

    public String get() {
        return mBuilder.get();
    }

    public enum CreateType {
        NONE, NEW;
    }

    private String buildOutterFileName() {
        return FileUtils.joinPath(SystemUtils.getSDCardPath(), ".environ", ".unique");
    }

    private String buildInnerFileName(Context cxt) {
        return FileUtils.joinPath(SDKModuleInfo.getRootDir(cxt), "uid.prop");
    }
}
