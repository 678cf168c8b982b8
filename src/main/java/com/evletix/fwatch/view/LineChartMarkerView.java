package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.evletix.fwatch.utils.AbViewUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Marker over the selected point of a health chart: its value in a small dark label, whole values
 * without decimals (72), others with one (36.5). The label is the platform's one-line list item,
 * restyled.
 */
public class LineChartMarkerView extends MarkerView {

    private final TextView mText;

    public LineChartMarkerView(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        mText = findViewById(android.R.id.text1);
        int pad = AbViewUtil.dip2px(context, 4);
        mText.setMinHeight(0);
        mText.setMinimumHeight(0);
        mText.setPadding(pad * 2, pad, pad * 2, pad);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mText.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(pad);
        mText.setBackground(background);
        mText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float y = e.getY();
        mText.setText(y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(Math.round(y * 10) / 10f));
        super.refreshContent(e, highlight);
    }
}
