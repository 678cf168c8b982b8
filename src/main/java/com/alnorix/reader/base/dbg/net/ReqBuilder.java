/*
 * Turns items into a request body with one line per item. Each line has six pipe-separated fields:
 * UID, IMEI and IMSI (null replaced by an empty string), SDK version, the item's build time as a
 * date string, and its JSON data.
 */
package com.alnorix.reader.base.dbg.net;

import android.content.Context;

import com.alnorix.base.system.TelephonyUtils;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.SDKModuleInfo;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.Collection;

class ReqBuilder {

    private static final String COMP = "dbgmgr";
    private static final String MOD = "reqbuilder";

    public ReqBuilder() {

    }

    public String build(Collection<ReqItemInfo> items) {
        StringBuffer buffer = new StringBuffer();
        // Every line ends with "\n", including the last one; an empty collection gives an empty
        // string.
        for (ReqItemInfo item : items) {
            buffer.append(buildContent(item));
            buffer.append("\n");
        }

        return buffer.toString();
    }

    private String buildContent(ReqItemInfo item) {
        final Context context = GlobalData.getContext();
        String line = String.format(
                "%s|%s|%s|%s|%s|%s",
                toDefault(ManagerPool.get(UtilFuncManager.class).getUID()),
                toDefault(TelephonyUtils.getIMEI(context)),
                toDefault(TelephonyUtils.getIMSI(context)),
                SDKModuleInfo.getVersion(), FormatUtils.msToDateStr(item.buildTS), item.data);
        return line;
    }

    private String toDefault(String cur) {
        return cur == null ? "" : cur;
    }

}
