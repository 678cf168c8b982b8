package com.alnorix.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnorix.base.ormdb.DBManager;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.api.ReadSDK;
import com.alnorix.reader.ui.main.data.DataHelper_;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The reader's screens as the watch app reaches them: ReadSDK.init(ctx, id, key, channel),
 * useSdkJRTT(), start(), then ReadSDK.show(...) or the fragment of ReadSDK.getMainUI().
 */
public abstract class UiTestBase extends ReaderTestBase {

    @Override
    protected void init() {
        ReadSDK.init(ctx, APP_ID, APP_KEY, "test");
        ReadSDK.useSdkJRTT();
    }

    @Override
    protected void start() {
        ReadSDK.start();
    }

    /** The screen last opened; waitUi draws it, as frames would (scrolls and drawers move on draw). */
    private static Activity sShown;

    private static final Map<Activity, ActivityController<?>> sOpened = new HashMap<>();

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sOpened.put(controller.get(), controller);
        sShown = controller.get();
        return controller.get();
    }

    /**
     * The prefs singletons and the databases would keep a test's application and data for the
     * next, and ReadSDK's class turns the base library's log off for good.
     */
    @Before
    @After
    public void freshState() {
        ReflectionHelpers.setStaticField(DataHelper_.class, "instance_", null);
        ReflectionHelpers.setStaticField(SDKDataHelper_.class, "instance_", null);
        DBManager.clearDBs();
        Logger.CFG_OUT = true;
        Logger.CFG_TAG = "";
        Logger.CFG_LOG_FILE = null;
        sOpened.clear();
        sShown = null;
    }

    /** The activity leaves the screen (pause, stop). */
    protected static void stop(Activity activity) {
        sOpened.remove(activity).pause().stop();
    }

    /** Opens the activity the app started last. */
    protected static <T extends Activity> T next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return open(intent);
    }

    /** The main screen, as ReadSDK.show opens it once the reader has started. */
    protected Activity showMain() throws ClassNotFoundException {
        startReader();
        ReadSDK.show(ctx);
        Activity main = next();
        waitText(root(main), "青锋记");
        return main;
    }

    /** Runs the main looper (and its clock) until the condition holds; answers come from the reader's threads. */
    protected static void waitUi(BooleanSupplier cond) {
        waitUi(cond, () -> "timed out");
    }

    private static void waitUi(BooleanSupplier cond, Supplier<String> failure) {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View shown = sShown == null ? null : root(sShown);
            if (shown != null && shown.getWidth() > 0) {
                shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            if (cond.getAsBoolean()) {
                return;
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        assertTrue(failure.get(), cond.getAsBoolean());
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** One touch event at (x, mid height) of the view, sent through its window. */
    protected static void touch(View v, int action, float x) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + x, at[1] + v.getHeight() / 2f, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger put down at the first x, moved through the others and lifted at the last. */
    protected static void drag(View v, float... xs) {
        touch(v, MotionEvent.ACTION_DOWN, xs[0]);
        for (int i = 1; i < xs.length; i++) {
            touch(v, MotionEvent.ACTION_MOVE, xs[i]);
        }
        touch(v, MotionEvent.ACTION_UP, xs[xs.length - 1]);
        // lists click once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A tap in the middle of the view. */
    protected static void tap(View v) {
        drag(v, v.getWidth() / 2f);
    }

    /** Taps the shown text view with this text, once it is laid out. */
    protected static void tapText(View root, String text) {
        waitText(root, text);
        waitUi(() -> find(root, text).getWidth() > 0 && !root.isLayoutRequested());
        TextView v = find(root, text);
        // scrolled into sight first, as a finger would
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        tap(v);
    }

    /** The shown text view whose text is this, or null. */
    protected static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until some shown view has this text. */
    protected static void waitText(View root, String text) {
        waitUi(() -> find(root, text) != null, () -> "no \"" + text + "\" in:\n" + texts(root));
    }

    /** The texts of the shown text views under root, one a line. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
