package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis (library not served here): the x axis, drawn above or below the data. */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
