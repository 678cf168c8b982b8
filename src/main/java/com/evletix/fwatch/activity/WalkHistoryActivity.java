/*
 * Shows a watch wearer's step counts for the last seven days as a line chart, and fills step,
 * distance and calorie labels for whichever day is selected. onCreate resolves the watch user id,
 * reads that watch's step length and weight, builds the chart with weekday labels, and then
 * requests the history through WalkProxy. On success the history is kept in a field, the newest
 * step count goes back to the caller as the "step" result extra, and the chart is drawn with
 * today's point selected. Tapping a point goes through historySelected, which reads the same
 * history list by index, so chart entries and history must stay aligned.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.GetWalkHistoryRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalkProxy;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.DateUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.MyLineChart;
import com.elnolin.forwatch.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 计步历史
 */

public class WalkHistoryActivity extends BaseActivity {

    private MyLineChart lineChart;
    private TextView tvWalkStep,tvWalkKm,tvWalkCost,tvDate;
    private int mWatchUserid;
    /**
     * Step length used in the distance formula; 0 makes both the distance and calorie labels show
     * the no-info text instead of numbers.
     */
    private int stepLen;
    /**
     * Body weight used for calories; 0 likewise shows the no-info text for calories.
     */
    private int weight;

    /**
     * Server history, filled on a successful fetch; historySelected reads its target by the same
     * index as the chart entry, so it must be set before any point is selected.
     */
    private ArrayList<GetWalkHistoryRsp.StepNum> history;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_walk_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the id from saved state first; the intent extra read next overwrites it
        // whenever an intent is present, and falls back to 0 when the extra is missing.
        initData(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watch_userId", 0);
        }
        // Step length and weight are read once here, so later changes to the watch profile do not
        // reach this screen until it is recreated.
        stepLen = WatchManager.instance().getWatch(mWatchUserid).getStep();
        weight =  WatchManager.instance().getWatch(mWatchUserid).getWeight();
        initView();
        initData();
    }



    private void initData(Bundle bundle) {

        if (bundle != null) {
            mWatchUserid = bundle.getInt("watch_userId");
        }
    }

    /**
     * Keeps the watch user id across recreation so the restored screen queries the same watch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //将数据保存在bundle对象中
        outState.putInt("watch_userId",mWatchUserid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initView() {

        setTitleBar(R.string.watch_walk_his);
       lineChart = (MyLineChart) findViewById(R.id.linechart);
        tvWalkStep= (TextView) findViewById(R.id.watch_walk_step);
        tvWalkKm= (TextView) findViewById(R.id.watch_walk_km);
        tvWalkCost= (TextView) findViewById(R.id.watch_walk_cost);

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.getPaint().setFakeBoldText(true);

        initLineChart();
    }



   //LineChart
   private void initLineChart() {

        XAxis xAxis = lineChart.getXAxis();

        //防止数据超出边界
       float dp8 = AbViewUtil.dip2px(this, 8);

       // Margins around the plot in pixels: 16dp left and right, 8dp top and 24dp bottom, leaving
       // room for the point circles and the weekday labels at the bottom.
       lineChart.setViewPortOffsets(2 * dp8, dp8, 2 * dp8, 3 * dp8);

        // 设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制垂直网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.textcolor3)); // 字体颜色
        xAxis.setAxisLineColor(getResources().getColor(R.color.textcolor3));
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setTextSize(10f);
        // 不绘制轴线
        xAxis.setDrawAxisLine(false);

        YAxis yAxis = lineChart.getAxisLeft();
        YAxis yRightAxis = lineChart.getAxisRight();
        yAxis.setEnabled(false);
        yAxis.setDrawGridLines(false);
        yRightAxis.setEnabled(false);
        yRightAxis.setDrawGridLines(false);
        // Labels are computed once at setup; the chart's x values 0 to 6 index straight into this
        // seven-item list, with 6 being today.
        final ArrayList<String> xValues = getXValues();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return xValues.get((int) value);

            }
        });


        lineChart.setDescription(null);
        // 执行动画
        lineChart.animateY(1000);
        // 是否启用对缩放的支持
        lineChart.setScaleEnabled(false);



        lineChart.setNoDataText(getResources().getString(R.string.no_data));

        lineChart.getLegend().setEnabled(false);
    }

    private void initData() {

         // The progress dialog spans the request: it is shown in onStart and hidden in onFinish.
         WalkProxy.getWalkHistory(mWatchUserid, new BaseCallBack<GetWalkHistoryRsp>(GetWalkHistoryRsp.class) {

             @Override
             public void onSuccess(Response<GetWalkHistoryRsp> response) {
                 GetWalkHistoryRsp rsp = response.body();
                 // A positive result code marks success; otherwise the server's error message is
                 // shown, or a generic failure text when the body or its message is missing.
                 if (rsp != null && rsp.getResult() > 0) {
                     history = rsp.getHistory();
                     if (history.size() > 0) {
                         // Returns the last history entry's steps to the caller under result code
                         // 1, before the chart is drawn.
                         setResult(1, new Intent().putExtra("step", history.get(history.size() - 1).getStep()));
                     }
                     showData(history);
                 } else {
                     if (rsp != null && !ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                         showToast(rsp.getErrMsg());
                     } else {
                         showToast(R.string.get_data_fail);
                     }
                 }
             }

             @Override
             public void onFinish() {

                 super.onFinish();
                 hideProgressDialog();
             }

             @Override
             public void onStart(Request<GetWalkHistoryRsp, ? extends Request> request) {
                 super.onStart(request);
                 showProgressDialog();
             }
         });
    }

    private void showData(ArrayList<GetWalkHistoryRsp.StepNum> step) {

        // A null or empty list leaves the chart showing its no-data text; any exception while
        // building entries, such as fewer than seven items, is reported as a fetch failure.
        if (step != null && step.size() != 0) {
            try {
                ArrayList<Entry> lineData = getLineData(step);
                showLineData(lineData);
            } catch (Exception e) {
                showToast(R.string.get_data_fail);
            }
        }
    }

    private ArrayList<Entry> getLineData(ArrayList<GetWalkHistoryRsp.StepNum> step) {
        ArrayList<Entry> lineData = new ArrayList<>();
        // Builds exactly seven entries with x = 0..6 from the first seven items; a shorter list
        // throws IndexOutOfBoundsException, which showData catches.
        for (int i = 0; i < 7; i++) {
            lineData.add(new Entry(i, step.get(i).getStep()));
        }

        return lineData;
    }

    private void showLineData(final ArrayList<Entry> lineData) {

        LineDataSet lineDataSet = new LineDataSet(lineData, null);

        lineDataSet.setColor(getResources().getColor(R.color.text_blue));

        lineDataSet.setLineWidth(2);
        lineDataSet.setCircleRadius(6);
        //设置圆点颜色
        lineDataSet.setCircleColor(getResources().getColor(R.color.text_blue));

        lineDataSet.setDrawFilled(true);

        lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.gradient_chart));
        // Fill alpha runs from 0 to 255, so 10 keeps the gradient fill faint.
        lineDataSet.setFillAlpha(10);

        //设置高亮线颜色
        lineDataSet.setHighLightColor(getResources().getColor(R.color.text_blue));
        lineDataSet.setHighlightLineWidth(1.5f);
        //隐藏高亮指示线
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        //设置曲线值的圆点是实心还是空心
        lineDataSet.setDrawCircleHole(false);

        LineData lineData1 = new LineData(lineDataSet);
        lineChart.setData(lineData1);

        //设置数值选择监听
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {

                if (entry != null && highlight != null) {
                    // Entries were created with x equal to their list position, so this index also
                    // picks the matching weekday label, date and history item.
                    int xIndex = lineData.indexOf(entry);

                    lineChart.setPosition(xIndex);

                    historySelected(lineData, xIndex);
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        //初始化数据显示
        lineChart.setPosition(6);
        // Selects today's point (x = 6, first data set, no stack index); passing true also
        // notifies the listener set above, and historySelected then fills the labels directly as
        // well.
        lineChart.highlightValue(new Highlight(6, 0, -1), true);
        historySelected(lineData, 6);

    }

    private ArrayList<String> getXValues() {
        ArrayList<String> xValues = new ArrayList<String>();
        final String weekNames[] = {getResources().getString(R.string.sun_day), getResources().getString(R.string.mon_day), getResources().getString(R.string.tue_day), getResources().getString(R.string.wed_day), getResources().getString(R.string.thu_day),
                getResources().getString(R.string.fri_day), getResources().getString(R.string.sat_day)};
        int index = getWeekOfDate();

        for (int i = 6; i >= 0; i--) {
            // Wraps negative offsets around the week. With today Wednesday (3), i = 6 gives 3 - 6
            // + 7 = 4 (Thursday) and i = 0 gives 3, so the list runs from six days ago up to
            // today.
            int value = (index - i) >= 0 ? index - i : (index - i) + 7;
            String weekdays = weekNames[value];
            xValues.add(weekdays);
        }

        return xValues;
    }

    public int getWeekOfDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int w = 0;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w is 0..6 in the same order as
        // weekNames; the day is taken in GMT+8 whatever the device's zone.
        w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (w < 0) {
            w = 0;
        }
        return w;
    }

    private void historySelected(ArrayList<Entry> lineData, int index) {
        // The date list is read in reverse: chart index 6 uses element 0 and index 0 uses element
        // 6.
        tvDate.setText(DateUtil.get7date4().get(6 - index));
        // The history field must hold at least index + 1 items for this lookup.
        historySelected(lineData.get(index), history.get(index).getTarget());
    }

    /**
     * 数据选择处理
     */
    private void historySelected(Entry data, int target) {

        int step = (int) data.getY();
        tvWalkStep.setText(step+"步");

        DecimalFormat df = new DecimalFormat("#.##");


        float km = 0;
        if(stepLen!=0){
             // Integer math truncates before the last division: 5000 steps at step length 70 gives
             // 350000 / 100 = 3500, then 3.5 km, which #.## prints as 3.5.
             km = (float) (step * stepLen / 100 / 1000.0);
            tvWalkKm.setText(df.format(km)+getResources().getString(R.string.km));
        }else{
            tvWalkKm.setText( getResources().getString(R.string.no_baby_info));
        }
        if(weight!=0&&stepLen!=0){
            // Calories are km × weight × 1.036, so 3.5 km at weight 50 gives 181.3; km is only set
            // when stepLen is non-zero, which this condition also requires.
            tvWalkCost.setText(df.format((float) (km *weight* 1.036))+getResources().getString(R.string.kcal));
        }else{
            tvWalkCost.setText( getResources().getString(R.string.no_baby_info));
        }

    }



}
