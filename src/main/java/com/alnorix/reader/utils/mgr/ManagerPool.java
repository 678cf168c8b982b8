/*
 * Keeps one shared manager instance per class, keyed by class name, and builds each one on first
 * request by calling its no-argument constructor through reflection. Only classes carrying the
 * @Manager annotation are built. initMgrs and configMgr fetch or create each listed manager and
 * call init or config on it, in array order. exitMgrs removes managers from the pool and calls
 * exit on them. init() must run before anything else, because the map is only created there.
 */
package com.alnorix.reader.utils.mgr;

import android.os.Looper;

import com.alnorix.base.trace.Logger;
import com.annimon.stream.Stream;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Manager control system
 */
public final class ManagerPool {
  private static ConcurrentMap<String, IManager> mAllMgrs;

  private ManagerPool() {
  }

  /**
   * Initialize ManagerPool
   */
  public static void init() {
    mAllMgrs = new ConcurrentHashMap<>();
  }

  public static void initMgrs(Class<?>[] mgrs) {
    Stream.of(mgrs).map(c -> (IManager) get(c)).forEach(m -> m.init());
  }

  public static void configMgr(Class<?>[] mgrs, Looper looper) {
    Stream.of(mgrs).map(c -> (IManager) get(c)).forEach(m -> m.config(looper));
  }

  public static void exitMgrs(Class<?>[] mgrs) {
    // Classes whose manager was never created are skipped. Each manager is removed before its exit
    // runs, so a later get builds a new instance.
    Stream.of(mgrs).filter(c -> mAllMgrs.containsKey(c.getName())).forEach(c -> {
      IManager m = mAllMgrs.get(c.getName());
      mAllMgrs.remove(c.getName());
      m.exit();
    });
  }

  /**
   * Get a manager. if not exists, generate a new.
   * @param clazz
   * @param <T>
   * @return
   */
  @SuppressWarnings("unchecked")
  public static synchronized <T> T get(Class<T> clazz) {
    IManager previous = mAllMgrs.get(clazz.getName());
    if (previous != null) {
      return (T) previous;
    }
    // A class without @Manager yields null instead of an instance.
    if (!chkCorrect(clazz)) {
      return null;
    }
    IManager manager = buildManager(clazz);
    if (manager == null) {
      return null;
    }
    // If a manager is already stored under the name, putIfAbsent returns it and the caller gets
    // that one; the newly built object is dropped.
    previous = mAllMgrs.putIfAbsent(clazz.getName(), manager);
    return (T) (previous != null ? previous : manager);
  }

  private static boolean chkCorrect(Class<?> clazz) {
    if (clazz.getAnnotation(Manager.class) == null) {
      return false;
    }
    return true;
  }

  private static IManager buildManager(Class<?> clazz) {
    IManager im = null;
    try {
      // The class needs a no-argument constructor, which may be private because access is forced.
      // Any failure is logged and gives null.
      Constructor<?> c = clazz.getDeclaredConstructor();
      c.setAccessible(true);
      im = (IManager) c.newInstance();
    } catch (Exception e) {
      Logger.printStackTrace(e);
    }
    return im;
  }
}
