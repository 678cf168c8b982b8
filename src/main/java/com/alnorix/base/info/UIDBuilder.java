/*
 * Builds a 32-character device identifier and keeps it under one key in a property file, loaded at
 * construction and written through save(). Both build methods digest two fingerprint strings and
 * join the first half of one digest with the second half of the other. build stores a new value
 * only when none exists, and check deletes a stored value of the wrong length. Calling check
 * before build therefore lets an invalid value be replaced.
 */
package com.alnorix.base.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.alnorix.base.crypt.MD5;
import com.alnorix.base.io.PropFileBackup;
import com.alnorix.base.system.SystemUtils;
import com.alnorix.base.system.TelephonyUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;

public class UIDBuilder extends PropFileBackup {
	
	private static final String MOD = "uid-builder";
	private static final String COMP = "base";
	private static final String UID_STORE_KEY = "u"; // UserId
	private static final int UID_CORRECT_LEN = 32;
	
	private Context mContext;
	
	public UIDBuilder(Context context, String dir, String fileName) {
		super(context, dir, fileName);
		
		mContext = context;
		load();
	}
	
	public boolean check() {
		boolean passed = true;
		
		// 移除不正确的 uid，以便重新生成
		String uid = get();
		if (StringUtils.isEmpty(uid)) {
			// 空字符串默认是正确的
			passed = true;
		}
		else if (uid.length() == UID_CORRECT_LEN) {
			// 如果满足正确的长度，直接跳过
			// 如果不满足，那么需要删除，重新生成
			passed = true;
		}
		else {
			// Example: a stored 16-character value is deleted and the file saved, and false is
			// returned so a new value can be built.
			Logger.logV(COMP, MOD, "uid {} is invalid, delete it", uid);
			delProperty(UID_STORE_KEY);
			save();
			passed = false;
		}
		
		return passed;
	}
	
	public void build(boolean newWay) {
		// While any non-empty value is stored this does nothing, so an invalid value must be
		// removed by check first.
		boolean isExists = exists();
		if (isExists == false) {
			String uid = newWay ? buildUIDNewWay() : buildUID();
			setProperty(UID_STORE_KEY, uid);
			save();
		}
	}
	
	public String buildID(boolean newWay) {
		// The value is computed fresh and not stored.
		return newWay ? buildUIDNewWay() : buildUID();
	}
	
	public void set(String uid) {
		setProperty(UID_STORE_KEY, uid);
		save();
	}
	
	public String get() {
		String uid = getProperty(UID_STORE_KEY, null);
		return uid;
	}
	
	public boolean exists() {
		String uid = get();
		return StringUtils.isNoneEmpty(uid);
	}
	
	// -------------------------------------------------------------------------------------------------------------------------------------------
	
	private long getAppInstallTime(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			return info.firstInstallTime;
		}
		catch (PackageManager.NameNotFoundException e) {
			Logger.printStackTrace(e);
		}
		
		// A package that is not installed gives 0, which then enters the fingerprint as 0.
		return 0;
	}
	
	// 两段指纹各取 MD5 的一半拼接成 32 位 uid
	private String combineTwoFingerPrint(String printOne, String printTwo) {
		String md5One = MD5.encryptStr(printOne);
		String md5Two = MD5.encryptStr(printTwo);
		
		int numOne = 16, numTwo = 16;
		// Takes the first 16 characters of the first digest and the tail of the second from index
		// 16. The result is 32 characters only when each digest string is 32 long.
		String s = String.format("%s%s", md5One.substring(0, numOne), md5Two.substring(numTwo));
		Logger.logV(COMP, MOD, "uid is {}", s);
		return s;
	}
	
	private String buildUID() {
		String system = BuildInfos.getOSVersion();
		String model = BuildInfos.getModel();
		
		String IMSI = TelephonyUtils.getSimOperator(mContext);
		long total = SystemUtils.getTotalRAM(mContext);
		long rom = SystemUtils.getExternalStorageTotalSize();
		
		String printOne = String.format("%s,%s,%s,%d,%d", system, model, IMSI, total, rom);
		
		// Time since boot changes on every call, so each result differs; only the stored value
		// stays stable.
		long boot = SystemClock.elapsedRealtime();
		
		String country = mContext.getResources().getConfiguration().locale.getCountry();;
		String language = mContext.getResources().getConfiguration().locale.getLanguage();;
		
		long iwxApp = getAppInstallTime("com.tencent.mm");
		long ialiApp = getAppInstallTime("com.eg.android.AlipayGphone");
		
		String printTwo = String.format("%s,%s,%d,%d,%d", country, language, boot, iwxApp, ialiApp);
		
		return combineTwoFingerPrint(printOne, printTwo);
	}
	
	// 另一种算法，使用 androidId、serial 和开机时刻
	private String buildUIDNewWay() {
		String system = BuildInfos.getOSVersion();
		String model = BuildInfos.getModel();
		
		String IMSI = TelephonyUtils.getSimOperator(mContext);
		long total = SystemUtils.getTotalRAM(mContext);
		long rom = SystemUtils.getExternalStorageTotalSize();
		
		String printOne = String.format("%s,%s,%s,%d,%d", system, model, IMSI, total, rom);
		
		// Wall-clock time minus time since boot gives the boot moment, which stays about the same
		// across calls. For example, 5,000,037 minus 2,000,012 gives 3,000,025, and dividing by 10
		// gives 300,002.
		long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		
		String androidId = SystemUtils.getAndroidID(mContext);
		String serial = BuildInfos.getSerial();
		
		// 开机时刻降低到 10 毫秒精度
		String printTwo = String.format("%s,%s,%d", toDefault(androidId), toDefault(serial), bootTime / 10);
		
		return combineTwoFingerPrint(printOne, printTwo);
	}
	
	/**
	 * Turning null into an empty string keeps String.format from writing the word null into the
	 * fingerprint.
	 */
	private String toDefault(String strInfo) {
		String vid = strInfo;
		if (strInfo == null || strInfo.length() <= 0) {
			vid = "";
		}
		return vid;
	}
}
