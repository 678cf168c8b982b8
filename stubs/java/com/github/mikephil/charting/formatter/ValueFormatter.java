package com.github.mikephil.charting.formatter;

/** Stand-in for MPAndroidChart's ValueFormatter (library not served here): turns an axis value into its label. */
public abstract class ValueFormatter {

    /** Plain number, without a trailing ".0" for whole values. */
    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
