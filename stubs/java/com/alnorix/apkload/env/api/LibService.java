package com.alnorix.apkload.env.api;

import android.app.Service;

/**
 * Stand-in for the plug-in host's service base (the apk loader is a host program, not rebuilt
 * here): a plain Service, so that SafeLibService compiles and runs as an ordinary service.
 */
public abstract class LibService extends Service {
}
