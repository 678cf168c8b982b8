package com.alnorix.reader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.reader.ReaderTestBase;
import com.alnorix.reader.base.daemon.DaemonManager;
import com.alnorix.reader.base.dbg.store.ExceptionInfo;
import com.alnorix.reader.base.hb.HeartBeatManager.HBStatus;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.ReportPeriodEvent;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.reader.ReaderServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends ReaderTestBase {

    @Test
    public void aListedBookEventReachesTheServerFilledInAndSigned() {
        startReader();
        ReportManager reports = ManagerPool.get(ReportManager.class);
        ReportBookInfo book = ReportBookInfo.book(ReportPageID.DETAIL, "zsyun#1001-<c>-11", "青锋记");
        reports.reportBook(book, ReportBookEvent.DL_ALL_CONTENT);   // not in the heartbeat's event list
        reports.reportBook(book, ReportBookEvent.OPEN_DETAIL);

        waitFor(() -> !ReaderServer.get().reports.isEmpty());
        ReaderServer.Report got = ReaderServer.get().reports.get(0);
        assertEquals(1, ReaderServer.get().reports.size());
        assertEquals("event", got.cmd);
        assertTrue(got.signOk);
        Map<String, String> p = got.params;
        assertEquals("90|detail|1001-<c>-11|青锋记|zsyun|zsyun-1|",
                String.join("|", p.get("ev"), p.get("page"), p.get("book"), p.get("name"), p.get("src"), p.get("case"), p.get("ext")));
    }

    @Test
    public void anExceptionIsStoredThenSentOnceTheHeartbeatTurnsReportingOn() {
        init();
        SafeUtil.reportException(new IllegalStateException("boom"));
        drain();
        assertTrue(ReaderServer.get().crashes.isEmpty());

        start();
        awaitStatus(HBStatus.SUCC);
        waitFor(() -> Stream.of(ReaderServer.get().crashes).anyMatch(l -> l.contains("boom")));
        String line = Stream.of(ReaderServer.get().crashes).filter(l -> l.contains("boom")).findFirst().get();
        assertTrue(line.startsWith(ManagerPool.get(UtilFuncManager.class).getUID() + "|"));
        com.alnorix.reader.base.dbg.store.PersistStorer stored = new com.alnorix.reader.base.dbg.store.PersistStorer();
        stored.init();
        ExceptionInfo info = Stream.of(stored.getAllException()).filter(e -> e.mExcepData.contains("boom")).single();
        assertEquals(1, info.mReportedTotalNum);
        stored.exit();
    }

    public static class Ticks {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onEvent(ReportPeriodEvent e) {
            count.incrementAndGet();
        }
    }

    @Test
    public void theDaemonTickPostsThePeriodEventOncePerInterval() {
        init();
        Ticks ticks = new Ticks();
        GlobalData.getEvtBus().register(ticks, GlobalData.getWorkExecutor().getDebugLooper());
        ManagerPool.get(DaemonManager.class).start();
        waitFor(() -> ticks.count.get() == 1);

        ManagerPool.get(DaemonManager.class).start();
        drain();
        drain();
        assertEquals(1, ticks.count.get());
        assertTrue(new com.alnorix.reader.base.daemon.PersistStorer().lastChkTimeReportPeriod.get() > 0);
    }
}
