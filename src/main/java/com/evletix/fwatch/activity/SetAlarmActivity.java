package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.Alarm;
import com.evletix.fwatch.data.api.GetAlarmRsp;
import com.evletix.fwatch.data.api.SetAlarmRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.CourseProxy;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import net.grandcentrix.tray.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adds (mode 0) or edits (mode 1, extra alarm_id) one alarm (type 3) or cup reminder (type 4).
 * The alarm is saved on the server, then written into the cache AlarmActivity reads
 * (AlarmActivity.getSpString) with the alarm version raised by one; a result intent tells
 * AlarmActivity to reload the cache and sync the watch.
 */
public class SetAlarmActivity extends BaseActivity implements View.OnClickListener {

	/** Weekday string positions: 0 Sunday, 1 Saturday ... 6 Monday (as AlarmActivity reads them). */
	private static final int[] DAY_IDS = {R.id.sunday, R.id.saturday, R.id.friday, R.id.thursday,
			R.id.wednesday, R.id.tuesday, R.id.monday};

	private int mWatchUserid;
	private int mType;
	private AppPreferences sp;
	private GetAlarmRsp mAlarmData;
	private Alarm mAlarm;
	private TextView mTvTime;
	private PopupWindow mTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mWatchUserid = intent.getIntExtra("watch_userid", 0);
		mType = intent.getIntExtra("type", 3);
		sp = new AppPreferences(this);
		String cache = sp.getString(AlarmActivity.getSpString(mWatchUserid, mType), null);
		mAlarmData = ZmStringUtil.isEmpty(cache) ? null : new Gson().fromJson(cache, GetAlarmRsp.class);
		if (mAlarmData == null || mAlarmData.getAlarm() == null) {
			mAlarmData = new GetAlarmRsp();
			mAlarmData.setAlarm(new ArrayList<Alarm>());
			mAlarmData.setVoice(new ArrayList<>());
		}
		if (intent.getIntExtra("mode", 0) == 1) {
			int id = intent.getIntExtra("alarm_id", 0);
			for (Alarm alarm : mAlarmData.getAlarm()) {
				if (alarm.getAlarm_id() == id) {
					mAlarm = alarm;
				}
			}
		}
		initView();
	}

	private void initView() {
		TextView save = setTitleBar(mType == 4 ? R.string.watch_cup : R.string.watch_alarm)
				.addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
		save.setText(R.string.save);
		save.setOnClickListener(this);
		mTvTime = findViewById(R.id.txt_time);
		mTvTime.setOnClickListener(this);
		View delete = findViewById(R.id.btn_delete);
		delete.setOnClickListener(this);
		if (mAlarm == null) {
			delete.setVisibility(View.GONE);
			return;
		}
		mTvTime.setText(mAlarm.getTime());
		String weekday = mAlarm.getWeekday();
		for (int i = 0; i < DAY_IDS.length; i++) {
			((CheckBox) findViewById(DAY_IDS[i])).setChecked(weekday != null && weekday.length() == 7
					&& weekday.charAt(i) == '1');
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_time) {
			showTimeDialog();
		} else if (id == R.id.btn_text) {
			StringBuilder weekday = new StringBuilder();
			for (int dayId : DAY_IDS) {
				weekday.append(((CheckBox) findViewById(dayId)).isChecked() ? '1' : '0');
			}
			Alarm alarm = new Alarm();
			alarm.setTime(mTvTime.getText().toString());
			alarm.setWeekday(weekday.toString());
			// "disable" true is the switched-on state in AlarmActivity; a saved alarm rings.
			alarm.setDisable(true);
			alarm.setSet_time(System.currentTimeMillis() / 1000);
			if (mAlarm != null) {
				alarm.setAlarm_id(mAlarm.getAlarm_id());
			}
			save(mAlarm == null ? 0 : 1, alarm);
		} else if (id == R.id.btn_delete) {
			save(2, mAlarm);
		}
	}

	private void save(final int action, final Alarm alarm) {
		CourseProxy.setAlarm(mWatchUserid, action, alarm, mType, new BaseCallBack<SetAlarmRsp>(SetAlarmRsp.class) {
			@Override
			public void onSuccess(Response<SetAlarmRsp> response) {
				SetAlarmRsp rsp = response.body();
				if (rsp == null || rsp.getResult() != 1) {
					showToast(rsp == null || ZmStringUtil.isEmpty(rsp.getErrMsg())
							? getString(R.string.error_network) : rsp.getErrMsg());
					return;
				}
				List<Alarm> alarms = mAlarmData.getAlarm();
				alarms.remove(mAlarm);
				if (action == 0) {
					alarm.setAlarm_id(rsp.getAlarm_id());
				}
				if (action != 2) {
					alarms.add(alarm);
				}
				Integer version = mAlarmData.getVersion_alarm();
				mAlarmData.setVersion_alarm(version == null ? 1 : version + 1);
				if (mAlarmData.getVersion_voice() == null) {
					mAlarmData.setVersion_voice(0);
				}
				sp.put(AlarmActivity.getSpString(mWatchUserid, mType), new Gson().toJson(mAlarmData));
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}

	private void showTimeDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_timer_picker, null);
		mTimeDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		final WheelPicker hour = view.findViewById(R.id.wheelpicker_hour);
		final WheelPicker minute = view.findViewById(R.id.wheelpicker_minute);
		final List<String> hours = numbers(24);
		final List<String> minutes = numbers(60);
		hour.setData(hours);
		minute.setData(minutes);
		String time = mTvTime.getText().toString();
		hour.setSelectedItemPosition(Math.max(hours.indexOf(time.substring(0, 2)), 0));
		minute.setSelectedItemPosition(Math.max(minutes.indexOf(time.substring(3, 5)), 0));
		view.findViewById(R.id.btn_cancel).setOnClickListener(v -> mTimeDialog.dismiss());
		view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
			mTvTime.setText(hours.get(hour.getCurrentItemPosition()) + ":" + minutes.get(minute.getCurrentItemPosition()));
			mTimeDialog.dismiss();
		});
		mTimeDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/** "00", "01" ... up to count - 1 */
	private static List<String> numbers(int count) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			list.add(String.format(Locale.US, "%02d", i));
		}
		return list;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_alarm;
	}
}
