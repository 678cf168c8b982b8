/*
 * When the server config enables verbose KPI reporting, copies the exception category counters
 * kept by the storer into a map and queues them under kpi-basic on the submitter's delayed path;
 * report is the only public entry and just delegates.
 */
package com.alnorix.reader.base.dbg.reporter;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.dbg.net.NetSubmiter;
import com.alnorix.reader.base.dbg.store.PersistStorer;
import com.alnorix.reader.base.dbg.utils.UtilHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;

/**
 * KPI上报
 */
public class KPIReporter {
    private final PersistStorer mStorer;
    private final NetSubmiter mSubmitter;

    public KPIReporter(@NonNull PersistStorer storer,
                       @NonNull NetSubmiter submiter) {
        mStorer = storer;
        mSubmitter = submiter;
    }

    public void report() {
        reportBasicInfo();
    }

    private void reportBasicInfo() {
        ConfigureManager mgr = ManagerPool.get(ConfigureManager.class);
        if (!mgr.getServerCfg().isDebugKPIVerbose()) {
            return;
        }

        // A fresh map is built on each call, and nothing is sent at all while the flag is off.
        ArrayMap<String, Object> infos = new ArrayMap<>();
        UtilHelper.fillData(infos, mStorer.excepStatisNum);
        mSubmitter.submitDelay("kpi-basic", infos);
    }


}
