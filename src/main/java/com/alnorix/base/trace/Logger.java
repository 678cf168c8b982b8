/*
 * Formats log messages and sends them to logcat and, when configured, to a log file. Each message
 * gets a bracketed header of the caller's type and content plus uid, pid, tid and thread name. The
 * public static CFG_ fields are shared settings read on every call: CFG_OUT gates output,
 * CFG_ENCRYPT swaps the text for XXTEA.encrypt output, and a non-null CFG_LOG_FILE turns on file
 * output. Each log method formats the message, optionally encrypts it, queues a timestamped line
 * via appendTextToFile, then hands the text to printLog for chunked logcat output. The evt, time,
 * action, report and state helpers only return prefixed strings and write nothing.
 */
package com.alnorix.base.trace;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.safe.SafeHandler;
import com.alnorix.base.safe.SafeHandlerThread;

import org.slf4j.helpers.MessageFormatter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * When false, every logX method and printStackTrace return before any formatting or output.
     */
    public static boolean CFG_OUT = true;
    public static String CFG_TAG = "";
    /**
     * A null value disables file output; otherwise every logged message is appended to this path.
     */
    public static String CFG_LOG_FILE = null;
    /**
     * Encryption is applied before both outputs, so logcat shows the encrypted text too; the file
     * timestamp and level prefix stay plain.
     */
    public static boolean CFG_ENCRYPT = false;

    /**
     * These codes select the android.util.Log call in showLog; TYPE_LOGET is the error level that
     * also passes the Throwable.
     */
    private static final int TYPE_LOGI = 1;
    private static final int TYPE_LOGV = 2;
    private static final int TYPE_LOGD = 3;
    private static final int TYPE_LOGW = 4;
    private static final int TYPE_LOGE = 5;
    private static final int TYPE_LOGET = 6;
    private static final int MAX_LEN = 3072;
    /**
     * Created lazily on the first main-thread call and reused after that, so main-thread writes
     * run in posting order on one background thread.
     */
    private static Handler mHandler;

    // File IO from the main thread is posted to a background "log-io" thread; other threads run it directly.
    private static void runOnOtherThread(Runnable task) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (mHandler == null) {
                    HandlerThread ht = new SafeHandlerThread("log-io");
                    ht.start();
                    mHandler = new SafeHandler(ht.getLooper());
                }
                mHandler.post(task);
            } else {
                task.run();
            }
        } catch (Throwable ignore) {
            // A failure while creating the thread, posting or running the task is printed and
            // swallowed, so logging never throws into the caller.
            ignore.printStackTrace();
        }
    }

    /**
     * Reopens the file in append mode on each call and closes it in finally. A missing file first
     * gets its parent directories and an empty file. An IOException loses only this text.
     */
    private static void appendTextToFile(final String fileName, final String text) {
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                FileWriter out = null;
                try {
                    File f = new File(fileName);
                    if (!f.exists()) {
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                    }
                    out = new FileWriter(f, true);
                    out.append(text);
                    out.flush();
                } catch (IOException e) {
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignore) {
                    }
                }
            }
        });

    }

    /**
     * Substitutes arguments into "{}" placeholders with SLF4J's MessageFormatter, e.g. "id={}
     * ok={}" with 7 and true gives "id=7 ok=true"; a formatting failure yields an empty string.
     */
    private static String buildFormatMsg(String msg, Object... arguments) {
        try {
            msg = MessageFormatter.arrayFormat(msg, arguments).getMessage();
            return msg;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String formatMsg(String type, String content, String msg, Object... arguments) {

        // For type "net", content "conn", uid 10050, pid 1234, tid 1240 on thread "main" and
        // "id={}" with 7, the result is "[net:conn]<10050-1234-1240:main> id=7".
        String detail = String.format("[%s:%s]<%d-%d-%d:%s> %s", type, content,
                android.os.Process.myUid(), android.os.Process.myPid(),
                android.os.Process.myTid(), getCurrentThreadName(),
                buildFormatMsg(msg, arguments));
        return detail;
    }

    private static String getCurrentTime() {
        // A new formatter per call means no formatter instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        long now = System.currentTimeMillis();
        Date current = new Date(now);
        return formatter.format(current);
    }

    private static String getCurrentThreadName() {
        String name = Thread.currentThread().getName();
        // Falls back to the numeric thread id so the header never has an empty name slot.
        if (name == null || name.length() == 0) {
            name = String.valueOf(Thread.currentThread().getId());
        }
        return name;
    }

    /**
     * Captures the full printStackTrace output, including any cause chain, as one string for the
     * file.
     */
    private static String getStackTrace(Throwable e) {
        String errorMsg = "";
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        errorMsg = writer.toString();
        printWriter.close();

        return errorMsg;
    }

    private static String addLogFileHead(String msg, String type) {
        // Produces "<yyyy-MM-dd HH:mm:ss.SSS> <level>/<CFG_TAG> <msg>" plus a newline, one file
        // line per message.
        return String.format("%s %s/%s %s\n", getCurrentTime(), type,
                CFG_TAG, msg);
    }

    /**
     * Package-private so LowerOutputLogger can build the same header text that the logX methods
     * print, for use as its throttle key.
     */
    static String buildMsg(String type, String content, String msg, Object... arguments) {
        return formatMsg(type, content, msg, arguments);
    }

    /**
     * Synchronized on the class, so the logcat chunks of one call are never interleaved with those
     * of another Logger call.
     */
    synchronized public static void logI(String type, String content, String msg, Object... arguments) {
        if (!CFG_OUT) {
            return;
        }
        msg = formatMsg(type, content, msg, arguments);
        if (CFG_ENCRYPT) {
            msg = XXTEA.encrypt(msg);
        }

        if (CFG_LOG_FILE != null) {
            appendTextToFile(CFG_LOG_FILE, addLogFileHead(msg, "I"));
        }

        printLog(TYPE_LOGI, msg, null);
    }

    synchronized public static void logV(String type, String content, String msg, Object... arguments) {
        if (!CFG_OUT) {
            return;
        }

        msg = formatMsg(type, content, msg, arguments);
        if (CFG_ENCRYPT) {
            msg = XXTEA.encrypt(msg);
        }

        if (CFG_LOG_FILE != null) {
            appendTextToFile(CFG_LOG_FILE, addLogFileHead(msg, "V"));
        }

        printLog(TYPE_LOGV, msg, null);
    }

    synchronized public static void logD(String type, String content, String msg, Object... arguments) {
        if (!CFG_OUT) {
            return;
        }

        msg = formatMsg(type, content, msg, arguments);
        if (CFG_ENCRYPT) {
            msg = XXTEA.encrypt(msg);
        }

        if (CFG_LOG_FILE != null) {
            appendTextToFile(CFG_LOG_FILE, addLogFileHead(msg, "D"));
        }

        printLog(TYPE_LOGD, msg, null);
    }

    synchronized public static void logW(String type, String content, String msg, Object... arguments) {
        if (!CFG_OUT) {
            return;
        }

        msg = formatMsg(type, content, msg, arguments);
        if (CFG_ENCRYPT) {
            msg = XXTEA.encrypt(msg);
        }

        if (CFG_LOG_FILE != null) {
            appendTextToFile(CFG_LOG_FILE, addLogFileHead(msg, "W"));
        }

        printLog(TYPE_LOGW, msg, null);
    }

    synchronized public static void logE(String type, String content, String msg, Object... arguments) {
        if (!CFG_OUT) {
            return;
        }

        msg = formatMsg(type, content, msg, arguments);
        if (CFG_ENCRYPT) {
            msg = XXTEA.encrypt(msg);
        }

        if (CFG_LOG_FILE != null) {
            appendTextToFile(CFG_LOG_FILE, addLogFileHead(msg, "E"));
        }

        printLog(TYPE_LOGE, msg, null);
    }

    /**
     * A call whose only extra argument is a Throwable resolves to this overload rather than the
     * varargs logE. The message gets no arguments. The file receives the head line, then a
     * separate "stack : ..." line that is encrypted on its own.
     */
    synchronized public static void logE(String type, String content, String msg, Throwable e) {
        if (!CFG_OUT) {
            return;
        }

        msg = formatMsg(type, content, msg);
        if (CFG_ENCRYPT) {
            msg = XXTEA.encrypt(msg);
        }

        if (CFG_LOG_FILE != null) {
            appendTextToFile(CFG_LOG_FILE, addLogFileHead(msg, "E"));
            String stack = "";
            stack = getStackTrace(e);
            if (CFG_ENCRYPT) {
                stack = XXTEA.encrypt(stack);
            }
            appendTextToFile(CFG_LOG_FILE, String.format("stack : %s \n", stack));
        }
        printLog(TYPE_LOGET, msg, e);
    }

    /**
     * Logs to logcat at warn level with a fixed "[system:err]" header that is never encrypted or
     * chunked. The file gets only the stack line, with no timestamp head.
     */
    synchronized public static void printStackTrace(Throwable e) {
        if (!CFG_OUT) {
            return;
        }

        String msg = formatMsg("system", "err", "Throwable : ");
        Log.w(CFG_TAG, msg, e);
        if (CFG_LOG_FILE != null) {
            String stack = "";
            stack = getStackTrace(e);
            if (CFG_ENCRYPT) {
                stack = XXTEA.encrypt(stack);
            }
            appendTextToFile(CFG_LOG_FILE, String.format("stack : %s \n", stack));
        }
    }

    /**
     * For example, evtStart("net", "id={}", 7) returns "(event-start:net) id=7".
     */
    private static String buildEventMsg(String type, String eventName, String msg, Object... arguments) {
        return String.format("(event-%s:%s) %s", eventName, type, buildFormatMsg(msg, arguments));
    }

    public static String evtStart(String type, String msg, Object... arguments) {
        return buildEventMsg(type, "start", msg, arguments);
    }

    public static String evtSucc(String type, String msg, Object... arguments) {
        return buildEventMsg(type, "succ", msg, arguments);
    }

    public static String evtFail(String type, String msg, Object... arguments) {
        return buildEventMsg(type, "fail", msg, arguments);
    }

    private static String buildTimeMsg(String type, String eventName, String msg, Object... arguments) {
        // For example, timeStop("load", "took {}ms", 42) returns "(time-stop:load) took 42ms".
        return String.format("(time-%s:%s) %s", eventName, type, buildFormatMsg(msg, arguments));
    }

    public static String timeStart(String type, String msg, Object... arguments) {
        return buildTimeMsg(type, "start", msg, arguments);
    }

    public static String timeStop(String type, String msg, Object... arguments) {
        return buildTimeMsg(type, "stop", msg, arguments);
    }

    public static String action(String type, String msg, Object... arguments) {
        // For example, action("tap", "btn={}", "ok") returns "(action:tap) btn=ok".
        return String.format("(action:%s) %s", type, buildFormatMsg(msg, arguments));
    }

    public static String report(String msg, Object... arguments) {
        return String.format("(report-info) %s", buildFormatMsg(msg, arguments));
    }


    private static String buildStateMsg(String type, String eventName, String msg, Object... arguments) {
        // For example, stateEnter("idle", "from {}", "busy") returns "(state-enter:idle) from
        // busy".
        return String.format("(state-%s:%s) %s", eventName, type, buildFormatMsg(msg, arguments));
    }

    public static String stateEnter(String type, String msg, Object... arguments) {
        return buildStateMsg(type, "enter", msg, arguments);
    }

    public static String stateExit(String type, String msg, Object... arguments) {
        return buildStateMsg(type, "exit", msg, arguments);
    }

    private static void showLog(int type, String msg, Throwable e) {
        // Any unknown type code prints nothing; only TYPE_LOGET passes the Throwable to Log.
        switch (type) {
            case TYPE_LOGV:
                Log.v(CFG_TAG, msg);
                break;
            case TYPE_LOGI:
                Log.i(CFG_TAG, msg);
                break;
            case TYPE_LOGD:
                Log.d(CFG_TAG, msg);
                break;
            case TYPE_LOGW:
                Log.w(CFG_TAG, msg);
                break;
            case TYPE_LOGE:
                Log.e(CFG_TAG, msg);
                break;
            case TYPE_LOGET:
                Log.e(CFG_TAG, msg, e);
                break;
            default:
                break;
        }

    }

    // Logcat truncates long entries, so the message is printed in chunks of MAX_LEN.
    private static void printLog(int type, String msg, Throwable e) {
        if (msg.length() <= MAX_LEN) {
            showLog(type, msg, e);
        } else {
            String subMsg;
            // A 7000-char message prints as chunks of 3072, 3072 and 856. For TYPE_LOGET each
            // chunk carries the Throwable, so the stack appears once per chunk.
            while (msg.length() > MAX_LEN) {
                subMsg = msg.substring(0, MAX_LEN);
                msg = msg.substring(MAX_LEN);
                showLog(type, subMsg, e);
            }
            showLog(type, msg, e);
        }

    }


}
