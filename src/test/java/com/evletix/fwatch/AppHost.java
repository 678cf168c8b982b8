package com.evletix.fwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, shared by the start command (LaunchApp)
 * and the tests: starts the stand-in servers, starts activities as Android would (the launcher
 * from the manifest, then every activity the app starts, finishing those the app finishes and
 * handing a result back to the activity that started one for it), runs the services it starts, lets
 * the looper and the clock run while the servers answer, and finds, types into and clicks views
 * in every window (activities, dialogs, popups).
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** An activity started for a result: the one that asked and the Intent it started. */
    private final java.util.Map<ActivityController<?>, Object[]> requests = new java.util.HashMap<>();
    /** The services the app started and has not stopped, by class name. */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int startId;
    /** The windows of each covered activity that were hidden with it. */
    private final java.util.Map<Activity, List<View>> covered = new java.util.HashMap<>();
    /** every screen opened, in order */
    public final List<Class<? extends Activity>> opened = new ArrayList<>();

    /** The app's singletons, which a new process builds again (from what is stored). */
    private static final String[] SINGLETONS = {"user.UserManager", "user.WatchManager", "mina.SessionManager",
            "socket.SocketConnectManger", "socket.SocketReceiverManager", "talk.WatchFriendManger", "talk.ChatDbOperationManager",
            "talk.notice.NoticeDbManager", "talk.DbManager", "utils.AppManager", "data.aes.AESSeed", "soft.SoftManager"};

    public AppHost() {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's decoder: every audio the app plays lasts a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        newProcess();
        startServers();
    }

    /** As a new process: the app's singletons of an earlier run (or test) are dropped or built anew. */
    public static void newProcess() {
        for (String name : SINGLETONS) {
            try {
                Class<?> cls = Class.forName("com.evletix.fwatch." + name);
                for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType() != cls) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object old = f.get(null);
                    if (old != null && name.endsWith("SocketConnectManger")) {
                        cls.getMethod("destroy").invoke(old);
                    }
                    if (old != null && name.equals("talk.ChatDbOperationManager")) {
                        try { // its receivers go with the old process (an earlier test's Application has none)
                            cls.getMethod("destoryInstance").invoke(null);
                        } catch (java.lang.reflect.InvocationTargetException gone) {
                            // registered on an earlier test's Application
                        }
                    }
                    // the old process's socket threads still lock on the receiver manager: it is renewed in place
                    if (!java.lang.reflect.Modifier.isFinal(f.getModifiers()) && !name.endsWith("ReceiverManager")) {
                        f.set(null, null);
                        continue;
                    } else if (old == null) {
                        continue;
                    }
                    // a final instance (or the receiver manager): its fields from a new one
                    java.lang.reflect.Constructor<?> make = cls.getDeclaredConstructor();
                    make.setAccessible(true);
                    Object fresh = make.newInstance();
                    for (java.lang.reflect.Field g : cls.getDeclaredFields()) {
                        if (!java.lang.reflect.Modifier.isStatic(g.getModifiers())) {
                            g.setAccessible(true);
                            g.set(old, g.get(fresh));
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next start of the app in a new process: every screen closes, the launcher opens again. */
    public AppHost restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) {
                stack.get(i).get().finish();
                stack.get(i).pause().stop().destroy();
            }
        }
        for (ActivityController<? extends Activity> c : stack) {
            closeWindowsOf(c.get());
        }
        stack.clear();
        stopServices();
        shadowOf(app).clearNextStartedActivities();
        newProcess();
        return launch();
    }

    /** Starts every stand-in server on the class path: static startAll()/start(), or get().start(). */
    public static void startServers() {
        File root = new File(AppHost.class.getClassLoader().getResource("stubs/server").getPath());
        List<File> files = new ArrayList<>();
        collect(root, files);
        for (File f : files) {
            String name = f.getPath().substring(root.getParentFile().getParent().length() + 1);
            try {
                Class<?> cls = Class.forName(name.replace(".class", "").replace(File.separatorChar, '.'));
                for (String m : new String[]{"startAll", "start"}) {
                    Method method = find(cls, m);
                    if (method != null && java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                        method.invoke(null);
                        break;
                    } else if (method != null && find(cls, "get") != null) {
                        method.invoke(cls.getMethod("get").invoke(null));
                        break;
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException("cannot start " + name, e);
            }
        }
    }

    private static Method find(Class<?> cls, String name) {
        try {
            return cls.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                out.add(f);
            }
        }
    }

    /** The launcher activity, as the home screen starts it. */
    public AppHost launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts a screen by an Intent, as the app or the system would, and lets it settle. */
    public AppHost start(Intent intent) {
        open(intent);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException | NullPointerException e) {
            String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println(asked != null ? "(asks for " + java.util.Arrays.toString(asked) + ": allow grants them)"
                    : "(not opened: " + intent + ")");
            return;
        }
        ActivityController<? extends Activity> below = top();
        ShadowActivity.IntentForResult request = null;
        while (below != null && (request = shadowOf(below.get()).getNextStartedActivityForResult()) != null
                && request.intent != intent) {
            request = null;
        }
        if (below != null && !below.get().isFinishing()) {
            below.windowFocusChanged(false).pause();
        }
        opened.add(cls);
        stack.add(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
        if (request != null && request.requestCode >= 0) {
            requests.put(top(), new Object[]{below.get(), request.intent});
        }
        if (below != null && !below.get().isFinishing()) {
            cover(below.stop().get());
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Home pressed: the app stays in the background for ms, then is brought to the front again. */
    public AppHost background(long ms) {
        ActivityController<? extends Activity> front = top();
        front.pause().stop();
        waitFor(ms);
        front.restart().resume().windowFocusChanged(true);
        return settle();
    }

    /** The open activities, bottom first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return list;
    }

    public Activity current() {
        return top() == null ? null : top().get();
    }

    /**
     * As Android does (Robolectric only records their intents): each service the app starts is
     * created once and handed each start; one it stops is destroyed.
     */
    @SuppressWarnings("unchecked")
    private void runServices() {
        ShadowApplication shadow = shadowOf(app);
        for (Intent i; (i = shadow.getNextStartedService()) != null; ) {
            Intent started = i;
            services.computeIfAbsent(started.getComponent().getClassName(), name -> {
                try {
                    return Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).withIntent(started).startCommand(0, ++startId);
        }
        for (Intent i; (i = shadow.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
    }

    /** The end of the app's process: the services it runs stop. */
    public void stopServices() {
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
    }

    /** One round: the main looper runs, started services run, started activities open, finished ones close. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                closeWindowsOf(c.get());
                covered.remove(c.get());
                Object[] request = requests.remove(c);
                if (request != null && !((Activity) request[0]).isDestroyed()) {
                    // as Android does: the result goes to the activity that asked for it
                    shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                changed = true;
                if (i == stack.size() && i > 0 && !stack.get(i - 1).get().isFinishing()) {
                    uncover(stack.get(i - 1).restart().resume().windowFocusChanged(true).get());
                }
            }
        }
        return changed;
    }

    /** As Android does for a destroyed activity: the dialogs and popups it left open go. */
    private static void closeWindowsOf(Activity activity) {
        for (View root : windowsOf(activity)) {
            if (root != activity.getWindow().getDecorView()) {
                activity.getWindowManager().removeViewImmediate(root);
            }
        }
    }

    /** The windows of an activity (its own, its dialogs and popups), shown or not. */
    private static List<View> windowsOf(Activity activity) {
        List<View> out = new ArrayList<>();
        for (View root : windows(true)) {
            android.content.Context c = root.getContext();
            while (c instanceof android.content.ContextWrapper && c != activity) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (c == activity || root == activity.getWindow().peekDecorView()) {
                out.add(root);
            }
        }
        return out;
    }

    /** As Android does for an activity another one covers: its windows, dialogs too, are hidden. */
    private void cover(Activity activity) {
        List<View> shown = new ArrayList<>();
        for (View root : windowsOf(activity)) {
            if (root.getVisibility() == View.VISIBLE) {
                root.setVisibility(View.INVISIBLE);
                shown.add(root);
            }
        }
        covered.put(activity, shown);
    }

    /** The activity is on top again: what was hidden with it shows. */
    private void uncover(Activity activity) {
        List<View> shown = covered.remove(activity);
        for (View root : shown == null ? new ArrayList<View>() : shown) {
            root.setVisibility(View.VISIBLE);
        }
    }

    /** Runs the looper and the clock for ms milliseconds of real time (the servers answer meanwhile). */
    public AppHost waitFor(long ms) {
        for (long t = 0; t < ms; t += 20) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            step();
        }
        return this;
    }

    /** Runs until nothing changed for a while: requests answered, activities opened. */
    public AppHost settle() {
        long quiet = 0;
        for (int i = 0; i < 400 && quiet < 600; i++) {
            quiet = step() ? 0 : quiet + 20;
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        return this;
    }

    /** Runs until the condition holds (at most timeoutMs of real time). */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        for (long t = 0; t < timeoutMs; t += 20) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    public boolean waitFor(Class<? extends Activity> cls) {
        return waitUntil(() -> cls.isInstance(current()), 10000);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Root views of all shown windows, bottom first: the activities' own windows, then dialogs and popups. */
    public static List<View> windows() {
        return windows(false);
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows(boolean hiddenToo) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            java.lang.reflect.Field params = global.getDeclaredField("mParams");
            views.setAccessible(true);
            params.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(instance));
            List<android.view.WindowManager.LayoutParams> types = new ArrayList<>((List<android.view.WindowManager.LayoutParams>) params.get(instance));
            List<View> roots = new ArrayList<>();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < all.size() && i < types.size(); i++) {
                    boolean base = types.get(i).type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
                    if ((hiddenToo || all.get(i).getVisibility() == View.VISIBLE) && base == (pass == 0)) {
                        roots.add(all.get(i));
                    }
                }
            }
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A view by its id name, or else the view showing just this text, or else one whose text holds
     * it; topmost window first.
     */
    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v == null) {
                v = byText(roots.get(i), idOrText, true);
            }
            if (v == null) {
                v = byText(roots.get(i), idOrText, false);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Shown and on the screen (not a pager's page beside it); windows not laid out count as shown. */
    static boolean onScreen(View v) {
        return v.isShown() && (v.getRootView().getWidth() == 0 || v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private static View byText(View v, String text, boolean whole) {
        if (!onScreen(v)) {
            return null;
        }
        if (v instanceof TextView && (whole ? ((TextView) v).getText().toString().equals(text) : ((TextView) v).getText().toString().contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of type under v, depth first. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public AppHost type(String id, String text) {
        EditText edit = (EditText) require(id);
        edit.requestFocus();
        edit.setText(text);
        return settle();
    }

    /** A tap: on a link inside a text, on a list row, or on the view (or its clickable parent). */
    public AppHost click(String idOrText) {
        View v = require(idOrText);
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            int at = text.toString().indexOf(idOrText);
            for (ClickableSpan span : text.getSpans(Math.max(at, 0), Math.max(at, 0) + idOrText.length(), ClickableSpan.class)) {
                if (at >= 0 && text.getSpanStart(span) <= at && text.getSpanEnd(span) >= at + idOrText.length()) {
                    span.onClick(v);
                    return settle();
                }
            }
        }
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                break; // a button (or row, or footer) in a list takes the tap itself
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return settle();
    }

    private View require(String idOrText) {
        View v = find(idOrText);
        if (v == null && scrollTo(idOrText)) {
            settle();
            v = find(idOrText);
        }
        if (v == null) {
            throw new IllegalStateException("no view '" + idOrText + "' on " + current() + ": " + texts());
        }
        return v;
    }

    /** As a user scrolls: a list or grid whose row shows the text brings that row into view. */
    private boolean scrollTo(String text) {
        List<View> lists = new ArrayList<>();
        for (View root : windows()) {
            collectLists(root, lists);
        }
        for (View v : lists) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                    list.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectLists(View v, List<View> out) {
        if (v instanceof AdapterView && onScreen(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The user allows what the screen last asked for, in the system's permission question. */
    public AppHost allow() {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return settle();
    }

    /** A push from the push servers for the watch (push_mode as the server sends it), handed to the app's push handler. */
    public AppHost push(String watchUserId, String pushMode) {
        UMessage push = new UMessage();
        push.extra = new java.util.HashMap<>();
        push.extra.put("watch_userid", watchUserId);
        push.extra.put("push_mode", pushMode);
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, push);
        return settle();
    }

    public AppHost back() {
        current().onBackPressed();
        return settle();
    }

    /** The visible texts of all windows, bottom first, with the latest toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collectTexts(root, out);
        }
        return out;
    }

    /** The text of the latest toast (its own text view's, when it has one). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    private static void collectTexts(View v, List<String> out) {
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (((TextView) v).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "\u2022");
            }
            CharSequence hint = ((TextView) v).getHint();
            if (text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** All windows drawn over each other into one PNG. */
    public void screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            // a dialog smaller than the screen sits in its middle
            canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
