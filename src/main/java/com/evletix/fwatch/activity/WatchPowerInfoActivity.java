/*
 * Shows one watch app's power details as a key/value list and lets the user stop or uninstall that
 * app on the watch. The AppPowerInfo arrives as a Serializable intent extra. initView reads it to
 * fill the list and to choose which buttons to show. A button press sends a SET_WATCH_POWER_APP
 * command with a small JSON body through UserManager, sets the activity result and moves status
 * out of idle. SetAppReceiver then reads the reply broadcast, shows the outcome, records it in
 * mStoped or mUninstalled, and returns status to idle so the next press is accepted.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evletix.fwatch.data.AppPowerInfo;
import com.evletix.fwatch.data.AppPowerInfo.Detail;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.io.Serializable;

/**
 * (local)应用电量信息界面
 * */
public class WatchPowerInfoActivity extends BaseActivity implements View.OnClickListener{

	PowerInfoAdapter mAdapter;
	ListView mListView;
	
	/**
	 * The adapter and both buttons read this object directly, and nothing replaces it after
	 * onCreate.
	 */
	AppPowerInfo mAppPowerInfo;
	int mWatchUserid;
	SetAppReceiver mReceiver;
	
	TextView stop,uninstall;
	/**
	 * Set only on a success reply, so onClick can refuse a second stop, or any action on an app
	 * already removed.
	 */
	boolean mStoped = false;
	boolean mUninstalled = false;
	/**
	 * STATUS_STOP and STATUS_UNINSTALL also serve as the result codes passed to setResult, which
	 * the rank screen checks as 1 and 2.
	 */
	static final int STATUS_IDLE = 0;
	static final int STATUS_STOP = 1;
	static final int STATUS_UNINSTALL = 2;
	
	/**
	 * Any value other than STATUS_IDLE makes onClick refuse new presses until the receiver sees a
	 * SET_WATCH_POWER_APP reply.
	 */
	private int status = STATUS_IDLE;//default
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_power_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initView because initView and the adapter use mAppPowerInfo at
		// once.
		Intent intent = getIntent();
		if(intent != null){
			mWatchUserid = intent.getIntExtra("watchUserId", 0);
			mAppPowerInfo = (AppPowerInfo) intent.getSerializableExtra("app_power_info");
		}
		initView();
		initCMDReceiver();
	}

	private void initView() {
		setTitleBar(R.string.power_info);
		mListView = (ListView) findViewById(R.id.lv_power_info);
		mAdapter = new PowerInfoAdapter();
		mListView.setAdapter(mAdapter);
		
		stop = (TextView) findViewById(R.id.stop_app);
		uninstall = (TextView) findViewById(R.id.uninstall_app);
		
		stop.setOnClickListener(this);
		uninstall.setOnClickListener(this);
		//默认禁掉所有操作button
		stop.setVisibility(View.GONE);
		// Both buttons need a non-empty package name: install type 1 shows stop alone, type 2
		// shows stop and uninstall, and any other type shows neither.
		uninstall.setVisibility(View.GONE);
		
		//根据应用的不同类型显示不同的button
		if(mAppPowerInfo.getIsInstall() == 1 && !ZmStringUtil.isEmpty(mAppPowerInfo.getPackagename())){
			stop.setVisibility(View.VISIBLE);
			
		}else if(mAppPowerInfo.getIsInstall() == 2 && !ZmStringUtil.isEmpty(mAppPowerInfo.getPackagename())){
			//第三方app
			stop.setVisibility(View.VISIBLE);
			uninstall.setVisibility(View.VISIBLE);
			
		}
		//根据应用是否运行，设置是否可点击
		if(mAppPowerInfo.getRun() == 0){
			// A run value of 0 means not running, so stop stays visible but greyed out; stopApp
			// checks the same value again.
			stop.setEnabled(false);
		}else{
			stop.setEnabled(true);
		}
	}
	/**
	 * 卸载第三方运用
	 * @param packageName 卸载包名
	 * */
	private void uninstallApp(String packageName){
		showProgressDialog();
		// This status change is what blocks other presses while the reply is pending.
		status = STATUS_UNINSTALL;
		// Action code "1" means uninstall; Gson writes the fields p and a as JSON keys of the same
		// names.
		String json = new Gson().toJson(new SetAppRsp(packageName, "1"));
		UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_POWER_APP, mWatchUserid, json);
		// The result is set when the command is sent, not when the watch replies, so the caller
		// gets it whatever the reply turns out to be.
		setResult(STATUS_UNINSTALL, new Intent().putExtra("package_name", packageName));
	}
	/**
	 * 停止应用
	 * @param packageName 停止包名
	 * */
	private void stopApp(String packageName){
		// A stop for an app the info reports as not running sends no command.
		if(mAppPowerInfo.getRun() == 0){
			showToast("应用未在运行");
			return;
		}
		showProgressDialog();
		status = STATUS_STOP;
		String json = new Gson().toJson(new SetAppRsp(packageName, "2"));
		
		UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_POWER_APP, mWatchUserid, json);
		setResult(STATUS_STOP, new Intent().putExtra("package_name", packageName));
	}
	
	/**
	 * Request body for SET_WATCH_POWER_APP; stopping package com.a, for example, serializes to
	 * {"p":"com.a","a":"2"}.
	 */
	private class SetAppRsp implements Serializable{
		/**
		 * 应用包名,
		 */
		String p;
		
		/**
		 * 操作 1卸载 2停止
		 */
		String a;
		public SetAppRsp(String p,String a){
			this.p = p;
			this.a = a;
		}
	}
	private void initCMDReceiver(){
		mReceiver = new SetAppReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fwatch.ACTION_CMD");
		registerReceiver(mReceiver, filter);
	}
	private class SetAppReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", 0);
			boolean isBack = intent.getBooleanExtra("isBack", false);
			int result = intent.getIntExtra("result", 1);
			intent.getStringExtra("json");
			// Maps the reply to a local code: isBack with result 0 gives 0 (failed), isBack with 2
			// gives 1 (done), result 4 gives -2 (no network), and anything else, such as a timeout
			// (isBack with 3) or a missing result extra, stays -1. This local hides the activity's
			// status field, which is why the code below names WatchPowerInfoActivity.this.status.
			int status = -1;//0 fail,1 suc
			
			if(isBack && result == 0){
				//失败
				status = 0;
			}else if(isBack && result == 2){
				//成功
				status = 1;
			}else if(isBack && result == 3){
				//发送超时 对方未回复
			}else if(result == 4){
				//没有网络, 未发送
				status = -2;
			}
			
			switch (cmd) {
			case CmdSocketService.SET_WATCH_POWER_APP:
				
				// Only a success changes state or shows a message; failed, timed-out and unsent
				// replies just close the dialog.
				if(status == 1){
					if(WatchPowerInfoActivity.this.status == STATUS_UNINSTALL){
						WatchPowerInfoActivity.this.showToast(R.string.app_has_uninstall);
						mUninstalled = true;
					}else if(WatchPowerInfoActivity.this.status == STATUS_STOP){
						WatchPowerInfoActivity.this.showToast(R.string.app_has_stop);
						mStoped = true;
						// Disabling stop here keeps the button in step with mStoped.
						stop.setEnabled(false);
					}
				}
				hideProgressDialog();

				// Reset on every SET_WATCH_POWER_APP reply, whatever its outcome, so presses are
				// accepted again.
				WatchPowerInfoActivity.this.status = STATUS_IDLE;

				break;
			}
		}
	}
	/**
	 * Lists the Detail entries of mAppPowerInfo; a null detail list shows as empty.
	 */
	private class PowerInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(mAppPowerInfo.getDetail() == null){
				return 0;
			}
			return mAppPowerInfo.getDetail().size();
		}

		@Override
		public Detail getItem(int position) {
			return mAppPowerInfo.getDetail().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs once per
			// row view.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(WatchPowerInfoActivity.this, R.layout.listitem_power_info, null);
				holder.key = (TextView) convertView.findViewById(R.id.key);
				holder.value = (TextView) convertView.findViewById(R.id.value);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Detail detail = getItem(position);
			holder.key.setText(  detail.getDetail_key());
			holder.value.setText(  detail.getDetail_value());
			return convertView;
		}
		
		private final class ViewHolder{
			TextView key,value;
		}
	}
	
	@Override
	public void onClick(View v) {
		// One request at a time: a press while a reply is pending only shows a toast.
		if(status != STATUS_IDLE){
			showToast(R.string.is_request);
			return;
		}
		switch (v.getId()) {
		case R.id.stop_app:
			if(mStoped){
				showToast(R.string.app_has_stop);
				return;
			}
			if(mUninstalled){
				showToast(R.string.app_has_uninstall);
				return;
			}
			// Stop asks for confirmation in a dialog, while uninstall below is sent at once.
			showSimple2Dialog(R.string.kindly_reminder, R.string.app_stop_tip, null, R.string.ok, R.string.cancel, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					stopApp(mAppPowerInfo.getPackagename());
					hideSimple2Dialog();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideSimple2Dialog();
				}
			});
			break;
		case R.id.uninstall_app:
			if(mUninstalled){
				showToast(R.string.app_has_uninstall);
				return;
			}
			uninstallApp(mAppPowerInfo.getPackagename());
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver != null){
			// Pairs with the registration in onCreate so the receiver does not outlive the
			// activity.
			unregisterReceiver(mReceiver);
		}
	}
}
