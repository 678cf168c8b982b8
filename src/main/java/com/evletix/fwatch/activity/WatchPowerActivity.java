/*
 * Lets the user view and change a watch's scheduled power-on and power-off times. The current
 * schedule is loaded over HTTP through DevManageProxy.getPowerTime, edited locally with an hour
 * and minute wheel-picker popup that writes "HH:mm" text into two TextViews, and pushed to the
 * watch only when the sync button sends a POWER_SYNC command built by getPowerJson. The watch's
 * answer comes back as a broadcast handled by CMDReceiver. The two TextViews and toggle buttons
 * hold the only copy of the edited schedule, so both the picker and getPowerJson read from them,
 * and isRequest blocks a second sync until a POWER_SYNC broadcast arrives.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.Job;
import com.evletix.fwatch.data.PowerTime;
import com.evletix.fwatch.data.api.GetPowerTimeRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class WatchPowerActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvPowerOn;
    private TextView tvPowerOff;
    private TextView btnSync;
    private View rlPowerOn;
    private View rlPowerOff;
    private ToggleButton tbPowerOn;
    private ToggleButton tbPowerOff;
    private TitleBar mTitleBar;
    private PopupWindow timePickerDialog;
	private List<String> hourList;
	private List<String> minuteList;
	/**
	 * Taken from saved state first, then from the launching intent.
	 */
	private int mWatchUserid;
    private boolean isRequest = false;
    
    private CMDReceiver mCmdReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved-state value is read first, but the intent extra read next overwrites it
        // whenever getIntent is non-null, falling back to 0 if that extra is absent.
        initData(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }
        initView();
        // initView has to run before this, because the success callback writes into the time
        // TextViews and toggles.
        initData();
        initTimeList();
        //注册广播接收器
        initCMDReceiver();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Restores the id from the bundle written by onSaveInstanceState.
    	this.initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    private void initData(Bundle savedInstanceState) {
    	if (savedInstanceState != null) {
    		mWatchUserid = savedInstanceState.getInt("watch_userId");
    	}
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The key must match the one read in initData(Bundle).
    	outState.putInt("watch_userId", mWatchUserid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_power;
    }
    
    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        // API 33 and above require an explicit export flag for receivers registered at run time;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCmdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCmdReceiver, filter);
        }
    }
    
    private void initView() {
        mTitleBar = setTitleBar(R.string.watch_power);
        View rightView = mTitleBar.addRightView(R.layout.layout_btn_text);
        btnSync = (TextView) rightView.findViewById(R.id.btn_text);
        btnSync.setText(R.string.sync);
        tvPowerOn = (TextView) findViewById(R.id.tv_poweron);
        tvPowerOff = (TextView) findViewById(R.id.tv_poweroff);
        rlPowerOn = findViewById(R.id.rl_poweron);
        rlPowerOff = findViewById(R.id.rl_poweroff);
        tbPowerOn = (ToggleButton) findViewById(R.id.tb_poweron);
        tbPowerOff = (ToggleButton) findViewById(R.id.tb_poweroff);
        rlPowerOn.setOnClickListener(this);
        rlPowerOff.setOnClickListener(this);
        btnSync.setOnClickListener(this);
    }
    private void initData() {
    	// The callback drives the progress dialog, with onStart showing it and onFinish hiding it.
    	// Success needs a non-null body with result above 0; otherwise the server's errMsg is
    	// shown if it is non-empty, else a generic failure text.
    	DevManageProxy.getPowerTime(mWatchUserid, new BaseCallBack<GetPowerTimeRsp>(GetPowerTimeRsp.class) {

			@Override
            public void onSuccess(Response<GetPowerTimeRsp> response) {
				GetPowerTimeRsp powerTimeRsp = response.body();
				if (powerTimeRsp != null && powerTimeRsp.getResult() > 0) {
					showData(powerTimeRsp.getJob());
				}else if(powerTimeRsp != null && !ZmStringUtil.isEmpty(powerTimeRsp.getErrMsg())){
					showToast(powerTimeRsp.getErrMsg());
				}else{
					showToast(R.string.get_data_fail);
				}
            }
            
            @Override
            public void onFinish() {
            	super.onFinish();
            	hideProgressDialog();
            }
            @Override
            public void onStart(Request<GetPowerTimeRsp, ? extends Request> request) {
            	super.onStart(request);
            	showProgressDialog();
            }
        });
    }
    
    /**
     * Entries of type 0 fill the power-on row and every other type fills the power-off row, so
     * when several entries share a kind the last one wins. setToggleWithoutListener changes a
     * switch without firing its change listener. A null or empty list leaves the current text and
     * switches as they are.
     */
    private void showData(ArrayList<PowerTime> powerTimeList) {
    	if (powerTimeList != null && powerTimeList.size() > 0) {
			for (int i = 0; i < powerTimeList.size(); i++) {
				if (powerTimeList.get(i).getType() == 0) {
					tvPowerOn.setText(powerTimeList.get(i).getTime());
					tbPowerOn.setToggleWithoutListener(powerTimeList.get(i).isOpen());
				}else{
					tvPowerOff.setText(powerTimeList.get(i).getTime());
					tbPowerOff.setToggleWithoutListener(powerTimeList.get(i).isOpen());
				}
			}
		}
    }
    
    /**
     * Builds the payload from what is on screen, not from the loaded data: type 0 for power-on and
     * 1 for power-off, each with its trimmed time text and 1 or 0 for the switch. For example, on
     * at 07:30 enabled and off at 22:00 disabled gives PowerTime(0, "07:30", 1) and PowerTime(1,
     * "22:00", 0), wrapped in a Job and serialised with Gson.
     */
    private String getPowerJson() {
    	ArrayList<PowerTime> powerTimeList = new ArrayList<PowerTime>();
    	int poweronState = tbPowerOn.getToggleState()?1:0;
    	int poweroffState = tbPowerOff.getToggleState()?1:0;
    	PowerTime powerOntime = new PowerTime(0, tvPowerOn.getText().toString().trim(), poweronState);
    	PowerTime powerOfftime = new PowerTime(1, tvPowerOff.getText().toString().trim(), poweroffState);
    	powerTimeList.add(powerOntime);
    	powerTimeList.add(powerOfftime);
		Job job = new Job(powerTimeList);
		Gson gson = new Gson();
		String result = gson.toJson(job);
		return result;
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
                // isRequest is set after the command is sent and is cleared only by CMDReceiver
                // when a POWER_SYNC broadcast arrives.
                if(!isRequest){
                	UserManager.instance().sendCmd(CmdSocketService.POWER_SYNC,mWatchUserid,getPowerJson());
                    this.showProgressDialog();
                    isRequest = true;
                }else{
                    this.showToast(R.string.is_request);
                }
                break;
            case R.id.rl_poweroff:
                showTimePickerDialog(false);
                break;
            case R.id.rl_poweron:
                showTimePickerDialog(true);
                break;

            default:
                break;
        }
        
    }
    
    private void showTimePickerDialog(boolean isPowerOn) {
    	if(isFinishing())//activity在退出操作的时候不去再弹出了
    		return;
		// Any exception raised while building or showing the popup, such as a substring call on
		// time text shorter than five characters, is caught here and no picker appears.
		try {
			initTimePickerDialog(isPowerOn);
			if (timePickerDialog!=null && !timePickerDialog.isShowing()) {
				timePickerDialog.setAnimationStyle(R.style.dialog_anim2);
				timePickerDialog.showAtLocation(
						WatchPowerActivity.this.getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				timePickerDialog.setFocusable(true);
			}
		} catch (Exception e) {
		}
	}
    
    private void initTimePickerDialog(final boolean isPowerOn) throws StringIndexOutOfBoundsException {
        // An existing popup is dismissed and released before a new one is built, so at most one
        // picker is open.
        if (timePickerDialog != null) {
            hideTimePickerDialog();
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_timer_picker,
                null);
        // Passing true as the last argument makes the popup focusable, so it receives touches and
        // key events.
        timePickerDialog = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        timePickerDialog.setOutsideTouchable(false);
        view.setFocusableInTouchMode(true);

        final WheelPicker hourPicker = (WheelPicker) view
                .findViewById(R.id.wheelpicker_hour);
        final WheelPicker minutePicker = (WheelPicker) view
                .findViewById(R.id.wheelpicker_minute);
        initTimePicker(hourPicker);
        initTimePicker(minutePicker);

        hourPicker.setData(hourList);
        minutePicker.setData(minuteList);
        
        if (isPowerOn) {
        	// Preselects the wheels from the current text, read as "HH:mm": characters 0 to 2 give
        	// the hour and 3 to 5 the minute. For example "07:30" selects "07" at index 7 and "30"
        	// at index 30; text not found in the lists makes indexOf return -1.
        	hourPicker.setSelectedItemPosition(hourList.indexOf(tvPowerOn.getText().toString().trim().substring(0, 2)));
        	minutePicker.setSelectedItemPosition(minuteList.indexOf(tvPowerOn.getText().toString().trim().substring(3, 5)));
		}else{
			hourPicker.setSelectedItemPosition(hourList.indexOf(tvPowerOff.getText().toString().trim().substring(0, 2)));
        	minutePicker.setSelectedItemPosition(minuteList.indexOf(tvPowerOff.getText().toString().trim().substring(3, 5)));
		}

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTimePickerDialog();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The positions index into the same lists passed to setData, so the chosen strings
            	// are already two digits and the result stays "HH:mm" for the next preselection.
            	// Only the on-screen text changes; nothing goes to the watch until sync.
            	String selectedHour =  hourList.get(hourPicker.getCurrentItemPosition());
            	String selectedMinute =  minuteList.get(minutePicker.getCurrentItemPosition());
            	if (isPowerOn) {
            		tvPowerOn.setText(selectedHour+":"+selectedMinute);
				}else{
					tvPowerOff.setText(selectedHour+":"+selectedMinute);
				}
            	hideTimePickerDialog();
            }
        });
    }
    
    public void hideTimePickerDialog() {
        // Clearing the field after dismissing lets initTimePickerDialog build a fresh popup on the
        // next open.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
        	timePickerDialog.setFocusable(false);
        	timePickerDialog.dismiss();
        	timePickerDialog = null;
        }
    }
    
    private void initTimePicker(WheelPicker wheelPicker) {
        wheelPicker.setAtmospheric(true);
        // Cyclic wheels wrap around, so scrolling past 23 returns to 00 and past 59 returns to 00.
        wheelPicker.setCyclic(true);
        wheelPicker.setIndicator(true);
        wheelPicker.setIndicatorColor(getResources().getColor(R.color.divider));
        wheelPicker.setIndicatorSize(2);
        wheelPicker.setCurved(true);
    }
    
    /**
     * Both lists are zero-padded to two digits, hours 00 to 23 (24 entries) and minutes 00 to 59
     * (60 entries), so each index equals its numeric value.
     */
    private void initTimeList() {
    	hourList = new ArrayList<>();
    	minuteList = new ArrayList<>();
    	
    	for (int i = 0; i <= 23; i++) {
    		if (i < 10) {
    			hourList.add("0"+i);
			}else{
				hourList.add(i+"");
			}
		}
    	
    	for (int j = 0; j < 60; j++) {
    		if (j < 10) {
    			minuteList.add("0"+j);
			}else{
				minuteList.add(j+"");
			}
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering makes the guard skip any later unregister call.
        if(mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }
    }
    
    public class CMDReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("successed", false);
            intent.getIntExtra("watch_userid", 0);

            boolean isBack = intent.getBooleanExtra("isBack", false);
            int cmd = intent.getIntExtra("cmd", 0);
            // The raw result defaults to 1, which matches none of the branches below, so such a
            // broadcast only clears isRequest.
            int result = intent.getIntExtra("result", 1);
            switch(cmd) {
                case CmdSocketService.POWER_SYNC:
                	// Cleared for every POWER_SYNC broadcast whatever its outcome, which
                	// re-enables the sync button.
                	isRequest = false;
                	// Outcome mapping: isBack with 2 means the watch accepted the schedule, isBack
                	// with 0 means the watch is offline, isBack with 3 means the watch rejected
                	// it, and 4 means a time-out whether or not isBack is set.
                	if (result == 2 && isBack) {
						if (WatchPowerActivity.this instanceof BaseActivity) {
							((BaseActivity) WatchPowerActivity.this).hideProgressDialog();
						}
						WatchPowerActivity.this.showToast(R.string.watch_power_success_watch);
					}else if (isBack && result == 0) {
						if (WatchPowerActivity.this instanceof BaseActivity) {
							((BaseActivity) WatchPowerActivity.this).hideProgressDialog();
						}
						WatchPowerActivity.this.showToast(R.string.watch_outline);
					}else if (isBack && result == 3) {
						if (WatchPowerActivity.this instanceof BaseActivity) {
							((BaseActivity) WatchPowerActivity.this).hideProgressDialog();
						}
						WatchPowerActivity.this.showToast(R.string.watch_power_faild_watch);
					}else if(result == 4){
						showToast(R.string.cmd_time_out);
						if (WatchPowerActivity.this instanceof BaseActivity) {
							((BaseActivity) WatchPowerActivity.this).hideProgressDialog();
						}
					}
                    break;
            	default:
                	break;
            
            }
        }
        
    }

}
