package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelDatePicker (library not served here): year, month and day wheels
 * side by side, starting on today; the day wheel follows the length of the chosen month.
 */
public class WheelDatePicker extends LinearLayout {

    private final WheelPicker mYear, mMonth, mDay;
    private final int mFirstYear;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        mFirstYear = today.get(Calendar.YEAR) - 100;
        mYear = addWheel(context, mFirstYear, today.get(Calendar.YEAR) + 100);
        mMonth = addWheel(context, 1, 12);
        mDay = addWheel(context, 1, 31);
        mYear.setSelectedItemPosition(today.get(Calendar.YEAR) - mFirstYear);
        mMonth.setSelectedItemPosition(today.get(Calendar.MONTH));
        fitDays();
        mDay.setSelectedItemPosition(today.get(Calendar.DAY_OF_MONTH) - 1);
        WheelPicker.OnItemSelectedListener refit = (picker, data, position) -> fitDays();
        mYear.setOnItemSelectedListener(refit);
        mMonth.setOnItemSelectedListener(refit);
    }

    private WheelPicker addWheel(Context context, int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int v = from; v <= to; v++) values.add(v);
        WheelPicker wheel = new WheelPicker(context);
        wheel.setData(values);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) days.add(d);
        mDay.setData(days);
    }

    public int getCurrentYear() {
        return mFirstYear + mYear.getCurrentItemPosition();
    }

    /** 1 to 12. */
    public int getCurrentMonth() {
        return mMonth.getCurrentItemPosition() + 1;
    }

    public int getCurrentDay() {
        return mDay.getCurrentItemPosition() + 1;
    }

    public void setVisibleItemCount(int count) {
        for (WheelPicker wheel : new WheelPicker[]{mYear, mMonth, mDay}) wheel.setVisibleItemCount(count);
    }

    public void setItemSpace(int space) {
        for (WheelPicker wheel : new WheelPicker[]{mYear, mMonth, mDay}) wheel.setItemSpace(space);
    }

    public void setSelectedItemTextColor(int color) {
        for (WheelPicker wheel : new WheelPicker[]{mYear, mMonth, mDay}) wheel.setSelectedItemTextColor(color);
    }

    public void setItemAlignYear(int align) {
        mYear.setItemAlign(align);
    }

    public void setItemAlignDay(int align) {
        mDay.setItemAlign(align);
    }
}
