/*
 * Lets the user add, edit or delete one timed calendar entry for a watch on a day chosen by the
 * caller. onCreate reads the watch id, the optional task being edited, the day's existing tasks
 * and the year, month and day from the intent, then builds the view and the hour and minute lists.
 * A save or delete goes through HealthProxy. On success the watch is told to refresh its calendar
 * through UserManager, a result is posted and the activity closes. The time text in mTvTime is the
 * shared state: edit mode fills it, the wheel picker reads and writes it, and saveData turns it
 * into the task's time string.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.HealthTask;
import com.evletix.fwatch.data.api.AddDelHealthTaskRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HealthProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ar.rtc.R;

public class CalendarSetActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEtContent;
    private TextView mTvTime;
    private View delete;
    private PopupWindow timePickerDialog;
    /**
     * Two-digit strings shown by the hour and minute wheels; the picker converts between them and
     * mTvTime by matching the string itself, so the time text must keep the "HH:mm" form these
     * lists use.
     */
    private List<String> hourList;
    private List<String> minuteList;
    private HealthTask healthTask;
    /**
     * Tasks already on the chosen day; saveData uses them only to reject a second task at the same
     * minute.
     */
    private ArrayList<HealthTask> healthTaskArrayList;
    private int mWatchUserid;
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0, so a caller that omits year, month or day produces a
            // time string such as "0-00-00 08:00".
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
            healthTask = (HealthTask) getIntent().getSerializableExtra("data");
            // May be null, in which case the duplicate-time check in saveData is skipped.
            healthTaskArrayList = (ArrayList<HealthTask>) getIntent().getSerializableExtra("data_list");
            year = intent.getIntExtra("year", 0);
            month = intent.getIntExtra("month", 0);
            day = intent.getIntExtra("day", 0);
        }
        initView();
        initTimeList();
    }

    private void initView(){
        mEtContent = (EditText)findViewById(R.id.content);
        mTvTime = (TextView)findViewById(R.id.time);
        delete = findViewById(com.elnolin.forwatch.R.id.delete);
        TitleBar titleBar = null;
        // A null healthTask means add mode. A non-null one means edit mode, which prefills the
        // content and time and shows the delete button.
        if (healthTask == null) {
            titleBar = setTitleBar("添加日程");
        } else {
            titleBar = setTitleBar("编辑日程");
            mEtContent.setText(healthTask.getTask_content());
            // If the stored time cannot be parsed, mTvTime keeps its layout text and the rest of
            // edit setup still runs.
            try {
                Calendar calendar = TimeUtil.parseCalendar(healthTask.getTask_time());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Zero-pads each part, so 7 hours and 5 minutes is shown as "07:05", the form the
                // picker lists and saveData expect.
                mTvTime.setText((hour < 10 ? "0" + hour: hour) + ":" + (minute < 10 ? "0" + minute: minute));
            } catch (Exception e) {

            }
            delete.setVisibility(View.VISIBLE);
        }
        titleBar.setWhiteStyle();
        // The save button is a text view added to the title bar; onClick tells it apart from the
        // others by its btn_text id.
        View rightView = titleBar.addRightView(com.elnolin.forwatch.R.layout.layout_btn_text);
        TextView tvRight = (TextView) rightView.findViewById(com.elnolin.forwatch.R.id.btn_text);
        tvRight.setText(com.elnolin.forwatch.R.string.save);
        tvRight.setOnClickListener(this);

        mTvTime.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.elnolin.forwatch.R.id.btn_text) {
            saveData();
        } else if (id == com.elnolin.forwatch.R.id.delete) {
            deleteTask();
        } else if (id == R.id.time) {
            showTimePickerDialog();
        }

    }

    private void saveData() {
        String taskContent = mEtContent.getText().toString().trim();
        // Builds "year-MM-dd HH:mm" by zero-padding month and day. For example, month 3, day 7 and
        // time "08:05" give "<year>-03-07 08:05". This must match the format of getTask_time for
        // the duplicate check below to find clashes.
        String taskTime = year+"-"+(month < 10 ? "0" + month: month)+"-"+(day < 10 ? "0" + day: day)+ " " +mTvTime.getText().toString();
        // A task id of 0 is sent for a new task. An existing task sends its own id so the server
        // updates it rather than adding another.
        int taskId = healthTask != null ? healthTask.getTask_id() : 0;
        if (ZmStringUtil.isEmpty(taskContent)) {
            showToast(com.elnolin.forwatch.R.string.date_task_tip1);
            return;
        }
        if (healthTaskArrayList != null) {
            for (int i =0;i < healthTaskArrayList.size();i++) {
                String sTime = healthTaskArrayList.get(i).getTask_time();
                if (taskTime.equals(sTime)) {
                    // A clash with a different task id blocks the save. Saving an edited task at
                    // its own unchanged time is allowed because the ids match.
                    if (taskId != healthTaskArrayList.get(i).getTask_id()) {
                        showToast(com.elnolin.forwatch.R.string.date_task_tip2);
                        return;
                    }
                }
            }
        }
        // The request goes out only after the content is non-empty and the time is free. Errors
        // reach the user only when the server returns a body with a result of 0 or less, whose
        // message is shown as a toast.
        HealthProxy.addHealthTask(mWatchUserid, "0", taskContent, taskTime, taskId, 1, 1, new BaseCallBack<AddDelHealthTaskRsp>(AddDelHealthTaskRsp.class) {
            @Override
            public void onSuccess(Response<AddDelHealthTaskRsp> response) {
                AddDelHealthTaskRsp body = response.body();
                if (body != null && body.getResult() > 0) {
                    showToast(com.elnolin.forwatch.R.string.change_success);
                    if (healthTask == null) {
                        // A new task is built from the server-assigned id in the response, so the
                        // caller gets an object that can later be edited or deleted.
                        healthTask = new HealthTask(1, body.getTask_id(), "0", taskContent, taskTime);
                    } else {
                        healthTask.setTask_time(taskTime);
                        healthTask.setTask_content(taskContent);
                    }
                    // Tells the watch to reload its calendar only after the server has confirmed
                    // the change.
                    UserManager.instance().sendCmd(CmdSocketService.SET_CALENDAR,mWatchUserid);
                    // Result code 1 returns the saved task under "data"; deleteTask uses code 2
                    // with only the id, so callers can tell the two apart.
                    setResult(1, new Intent().putExtra("data", healthTask));
                    finish();
                } else if (body != null) {
                    showToast(body.getErrMsg());
                }
            }
        });
    }

    private void deleteTask(){
        // Deletion is only reachable in edit mode, where healthTask is non-null, because the
        // delete button is only made visible there.
        showSimple2Dialog(getResources().getString(com.elnolin.forwatch.R.string.delete_health_task),getResources().getString(com.elnolin.forwatch.R.string.date_task_delete_tip),null,com.elnolin.forwatch.R.string.confirm,com.elnolin.forwatch.R.string.cancel,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HealthProxy.delHealthTask(mWatchUserid, healthTask.getTask_id(), new BaseCallBack<AddDelHealthTaskRsp>(AddDelHealthTaskRsp.class) {
                    @Override
                    public void onSuccess(Response<AddDelHealthTaskRsp> response) {
                        AddDelHealthTaskRsp body = response.body();
                        if (body != null && body.getResult() > 0) {
                            showToast(com.elnolin.forwatch.R.string.delete_success);
                            UserManager.instance().sendCmd(CmdSocketService.SET_CALENDAR,mWatchUserid);
                            // Passes back only the removed task's id, under "id", with result code
                            // 2.
                            setResult(2,new Intent().putExtra("id",healthTask.getTask_id()));
                            finish();
                        } else if (body != null) {
                            showToast(body.getErrMsg());
                        }
                    }
                });
            }
        }, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideSimple2Dialog();
            }
        });
    }


    private void showTimePickerDialog() {
        // Skips showing a popup while the activity is finishing. Any exception below is swallowed,
        // so a failure simply leaves the picker closed.
        if (!this.isFinishing()) {
            try {
                // A fresh popup is built on every open, so the wheels always start from the
                // current mTvTime text.
                initTimePickerDialog();
                if (timePickerDialog != null && !timePickerDialog.isShowing()) {
                    timePickerDialog.setAnimationStyle(com.elnolin.forwatch.R.style.dialog_anim2);
                    timePickerDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                            0, 0);
                    timePickerDialog.setFocusable(true);
                }
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads positions 0–2 and 3–5 of mTvTime, so it relies on the "HH:mm" text. Shorter text makes
     * substring throw, which showTimePickerDialog catches.
     */
    private void initTimePickerDialog() throws StringIndexOutOfBoundsException {
        // Dismisses and drops any earlier popup before a new one replaces it.
        if (timePickerDialog != null)
            hideTimePickerDialog();

        View contentView = getLayoutInflater().inflate(com.elnolin.forwatch.R.layout.dialog_timer_picker, null);
        // Fills the whole window and is focusable, so touches go to the dialog's own buttons
        // instead of the activity behind it.
        timePickerDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        timePickerDialog.setOutsideTouchable(false);

        contentView.setFocusableInTouchMode(true);

        final WheelPicker hourPicker = (WheelPicker) contentView.findViewById(com.elnolin.forwatch.R.id.wheelpicker_hour);
        final WheelPicker minutePicker = (WheelPicker) contentView.findViewById(com.elnolin.forwatch.R.id.wheelpicker_minute);

        initTimePicker(hourPicker);
        initTimePicker(minutePicker);

        hourPicker.setData(hourList);
        minutePicker.setData(minuteList);

        // 根据当前显示的时间默认选中
        hourPicker.setSelectedItemPosition(hourList.indexOf(mTvTime.getText().toString().trim()
                .substring(0, 2)));
        // Characters 3–5 of "08:05" are "05", which is index 1 in the minute list.
        minutePicker.setSelectedItemPosition(minuteList.indexOf(mTvTime.getText().toString()
                .trim().substring(3, 5)));

        contentView.findViewById(com.elnolin.forwatch.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimePickerDialog();
            }
        });
        contentView.findViewById(com.elnolin.forwatch.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the wheel positions back through the same lists, so the text written is
                // always a list entry, for example "08" + ":" + "05".
                String sHour = hourList.get(hourPicker.getCurrentItemPosition());
                String sMinute = minuteList.get(minutePicker.getCurrentItemPosition());

                mTvTime.setText(sHour + ":" + sMinute);
                hideTimePickerDialog();
            }
        });
    }

    /**
     * Also clears the field, so the next initTimePickerDialog starts without a stale popup.
     */
    public void hideTimePickerDialog() {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.setFocusable(false);
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
    }

    /**
     * Both wheels loop (cyclic), so scrolling past 23 or 55 wraps back to the start.
     */
    private void initTimePicker(WheelPicker picker) {
        picker.setAtmospheric(true);
        picker.setCyclic(true);
        picker.setIndicator(true);
        picker.setIndicatorColor(getResources().getColor(com.elnolin.forwatch.R.color.divider));
        picker.setIndicatorSize(2);
        picker.setCurved(true);
    }

    @Override
    protected int getLayoutId() {
        return com.elnolin.forwatch.R.layout.activity_calendar_set;
    }

    /**
     * Must run before the picker is opened, because initTimePickerDialog reads both lists.
     */
    private void initTimeList() {
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        // Gives 24 hours, "00" to "23".
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        // Keeps only multiples of 5, so the minute wheel has 12 entries, "00" to "55".
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                if(i%5 == 0) {
                    minuteList.add("0" + i);
                }
            } else {
                if(i%5 == 0) {
                    minuteList.add("" + i);
                }
            }
        }
    }

}
