package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry (library not served here): one (x, y) point of a data set. */
public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
