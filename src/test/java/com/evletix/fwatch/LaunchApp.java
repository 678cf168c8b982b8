package com.evletix.fwatch;

import android.view.View;
import android.widget.Toast;

import com.alnorix.reader.ui.RealTabHost;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.fwatch.FwState;

/**
 * The start command (not a test; surefire's default includes skip it):
 * mvn -q test -Dtest=LaunchApp -Dsteps="type et_number 13800000000; click btn_login; wait 2000"
 * starts the stand-in servers and the app from its manifest, then takes the steps one by one:
 * type ID TEXT, click ID-or-TEXT, back, allow (grants what the screen asked for), wait MS,
 * sms MOBILE (prints the stand-in's last SMS code; ${sms:MOBILE} inside a typed text stands for it),
 * push WATCH_USERID PUSH_MODE (a push arriving for that watch), server CLASS.METHOD ARGS (the watch's or another
 * user's part: a public method of a stand-in server class, static or on its get(), each argument
 * converted to its parameter's type, JSON written without spaces or named by its file; a byte[]
 * argument names a file, or a folder that is zipped, or else is the text's own bytes).
 * After the start and after each step it prints the screen's visible texts (and the areas on a shown map) and saves
 * target/screens/NN-Activity.png. The reader's screens get their tab host, as in the reader's tests;
 * the screen is a common phone's (360x640 dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w360dp-h640dp")
public class LaunchApp {
    private static final Pattern SMS = Pattern.compile("\\$\\{sms:(\\d+)}");
    private int shot;
    private Toast lastToast;

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost().launch();
        show(host);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String[] p = step.split("\\s+", 3);
            switch (p[0]) {
                case "type":
                    host.type(p[1], expand(p.length > 2 ? p[2] : ""));
                    break;
                case "click":
                    host.click(step.substring(5).trim());
                    break;
                case "back":
                    host.back();
                    break;
                case "allow":
                    host.allow();
                    break;
                case "wait":
                    host.waitFor(Long.parseLong(p[1]));
                    break;
                case "server":
                    System.out.println("= " + server(step.substring(6).trim()));
                    host.settle();
                    break;
                case "push":
                    host.push(p[1], p[2]);
                    break;
                case "sms":
                    System.out.println("SMS code for " + p[1] + ": " + smsCode(p[1]));
                    continue;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            show(host);
        }
    }

    /** Calls CLASS.METHOD ARGS on the stand-in server class of that simple name (under stubs.server). */
    private static Object server(String call) throws Exception {
        String[] p = call.split("\\s+", 2);
        String[] args = p.length > 1 ? p[1].trim().split("\\s+") : new String[0];
        int dot = p[0].lastIndexOf('.');
        Class<?> cls = null;
        for (String pkg : new String[]{"", "fwatch.", "cmd.", "chat.", "reader."}) {
            try {
                cls = Class.forName("stubs.server." + pkg + p[0].substring(0, dot));
                break;
            } catch (ClassNotFoundException e) {
                // the next package
            }
        }
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(p[0].substring(dot + 1)) || m.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            try {
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(expand(args[i]), m.getParameterTypes()[i]);
                }
            } catch (RuntimeException notThisOne) {
                continue; // another method of that name takes these arguments
            }
            Object target = Modifier.isStatic(m.getModifiers()) ? null : cls.getMethod("get").invoke(null);
            Object result = m.invoke(target, values);
            return result == null || result instanceof String ? result : new Gson().toJson(result);
        }
        throw new IllegalArgumentException("no method " + call);
    }

    private static Object convert(String text, Class<?> type) throws Exception {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == byte[].class) {
            return new File(text).exists() ? bytes(new File(text)) : text.getBytes(StandardCharsets.UTF_8);
        } else if (type == String.class) {
            return text;
        }
        File file = new File(text);
        return new Gson().fromJson(JsonParser.parseString(file.isFile() ? new String(bytes(file), StandardCharsets.UTF_8) : text), type);
    }

    /** A file's bytes, or a folder's files zipped (a content package). */
    private static byte[] bytes(File file) throws Exception {
        if (!file.isDirectory()) {
            return Files.readAllBytes(file.toPath());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : file.listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
        }
        return out.toByteArray();
    }

    private static String expand(String text) {
        Matcher m = SMS.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf(smsCode(m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    /** The last SMS code the HTTP stand-in issued for the mobile. */
    private static String smsCode(String mobile) {
        return FwState.get().lastSmsCode(mobile);
    }

    private void show(AppHost host) throws Exception {
        String name = host.current() == null ? "none" : host.current().getClass().getSimpleName();
        System.out.println("== " + name);
        List<String> texts = host.texts();
        for (String text : texts) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        for (View root : AppHost.windows()) {
            // the stand-in map draws no overlays, so the areas on a shown map are printed
            MapView map = AppHost.first(root, MapView.class);
            if (map == null || !AppHost.onScreen(map)) {
                continue;
            }
            for (Overlay o : map.getMap().getOverlays()) {
                if (o.getOptions() instanceof PolygonOptions) {
                    System.out.println("   map area: " + ((PolygonOptions) o.getOptions()).getPoints());
                }
            }
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("   toast: " + AppHost.toast());
        }
        if (host.current() != null) {
            File png = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
            host.screenshot(png);
            System.out.println("   (" + png + ")");
        }
    }
}
