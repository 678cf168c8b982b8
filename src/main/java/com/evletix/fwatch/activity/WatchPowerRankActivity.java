/*
 * Loads and shows the per-app power ranking of one watch in two steps. sendCmd first asks the
 * watch, over the command socket, to report its data. AppForbiddenReceiver reads the reply
 * broadcast, and on success initData fetches the ranking over HTTP through DevManageProxy, then
 * showData refreshes the list; other replies hide the progress and show the fail view. Tapping a
 * row opens WatchPowerInfoActivity, and onActivityResult updates the local list from its result
 * code, so a stopped or uninstalled app shows its new state without a reload.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.AppPowerInfo;
import com.evletix.fwatch.data.api.GetAppPowerRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * (local)应用电量排行界面
 * */
public class WatchPowerRankActivity extends BaseActivity implements View.OnClickListener{

	PowerRankAdapter mAdapter;
	ListView mListView;
	
	int mWatchUserid;
	/**
	 * Null until the first successful fetch; each fetch replaces it whole, and onActivityResult
	 * edits it in place.
	 */
	ArrayList<AppPowerInfo> mInfoList;
	AppForbiddenReceiver mReceiver;
	
	View mBanner;
	View mFailView;
	SwipeRefreshLayout mSuccessView;
	
	static final int STATUS_IDLE = 0;
	static final int STATUS_LOADING = 1;
	
	/**
	 * sendCmd sets STATUS_LOADING, and only the GET_WATCH_POWER_RANK reply clears it.
	 */
	private int status = STATUS_IDLE;//default
	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_power_rank;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			mWatchUserid = intent.getIntExtra("watchUserId", 0);
		}
		initView();
		sendCmd();
		initCMDReceiver();
	}

	private void initView() {
		setTitleBar(R.string.power_rank);
		mFailView = findViewById(R.id.fail);
		mSuccessView = (SwipeRefreshLayout) findViewById(R.id.success);
		mBanner = findViewById(R.id.banner);
		mListView = (ListView) findViewById(R.id.lv_power_rank);
		mAdapter = new PowerRankAdapter();
		mListView.setAdapter(mAdapter);
		findViewById(R.id.get_power_rank).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WatchPowerRankActivity.this, WatchPowerInfoActivity.class);
				intent.putExtra("watchUserId", mWatchUserid);
				intent.putExtra("app_power_info", mInfoList.get(position));
				// onActivityResult matches request code 1; the info screen returns 1 for a stop
				// and 2 for an uninstall.
				startActivityForResult(intent, 1);
			}
		});
		mSuccessView.setColorSchemeResources(R.color.titlebg);
		mSuccessView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts the whole two-step load, not just the HTTP fetch.
				sendCmd();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				View firstChild = view.getChildAt(firstVisibleItem);
                // Swipe refresh is allowed only when the list sits at its very top, so a downward
                // drag in a scrolled list scrolls it instead. An empty list, with no child, counts
                // as at the top.
                if (firstVisibleItem == 0 && (firstChild == null || firstChild.getTop() == 0)) {
                	mSuccessView.setEnabled(true);
                } else {
                	mSuccessView.setEnabled(false);
                }
				
			}
		});
	}
	
	private void sendCmd(){
		// This only asks the watch; initData fetches the ranking itself later, once the reply
		// broadcast reports success.
		UserManager.instance().sendCmd(CmdSocketService.GET_WATCH_POWER_RANK, mWatchUserid);
		showProgressDialog();
		status = STATUS_LOADING;
	}
	
	private void initData() {
		
		// Second step, called only from the receiver after the watch replied with success.
		DevManageProxy.getAppPower(mWatchUserid, new BaseCallBack<GetAppPowerRsp>(GetAppPowerRsp.class) {
			
			@Override
			public void onFinish() {
				// onFinish ends both the progress dialog and the refresh spinner, whatever the
				// outcome of the HTTP call.
				super.onFinish();
				WatchPowerRankActivity.this.hideProgressDialog();
				mSuccessView.setRefreshing(false);
			}

			@Override
			public void onSuccess(Response<GetAppPowerRsp> response) {
				GetAppPowerRsp rsp = response.body();
				// A result above zero counts as success. Otherwise the server's errMsg is shown
				// when present, else a network error, and the current view stays as it was.
				if(rsp != null && rsp.getResult() > 0){
					mInfoList = rsp.getApppower();
					showData();
				}else{
					if(rsp != null && !ZmStringUtil.isEmpty(rsp.getErrMsg())){
						showToast(rsp.getErrMsg());
					}else{
						showToast(R.string.error_network);
					}
				}
			}
			
			@Override
			public void onError(Response<GetAppPowerRsp> response) {
				super.onError(response);
				showToast(R.string.error_network);
				// Only a transport error switches to the fail view here.
				showFailView(true);
			}
			
		});
	}
	
	private void showData() {
		// A null list from the server becomes an empty list, so the adapter and the loops in
		// onActivityResult can call size().
		if(mInfoList == null){
			mInfoList = new ArrayList<AppPowerInfo>();
		}
		showFailView(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Swaps between the list and the fail view; exactly one of them is visible after each call.
	 */
	private void showFailView(boolean isFailed){
		if(isFailed){
			mSuccessView.setVisibility(View.GONE);
			mFailView.setVisibility(View.VISIBLE);
		}else{
			mSuccessView.setVisibility(View.VISIBLE);
			mFailView.setVisibility(View.GONE);
		}
	}
	private void initCMDReceiver(){
		mReceiver = new AppForbiddenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fwatch.ACTION_CMD");
		registerReceiver(mReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
	}
	private class PowerRankAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(mInfoList == null){
				return 0;
			}
			return mInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(WatchPowerRankActivity.this, R.layout.listitem_power_rank, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.power = (TextView) convertView.findViewById(R.id.power);
				holder.isRun = (TextView) convertView.findViewById(R.id.isrun);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AppPowerInfo info = mInfoList.get(position);
			holder.name.setText(  info.getAppname());
			// Power is shown with a percent sign, so 35 becomes 35%.
			holder.power.setText(  info.getPower()+"%");
			// The running tag shows for any run value other than 0.
			if(info.getRun() == 0){
				holder.isRun.setVisibility(View.GONE);
			}else{
				holder.isRun.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		private final class ViewHolder{
			TextView name,power,isRun;
		}
	}
	@Override
	public void onClick(View v) {
		// Presses during a load only show a toast; pull-to-refresh does not pass through this
		// check.
		if(status == STATUS_LOADING){
			showToast(R.string.is_request);
			return;
		}
		switch (v.getId()) {
		case R.id.get_power_rank:
			sendCmd();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 are the stop and uninstall results of WatchPowerInfoActivity. A back press
		// gives RESULT_CANCELED, which is 0 and matches neither, so data is read only when one of
		// them was set.
		if(requestCode == 1 && (resultCode == 1 || resultCode == 2)){
			String packageName = data.getStringExtra("package_name");
			if(resultCode == 1){
				for(int i=0;i<mInfoList.size();i++){
					AppPowerInfo info = mInfoList.get(i);
					if(info.getPackagename() != null && info.getPackagename().equals(packageName)){
						// Marks the first entry with the same package as not running, which hides
						// its running tag on the next redraw.
						info.setRun("0");
						break;
					}
				}
			}else if(resultCode == 2){
				for(int i=0;i<mInfoList.size();i++){
					AppPowerInfo info = mInfoList.get(i);
					if(info.getPackagename() != null && info.getPackagename().equals(packageName)){
						// Removes only the first matching entry and then leaves the loop, so
						// iteration never continues over the changed list.
						mInfoList.remove(info);
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	private class AppForbiddenReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", 0);
			boolean isBack = intent.getBooleanExtra("isBack", false);
			int result = intent.getIntExtra("result", 1);
			intent.getStringExtra("json");
			// Same mapping as the info screen: isBack with result 0 gives 0, isBack with 2 gives
			// 1, result 4 gives -2, and anything else stays -1. A timeout, isBack with result 3,
			// stays -1 and so takes the not-sent branch below.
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
			case CmdSocketService.GET_WATCH_POWER_RANK:
				//获取应用电量排行
				WatchPowerRankActivity.this.status = STATUS_IDLE;
				if(status == -2 || status == -1){
					//未发送
					hideProgressDialog();
					mSuccessView.setRefreshing(false);
					showToast(R.string.get_app_forbidden_fail);
					showFailView(true);
				}else{
					switch (status) {//发送成功
					// The watch answered with a failure, which the user is told means the watch is
					// offline.
					case 0:
						//失败
						hideProgressDialog();
						mSuccessView.setRefreshing(false);
						showToast(R.string.watch_outline);
						showFailView(true);
						break;
					case 1:
						//成功
						initData();
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
}
