package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis (library not served here): a value axis at the left or right of the data. */
public class YAxis extends AxisBase {
}
