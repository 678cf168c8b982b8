package com.evletix.fwatch;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.fwatch.FwState;

/**
 * The start command (not a test; surefire's default includes skip it):
 * mvn -q test -Dtest=LaunchApp -Dsteps="type et_number 13800000000; click btn_login; wait 2000"
 * starts the stand-in servers and the app from its manifest, then takes the steps one by one:
 * type ID TEXT, click ID-or-TEXT, back, wait MS, sms MOBILE (prints the stand-in's last SMS code;
 * ${sms:MOBILE} inside a typed text stands for it). After the start and after each step it prints
 * the screen's visible texts and saves target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
                case "wait":
                    host.waitFor(Long.parseLong(p[1]));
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
