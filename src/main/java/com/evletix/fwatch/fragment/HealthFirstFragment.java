/*
 * Shows one watch wearer's latest health readings (temperature, heart rate, blood pressure, blood
 * oxygen), draws that day's trends as line charts, and lets the user start a remote measurement.
 * onCreateView resolves the watch user id from the hosting activity, builds the views, then calls
 * initData twice: once with null for the latest summary and once with today's date for the chart
 * lists. Swipe refresh and a successful check repeat that same pair. Pressing start sends a
 * command and arms a 60-second timeout; both TemperatureReceiver and the timeout finish in
 * endCheck, which puts status back to idle. initCap must run before the chart setup methods,
 * because they read the capability flags it sets.
 */
package com.evletix.fwatch.fragment;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.bumptech.glide.Glide;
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
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.AgreemengActivity;
import com.evletix.fwatch.activity.HealthActivity;
import com.evletix.fwatch.activity.HeartRateActivity2;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.GetHealthDataRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HealthProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.alnorix.base.util.UrlUtils;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.HealthItemView;
import com.evletix.fwatch.view.LineChartMarkerView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthFirstFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    /**
     * mLastTime and mLastTime2 receive the same text in initData; mLastTime2 is only made visible
     * by initCap when the temperature section is hidden.
     */
    private TextView mLastTime, mStart, mDate, mMessage,mLastTime2;
    private TextView mTvTemp,mHeartTitle,mPressureTitle,mHeartSuggest;
    /**
     * Value widgets whose colors come from the server color strings through setTextColor2 when a
     * reading exists.
     */
    private HealthItemView mTvRate, mTvRateMin, mTvRateMax, mTvPressureHigh, mTvPressureLow, mTvO2;
    private TextView mStatusView;
    private LineChart mLineChart1, mLineChart2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RadioGroup mRadioGroup;

    /**
     * Heart list from the last dated request, kept so that switching the radio tab can redraw the
     * trend chart without another request.
     */
    private ArrayList<GetHealthDataRsp.HeartInfo> mHeartList = new ArrayList<>();

    private TemperatureReceiver mReceiver;
    static final int STATUS_IDLE = 0;
    static final int STATUS_CHECKING = 1;
    /**
     * Guards the start button: set to STATUS_CHECKING when a check starts and reset to STATUS_IDLE
     * by endCheck.
     */
    private int status = STATUS_IDLE;
    /**
     * Read from the hosting activity in onCreateView; it stays 0 if the host is neither of the two
     * expected activity types.
     */
    private int mWatchUserid;

    /**
     * Comes from the "support_temp" argument, default true, and is combined with the watch
     * capability bit to decide whether temperature is shown.
     */
    private boolean mSupportTemp = true;
    private boolean isTempSupport;//是否支持体温测量
    private boolean isBloodSupport;//是否支持血压测量

    /**
     * Created lazily in endCheck to hide the status message two seconds later; mOutTimer holds the
     * 60-second check timeout.
     */
    private RxTimer timer;
    private RxTimer mOutTimer = new RxTimer();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        mView = inflater.inflate(R.layout.fragment_health_first, null);
        // The user id must be known before initView, because initView and initCap look up the
        // watch by this id.
        if (getActivity() instanceof HealthActivity) {
            mWatchUserid = ((HealthActivity) getActivity()).mWatchUserid;
        } else if (getActivity() instanceof HeartRateActivity2) {
            mWatchUserid = ((HeartRateActivity2) getActivity()).mWatchUserid;
        }

        // Without arguments mSupportTemp keeps its default of true.
        if (getArguments() != null) {
            mSupportTemp = getArguments().getBoolean("support_temp", true);
        }

        // The order matters: the views must exist before the async callbacks of initData write
        // into them. The null request fills the summary fields, and the dated request fills the
        // charts and the date label.
        initView();
        initData(null);
        // The receiver is registered on the activity so check results arrive while the fragment is
        // alive; onDestroy unregisters it.
        initCMDReceiver();
        initData(getTemperatureCurrentTime());
        return mView;
    }

    private void initView() {
        mLastTime = mView.findViewById(R.id.time);
        mLastTime2 = mView.findViewById(R.id.time2);
        mTvTemp = mView.findViewById(R.id.temp);

        mTvRate = mView.findViewById(R.id.bpm);
        mTvRateMin = mView.findViewById(R.id.min);
        mTvRateMax = mView.findViewById(R.id.max);
        mTvPressureHigh = mView.findViewById(R.id.high);
        mTvPressureLow = mView.findViewById(R.id.low);

        mTvO2 = mView.findViewById(R.id.HbO2);

        mStart = mView.findViewById(R.id.start);
        mDate = mView.findViewById(R.id.date);
        mLineChart1 = mView.findViewById(R.id.temp_chart);
        mLineChart2 = mView.findViewById(R.id.blood_chart);
        mRadioGroup = mView.findViewById(R.id.radio_group);
        mMessage = mView.findViewById(R.id.message);
        swipeRefreshLayout = mView.findViewById(R.id.refresh);
        mHeartTitle = mView.findViewById(R.id.heart_title);
        mPressureTitle = mView.findViewById(R.id.pressure_title);
        mHeartSuggest = mView.findViewById(R.id.heart_suggest);
        mStart.setOnClickListener(this);

        // The label starts at today's date in "yyyy-MM-dd"; it changes when a dated request
        // succeeds or the picker confirms a date.
        mDate.setText(getTemperatureCurrentTime());
        mDate.setOnClickListener(this);

        mStatusView = mView.findViewById(R.id.status);

        mView.findViewById(R.id.explain).setOnClickListener(this);
        mView.findViewById(R.id.explain2).setOnClickListener(this);
        mView.findViewById(R.id.explain3).setOnClickListener(this);

        // The head image and name come from the cached watch info; Glide shows default_watch_head
        // while loading and if the load fails.
        WatchInfoRsp work = WatchManager.instance().getWatch(mWatchUserid);
        ImageView head = mView.findViewById(R.id.head);
        TextView name = mView.findViewById(R.id.name);
        Glide.with(this)
                .load(work.getHeadUrl())
                .placeholder(R.drawable.default_watch_head)
                .error(R.drawable.default_watch_head)
                .into(head);
        name.setText(work.getShowName());

        // initCap sets isTempSupport and isBloodSupport, which initTempChart and initBloodChart
        // check for their early return, so it has to run first.
        initCap();

        initTempChart();
        initBloodChart();

        // radio1 is checked before the listener is attached, so this first selection does not
        // trigger a redraw with the still-empty heart list.
        mRadioGroup.check(R.id.radio1);
        // Changes the chart title for the chosen series and shows the second legend entry only for
        // the pressure tab, which draws two lines. It then redraws from the cached mHeartList.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TextView heart_type = mView.findViewById(R.id.heart_type);
                TextView heart_type2 = mView.findViewById(R.id.heart_type2);
                View point2 = mView.findViewById(R.id.heart_type2_point);
                if (checkedId == R.id.radio1) {
                    heart_type.setText(R.string.heart_rate_trend);
                    heart_type2.setVisibility(View.GONE);
                    point2.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio2) {
                    heart_type.setText(R.string.heart_low);
                    heart_type2.setVisibility(View.VISIBLE);
                    point2.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.radio3) {
                    heart_type.setText(R.string.heart_oxygen_trend);
                    heart_type2.setVisibility(View.GONE);
                    point2.setVisibility(View.GONE);
                }
                showBloodChart(mHeartList,checkedId);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.titlebg);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Issues both requests again, summary first and then today's charts; the spinner
                // is stopped at once rather than after the responses arrive.
                initData(null);
                initData(getTemperatureCurrentTime());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * A null date asks for the latest summary and fills the value widgets, status text and
     * last-time labels. A non-null date fills the date label and both charts for that day. Fields
     * shared by both paths (temperature, heart, pressure, oxygen) are written whenever the
     * response carries a value. The "no check" placeholder is written only for the null request,
     * so a dated reply never overwrites the summary with blanks.
     */
    private void initData(final String date) {
        HealthProxy.getTemperatureParam(mWatchUserid, date, new BaseCallBack<GetHealthDataRsp>(GetHealthDataRsp.class) {
            @Override
            public void onSuccess(Response<GetHealthDataRsp> response) {
                // The response can arrive after the fragment is detached; getResources and the
                // views would then be unusable, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                GetHealthDataRsp rsp = response.body();
                // A result above zero counts as success; otherwise the server message is toasted
                // if present, or a generic failure text.
                if (rsp != null && rsp.getResult() > 0) {
                    if(!ZmStringUtil.isEmpty(rsp.getCelcius())) {
                        String celcius_color = rsp.getCelcius_color();
                        // Color strings arrive as "0x" followed by eight hex digits in AARRGGBB
                        // order; the prefix is stripped before fromStrToARGB parses them.
                        mTvTemp.setTextColor(fromStrToARGB(celcius_color.replace("0x","")));
                        mTvTemp.setText(rsp.getCelcius());
                    } else {
                        if(date == null) {
                            mTvTemp.setText(getResources().getString(R.string.health_no_check));
                            mTvTemp.setTextColor(getResources().getColor(R.color.text_blue));
                        }
                    }

                    if(rsp.getHeart_rate() > 0) {
                        // heart_color has the form "0xAARRGGBB|level". The first part colors the
                        // values and the title, and the level after the bar picks the title and
                        // advice text.
                        String[] heartColor = rsp.getHeart_color().split("\\|");
                        int color = fromStrToARGB(heartColor[0].replace("0x", ""));
                        mTvRate.setTextColor2(color);
                        mTvRate.setText(""+rsp.getHeart_rate());
                        mTvRateMin.setText(rsp.getMin_heart()+"");
                        mTvRateMax.setText(rsp.getMax_heart()+"");
                        mTvRateMin.setTextColor2(color);
                        mTvRateMax.setTextColor2(color);
                        mHeartTitle.setTextColor(color);
                        // Levels "1" to "4" map to indexes 0 to 3; any other level leaves -1, and
                        // then the title and advice keep their previous text.
                        int level = -1;
                        switch (heartColor[1]) {
                            case "1":
                                level = 0;
                                break;
                            case "2":
                                level = 1;
                                break;
                            case "3":
                                level = 2;
                                break;
                            case "4":
                                level = 3;
                                break;
                        }
                        switch (level) {
                            case 0:
                                mHeartTitle.setText(R.string.heart_title1);
                                mHeartSuggest.setText(R.string.heart_suggest1);
                                break;
                            case 1:
                                mHeartTitle.setText(R.string.heart_title2);
                                mHeartSuggest.setText(R.string.heart_suggest2);
                                break;
                            case 2:
                                mHeartTitle.setText(R.string.heart_title3);
                                mHeartSuggest.setText(R.string.heart_suggest3);
                                break;
                            case 3:
                                mHeartTitle.setText(R.string.heart_title4);
                                mHeartSuggest.setText(R.string.heart_suggest4);
                                break;
                        }
                    }else {
                        if(date == null) {
                            mTvRate.setText(getResources().getString(R.string.health_no_check));
                            mTvRateMin.setText(getResources().getString(R.string.health_no_check));
                            mTvRateMax.setText(getResources().getString(R.string.health_no_check));
                            mTvRate.setTextColor(R.color.text_blue);
                            mTvRateMin.setTextColor(R.color.text_blue);
                            mTvRateMax.setTextColor(R.color.text_blue);
                        }
                    }

                    // Both pressures must be positive for the pair to be shown; if either is
                    // missing, the placeholder path is taken.
                    if(rsp.getLow_pressure() > 0 && rsp.getHigh_pressure() > 0) {
                        String[] high_color = rsp.getHigh_color().split("\\|");
                        String[] low_color = rsp.getLow_color().split("\\|");
                        mTvPressureHigh.setTextColor2(fromStrToARGB(high_color[0].replace("0x","")));
                        mTvPressureHigh.setText(rsp.getHigh_pressure()+"");
                        mTvPressureLow.setTextColor2(fromStrToARGB(low_color[0].replace("0x","")));
                        mTvPressureLow.setText(rsp.getLow_pressure()+"");

                        // The level is the number after the bar in each color string, or 0 when
                        // there is no bar.
                        int high = high_color.length > 1 ? Integer.parseInt(high_color[1]) : 0;
                        int low =  low_color.length > 1 ? Integer.parseInt(low_color[1]) : 0;
                        int level;
                        String color = low_color[0];

                        // Picks the more extreme level. If both are non-negative, the larger wins
                        // (high 1, low 2 gives 2). If both are non-positive, the smaller wins
                        // (high -1, low 0 gives -1). With mixed signs the high level wins (high 1,
                        // low -1 gives 1).
                        if(high >= 0 && low >= 0) {
                            level = Math.max(high,low);
                        }else if(high <= 0 && low <= 0) {
                            level = Math.min(high,low);
                        }else {
                            level = high;
                        }

                        // The title color comes from the high reading whenever the chosen level
                        // equals it, ties included; otherwise the low color is used. For example,
                        // high 0 and low 2 gives level 2 with the low color.
                        if(level == high) {
                            color = high_color[0];
                        }

                        // Levels -1 through 3 map to the five pressure titles; any other level
                        // leaves the title unchanged.
                        switch (level) {
                            case -1:
                                mPressureTitle.setText(R.string.pressure_title1);
                                mPressureTitle.setTextColor(fromStrToARGB(color.replace("0x","")));
                                break;
                            case 0:
                                mPressureTitle.setText(R.string.pressure_title2);
                                mPressureTitle.setTextColor(fromStrToARGB(color.replace("0x","")));
                                break;
                            case 1:
                                mPressureTitle.setText(R.string.pressure_title3);
                                mPressureTitle.setTextColor(fromStrToARGB(color.replace("0x","")));
                                break;
                            case 2:
                                mPressureTitle.setText(R.string.pressure_title4);
                                mPressureTitle.setTextColor(fromStrToARGB(color.replace("0x","")));
                                break;
                            case 3:
                                mPressureTitle.setText(R.string.pressure_title5);
                                mPressureTitle.setTextColor(fromStrToARGB(color.replace("0x","")));
                                break;
                        }
                    } else {
                        if(date == null) {
                            mTvPressureHigh.setText(getResources().getString(R.string.health_no_check));
                            mTvPressureHigh.setTextColor(R.color.text_blue);
                            mTvPressureLow.setText(getResources().getString(R.string.health_no_check));
                            mTvPressureLow.setTextColor(R.color.text_blue);
                        }
                    }

                    if(rsp.getBlood_oxygen() > 0) {
                        String blood_color = rsp.getBlood_color();
                        // Blood oxygen has a single color with no level part, so the whole string
                        // is the color.
                        mTvO2.setTextColor2(fromStrToARGB(blood_color.replace("0x","")));
                        mTvO2.setText(rsp.getBlood_oxygen()+"%");
                    } else {
                        if(date == null) {
                            mTvO2.setText(getResources().getString(R.string.health_no_check));
                            mTvO2.setTextColor(R.color.text_blue);
                        }
                    }

                    // Status text and last-measurement time belong only to the latest summary, not
                    // to a chosen day.
                    if (date == null) {
                        //测量时间判断
                        if (!ZmStringUtil.isEmpty(rsp.getHealth_desc())) {
                            mStatusView.setVisibility(View.VISIBLE);
                            // health_desc is "text" or "text|0xAARRGGBB"; the color is applied
                            // only when there are exactly two parts.
                            String[] contents = rsp.getHealth_desc().split("\\|");
                            mStatusView.setText(contents[0]);
                            if(contents.length == 2) {
                                mStatusView.setTextColor(fromStrToARGB(contents[1].replace("0x","")));
                            }
                        } else {
                            mStatusView.setVisibility(View.GONE);
                        }

                        // No time is shown when neither temperature nor heart rate exists.
                        // health_time is in seconds and is multiplied by 1000 for TimeUtil.
                        if(rsp.getCelcius() == null && rsp.getHeart_rate() == 0) {
                            mLastTime.setText(R.string.health_no_time);
                            mLastTime2.setText(R.string.health_no_time);
                        } else if (rsp.getHealth_time() > 0) {
                            mLastTime.setText(getResources().getString(R.string.health_time, TimeUtil.getMessageTime(rsp.getHealth_time() * 1000)));
                            mLastTime2.setText(getResources().getString(R.string.health_time, TimeUtil.getMessageTime(rsp.getHealth_time() * 1000)));
                        } else {
                            mLastTime.setText(R.string.health_no_time);
                            mLastTime2.setText(R.string.health_no_time);
                        }
                    }

                    // For a dated reply, each chart is redrawn even when its list is empty, so the
                    // previous day's points are cleared.
                    if(date != null) {
                        if(mDate != null) {
                            mDate.setText(date);
                        }
                        if (rsp.getCelcius_list() != null && rsp.getCelcius_list().size() > 0) {
                            showTempChart(rsp.getCelcius_list());
                        } else {
                            showTempChart(new ArrayList<GetHealthDataRsp.CelciusInfo>());
                        }

                        if(rsp.getHeart_list() != null && rsp.getHeart_list().size() > 0) {
                            // The list is cached so the radio listener can redraw the other series
                            // of the same day.
                            mHeartList = rsp.getHeart_list();
                            showBloodChart(rsp.getHeart_list(), mRadioGroup.getCheckedRadioButtonId());
                        } else {
                            mHeartList = new ArrayList<>();
                            showBloodChart(mHeartList, mRadioGroup.getCheckedRadioButtonId());
                        }
                    }
                } else {
                    if (rsp != null && !ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                        showToast(rsp.getErrMsg());
                    } else {
                        showToast(R.string.get_data_fail);
                    }
                }
            }
        });
    }

    private void initCap() {
        // Reads the capability bits from the cached watch info: bit 0x80000 sets isBloodSupport
        // and bit 0x1000000 sets isTempSupport.
        int cap = WatchManager.instance().getWatch(mWatchUserid).getNew_capability();
        isBloodSupport = ((cap & 0x80000) == 0x80000);
        isTempSupport = ((cap & 0x1000000) == 0x1000000);

        // Temperature is hidden when the watch lacks the bit or the arguments turned it off;
        // mLastTime2 then replaces the time label that was inside the hidden section.
        if (!isTempSupport || !mSupportTemp) {
            mView.findViewById(R.id.ll_chart1).setVisibility(View.GONE);
            mView.findViewById(R.id.temperature_view).setVisibility(View.GONE);
            mLastTime2.setVisibility(View.VISIBLE);
        }

        if (!isBloodSupport) {
            mView.findViewById(R.id.ll_chart2).setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when temperature is hidden, leaving the chart unconfigured; its container is
     * already GONE from initCap.
     */
    private void initTempChart() {
        if (!isTempSupport || !mSupportTemp) {
            return;
        }

        mLineChart1.getAxisRight().setEnabled(false);//右侧Y轴不显示
        mLineChart1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        Description description = new Description();
        description.setText(getResources().getString(R.string.time_unit));
        mLineChart1.setDescription(description);
        Legend legend = mLineChart1.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        // X values are fractional hours of the day, as built in showTempChart, so the axis labels
        // are rendered through getTimeValue.
        mLineChart1.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return getTimeValue(value);
            }

        });

        LineChartMarkerView markerView = new LineChartMarkerView(getActivity());
        markerView.setChartView(mLineChart1);
        mLineChart1.setMarker(markerView);

        // On selection, a floating label shows the point's time and is centered on the highlight's
        // pixel X by adjusting its left margin; it is hidden again when nothing is selected.
        final TextView xvalue = mView.findViewById(R.id.x_value);
        mLineChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xvalue.setVisibility(View.VISIBLE);
                xvalue.setText(getTimeValue(e.getX()));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) xvalue.getLayoutParams();
                lp.leftMargin = (int) h.getXPx() - xvalue.getWidth()/2;
            }

            @Override
            public void onNothingSelected() {
                xvalue.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Converts fractional hours from the chart X axis to "H:MM". The hour is not padded. For
     * example, 9.25 gives "9:15" and 8.0 gives "8:00". The value is rounded to the nearest whole
     * minute.
     */
    private String getTimeValue(float f) {
        // Rounding to whole minutes carries into the hour, e.g. 9.999 gives 599.94 minutes,
        // rounded to 600, which prints "10:00".
        int total = Math.round(f * 60);
        int hour = total / 60;
        int min = total % 60;
        // Minutes below ten get a leading zero so 8.1 (6 minutes) prints "8:06" rather than "8:6".
        if (min < 10) {
            return hour + ":" + "0" + min;
        } else {
            return hour + ":" + min;
        }
    }

    /**
     * Same setup as the temperature chart, applied to the heart, pressure and oxygen chart; it is
     * skipped when blood support is missing.
     */
    private void initBloodChart() {
        if (!isBloodSupport) {
            return;
        }

        mLineChart2.getAxisRight().setEnabled(false);//右侧Y轴不显示
        mLineChart2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        Description description = new Description();
        // This description is a fixed literal, while the temperature chart takes its text from a
        // string resource.
        description.setText("时间：时");
        mLineChart2.setDescription(description);
        Legend legend = mLineChart2.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        mLineChart2.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return getTimeValue(value);
            }

        });

        LineChartMarkerView markerView = new LineChartMarkerView(getActivity());
        markerView.setChartView(mLineChart2);
        mLineChart2.setMarker(markerView);

        final TextView xvalue = mView.findViewById(R.id.x_value2);
        mLineChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xvalue.setVisibility(View.VISIBLE);
                xvalue.setText(getTimeValue(e.getX()));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) xvalue.getLayoutParams();
                lp.leftMargin = (int) h.getXPx() - xvalue.getWidth()/2;
            }

            @Override
            public void onNothingSelected() {
                xvalue.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each reading becomes one point whose X is the local hour of its timestamp plus minutes/60,
     * e.g. 14:30 gives 14.5, and whose Y is the temperature.
     */
    private void showTempChart(ArrayList<GetHealthDataRsp.CelciusInfo> items) {
        List<Entry> values = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        List<Entry> values3 = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GetHealthDataRsp.CelciusInfo item = items.get(i);
            long mLong = item.getCelcius_time();
            // Timestamps are Unix seconds, so they are scaled to milliseconds; getHours and
            // getMinutes use the device time zone.
            Date mDate = new Date(mLong * 1000);
            int hour = mDate.getHours();
            int min = mDate.getMinutes();
            // Seconds are dropped, so readings within the same minute share one X value.
            float time = hour + (float) min/60;
            Entry temp = new Entry(time, item.getCelcius());
            values.add(temp);
            Entry temp2 = new Entry(time, 0);
            values2.add(temp2);
            Entry temp3 = new Entry(time, 0);
            values3.add(temp3);
        }
        LineDataSet dataSet = new LineDataSet(values, getResources().getString(R.string.time_unit));
        dataSet.setColor(Color.parseColor("#FFF43333"));
        dataSet.setCircleColor(Color.parseColor("#FFF43333"));
        dataSet.setLineWidth(2f);//线宽
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//数据以贝塞尔曲线的形式呈现（折线的圆滑度）
        dataSet.setDrawValues(false);//不在点上描述数值

        LineDataSet dataSet2 = new LineDataSet(values2, "");//参考值1
        dataSet2.setColor(Color.parseColor("#74D3FF"));//蓝色线
        dataSet2.setDrawCircles(false);//不设置空心圆点
        dataSet2.setDrawValues(false);
        dataSet2.setLineWidth(1f);

        LineDataSet dataSet3 = new LineDataSet(values3, "");//参考值2
        dataSet3.setColor(Color.parseColor("#FF6060"));
        dataSet3.setDrawCircles(false);//不设置空心圆点
        dataSet3.setDrawValues(false);
        dataSet3.setLineWidth(1f);

        // Only the temperature series is handed to the chart, then invalidate forces a redraw with
        // the new data.
        LineData lineData = new LineData(dataSet);
        mLineChart1.setData(lineData);
        mLineChart1.invalidate();
    }

    /**
     * checkedId picks the series. radio1 plots heart rate, radio2 plots high pressure in values
     * and low pressure in values2, and radio3 plots blood oxygen. An unknown id leaves values
     * empty and draws an empty chart. X is built as in showTempChart.
     */
    private void showBloodChart(ArrayList<GetHealthDataRsp.HeartInfo> items,int checkedId) {
        List<Entry> values = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();
        ArrayList<Entry> values4 = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GetHealthDataRsp.HeartInfo item = items.get(i);
            long mLong = item.getHealth_time();
            Date mDate = new Date(mLong * 1000);
            int hour = mDate.getHours();
            int min = mDate.getMinutes();
            float time = hour + (float) min/60;
            if(checkedId == R.id.radio1) {
                values.add(new Entry(time, (float) item.getHeart_rate()));
            }else if(checkedId == R.id.radio2) {
                values.add(new Entry(time, (float) item.getHigh_pressure()));
                values2.add(new Entry(time, (float) item.getLow_pressure()));
            }else if(checkedId == R.id.radio3) {
                values.add(new Entry(time, (float) item.getBlood_oxygen()));
            }
        }
        LineDataSet dataSet = new LineDataSet(values, getResources().getString(R.string.time_unit));
        dataSet.setColor(Color.parseColor("#FFF43333"));
        dataSet.setCircleColor(Color.parseColor("#FFF43333"));
        // On the pressure tab the high line turns orange, and the low line below keeps the red
        // used by the other tabs.
        if(checkedId == R.id.radio2) {
            dataSet.setColor(Color.parseColor("#FFFF8C46"));
            dataSet.setCircleColor(Color.parseColor("#FFFF8C46"));

        }
        dataSet.setLineWidth(2f);//线宽
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//数据以贝塞尔曲线的形式呈现（折线的圆滑度）
        dataSet.setDrawValues(false);//不在点上描述数值
        LineDataSet dataSet1 = null;
        // The second series exists only on the pressure tab; for the other tabs dataSet1 stays
        // null and is not added.
        if(checkedId == R.id.radio2) {
            dataSet1 = new LineDataSet(values2, getResources().getString(R.string.time_unit));
            dataSet1.setColor(Color.parseColor("#FFF43333"));
            dataSet1.setCircleColor(Color.parseColor("#FFF43333"));
            dataSet1.setLineWidth(2f);//线宽
            dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//数据以贝塞尔曲线的形式呈现（折线的圆滑度）
            dataSet1.setDrawValues(false);//不在点上描述数值
        }

        LineDataSet dataSet2 = new LineDataSet(values3, "");//参考值1
        dataSet2.setColor(Color.parseColor("#74D3FF"));//蓝色线
        dataSet2.setDrawCircles(false);//不设置空心圆点
        dataSet2.setDrawValues(false);

        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet2.setLineWidth(2f);

        LineDataSet dataSet3 = new LineDataSet(values4, "");//参考值2
        dataSet3.setColor(Color.parseColor("#FF6060"));
        dataSet3.setDrawCircles(false);//不设置空心圆点
        dataSet3.setDrawValues(false);
        dataSet3.setLineWidth(1f);


        // The pressure tab draws two lines; every other id, unknown ones included, draws only the
        // main series.
        LineData lineData;
        if(checkedId == R.id.radio1) {
            lineData = new LineData(dataSet);
        }else if(checkedId == R.id.radio2) {
            lineData = new LineData(dataSet,dataSet1);
        }else {
            lineData = new LineData(dataSet);
        }

        mLineChart2.setData(lineData);
        mLineChart2.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only an idle state starts a check, so taps during a running check do nothing.
            case R.id.start:
                if (status == STATUS_IDLE) {
                    // Any earlier timeout is cancelled first, so only one 60-second timeout is
                    // pending. When it fires, endCheck(4) reports a timeout.
                    mOutTimer.cancel();
                    mOutTimer.timer(60000, new RxTimer.RxAction() {
                        @Override
                        public void action(long number) {
                            endCheck(4);
                        }
                    });
                    // status is set before the command goes out; sendCmd sets it again.
                    status = STATUS_CHECKING;
                    sendCmd();
                    mMessage.setText(R.string.checking_wait);
                    mMessage.setVisibility(View.VISIBLE);
                    mStart.setTextColor(getResources().getColor(R.color.whitesmoke4));
                    mStart.setBackgroundResource(R.drawable.shape_8dp_blue_pressed);
                    mStart.setText(R.string.checking);
                }
                break;
            case R.id.date:
                showDateDialog();
                break;
            case R.id.ok:
                // Year, month and day from the picker are joined with dashes and no zero padding,
                // unlike the "yyyy-MM-dd" form from getTemperatureCurrentTime.
                String date = wheelDatePicker.getCurrentYear() + "-" + wheelDatePicker.getCurrentMonth() + "-" + wheelDatePicker.getCurrentDay();
                // Only the dated request is made, so only the charts and date label change; the
                // label is set at once and again when the reply succeeds.
                initData(date);
                mDate.setText(date);
                hideDateDialog();
                break;
            case R.id.cancel:
                hideDateDialog();
                break;
            // Each explain button opens AgreemengActivity with a page URL resolved through
            // UrlUtils.withServerHost and a matching title.
            case R.id.explain:{
                Intent intent = new Intent(getActivity(), AgreemengActivity.class);
                intent.putExtra("url", UrlUtils.withServerHost("http://health.example:9022/artdir/celcius.html"));
                intent.putExtra("title", getResources().getString(R.string.data_info));
                startActivity(intent);
            }
                break;
            case R.id.explain2: {
                Intent intent = new Intent(getActivity(), AgreemengActivity.class);
                intent.putExtra("url", UrlUtils.withServerHost("http://health.example:9022/artdir/heart.html"));
                intent.putExtra("title", getResources().getString(R.string.heart_explain));
                startActivity(intent);
            }
            break;
            case R.id.explain3: {
                Intent intent = new Intent(getActivity(), AgreemengActivity.class);
                intent.putExtra("url", UrlUtils.withServerHost("http://health.example:9022/artdir/blood.html"));
                intent.putExtra("title", getResources().getString(R.string.pressure_explain));
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Set by initDateDialog and null until the first picker opens; the ok branch of onClick reads
     * the picker, so it depends on that dialog having been built.
     */
    WheelDatePicker wheelDatePicker;
    PopupWindow dateDialog;

    /**
     * A new PopupWindow is built on each call after any old one is dismissed, so the picker starts
     * fresh. A newly built window is not showing, so the check passes and it is shown centered
     * over the decor view.
     */
    private void showDateDialog() {
        hideDateDialog();
        initDateDialog();
        if (!dateDialog.isShowing()) {
            dateDialog.setAnimationStyle(R.style.dialog_anim2);
            dateDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            dateDialog.setFocusable(true);
        }
    }

    /**
     * Safe to call when no dialog was ever built: a null dateDialog is skipped.
     */
    private void hideDateDialog() {
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.setFocusable(false);
            dateDialog.dismiss();
        }
    }

    private void initDateDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_datepicker, null);
        // -1 for both sizes is MATCH_PARENT, so the popup covers the window; the last argument
        // makes it focusable.
        dateDialog = new PopupWindow(v, -1, -1, true);
        dateDialog.setOutsideTouchable(false);
        dateDialog.setFocusable(true);

        wheelDatePicker = v.findViewById(R.id.wheel_date_picker);
        wheelDatePicker.setVisibleItemCount(5);
        wheelDatePicker.setItemSpace(AbViewUtil.dip2px(getActivity(), 20));
        wheelDatePicker.setSelectedItemTextColor(getResources().getColor(R.color.textcolor));
        wheelDatePicker.setItemAlignYear(2);
        wheelDatePicker.setItemAlignDay(2);

        // The ok and cancel buttons route to this fragment's onClick, which reads wheelDatePicker
        // for the chosen date.
        v.findViewById(R.id.ok).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Today's date in "yyyy-MM-dd", used as the default chart day and the initial date label.
     */
    public String getTemperatureCurrentTime() {
        String s = TimeUtil.formatDate("yyyy-MM-dd", new Date(System.currentTimeMillis()));
        return s;
    }

    private void initCMDReceiver() {
        // The null check means repeated calls register only one receiver.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new TemperatureReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("fwatch.ACTION_CMD");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * Handles "fwatch.ACTION_CMD" broadcasts for the measurement command. "cmd" defaults to 0 and
     * "result" to 1 when the extra is missing.
     */
    private class TemperatureReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                int cmd = intent.getIntExtra("cmd", 0);
                boolean isBack = intent.getBooleanExtra("isBack", false);
                int result = intent.getIntExtra("result", 1);
                // 10496: health check command
                if (cmd == CmdSocketService.GET_TEMPERATURE) {
                    // The timeout is cancelled on any broadcast for this command, even if no
                    // branch below matches and the check is not ended.
                    mOutTimer.cancel();
                    mMessage.setVisibility(View.VISIBLE);
                    // Result 2 with a reply reloads the summary and today's charts before ending
                    // the check. Results 0 and 3 end it only when isBack is set, while results 4
                    // and 1 end it whatever isBack says.
                    if (isBack && result == 2) {
                        initData(null);
                        initData(getTemperatureCurrentTime());
                        endCheck(result);
                    } else if (isBack && result == 0) {
                        endCheck(result);
                    } else if (isBack && result == 3) {
                        endCheck(result);
                    } else if (result == 4) {
                        endCheck(result);
                    } else if (result == 1) {
                        endCheck(result);
                    }
                }
            }
        }

    private void sendCmd() {
        // Sends the measurement command for this watch user through UserManager; the result comes
        // back via TemperatureReceiver.
        UserManager.instance().sendCmd(CmdSocketService.GET_TEMPERATURE, mWatchUserid);
        status = STATUS_CHECKING;
    }

    /**
     * The parameter shadows the field, so this.status is used below to reset the state. Codes 0,
     * 3, 4 and 2 each set a toast and message. Other codes, such as 1 from the receiver, only
     * reset the button and hide the message.
     */
    private void endCheck(int status) {
        if (status == 0) {
            showToast(R.string.watch_outline);
            mMessage.setText(R.string.check_fail_tip);
        } else if (status == 3) {
            showToast(R.string.check_fail);
            mMessage.setText(R.string.check_fail_tip);
        } else if (status == 4) {
            showToast(R.string.check_fail);
            mMessage.setText(R.string.check_out_time);
        } else if (status == 2) {
            showToast(R.string.check_success);
            mMessage.setText(R.string.check_success);
        }

        // One timer is reused across checks; it hides the message 2000 ms after the check ends.
        if (timer == null) {
            timer = new RxTimer();
        }
        timer.timer(2000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                mMessage.setVisibility(View.GONE);
            }
        });

        // Resetting to idle re-enables the start button logic in onClick and restores its idle
        // text and style.
        this.status = STATUS_IDLE;
        mStart.setText(R.string.start_check);
        mStart.setTextColor(getResources().getColor(R.color.white));
        mStart.setBackgroundResource(R.drawable.shape_8dp_green_selector);
    }

    /**
     * Unregisters the receiver from the activity and cancels both timers, so no callback touches
     * the views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
        if(timer != null) {
            timer.cancel();
        }
        if(mOutTimer != null) {
            mOutTimer.cancel();
        }
    }

    /**
     * Expects at least eight hex digits in AARRGGBB order, e.g. "80FF0000" gives alpha 128 and red
     * 255. Characters after the eighth are ignored. A shorter string throws
     * StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
     */
    private static int fromStrToARGB(String color) {
        String aa, rr, gg, bb;
        aa = color.substring(0, 2);
        rr = color.substring(2, 4);
        gg = color.substring(4, 6);
        bb = color.substring(6, 8);
        return Color.argb(Integer.parseInt(aa, 16), Integer.parseInt(rr, 16), Integer.parseInt(gg, 16),
                Integer.parseInt(bb, 16));
    }
}
