package com.evletix.fwatch.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.fwatch.utils.AbViewUtil;

/**
 * Tab of the main bottom bar: an icon over a text, taken from android:src, android:text and
 * android:textColor in the layout. selected()/unSelected() switch the selected state of both, so
 * selector drawables and colour lists show which tab is on; a selected icon pops briefly.
 */
public class LottieTabView extends LinearLayout {

    private final ImageView mIcon;

    public LottieTabView(Context context) {
        this(context, null);
    }

    public LottieTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.src, android.R.attr.text});
        ColorStateList textColor = a.getColorStateList(0);
        mIcon = new ImageView(context);
        mIcon.setImageDrawable(a.getDrawable(1));
        int size = AbViewUtil.dip2px(context, 24);
        addView(mIcon, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(a.getText(2));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        if (textColor != null) {
            text.setTextColor(textColor);
        }
        addView(text);
        a.recycle();
    }

    public void selected() {
        if (!isSelected()) {
            setSelected(true);
            mIcon.setScaleX(0.8f);
            mIcon.setScaleY(0.8f);
            mIcon.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public void unSelected() {
        setSelected(false);
    }
}
