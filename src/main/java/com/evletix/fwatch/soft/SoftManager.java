/*
 * Handles buying, downloading, syncing to a watch and showing price and size text for store apps.
 * A purchase starts in buyApp or queryAppFeeStatus. Each hands an HTTP callback to SoftProxy:
 * BuyAppHttpListener, or GetFeePointHttpListener first for monthly apps. That callback reads the
 * result code and the clicked button, then calls SyncWatchApp to push the app to a watch or
 * startDownloadMobile to fetch it on the phone. getSyncType compares one watch with one app's
 * requirements and returns a MATCH/NOT_MATCH code. A lazily created singleton holds two shared
 * maps, progress interfaces by key and FileDownloader listeners by download id, and
 * releaseDownloadHashMap empties both. Apps of type "migu" take their own chain: download every
 * audio file, ask the server whether to upload, upload each file, report completion, then delete
 * the local files before the sync dialog opens.
 */
package com.evletix.fwatch.soft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.BaseActivity;
import com.evletix.fwatch.activity.BaseActivitySoft;
import com.evletix.fwatch.activity.MonthManagerActivity;
import com.evletix.fwatch.activity.OnlinePlayActivity;
import com.evletix.fwatch.activity.SoftDetailActivity;
import com.evletix.fwatch.activity.SoftListActivity;
import com.evletix.fwatch.activity.SoftStudyActivity;
import com.evletix.fwatch.activity.WatchStoryDetailActivity;
import com.evletix.fwatch.activity.WebViewActivity;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.AppSmartInfo;
import com.evletix.fwatch.data.AppWatchInfo;
import com.evletix.fwatch.data.MiGuResInfo;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.FeePointRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.FWatchFormatUtil;
import com.evletix.fwatch.utils.PackageUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.player.activity.BookActivity;
import com.evletix.player.activity.CardActivity;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.bean.BaseInfo;
import com.evletix.player.bean.MusicList;
import com.evletix.player.music.MusicManager;
import com.elnolin.forwatch.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoftManager {
	/**
	 * BuyAppHttpListener.onSuccess compares clickWhich with these values after payment:
	 * CLICK_WATCH syncs to a watch, CLICK_MOBILE starts a phone download, and CLICK_REBUY takes
	 * the rebuy path.
	 */
	public static final int CLICK_REBUY = 0;// 重新下载
	public static final int CLICK_WATCH = 1;// 手表安装-同步到手表
	public static final int CLICK_MOBILE = 2;// 手机安装-同步到手机
	
	public static final int FROM_APP_CENTER = 0;
	public static final int FROM_WATCH_LOCAL_LIST = 1;
	public static final int FROM_MONTH_MANAGER = 2;
	public static final int FROM_MOBILE_LOCAL_LIST = 3;
	public static final int FROM_WATCH_LOCAL_DIAL = 4;
	public static final int FROM_WATCH_LOCAL_THEME = 5;
	
	/**
	 * These values match the appType cases that setAppSizeText switches on: 0 for watch only, 1
	 * for both ends, 2 for phone.
	 */
	public static final int TWO_CLIENT_SOFT = 1;//双屏软件，表屏双屏都支持即可
	public static final int WATCH_CLIENT_SOFT = 0;//表屏软件
	public static final int MOBILE_CLIENT_SOFT = 2;//手机端软件

	/**
	 * getSyncType returns one of these codes. getSupportWatchList treats MATCH_SUCCESS and
	 * NOT_MATCH_FREE_SPACE as installable, so a watch that only lacks storage still counts.
	 */
	public static final int MATCH_SUCCESS = 0;// 匹配成功
	public static final int NOT_MATCH_SCRN_TYPE = 1;// 屏幕类型不匹配
	public static final int NOT_MATCH_CAPABILITY = 2;// 能力不匹配
	public static final int NOT_MATCH_RAM = 3;// 手表内存不足
	public static final int NOT_MATCH_FREE_SPACE = 4;// 手表容量不足
	public static final int NOT_MATCH_RESO = 5;// 软件分辨率要求
	public static final int NOT_MATCH_COMPANY = 6; //手表厂商不同
	public static final int NOT_MATCH_ERROR = 7;// 错误
	public static final int NOT_MATCH_OS = 8;// 软件不兼容现有OS

	/**
	 * volatile lets the double-checked locking in instance() publish a fully built object to other
	 * threads.
	 */
	private static volatile SoftManager instance;

	protected SoftManager() {
		
	}

	/**
	 * The first unsynchronized check skips the lock once the instance exists. The second check
	 * inside the lock stops two threads that both saw null from each creating one.
	 */
	public static SoftManager instance() {
		if (instance == null) {
			synchronized (SoftManager.class) {
				if (instance == null) {
					instance = new SoftManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 购买应用
	 * @param context
	 * @param appDetail
	 */
	public static void buyApp(final Context context, final AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, boolean isClickWatchLocalRebuyButton) {
		// The charge value picks the flow. 1 shows a confirm-pay dialog and buys on click. 2
		// fetches monthly fee points first. Any other charge value does nothing here.
		if(appDetail.getCharge() == 1) {//单点付费
			// The cast needs context to be a BaseActivitySoft, because the dialog methods below
			// are called on it.
			BaseActivitySoft hasPayActivity = (BaseActivitySoft)new WeakReference(context).get();
			hasPayActivity.hideProgressDialog();
			hasPayActivity.showConfirmPay(appDetail.getAppName(),
					appDetail.getFee(), appDetail.getPrice(), appDetail.getAppType(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This is the only shown buy call that passes 1 as the third argument.
							// queryAppFeeStatus passes 2 and the monthly path in
							// GetFeePointHttpListener passes 3.
							SoftProxy.buyApp(appDetail.getAppId(),
									0, 1, appDetail.getItem_id(), new SoftManager.BuyAppHttpListener(BuyAppRsp.class, context, appDetail, clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton));
						}
					});
		}else if(appDetail.getCharge() == 2){//包月
			getFeePoint(context, appDetail, clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton);
		}
	}
	
	/**
	 * 获取包月计费点后购买应用
	 * @param context
	 * @param appDetail
	 */
	public static void getFeePoint(Context context, AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, boolean isClickWatchLocalRebuyButton) {
		// The monthly purchase cannot start until this request answers.
		// GetFeePointHttpListener.onSuccess then issues the real buy with is_renew set to true.
		SoftProxy.getWatchFeePoint(appDetail.getAppId(),
				new SoftManager.GetFeePointHttpListener(FeePointRsp.class, context, appDetail, clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton));
	}
	
	/**
	 * 手机安装，下载中则暂停
	 * @param appDetail
	 */
	public static void startDownloadMobile(AppDetail appDetail, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action) {
		// The URL is saved under "downloadUrl"+appId whenever smart info carries one. A later call
		// whose app_url is empty still finds the saved copy. With neither, the method returns
		// silently.
		DataKeeper dataKeeper = SharedPrefsUtils.getInstance(FWApplication.getContext());
		String url = "";
		if(!ZmStringUtil.isEmpty(appDetail.getSmartInfo().getApp_url())) {
			url = appDetail.getSmartInfo().getApp_url();
			dataKeeper.putString("downloadUrl"+appDetail.getAppId(), url);
		}else {
			url = dataKeeper.getString("downloadUrl"+appDetail.getAppId(), "");
		}
		if(ZmStringUtil.isEmpty(url)) {
			return;
		}
		
		// The button acts as a toggle. If the download is progress, pending, started or connected
		// it is paused; in any other state a new task is built. For example, a click during
		// progress pauses. The next click sees paused and creates a task with the same URL and
		// path, which resumes.
		final byte status = FileDownloader.getImpl().getStatus(downloadId, downloadPath);
		boolean started = status == FileDownloadStatus.progress
				|| status == FileDownloadStatus.pending
				|| status == FileDownloadStatus.started
				|| status == FileDownloadStatus.connected;
		if(!started) {
			// Progress callbacks come at most once per 1000 ms. getDownloadListener reuses one
			// listener per downloadId, so repeated clicks do not stack listeners. The new task id
			// is saved under "downloadId"+appId for later status lookups.
			BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(downloadPath).setCallbackProgressMinInterval(1000).setListener(instance().getDownloadListener(downloadId, onDownloadListener, action));
			dataKeeper.putInt("downloadId"+appDetail.getAppId(), task.getId());
			startDownload(task, appDetail.getAppId());
		}else{
			FileDownloader.getImpl().pause(downloadId);
			// On pause the caller's id is saved again, so the stored key matches the task being
			// paused.
			dataKeeper.putInt("downloadId"+appDetail.getAppId(), downloadId);
		}
	}
	
	/**
	 * 是否已经安装该应用
	 * @param context
	 * @param appDetail
	 * @return
	 */
	public static boolean isInstalledApp(Context context, AppDetail appDetail) {
		// An empty package name counts as not installed without asking the package manager.
		// Otherwise the app is installed when PackageUtil finds package info.
		if(ZmStringUtil.isEmpty(appDetail.getSmartInfo().getPackage_name())) {
			return false;
		}else{
			return PackageUtil.getPackageInfo(context, appDetail.getSmartInfo().getPackage_name()) != null;
		}
	}
	
	/**
	 * 是否有手表可以安装该子应用
	 * @param appDetail
	 * @return
	 */
	public static boolean getSupportWatchList(AppDetail appDetail) {
		// Returns true at the first bound watch whose code is 0 (success) or 4 (free space only).
		// An empty watch list gives false.
		ArrayList<WatchInfoRsp> watchList = WatchManager.instance().getAllWatch();
		if(watchList.size() > 0) {
			for (int i = 0; i < watchList.size(); i++) {
				int match_code = getSyncType(watchList.get(i), appDetail);
				if(match_code == 0 || match_code == 4) {
					//满足条件
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 子应用购买成功后应该更新到期时间
	 * @param appDetail
	 * @param buyRsp
	 */
	public static void resetMonthDeadline(AppDetail appDetail, BuyAppRsp buyRsp) {
		// The deadline and near-deadline flag change only when the response has a non-empty
		// deadline and smart info exists. Otherwise the old values stay.
		if(!ZmStringUtil.isEmpty(buyRsp.getMonth_deadline()) && appDetail.getSmartInfo() != null) {//更新到期时间
			appDetail.getSmartInfo().setMonth_deadline(buyRsp.getMonth_deadline());
			appDetail.getSmartInfo().setNear_deadline(buyRsp.isNear_deadline());
		}
	}
	
	/**
	 * 是否可以安装该子应用
	 * @param watchInfo
	 * @param appDetail
	 * @return
	 */
	public static int getSyncType(WatchInfoRsp watchInfo, AppDetail appDetail) {
		// The checks run in a fixed order and the first failure decides the code. A screen-type
		// mismatch therefore hides any capability or resolution problem behind it.
		if(watchInfo == null || appDetail == null || appDetail.getWatchInfo() == null) {
			return NOT_MATCH_ERROR;
		}
		AppWatchInfo appWatchInfo = appDetail.getWatchInfo();
		Integer scrn_type = watchInfo.getScrn_type();
		Integer scrn_type_is = appWatchInfo.getScrn_type();
		if(scrn_type_is == null || scrn_type == null) {
			return NOT_MATCH_SCRN_TYPE;
		}
		
		// Screen rules by watch type: type 0 rejects app types 2 and 3, type 1 rejects 1 and 3,
		// and type 3 rejects 0, 1 and 2. Watch type 2 and other values reject no app type at this
		// step.
		if(scrn_type == 0 && (scrn_type_is == 2 || scrn_type_is == 3)) {
			return NOT_MATCH_SCRN_TYPE;//双圆屏应用不可以安装在表屏上
		}
		
		if(scrn_type == 1 && (scrn_type_is == 1 || scrn_type_is == 3)) {
			return NOT_MATCH_SCRN_TYPE;//表屏应用不可以装在双圆屏上
		}
		
		if(scrn_type == 3 && (scrn_type_is == 0 || scrn_type_is == 1 || scrn_type_is == 2)) {
			return NOT_MATCH_SCRN_TYPE;//双圆屏应用不能安装在单圆上
		}
		
		Integer capability = watchInfo.getCapability();
		Integer capability_is = appWatchInfo.getCapability();
		// Capability is a bit mask, and every bit the app needs must be set on the watch. Watch
		// 0b0111 with app 0b0101 gives 0b0101, which equals the need and passes. An app needing
		// 0b1000 gives 0 and fails. A null on either side fails too.
		if(capability == null || capability_is == null || (capability & capability_is) != capability_is) {
			return NOT_MATCH_CAPABILITY;//能力要求
		}
		
		int appType = appDetail.getAppType();
		// A watch version of 1000 or more rejects app types 4 and 5 whatever its bits say.
		if(watchInfo.getVersion() >= 1000 && (appType == 4|| appType == 5)) {
			//部分版本8605M不安装指南视频和视频
			return NOT_MATCH_CAPABILITY;
		}
		
		//根据能力值判断是否可以进行安装
		int new_capability = watchInfo.getNew_capability();
		//是否支持icon完整安装
		boolean capability_icon = watchInfo.getVersion() >= 401 && (new_capability & 0x80) != 0x80 ? false : true;
		//是否支持可读文件夹
		boolean capability_folder = watchInfo.getVersion() >= 401 && (new_capability & 0x40) != 0x40 ? false : true;
		//是否支持安装网易有道
		boolean capability_s = watchInfo.getVersion() >= 401 && (new_capability & 0x200) != 0x200 ? false : true;
		//是否支持离线云服务
		boolean capability_cloud_offline = watchInfo.getVersion() >= 401 && (new_capability & 0x40000) != 0x40000 ? false : true;
		//400及以上版本不支持该方式
		boolean capability_create_folder_from_api = watchInfo.getVersion() < 400 ? true : false;
		// The flags above are true for every watch below version 401. From 401 up, each one needs
		// its own bit in new_capability: 0x80, 0x40, 0x200 or 0x40000. For example, version 402
		// with new_capability 0xC0 passes the icon and folder checks but fails for types 5 and 4.
		// capability_create_folder_from_api is true only below version 400.
		if(!capability_icon && (appType == 6 || appType == 0)) {
			//不支持离线心跳应用
			return NOT_MATCH_CAPABILITY;
		}
		
		if(!capability_folder && (appType == 1 || appType == 2 || appType == 3)) {
			//不支持可读文件夹
			return NOT_MATCH_CAPABILITY;
		}
		
		if(!capability_s && appType == 5) {
			//不支持离线云服务(网易有道、百度云输入法)
			return NOT_MATCH_CAPABILITY;
		}
		
		if(!capability_cloud_offline && appType == 4) {
			//不支持离线云服务(迅雷)
			return NOT_MATCH_CAPABILITY;
		}
		
		// Item id 349 is refused on watches at version 400 or above.
		if(!capability_create_folder_from_api && appDetail.getItem_id() == 349) {
			//微信运动
			return NOT_MATCH_CAPABILITY;
		}
		//分辨率是否符合
		ArrayList<AppWatchInfo.Reso> resoList = appWatchInfo.getReso();
		
		// An app with no resolution entries fails here, before the vendor check, so even a
		// vendor-matched app needs at least one entry.
		if(resoList == null || resoList.size() < 1) {
			return NOT_MATCH_RESO;
		}
		
		// A non-empty vendor field other than "*" is split on "|". A match returns success at once
		// and skips the resolution, RAM, storage and OS checks. For example, "A|B" with watch
		// company "B" succeeds, and "C" gets NOT_MATCH_COMPANY.
		if(!ZmStringUtil.isEmpty(appWatchInfo.getCompany()) && !appWatchInfo.getCompany().equals("*")) {//判断品牌厂商是否符合要求
			String[] companys = appWatchInfo.getCompany().split("\\|");
			for (int i = 0; i < companys.length; i++) {
				if(companys[i].equals(watchInfo.getCompany())) {
					return MATCH_SUCCESS;
				}
			}
			return NOT_MATCH_COMPANY;
		}else{//判断分辨率是否符合要求
			Integer scrn_width = watchInfo.getScrn_width();
			Integer scrn_height = watchInfo.getScrn_height();
			//需要遍历所有分辨率
			int reso_status = NOT_MATCH_RESO;
			for (int i = 0; i < resoList.size(); i++) {
				// The watch must lie inside the entry's min/max width and height, bounds included.
				// A missing watch width or height never fits.
				if(scrn_width != null && scrn_height != null && scrn_width >= resoList.get(i).getMinw() && scrn_width <= resoList.get(i).getMaxw() 
						&& scrn_height >= resoList.get(i).getMinh() && scrn_height <= resoList.get(i).getMaxh()) {
					//运行内存是否符合
					Integer max_ram = watchInfo.getMax_ram();
					Integer min_ram = resoList.get(i).getMin_ram();
					if(max_ram != null && min_ram != null && max_ram >= min_ram) {
						Long free_space = watchInfo.getFree_space();
						Integer app_size = resoList.get(i).getApp_size();
						// Free space must be at least three times the entry's app size, and the
						// check is skipped when either value is missing. Example: app_size 2000
						// needs 6000, so free_space 5000 gives NOT_MATCH_FREE_SPACE.
						if(free_space != null && app_size != null && free_space < app_size * 3) {
							reso_status = NOT_MATCH_FREE_SPACE;//判断是否符合内存要求
						}else{
							//判断OS是否符合
							String os = watchInfo.getOs();
							int ostype = resoList.get(i).getOstype();
							// ostype 1 is refused on the OS strings "MTK60A" and "MTK2502", and
							// ostype 0 on "android". A null OS string passes.
							if((os != null && (os.equals("MTK60A")|| os.equals("MTK2502")) && ostype == 1) 
									|| (os != null && os.equals("android") && ostype == 0)) {
								reso_status = NOT_MATCH_OS;//OS不符合
							}else{
								reso_status = MATCH_SUCCESS;
								break;
							}
						}
					}else{
						reso_status = NOT_MATCH_RAM;//运行内存不符合
					}
				}else{
					if(i == resoList.size() - 1) {
						reso_status = NOT_MATCH_RESO;//分辨率不符合
					}
				}
			}
			return reso_status;
		}
	}
	
	/**
	 * 启动下载任务
	 * @param task
	 * @param appId
	 */
	public static int startDownload(BaseDownloadTask task, String appId) {
		// The app id is the task tag, and a failed task retries once. The returned value is the id
		// from task.start().
		task.setTag(appId);
		task.setAutoRetryTimes(1);
		FWApplication.getContext();
		return task.start();
	}
	
	/**
	 * Keys are supplied by the caller, and a second put under the same key replaces the earlier
	 * interface. releaseDownloadHashMap may set the map to null, so each user of it checks for
	 * null.
	 */
	private HashMap<String, DownloadProgressInterface> mDownloadProgressInterfaceList = new HashMap<String, DownloadProgressInterface>();
	
	/**
	 * 设置下载进度接口
	 * @param key
	 * @param dpi
	 */
	public void setDownloadProgressInterface(String key, DownloadProgressInterface dpi) {
		// Rebuilds the map after releaseDownloadHashMap, so screens can register again.
		if(mDownloadProgressInterfaceList == null) {
			mDownloadProgressInterfaceList = new HashMap<String, SoftManager.DownloadProgressInterface>();
		}
		mDownloadProgressInterfaceList.put(key, dpi);
	}
	
	
	/**
	 * 更新安卓手机的下载进度
	 * @param id
	 * @param progress
	 */
	public void sendDownloadProgressInterface(String id,int progress){
		// This and the forwarding methods below do nothing when no interface is registered under
		// the id or after release, so calling them for an unknown id is harmless.
		if(mDownloadProgressInterfaceList != null && mDownloadProgressInterfaceList.containsKey(id)){
			mDownloadProgressInterfaceList.get(id).refreshDownloadProgress(progress);
		}
	}
	
	/**
	 * 更新安卓手机的按钮类型
	 * @param id
	 * @param buttontype
	 */
	public void setMobileButtonType(String id,int buttontype){
		if(mDownloadProgressInterfaceList != null && mDownloadProgressInterfaceList.containsKey(id)){
			mDownloadProgressInterfaceList.get(id).refreshButtontype(buttontype);
		}
	}
	
	/**
	 * 开始下载
	 * @param id
	 */
	public void startDownload(String id){
		if(mDownloadProgressInterfaceList != null && mDownloadProgressInterfaceList.containsKey(id)){
			mDownloadProgressInterfaceList.get(id).startDownload();
		}
	}
	
	/**
	 * 暂停下载
	 * @param id
	 */
	public void pauseDownload(String id){
		if(mDownloadProgressInterfaceList != null && mDownloadProgressInterfaceList.containsKey(id)){
			mDownloadProgressInterfaceList.get(id).pauseDownload();
		}
	}
	
	/**
	 * 刷新包月信息
	 * @param id
	 */
	public void refreshMonthDate(String id) {
		if(mDownloadProgressInterfaceList != null && mDownloadProgressInterfaceList.containsKey(id)){
			mDownloadProgressInterfaceList.get(id).refreshMonthDate();
		}
	}
	
	/**
	 * Same as the three-argument form with isAppListPink false.
	 */
	public void SyncWatchApp(BaseActivitySoft appDetailActivity, AppDetail appDetail) {
		SyncWatchApp(appDetailActivity, appDetail, false);
	}
	
	/**
	 * 应用列表点击应用图标同步到手表[小红点]
	 * @param appListActivity
	 * @param appDetail
	 * @param isAppListPink 是否是应用列表点击应用图标启动小红点
	 */
	public void SyncWatchApp(final BaseActivitySoft appListActivity, final AppDetail appDetail, boolean isAppListPink) {
		// For "migu" apps the sync dialog is not shown here. The resources download first with a
		// progress dialog, and needToUploadMiGuApp or uploadMiGuComplete opens the dialog later.
		// getType() must not be null, since equals is called on it.
		if(appDetail.getType().equals("migu")) {//咪咕单独处理
			downloadAppFromMigu(appListActivity, appDetail);
			appListActivity.showProgressDialog(true);
		}else{
			appListActivity.showSyncWatchDialog(appDetail, isAppListPink);
		}
	}

	/**
	 * 推送应用软件前调用【同步表端、更新表端应用弹窗和应用列表后调用】
	 * @param soft
	 * @param cmd
	 * @param app
	 * @param softStatusListener
	 */
	public void SyncWatchApp(final BaseActivitySoft soft,
							 ArrayList<WatchID_AppID> ids, final int cmd, final AppDetail app, final SoftStatusListener softStatusListener) {
		// Sends the command and the watch/app id pairs. Result 1 with cmd 3 hides the sync dialog,
		// may copy the deadline and notifies the listener. Cmd 2 only shows a toast. Cmd 1 sets
		// button type 3 and notifies. Result 0 shows the server's message, and any other result is
		// ignored.
		SoftProxy.syncWatchApp(cmd, ids,
				new BaseCallBack<BaseRsp>(BaseRsp.class) {
					@Override
					public void onSuccess(Response<BaseRsp> response) {
						BaseRsp baseRsp = response.body();
						if (baseRsp != null) {
							if (baseRsp.getResult() == 1) {
								if(cmd == 3) {//安装
									soft.hideSyncWatchDialog();
									soft.showToast(R.string.sync_success);
									//重置软件到手表端
									AppWatchInfo appWatchInfo = app.getWatchInfo();
									AppSmartInfo appSmartInfo = app.getSmartInfo();
									// For monthly apps the watch-side deadline is copied from
									// smart info, but only when both deadlines are already
									// non-null.
									if(app.getCharge() == 2 && appWatchInfo != null && appSmartInfo != null && appWatchInfo.getMonth_deadline() != null && appSmartInfo.getMonth_deadline() != null) {
										appWatchInfo.setMonth_deadline(appSmartInfo.getMonth_deadline());
										appWatchInfo.setNear_deadline(appSmartInfo.isNear_deadline());
									}
									if(softStatusListener != null) {
										softStatusListener.statusChanged(app.getAppId(), cmd);
									}
								}else if(cmd == 2) {//卸载
									soft.showToast(R.string.uninstall_success);
								}else if(cmd == 1) {//更新
									soft.showToast(R.string.update_success);
									app.setButtonType(3);
									if(softStatusListener != null) {
										softStatusListener.statusChanged(app.getAppId(), cmd);
									}
								}
							} else if(baseRsp.getResult() == 0){
								soft.showToast(baseRsp.getErrMsg());
							}
						}
					}

					@Override
					public void onError(Response<BaseRsp> response) {
						super.onError(response);
						soft.showToast(R.string.sync_failed);
						// After a network error the local migu files are deleted for any app; that
						// method also hides the progress dialog and returns early when there is no
						// migu info.
						deleteMiGuApp(soft, app);
					}
				});
	}
	
	//开始下载咪咕资源
	private void downloadAppFromMigu(BaseActivitySoft soft, AppDetail appDetail) {
		// One shared listener counts completions across all files. Each task is queued with
		// ready(), and progress callbacks are off with setCallbackProgressTimes(0).
		// FileDownloader's start(listener, false) then runs them in parallel rather than serially.
		if(AppManager.instance().currentActivity() instanceof BaseActivity){
			((BaseActivity)AppManager.instance().currentActivity()).showProgressDialog(true);
		}
		MiGuFileDownloadListener miGuFileDownloadListener = new MiGuFileDownloadListener(appDetail, soft);
		for (int i = 0; i < appDetail.getMiguInfo().getMiguurl().size(); i++) {
			Integer uid = UserManager.instance().getUserId();
			// Each file is saved in the user's download directory under the last segment of its
			// URL. deleteMiGuApp and uploadMiGuApp rebuild the same path, so all three must build
			// it the same way.
			FileDownloader.getImpl().create(appDetail.getMiguInfo().getMiguurl().get(i).getAud_url())
			.setPath(PathUtils.getAppUserDownloadDir(uid)+getFileName(appDetail.getMiguInfo().getMiguurl().get(i).getAud_url())).setCallbackProgressTimes(0)
			.setListener(miGuFileDownloadListener).ready();
		}
		FileDownloader.getImpl().start(miGuFileDownloadListener, false);
	}
	
	//判断是否有需要上传的咪咕资源
	private void needToUploadMiGuApp(Context context, AppDetail info) {
		// Result 0 with an empty message deletes local files and opens the sync dialog. Result 0
		// with a message shows it. Result 1 uploads the files. Result -1 shows a no-fee toast and
		// deletes the files. The context must be a BaseActivitySoft.
		final BaseActivitySoft softActivity = (BaseActivitySoft) new WeakReference(context).get();
		SoftProxy.queryMiGuUpdate(info.getAppId(), info.getMiguInfo().getRespath(), 
				new BaseCallBack<BaseRsp>(BaseRsp.class) {
			@Override
			public void onSuccess(Response<BaseRsp> response) {
				BaseRsp rsp = response.body();
				if(rsp == null) {
					return;
				}
				if(rsp.getResult() == 0 && ZmStringUtil.isEmpty(rsp.getErrMsg())) {
					//直接推送
					deleteMiGuApp(softActivity, info);
					softActivity.showSyncWatchDialog(info, false);
				}else if(rsp.getResult() == 0 && !ZmStringUtil.isEmpty(rsp.getErrMsg())) {
					//提示errMsg
					ToastUtils.show(rsp.getErrMsg());
				}else if(rsp.getResult() == 1){
					//需要上传资源
					ZmLog.i("MiGuTest", "需要上传资源");
					try {
						uploadMiGuApp(context, info);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if(rsp.getResult() == -1){
					//无权限同步咪咕资源
					softActivity.showToast(R.string.app_no_fee_cannt_sync);
					deleteMiGuApp(softActivity, info);
				}
			}
			@Override
			public void onError(Response<BaseRsp> response) {
				super.onError(response);
				softActivity.showToast(R.string.sync_failed);
			}
		});
	}

	/**
	 * The progress dialog is hidden before the null checks, so the dialog closes even when there
	 * is nothing to delete. Results of the file deletions are ignored.
	 */
	private void deleteMiGuApp(BaseActivity activity, AppDetail appDetail) {
		activity.hideProgressDialog();
		//删除音频资源
		ZmLog.i("MiGuTest", "删除本地咪咕资源");
		if(appDetail == null || appDetail.getMiguInfo() == null || appDetail.getMiguInfo().getMiguurl() == null) {
			return;
		}
		for (int i = 0; i < appDetail.getMiguInfo().getMiguurl().size(); i++) {
			Integer uid = UserManager.instance().getUserId();
			File file = new File(PathUtils.getAppUserDownloadDir(uid)+getFileName(appDetail.getMiguInfo().getMiguurl().get(i).getAud_url()));
			file.delete();
		}
	}

	/**
	 * Anonymous callbacks can only use effectively final locals, so the shared counter is a
	 * one-element array. Result 1 or -1 counts a file as done. When the count reaches the number
	 * of URLs, uploadMiGuComplete runs; with 3 files, the third counted callback triggers it.
	 */
	private void uploadMiGuApp(Context context, AppDetail appDetail) throws UnsupportedEncodingException {
		final BaseActivity baseActivity = (BaseActivity) new WeakReference(context).get();
		final int[] hasUploadNum = new int[1];
		hasUploadNum[0] = 0;
		for (int i = 0; i < appDetail.getMiguInfo().getMiguurl().size(); i++) {
			String path = PathUtils.getAppUserDownloadDir(UserManager.instance().getUserId())+getFileName(appDetail.getMiguInfo().getMiguurl().get(i).getAud_url());
			SoftProxy.uploadMiGu(appDetail.getAppId(), appDetail.getMiguInfo().getRespath(), appDetail.getMiguInfo().getMiguurl().get(i).getAud_name(), path, 
					new BaseCallBack<BaseRsp>(BaseRsp.class) {
						@Override
						public void onSuccess(Response<BaseRsp> response) {
							// -201 shows an account error dialog on the current activity and stops
							// this file's handling. 0 shows the server message and hides the
							// progress dialog, and that file is never counted.
							if(response.body().getResult() == -201) {
								((BaseActivity)AppManager.instance().currentActivity()).showNetErrorDialog(R.string.account_err);
								return;
							}
							if(response.body().getResult() == 1 || response.body().getResult() == -1) {
								hasUploadNum[0] = hasUploadNum[0] + 1;
								ZmLog.i("MiGuTest", "上传完成数"+hasUploadNum[0]);
								if(hasUploadNum[0] >= appDetail.getMiguInfo().getMiguurl().size()) {
									uploadMiGuComplete(context, appDetail);
								}
							}else if(response.body().getResult() == 0) {
								//提示errMsg,结束任务
								baseActivity.showToast(response.body().getErrMsg());
								baseActivity.hideProgressDialog();
							}
						}
						@Override
						public void onError(Response<BaseRsp> response) {
							super.onError(response);
							baseActivity.showToast(R.string.sync_failed);
							//删除本地缓存资源
							deleteMiGuApp(baseActivity, appDetail);
						}
			});
		}
	}
	
	/**
	 * Either way the local audio files are deleted. Only a result of 1 goes on to open the sync
	 * dialog.
	 */
	private void uploadMiGuComplete(Context context, AppDetail appDetail) {
		final BaseActivitySoft softActivity = (BaseActivitySoft) new WeakReference(context).get();
		SoftProxy.uploadMiGuEnd(appDetail.getAppId(), appDetail.getMiguInfo().getRespath(), 
				new BaseCallBack<BaseRsp>(BaseRsp.class) {
					@Override
					public void onSuccess(Response<BaseRsp> response) {
						BaseRsp rsp = response.body();
						if(rsp != null && rsp.getResult() == 1) {
							//上传完成
							ZmLog.i("MiGuTest", "上传完成通知成功");
							deleteMiGuApp(softActivity, appDetail);
							softActivity.showSyncWatchDialog(appDetail, false);
						}else {
							ZmLog.i("MiGuTest", "上传完成通知失败");
							deleteMiGuApp(softActivity, appDetail);
						}
					}
					@Override
					public void onError(Response<BaseRsp> response) {
						super.onError(response);
						softActivity.showToast(R.string.sync_failed);
						//删除本地音频资源
						deleteMiGuApp(softActivity, appDetail);
					}
		});
	}


	/**
	 * 获取咪咕音频的下载名字
	 * @param url
	 * @return
	 */
	private String getFileName(String url){
		return url.substring(url.lastIndexOf("/")+1);
	}
	
	  /**
	   * One instance serves every task of one app, so hasDownloadNum counts completions across the
	   * batch. Once the count reaches the URL count, the upload check runs. A task that errors is
	   * not counted, so that batch never reaches the upload check.
	   */
	  private class MiGuFileDownloadListener extends FileDownloadListener {
		  	private AppDetail info;
		  	private Context context;
		  	private int hasDownloadNum;
		  	
			public MiGuFileDownloadListener(AppDetail info, Context context) {
				this.info = info;
				this.context = context;
			}

	        @Override
	        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
	        }

	        @Override
	        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
	        }

	        @Override
	        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
	        }

	        @Override
	        protected void completed(BaseDownloadTask task) {
	        	hasDownloadNum++;
	        	ZmLog.i("MiGuTest", "下载完成数"+hasDownloadNum);
	        	if(hasDownloadNum >= info.getMiguInfo().getMiguurl().size()) {
	        		//需要判断是否需要上传
	        		needToUploadMiGuApp(context, info);
	        	}
	        }
	        
	        @Override
	        protected void warn(BaseDownloadTask task) {
	        }

	        @Override
	        protected void error(BaseDownloadTask task, Throwable e) {
	        	// The context must be a BaseActivity for this cast.
	        	BaseActivity activity = (BaseActivity) new WeakReference(context).get();
	        	activity.showToast(R.string.sync_failed);
	        }
	    }

	  
	  
	  
	/**
	 * Screens implement this and register it with setDownloadProgressInterface. SoftManager
	 * forwards progress, button, start, pause and monthly-refresh calls to it by key.
	 */
	public interface DownloadProgressInterface{
		/**
		 * 刷新下载进度
		 * @param progress
		 */
		void refreshDownloadProgress(int progress);
		/**
		 * 安卓手机版本刷新安装按钮
		 * @param what
		 */
		void refreshButtontype(int what);
		
		void startDownload();
		
		void pauseDownload();
		/**
		 * 包月应用需要刷新包月信息
		 */
		void refreshMonthDate();
	}
	
	
	/**
	 * Keyed by download id, so later clicks on the same download reuse one MyFileDownloadListener.
	 * Only its OnDownloadListener is swapped, which sends callbacks to whichever screen asked
	 * last.
	 */
	private HashMap<Integer, MyFileDownloadListener> mDownloadListenerList;
	public MyFileDownloadListener getDownloadListener(int downloadId,final  OnDownloadListener onDownloadListener, int action){
		if(mDownloadListenerList == null){
			mDownloadListenerList=new HashMap<>();
		}
		if(mDownloadListenerList.containsKey(downloadId)){
			//已经在列表中
			MyFileDownloadListener myListener = mDownloadListenerList.get(downloadId);
			myListener.SetOnDownloadListener(onDownloadListener);
			return myListener;
		}else{
			MyFileDownloadListener listener = null;
			// If FileDownloader still holds a task with this id and a listener, that listener is
			// taken over. The cast requires it to be a MyFileDownloadListener. Otherwise a new one
			// is made with the given action.
			BaseDownloadTask task = (BaseDownloadTask) FileDownloadList.getImpl().get(downloadId);
			if(task!=null && task.getListener() != null){
				listener = (MyFileDownloadListener)task.getListener();
				listener.SetOnDownloadListener(onDownloadListener);
			}else{
				listener = new MyFileDownloadListener(onDownloadListener, action);  
			}
			mDownloadListenerList.put(downloadId, listener);
			return listener;
		}
	}
	
	
	/**
	 * After release both maps are null. setDownloadProgressInterface and getDownloadListener
	 * recreate them on next use, and the forwarding methods treat null as empty.
	 */
	public void releaseDownloadHashMap(){
		if(mDownloadListenerList != null){
			mDownloadListenerList.clear();
			mDownloadListenerList = null;
		}
		if(mDownloadProgressInterfaceList != null){
			mDownloadProgressInterfaceList.clear();
			mDownloadProgressInterfaceList = null;
		}
	}
	
	/**
	 * 启动资源
	 * @param context
	 * @param info
	 * @param softStatusListener
	 */
	public void startResourceMobile(final Context context, final AppDetail info, final SoftStatusListener softStatusListener){
		//启动
		switch(info.getAppType()){
		// Audio apps load a MusicList into MusicManager before starting MusicActivity. Type
		// "listen" uses the listen-list builder. A null list returns without opening anything.
		case 1://音频
			Intent musicIntent = new Intent(context, MusicActivity.class);
			if(!ZmStringUtil.isEmpty(info.getType()) && info.getType().equals("listen")) {//听听有声作为音频软件处理
				MusicList musicList = LocalSoft.getSpecMiGuListenList(info, softStatusListener);
				if(musicList == null) {
					return;
				}
				MusicManager.instance(context).setMusicList(musicList);
				context.startActivity(musicIntent);				
			}else{
				MusicList musicList = LocalSoft.getSpecMusicList(info, softStatusListener);
				if(musicList == null) {
					return;
				}
				MusicManager.instance(context).setMusicList(musicList);
				context.startActivity(musicIntent);
			}
			break;
		case 2://贪玩图画本
			// Types 2 and 7 both open BookActivity and differ only in the orientation extra (false
			// or true). Type 3 opens CardActivity. Each casts the context to BaseActivitySoft and
			// uses request code 0. Other types do nothing.
			Intent paintingIntent = new Intent(context, BookActivity.class);
			paintingIntent.putExtra("path", info.getPath());
			paintingIntent.putExtra("appid", info.getAppId());
			paintingIntent.putExtra("orientation", false);
			((BaseActivitySoft)context).startActivityForResult(paintingIntent, 0);
			break;
		case 7://贪玩故事绘本
			Intent fairytaleIntent = new Intent(context, BookActivity.class);
			fairytaleIntent.putExtra("path", info.getPath());
			fairytaleIntent.putExtra("appid", info.getAppId());
			fairytaleIntent.putExtra("orientation", true);
			((BaseActivitySoft)context).startActivityForResult(fairytaleIntent, 0);
			break;
		case 3://贪玩卡片
			Intent cardIntent = new Intent(context, CardActivity.class);
			cardIntent.putExtra("path", info.getPath());
			cardIntent.putExtra("appid", info.getAppId());
			((BaseActivitySoft)context).startActivityForResult(cardIntent, 0);
			break;
		}
	}
	
	/**
	 * 检测音频文件
	 * @param info
	 * @param appDetail
	 * @return
	 */
	private boolean checkBaseInfo(BaseInfo info, AppDetail appDetail) {
		// A null audio info removes the app's local "common" record before returning false.
		if(info == null) {
			FWApplication.getApplication().getLocalSoft().deleteLocalSoft(appDetail, "common");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Shows a toast, marks the app as missing, and tells the listener about that app id.
	 */
	private void resourceNotExist(Context context, AppDetail appDetail, SoftStatusListener softStatusListener) {
		ToastUtils.show(R.string.not_exist_resource);
		if(appDetail != null) {
			appDetail.setExist(false);
		}
		if(softStatusListener != null) {
			softStatusListener.isExist(appDetail.getAppId(), false);
		}
	}
	
	/**
	 * 获取应用大小
	 * @param textView appDetail
	 */
	public void setAppSizeText(TextView textView, int appType, AppDetail appDetail) {
		//如果是会员，则描述信息占位
		if(appDetail.getAppType() == 100) {
			// App type 100 shows its multi-line description and returns before the switch. Every
			// other type gets single-line count-and-size text.
			textView.setSingleLine(false);
			textView.setText(appDetail.getDescription());
			return;
		}else{
			textView.setSingleLine(true);
		}
		// The switch uses the appType parameter, not the app's own type. Case 1, for example,
		// gives the download count, "次下载", then "(watch size/phone size)". Values other than 0, 1
		// and 2 leave the text unchanged.
		switch (appType) {
		case 0:
			//手表
			textView.setText(FWatchFormatUtil.formatDownloadCount(appDetail.getDownloadCount()) + "次下载" + "("+FWatchFormatUtil.formatFileSize(appDetail.getWatchInfo().getMaxAppSize())+")");
			break;
		case 1:
			//双端
			textView.setText(FWatchFormatUtil.formatDownloadCount(appDetail.getDownloadCount()) + "次下载" + "("+FWatchFormatUtil.formatFileSize(appDetail.getWatchInfo().getMaxAppSize())+"/"+FWatchFormatUtil.formatFileSize(appDetail.getSmartInfo().getApp_size())+")");
			break;
		case 2:
			//手机
			String str = "次下载";
			// App type 8 counts plays instead of downloads. The id "VD0001" then replaces the
			// whole text with a string resource.
			if(appDetail.getAppType() == 8) {
				str = "次播放";
			}
			if(appDetail.getSmartInfo() != null) {
				textView.setText(FWatchFormatUtil.formatDownloadCount(appDetail.getDownloadCount()) + str + "("+FWatchFormatUtil.formatFileSize(appDetail.getSmartInfo().getApp_size())+")");
			}
			
			if(appDetail.getAppId().equals("VD0001")) {
				textView.setText(R.string.order_member_content);
			}
			
			break;
		}
	}
	
	/**
	 * 设置应用价格
	 */
	public void setPriceType(TextView textView, int buttonType, AppDetail appDetail) {
		// Button type 3 hides the price entirely. Otherwise the text depends on charge: 2 is
		// monthly, 1 is a one-off price, anything else is free.
		if(buttonType == 3) {
			textView.setVisibility(View.GONE);
			return;
		}
		if(appDetail.getCharge() == 2) {//包月
			// Monthly text: a deadline is shown as everything before its first space, so a date
			// followed by a time shows just the date. The background is red when near the
			// deadline, otherwise blue. Button 2 and button 0 read the smart-info deadline; other
			// buttons read the watch-info deadline.
			if(appDetail.getShowType()== 0|| (appDetail.getShowType() == 1 && buttonType == 1)) {
				if(buttonType == 2) {
					if(!ZmStringUtil.isEmpty(appDetail.getSmartInfo().getMonth_deadline())) {
						String dateString = appDetail.getSmartInfo().getMonth_deadline();
						textView.setText(dateString.substring(0, dateString.indexOf(" ")));
						if(appDetail.getSmartInfo().isNear_deadline()) {
							//即将到期
							textView.setBackgroundResource(R.drawable.textview_index_red);
						}else{
							textView.setBackgroundResource(R.drawable.textview_index_blue);
						}
					}
				}else if(buttonType == 0 && !ZmStringUtil.isEmpty(appDetail.getSmartInfo().getMonth_deadline())) {
					String dateString = appDetail.getSmartInfo().getMonth_deadline();
					textView.setText(dateString.substring(0, dateString.indexOf(" ")));
					if(appDetail.getSmartInfo().isNear_deadline()) {
						//即将到期
						textView.setBackgroundResource(R.drawable.textview_index_red);
					}else{
						textView.setBackgroundResource(R.drawable.textview_index_blue);
					}
				}else if(!ZmStringUtil.isEmpty(appDetail.getWatchInfo().getMonth_deadline())) {
					String dateString = appDetail.getWatchInfo().getMonth_deadline();
					textView.setText(dateString.substring(0, dateString.indexOf(" ")));
					if(appDetail.getWatchInfo().isNear_deadline()) {
						//即将到期
						textView.setBackgroundResource(R.drawable.textview_index_red);
					}else{
						textView.setBackgroundResource(R.drawable.textview_index_blue);
					}
				}else{
					// fee is divided by 100 with integer division, so 1550 shows 15, followed by
					// the masonry unit and "/月".
					textView.setText(appDetail.getFee()/100+FWApplication.getContext().getResources().getString(R.string.masonry)+"/月");
				}
			}else if(appDetail.getShowType()== 2 || (appDetail.getShowType() == 1 && (buttonType == 0 || buttonType == 2))) {
				if(!ZmStringUtil.isEmpty(appDetail.getSmartInfo().getMonth_deadline())) {
					String dateString = appDetail.getSmartInfo().getMonth_deadline();
					textView.setText(dateString.substring(0, dateString.indexOf(" ")));
					textView.setVisibility(View.VISIBLE);
					if(appDetail.getSmartInfo().isNear_deadline()) {
						//即将到期
						textView.setBackgroundResource(R.drawable.textview_index_red);
					}else{
						textView.setBackgroundResource(R.drawable.textview_index_blue);
					}
				}else{
					textView.setBackgroundResource(R.drawable.textview_index_blue);
					textView.setText(appDetail.getFee()/100+FWApplication.getContext().getResources().getString(R.string.masonry)+"/月");
					// The id "VD0001" uses a yuan unit string instead of masonry. Ids starting
					// with "FUNC" keep the text but are made invisible, so the layout keeps its
					// space.
					if(appDetail.getAppId().equals("VD0001")) {
						textView.setText(appDetail.getFee()/100+FWApplication.getContext().getResources().getString(com.wangyin.wepay.R.string.yuan)+"/月");
					}
					if(appDetail.getAppId().startsWith("FUNC")) {
						textView.setVisibility(View.INVISIBLE);
					}else{
						textView.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(appDetail.getCharge() == 1){//单点付费
			// One-off purchase hides the price on button type 1 and otherwise shows fee/100 in
			// masonry. For free apps, a deadline from smart info is shown raw when present.
			if(buttonType == 1) {
				textView.setVisibility(View.GONE);
			}else{
				textView.setText(appDetail.getFee()/100+FWApplication.getContext().getResources().getString(R.string.masonry));
			}
		}else{//免费
			if(buttonType == 1) {
				textView.setVisibility(View.GONE);
			}else{
				if(appDetail.getSmartInfo()!=null &&appDetail.getSmartInfo().getMonth_deadline()!=null) {
					textView.setText(appDetail.getSmartInfo().getMonth_deadline());
				}else{
					textView.setText(R.string.free);
				}
			}
		}
	}

	/**
	 * 查询应用购买状态 [小红点]
	 */
	public void queryAppFeeStatus(Context context, AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, boolean isClickWatchLocalRebuyButton, String onEventStr) {
		// Sends a buy request with 2 as the third argument. The reply goes to BuyAppHttpListener,
		// which either continues or starts the real purchase. onEventStr is not used in this
		// overload.
		SoftProxy.buyApp(appDetail.getAppId(), 0, 2, appDetail.getItem_id(), 
				new SoftManager.BuyAppHttpListener(BuyAppRsp.class, context, appDetail, clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton));
	}
	
	public void queryAppFeeStatus(Context context, AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, String onEventStr) {
		// With a non-empty event name, an analytics event "<name>_Download" carrying the app id is
		// logged through MobclickAgent. This overload always passes false for
		// isClickWatchLocalRebuyButton.
		if(!ZmStringUtil.isEmpty(onEventStr)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid",appDetail.getAppId());
			MobclickAgent.onEvent(FWApplication.getContext(), onEventStr+"_Download", map);
		}
		SoftProxy.buyApp(appDetail.getAppId(), 0, 2, appDetail.getItem_id(), 
				new SoftManager.BuyAppHttpListener(BuyAppRsp.class, context, appDetail, clickWhich, downloadId, downloadPath, onDownloadListener, action, false));
	}
	
	/**
	 * 表端本地应用
	 */
	private AppDetail mWatchLocalAppDetail;
	
	public AppDetail getWatchLocalAppDetail() {
		return mWatchLocalAppDetail;
	}

	public void setWatchLocalAppDetail(AppDetail mWatchLocalAppDetail) {
		this.mWatchLocalAppDetail = mWatchLocalAppDetail;
	}

	private ArrayList<WatchID_AppID> ids;
	
	/**
	 * Carries everything about the click so onSuccess can buy again, sync or download without the
	 * caller. The context must be an Activity because of the cast below. The weak reference is
	 * used for dialogs, while mContext is also kept for buyApp and the instanceof checks.
	 */
	public static class BuyAppHttpListener extends BaseCallBack<BuyAppRsp> {
		private WeakReference<Activity> weak;
		private AppDetail appDetail;
		private Context mContext;
		/**
		 * True only when GetFeePointHttpListener builds this listener. After a monthly success it
		 * marks smart info as renewed.
		 */
		private boolean is_renew = false;
		private ArrayList<FeePointRsp.FeePoint> feePoints;
		private int clickWhich;
		private int downloadId;
		private String downloadPath;
		private OnDownloadListener onDownloadListener;
		private int action;
		private boolean isClickWatchLocalRebuyButton;
		
		public BuyAppHttpListener(Class<BuyAppRsp> typeClass, Context context, AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, boolean isClickWatchLocalRebuyButton) {
			super(typeClass);
			this.mContext = context;
			this.appDetail = appDetail;
			weak = new WeakReference<>((Activity) mContext);
			this.clickWhich = clickWhich;
			this.downloadId = downloadId;
			this.downloadPath = downloadPath;
			this.onDownloadListener = onDownloadListener;
			this.action = action;
			this.isClickWatchLocalRebuyButton = isClickWatchLocalRebuyButton;
		}
		
		public BuyAppHttpListener(Class<BuyAppRsp> typeClass, Context context, AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, boolean isClickWatchLocalRebuyButton, boolean is_renew) {
			super(typeClass);
			this.mContext = context;
			this.appDetail = appDetail;
			weak = new WeakReference<>((Activity) mContext);
			this.clickWhich = clickWhich;
			this.downloadId = downloadId;
			this.downloadPath = downloadPath;
			this.onDownloadListener = onDownloadListener;
			this.action = action;
			this.isClickWatchLocalRebuyButton = isClickWatchLocalRebuyButton;
			this.is_renew = is_renew;
		}
		
		public void setFeePoint(ArrayList<FeePointRsp.FeePoint> feePoints) {
			this.feePoints = feePoints;
		}
		
		@Override
		public void onStart(Request<BuyAppRsp, ? extends Request> request) {
			// Shows the progress dialog; the activity must be a BaseActivity.
			super.onStart(request);
			((BaseActivity) weak.get()).showProgressDialog();
		}

		@Override
		public void onSuccess(Response<BuyAppRsp> response) {
			BuyAppRsp rsp = response.body();
			BaseActivitySoft softActivity = (BaseActivitySoft)weak.get();
			// For app type 8 with a non-null reply whose result is neither 0 nor -1, the reply
			// decides playback instead of download. With no views left and either a charge or no
			// URL, it goes back to buyApp, which acts only for charge 1 or 2. Otherwise an empty
			// URL is filled from the reply and playback starts; for example 3 views and a URL
			// start play with views 3.
			if(appDetail.getAppType()== 8 && rsp != null && rsp.getResult() != -1 && rsp.getResult() != 0) {//用流量播放视频
				String url = appDetail.getSmartInfo().getApp_url();//视频url
				if(rsp.getApp_views() <= 0 && (appDetail.getCharge() != 0 || ZmStringUtil.isEmpty(url))) {
					SoftManager.buyApp(this.mContext, appDetail, this.clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton);
				}else{
					if(ZmStringUtil.isEmpty(url)) {
						appDetail.getSmartInfo().setApp_url(rsp.getApp_url());
					}
					startOnlinePlayActivity(this.mContext, appDetail, rsp.getApp_views());
				}
			}else{
				// Result 1 is a purchase, 0 a failure, 2 already bought, -1 goes to the recharge
				// page, and 3 restarts buyApp. Any other result only shows a toast and leaves the
				// dialogs open.
				if(rsp != null && rsp.getResult() == 1) {
					if(appDetail.getSmartInfo() != null) {
						appDetail.getSmartInfo().setApp_url(rsp.getApp_url());
					}
					if(appDetail.getCharge() == 2) {
						// Monthly ids starting with "FUNC" set the user's monthly flag, show a
						// dialog with the discount text and refresh the screen. Other monthly apps
						// just show a toast. All monthly purchases then update the deadline and
						// renew flag and notify the listener and the MonthManagerActivity or
						// SoftStudyActivity screens.
						if(appDetail.getAppId().startsWith("FUNC")) {
							UserManager.instance().setMonthlyBuyed(true);
	  	  					softActivity.showSimpleDialog(softActivity.getString(R.string.monthly_payment_tips6),getSalesString(softActivity),null);
	  	  					refreshFee(softActivity);
						}else {
							ToastUtils.show(R.string.buy_successed);
						}
						//更新包月到期时间
						resetMonthDeadline(appDetail, rsp);
						if(is_renew && appDetail.getSmartInfo() != null) {
							appDetail.getSmartInfo().setIs_renew(true);
						}
						if(this.onDownloadListener != null) {
							onDownloadListener.refreshDate(appDetail.getAppId(), this.isClickWatchLocalRebuyButton);
						}
						if(this.mContext instanceof MonthManagerActivity){
							((MonthManagerActivity)mContext).onSuccess(rsp);
						}else if(this.mContext instanceof SoftStudyActivity){
							((SoftStudyActivity)mContext).onSuccess(rsp);
						}
					}else{
						ToastUtils.show(R.string.buy_successed);
					}
					// After payment the click source picks the next step. CLICK_REBUY syncs only
					// on SoftStudyActivity or WatchStoryDetailActivity screens, and there
					// onDownloadListener must not be null.
					if(this.clickWhich == CLICK_WATCH) {//安装
						SoftManager.instance().SyncWatchApp(softActivity, appDetail);
						hidePayDialog();
					}else if(this.clickWhich == CLICK_MOBILE) {//下载
						SoftManager.startDownloadMobile(appDetail, downloadId, downloadPath, onDownloadListener, action);
						hideDialog();
					}else if(this.clickWhich == CLICK_REBUY) {//购买-软件试用
						if(this.mContext instanceof SoftStudyActivity || this.mContext instanceof WatchStoryDetailActivity) {
							appDetail.setButtonType(2);
							this.onDownloadListener.refreshDate(appDetail.getAppId(), this.isClickWatchLocalRebuyButton);
							SoftManager.instance().SyncWatchApp(softActivity, appDetail);
						}
						hideDialog();
					}
				}else if(rsp != null && rsp.getResult() == 0){
					ToastUtils.show(R.string.buy_fail);
					hideDialog();
				}else if(rsp != null && rsp.getResult() == 2) {//已购买
					if(appDetail.getSmartInfo() != null) {
						appDetail.getSmartInfo().setApp_url(rsp.getApp_url());
					}
					if(this.clickWhich == CLICK_REBUY) {//购买-软件试用
						if(appDetail.getCharge() == 1) {
							appDetail.setButtonType(2);
							this.onDownloadListener.refreshDate(appDetail.getAppId(), this.isClickWatchLocalRebuyButton);
							SoftManager.instance().SyncWatchApp(softActivity, appDetail);
						}else if(appDetail.getCharge() == 2) {
							SoftManager.buyApp(this.mContext, appDetail, this.clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton);
						}
					}else if(this.clickWhich == CLICK_WATCH) {//安装
						ToastUtils.show(R.string.buy_done);
						SoftManager.instance().SyncWatchApp(softActivity, appDetail);
						hidePayDialog();
					}else if(this.clickWhich == CLICK_MOBILE) {//下载
						ToastUtils.show(R.string.buy_done);
						SoftManager.startDownloadMobile(appDetail, downloadId, downloadPath, onDownloadListener, action);
						hideDialog();
					}
				}else if(rsp != null && rsp.getResult() == -1){//余额不足
					if(mContext!=null) {
							ToastUtils.show(R.string.buy_not_enough);
							WebViewActivity.startRechargeActivity(mContext);
					 }
					hideDialog();
				}else if(rsp != null && rsp.getResult() == 3){//抵钻石失败 ,重新购买
					SoftManager.buyApp(this.mContext, appDetail, this.clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton);
				}else{
					ToastUtils.show(R.string.unknow_fail);
				}
			}
		}

		@Override
		public void onError(Response<BuyAppRsp> response) {
			super.onError(response);
			ToastUtils.show(R.string.buy_fail);
			hideDialog();
		}
		
		/**
		 * The activity must still be reachable, because get() is not checked for null here.
		 */
		private void hideDialog() {
			BaseActivitySoft activity = ((BaseActivitySoft) weak.get());
			activity.hideProgressDialog();
			activity.hideChargeDialog();
			activity.hideConfirmPay();
		}
		
		private void hidePayDialog() {
			final BaseActivitySoft activity = (BaseActivitySoft) weak.get();
			// For an empty type or "migu", the progress dialog stays open while the pay dialogs
			// close. For "migu", SyncWatchApp then shows progress while the resources download.
			if((ZmStringUtil.isEmpty(appDetail.getType()) || appDetail.getType().equals("migu")) ) {
				//使用手表安装进度条[应用未推送时咪咕资源处理]
				activity.hideChargeDialog();
				activity.hideConfirmPay();
			}else{
				hideDialog();
			}
		}
		
		/**
		 * sales is in tenths: 85 gives "8.5折", 80 gives "8折", and 0 gives "免费".
		 */
		private String getSalesString(Activity activity){
			String tipString;
			int sales = appDetail.getSales();
			if(sales==0) {
				tipString = activity.getResources().getString(R.string.monthly_payment_tips5,"免费");
			}else {
				String saleStr = "";
				if(sales%10 != 0) {
					saleStr = (float)(sales/10.0)+"折";
				}else {
					saleStr = (sales/10)+"折";
				}
				tipString = activity.getResources().getString(R.string.monthly_payment_tips5,saleStr);
			}			
			return tipString;
		} 

		/**
		 * Only SoftListActivity, SoftDetailActivity and MonthManagerActivity reload; any other
		 * screen is left as is.
		 */
		private void refreshFee(Activity activity) {
			if(activity instanceof SoftListActivity){
				((SoftListActivity)activity).refreshFee();
			}else if (activity instanceof SoftDetailActivity){
				((SoftDetailActivity)activity).getData();
			}else if(activity instanceof MonthManagerActivity){
				((MonthManagerActivity)activity).initData();
			}
		}
	}
	
	/**
	 * Result 0, or 1 with no fee points, shows a failure and hides progress. Result 1 with fee
	 * points builds a renewing BuyAppHttpListener and sends the buy request with 99999 and 3. A
	 * null body only hides progress, and other results leave the dialog as it is.
	 */
	public static class GetFeePointHttpListener extends BaseCallBack<FeePointRsp> {
		private WeakReference<Activity> weak;
		private AppDetail appDetail;
		private Context mContext;
		private int clickWhich;
		private int downloadId;
		private String downloadPath;
		private OnDownloadListener onDownloadListener;
		private int action;
		private boolean isClickWatchLocalRebuyButton;
		
		public GetFeePointHttpListener(Class<FeePointRsp> typeClass, Context context, AppDetail appDetail, int clickWhich, int downloadId, String downloadPath, OnDownloadListener onDownloadListener, int action, boolean isClickWatchLocalRebuyButton) {
			super(typeClass);
			this.mContext = context;
			this.appDetail = appDetail;
			weak = new WeakReference<>((Activity) mContext);
			this.clickWhich = clickWhich;
			this.downloadId = downloadId;
			this.downloadPath = downloadPath;
			this.onDownloadListener = onDownloadListener;
			this.action = action;
			this.isClickWatchLocalRebuyButton = isClickWatchLocalRebuyButton;
		}
		
		@Override
		public void onSuccess(Response<FeePointRsp> response) {
			FeePointRsp rsp = response.body();
			// The activity is read before the body is checked, because every failure branch needs
			// it to hide the progress dialog.
			BaseActivity activity = (BaseActivity)weak.get();
			if(rsp != null){
				if(rsp.getResult() == 0){
					ToastUtils.show(R.string.buy_fail);
					activity.hideProgressDialog();
				}else  if(rsp.getResult() == 1){
					ArrayList<FeePointRsp.FeePoint> feePoints = rsp.getFeepoint();
					if(feePoints == null || feePoints.size() <= 0){
						ToastUtils.show(R.string.buy_fail);
						activity.hideProgressDialog();
						return;
					}
					BuyAppHttpListener buyAppHttpListener = new SoftManager.BuyAppHttpListener(BuyAppRsp.class, mContext, appDetail, clickWhich, downloadId, downloadPath, onDownloadListener, action, isClickWatchLocalRebuyButton, true);
					buyAppHttpListener.setFeePoint(feePoints);
					SoftProxy.buyApp(appDetail.getAppId(), 99999, 3, appDetail.getItem_id(), buyAppHttpListener);
				}
			}else{
				activity.hideProgressDialog();
			}
		}

		@Override
		public void onError(Response<FeePointRsp> response) {
			super.onError(response);
			ToastUtils.show(R.string.buy_fail);
			((BaseActivity)weak.get()).hideProgressDialog();
		}

		@Override
		public void onStart(Request<FeePointRsp, ? extends Request> request) {
			super.onStart(request);
			((BaseActivity)weak.get()).showProgressDialog();
		}
	}

	
	/**
	 * Sends the smart-info URL, the app id under "appid", the views count and the app name to
	 * OnlinePlayActivity. The app must have smart info, since getSmartInfo() is not null-checked.
	 */
	public static void startOnlinePlayActivity(Context context, AppDetail appDetail, int views) {
		String url = appDetail.getSmartInfo().getApp_url();
		String item_id = appDetail.getAppId();
		Intent urlIntent = new Intent(context, OnlinePlayActivity.class);
		urlIntent.putExtra("url", url);
		urlIntent.putExtra("appid", item_id);
		urlIntent.putExtra("views", views);
		urlIntent.putExtra("appname", appDetail.getAppName());
		context.startActivity(urlIntent);
	}
}
