/*
 * Shows and edits a watch's forbidden-time schedule, made of an on/off flag, seven weekday
 * checkboxes and a list of start/end time ranges. On creation it builds an empty placeholder and
 * asks the server for the schedule, passing the cached version. On reply it either adopts and
 * caches the server copy, falls back to the cached JSON, or resets the schedule to off. The title
 * button switches between a view mode and an edit mode, and the second press serializes the
 * working copy and uploads it only if it differs from the last known snapshot. A successful upload
 * sends a socket command to the watch, and a broadcast receiver clears the busy flag and progress
 * dialog when that command reports back.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.CourseProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class WatchForbiddenActivity extends BaseActivity {

    private ListView listView;

    private ForbiddenAdapter forbiddenAdapter;

    /**
     * True while the screen is in edit mode; the title button and the adapter read it to decide
     * whether rows can be edited or deleted.
     */
    public boolean stateOfForbidden = false;

    private LinearLayout screenLock;

    private String mobile;
    private Integer watchUserId;
    /**
     * Working copy of the schedule, replaced by the server reply or the cached JSON. The toggle,
     * the dialogs and the delete buttons change it in place before upload.
     */
    public GetCourseForbiddenRsp forbidden;
    private CheckBox monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    /**
     * oldJson is the JSON of the last state known to match the server, and newJson is the one just
     * sent. When they are equal, a save press skips the network call, and a successful upload
     * makes newJson the new oldJson.
     */
    public String newJson, oldJson;

    private TextView btnUpload;

    private TimePicker timePickerStart;
    private TimePicker timePickerEnd;

    /**
     * Seven characters, one per day starting with Monday, where '1' means the day is selected;
     * initCheckbox reads it.
     */
    private String weekday;
    /**
     * Hour and minute the edit dialog starts at; the row click handlers set them just before
     * calling showDialog.
     */
    private int forbiddenHour;
    private int forbiddenMinute;

    /**
     * Shared by every row: getView reassigns it for the row being bound, so it only holds the
     * views of the last bound row.
     */
    private ViewHolder holder;
    /**
     * Disable value as it stood after loading; rollback compares against it to undo a toggle
     * change when an upload fails.
     */
    private String disableStr;
    private String version;
    private CMDReceiver mCmdReceiver;
    private Integer appUserId;
    private ToggleButton slide;
    private String time = "00:00";
    /**
     * Set when an upload starts and cleared on failure or when the watch-command broadcast reports
     * back. During that window a further save press only shows a toast.
     */
    private boolean isRequesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forbidden;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores watchUserId from a saved state; the intent extra read below overrides it
        // whenever an intent is present.
        initData(savedInstanceState);
        appUserId = UserManager.instance().getUserId();
        mobile = UserManager.instance().getUsername();
        appUserId = UserManager.instance().getUserId();
        Intent intent = getIntent();
        if (intent != null) {
            watchUserId = intent.getIntExtra("watchUserId", 0);
        }
        version = "0";
        // Starts the network load before the views are set up; ForbiddenListener handles the reply
        // and then fills the views.
        initData();
        initView();
        initListener();
        initCMDReceiver();
        // Starts in view mode, with the checkboxes, the toggle and the add button locked.
        setState(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the saved watch id back before calling super, mirroring onSaveInstanceState.
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            watchUserId = savedInstanceState.getInt("watch_userId");
            mobile = UserManager.instance().getUsername();
            appUserId = UserManager.instance().getUserId();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // watchUserId is unboxed here; onCreate set it from the intent extra, whose default is 0.
        outState.putInt("watch_userId", watchUserId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // The right-side text view of the title bar serves as the edit/save button.
        View titleBar = setTitleBar(R.string.forbidden_time).addRightView(R.layout.layout_btn_text);
        btnUpload = (TextView) titleBar.findViewById(R.id.btn_text);
        initBackBtnListener();

        listView = (ListView) findViewById(R.id.listview_forbidden);
        forbiddenAdapter = new ForbiddenAdapter();
        listView.setAdapter(forbiddenAdapter);
        slide = (ToggleButton) findViewById(R.id.btn_slide);
        screenLock = (LinearLayout) findViewById(R.id.ll_screen_lock);

        monday = (CheckBox) findViewById(R.id.monday);
        tuesday = (CheckBox) findViewById(R.id.tuesday);
        wednesday = (CheckBox) findViewById(R.id.wednesday);
        thursday = (CheckBox) findViewById(R.id.thursday);
        friday = (CheckBox) findViewById(R.id.friday);
        saturday = (CheckBox) findViewById(R.id.saturday);
        sunday = (CheckBox) findViewById(R.id.sunday);

    }

    /**
     * Pushes the loaded schedule into the views: disable "0" turns the toggle off and any other
     * value turns it on. It then refreshes the checkboxes, returns to view mode, and updates the
     * lock panel and the list.
     */
    private void initViewAfterWeb() {
        if (forbidden.getDisable().trim().equals("0")) {
            slide.setToggleOff();
        } else {
            slide.setToggleOn();
        }
        initCheckbox();

        setState(false);
        showScreenLock();
        forbiddenAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the placeholder first so the screen has a model, then requests the schedule with the
     * cached version. The cache key is appUserId + "forbiddenVersion" + watchUserId, e.g.
     * "12forbiddenVersion34" for app user 12 and watch 34, so each app-user and watch pair has its
     * own entry.
     */
    private void initData() {
        initVirtualData();
        String cacheVersion = SharedPrefsUtils.getInstance(this).getString(appUserId + "forbiddenVersion" + watchUserId, "0");
        version = cacheVersion;
        CourseProxy.getForbidden(mobile, appUserId, watchUserId, cacheVersion, new ForbiddenListener(GetCourseForbiddenRsp.class));
    }

    /**
     * Placeholder state: switched off, no day selected, and a ForbiddenTime whose duration list is
     * not set, so the adapter counts 0 rows until data arrives.
     */
    private void initVirtualData() {
        forbidden = new GetCourseForbiddenRsp();
        forbidden.setDisable("0");
        forbidden.setForbiddenTime(forbidden.new ForbiddenTime());
        forbidden.getForbiddenTime().setWeekday("0000000");
        disableStr = forbidden.getDisable();
        weekday = forbidden.getForbiddenTime().getWeekday();
    }

    /**
     * Used when the server answers with result 0. It rebuilds the model from the JSON that an
     * earlier result-1 reply cached under appUserId + "forbidden" + watchUserId, and takes its
     * snapshot as oldJson so an unchanged save sends nothing.
     */
    private void getForbiddenFromLocal() {
        String forbiddenJson = SharedPrefsUtils.getInstance(this).getString(appUserId + "forbidden" + watchUserId, "null");
        Gson gson = new Gson();
        forbidden = gson.fromJson(forbiddenJson,
                GetCourseForbiddenRsp.class);
        weekday = forbidden.getForbiddenTime().getWeekday();
        oldJson = gson.toJson(forbidden);
        disableStr = forbidden.getDisable();
        initViewAfterWeb();
    }

    public void initBackBtnListener() {
        btnUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a manager of the watch may edit; anyone else gets a toast and stays in view
                // mode.
                if (WatchManager.instance().getWatch(watchUserId).is_manager()) {
                    // The first press enters edit mode and relabels the button as save. The second
                    // press uploads, unless an upload is still waiting for the watch.
                    if (!stateOfForbidden) {
                        setState(true);
                        btnUpload.setText(R.string.save);
                        stateOfForbidden = true;
                        forbiddenAdapter.notifyDataSetChanged();
                        showScreenLock();

                    } else {
                        if (!isRequesting) {
                            uploadForbidden();
                            forbiddenAdapter.notifyDataSetChanged();
                            // This hides the lock panel only when the toggle is off; with the
                            // toggle on, the panel stays.
                            hideScreenLock();
                        } else {
                            showToast(R.string.is_request);
                        }
                    }
                } else {
                    showToast(R.string.limit_tip);
                }
            }
        });
    }

    private void initListener() {
        // The toggle writes "1" or "0" into the working copy at once and shows or hides the lock
        // panel to match. The change reaches the server only on save.
        slide.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                if (on) {
                    forbidden.setDisable("1");
                    showScreenLock();
                } else {
                    forbidden.setDisable("0");
                    hideScreenLock();
                }
            }
        });

        findViewById(R.id.add_forbiden).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });
    }

    /**
     * Locks or unlocks the checkboxes, the toggle and the add button, and refreshes the rows. It
     * does not change stateOfForbidden, which callers set themselves.
     */
    private void setState(boolean isEnable) {
        monday.setClickable(isEnable);
        tuesday.setClickable(isEnable);
        wednesday.setClickable(isEnable);
        thursday.setClickable(isEnable);
        friday.setClickable(isEnable);
        saturday.setClickable(isEnable);
        sunday.setClickable(isEnable);
        slide.setEditMode(isEnable);
        if (isEnable) {
            findViewById(R.id.add_forbiden).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_forbiden).setVisibility(View.GONE);
        }

        forbiddenAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the panel only while the toggle is on; with the toggle off, the panel's visibility is
     * left as it is.
     */
    private void showScreenLock() {
        if (slide.getToggleState()) {
            screenLock.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the panel only while the toggle is off, so a panel for an enabled schedule stays
     * visible.
     */
    private void hideScreenLock() {
        if (!slide.getToggleState()) {
            screenLock.setVisibility(View.GONE);
        }
    }

    /**
     * Edits the start time (isStart) or end time of the row at position, opening the picker at
     * forbiddenHour:forbiddenMinute. If there is no list, or position is past its end, it returns
     * without a dialog.
     */
    private void showDialog(final int position, final boolean isStart) {
        if (forbidden.getForbiddenTime().getDuration() == null
                || forbidden.getForbiddenTime().getDuration().size() <= position) {
            return;
        }
        new TimePickerDialog(this, 3, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads to HH:mm, e.g. 7 and 5 become "07:05", so the strings compare
                // lexicographically in time order.
                String strhour = hourOfDay < 10 ? "0" + Integer.toString(hourOfDay) : Integer
                        .toString(hourOfDay);
                String strminute = minute < 10 ? "0" + Integer.toString(minute) : Integer
                        .toString(minute);
                time = strhour + ":" + strminute;
                ArrayList<GetCourseForbiddenRsp.Duration> list = forbidden.getForbiddenTime()
                        .getDuration();
                if (isStart) {
                    // A new start equal to any row's start, including this row's own, is refused
                    // with a toast and nothing changes.
                    for (int j = 0; j < list.size(); j++) {
                        if (time.equals(list.get(j).getStart_time())) {
                            showToast(R.string.time_fail);
                            return;
                        }
                    }
                    list.get(position).setStart_time(time);
                } else {
                    // The end must be strictly after the row's start: against a start of "09:00",
                    // an end of "09:00" is refused and "09:30" is kept.
                    if (time.compareTo(list.get(position).getStart_time()) <= 0) {
                        showToast(R.string.edit_fail);
                        return;
                    }
                    list.get(position).setEnd_time(time);
                }

                forbiddenAdapter.notifyDataSetChanged();
            }
        }, forbiddenHour, forbiddenMinute, true).show();

    }

    /**
     * Copies the checked days into the model, serializes it and compares the result with oldJson.
     * If they are equal, edit mode ends with no request. Otherwise the model must pass
     * hasWeekDayAndTime and its JSON must be under 3000 bytes before setForbidden is sent; a
     * failed check leaves the screen in edit mode.
     */
    public void uploadForbidden() {
        if (forbidden == null) {
            forbidden = new GetCourseForbiddenRsp();
        }
        if (!getUploadWeekday().equals(forbidden.getForbiddenTime().getWeekday())) {
            forbidden.getForbiddenTime().setWeekday(getUploadWeekday());
        }
        Gson gson = new Gson();
        newJson = gson.toJson(forbidden);
        if (!newJson.equals(oldJson)) {
            if (!hasWeekDayAndTime()) {
                return;
            }
            if (newJson.getBytes().length < 3000) {
                CourseProxy.setForbidden(mobile, appUserId, watchUserId, forbidden.getDisable(),
                        forbidden.getForbiddenTime(), new setForbiddenListener(BaseRsp.class));
            } else {
                showToast(R.string.forbidden_data);
            }
        } else {
            btnUpload.setText(R.string.edit);
            stateOfForbidden = false;
            setState(false);
        }
    }

    /**
     * 上传中途检查是否有上课时间和星期的设定
     */
    private boolean hasWeekDayAndTime() {
        // A disabled schedule may be uploaded in any shape. An enabled one needs at least one day
        // (not "0000000") and at least one time range; otherwise a toast names the missing part
        // and the upload stops.
        if (forbidden == null) {
            return true;
        }
        if (forbidden.getDisable() != null && forbidden.getDisable().equals("0")) {//已关闭状况下可以上传
            return true;
        }
        if (forbidden.getForbiddenTime() == null
                || ZmStringUtil.isEmpty(forbidden.getForbiddenTime().getWeekday())
                || forbidden.getForbiddenTime().getWeekday().equals("0000000")) {
            showToast(R.string.week_no_save);
            return false;
        }
        ArrayList<GetCourseForbiddenRsp.Duration> duration = forbidden.getForbiddenTime().getDuration();
        if (duration == null || duration.size() == 0) {
            showToast(R.string.time_no_save);
            return false;
        }
        return true;
    }

    /**
     * Only the on/off flag is restored, and only when it differs from the loaded value; edited
     * days and ranges are kept.
     */
    private void rollback() {
        if (!disableStr.equals(forbidden.getDisable())) {
            slide.rollBackToggleWithLis();
        }
    }

    /**
     * Character i of weekday drives checkbox i, starting with Monday; e.g. "1000001" checks Monday
     * and Sunday. A null string is treated as no days.
     */
    private void initCheckbox() {
        if (weekday == null) {
            weekday = "0000000";
        }
        if (weekday.substring(0, 1).equals("1")) {
            monday.setChecked(true);
        } else {
            monday.setChecked(false);
        }
        if (weekday.substring(1, 2).equals("1")) {
            tuesday.setChecked(true);
        } else {
            tuesday.setChecked(false);
        }
        if (weekday.substring(2, 3).equals("1")) {
            wednesday.setChecked(true);
        } else {
            wednesday.setChecked(false);
        }
        if (weekday.substring(3, 4).equals("1")) {
            thursday.setChecked(true);
        } else {
            thursday.setChecked(false);
        }
        if (weekday.substring(4, 5).equals("1")) {
            friday.setChecked(true);
        } else {
            friday.setChecked(false);
        }
        if (weekday.substring(5, 6).equals("1")) {
            saturday.setChecked(true);
        } else {
            saturday.setChecked(false);
        }
        if (weekday.substring(6, 7).equals("1")) {
            sunday.setChecked(true);
        } else {
            sunday.setChecked(false);
        }

    }

    /**
     * Reverse of initCheckbox: with Monday, Wednesday and Friday checked, the result is "1010100".
     */
    private String getUploadWeekday() {
        String week = (monday.isChecked() ? "1" : "0")
                + (tuesday.isChecked() ? "1" : "0")
                + (wednesday.isChecked() ? "1" : "0")
                + (thursday.isChecked() ? "1" : "0")
                + (friday.isChecked() ? "1" : "0")
                + (saturday.isChecked() ? "1" : "0")
                + (sunday.isChecked() ? "1" : "0");

        return week;
    }

    /**
     * Row views are cached in each convertView's tag, so recycled rows skip findViewById.
     */
    private final class ViewHolder {

        private TextView forbiddenStart;
        private TextView forbiddenEnd;
        private ImageView trash;
        private View divider;

    }

    private class ForbiddenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // If any level of the model is missing, the count is zero rows, so the list is empty
            // before data loads.
            return forbidden == null || forbidden.getForbiddenTime() == null
                    || forbidden.getForbiddenTime().getDuration() == null ? 0 : forbidden
                    .getForbiddenTime().getDuration().size();
        }

        @Override
        public Object getItem(int position) {
            return forbidden.getForbiddenTime().getDuration().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WatchForbiddenActivity.this, R.layout.listitem_forbidden,
                        null);
                holder.forbiddenStart = (TextView) convertView.findViewById(R.id.txt_forbidden_start);
                holder.forbiddenEnd = (TextView) convertView.findViewById(R.id.txt_forbidden_end);
                holder.trash = (ImageView) convertView.findViewById(R.id.trash);
                holder.divider = convertView.findViewById(com.warkiz.widget.R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each clickable view stores its row position, so the listeners read the row that view
            // is currently bound to, even after it is recycled for another row.
            holder.forbiddenStart.setTag(position);
            holder.forbiddenEnd.setTag(position);
            holder.trash.setTag(position);
            holder.divider.setTag(position);
            holder.forbiddenStart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CharSequence starttime;
                    int posit = (int) v.getTag();
                    starttime = forbidden.getForbiddenTime().getDuration()
                            .get(posit).getStart_time();
                    // Times are stored as "HH:mm", so characters 0-1 are the hour and 3-4 the
                    // minute: "08:45" gives 8 and 45.
                    forbiddenHour = Integer.parseInt((String) starttime.subSequence(0, 2));
                    forbiddenMinute = Integer.parseInt((String) starttime.subSequence(3, 5));
                    showDialog((Integer) v.getTag(), true);
                }
            });
            holder.forbiddenEnd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CharSequence endtime;
                    int posit = (int) v.getTag();
                    endtime = forbidden.getForbiddenTime().getDuration().get(posit)
                            .getEnd_time();
                    forbiddenHour = Integer.parseInt((String) endtime.subSequence(0, 2));
                    forbiddenMinute = Integer.parseInt((String) endtime.subSequence(3, 5));
                    showDialog((Integer) v.getTag(), false);
                }
            });
            holder.trash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<GetCourseForbiddenRsp.Duration> list = forbidden.getForbiddenTime()
                            .getDuration();
                    int posit = (int) v.getTag();
                    // Ignores a tag that points past the end of a list that has since shrunk.
                    if (list.size() > posit) {
                        forbidden.getForbiddenTime().getDuration()
                                .remove(posit);
                        forbiddenAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The last row hides its divider in view mode; in edit mode every divider is shown.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // In view mode rows are read-only: the delete icon is hidden and the times are not
            // clickable.
            if (!stateOfForbidden) {
                holder.trash.setVisibility(View.GONE);
                holder.forbiddenStart.setClickable(false);
                holder.forbiddenEnd.setClickable(false);
            } else {
                holder.trash.setVisibility(View.VISIBLE);
                holder.forbiddenStart.setClickable(true);
                holder.forbiddenEnd.setClickable(true);
                holder.divider.setVisibility(View.VISIBLE);
            }

            GetCourseForbiddenRsp.Duration forbiddenTime = forbidden.getForbiddenTime().getDuration()
                    .get(position);
            holder.forbiddenStart.setText(forbiddenTime.getStart_time());
            holder.forbiddenEnd.setText(forbiddenTime.getEnd_time());

            return convertView;
        }

    }

    /**
     * Creates a ForbiddenTime with an empty list only when ForbiddenTime is missing entirely; an
     * existing one is left as it is.
     */
    private void initForbidden() {
        if (forbidden.getForbiddenTime() == null) {
            GetCourseForbiddenRsp.ForbiddenTime time = forbidden.new ForbiddenTime();
            time.setDuration(new ArrayList<GetCourseForbiddenRsp.Duration>());
            forbidden.setForbiddenTime(time);
        }
    }

    /**
     * Adds a range chosen with two 24-hour pickers. The range must start strictly before it ends
     * within one day, so 08:00-12:00 is added, while 22:00-06:00 or 10:00-10:00 is refused with a
     * toast.
     */
    private void showTimePickerDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_forbidden_timepicer, null);
        timePickerStart = (TimePicker) view.findViewById(R.id.timePicker1);
        timePickerEnd = (TimePicker) view.findViewById(R.id.timePicker2);
        timePickerStart.setIs24HourView(true);
        timePickerEnd.setIs24HourView(true);
        new AlertDialog.Builder(this, 3)
                .setTitle(getResources().getString(R.string.add_time))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String strhourstart = (timePickerStart
                                        .getCurrentHour() < 10) ? "0"
                                        + Integer.toString(timePickerStart
                                        .getCurrentHour()) : Integer
                                        .toString(timePickerStart
                                                .getCurrentHour());
                                String strminutestart = (timePickerStart
                                        .getCurrentMinute() < 10) ? "0"
                                        + Integer.toString(timePickerStart
                                        .getCurrentMinute()) : Integer
                                        .toString(timePickerStart
                                                .getCurrentMinute());
                                String strhourend = (timePickerEnd
                                        .getCurrentHour() < 10) ? "0"
                                        + Integer.toString(timePickerEnd
                                        .getCurrentHour()) : Integer
                                        .toString(timePickerEnd
                                                .getCurrentHour());
                                String strminuteend = (timePickerEnd
                                        .getCurrentMinute() < 10) ? "0"
                                        + Integer.toString(timePickerEnd
                                        .getCurrentMinute()) : Integer
                                        .toString(timePickerEnd
                                                .getCurrentMinute());
                                String timeStart = strhourstart + ":"
                                        + strminutestart;
                                String timeEnd = strhourend + ":" + strminuteend;
                                // Zero-padded HH:mm strings compare the same way times do, so a
                                // string comparison is enough.
                                if (timeStart.compareTo(timeEnd) < 0) {
                                    GetCourseForbiddenRsp.Duration duration = forbidden.new Duration();
                                    duration.setStart_time(timeStart);
                                    duration.setEnd_time(timeEnd);
                                    initForbidden();
                                    forbidden.getForbiddenTime().getDuration().add(duration);
                                    forbiddenAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(R.string.add_fail);
                                }

                            }
                        }).show();

    }

    /**
     * Listens for "fwatch.ACTION_CMD" for the activity's lifetime; onDestroy unregisters it.
     */
    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fwatch.ACTION_CMD");
        registerReceiver(mCmdReceiver, intentFilter);
    }

    /**
     * Ends the busy state of an upload. For cmd 2, success with isBack shows the sync toast and
     * failure just clears the state. Success without isBack keeps waiting, so the progress dialog
     * stays up.
     */
    public class CMDReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean successed = intent.getBooleanExtra("successed", false);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            if (intent.getIntExtra("cmd", 0) == 2) {
                if (successed && isBack) {
                    isRequesting = false;
                    hideProgressDialog();
                    showToast(R.string.course_sync_succ);
                } else if (!successed) {
                    isRequesting = false;
                    hideProgressDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set to null after unregistering, so a second call does nothing.
        if (mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Load callback; shows a progress dialog from the start of the request until it finishes.
     */
    private class ForbiddenListener extends BaseCallBack<GetCourseForbiddenRsp> {

        public ForbiddenListener(Class<GetCourseForbiddenRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onStart(Request<GetCourseForbiddenRsp, ? extends Request> request) {
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onFinish() {
            hideProgressDialog();
            super.onFinish();
        }

        /**
         * Any reply with a disable value replaces the model first. Result 1 snapshots the reply as
         * oldJson and caches its version and JSON; -1 forces the schedule off with no days and
         * shows the error; 0 reloads from the cache. Every branch ends by recording disableStr and
         * refreshing the views.
         */
        @Override
        public void onSuccess(Response<GetCourseForbiddenRsp> response) {

            GetCourseForbiddenRsp rsp = response.body();
            if (rsp == null) {
                return;
            }
            // A reply with no disable value keeps the current model, e.g. the placeholder.
            if (rsp.getDisable() != null) {
                forbidden = rsp;
            }
            if (rsp.getResult() != null && rsp.getResult() == 1) {
                weekday = forbidden.getForbiddenTime().getWeekday();
                Gson gson = new Gson();
                oldJson = gson.toJson(forbidden);
                SharedPrefsUtils.getInstance(WatchForbiddenActivity.this).putString(
                        appUserId + "forbiddenVersion" +
                                watchUserId, forbidden.getVersion());
                SharedPrefsUtils.getInstance(WatchForbiddenActivity.this).putString(
                        appUserId + "forbidden" + watchUserId, gson.toJson(rsp));
            } else if (rsp.getResult() != null && rsp.getResult() == -1) {
                forbidden.setDisable("0");
                weekday = "0000000";
                if (!ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                    showToast(rsp.getErrMsg());
                }
            } else if (rsp.getResult() != null && rsp.getResult() == 0) {
                getForbiddenFromLocal();
            }
            disableStr = forbidden.getDisable();
            initViewAfterWeb();
        }
    }

    /**
     * Upload callback. onStart marks the request busy. On an error or a non-1 result, the busy
     * flag is cleared and the toggle rolled back, while edit mode stays so the user can retry.
     */
    private class setForbiddenListener extends BaseCallBack<BaseRsp> {

        public setForbiddenListener(Class<BaseRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onStart(Request<BaseRsp, ? extends Request> request) {
            showProgressDialog(true);
            isRequesting = true;
            super.onStart(request);
        }

        @Override
        public void onError(Response<BaseRsp> response) {
            showToast(R.string.data_netfail);
            isRequesting = false;
            rollback();
            hideProgressDialog();
            super.onError(response);
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp rsp = response.body();
            // On success the screen leaves edit mode and the watch is told to resync. isRequesting
            // and the progress dialog stay until CMDReceiver hears back.
            if (rsp != null && rsp.getResult() == 1) {
                btnUpload.setText(R.string.edit);
                setState(false);
                UserManager.instance().sendCmd(CmdSocketService.FORBIDDEN_CMD, watchUserId);
                stateOfForbidden = false;
                // The sent state becomes the new baseline, so a later save press with no further
                // change skips the request.
                oldJson = newJson;
            } else {
                if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
                isRequesting = false;
                hideProgressDialog();
                rollback();
            }
        }
    }
}
