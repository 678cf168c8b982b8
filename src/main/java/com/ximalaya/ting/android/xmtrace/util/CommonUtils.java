/*
 * Android helpers that read and cache the app version name, trim it to three parts, gunzip byte
 * arrays, test the gzip header, check connectivity, flatten newlines and read the debuggable flag.
 * getShortVersion relies on getVersionName for the cached value and on isDigits and isDebuggable
 * to decide whether to throw.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Common Utils
 */
public class CommonUtils {

    /**
     * Process-wide cache. An empty or null value means nothing has been loaded, so the lookup is
     * retried on the next call.
     */
    private static String cachedVersionName = "";

    private static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        if (context == null) {
            return cachedVersionName;
        }

        try {
            PackageManager pkManager = context.getPackageManager();
            if (pkManager != null) {
                PackageInfo pkInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
                if (pkInfo != null) {
                    // versionName can be null; isEmpty treats that as uncached as well.
                    cachedVersionName = pkInfo.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachedVersionName = "";
        }
        return cachedVersionName;
    }

    public static String getShortVersion(Context context) {
        String version = getVersionName(context);
        if (TextUtils.isEmpty(version)) {
            return version;
        }
        String[] versionArray = version.split("\\.");
        if (versionArray == null || versionArray.length <= 3) {
            return version;
        }
        StringBuilder info = null;
        for (int i = 0; i < 3; i++) {
            String n = versionArray[i];
            // A non-numeric part among the first three throws only in debuggable builds; otherwise
            // it is kept as is.
            if (!isDigits(n)) {
                if (isDebuggable(context)) {
                    throw new UnsupportedOperationException("不支持这个版本号格式，版本号命名前三段必须是数字，且用点隔开：如1.2.3.xxx");
                }
            }
            if (info == null) {
                info = new StringBuilder();
                info.append(n);
            } else {
                info.append(".").append(n);
            }
        }
        if (info != null) {
            return info.toString();
        }
        return version;
    }


    /**
     * An empty string counts as digits, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isDigits(String n) {
        for (int i = 0; i < n.length(); i++) {
            System.out.println(n.charAt(i));
            if (!Character.isDigit(n.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for null or empty input and for any IOException, which covers corrupt data and
     * an unsupported charsetName.
     */
    public static String decompress(byte[] gzipData, String charsetName) {

        if (gzipData == null || gzipData.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(gzipData);
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buf = new byte[1024];

            int ret;
            while ((ret = gunzip.read(buf)) >= 0) {
                out.write(buf, 0, ret);
            }

            return out.toString(charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("解压gzip 数据失败： ", e.getMessage());
            return null;
        } finally {
            try {
                if (gunzip != null) {
                    gunzip.close();
                }
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isGzip(byte[] gzipData) {
        // Needs at least two bytes. It reads them as a big-endian value, so {0x1f, 0x8b} gives
        // 0x1f00 | 0x8b = 0x1F8B; a first byte of 0x80 or more sign-extends to a negative value
        // and never matches.
        int magic = gzipData[0] << 8 | gzipData[1] & 0xFF;
        // gzip 数据头两个字节为 1f 8b
        return magic == 0x1F8B;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // A network that is still connecting also counts as available.
                return ni != null && ni.isConnectedOrConnecting();
            }
        }
    }

    public static String replaceLineBreaks(String content) {
        if (content == null) {
            return content;
        }
        // Only "\n" is replaced, each with one space, so "\r\n" becomes "\r ".
        Pattern pattern = Pattern.compile("\n");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll(" ");
    }

    public static boolean shouldSkipActivity(Activity activity) {
        return false;
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // Any exception, such as one from a null context, yields false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {
            return false;
        }
        return debuggable;
    }
}
