/*
 * Opens the ad location test screen when the telephony secret-code broadcast arrives with this
 * receiver's code, but only in debug mode and when the server config allows it. register()
 * subscribes one shared receiver through the app context with an action, scheme and authority
 * filter, and unregister() removes it.
 */
package com.alnorix.reader.ui.dbg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alnorix.base.safe.SafeBroadcastReceiver;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.mgr.ManagerPool;

public class AdLocVerifyReceiver extends SafeBroadcastReceiver {
    private static final String BC_ACTION_TELEPHONY_SECRET_CODE = "android.provider.Telephony.SECRET_CODE";
    private static final String BC_DATA_SCHEME_SECRET_CODE = "android_secret_code";
    private static final String BC_SECRET_CODE_VALUE = "888201";

    /**
     * A single shared instance, created on the first register() and reused after that.
     */
    private static AdLocVerifyReceiver mReceiver;

    public static void register() {
        if (mReceiver == null) {
            mReceiver = new AdLocVerifyReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BC_ACTION_TELEPHONY_SECRET_CODE);
        filter.addDataScheme(BC_DATA_SCHEME_SECRET_CODE);
        // With a null port, the filter matches this authority on any port.
        filter.addDataAuthority(BC_SECRET_CODE_VALUE, null);

        GlobalData.getContext().registerReceiver(mReceiver, filter);
    }

    public static void unregister() {
        if (mReceiver == null) {
            return;
        }

        GlobalData.getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onReceiveSafe(Context ctx, Intent in) {
        String action;
        if ((action = in.getAction()) == null) {
            return;
        }

        if (action.equals(BC_ACTION_TELEPHONY_SECRET_CODE)) {
            String data = in.getDataString();
            // The data is checked again here even though the filter already limits it; an empty or
            // non-matching string stops here.
            if (StringUtils.isEmpty(data) || !data.contains(BC_SECRET_CODE_VALUE)) {
                return;
            }

            // Both the debug-mode flag and the server switch must allow it before the screen
            // opens.
            if (!GlobalData.isDebugMode()) {
                return;
            }
            ConfigureManager mgr = ManagerPool.get(ConfigureManager.class);
            if (!mgr.getServerCfg().isDebugSecretCodeVerbose()) {
                return;
            }

            AdLocVerifyActivity.start(ctx);
        }
    }
}
