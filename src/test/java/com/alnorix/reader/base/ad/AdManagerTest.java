package com.alnorix.reader.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alnorix.reader.ReaderTestBase;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.reader.ReaderServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends ReaderTestBase {

    static class Outcome extends EmptyAdListener {
        Integer failCode;

        @Override
        public void onFail(int code, String errorMsg) {
            failCode = code;
        }
    }

    private Integer request(AdLocType type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        ManagerPool.get(AdManager.class).reqMultiFeeds(AdLocInfo.build(type, 0), activity, 2,
                ReportBookInfo.empty(ReportPageID.READ), outcome);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome.failCode;
    }

    @Test
    public void aSlotAsksAnSdkOfItsHeartbeatChannelsAndTracksRequestAndNoFill() {
        startReader();
        assertTrue(request(AdLocType.READ_FEEDS) < AdError.NOSDK.code);

        waitFor(() -> ReaderServer.get().reports.size() == 2);
        for (ReaderServer.Report r : ReaderServer.get().reports) {
            String sdk = r.params.get("sdk");
            assertEquals("track|read_feeds|" + sdk + "-1|" + sdk + "-read_feeds|true", String.join("|",
                    r.cmd, r.params.get("slot"), r.params.get("case"), r.params.get("sslot"), String.valueOf(r.signOk)));
        }
        assertEquals("[1, 100]", Stream.of(ReaderServer.get().reports).map(r -> r.params.get("ev")).sorted().toList().toString());
    }

    @Test
    public void aFreeAdPeriodSilencesOnlyTheSlotsThatMayBeFreed() {
        startReader();
        ManagerPool.get(AdManager.class).freeAD();
        assertEquals(AdError.FREEAD.code, (int) request(AdLocType.READ_FEEDS));
        assertTrue(request(AdLocType.STORE_FEEDS) < AdError.NOSDK.code);
    }
}
