/*
 * Builds debug report records and sends them by HTTP POST, either at once or after buffering them
 * on disk. Each record is a ReqReportInfo serialized to JSON and wrapped in a ReqItemInfo with its
 * build time. Delayed records are appended as lines to record.bat in the debug root. When that
 * file reaches the once-submit maximum, or when submitAll runs, it is closed and moved under a
 * UUID name into the submit directory. submitAll then reads and deletes each submit file, drops
 * obsolete records and posts the rest on the dynamics executor.
 */
package com.alnorix.reader.base.dbg.net;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.alnorix.base.info.BuildInfos;
import com.alnorix.base.io.FileLineUtils;
import com.alnorix.base.io.FileUtils;
import com.alnorix.base.net.HttpBox;
import com.alnorix.base.net.NetworkUtils;
import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.JSONUtils;
import com.alnorix.base.util.UrlUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.dbg.utils.LocalConfigGetter;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.HostAppInfo;
import com.alnorix.reader.utils.helper.NetDataHelper;
import com.alnorix.reader.utils.helper.SDKModuleInfo;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NetSubmiter {

    private static final String COMP = "dbgmgr";
    private static final String MOD = "submiter";

    /**
     * Holds the open append writer for record.bat and the file's line count, including lines that
     * were already there when it was opened.
     */
    private static class RecordWriterInfo {
        public FileLineUtils writer;
        public int writedNum = 0;
    }

    private JSONTransfer<ReqReportInfo> mTransfer = new JSONTransfer<>(ReqReportInfo.class);
    /**
     * Caches one JSONTransfer per payload class; getTransfer fills it.
     */
    private Map<Class, JSONTransfer> mDataTransfers = new ArrayMap<>();
    RecordWriterInfo mRecordWriter;
    private ReqBuilder mBuilder = new ReqBuilder();

    public NetSubmiter() {
    }

    public void submitDirect(String tag, Object data) {
        final ReqItemInfo item = new ReqItemInfo(buildReportData(tag, data));

        Logger.logV(COMP, MOD, "submit direct record: {}", item.data);

        // The POST runs on the dynamics executor, not on the caller's thread.
        GlobalData.getWorkExecutor().getDynamicsExec()
                .submit(() -> submitData(Arrays.asList(item)));
    }

    /**
     * Each info becomes its own item, and all of them go out together in one request body.
     */
    public void submitDirect(Collection<SubmitDataInfo> list) {
        Collection<ReqItemInfo> itemList = Stream.of(list)
                .map(info -> new ReqItemInfo(buildReportData(info.tag, info.obj)))
                .collect(Collectors.toList());

        GlobalData.getWorkExecutor().getDynamicsExec()
                .submit(() -> submitData(itemList));
    }

    public void submitDelay(String tag, Object data) {
        RecordWriterInfo writer = openRecordWriter();
        // Rotation: if the maximum were 50 and 50 lines were written, the file is closed and moved
        // to the submit directory, then the reopened writer counts 0 because record.bat no longer
        // exists.
        if (writer.writedNum >= LocalConfigGetter.getOnceSubmitMaxNum()) {
            closeRecordWriter();

            moveRecordToSubmit();

            writer = openRecordWriter();
        }

        final ReqItemInfo item = new ReqItemInfo(buildReportData(tag, data));

        // Line format is "buildTS|json", which submitOneFile reads back with parseFromStr.
        String info = ReqItemInfo.buildToStr(item);
        writer.writer.write(info);
        ++writer.writedNum;

        Logger.logV(COMP, MOD, "submit delay record: {}", item.data);
    }

    public void submitAll() {
        Logger.logV(COMP, MOD, "submit all record.");

        // build new record
        closeRecordWriter();
        // The writer must be closed before its file is moved; the next submitDelay opens a new
        // record.bat.
        moveRecordToSubmit();

        // submit one by one
        File[] files = FileUtils.listFiles(new File(buildSubmitDataDir(GlobalData.getContext())));
        if (files == null) return;

        // One timestamp for the whole pass, so every file is filtered by the same age cutoff.
        final long nowMillis = WrapperUtils.currentTimeMillis();
        for (File file : files) {
            submitOneFile(file.getAbsolutePath(), nowMillis);
        }
    }

    private void submitOneFile(String fileName, final long nowMillis) {
        // can submit condition check
        if (!NetworkUtils.isNetworkOn(GlobalData.getContext())) {
            // Without a network the file is left in place and is tried again on a later submitAll.
            Logger.logV(COMP, MOD, "can`t submit one file, net condition fail");
            return;
        }

        // load all, build submit bean
        Collection<String> items = loadAllData(fileName);
        // Records whose buildTS differs from now by more than the obsolete duration (in
        // milliseconds) are dropped. They are lost for good, because loadAllData has already
        // deleted the file.
        Collection<ReqItemInfo> itemList = Stream.of(items)
                .map(item -> ReqItemInfo.parseFromStr(item))
                .filter(item -> Math.abs(nowMillis - item.buildTS)
                        <= LocalConfigGetter.getObsoleteDuration())
                .collect(Collectors.toList());

        // submit one file
        GlobalData.getWorkExecutor().getDynamicsExec()
                .submit(() -> submitData(itemList));
    }

    private Collection<String> loadAllData(String fileName) {
        FileLineUtils loader = new FileLineUtils(1);
        loader.open(fileName);

        Collection<String> items = loader.readAll();

        loader.close();

        // The file is deleted as soon as it is read, so a failed POST does not resend these
        // records.
        FileUtils.deleteFile(fileName);

        return items;
    }

    private RecordWriterInfo openRecordWriter() {
        if (mRecordWriter != null) return mRecordWriter;

        mRecordWriter = new RecordWriterInfo();

        // calc writed num
        String fileName = buildRecordDataFileName(GlobalData.getContext());
        if (FileUtils.isExists(fileName)) {
            // Counting existing lines lets the rotation threshold include records written before a
            // restart.
            mRecordWriter.writedNum = FileLineUtils.getNum(fileName);
        }

        // load in append mode
        mRecordWriter.writer = new FileLineUtils(2);
        // Append mode keeps records already in the file.
        mRecordWriter.writer.cfgWriteAppend(true);
        mRecordWriter.writer.open(fileName);

        return mRecordWriter;
    }

    private void closeRecordWriter() {
        if (mRecordWriter == null) return;

        mRecordWriter.writer.close();

        mRecordWriter = null;
    }

    private void moveRecordToSubmit() {
        String fileName = buildRecordDataFileName(GlobalData.getContext());
        // The random UUID name keeps moved files from overwriting each other in the submit
        // directory.
        String targetFileName = FileUtils.joinPath(buildSubmitDataDir(GlobalData.getContext()),
                WrapperUtils.buildUUID());

        FileUtils.moveFile(fileName, targetFileName);
    }

    private void submitData(Collection<ReqItemInfo> items) {
        final Context context = GlobalData.getContext();

        String appToken = SDKDataHelper_.getInstance_(context).getAppToken();

        String body = mBuilder.build(items);
        byte[] finalBody = NetDataHelper.packBody(body, appToken);
        // A null packed body drops the whole batch without sending anything.
        if (finalBody == null) {
            Logger.logE(COMP, MOD, "build req body fail");
            return;
        }

        String postUrl = buildUrl(context);

        HttpBox httpbox = new HttpBox();
        try {
            // submit
            httpbox.reqPostByte(postUrl, finalBody);
            int responseCode = httpbox.connect();
            // Only HTTP 200 counts as success; any other code is logged, and the items are not
            // retried.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Logger.logE(COMP, MOD, "submit info fail, response code wrong {}", responseCode);
            } else {
                Logger.logV(COMP, MOD, "submit info succ");
            }
        } finally {
            if (Collections.singletonList(httpbox).get(0) != null) {
                httpbox.close();
            }
        }
    }

    private String buildUrl(Context context) {
        String fmt = "%s/suzaku/crashes?app_id=%s";
        String url = String.format(fmt, UrlUtils.withServerHost("http://crash-server.example:8488"), SDKDataHelper_.getInstance_(context).getAppID());
        return url;
    }

    private String buildReportData(String tag, Object data) {
        final UtilFuncManager utilMgr = ManagerPool.get(UtilFuncManager.class);
        final Context context = GlobalData.getContext();

        ReqReportInfo info = new ReqReportInfo();
        info.appID = SDKDataHelper_.getInstance_(context).getAppID();
        info.hostPkgName = HostAppInfo.getPkgName(context);
        info.apiLevel = BuildInfos.getSDKCode();
        info.romType = utilMgr.getRomQuerier().getRomType();
        info.romVer = utilMgr.getRomQuerier().getRomVer();
        info.tag = tag;
        // Maps and lists go through JSONUtils, and other objects only if their class is
        // JSON-mapped; otherwise info stays null. data must not be null, since data.getClass() is
        // called.
        if (data instanceof Map) {
            info.info = JSONUtils.mapToStr(((Map) data));
        } else if (data instanceof List) {
            info.info = JSONUtils.listToStr(((List) data));
        } else {
            if (JSONTransfer.isJSON(data.getClass())) {
                info.info = getTransfer(data).marsh(data);
            }
        }

        // This outer JSON string becomes the item's data.
        return mTransfer.marsh(info);
    }

    private JSONTransfer getTransfer(Object obj) {
        JSONTransfer transfer = mDataTransfers.get(obj.getClass());
        if (transfer != null) return transfer;

        transfer = new JSONTransfer(obj.getClass());
        // Keyed by runtime class, so each payload type builds its transfer once.
        mDataTransfers.put(obj.getClass(), transfer);
        return transfer;
    }

    private String buildRecordDataFileName(Context context) {
        return FileUtils.joinPath(SDKModuleInfo.getDbgRootDir(context), "record.bat");
    }

    private String buildSubmitDataDir(Context context) {
        return FileUtils.joinPath(SDKModuleInfo.getDbgRootDir(context), "submit");
    }

}
