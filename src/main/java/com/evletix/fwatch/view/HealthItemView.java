package com.evletix.fwatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One measured value of the health page (heart rate, blood pressure, oxygen): an optional label
 * (android:text in the layout) followed by the value, whose colour tells how good it is.
 */
public class HealthItemView extends LinearLayout {

    private final TextView mValue;

    public HealthItemView(Context context) {
        this(context, null);
    }

    public HealthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = a.getText(0);
        a.recycle();
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            addView(labelView);
        }
        mValue = new TextView(context);
        mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mValue);
    }

    public void setText(CharSequence text) {
        mValue.setText(text);
    }

    /** colorRes: a colour resource, e.g. R.color.text_blue. */
    public void setTextColor(int colorRes) {
        mValue.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** color: an ARGB colour value. */
    public void setTextColor2(int color) {
        mValue.setTextColor(color);
    }
}
