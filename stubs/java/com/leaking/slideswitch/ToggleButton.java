package com.leaking.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the slide-switch ToggleButton (library not served here): an on/off switch drawn as
 * a rounded track with a round knob. A click flips it and tells the OnToggleChanged listener;
 * the setToggle* and rollBackToggle methods change it quietly, the toggle* and
 * rollBackToggleWithLis methods tell the listener too. In edit mode off, clicks are ignored.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADADA;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mToggleOn;
    private boolean mEditable = true;
    private OnToggleChanged mListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mEditable) {
                setToggle(!mToggleOn, true);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public boolean getToggleState() {
        return mToggleOn;
    }

    public void toggleOn() {
        setToggle(true, true);
    }

    public void toggleOff() {
        setToggle(false, true);
    }

    public void setToggleOn() {
        setToggle(true, false);
    }

    /** animate is accepted; the switch is drawn in its new state at once. */
    public void setToggleOn(boolean animate) {
        setToggle(true, false);
    }

    public void setToggleOff() {
        setToggle(false, false);
    }

    public void setToggleWithoutListener(boolean on) {
        setToggle(on, false);
    }

    /** Flips back to the other state, e.g. after the change it was set to could not be saved. */
    public void rollBackToggle() {
        setToggle(!mToggleOn, false);
    }

    public void rollBackToggleWithLis() {
        setToggle(!mToggleOn, true);
    }

    public void setEditMode(boolean editable) {
        mEditable = editable;
    }

    private void setToggle(boolean on, boolean notify) {
        mToggleOn = on;
        invalidate();
        if (notify && mListener != null) {
            mListener.onToggle(on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        mPaint.setColor(mToggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(0, 0, w, h, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(mToggleOn ? w - r : r, r, r - 2, mPaint);
    }
}
