package com.alnorix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.io.FileUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.hb.HeartBeatManager;
import com.alnorix.reader.base.hb.HeartBeatManager.HBStatus;
import com.alnorix.reader.base.hb.storer.PersistStorer;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.UserNewType;
import com.alnorix.reader.utils.helper.SDKModuleInfo;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.reader.ReaderServer;
import stubs.server.reader.ZsyunServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderStartTest extends ReaderTestBase {

    @Test
    public void initAndStartReachHeartbeatSuccessWithTheWatchAppsIds() {
        startReader();

        JsonObject hb = ReaderServer.get().heartbeats.get(0);
        assertEquals(APP_ID, hb.getAsJsonObject("app").get("id").getAsString());
        assertEquals("[\"jike\",\"zsyun\"]", hb.get("sources").toString());
        assertTrue(hb.get("ad_sdks").toString().contains("jrtt"));
        assertEquals(ManagerPool.get(UtilFuncManager.class).getUID(), hb.getAsJsonObject("user").get("id").getAsString());
        ConfigureManager cfg = ManagerPool.get(ConfigureManager.class);
        assertEquals(BookChannel.MALE, cfg.getAllChannel().get(0).channel);
        assertEquals("女生", cfg.getAllChannel().get(1).name);
        assertEquals(ZsyunServer.get().address(), cfg.getSourceCfg(BookSource.ZHUISHUYUN).servAddr);
    }

    @Test
    public void heartbeatWaitsItsIntervalsAndOneSuccessOpensTheReaderForGood() {
        ReaderServer.get().apps.clear();
        init();
        start();
        awaitStatus(HBStatus.FAIL);
        long lastReq = new PersistStorer().getLastConnectReqTime();

        // a refused heartbeat still counts as a request: start() waits for hb.req.min.interval
        ReaderServer.get().reset();
        HeartBeatManager hbMgr = ManagerPool.get(HeartBeatManager.class);
        hbMgr.start();
        assertEquals(HBStatus.FAIL, hbMgr.getStatus());
        assertEquals(lastReq, new PersistStorer().getLastConnectReqTime());

        // the retry button forces it
        hbMgr.forceStart();
        awaitStatus(HBStatus.SUCC);
        drain();

        // the next run is SUCC before any heartbeat, keeps the answer, and sends none within the interval
        exitReader();
        ReaderServer.get().apps.clear();
        init();
        assertEquals(HBStatus.SUCC, ManagerPool.get(HeartBeatManager.class).getStatus());
        assertEquals(2, ManagerPool.get(ConfigureManager.class).getAllChannel().size());
        start();
        ManagerPool.get(HeartBeatManager.class).forceStart();
        assertEquals(1, ReaderServer.get().heartbeats.size());
        assertEquals(HBStatus.SUCC, ManagerPool.get(HeartBeatManager.class).getStatus());
    }

    @Test
    public void theUserIdIsBuiltOnceAndKept() {
        init();
        UtilFuncManager util = ManagerPool.get(UtilFuncManager.class);
        util.start();
        String uid = util.getUID();
        assertEquals(32, uid.length());
        assertEquals(UserNewType.PHONE, util.getNewType());
        assertTrue(FileUtils.isExists(FileUtils.joinPath(SDKModuleInfo.getRootDir(ctx), "uid.prop")));

        util.start();
        assertEquals(uid, util.getUID());
        assertEquals(UserNewType.NONE, util.getNewType());
    }
}
