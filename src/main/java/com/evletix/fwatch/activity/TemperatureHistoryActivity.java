/*
 * Loads one watch user's temperature readings for a chosen day and shows them both as a line chart
 * and as a scrolling list. onCreate reads the user id and the low/high thresholds from the
 * launching intent, builds the views, then requests today's readings. Each successful response
 * replaces the shared reading list, reverses it, switches between the empty and result panels,
 * redraws the chart and refreshes the adapter. Tapping the date label opens a popup wheel picker;
 * confirming it sends a new request for the picked date and updates the label.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.GetTemperatureRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.view.LineChartMarkerView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 温度历史记录
 */
public class TemperatureHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the chart and the adapter. Each successful response swaps in a new list by
     * reference, and the field is never left null.
     */
    private ArrayList<GetTemperatureRsp.Temperature> mTemperatureList = new ArrayList<GetTemperatureRsp.Temperature>();
    private HistoryAdapter  mAdapter;
    /**
     * Falls back to 0 when the intent carries no "watchUserId" extra, and is sent as-is with every
     * request.
     */
    private Integer      mWatchUserId;
    private ListView   mListView;
    private View mNoResult;
    private View mHasResult;
    private LineChart mLineChart;
    private TextView mDate;
    /**
     * Both thresholds default to 0 when missing, and a 0 in either one hides both threshold lines
     * in setLineChart.
     */
    private float lowTemp;
    private float highTemp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_temperature_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserId = intent.getIntExtra("watchUserId", 0);
            lowTemp = intent.getFloatExtra("low", 0);
            highTemp = intent.getFloatExtra("high", 0);
        }
        initView();
        // Today's date uses the same "yyyy-MM-dd" string that labels the date view, so the first
        // request matches what the label shows.
        initData(getTemperatureCurrentTime());
    }

    private void initView() {
        setTitleBar(R.string.temperature_history);
        mLineChart = (LineChart) findViewById(R.id.chart);
        mNoResult = findViewById(R.id.no_result);
        mHasResult = findViewById(R.id.has_result);
        mListView = (ListView) findViewById(R.id.list_view);
        mDate = (TextView) findViewById(R.id.date);
        mAdapter = new HistoryAdapter();
        mListView.setAdapter(mAdapter);

        //隐藏右侧y轴
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        //x轴显示在底部
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //设置描述文字为时间单位
        Description description = new Description();
        description.setText(getResources().getString(R.string.time_unit));
        mLineChart.setDescription(description);
        //图例设置
        Legend legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        mDate.setText(getTemperatureCurrentTime());
        mDate.setOnClickListener(this);

        // x值为小时（含小数部分），显示为 时:分
        mLineChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The fraction is cut off rather than rounded. For example, 8.25 gives i=8 and
                // special=15, so the label is "8:15", while 6.0 gives special=0, which is padded
                // to "6:00".
                int i = (int) value;
                int special = (int) ((value - i) * 60);
                if(special < 10) {
                    return i + ":0" + special;
                }
                return i + ":" + special;
            }
        });

        // The marker is bound to the chart so it can draw the tapped entry's values over the plot.
        LineChartMarkerView mv = new LineChartMarkerView(this);
        mv.setChartView(mLineChart);
        mLineChart.setMarker(mv);
    }

    private void initData(String date) {
        // onFinish runs whether the request succeeds or fails, so it always hides the progress
        // dialog again.
        showProgressDialog();
        DevManageProxy.getTemperature(mWatchUserId, date, new BaseCallBack<GetTemperatureRsp>(GetTemperatureRsp.class) {
            @Override
            public void onSuccess(Response<GetTemperatureRsp> resp) {
                GetTemperatureRsp rsp = resp.body();
                // An empty body returns early and leaves the panels and data from the previous
                // load unchanged.
                if(rsp == null) return;
                if (rsp.getResult() > 0) {
                    if (mTemperatureList != null && mTemperatureList.size() > 0) {
                        // The old list object is emptied before the reference moves to the new
                        // one.
                        mTemperatureList.clear();
                    }
                    mTemperatureList = rsp.getCelcius_list();
                    // A missing list from the server becomes empty, so the chart and adapter see
                    // size 0 and the "no result" panel shows.
                    if (mTemperatureList == null) {
                        mTemperatureList = new ArrayList<GetTemperatureRsp.Temperature>();
                    }
                    // This reverses the list in place, so the list rows appear in the opposite
                    // order to the server's.
                    Collections.reverse(mTemperatureList);//倒序排列
                    if (mTemperatureList.size() > 0) {
                        mNoResult.setVisibility(View.GONE);
                        mHasResult.setVisibility(View.VISIBLE);
                    } else {
                        mNoResult.setVisibility(View.VISIBLE);
                        mHasResult.setVisibility(View.GONE);
                    }

                    // The chart is rebuilt even for an empty list, which clears points from an
                    // earlier date.
                    setLineChart();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // When the result is 0 or below, the previous list and chart stay on screen
                    // behind the error toast.
                    showToast(rsp.getErrMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    /**
     * Builds a reading series and two flat threshold series that share the same x positions. It
     * walks the reversed list from its end, so chart points come back in the server's order.
     */
    private void setLineChart() {
        List<Entry> entries = new ArrayList<>();
        List<Entry> entriesLow = new ArrayList<>();
        List<Entry> entriesHigh = new ArrayList<>();

        for (int x = 0; x < mTemperatureList.size(); x++) {
            long time = mTemperatureList.get(mTemperatureList.size() - x - 1).getCelcius_time();
            // Reading times arrive in epoch seconds and are scaled to milliseconds for Date. The
            // hour and minute are read in the device's default time zone, and seconds are dropped.
            Date mDate = new Date(time * 1000L);
            // The x value is hours plus a fraction of an hour. For example, 13:45 becomes 13 +
            // 45/60 = 13.75, which the axis formatter turns back into "13:45".
            float mFloat = mDate.getHours() + (float)mDate.getMinutes() / 60;
            entries.add(new Entry(mFloat, mTemperatureList.get(mTemperatureList.size() - x - 1).getCelcius()));
            // The threshold points reuse each reading's x, so the low and high lines span exactly
            // the readings' time range.
            entriesLow.add(new Entry(mFloat, lowTemp));
            entriesHigh.add(new Entry(mFloat, highTemp));
        }

        LineDataSet dataSet = new LineDataSet(entries, "时间：时");
        dataSet.setColor(Color.parseColor("#7d7d7d"));//折线颜色
        dataSet.setCircleColor(Color.parseColor("#7d7d7d"));//圆点颜色
        dataSet.setLineWidth(2f);//折线宽度
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawValues(false);

        LineDataSet dataSetLow = new LineDataSet(entriesLow, "");//低温
        dataSetLow.setColor(Color.parseColor("#74D3FF"));
        dataSetLow.setDrawCircles(false);
        dataSetLow.setDrawValues(false);
        dataSetLow.setLineWidth(1f);

        LineDataSet dataSetHigh = new LineDataSet(entriesHigh, "");//高温
        dataSetHigh.setColor(Color.parseColor("#FF6060"));
        dataSetHigh.setDrawCircles(false);
        dataSetHigh.setDrawValues(false);
        dataSetHigh.setLineWidth(1f);

        LineData mLineData;
        // Threshold lines are added only when both thresholds are nonzero.
        if(lowTemp != 0 && highTemp != 0){
            mLineData = new LineData(dataSet, dataSetLow, dataSetHigh);
        }else {
            mLineData = new LineData(dataSet);
        }
        mLineChart.setData(mLineData);
        mLineChart.invalidate();
    }

    /**
     * Holds one row's child views, attached with setTag, so recycled rows skip repeated
     * findViewById calls.
     */
    private final class ViewHolder {
        TextView result;
        TextView aline;
        ProgressBar progressBar;
        TextView time;
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list. getItem has no such guard and relies on the field never
            // being null.
            if (mTemperatureList == null) {
                return 0;
            }
            return mTemperatureList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTemperatureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row layout is inflated only when the ListView has no recycled view to hand back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TemperatureHistoryActivity.this, R.layout.listitem_temperature, null);

                holder.result = (TextView) convertView.findViewById(R.id.result);
                holder.aline = (TextView) convertView.findViewById(R.id.aline);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // item赋值
            GetTemperatureRsp.Temperature temperature2 = mTemperatureList.get(position);
            // Type 0 shows the extra aline line and any other type hides it, though its text is
            // still set below.
            if (temperature2.getCelcius_type() == 0) {
                holder.result.setText(getString(R.string.temperature_check_result, temperature2.getCelcius()));
                holder.aline.setVisibility(View.VISIBLE);
            } else {
                holder.result.setText(getString(R.string.temperature_check_result2, temperature2.getCelcius()));
                holder.aline.setVisibility(View.GONE);
            }
            holder.time.setText(TimeUtil.getTemperatureTime(temperature2.getCelcius_time() * 1000L));
            // The sign of the aline value picks between two format strings, one for zero or above
            // and one for below zero.
            if(temperature2.getCelcius_aline() >= 0){
                holder.aline.setText(getString(R.string.temperature_aline3, temperature2.getCelcius_aline()));;
            }else {
                holder.aline.setText(getString(R.string.temperature_aline4, temperature2.getCelcius_aline()));;
            }
            // This maps 25–42 degrees linearly onto 0–100. For example, 33.5 gives (8.5 / 17) *
            // 100 = 50. Readings under 25 or over 42 fall outside 0–100.
            int score = (int)((temperature2.getCelcius() - 25f) / 17f * 100);
            holder.progressBar.setProgress(score);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the date label and the popup's ok and cancel buttons, which
        // initDateDialog registers.
        switch (v.getId()){
            case R.id.date:
                showDateDialog();
                break;
            case R.id.cancel:
                hideDateDialog();
                break;
            case R.id.ok:
                // Month and day are joined without zero padding, so single-digit values come out
                // as "-3-7" rather than the padded form used for today.
                StringBuilder builder = new StringBuilder();
                builder.append(wheelDatePicker.getCurrentYear())
                        .append("-")
                        .append(wheelDatePicker.getCurrentMonth())
                        .append("-")
                        .append(wheelDatePicker.getCurrentDay());
                String value = builder.toString();
                initData(value);
                // The label changes as soon as the request is sent, even if that request later
                // fails.
                mDate.setText(value);
                hideDateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Static and independent of instance state, so it formats the device clock's current date.
     */
    public static String getTemperatureCurrentTime() {
        return TimeUtil.formatDate("yyyy-MM-dd", new Date(System.currentTimeMillis()));
    }

    /**
     * The picker and popup stay null until the first showDateDialog call, and ok/cancel clicks can
     * only come from a popup that has been built.
     */
    private WheelDatePicker wheelDatePicker;
    PopupWindow dateDialog;

    private void showDateDialog() {
        // Any open popup is dismissed before a fresh popup and picker are inflated, so every
        // opening gets new view instances.
        hideDateDialog();
        initDateDialog();
        // The popup was just created, so this check always passes here.
        if(!dateDialog.isShowing()){
            dateDialog.setAnimationStyle(R.style.dialog_anim2);
            dateDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            dateDialog.setFocusable(true);
        }
    }

    private void hideDateDialog() {
        // The null check covers the call from showDateDialog before any popup exists.
        if(dateDialog != null && dateDialog.isShowing()){
            dateDialog.setFocusable(false);
            dateDialog.dismiss();
        }
    }

    private void initDateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_datepicker, null);
        // The popup fills the whole window and is focusable. Outside touches are turned off, so it
        // closes through its buttons.
        dateDialog = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        dateDialog.setOutsideTouchable(false);
        dateDialog.setFocusable(true);

        wheelDatePicker = (WheelDatePicker) view.findViewById(R.id.wheel_date_picker);
        wheelDatePicker.setVisibleItemCount(5);
        // The 20dp item spacing is converted to pixels so the wheel looks the same on every screen
        // density.
        wheelDatePicker.setItemSpace(AbViewUtil.dip2px(this, 20));
        wheelDatePicker.setSelectedItemTextColor(getResources().getColor(R.color.textcolor));
        // 年份左对齐，日期右对齐
        wheelDatePicker.setItemAlignYear(1);
        wheelDatePicker.setItemAlignDay(2);

        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }
}
