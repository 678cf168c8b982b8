package com.alnorix.apkload.env.api;

import android.app.Activity;

/**
 * Stand-in for the plug-in host's activity base (the apk loader is a host program, not rebuilt
 * here): a plain Activity, so that SafeLibActivity compiles and runs as an ordinary activity.
 */
public abstract class LibActivity extends Activity {
}
