package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description (library not served here): a text drawn in the chart's bottom right corner. */
public class Description extends ComponentBase {

    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
