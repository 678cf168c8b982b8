/*
 * Holds the signed-in account's session in one lazily built process-wide instance: credentials,
 * profile, token and the many settings copied from a login response. On construction it loads the
 * stored mobile, id, password, nickname, head URL, token and voice mode from preferences; save
 * writes that same set back, while the other fields live only in memory. setData fills fields from
 * a LoginRsp, clear resets them for logout, and the command methods forward to a CmdSocketService
 * once one has been set.
 */
package com.evletix.fwatch.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.AddCate;
import com.evletix.fwatch.data.H5Cate;
import com.evletix.fwatch.data.Icon;
import com.evletix.fwatch.data.LxGuidePopEntity;
import com.evletix.fwatch.data.api.LoginRsp;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;

import java.util.ArrayList;

public class UserManager {

	private static final String TAG = UserManager.class.getSimpleName();

	/**
	 * volatile so the double-checked locking in instance() never hands another thread a partly
	 * built object.
	 */
	private static volatile UserManager instance;
	private Context mContext;
	private String mMobile;
	private String mPassword;
	/**
	 * Starts at 0, the value load and clear also use when there is no user id.
	 */
	private Integer mUserId = 0;
	private String mNickName;
	private String mHeadUrl;
	private String mToken;
	private String notice;
	private Boolean isFirst;
	private Integer payTime;
	private Integer paySource;
	private Integer payDest;
	private String mOrderno;
	private ArrayList<Icon> icon_list;
	private int pic_size;
	private int mVoicePlayMode;
	public String pay_url;
	private boolean mMonthlyBuyed;

	private CmdSocketService cmdSocketService2;

	private String lxid;
	private LxGuidePopEntity lxpopup;

	private String page_url;
	private String page_h5;
	private String page_name;
	private ArrayList<H5Cate> h5_cate;

	private ArrayList<AddCate> add_cate;

	private String celcius_company;
	private int tab_marked;
	private int mBalance;

	private Boolean ad_switch; //广告开关

	private String ten_sig;
	private String ten_appid;

	private String aesSeed;
	private int mIsDubVip;
	private String mDubVipDesc;

	/**
	 * Public, with a starting value of 5 that nothing here changes.
	 */
	public int ad_time = 5;
	public boolean vip_jump;
	public String video_data;
	public String video_data2;
	public String video_data3;

	public LoginRsp login_data;

	/**
	 * The null check outside the lock keeps later calls lock-free; the second check inside stops
	 * two threads that both saw null from each building an instance.
	 */
	public static UserManager instance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the application context, so FWApplication must already hold it before the first
	 * instance() call; if it is null, load keeps the field defaults.
	 */
	protected UserManager() {
		ZmLog.i(TAG, "UserManager()");
		init(FWApplication.getContext());
	}

	private boolean init(Context context) {
		mContext = context;
		load();
		return true;
	}

	/**
	 * Returns null when unset, otherwise the seed with surrounding whitespace trimmed.
	 */
	public String getAesSeed() {

		return aesSeed == null ? aesSeed : aesSeed.trim();
	}

	public void setAesSeed(String aesSeed) {
		this.aesSeed = aesSeed;
	}

	public String getUsername() {
		return mMobile;
	}

	/**
	 * Setters of the account fields return this so calls can be chained.
	 */
	public UserManager setUsername(String mobile) {
		mMobile = mobile;
		return this;
	}

	public String getMobile() {
		return mMobile;
	}

	public String getPassword() {
		return mPassword;
	}

	public UserManager setPassword(String password) {
		mPassword = password;
		return this;
	}

	public Integer getUserId() {
		return mUserId;
	}

	public UserManager setUserId(int userid) {
		mUserId = userid;
		return this;
	}

	public String getNickname() {
		return mNickName;
	}

	public UserManager setNickname(String nickname) {
		mNickName = nickname;
		return this;
	}

	public String getHeadUrl() {
		return mHeadUrl;
	}

	public UserManager setHeadUrl(String headurl) {
		mHeadUrl = headurl;
		return this;
	}

	public String getToken() {
		return mToken;
	}

	public UserManager setToken(String token) {
		mToken = token;
		return this;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public Boolean getFirst() {
		return this.isFirst;
	}

	public void setFirst(Boolean first) {
		this.isFirst = first;
	}

	public Integer getPayTime() {
		return payTime;
	}

	public void setPayTime(Integer payTime) {
		this.payTime = payTime;
	}

	public Integer getPaySource() {
		return paySource;
	}

	public void setPaySource(Integer paySource) {
		this.paySource = paySource;
	}

	public Integer getPayDest() {
		return payDest;
	}

	public void setPayDest(Integer payDest) {
		this.payDest = payDest;
	}

	public ArrayList<Icon> getIcon_list() {
		return icon_list;
	}

	public void setIcon_list(ArrayList<Icon> icon_list) {
		this.icon_list = icon_list;
	}

	public int getPic_size() {
		return pic_size;
	}

	public void setPic_size(int pic_size) {
		this.pic_size = pic_size;
	}

	/**
	 * Returns the lxid field, which setLx_switch below writes.
	 */
	public String isLx_switch() {
		return lxid;
	}

	public void setLx_switch(String lx_switch) {
		this.lxid = lx_switch;
	}

	public LxGuidePopEntity getLxpopup() {
		return lxpopup;
	}

	public void setLxpopup(LxGuidePopEntity lxpopup) {
		this.lxpopup = lxpopup;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public String getPage_h5() {
		return page_h5;
	}

	public void setPage_h5(String page_h5) {
		this.page_h5 = page_h5;
	}

	public String getPage_name() {
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public ArrayList<H5Cate> getH5_cate() {
		return h5_cate;
	}

	public void setH5_cate(ArrayList<H5Cate> h5_cate) {
		this.h5_cate = h5_cate;
	}

	public ArrayList<AddCate> getAdd_cate() {
		return add_cate;
	}

	public void setAdd_cate(ArrayList<AddCate> add_cate) {
		this.add_cate = add_cate;
	}

	public String getCelcius_company() {
		return celcius_company;
	}

	public void setCelcius_company(String celcius_company) {
		this.celcius_company = celcius_company;
	}

	public int getTab_marked() {
		return tab_marked;
	}

	public void setTab_marked(int tab_marked) {
		this.tab_marked = tab_marked;
	}

	/**
	 * Reports true while no value has been set, until setAd_switch or setData supplies one.
	 */
	public boolean getAd_switch() {
	    boolean ad_switch_flag = true;
		if (this.ad_switch != null){
		    ad_switch_flag = this.ad_switch;
		}
		ZmLog.i(TAG, "getAd_switch(): " + ad_switch_flag);
		return ad_switch_flag;
	}

	/**
	 * Boxing makes the field non-null, so getAd_switch returns this value from then on instead of
	 * its true default.
	 */
	public void setAd_switch(boolean ad_switch) {
		this.ad_switch = new Boolean(ad_switch);
		ZmLog.i(TAG, "setAd_switch(): " + ad_switch);
	}

	public String getTen_sig() {
		return ten_sig;
	}

	public void setTen_sig(String ten_sig) {
		this.ten_sig = ten_sig;
	}

	public String getTen_appid() {
		return ten_appid;
	}

	public void setTen_appid(String ten_appid) {
		this.ten_appid = ten_appid;
	}

	/**
	 * Both mobile and password must be non-empty; load nulls them without privacy consent and
	 * clear can blank them, and either makes this false.
	 */
	public boolean hasLogined() {
		boolean hasMobile = !TextUtils.isEmpty(mMobile);
		boolean hasPwd = !TextUtils.isEmpty(mPassword);
		return (hasMobile && hasPwd);
	}

	/**
	 * The mobile number is read first because it names the per-user store, e.g. mobile "abc" reads
	 * from "uabc"; voice mode and mobile sit in the shared store.
	 */
	private void load() {
		if (mContext != null) {
			DataKeeper spu = SharedPrefsUtils.getInstance(mContext);
			mVoicePlayMode = spu.getInt("voicemode", 0);
			mMobile = spu.getString("mobile", "");
			DataKeeper du = DataKeeper.getInstance(mContext, "u" + mMobile);
			mUserId = du.getInt("userid", 0);
			mPassword = du.getString("password", "");
			mNickName = du.getString("nickname", "");
			mHeadUrl = du.getString("headurl", "");
			mToken = du.getString("token", "");
			boolean ad_yinsi = SharedPrefsUtils.getInstance(mContext).getBoolean("aggrement_yinsi",
					false);
			// Only mobile and password are dropped, so the user id, nickname, head URL and token
			// loaded above stay in memory.
			if (!ad_yinsi) {//用户未同意隐私协议，一切按照未登录处理
				mMobile = null;
				mPassword = null;
			}
		}
		ZmLog.i(TAG, "load(): " + toString());
	}

	/**
	 * Writes the same keys load reads, into the per-user store named from the current mobile, so
	 * changing the mobile before saving writes to a different store. Fields filled by setData
	 * beyond these are not saved here.
	 */
	public void save() {
		if (mContext != null) {
			DataKeeper spu = SharedPrefsUtils.getInstance(mContext);
			spu.putInt("voicemode", mVoicePlayMode);
			spu.putString("mobile", mMobile);
			DataKeeper du = DataKeeper.getInstance(mContext, "u" + mMobile);
			du.putInt("userid", mUserId);
			du.putString("password", mPassword);
			du.putString("nickname", mNickName);
			du.putString("headurl", mHeadUrl);
			du.putString("token", mToken);
		}
		ZmLog.i(TAG, "save(): " + toString());
	}

	/**
	 * data must be non-null. Copies the login fields into memory and keeps the whole response in
	 * login_data for isVip; only the two ad flags are written to preferences at once, so the id,
	 * nickname, head URL and token need a later save to persist.
	 */
	public UserManager setData(LoginRsp data) {
		setUserId(data.getAppUserId());
		setNickname(data.getNickname());
		setHeadUrl(data.getHeadUrl());
		setToken(data.getToken());
		setPayDest(data.getPayDest());
		setFirst(data.isFirst());
		setNotice(data.getNotice());
		setPaySource(data.getPaySource());
		setPayTime(data.getPayTime());
		setIcon_list(data.getIcon_list());//图片信息
		setPic_size(data.getPic_size());
		setLx_switch(data.isLx_switch());
		setLxpopup(data.getLxpopup());

		setPage_url(data.getPage_url());
		setPage_h5(data.getPage_h5());
		setPage_name(data.getPage_name());
		setH5_cate(data.getH5_cate());
		setAdd_cate(data.getAdd_cate());

		setCelcius_company(data.getCelcius_company());
		setTab_marked(data.getTab_marked());
		ZmLog.i(TAG, "isAd_switch(): " + data.getAd_switch());
		// Stored under "ad_switch0" as well as set in memory, so this preference persists even
		// without save.
		SharedPrefsUtils.getInstance(mContext).putBoolean("ad_switch0", data.getAd_switch());
		setAd_switch(data.getAd_switch());
		setTen_sig(data.getTen_sig());
		setTen_appid(data.getTen_appid());

		login_data = data;
		ZmLog.i(TAG, "isAd_switch2(): " + data.isAd_switch2());
		// This second flag is kept only in preferences, not in a field.
		SharedPrefsUtils.getInstance(mContext).putBoolean("ad_switch2", data.isAd_switch2());

		// 粘贴文字
		if(!ZmStringUtil.isEmpty(data.getPaste_text())){
			// Runs only for a non-empty paste text, which replaces the system clipboard content.
			ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(data.getPaste_text());
		}

		return this;
	}

	public int getVoicePlayMode() {
		return mVoicePlayMode;
	}

	public void setVoicePlayMode(int mode) {
		mVoicePlayMode = mode;
	}
	
	public boolean isMonthlyBuyed() {
		return mMonthlyBuyed;
	}
	
	public void setMonthlyBuyed(boolean monthlyBuyed) {
		this.mMonthlyBuyed = monthlyBuyed;
	}

	public int getIsDubVip() {
		return mIsDubVip;
	}

	public void setIsDubVip(int isDubVip) {
		this.mIsDubVip = isDubVip;
	}

	public String getDubVipDesc() {
		return mDubVipDesc;
	}

	public void setDubVipDesc(String dubVipDesc) {
		this.mDubVipDesc = dubVipDesc;
	}

	/**
	 * Resets the logged-in state in memory only; preferences keep the old values until save is
	 * called. Clearing the password also blanks the head URL, and page, icon and ad settings are
	 * left unchanged.
	 */
	public void clear(boolean isClearMobile,boolean isClearPwd) {
		if (isClearMobile){
			mMobile = "";
		}
		if (isClearPwd){
			mPassword = "";
			mHeadUrl = "";
		}

		mUserId = 0;
		mNickName = "";
		mToken = "";
		lxid = null;
		lxpopup = null;
		mMonthlyBuyed = false;
		mIsDubVip = 0;
		mDubVipDesc = "";
		login_data = null;
		vip_jump = false;
	}

	public int getBalance() {
		return mBalance;
	}

	public void setBalance(int balance) {
		this.mBalance = balance;
	}
	
	/**
	 * Does nothing until setCmdSocketService2 has supplied a service; the command is dropped, not
	 * queued.
	 */
	public void sendCmd(int type, int cmd, String id) {
		if (cmdSocketService2 != null) {
			cmdSocketService2.sendCmd(type, cmd, id);
		}
	}
	
	/**
	 * Same as the three-argument form with a null id.
	 */
	public void sendCmd(int type, int cmd) {
		if (cmdSocketService2 != null) {
			cmdSocketService2.sendCmd(type, cmd, null);
		}
	}
	
	public void rePing() {
		if (cmdSocketService2 != null) {
			cmdSocketService2.rePing();
		}
	}

	public CmdSocketService getCmdSocketService2() {
		return cmdSocketService2;
	}

	public void setCmdSocketService2(CmdSocketService cmdSocketService2) {
		this.cmdSocketService2 = cmdSocketService2;
	}

	/**
	 * Used by load and save for logging; a null or empty token is printed as it is, any other
	 * value as asterisks.
	 */
	@Override
	public String toString() {
		String text = "";
		text += "\n----------- user info start ------------";
		text += "\nmobile=" + mMobile;
		text += "\nuserid=" + mUserId;
		text += "\nnickname=" + mNickName;
		text += "\nheadurl=" + mHeadUrl;
		// the token is masked because this text is written to the log
		text += "\ntoken=" + (TextUtils.isEmpty(mToken) ? mToken : "******");
		text += "\n----------- user info end   ------------";
		return text;
	}


	public String getmOrderno() {
		return mOrderno;
	}

	public void setmOrderno(String mOrderno) {
		this.mOrderno = mOrderno;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	/**
	 * False until setData stores a response, and again after clear nulls it.
	 */
	public boolean isVip() {
		if(login_data == null){
			return false;
		}
		return login_data.isVip();
	}
}
