/*
 * Keeps the app's runtime configuration for book sources, book channels, ad SDKs, ad slots and
 * report templates. It builds it either from the last server response cached as JSON in
 * preferences or, when none is cached or building from it throws, from the local key-value
 * settings. init and updateHBData both go through loadData. The getters hand out the very lists
 * and maps held in the fields, so a later reload empties and refills what callers already hold.
 */
package com.alnorix.reader.base.cfg;

import androidx.collection.ArrayMap;

import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.ConfigUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.hb.protocol.RespAdLocChannelInfo;
import com.alnorix.reader.base.hb.protocol.RespAdLocInfo;
import com.alnorix.reader.base.hb.protocol.RespAdSDKInfo;
import com.alnorix.reader.base.hb.protocol.RespChannelInfo;
import com.alnorix.reader.base.hb.protocol.RespConfigInfo;
import com.alnorix.reader.base.hb.protocol.RespSourceInfo;
import com.alnorix.reader.base.hb.protocol.ResponseInfo;
import com.alnorix.reader.base.report.ReportType;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.info.config.AdSdkLocConfig;
import com.alnorix.reader.info.config.BookChannelConfig;
import com.alnorix.reader.info.config.BookSourceConfig;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.ReloadConfigEvent;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Manager
public class ConfigureManager extends BaseManager {

    /**
     * Component and module tags passed to Logger for the slot-matching trace lines.
     */
    private static final String COMP = "cfgmgr";
    private static final String MOD = "main";
    /**
     * Channels in server response order; only the server path fills this, so it stays empty on the
     * local fallback.
     */
    private List<BookChannelConfig> mChannelDatas = new ArrayList<>();
    private Map<BookSource, SourceConfigInfo> mSourceDatas = new ArrayMap<>();
    private Map<AdLocType, LocConfigInfo> mLocDatas = new ArrayMap<>();
    private Map<AdSdk, AdSdkConfig> mSdkDatas = new ArrayMap<>();
    /**
     * Filled only from the server response: the track block becomes AD and the event block becomes
     * BOOK.
     */
    private Map<ReportType, ReportCofnigInfo> mReprotConfigs = new ArrayMap<>();
    /**
     * Preferences holding the serialized ResponseInfo that loadData reads back.
     */
    private ConfigPrefs_ mCfgPrefs = new ConfigPrefs_(GlobalData.getContext());
    /**
     * Replaced on every load, including the fallbacks, so it is set once init has run.
     */
    private ServerConfigure mCfgData;

    /**
     * Candidate SDKs for one ad slot, in the order they were read; only entries with a positive
     * weight are kept.
     */
    private static class LocConfigInfo {
        List<SdkSelectInfo> selSdks;
    }

    /**
     * Per-source state; repl is set only on the server path, while the local path leaves it unset.
     */
    static class SourceConfigInfo {

        public BookSourceConfig cfg;

        public SourceReplaceInfo repl;

        public Collection<BookChannel> channels;

        private SourceConfigInfo() {
            channels = new ArrayList<>();
        }
    }

    @Override
    public void init() {
        super.init();
        loadData();
    }

    /**
     * The response is saved before reloading because loadData reads the preferences, not this
     * argument; the event is posted last so listeners see the rebuilt maps.
     */
    public void updateHBData(ResponseInfo respData) {
        saveHBRespData(respData);
        clearData();
        loadData();
        GlobalData.getEvtBus().post(new ReloadConfigEvent());
    }

    public ServerConfigure getServerCfg() {
        return mCfgData;
    }

    public List<BookChannelConfig> getAllChannel() {
        return mChannelDatas;
    }

    /**
     * An unknown source gets an empty list rather than null.
     */
    public Collection<BookChannel> getChannls(BookSource src) {
        SourceConfigInfo info = mSourceDatas.get(src);
        return info != null ? info.channels : Collections.emptyList();
    }

    public BookSourceConfig getSourceCfg(BookSource src) {
        SourceConfigInfo info = mSourceDatas.get(src);
        return info != null ? info.cfg : null;
    }

    public SourceReplaceInfo getReplInfo(BookSource src) {
        SourceConfigInfo info = mSourceDatas.get(src);
        return info != null ? info.repl : null;
    }


    public AdSdkConfig getSdkCfg(AdSdk adSdk) {
        return mSdkDatas.get(adSdk);
    }


    public Set<AdSdk> getAllSdk() {
        return mSdkDatas.keySet();
    }

    public List<SdkSelectInfo> getSelectSdk(AdLocType type) {
        LocConfigInfo info = mLocDatas.get(type);
        return info != null ? info.selSdks : Collections.emptyList();
    }


    /**
     * True only when the slot exists and at least one SDK survived filtering.
     */
    public boolean haveSelectSdk(AdLocType type) {
        LocConfigInfo info = mLocDatas.get(type);
        return info != null && CollectionUtils.isNoneEmpty(info.selSdks);
    }

    /**
     * Returns the repl of the first candidate with that SDK, or null when the slot is unknown or
     * no candidate uses it.
     */
    public SdkReplaceInfo getReplInfo(AdLocType type, AdSdk adSdk) {
        LocConfigInfo info = mLocDatas.get(type);
        if (info == null) {
            return null;
        }

        return Stream.of(info.selSdks).filter(it -> it.sdk == adSdk)
                .map(it -> it.repl)
                .findFirst()
                .orElse(null)
                ;
    }

    /**
     * Null for any type the server response did not supply, and for every type on the local path.
     */
    public ReportCofnigInfo getReportEvents(ReportType type) {
        return mReprotConfigs.get(type);
    }

    /**
     * Null when nothing has been saved yet, which sends loadData to the defaults.
     */
    private ResponseInfo getHBRespData() {
        String data = mCfgPrefs.hbRespData().getOr(null);
        return data == null ? null : new JSONTransfer<>(ResponseInfo.class).unmarsh(data);
    }

    private void clearData() {
        mChannelDatas.clear();
        mSourceDatas.clear();
        mLocDatas.clear();
        mSdkDatas.clear();
        mReprotConfigs.clear();
    }

    /**
     * If anything in the server path throws, clearData drops whatever was already filled before
     * the local fallback runs, so server and local entries are never mixed.
     */
    private void loadData() {
        ResponseInfo respData = getHBRespData();
        if (respData == null) {
            mCfgData = buildServerCfgData(RespConfigInfo.build());
            fillConfigInfosByLocal();
            return;
        }

        try {
            mCfgData = buildServerCfgData(respData.config);
            fillConfigInfos(respData);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            clearData();
            mCfgData = buildServerCfgData(RespConfigInfo.build());
            fillConfigInfosByLocal();
        }
    }

    private void saveHBRespData(ResponseInfo respData) {
        JSONTransfer<ResponseInfo> transfer = new JSONTransfer<>(ResponseInfo.class);
        mCfgPrefs.edit()
                .hbRespData()
                .put(transfer.marsh(respData))
                .apply();
    }


    /**
     * A missing config block is replaced by RespConfigInfo.build() defaults; transform runs after
     * setData so it sees the chosen data.
     */
    private ServerConfigure buildServerCfgData(RespConfigInfo cfg) {
        ServerConfigure cfgData = new ServerConfigure();
        cfgData.setData(cfg == null ? RespConfigInfo.build() : cfg);
        cfgData.transform();
        return cfgData;
    }

    /**
     * Sources must be filled before channels, because each channel looks up its sources by case ID
     * in mSourceDatas. Entries whose ID resolves to no known SDK, source, channel or slot are
     * skipped.
     */
    private void fillConfigInfos(ResponseInfo data) {
        Stream.of(data.sdks)
                .forEach(it -> {
                    AdSdk sdk = AdSdk.findByCtrlID(it.id);
                    if (sdk == null) {
                        return;
                    }

                    mSdkDatas.put(sdk, it.args);
                });

        Stream.of(data.store.sources)
                .forEach(it -> {
                    BookSource src = BookSource.findByCtrlID(it.id);
                    if (src == null) {
                        return;
                    }
                    SourceConfigInfo info = new SourceConfigInfo();
                    info.cfg = it.args;
                    info.repl = new SourceReplaceInfo(it.id, it.caseID);
                    mSourceDatas.put(src, info);
                });

        Stream.of(data.store.channels)
            .forEach(it -> {
                BookChannel channel = BookChannel.findByCtrlID(it.id);
                if (channel == null) {
                    return;
                }

                mChannelDatas.add(new BookChannelConfig(channel, it.name));
                // Each listed case ID attaches this channel to the single source with that case
                // ID.
                Stream.of(it.sourceCaseIDs)
                        .map(i -> findSourceCfgInfoByCaseID(i))
                        .forEach(i -> i.channels.add(channel));
            });

        if (data.store.slots != null) {
            Stream.of(data.store.slots).forEach(it -> {
                AdLocType locType = AdLocType.findByCtrlID(it.id);
                if (locType == null) {
                    return;
                }

                LocConfigInfo locConfigInfo = new LocConfigInfo();
                // For example, channels with weights 0, 3 and 5 yield at most two candidates; each
                // must also pass isMatchLocType.
                locConfigInfo.selSdks = Stream.of(it.channels)
                        .filter(i -> i.weight > 0)
                        .filter(i -> isMatchLocType(i, locType))
                        .map(i -> buildSdkSelectInfo(i))
                        .collect(Collectors.toList())
                ;
                mLocDatas.put(locType, locConfigInfo);
            });
        }

        if (data.store.track != null) {
            ReportCofnigInfo info = new ReportCofnigInfo(data.store.track.template, data.store.track.reports);
            mReprotConfigs.put(ReportType.AD, info);
        }

        if (data.store.event != null) {
            ReportCofnigInfo info = new ReportCofnigInfo(data.store.event.template, data.store.event.reports);
            mReprotConfigs.put(ReportType.BOOK, info);
        }
    }

    /**
     * The configured loc-type string must equal the one the SDK's infoGetter reports for this slot
     * type. An unknown SDK or an empty configured value fails the match, and both mismatch cases
     * are logged at verbose level.
     */
    private boolean isMatchLocType(RespAdLocChannelInfo respAdLocChannelInfo, AdLocType type) {
        AdSdk sdk = AdSdk.findByCtrlID(respAdLocChannelInfo.sdkID);
        if (sdk == null) {
            return false;
        }
        if (StringUtils.isEmpty(respAdLocChannelInfo.args.locType)) {
            Logger.logV(COMP, MOD, "{} not match type, arg-loc-type is empty", respAdLocChannelInfo.sdkLocID);
            return false;
        }

        String locType = sdk.infoGetter.getLocType(type);
        if (!locType.equals(respAdLocChannelInfo.args.locType)) {
            Logger.logV(COMP, MOD, "{} not match type, loc-type {}, target-loc-type {}",
                    respAdLocChannelInfo.sdkLocID, respAdLocChannelInfo.args.locType, locType);
            return false;
        }
        return true;
    }

    /**
     * The SDK is resolved again here; isMatchLocType has already dropped entries whose SDK ID is
     * unknown.
     */
    private SdkSelectInfo buildSdkSelectInfo(RespAdLocChannelInfo respAdLocChannelInfo) {
        AdSdk sdk = AdSdk.findByCtrlID(respAdLocChannelInfo.sdkID);
        SdkSelectInfo info = new SdkSelectInfo(sdk, respAdLocChannelInfo.weight, respAdLocChannelInfo.args);
        info.repl = new SdkReplaceInfo(respAdLocChannelInfo.sdkID, respAdLocChannelInfo.sdkCaseID, respAdLocChannelInfo.sdkLocID);
        return info;
    }

    /**
     * single() throws when no source or more than one carries the case ID, and that exception is
     * caught in loadData.
     */
    private SourceConfigInfo findSourceCfgInfoByCaseID(String caseID) {
        return Stream.of(mSourceDatas.values())
                .filter(it -> it.repl.caseID.equals(caseID))
                .single();
    }

    /**
     * Keys are dot-separated, for example "source_cfg.<src>.addr" splits into three parts, the
     * source ID and the field. Sources are read first, then SDKs, then slot selections. A map of
     * null leaves all maps empty.
     */
    private void fillConfigInfosByLocal() {
        Map<String, String> allValues = GlobalData.getServLocalCfg();
        if (allValues == null) {
            return;
        }

        Stream.of(allValues.entrySet())
                .filter(e -> e.getKey().startsWith("source_cfg"))
                .forEach(it -> {
                    String[] keys = it.getKey().split("\\.");
                    fillSourceCfgInfoByLocal(BookSource.findByCtrlID(keys[1]), keys[2], it.getValue());
                });

        Stream.of(allValues.entrySet())
                .filter(e -> e.getKey().startsWith("sdk_cfg"))
                .forEach(it -> {
                    String[] keys = it.getKey().split("\\.");
                    fillSdkCfgByLocal(AdSdk.findByCtrlID(keys[1]), keys[2], it.getValue());
                });

        Stream.of(allValues.entrySet())
                .filter(e -> e.getKey().startsWith("loc_sel"))
                .forEach(it -> {
                    AdLocType locType = AdLocType.findByCtrlID(it.getKey().split("\\.")[1]);
                    fillLocCfgInfoByLocal(locType, it.getValue());
                });
    }

    /**
     * Any other field name still creates an empty entry for the source through buildSourceCfgInfo.
     */
    private void fillSourceCfgInfoByLocal(BookSource src, String field, String value) {
        SourceConfigInfo info = buildSourceCfgInfo(src);
        if (field.equals("addr")) {
            info.cfg.servAddr = value;
        } else if (field.equals("appid")) {
            info.cfg.appID = value;
        } else if (field.equals("apptoken")) {
            info.cfg.appToken= value;
        } else if (field.equals("channels")) {
            // The value is split by ConfigUtils.toList, and each name is resolved with
            // BookChannel.findByName and appended.
            Stream.of(ConfigUtils.toList(value))
                    .map(it -> BookChannel.findByName(it))
                    .forEach(it -> info.channels.add(it));
        }
    }

    /**
     * Get-or-create, so several keys for the same source update one entry.
     */
    private SourceConfigInfo buildSourceCfgInfo(BookSource src) {
        SourceConfigInfo info = mSourceDatas.get(src);
        if (info != null) {
            return info;
        }
        info = new SourceConfigInfo();
        info.cfg = new BookSourceConfig();

        mSourceDatas.put(src, info);
        return info;
    }

    /**
     * Only appid is applied; other fields just create an empty SdkConfig entry.
     */
    private void fillSdkCfgByLocal(AdSdk sdk, String field, String value) {
        AdSdkConfig cfg = buildSdkCfg(sdk);
        if (field.equals("appid")) {
            cfg.appID = value;
        }
    }

    private AdSdkConfig buildSdkCfg(AdSdk sdk) {
        AdSdkConfig info = mSdkDatas.get(sdk);
        if (info != null) {
            return info;
        }

        info = new AdSdkConfig();
        mSdkDatas.put(sdk, info);
        return info;
    }

    /**
     * The value is parsed by ConfigUtils.toMap and must hold weight, sdk and locid.
     * Integer.parseInt throws NumberFormatException if weight is missing or not numeric, and an
     * entry with weight 0 or less adds nothing.
     */
    private void fillLocCfgInfoByLocal(AdLocType type, String value) {
        Map<String, String> cfgs = ConfigUtils.toMap(value);
        int weight = Integer.parseInt(cfgs.get("weight"));
        if (weight <= 0) {
            return;
        }

        AdSdk sdk = AdSdk.findByCtrlID(cfgs.get("sdk"));
        AdSdkLocConfig cfg = new AdSdkLocConfig(cfgs.get("locid"));
        buildLocCfgInfo(type).selSdks.add(new SdkSelectInfo(sdk, weight, cfg));
    }

    /**
     * Get-or-create with an empty list, so several loc_sel keys for the same slot append to one
     * list.
     */
    private LocConfigInfo buildLocCfgInfo(AdLocType type) {
        LocConfigInfo info = mLocDatas.get(type);
        if (info != null) {
            return info;
        }
        info = new LocConfigInfo();
        info.selSdks = new ArrayList<>();
        mLocDatas.put(type, info);
        return info;
    }
}
