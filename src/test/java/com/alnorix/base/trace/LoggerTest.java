package com.alnorix.base.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.io.IOUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        Logger.CFG_LOG_FILE = null;
        Logger.CFG_TAG = "";
        Logger.CFG_OUT = true;
    }

    @Test
    public void formatsArgsAndAppendsLinesToTheLogFile() throws Exception {
        File log = new File(tmp.getRoot(), "logs/app.log");
        Logger.CFG_LOG_FILE = log.getPath();
        Logger.CFG_TAG = "READER";
        Logger.CFG_OUT = true; // the reader's ReadSDK turns it off for the whole JVM
        // off the main thread the line is written at once
        Thread worker = new Thread(() -> {
            Logger.logI("net", "req", "url={} code={}", "http://x", 200);
            Logger.logW("db", "open", "{} tables", 3);
            Logger.CFG_OUT = false;
            Logger.logE("db", "open", "hidden {}", 1);
        }, "worker");
        worker.start();
        worker.join();

        String[] lines = IOUtils.readFileToStr(log.getPath(), "utf-8").split("\n");
        assertEquals(2, lines.length);
        String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";
        assertTrue(lines[0], lines[0].matches(stamp
                + "I/READER \\[net:req\\]<\\d+-\\d+-\\d+:worker> url=http://x code=200"));
        assertTrue(lines[1], lines[1].matches(stamp + "W/READER \\[db:open\\]<.*> 3 tables"));
        assertEquals("(event-start:net) a=1 b={}", Logger.evtStart("net", "a={} b={}", 1));
    }
}
