/*
 * A Hashtable keyed by name that stores each value as its boxed type, with typed getters returning
 * a default only when the key is absent.
 */
package com.alnorix.base.io;

import java.util.Collection;
import java.util.Hashtable;

/**
 * 属性内存表类
 */
public class PropMem extends Hashtable<String, Object> {

    private static final long serialVersionUID = 6797274872982836211L;

    public String getProperty(String kName, String dftValue) {
        // Each getter casts the stored object, so the type must match the setter used: after
        // setProperty("n", 5) an Integer is stored, and getProperty("n", 5L) throws
        // ClassCastException instead of returning the default.
        String result = (String) super.get(kName);
        if (result != null) {
            return result;
        }

        return dftValue;
    }

    public int getProperty(String kName, int dftValue) {
        Integer result = (Integer) super.get(kName);
        if (result != null) {
            return result;
        }

        return dftValue;
    }

    public long getProperty(String kName, long dftValue) {
        Long result = (Long) super.get(kName);
        if (result != null) {
            return result;
        }

        return dftValue;
    }

    public boolean getProperty(String kName, boolean dftValue) {
        Boolean result = (Boolean) super.get(kName);
        if (result != null) {
            return result;
        }

        return dftValue;
    }

    public float getProperty(String kName, float dftValue) {
        Float result = (Float) super.get(kName);
        if (result != null) {
            return result;
        }

        return dftValue;
    }

    public void setProperty(String kName, String value) {
        // Hashtable rejects null keys and values, so a null name or string value throws
        // NullPointerException.
        super.put(kName, value);
    }

    public void setProperty(String kName, int value) {
        super.put(kName, value);
    }

    public void setProperty(String kName, long value) {
        super.put(kName, value);
    }

    public void setProperty(String kName, boolean value) {
        super.put(kName, value);
    }

    public void setProperty(String kName, float value) {
        super.put(kName, value);
    }

    public void delProperty(String kName) {
        super.remove(kName);
    }

    public void delAll() {
        super.clear();
    }

    public Collection<String> listPropertys() {
        // The returned key set is a live view of the table, so removing from it removes entries.
        return super.keySet();
    }
}
