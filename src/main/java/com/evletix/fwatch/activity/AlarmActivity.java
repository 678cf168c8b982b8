/*
 * Shows a watch user's alarm list, or the cup reminder list when the type extra is 4, and keeps it
 * in step with the server and the watch. Loading first shows the JSON cached under
 * getSpString(user, type), then asks the server with the cached alarm and voice versions and
 * replaces and re-caches any list whose version differs. mAlarmData holds the same list objects as
 * mAlarms and mVoices, so row edits are saved whenever it is serialised. Toggling a row posts the
 * change, bumps the cached version and sends a sync command whose outcome CMDReceiver reports.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.Alarm;
import com.evletix.fwatch.data.AlarmComparator;
import com.evletix.fwatch.data.Voice;
import com.evletix.fwatch.data.api.GetAlarmRsp;
import com.evletix.fwatch.data.api.SetAlarmRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.CourseProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.MyListView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import net.grandcentrix.tray.AppPreferences;

public class AlarmActivity extends BaseActivity{

    private static final String TAG = AlarmActivity.class.getName();
	private MyListView mListView;
	private RelativeLayout mRlAddAlarm;
	private AppPreferences sp;
	/**
	 * Backing list of the adapter; after loading it is the very list stored in mAlarmData, so
	 * changes to an Alarm here reach the cache on the next save.
	 */
	private ArrayList<Alarm> mAlarms;
	/**
	 * Voice entries are fetched and cached together with the alarms but are never shown by this
	 * screen's adapter.
	 */
	private ArrayList<Voice> mVoices;
	private int mWatchUserid;
	/**
	 * Both versions stay 0 until the cache or the server supplies them; getData sends them with
	 * the request.
	 */
	private int mAlarmVersion;
	private int mVoiceVersion;
	private GetAlarmRsp mAlarmData;
	private AlarmAdapter mAlarmAdapter;
	//闹钟或者口杯，3是闹钟，4是口杯
	private int mType;
	private CMDReceiver receiver;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The saved-state user id is read first; the intent extra read below is applied after it.
		initData(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null){
			// Missing extras give user id 0 and type 3, the alarm list.
			mWatchUserid = intent.getIntExtra("watchUserId", 0);
			mType = intent.getIntExtra("type", 3);
        }

		initView();
		initData();
		initCMDReceiver();
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate has already loaded and requested data, so a user id restored
		// here only affects later calls such as row click intents and cache writes.
		initData(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState){
		if (savedInstanceState != null){
			mWatchUserid = savedInstanceState.getInt("watch_userId");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("watch_userId", mWatchUserid);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		// Type 4 swaps the title and the add-row label; every other value is treated as an alarm
		// list.
		if (mType == 4){
			setTitleBar(R.string.watch_cup);
			TextView textAddAlarm = (TextView)findViewById(R.id.text_add_alarm);
			textAddAlarm.setText(R.string.watch_add_new_alarm2);
		}else{
			setTitleBar(R.string.watch_alarm);
		}

		mListView = (MyListView) this.findViewById(R.id.listview_alarm);
		mRlAddAlarm = (RelativeLayout) this.findViewById(R.id.rl_add_alarm);
		mRlAddAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmActivity.this,
						SetAlarmActivity.class);
				intent.putExtra("watch_userid", mWatchUserid);
				// The add row sends mode 0, list rows send mode 1 with an alarm_id; the result
				// comes back in onActivityResult.
				intent.putExtra("mode", 0);
				intent.putExtra("type", mType);
				startActivityForResult(intent,0);
			}
		});

	}
	
	/**
	 * Order matters: preferences and the empty lists must exist before the cache is read, the
	 * adapter is attached before the request so cached rows show at once, and getData reads the
	 * versions the cache just set.
	 */
	private void initData(){
		sp = new AppPreferences(this);
		mAlarmData = new GetAlarmRsp();
		mAlarms = new ArrayList<Alarm>();
		mAlarmData.setAlarm(mAlarms);
		mVoices = new ArrayList<Voice>();
		mAlarmData.setVoice(mVoices);
		getAlarmFromLocal();
		showData();
		getData();
	}

	/**
	 * 获取本地保存的闹钟
	 */
	private void getAlarmFromLocal(){
		// A missing key gives null, which leaves the empty lists and zero versions in place.
		String string = sp.getString(getSpString(mWatchUserid, mType), null);
		if (!ZmStringUtil.isEmpty(string)){
			Gson gson = new Gson();
			mAlarmData = gson.fromJson(string, GetAlarmRsp.class);
			// A cached copy lacking either version or the alarm list is treated as absent, even if
			// other parts parsed.
			if (mAlarmData == null || mAlarmData.getVersion_alarm() == null
					|| mAlarmData.getAlarm() == null || mAlarmData.getVersion_voice() == null){
				//缓存数据不完整时沿用已初始化的空列表
				mAlarmData.setAlarm(mAlarms);
				mAlarmData.setVoice(mVoices);
				Log.i(TAG, "本地不存在闹钟数据");
			} else{
				mAlarmVersion = mAlarmData.getVersion_alarm();
				mVoiceVersion = mAlarmData.getVersion_voice();
				mAlarms = mAlarmData.getAlarm();
				mVoices = mAlarmData.getVoice();
				// Only cached data is sorted with AlarmComparator; a list from the server is shown
				// in the order received until the cache is read again.
				Collections.sort(mAlarms, new AlarmComparator());
				Log.i(TAG, "从本地获取闹钟数据，闹钟版本号："+mAlarmVersion+"语音版本号："+mVoiceVersion);
			}
		}
	}

	private void showData(){
		mAlarmAdapter = new AlarmAdapter();
		mListView.setAdapter(mAlarmAdapter);
	}

	private void getData(){
		// The versions sent are the cached ones, 0 when nothing was cached, and
		// AlarmListener.onSuccess compares the reply against them.
		CourseProxy.getAlarm(mWatchUserid, mVoiceVersion, mAlarmVersion,mType, new AlarmListener(GetAlarmRsp.class));
	}

	/**
	 * 同步指令结果广播
	 */
	public class CMDReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean successed = intent.getBooleanExtra("successed", false);
			boolean isBack = intent.getBooleanExtra("isBack", false);
			int cmd = intent.getIntExtra("cmd", 0);
			// Broadcasts for other commands are ignored; a success without isBack leaves the
			// progress dialog up, while a failure or a success with isBack closes it.
			if (cmd == CmdSocketService.ALARM || cmd == CmdSocketService.DRINK){
				if (successed && isBack) {
					hideProgressDialog();
					if (cmd == CmdSocketService.ALARM){
						showToast(R.string.alarm_sync_succ);
					}else if (cmd == CmdSocketService.DRINK){
						showToast(R.string.drink_sync_succ);
					}

				} else if (!successed) {
					hideProgressDialog();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before initCMDReceiver ran.
		if (receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}

	}

	private class AlarmListener extends BaseCallBack<GetAlarmRsp>{

        public AlarmListener(Class<GetAlarmRsp> responseClass) {
            super(responseClass);
        }

        @Override
        public void onStart(Request<GetAlarmRsp, ? extends Request> request) {
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onFinish() {
            hideProgressDialog();
            super.onFinish();
        }

        @Override
        public void onSuccess(Response<GetAlarmRsp> response) {
    		boolean alarmVersion = false;
    		GetAlarmRsp alarmData = response.body();
    		if (alarmData != null){
    			// Result 1 is success and 0 a reported error; any other result is dropped without
    			// a message.
    			if (alarmData.getResult() == 1){
    				if (alarmData.getVersion_alarm() != null && alarmData.getAlarm() != null){
    					// Any difference, not only a higher server version, replaces the local
    					// list: cached version 5 and server version 3 still load the server's
    					// list.
    					if (mAlarmVersion != alarmData.getVersion_alarm()){
    						mAlarmData.setVersion_alarm(alarmData.getVersion_alarm());
    						Log.i(TAG, "闹钟版本号不一致，更新本地数据");
    						mAlarmVersion = alarmData.getVersion_alarm();
    						mAlarms = alarmData.getAlarm();
    						mAlarmData.setAlarm(mAlarms);
    						alarmVersion = true;
    					}
    				}
					boolean voiceVersion = false;
    				if (alarmData.getVersion_voice() != null && alarmData.getVoice() != null){
    					// A server voice version of 0 always counts as changed, so the voice list
    					// is replaced even when both versions are 0.
    					if (mVoiceVersion != alarmData.getVersion_voice() || alarmData.getVersion_voice() == 0){
        					mAlarmData.setVersion_voice(alarmData.getVersion_voice());
        					Log.i(TAG, "语音版本号不一致，更新本地数据");
        					mVoiceVersion = alarmData.getVersion_voice();
        					mVoices = alarmData.getVoice();
        					mAlarmData.setVoice(mVoices);
							voiceVersion = true;
        				}
    				}
					// Nothing is redrawn or written when neither version changed, so the cached
					// JSON stays as it was.
					if (alarmVersion || voiceVersion ){
						// The adapter reads the mAlarms field directly, so the swapped list shows
						// after this call without a new adapter.
						mAlarmAdapter.notifyDataSetChanged();
						Gson gson = new Gson();
						sp.put(getSpString(mWatchUserid, mType), gson.toJson(mAlarmData));
						Log.i(TAG, "网络返回后保存本地数据");
					}
    			}else if (alarmData.getResult() == 0){
    				if (!ZmStringUtil.isEmpty(alarmData.getErrMsg())){
    					showToast(alarmData.getErrMsg());
    				}else{
    					showToast(R.string.error_network);
    				}
    			}
    		}else{
    			showToast(R.string.error_network);
    		}
        }
	}

	/**
	 * Holds a row's child views on the row's tag so a recycled row skips the view lookups.
	 */
	private final class ViewHolder {
		private ToggleButton slide;
		private CheckBox monday;
		private CheckBox tuesday;
		private CheckBox wednesday;
		private CheckBox thursday;
		private CheckBox friday;
		private CheckBox saturday;
		private CheckBox sunday;
		private TextView tvAlarmTime;
		private TextView notRepeat;
		private View weekday;
		private View divider;
	}
	
	private class AlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlarms != null ? mAlarms.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAlarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AlarmActivity.this,R.layout.listitem_alarm, null);
				holder.tvAlarmTime = (TextView) convertView.findViewById(R.id.txt_alarm_time);
				holder.slide = (ToggleButton)convertView.findViewById(R.id.btn_slide);
				holder.monday = (CheckBox) convertView.findViewById(R.id.monday);
				holder.tuesday = (CheckBox)convertView.findViewById(R.id.tuesday);
				holder.wednesday = (CheckBox)convertView.findViewById(R.id.wednesday);
				holder.thursday = (CheckBox)convertView.findViewById(R.id.thursday);
				holder.friday = (CheckBox)convertView.findViewById(R.id.friday);
				holder.saturday = (CheckBox)convertView.findViewById(R.id.saturday);
				holder.sunday = (CheckBox)convertView.findViewById(R.id.sunday);
				holder.notRepeat = (TextView)convertView.findViewById(R.id.not_repeat);
				holder.weekday = convertView.findViewById(R.id.linear_weekday);
				holder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the first row hides its divider; recycled views need the explicit VISIBLE for
			// every other position.
			if (position == 0){
				holder.divider.setVisibility(View.GONE);
			}else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			holder.tvAlarmTime.setText(mAlarms.get(position).getTime());
			holder.slide.setToggleWithoutListener(mAlarms.get(position).getDisable());
			refreshWeekday(holder, position);
			ViewHolder viewHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AlarmActivity.this,
							SetAlarmActivity.class);
					intent.putExtra("watch_userid", mWatchUserid);
					intent.putExtra("mode", 1);
					intent.putExtra("alarm_id", mAlarms.get(position).getAlarm_id());
					intent.putExtra("type", mType);
					startActivityForResult(intent,0);
				}
			});
			holder.slide.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean disable) {
					// The set time is stored in seconds; refreshWeekday later uses it to decide
					// whether a one-time alarm has already rung.
					mAlarms.get(position).setSet_time(System.currentTimeMillis() / 1000);
					mAlarms.get(position).setDisable(disable);
					// The position and new state go to the listener so a failed request can undo
					// exactly this row.
					CourseProxy.setAlarm(mWatchUserid, 1, mAlarms.get(position),mType,
							new SetAlarmListener(SetAlarmRsp.class,position,disable, viewHolder.slide));
				}
			});
			
			return convertView;
		}

		/**
		 * Per-request callback holding the row position, the requested state and the switch, so
		 * the change can be undone.
		 */
		public class SetAlarmListener extends BaseCallBack<SetAlarmRsp>{
			private int position;
			private boolean disable;
			private ToggleButton slide;

            public SetAlarmListener(Class<SetAlarmRsp> responseClass, int position, boolean disable, ToggleButton slide) {
                super(responseClass);
				this.position = position;
				this.disable = disable;
				this.slide = slide;
            }

            @Override
            public void onStart(Request<SetAlarmRsp, ? extends Request> request) {
                showProgressDialog();
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                // Redraws after every outcome so the row shows the final flag, rolled back or not.
                mAlarmAdapter.notifyDataSetChanged();
                super.onFinish();
            }

            @Override
            public void onError(Response<SetAlarmRsp> response) {
                super.onError(response);
                // On a transport error both the switch and the model flag go back to their state
                // before the tap.
                slide.rollBackToggle();
                mAlarms.get(position).setDisable(!disable);
            }

            @Override
            public void onSuccess(Response<SetAlarmRsp> response) {
				SetAlarmRsp alarm = response.body();
				if (alarm != null){
					if (alarm.getResult() == 1){
						// The version is bumped locally rather than read from the reply; because
						// mAlarmData shares mAlarms, the toggled flag is in the JSON written next.
						mAlarmData.setVersion_alarm(mAlarmData.getVersion_alarm() + 1);
						Gson gson = new Gson();
						sp.put(getSpString(mWatchUserid, mType),
								gson.toJson(mAlarmData));
						// Type 4 syncs with the DRINK command, every other type with ALARM;
						// CMDReceiver reports the outcome.
						if (mType == 4){
							// 设置成功保存本地数据并发送同步指令
							UserManager.instance().sendCmd(CmdSocketService.DRINK,mWatchUserid);
						}else{
							// 设置成功保存本地数据并发送同步指令
							UserManager.instance().sendCmd(CmdSocketService.ALARM,mWatchUserid);
						}
					}else if (alarm.getResult() == 0){
						if (!ZmStringUtil.isEmpty(alarm.getErrMsg())){
							showToast(alarm.getErrMsg());
						}else{
							showToast(R.string.error_network);
						}
						slide.rollBackToggleWithLis();
					}
				}else{
					showToast(R.string.error_network);
				}
            }
		}
		
		private void refreshWeekday(ViewHolder holder,int position){
			// The weekday string is read right to left: index 6 is Monday through index 0 Sunday,
			// with '1' meaning active, so "0011111" checks Monday to Friday and leaves Saturday
			// and Sunday unchecked. A non-empty string needs at least seven characters or
			// substring throws.
			String string = mAlarms.get(position).getWeekday();
			// An empty or all-zero pattern is a one-time alarm, shown with the not-repeat label.
			if(ZmStringUtil.isEmpty(string) || string.equals("0000000")){
				holder.weekday.setVisibility(View.GONE);
				holder.notRepeat.setVisibility(View.VISIBLE);
				Alarm alarm = mAlarms.get(position);

				// A one-time alarm whose flag is set but whose ring time has passed since it was
				// set is shown switched off.
				if (alarm.getDisable() && isOutOfTime(alarm.getSet_time(),alarm.getTime())){
					holder.slide.setToggleOff();
				}
			}else {
			    holder.weekday.setVisibility(View.VISIBLE);
				holder.notRepeat.setVisibility(View.GONE);
				if (string.substring(6,7).equals("1")){
					holder.monday.setChecked(true);
				}else{
					holder.monday.setChecked(false);
				}
				if(string.substring(5,6).equals("1")){
					holder.tuesday.setChecked(true);
				}else{
					holder.tuesday.setChecked(false);
				}
				if(string.substring(4,5).equals("1")){
					holder.wednesday.setChecked(true);
				}else{
					holder.wednesday.setChecked(false);
				}if(string.substring(3,4).equals("1")){
					holder.thursday.setChecked(true);
				}else{
					holder.thursday.setChecked(false);
				}if(string.substring(2,3).equals("1")){
					holder.friday.setChecked(true);
				}else{
					holder.friday.setChecked(false);
				}if(string.substring(1,2).equals("1")){
					holder.saturday.setChecked(true);
				}else{
					holder.saturday.setChecked(false);
				}if (string.substring(0,1).equals("1")){
					holder.sunday.setChecked(true);
				}else{
					holder.sunday.setChecked(false);
				}
			}	    	
		}
		
	}

	/**
	 * 判断是否已经过时了
	 */
	private boolean isOutOfTime(long setTime,String time){
		// setTime is in seconds, hence the times 1000; time must be a zero-padded HH:mm string
		// because it is compared character by character.
		String setDateTime =  TimeUtil.formatDate("yyyy-MM-dd HH:mm:ss",new Date(setTime * 1000));
		String setDate = setDateTime.substring(0, 10);
		String setTimeOnly = setDateTime.substring(11, 16);
		// An alarm time at or before the time of day it was set first rings the next day: set at
		// 08:30 with time 07:00 gives the next day's 07:00, while time 09:00 stays on the same
		// day.
		if (time.compareTo(setTimeOnly) <= 0){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.parseInt(setDate.substring(0, 4)), Integer.parseInt(setDate.substring(5, 7)) - 1, Integer.parseInt(setDate.substring(8, 10)));
			// Adding to DATE rolls over month and year ends; only the date part of this calendar
			// is used.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			setDate = TimeUtil.formatDate("yyyy-MM-dd", calendar.getTime());
		}
		// Compared as text against TimeUtil.getCurrentTime(), which needs the same yyyy-MM-dd
		// HH:mm:ss layout for the order to hold; a ring time equal to now already counts as
		// passed.
		if ((setDate + " " + time + ":00").compareTo(TimeUtil.getCurrentTime()) <= 0){//超时了
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned Intent triggers this; no server request is made, the screen rereads the
		// cache, rebuilds the adapter and then asks the watch to sync.
		if (data != null){
			//页面返回后同步本地数据
			getAlarmFromLocal();
			showData();
			if (mType == 4){
				// 发送同步指令
				UserManager.instance().sendCmd(CmdSocketService.DRINK,mWatchUserid);
			}else{
				// 发送同步指令
				UserManager.instance().sendCmd(CmdSocketService.ALARM,mWatchUserid);
			}
		}
	}

	private void initCMDReceiver() {
		receiver = new CMDReceiver();
		IntentFilter filter = new IntentFilter();
		// Only this action is received; the registration is undone in onDestroy.
		filter.addAction("fwatch.ACTION_CMD");
		registerReceiver(receiver, filter);
	}

	public static String getSpString(int userId, int type){
		// One cache key per user and type, so user 15 with type 4 gives watch_alarm_data15-4 and
		// alarms and cup reminders are cached apart.
		return "watch_alarm_data"+userId +"-" +type;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_alarm;
	}

}
