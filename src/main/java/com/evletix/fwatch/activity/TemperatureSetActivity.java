/*
 * Loads one watch's temperature parameters from the server, shows them in text rows and three
 * toggles, and lets the user edit thresholds in a popup before saving them back. onCreate reads
 * the watch id, wires the views, starts the fetch and draws the default field values. The fetch
 * callback fills both the working fields and the *Compare snapshot, then redraws through showData.
 * Edits change only the working fields until the title bar's save button sends them, and a
 * successful save refreshes the snapshot. Back compares the working fields with the snapshot and
 * offers to save before returning the thresholds to the caller.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.leaking.slideswitch.ToggleButton;
import com.leaking.slideswitch.ToggleButton.OnToggleChanged;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetTemperatureParamRsp;
import com.evletix.fwatch.data.api.LocationRateRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.LbsProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

public class TemperatureSetActivity extends BaseActivity implements
		  OnClickListener {
	/**
	 * showData writes tempAline into textView1, pinlv into textView2, lowTemp into textView3 and
	 * highTemp into textView4.
	 */
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	/**
	 * Comes from the "watchUserId" extra and defaults to 0 when that extra is absent; every
	 * request and command in this screen uses it.
	 */
	private Integer mWatchUserId;
	private float tempAline;
	private float highTemp;
	private float lowTemp;
	private int pinlv;
	private int onOff;
	private int push;
	private int alineOnOff;
	private ToggleButton toggleButton;
	private ToggleButton toggleButtonPush;
	private ToggleButton toggleAline;
	private PopupWindow dialog;
	private TextView tips;
	private TextView sync;
	
	
	/**
	 * The pressure values are filled by the fetch and passed back unchanged on save; nothing in
	 * this screen edits them.
	 */
	private int pressureOnOff;
	private int pressureAlineHigh;
	private int pressureAlineLow;
	

	/**
	 * Snapshot of the last fetched or saved values; isDifferent checks six of these against the
	 * working fields to decide whether back should prompt.
	 */
	private float tempAlineCompare;
	private float highTempCompare;
	private float lowTempCompare;
	private int onOffCompare;
	private int pushCompare;
	private int alineCompare;
	
	

	private int pressureOnOffCompare;
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_temperature_set;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showData runs here before the fetch returns, so the screen first shows zeros: onOff 0
		// and push 0 turn their toggles on, while alineOnOff 0 turns the aline toggle off.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			mWatchUserId = intent.getIntExtra("watchUserId", 0);
		}
		initView();
		initData();
		showData();
	}

	private void initView() {
		View rightview = setTitleBar(R.string.temperature)
				.addRightView(R.layout.layout_titlebar_right);
		// The title bar's text button becomes Save; onBack triggers a save by calling performClick
		// on it.
		sync = (TextView) rightview.findViewById(R.id.btn_text);
		View sync2 = rightview.findViewById(R.id.btn_sync);
		sync2.setVisibility(View.GONE);
		sync.setText(R.string.save);
		sync.setOnClickListener(this);
		findViewById(R.id.linear1).setOnClickListener(this);
		findViewById(R.id.linear2).setOnClickListener(this);
		findViewById(R.id.linear3).setOnClickListener(this);
		findViewById(R.id.linear4).setOnClickListener(this);
		 textView1 = (TextView) findViewById(R.id.textview1);
		 textView2 = (TextView) findViewById(R.id.textview2);
		 textView3 = (TextView) findViewById(R.id.textview3);
		 textView4 = (TextView) findViewById(R.id.textview4);
		 tips = (TextView) findViewById(R.id.tips);
		 toggleButton = ((ToggleButton) findViewById(R.id.btn_slide));
		 toggleButtonPush = ((ToggleButton) findViewById(R.id.btn_slide2));
		 toggleAline = ((ToggleButton) findViewById(R.id.aline_slide));
		 
		 // onOff and push use 0 for "on", alineOnOff uses 1 for "on"
		 toggleButton.setOnToggleChanged(new OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if (on) {
						onOff = 0;
						findViewById(R.id.linear2).setVisibility(View.VISIBLE);
						tips.setVisibility(View.VISIBLE);
					} else {
						onOff = 1;
						findViewById(R.id.linear2).setVisibility(View.GONE);
                        tips.setVisibility(View.GONE);
					}
				}
			});
		 toggleButtonPush.setOnToggleChanged(new OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if (on) {
						push = 0;
					} else {
						push = 1;
					}
				}
			});

		 
		 toggleAline.setOnToggleChanged(new OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if (on) {
						alineOnOff= 1;
						findViewById(R.id.tips_aline).setVisibility(View.VISIBLE);
						findViewById(R.id.linear1).setVisibility(View.VISIBLE);
					} else {
						alineOnOff = 0;
						findViewById(R.id.tips_aline).setVisibility(View.GONE);
						findViewById(R.id.linear1).setVisibility(View.GONE);
					}
				}
			});
		 initCompanyView();
	}

	// Hides most settings when the watch's company is in the configured list
	private void initCompanyView() {
		try {
			String company = WatchManager.instance().getWatch(mWatchUserId).getCompany();
			String[] companys = UserManager.instance().getCelcius_company().split("\\|");
			for (int i = 0; i < companys.length; i++) {
				if(companys[i].equals(company)){
					// showData() calls this again after it sets linear2 and tips visible. The first
					// toggle listener can still show them when onOff is 0.
					findViewById(R.id.linear5).setVisibility(View.GONE);
					findViewById(R.id.tips).setVisibility(View.GONE);
					findViewById(R.id.linear2).setVisibility(View.GONE);
					findViewById(R.id.linear3).setVisibility(View.GONE);
					findViewById(R.id.linear4).setVisibility(View.GONE);	
					findViewById(R.id.linear6).setVisibility(View.GONE);	
					findViewById(R.id.divider2).setVisibility(View.GONE);	
					findViewById(R.id.divider3).setVisibility(View.GONE);	
					findViewById(R.id.divider4).setVisibility(View.GONE);			
					return;
				}
			}
		} catch (Exception e) {

		}
	}

	private void initData() {
		showProgressDialog();
		DevManageProxy.getTemperatureParam(mWatchUserId,
				new BaseCallBack<GetTemperatureParamRsp>(
						GetTemperatureParamRsp.class) {
					@Override
					public void onSuccess(
							Response<GetTemperatureParamRsp> response) {
						GetTemperatureParamRsp rsp = response.body();
						// A missing body returns early, and onFinish still hides the progress
						// dialog.
						if (null == rsp) {
							return;
						}
						// Any positive result counts as success; zero or below shows the server's
						// error message.
						if (rsp.getResult() > 0) {
							tempAline = rsp.getCelcius_aline();
							lowTemp = rsp.getLow_celcius();
							highTemp = rsp.getHigh_celcius();
							pinlv = rsp.getCelcius_rate();
							onOff = rsp.getCelcius_on();
							push=rsp.getCelcius_push();
							alineOnOff = rsp.getSystem_on();
						    pressureOnOff = rsp.getBlood_on();
							pressureAlineHigh = rsp.getHigh_check();
							pressureAlineLow = rsp.getLow_check();
							
														
							tempAlineCompare = rsp.getCelcius_aline();
							lowTempCompare = rsp.getLow_celcius();
							highTempCompare = rsp.getHigh_celcius();
							onOffCompare = rsp.getCelcius_on();
							pushCompare = rsp.getCelcius_push();
							alineCompare = rsp.getSystem_on();
							pressureOnOffCompare = rsp.getBlood_on();
							// The rate is only fetched when temperature monitoring is on (0), and
							// its reply overwrites pinlv from this response.
							if(onOff == 0){
								
								getLocationRate();
							}
							// This redraw also reapplies the company-based hiding at its end,
							// after linear2 and tips were shown for onOff 0.
							showData();
						} else {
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

	private void getLocationRate(){
		// This opens a second progress dialog while the first request's callback is still running;
		// each callback's onFinish hides one.
		showProgressDialog();
		LbsProxy.getLocationRate(this.mWatchUserId, new BaseCallBack<LocationRateRsp>(LocationRateRsp.class) {
			@Override
			public void onSuccess(Response<LocationRateRsp> response) {
				LocationRateRsp rsp = response.body();
				// Only result 1 updates the rate and only result 0 shows a failure toast; any
				// other result leaves both unchanged.
				if(rsp.getResult() == 1){
					pinlv = rsp.getLoc_rate();
					
					textView2.setText(
							getResources().getString(R.string.temperature_pinlv_value, pinlv));
					
				}else if(rsp.getResult() == 0){
					showToast(R.string.get_location_rate_fail);
					
				}
			}
			@Override
			public void onFinish() {
				hideProgressDialog();
				super.onFinish();
			}
		});
	}
	
	private void showData() {
        // Non-negative values get an explicit plus sign, so 0.5 shows as "+0.5℃" and 0.0 as
        // "+0.0℃", while -1.0 keeps its own minus and shows "-1.0℃".
        if(tempAline < 0)
           textView1.setText(tempAline + "℃");
        else
        	textView1.setText("+"+tempAline + "℃");

        textView3.setText(lowTemp + "℃");
		textView4.setText(highTemp + "℃");
		textView2.setText(
				getResources().getString(R.string.temperature_pinlv_value, pinlv));
		// Setting a toggle here also lets its listener update the matching field and views, so the
		// fields and the visible rows stay in step.
		if (this.onOff == 0) {
			toggleButton.setToggleOn();
			findViewById(R.id.linear2).setVisibility(View.VISIBLE);
			tips.setVisibility(View.VISIBLE);
		} else {
			toggleButton.setToggleOff();
			findViewById(R.id.linear2).setVisibility(View.GONE);
			tips.setVisibility(View.GONE);

		}
		 
		 if (this.push == 0) {
			 toggleButtonPush.setToggleOn();
			
		} else {
			toggleButtonPush.setToggleOff();
		}
		
		 if (this.alineOnOff == 0) {
			 toggleAline.setToggleOff();
			 findViewById(R.id.tips_aline).setVisibility(View.GONE);
			 findViewById(R.id.linear1).setVisibility(View.GONE);
			
		} else {
			toggleAline.setToggleOn();
			findViewById(R.id.tips_aline).setVisibility(View.VISIBLE);
			findViewById(R.id.linear1).setVisibility(View.VISIBLE);
		}
		// Called last so its hiding wins over the visibility set above.
		initCompanyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear1:
			// The second argument picks which field the dialog edits: 0 for tempAline, 2 for
			// lowTemp, 3 for highTemp; linear2 opens a separate screen instead.
			showTemperatureDialog(R.string.temperature_aline2_input, 0);
			break;

		case R.id.linear2:
			Intent intent = new Intent(this, WatchLocationTypeActivity.class);
			intent.putExtra("watchUserId", mWatchUserId);
			// Request code 1 is matched in onActivityResult to read back the chosen rate.
			startActivityForResult(intent, 1);
			break;
		case R.id.linear3:
			showTemperatureDialog(R.string.temperature_low_warn_input, 2);
			break;
		case R.id.linear4:
			showTemperatureDialog(R.string.temperature_high_warn_input, 3);
			break;
		case R.id.btn_text:
			showProgressDialog();
			// Temperatures go out as strings through Float.toString, e.g. 37.5f becomes "37.5".
			// The rate in pinlv is not among the values passed here; it comes back from the screen
			// opened for linear2.
			DevManageProxy.setTemperatureParam(mWatchUserId, Float.toString(tempAline),
					Float.toString(lowTemp), Float.toString(highTemp), 0, onOff,
					push, alineOnOff, 0, 0,pressureOnOff,pressureAlineHigh,pressureAlineLow,
					new BaseCallBack<BaseRsp>(BaseRsp.class) {
						@Override
						public void onSuccess(Response<BaseRsp> response) {
							BaseRsp rsp = response.body();
							// A null body falls through and is treated as success, so the device
							// command and the snapshot update still run.
							if (null != rsp && rsp.getResult() <= 0) {
								showToast(rsp.getErrMsg());
								return;
							}
							// The server call stores the settings. This then asks the socket
							// service to send SET_TEMPERATURE for the same watch.
							UserManager.instance().sendCmd(CmdSocketService.SET_TEMPERATURE, mWatchUserId);
							showToast(R.string.change_success);	
							// Copying the saved values into the snapshot makes isDifferent return
							// false, so back no longer prompts.
							tempAlineCompare = tempAline;
                            lowTempCompare = lowTemp;
                            highTempCompare = highTemp;
                            onOffCompare = onOff;
                            pushCompare = push;
                            alineCompare = alineOnOff;
                        
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hideProgressDialog();
						}
					});

			break;
		}
	}
	
	private void showTemperatureDialog(int titleResId, final int position) {
		// A new PopupWindow is built on every call, so the previous one is dismissed first. The
		// fresh one is never showing, so the check below always passes.
		hideTemperatureDialog();
		initTemperatureDialog(titleResId, position);
		if (!dialog.isShowing()) {
			dialog.setAnimationStyle(R.style.dialog_anim);
			dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			dialog.setFocusable(true);
		}
	}

	private void initTemperatureDialog(int titleResId, final int position) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_temperature_set, null);
		dialog = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		dialog.setOutsideTouchable(false);
		dialog.setFocusable(true);

		TextView textTitle = (TextView) contentView.findViewById(R.id.tv_title);
		textTitle.setText(titleResId);
		TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.btn_ok);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideTemperatureDialog();
			}
		});
		final EditText editText = (EditText) contentView.findViewById(R.id.edittext);
		// The editor opens with the field's current value and the cursor at its end, e.g. "36.5"
		// with the cursor after the 5.
		switch (position) {
		case 0:
			editText.setText("" + tempAline);
			break;
		case 2:
			editText.setText("" + lowTemp);
			break;
		case 3:
			editText.setText("" + highTemp);
			break;
		default:
			break;
		}
		editText.setSelection(editText.getText().toString().length());
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or unparsable input keeps the old value. The new value is only stored
				// locally and still needs Save.
				if (!ZmStringUtil.isEmpty((editText.getText().toString()))) {
					try {
					// The field is chosen by the position captured when the dialog was built, not
					// by which row is visible now.
					switch (position) {
					case 0:
						tempAline = Float.parseFloat(editText.getText()
								.toString());
						break;		
					case 2:
						lowTemp = Float.parseFloat(editText.getText()
								.toString());
						break;
					case 3:
						highTemp = Float.parseFloat(editText.getText()
								.toString());
						break;
					default:
						break;
					}
					} catch (NumberFormatException e) {
					}
					// showData runs even when parsing failed, redrawing the unchanged values.
					showData();
				}
				hideTemperatureDialog();
			}
		});
	}

	private void hideTemperatureDialog() {
		// The null check covers the first call, made before any dialog exists.
		if (dialog != null && dialog.isShowing()) {
			dialog.setFocusable(false);
			dialog.dismiss();
		}
	}
	
	@Override 
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		  
		  
				// Both codes must be 1, and the "pinlv" extra falls back to the current rate when
				// it is absent.
				if (requestCode==1 && resultCode == 1) { 		
					pinlv=data.getIntExtra("pinlv", pinlv);
					textView2.setText(
							getResources().getString(R.string.temperature_pinlv_value, pinlv));
	    } 
	              super.onActivityResult(requestCode, resultCode, data); 
	  }
	
	private boolean isDifferent(){
		 // Floats are compared exactly. This works because values only change by direct assignment
		 // or parsing, so an untouched field keeps its fetched bits.
		 if(tempAlineCompare != tempAline)	return true;
		 if(lowTempCompare != lowTemp)	return true;
		 if(highTempCompare != highTemp)	return true;
		 if(onOffCompare  != onOff)	return true;
		 if(pushCompare  != this.push)	return true;
		 if(alineCompare  !=  alineOnOff)	return true;
		 
				 
		return false;
	}
	@Override
	public void onBackPressed() {
		 // System back goes through the same prompt as the title bar's back action instead of
		 // finishing at once.
		 onBack();	     
	}
     @Override
	public void onBack() {
    	if(isDifferent()){
    		showSimple2Dialog(R.string.kindly_reminder, R.string.temperature_set_tip2, null, R.string.save, R.string.cancel,
    				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save sends the request but does not finish the screen. The user presses
						// back again, and then isDifferent is false after a successful save.
						sync.performClick();
						hideSimple2Dialog();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSimple2Dialog();
						// Discarding still returns result 1 with the current, unsaved low and high
						// values; the "onoff" extra carries push, not onOff.
						Intent intent = new Intent();
						intent.putExtra("low", lowTemp);
						intent.putExtra("high", highTemp);
						intent.putExtra("onoff", push);
						setResult(1, intent);
						finish();
					}
				});	    		
    	}else{
    		// With nothing changed, the same result is returned without a prompt.
    		Intent intent = new Intent();
			intent.putExtra("low", lowTemp);
			intent.putExtra("high", highTemp);
			intent.putExtra("onoff", push);
			setResult(1, intent);
    		finish();
    	}
    	
	}
}
