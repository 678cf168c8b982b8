package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Stand-in for MPAndroidChart's IMarker (library not served here): what a chart draws at its selected point. */
public interface IMarker {

    /** Called with the selected entry before each draw. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the point at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
