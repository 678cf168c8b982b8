/*
 * Shows a watch wearer's latest temperature reading and a line chart of one day's readings, and
 * lets the user ask the watch for a new measurement. onCreate resolves the watch user id and
 * builds the views. It then sends two HealthProxy requests through initData: one without a date
 * for the latest value and one with today's date for the chart. It also fetches the alert limits
 * with getParam. A measurement starts in onClick, goes out through UserManager.sendCmd, and comes
 * back as a broadcast that TemperatureReceiver handles by repeating both initData requests and
 * resetting the start button. The lowTemp, highTemp and pushOn fields are shared by getParam,
 * onActivityResult and the alert check in initData.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evletix.fwatch.data.api.GetHealthDataRsp;
import com.evletix.fwatch.data.api.GetTemperatureParamRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.HealthProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.LineChartMarkerView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Its onClick serves the start button, the title-bar settings icon, the date label, and the ok and
 * cancel buttons of the date popup.
 */
public class TemperatureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This stays 0 when neither the int extra nor a parseable "watch_userid" string extra is
     * present.
     */
    private Integer mWatchUserId;
    private TextView mStart,mMessage,mTime, mLastResultAline,mDate;
    private TemperatureReceiver mReceiver;
    private View mTips;
    /**
     * The start button only sends a command while this is STATUS_IDLE; TemperatureReceiver sets it
     * back to idle when a temperature result arrives.
     */
    private int status = STATUS_IDLE;
    static final int STATUS_IDLE = 0;
    static final int STATUS_CHECKING = 1;
    private RxTimer timer;
    private LineChart mLineChart1; //温度曲线图
    PopupWindow dateDialog;
    private WheelDatePicker wheelDatePicker;
    private PopupWindow dialog;
    /**
     * The alert dialog in initData is shown only while this holds 0; the value comes from getParam
     * or from the settings screen's result.
     */
    private int pushOn; //是否开启预警
    /**
     * Both limits stay 0 until getParam succeeds or the settings screen returns new values.
     */
    private float lowTemp,highTemp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // An id of 0 triggers the fallback below, which parses the string extra; a parse
            // failure is swallowed and leaves the id at 0.
            mWatchUserId = intent.getIntExtra("watchUserId", 0);
            if (mWatchUserId == 0) {
                try {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        String userids = bundle.getString("watch_userid", "0");
                        mWatchUserId = Integer.parseInt(userids);
                    }
                } catch (Exception e) {
                }
            }
        }
        initView();
        // A null date asks for the latest single reading, and a date string asks for that day's
        // list. Both calls are asynchronous.
        initData(null);
        initData(getTemperatureCurrentTime());
        // Limits load independently of the two health requests, so the first latest-reading
        // response is kept out of the alert check by isFirst.
        getParam();
        initCMDReceiver();
    }

    private void initView() {
        View right = setTitleBar(R.string.temperature).addRightView(R.layout.layout_btn_icon);
        ImageView iv = (ImageView) right.findViewById(R.id.btn_icon);
        iv.setImageResource(R.drawable.icon_setup2);
        mStart = (TextView) findViewById(R.id.start);
        mTips = findViewById(R.id.tips);
        mMessage = (TextView) findViewById(R.id.message);
        mLastResultAline = (TextView) findViewById(R.id.last_text_aline);
        mTime = (TextView) findViewById(R.id.time);
        mStart.setOnClickListener(this);
        // The last reading leads to the history, with the alarm limits its list marks against.
        mLastResultAline.setOnClickListener(v -> startActivity(new Intent(this, TemperatureHistoryActivity.class)
                .putExtra("watchUserId", mWatchUserId).putExtra("low", lowTemp).putExtra("high", highTemp)));
        mLineChart1 =  findViewById(R.id.temp_chart);
        mDate = (TextView) findViewById(R.id.date);
        mDate.setText(getTemperatureCurrentTime()); //获取时间
        mDate.setOnClickListener(this);
        initTempChart();
        iv.setOnClickListener(this);

    }

    /**
     * This is cleared by the first latest-reading response, so only later ones, such as the
     * refresh after a measurement, can raise an alert.
     */
    private boolean isFirst = true;

    private void initData(final String date) {
        HealthProxy.getTemperatureParam(mWatchUserId,date, new BaseCallBack<GetHealthDataRsp>(GetHealthDataRsp.class) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<GetHealthDataRsp> response) {
                GetHealthDataRsp getHealthDataRsp = response.body();
                if (getHealthDataRsp == null) return;
                // A positive result means success; anything else shows the server's error message
                // instead.
                if (getHealthDataRsp.getResult() > 0) {
                    //最新数据
                    if (date == null){
                        if (!ZmStringUtil.isEmpty(getHealthDataRsp.getCelcius())) {
                            mLastResultAline.setText(getHealthDataRsp.getCelcius());
                            // health_time is in seconds. Multiplying by 1000L turns it into
                            // milliseconds in long arithmetic.
                            mTime.setText(getResources().getString(R.string.temperature_time, TimeUtil.getTemperatureTime(getHealthDataRsp.getHealth_time() * 1000L)));
                        }else{
                            mLastResultAline.setText(getResources().getString(R.string.health_no_check));
                            mTime.setText(R.string.health_no_time);
                        }

                        if (isFirst){  //避免第一次初始化，触发事件。
                            isFirst = false;
                        }else if (pushOn == 0 && !ZmStringUtil.isEmpty(getHealthDataRsp.getCelcius())){
                            // With highTemp 37.5, a reading of "38.2" opens the high warning (flag
                            // 1). With lowTemp 36.0, "35.4" opens the low warning (flag 0). A
                            // reading equal to either limit raises nothing.
                            if (Float.parseFloat(getHealthDataRsp.getCelcius()) > highTemp)
                                showSimpleDialog(1,Float.parseFloat(getHealthDataRsp.getCelcius()));
                            else if (Float.parseFloat(getHealthDataRsp.getCelcius()) < lowTemp)
                                showSimpleDialog(0,Float.parseFloat(getHealthDataRsp.getCelcius()));
                        }

                    }else{
                        //日期数据
                        if (mDate != null ){
                            // The label echoes the date that was requested, so it matches the
                            // chart being drawn.
                            mDate.setText(date);
                        }

                        if (getHealthDataRsp.getCelcius_list() != null && getHealthDataRsp.getCelcius_list().size() > 0 )
                            showTempChart(getHealthDataRsp.getCelcius_list());
                        else showTempChart(new ArrayList<GetHealthDataRsp.CelciusInfo>()); //解决切换到没有数据的时候，还显示以前的图表
                    }
                } else {
                    showToast(getHealthDataRsp.getErrMsg());
                }
            }
        });
    }

    private void getParam(){
        DevManageProxy.getTemperatureParam(mWatchUserId, new BaseCallBack<GetTemperatureParamRsp>(GetTemperatureParamRsp.class) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<GetTemperatureParamRsp> response) {
                GetTemperatureParamRsp dp = response.body();
                if (dp == null) return;
                // Values are only taken from a successful reply, so a failed one keeps the earlier
                // limits and switch.
                if (dp.getResult() > 0){
                    lowTemp = dp.getLow_celcius();
                    highTemp = dp.getHigh_celcius();
                    pushOn = dp.getCelcius_push();
                }
            }
        });
    }

    private void initCMDReceiver() {
        //注册广播接收器
        mReceiver = new TemperatureReceiver();
        IntentFilter filter = new IntentFilter("fwatch.ACTION_CMD");
        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(mReceiver, filter);
    }

    private void sendCmd() {

        // The reply comes back as a broadcast whose "cmd" extra equals GET_TEMPERATURE, which is
        // the only value TemperatureReceiver reacts to.
        UserManager.instance().sendCmd(CmdSocketService.GET_TEMPERATURE, mWatchUserId);
        showProgressDialog();
        // onClick already sets this, so either path leaves the activity in the checking state
        // until a result broadcast arrives.
        status = STATUS_CHECKING;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                // Taps while a check is running are ignored until the receiver resets the state.
                if (status == STATUS_IDLE) {
                    status = STATUS_CHECKING;
                    sendCmd();
                    mMessage.setText(R.string.checking_wait);
                    mTips.setVisibility(View.VISIBLE);
                    mStart.setTextColor(getResources().getColor(R.color.whitesmoke4));
                    mStart.setBackgroundResource(R.drawable.shape_6dp_orange);
                }
                break;
            case R.id.btn_icon:
                // Nothing opens when the watch manager has no watch for this id.
                if (WatchManager.instance().getWatch(mWatchUserId) != null) {
                    Intent intent = null;
                    // Watches that support health data get the combined health settings screen,
                    // and other watches get the temperature-only one.
                    if (WatchManager.instance().getWatch(mWatchUserId).isSupportHealth())
                        intent = new Intent(TemperatureActivity.this, HealthSetActivity.class);
                    else
                        intent = new Intent(TemperatureActivity.this, TemperatureSetActivity.class);
                    intent.putExtra("watchUserId", mWatchUserId);
                    // The id goes under both keys because each settings screen may read either
                    // key. Request code 1 is what onActivityResult checks.
                    intent.putExtra("watch_userid", mWatchUserId);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.date:
                showDateDialog();
                break;
            case R.id.ok:
                // Month and day are joined without zero padding, so the third month's seventh day
                // becomes "-3-7", unlike the yyyy-MM-dd form from getTemperatureCurrentTime.
                String date = wheelDatePicker.getCurrentYear() + "-" + wheelDatePicker.getCurrentMonth() + "-" + wheelDatePicker.getCurrentDay();
                initData(date);
                mDate.setText(date);
                hideDateDialog();
                break;
            case R.id.cancel:
                hideDateDialog();
                break;
        }
    }



    
    private void showDateDialog() {
        // A new popup and picker are built on every open, so no earlier selection carries over.
        hideDateDialog();
        initDateDialog();
        if (!dateDialog.isShowing()){
            dateDialog.setAnimationStyle(R.style.dialog_anim2);// 设置View动画
            dateDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
            dateDialog.setFocusable(true);
        }

    }

    private void hideDateDialog() {
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.setFocusable(false);
            dateDialog.dismiss();
        }
    }

    /**
     * The ok and cancel buttons route to this activity's onClick. There, ok reads the current
     * picker, and cancel closes the popup.
     */
    private void initDateDialog() {
        //1、获取view
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_datepicker, null);
        //2、new popupwindow，setcontentView
        dateDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        // Touches outside the popup do not close it, which leaves ok and cancel as the ways out.
        dateDialog.setOutsideTouchable(false);
        dateDialog.setFocusable(true);
        //3、init widget
        wheelDatePicker = (WheelDatePicker) view.findViewById(R.id.wheel_date_picker);//当前年月日
        wheelDatePicker.setVisibleItemCount(5);
        wheelDatePicker.setItemSpace(AbViewUtil.dip2px(this, 20));//设置item项之间的间隔
        wheelDatePicker.setSelectedItemTextColor(getResources().getColor(R.color.textcolor));
        //设置显示年
        wheelDatePicker.setItemAlignYear(2);

        //设置显示天
        wheelDatePicker.setItemAlignDay(2);

        //4、set listener
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

    }

    /**
     * 返回体温获取时间
     */
    public String getTemperatureCurrentTime() {
        // Today's date in the yyyy-MM-dd form that initData sends for the chart request and that
        // the date label shows.
        return TimeUtil.formatDate("yyyy-MM-dd", new Date(System.currentTimeMillis()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_temperature;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending hide of the tips view from running after the
        // activity is gone.
        if (mReceiver != null) unregisterReceiver(mReceiver);
        if (timer != null) timer.cancel();
    }

    /**
     * 指令结果广播接收器，监听体温测量结果
     */
    private class TemperatureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to cmd 0, isBack false and result 1.
            int cmd = intent.getIntExtra("cmd", 0);

            boolean isBack = intent.getBooleanExtra("isBack", false);
            // This local shadows the activity's status field. The field is reset below through
            // TemperatureActivity.this.
            int status = intent.getIntExtra("result", 1);
            // The progress dialog closes on every broadcast with this action, even one for another
            // command.
            hideProgressDialog();

            if (cmd == CmdSocketService.GET_TEMPERATURE) {
                mTips.setVisibility(View.VISIBLE);
                // With isBack set, result 2 counts as success and reloads both the latest value
                // and today's chart. Result 0 shows the offline message, and result 3 shows a
                // failure. Result 4 shows the timeout message whether or not isBack is set.
                if (isBack && status == 2) {
                    showToast(R.string.check_success);
                    initData(null); //刷新最近测试结果数据
                    initData(getTemperatureCurrentTime());//刷新这一天的图表数据
                    mMessage.setText(R.string.check_success);

                } else if (isBack && status == 0) {
                    showToast(R.string.watch_outline);
                    mMessage.setText(R.string.check_fail_tip);
                } else if (isBack && status == 3) {
                    showToast(R.string.check_fail);
                    mMessage.setText(R.string.check_fail_tip);
                } else if (status == 4) {
                    showToast(R.string.check_fail);
                    mMessage.setText(R.string.check_out_time);
                }
                // One timer is reused across results. Each result hides the tips view 2000 ms
                // later.
                if (timer == null) {
                    timer = new RxTimer();
                }
                timer.timer(2000, new RxTimer.RxAction() {
                    @Override
                    public void action(long number) {
                        mTips.setVisibility(View.GONE);
                    }
                });

                // Whatever the outcome, even the default result 1 that matches no branch, the
                // button is reset so another check can be started.
                TemperatureActivity.this.status = STATUS_IDLE;
                mStart.setText(R.string.start_check);
                mStart.setTextColor(getResources().getColor(R.color.white));
                mStart.setBackgroundResource(R.drawable.shape_6dp_orange);

            }
        }
    }

    public void initSimpleDialog(int high,float temp) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_temperature_warn, null);
        // The popup is modal and full screen, like the date popup. Its only close path is the ok
        // button below.
        dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        dialog.setOutsideTouchable(false);
        dialog.setFocusable(true);
        //3、init widget
        TextView title = view.findViewById(R.id.tv_title);
        TextView main = view.findViewById(R.id.tv_main);
        // Flag 0 means low and flag 1 means high. Any other value leaves the texts the layout
        // already has.
        if (high == 0) {
            title.setText(R.string.temperature_low_warn2);
            // The format receives the measured value first and the configured limit second.
            main.setText(getResources().getString(R.string.temperature_low_warn3, temp, lowTemp));
        } else if (high == 1) {
            title.setText(R.string.temperature_high_warn2);
            main.setText(getResources().getString(R.string.temperature_high_warn3, temp, highTemp));
        }
        //4、set listener
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( dialog != null && dialog.isShowing()){
                    hideSimpleDialog();
                }
            }
        });
    }

    /**
     * 展示对话框
     */
    public void showSimpleDialog(int high,float temp) {
        // A finishing activity no longer gets new popups, and any exception while showing one is
        // swallowed.
        if (isFinishing()) {
            return;
        }
        try {
            // Any earlier warning is dismissed first, because the field is overwritten with the
            // new popup.
            hideSimpleDialog();
            initSimpleDialog(high,temp);
            if (!dialog.isShowing()){
                dialog.setAnimationStyle(R.style.dialog_anim);// 设置View动画
                dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
                dialog.setFocusable(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 隐藏对话框
     */
    @Override
    public void hideSimpleDialog() {
        if (dialog != null) {
            dialog.setFocusable(false);
            dialog.dismiss();
        }
    }

    /**
     * 初始化温度变化图表
     */
    private void initTempChart() {
        // Only the left axis shows temperatures. The x axis at the bottom carries hour-of-day
        // values.
        mLineChart1.getAxisRight().setEnabled(false); //不显示右侧轴
        mLineChart1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        //描述
        Description description = new Description();
        description.setText(getResources().getString(R.string.time_unit));
        mLineChart1.setDescription(description);
        //删除标签名称
        Legend legend = mLineChart1.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        //设置时间格式
        mLineChart1.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // x values are fractional hours, so labels go through getTimeValue to read as
                // hour:minute.
                return getTimeValue(value);
            }
        });
        //设置markerview
        LineChartMarkerView mv = new LineChartMarkerView(this);
        mv.setChartView(mLineChart1);
        mLineChart1.setMarker(mv);
        // This label shows the selected point's time. It floats above the chart and is hidden
        // again when the selection clears.
        final TextView xvalue = findViewById(R.id.x_value);
        mLineChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xvalue.setVisibility(View.VISIBLE);
                xvalue.setText(getTimeValue(e.getX()));
                ((RelativeLayout.LayoutParams) xvalue.getLayoutParams()).leftMargin = (int) h.getXPx() - xvalue.getWidth() / 2;
            }

            @Override
            public void onNothingSelected() {
                xvalue.setVisibility(View.GONE);
            }
        });
    }

    private String getTimeValue(float value){
        // This reverses the x mapping. 14.75 gives hour 14 and minute 45. The value is rounded to
        // the nearest whole minute, so float error cannot drop a minute.
        int total = Math.round(value * 60);
        int hour = total / 60;
        int minute = total % 60;
        if (minute < 10) return hour + ":0" + minute;
        else return hour + ":" + minute;
    }

    /**
     * 展示温度变换情况
     */
    private void showTempChart(ArrayList<GetHealthDataRsp.CelciusInfo> celciusInfos ) {
        List<Entry> entries = new ArrayList<>();
        List<Entry> lowEntries = new ArrayList<>();
        List<Entry> highEntries = new ArrayList<>();
        for (int i = 0; i < celciusInfos.size(); i++) {
            // turn your data into Entry objects
            GetHealthDataRsp.CelciusInfo celciusInfo = celciusInfos.get(i);
            long time = celciusInfo.getCelcius_time();
            // celcius_time is in seconds. Because time is a long, multiplying by 1000 to get
            // milliseconds cannot overflow.
            Date date = new Date(time * 1000);
            // The point's time becomes fractional hours in the device's time zone and drops
            // seconds, so 14:45 gives 14.75, which getTimeValue turns back into "14:45".
            float xValue = (float) date.getHours() + (float) date.getMinutes() / 60;
            entries.add(new Entry(xValue, celciusInfo.getCelcius()));
            lowEntries.add(new Entry(xValue, 0));
            highEntries.add(new Entry(xValue, 0));

        }

        LineDataSet dataSet = new LineDataSet(entries,  getResources().getString(R.string.time_unit)); // add entries to dataset
        // The measured readings are drawn as a smooth horizontal Bezier curve without value labels
        // on the points.
        dataSet.setColor(Color.parseColor("#FFF43333"));
        dataSet.setCircleColor(Color.parseColor("#FFF43333"));
        dataSet.setLineWidth(2f);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawValues(false);
        LineDataSet lowSet = new LineDataSet(lowEntries, "");
        lowSet.setColor(Color.parseColor("#74D3FF"));
        lowSet.setDrawCircles(false);
        lowSet.setDrawValues(false);
        lowSet.setLineWidth(1f);

        LineDataSet highSet = new LineDataSet(highEntries, "");
        highSet.setColor(Color.parseColor("#FF6060"));
        highSet.setDrawCircles(false);
        highSet.setDrawValues(false);
        highSet.setLineWidth(1f);

        LineData lineData = new LineData(dataSet);
        // setData replaces whatever the chart held before, and invalidate redraws it. This is why
        // an empty list clears an older day's curve.
        mLineChart1.setData(lineData);
        mLineChart1.invalidate();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 from request 1 is applied. Each extra defaults to the current
        // value, so a missing one leaves that setting unchanged.
        if (resultCode == 1 && requestCode == 1){
            lowTemp = data.getFloatExtra("low",lowTemp);
            highTemp = data.getFloatExtra("high",highTemp);
            pushOn = data.getIntExtra("onoff",pushOn);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
