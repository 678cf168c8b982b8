/*
 * Reports the phone ROM type and version through a PhoneRomGetter. init runs its plain check first
 * and then runs it again with property and package maps from the server configure, whose keys have
 * their config prefixes stripped. getRomType and getRomVer read mGetter.info() at call time.
 */
package com.alnorix.reader.base.util;

import android.content.Context;

import com.alnorix.base.info.PhoneRomGetter;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.ServerConfigure;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Collections;
import java.util.Map;

public class PhoneRomQuerier {
    private static final String ROM_TYPE_PROP_PREFIX = "rom.type.verprop.";

    private static final String ROM_TYPE_PKGNAME_PREFIX = "rom.type.pkg.";

    private PhoneRomGetter mGetter;

    public PhoneRomQuerier(Context cxt) {
        mGetter = new PhoneRomGetter(cxt);
    }

    public void init() {
        mGetter.check();

        checkUseHBInfos();
    }

    public String getRomType() {
        return mGetter.info().type;
    }

    public String getRomVer() {
        return mGetter.info().version;
    }

    private void checkUseHBInfos() {
        // ConfigureManager must be available from ManagerPool when init runs.
        ServerConfigure severCfg = ManagerPool.get(ConfigureManager.class).getServerCfg();

        Map<String, String> verProps = toCheckCfg(severCfg.getDataRomTypeProps(), ROM_TYPE_PROP_PREFIX);
        Map<String, String> pkgs = toCheckCfg(severCfg.getDataRomTypePkgs(), ROM_TYPE_PKGNAME_PREFIX);

        mGetter.check(verProps, pkgs);
    }

    /**
     * A null map becomes an empty one. replace strips every occurrence of the prefix, so
     * "rom.type.pkg.abc" becomes "abc".
     */
    private Map<String, String> toCheckCfg(Map<String, String> dataMap, String prefix) {
        if (dataMap == null) {
            return Collections.EMPTY_MAP;
        }

        Map<String, String> newMap = Stream.of(dataMap.entrySet())
                .collect(Collectors.toMap(i -> i.getKey().replace(prefix, ""), i -> i.getValue()));

        return newMap;
    }


}
