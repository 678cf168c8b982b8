/*
 * Edits one forbidden time slot for one watch: a start and end time plus a set of weekdays. It
 * either adds a new slot or changes or deletes an existing one chosen by list position. onCreate
 * reads the watch id, mode and position, builds the wheel pickers and weekday boxes, and loads the
 * whole slot list from shared preferences, converting the older stored format when no newer one
 * exists. Saving or deleting edits that list in memory; uploadForbidden then compares it as JSON
 * with the snapshot taken at load, checks every slot and sends the whole list through CourseProxy.
 * Only a successful reply writes the list back to preferences and closes with RESULT_OK.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenNewRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.CourseProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class WatchSetForbiddenActivity extends BaseActivity {

    /**
     * Watch account id, used in both preference keys and sent with the upload; 0 when the intent
     * lacks the extra.
     */
    private int mWatchUserid;

    public static final int ADD_FORBIDDEN_MODE = 0;//新增禁用时间
    public static final int SET_FORBIDDEN_MODE = 1;//编辑禁用时间
    private WheelPicker hourPicker_start;
    private WheelPicker hourPicker_end;
    /**
     * Zero-padded labels "00" to "23", where each index equals its hour, so a wheel position turns
     * into a time string and back without arithmetic.
     */
    private List<String> hourList;

    /**
     * Zero-padded labels "00" to "59", indexed the same way as hourList.
     */
    private List<String> minuteList;
    private WheelPicker minutePicker_start;
    private WheelPicker minutePicker_end;


    private Button mBtn_delete;
    private TextView mTvSave;

    private CheckBox monday;
    private CheckBox tuesday;
    private CheckBox wednesday;
    private CheckBox thursday;
    private CheckBox friday;
    private CheckBox saturday;
    private CheckBox sunday;

    private String mobile;
    private Integer appUserId;//上传参数
    /**
     * In edit mode this is the very object inside forbidden's list, so setting its fields changes
     * the list directly; in add mode it is a fresh object that is appended only on save.
     */
    private GetCourseForbiddenNewRsp.ForbiddenTimeNew mForbiddenTime;
    public GetCourseForbiddenNewRsp forbidden;//新禁用说数据结构
    public GetCourseForbiddenRsp forbidden_old;//旧禁用说数据结构，用作兼容处理
    /**
     * JSON of forbidden at load time, replaced after a successful upload; a newJson equal to it
     * means nothing changed and the page just closes.
     */
    public String oldJson;
    public String newJson;
    /**
     * -1 when the extra is absent; a value of 0 or more selects the stored slot to edit.
     */
    private int mPosition;//编辑时从列表传入的

    /**
     * Either ADD_FORBIDDEN_MODE or SET_FORBIDDEN_MODE; it picks the title, whether the delete
     * button shows, and whether saving appends the slot to the list.
     */
    private int mode;
	/**
	 * Set in the request's onStart and cleared on an error or a non-success reply; after success
	 * it stays set while the page finishes. Only the save button checks it.
	 */
	private boolean isRequesting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores watch id and mode from a saved state first; the intent extras read below
        // replace them whenever an intent is present.
        initData( savedInstanceState);
        mobile = UserManager.instance().getUsername();
        appUserId = UserManager.instance().getUserId();
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
            mode = intent.getIntExtra("mode", 0);
            mPosition = intent.getIntExtra("position", -1);
        }
        // Order matters: initView fills the pickers and finds the check boxes that showData writes
        // into, and getForbiddenFromLocal must set mForbiddenTime before showData reads it.
        initView();
		getForbiddenFromLocal();
		showData();
    }

    private void getForbiddenFromLocal() {
        // The key joins the app user id, a literal tag and the watch id, e.g. user 12 and watch 34
        // give "12forbiddenNew34"; the older format uses the "forbidden" tag instead.
        String forbidden_String1 = SharedPrefsUtils.getInstance(this).getString(appUserId + "forbiddenNew" + mWatchUserid, null);//新禁用说数据结构的string
        Gson gson = new Gson();
        if (forbidden_String1 == null) {//没有新数据结构的数据时，读取旧的禁用说数据结构
            String forbidden_String = SharedPrefsUtils.getInstance(this).getString(appUserId + "forbidden" + mWatchUserid, null);
            // When no old entry exists either, Gson returns null for the null string, and
            // getNewdata then yields an empty response object, so forbidden is not null after this
            // branch.
            forbidden_old = gson.fromJson(forbidden_String, GetCourseForbiddenRsp.class);
            forbidden = getNewdata(forbidden_old);//使用旧数据构造新的禁用说数据结构数据源
        } else {
            forbidden = gson.fromJson(forbidden_String1, GetCourseForbiddenNewRsp.class);
        }
        //监测是否需要上传，防止一打开就上传
        oldJson = gson.toJson(forbidden);
        // Default for add mode: an empty slot whose null start time and weekday make showData
        // leave the controls as they are and make isChange report a change.
        mForbiddenTime = forbidden.new ForbiddenTimeNew();
        if (mPosition >= 0) {
            // Edit mode takes the stored object itself rather than a copy, so later field writes
            // land in the list.
            mForbiddenTime = forbidden.getForbidden().get(mPosition);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
         // This runs after onCreate, so the saved watch id and mode replace whatever the intent
         // supplied; views already built from mode are not rebuilt.
         initData( savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWatchUserid = savedInstanceState.getInt("watch_userId");
            mode = savedInstanceState.getInt("mode");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only watch id and mode are saved; the position and the values in the controls are not.
        outState.putInt("watch_userId", mWatchUserid);
        outState.putInt("mode", mode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_forbidden;
    }

    private void initView() {
        mBtn_delete = (Button) findViewById(R.id.btn_delete);
        TitleBar mTitleBar =null;
        // The title is picked by mode: "add time" for a new slot, "set time" when editing.
        if (mode == ADD_FORBIDDEN_MODE) {
            mTitleBar = setTitleBar(R.string.watch_add_time);
        } else if (mode == SET_FORBIDDEN_MODE) {
            mTitleBar = setTitleBar(R.string.watch_set_time);
        }
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvSave = (TextView) mTitleBar.addRightView(R.layout.layout_btn_text)
                .findViewById(R.id.btn_text);
        mTvSave.setText(R.string.save);
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs the watch to be known to WatchManager and the current account to be
                // its manager; non-managers get a toast and nothing is sent.
                if (WatchManager.instance().getWatch(mWatchUserid) == null)
                    return;
                if (WatchManager.instance().getWatch(mWatchUserid).is_manager()) {
					// Blocks a second upload while one is still in flight.
					if(!isRequesting) {
						uploadData(false);
					}else{
						showToast(R.string.is_request);
					}

                } else {
                    showToast(R.string.limit_tip);
                }

            }
        });
         // initList must run before the setData calls, because it creates the lists they receive.
         initTimePicker();
         initList();
		 hourPicker_start.setData(hourList);
        minutePicker_start.setData(minuteList);
        hourPicker_end.setData(hourList);
        minutePicker_end.setData(minuteList);
        monday = (CheckBox) findViewById(R.id.monday);
        tuesday = (CheckBox) findViewById(R.id.tuesday);
        wednesday = (CheckBox) findViewById(R.id.wednesday);
        thursday = (CheckBox) findViewById(R.id.thursday);
        friday = (CheckBox) findViewById(R.id.friday);
        saturday = (CheckBox) findViewById(R.id.saturday);
        sunday = (CheckBox) findViewById(R.id.sunday);
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the controls differ from the loaded slot; a new slot
        // always counts as changed.
        if (isChange()){
            showDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            }, getString(R.string.back_sure));
        }else{
            onBack();
        }
    }
    private void initTimePicker() {
        hourPicker_start = (WheelPicker) findViewById(R.id.wheelpicker_hour_start);
        minutePicker_start = (WheelPicker) findViewById(R.id.wheelpicker_minute_start);
        // All four wheels get the same styling: atmospheric, cyclic and curved, with a
        // divider-coloured indicator of size 2.
        hourPicker_start.setAtmospheric(true);
        hourPicker_start.setCyclic(true);
        hourPicker_start.setIndicator(true);
        hourPicker_start.setIndicatorColor(getResources().getColor(R.color.divider));
        hourPicker_start.setIndicatorSize(2);
		hourPicker_start.setCurved(true);

        minutePicker_start.setAtmospheric(true);
        minutePicker_start.setCyclic(true);
        minutePicker_start.setIndicator(true);
        minutePicker_start.setIndicatorColor(getResources().getColor(R.color.divider));
        minutePicker_start.setIndicatorSize(2);
		minutePicker_start.setCurved(true);

        hourPicker_end = (WheelPicker) findViewById(R.id.wheelpicker_hour_end);
        minutePicker_end = (WheelPicker) findViewById(R.id.wheelpicker_minute_end);
        hourPicker_end.setAtmospheric(true);
        hourPicker_end.setCyclic(true);
        hourPicker_end.setIndicator(true);
        hourPicker_end.setIndicatorColor(getResources().getColor(R.color.divider));
        hourPicker_end.setIndicatorSize(2);
		hourPicker_end.setCurved(true);

        minutePicker_end.setAtmospheric(true);
        minutePicker_end.setCyclic(true);
        minutePicker_end.setIndicator(true);
        minutePicker_end.setIndicatorColor(getResources().getColor(R.color.divider));
        minutePicker_end.setIndicatorSize(2);
		minutePicker_end.setCurved(true);

        hourPicker_start.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Moving the start hour pushes the end hour one step later, e.g. choosing 08 puts
                // the end wheel on 09; the minutes are left alone.
                hourPicker_end.setSelectedItemPosition(position + 1);
            }
        });
    }


    private void initListener() {
        // A new slot has nothing to delete, so the delete button and its dividers are hidden.
        if (mode == ADD_FORBIDDEN_MODE) {
            mBtn_delete.setVisibility(View.GONE);
            findViewById(R.id.divider1).setVisibility(View.GONE);
            findViewById(R.id.divider2).setVisibility(View.GONE);
        }
        mBtn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting only acts when editing an existing slot.
                if (mode == SET_FORBIDDEN_MODE) {
                    uploadData(true);
                }
            }
        });
    }

    private void initList() {
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        // Numbers below 10 get a leading zero, matching the fixed "HH:mm" positions that showData
        // parses.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
    }

    /**
     * 使用旧禁用说数据结构的数据赋值给新的禁用说数据结构，星期字符串顺序反转
     */
    private GetCourseForbiddenNewRsp getNewdata(GetCourseForbiddenRsp forbidden_old) {
        GetCourseForbiddenNewRsp mForbidden = new GetCourseForbiddenNewRsp();
        // A missing old record, or one without durations, gives an empty response object with no
        // slots added.
        if (forbidden_old == null || forbidden_old.getForbiddenTime().getDuration() == null) {
            return mForbidden;
        }
        ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew> forbiddens = new ArrayList<>();
        for (GetCourseForbiddenRsp.Duration duration : forbidden_old.getForbiddenTime().getDuration()) {
            GetCourseForbiddenNewRsp.ForbiddenTimeNew forbiddenTime = mForbidden.new ForbiddenTimeNew();
            forbiddenTime.setStart_time(duration.getStart_time());
            forbiddenTime.setEnd_time(duration.getEnd_time());
            // The old format has one disable flag for the whole record; each converted slot copies
            // it, true only when it equals 1.
            if (forbidden_old.getDisable().equals(1)) {
                forbiddenTime.setDisable(true);
            } else {
                forbiddenTime.setDisable(false);
            }

            // Each slot gets the same record-wide weekday string, reversed into the new order;
            // e.g. "0011111" becomes "1111100".
            String weekday = forbidden_old.getForbiddenTime().getWeekday();
            StringBuffer sb = new StringBuffer(weekday);
            weekday = sb.reverse().toString();

            forbiddenTime.setWeekday(weekday);
            forbiddens.add(forbiddenTime);
        }
        mForbidden.setForbidden(forbiddens);
        // Version, error message and result carry over unchanged from the old record.
        mForbidden.setVersion(forbidden_old.getVersion());
        mForbidden.setErrMsg(forbidden_old.getErrMsg());
        mForbidden.setResult(forbidden_old.getResult());
        return mForbidden;
    }

    private void showData() {
        if (mForbiddenTime.getStart_time() != null) {
            String start_time = mForbiddenTime.getStart_time();

            // Times are "HH:mm": characters 0-1 are the hour and 3-4 the minute, and because list
            // index equals value, "07:45" selects hour position 7 and minute position 45.
            hourPicker_start.setSelectedItemPosition(Integer.parseInt(start_time.substring(0, 2)));
            minutePicker_start.setSelectedItemPosition(Integer.parseInt(start_time.substring(3, 5)));

            String end_time = mForbiddenTime.getEnd_time();
            hourPicker_end.setSelectedItemPosition(Integer.parseInt(end_time.substring(0, 2)));
            minutePicker_end.setSelectedItemPosition(Integer.parseInt(end_time.substring(3, 5)));
        }
        // The seven characters run from Sunday at index 0 to Monday at index 6, the order
        // getUploadWeekday builds; a null or all-zero string leaves the boxes unchanged.
        if (mForbiddenTime.getWeekday() != null && !mForbiddenTime.getWeekday().equals("0000000")) {
            String weekday = mForbiddenTime.getWeekday();
            if (weekday.substring(6, 7).equals("1")) {
                monday.setChecked(true);
            } else {
                monday.setChecked(false);
            }
            if (weekday.substring(5, 6).equals("1")) {
                tuesday.setChecked(true);
            } else {
                tuesday.setChecked(false);
            }
            if (weekday.substring(4, 5).equals("1")) {
                wednesday.setChecked(true);
            } else {
                wednesday.setChecked(false);
            }
            if (weekday.substring(3, 4).equals("1")) {
                thursday.setChecked(true);
            } else {
                thursday.setChecked(false);
            }
            if (weekday.substring(2, 3).equals("1")) {
                friday.setChecked(true);
            } else {
                friday.setChecked(false);
            }
            if (weekday.substring(1, 2).equals("1")) {
                saturday.setChecked(true);
            } else {
                saturday.setChecked(false);
            }
            if (weekday.substring(0, 1).equals("1")) {
                sunday.setChecked(true);
            } else {
                sunday.setChecked(false);
            }
        }
    }

    /**
     * 上传禁用时间数据，没有变化时直接关闭页面
     */
    public void uploadForbidden() {
        // Gives the comparison below an object to serialise even when no list was loaded.
        if (forbidden == null) {
            forbidden = new GetCourseForbiddenNewRsp();
        }
        Gson gson = new Gson();
        newJson = gson.toJson(forbidden);
        // An unchanged list closes the page without a request and without setting a result.
        if (newJson.equals(oldJson)) {
            this.finish();
            return;
        }
	    // Every slot in the list must pass, not only the edited one; on failure a toast is shown
	    // and the page stays open.
	    if(!hasWeekDayAndTime()){
	    	return;
	    }
        // Only JSON under 3000 bytes in the platform default charset is sent; a larger list gets a
        // toast and is not uploaded.
        if (newJson.getBytes().length < 3000) {
            // Sends the whole slot list, not only the edited slot.
            CourseProxy.setForbiddenNew(mobile, appUserId, mWatchUserid, forbidden.getForbidden(), new setForbiddenListener(BaseRsp.class));
        } else {
            showToast(R.string.forbidden_data);
        }
    }

    /**
     * Shows a progress dialog for the request and, on success, stores the uploaded list locally
     * and closes the page.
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
            super.onError(response);
        }

        @Override
        public void onFinish() {
            hideProgressDialog();
            super.onFinish();
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp baseRsp = response.body();
            if (baseRsp != null && baseRsp.getResult() == 1) {
                // On a result of 1 the watch is sent the forbidden command, and the uploaded JSON
                // becomes both the new change baseline and the local copy, stored under the
                // "forbiddenNew" key next to a separate version key.
                UserManager.instance().sendCmd(CmdSocketService.FORBIDDEN_CMD, mWatchUserid);
                oldJson = newJson;
                SharedPrefsUtils.getInstance(WatchSetForbiddenActivity.this).putString(appUserId + "forbiddenVersion" + mWatchUserid, forbidden.getVersion());
                SharedPrefsUtils.getInstance(WatchSetForbiddenActivity.this).putString(appUserId + "forbiddenNew" + mWatchUserid, oldJson);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (baseRsp != null) {
                    showToast(baseRsp.getErrMsg());
                }
				// Any other reply, or an empty body, shows the server message when there is one
				// and allows saving again; the in-memory list keeps the edit.
				isRequesting = false;
            }

        }
    }

    private boolean isChange() {
        // A slot without a stored start time or weekday is new, so it always counts as changed.
        if (mForbiddenTime.getStart_time() == null || mForbiddenTime.getWeekday() == null) {
            return true;
        }
        // Rebuilds "HH:mm" strings from the wheel positions so they compare directly with the
        // stored strings.
        String current_starttime = hourList.get(hourPicker_start.getCurrentItemPosition()) + ":" + minuteList.get(minutePicker_start.getCurrentItemPosition());
        String current_endtime = hourList.get(hourPicker_end.getCurrentItemPosition()) + ":" + minuteList.get(minutePicker_end.getCurrentItemPosition());
        String current_weekday = getUploadWeekday();
        if (mForbiddenTime.getStart_time().equals(current_starttime) && mForbiddenTime.getEnd_time().equals(current_endtime) && mForbiddenTime.getWeekday().equals(current_weekday)) {
            return false;
        }
        return true;
    }

    /**
     * 新增进来的禁用时间设置，编辑进去的禁用时间设置
     *
     * @param isDelete 是否是删除此禁用时间段
     */
    private void uploadData(boolean isDelete) {

        if (isDelete) {
            // Removes by object rather than by index; the size check only confirms the list
            // reaches mPosition.
            if (forbidden.getForbidden().size() > mPosition) {
                forbidden.getForbidden().remove(mForbiddenTime);
            }
        } else {
            String zmStringUtil = hourList.get(hourPicker_start.getCurrentItemPosition()) + ":" + minuteList.get(minutePicker_start.getCurrentItemPosition());
            String current_endtime = hourList.get(hourPicker_end.getCurrentItemPosition()) + ":" + minuteList.get(minutePicker_end.getCurrentItemPosition());
            // Zero-padded "HH:mm" strings sort like times, so "08:30" before "17:00" passes, while
            // an end equal to or before the start is rejected; a slot therefore cannot cross
            // midnight.
            if (zmStringUtil.compareTo(current_endtime) >= 0) {
                showToast(R.string.add_fail);
                return;
            }
            if (forbidden == null) {
                forbidden = new GetCourseForbiddenNewRsp();
            }
            if (forbidden.getForbidden() == null) {
                forbidden.setForbidden(new ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew>());
            }
            // The times are written before the weekday check; in edit mode this writes straight
            // into the stored list.
            mForbiddenTime.setStart_time(zmStringUtil);
            mForbiddenTime.setEnd_time(current_endtime);
            if (getUploadWeekday().equals("0000000")) {
                showToast(R.string.week_no_save);
                return;
            } else {
                mForbiddenTime.setWeekday(getUploadWeekday());
                // A new slot is appended only once: the contains check keeps a retry after a
                // failed request from adding the same object again. New slots start with disable
                // set to true.
                if (mode == ADD_FORBIDDEN_MODE && !forbidden.getForbidden().contains(mForbiddenTime)) {
                    mForbiddenTime.setDisable(true);
                    forbidden.getForbidden().add(mForbiddenTime);
                }
            }
        }
        uploadForbidden();
    }

    /**
     * Returns seven '0' or '1' characters from Sunday down to Monday; e.g. only Monday and Friday
     * checked gives "0010001".
     */
    private String getUploadWeekday() {
        String modayS;
        String tuesdayS;
        String wednesdayS;
        String thursdayS;
        String fridayS;
        String saturdayS;
        String sundayS;
        if (monday.isChecked()) {
            modayS = "1";
        } else {
            modayS = "0";
        }
        if (tuesday.isChecked()) {
            tuesdayS = "1";
        } else {
            tuesdayS = "0";
        }
        if (wednesday.isChecked()) {
            wednesdayS = "1";
        } else {
            wednesdayS = "0";
        }
        if (thursday.isChecked()) {
            thursdayS = "1";
        } else {
            thursdayS = "0";
        }
        if (friday.isChecked()) {
            fridayS = "1";
        } else {
            fridayS = "0";
        }
        if (saturday.isChecked()) {
            saturdayS = "1";
        } else {
            saturdayS = "0";
        }
        if (sunday.isChecked()) {
            sundayS = "1";
        } else {
            sundayS = "0";
        }

        return sundayS + saturdayS + fridayS + thursdayS + wednesdayS + tuesdayS + modayS;

    }

    /**
     * 判断所有禁用时间段是否都设置了星期和时间，不符合时提示
     */
    private boolean hasWeekDayAndTime() {
        // A null response counts as valid, a null slot list as invalid, and an empty list as
        // valid, which allows deleting the last slot.
        if (forbidden == null) {
            return true;
        }
        if (forbidden.getForbidden()==null) {
            return false;
        }
        if(forbidden.getForbidden().size()==0){//没有设置任何禁用时间 也是可以的
            return true;
        }
        for (GetCourseForbiddenNewRsp.ForbiddenTimeNew ftn : forbidden.getForbidden()) {
            // Stops at the first bad slot, with one toast for a missing weekday and another for a
            // missing start or end time.
            if (ZmStringUtil.isEmpty(ftn.getWeekday()) || ftn.getWeekday().equals("0000000")) {
                showToast(R.string.week_no_save);
                return false;
            }
            if (ftn.getStart_time() == null || ftn.getEnd_time() == null) {
                showToast(R.string.time_no_save);
                return false;
            }
        }
        return true;
    }
}
