/*
 * Gathers device and environment facts: Android ID, CPU frequency, core count and word size,
 * storage and RAM sizes, root and ADB status, external storage paths, system properties, a
 * browser-style user agent and the last known location. Most methods call platform APIs directly.
 * Others read files under /sys and /proc, run a shell command, or inspect the first 16 bytes of
 * the system libc's ELF header. CPU frequency and core count are cached in static fields after the
 * first call, with -1 meaning not yet computed and 0 the failure value, so a failed probe is not
 * retried. Most failures are logged and returned as null, 0 or false.
 */
package com.alnorix.base.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.alnorix.base.info.BuildInfos;
import com.alnorix.base.io.FileUtils;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.base.util.WrapperUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** system工具类 */
public final class SystemUtils {
	private final static String COMP = "base";
	private final static String MOD = "system-utils";
	
	/**
	 * Libraries inspected by is64CPUArchType, with the 64-bit library directory checked first.
	 */
	private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
	private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";
	/**
	 * Result of is64CPUArchType; UNKONWN when neither libc file gives a readable 16-byte header or
	 * the class byte is not one of the two known values.
	 */
	public static enum CPUArchType {
		CPU_ARCH_TYPE_UNKONWN,
		CPU_ARCH_TYPE_32,
		CPU_ARCH_TYPE_64;
	}
	
	/**
	 * ELF identification constants: byte EI_CLASS, index 4 of e_ident, is 1 for 32-bit objects and
	 * 2 for 64-bit ones.
	 */
	private static final int ELFCLASS32 = 1;
    private static final int ELFCLASS64 = 2;
    private static final int EI_CLASS = 4;

	private SystemUtils() {
	}

	/** 获取android ID */
	static public String getAndroidID(Context ctx) {
		// Read through Settings.System; returns null when the setting is absent.
		return Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID);
	}

	/** CPU频率 */
	private static long mCPUFreq = -1;
	
	/** CPU频率 */
	public static long getCPUFreq() {
		// -1 means not yet computed; once a call returns, either the parsed value or 0 is cached,
		// and the file is never read again.
		if(mCPUFreq != -1) {
			return mCPUFreq;
		}
		
		ProcessBuilder cmd;
		InputStream in = null;
		try {
			// Runs cat as a child process to read the kernel's maximum frequency value for cpu0.
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			in = process.getInputStream();
			String fileContent = IOUtils.readStreamToStr(in, "utf-8");
			IOUtils.closeQuietly(in);
			if(TextUtils.isEmpty(fileContent)) {
				mCPUFreq = 0;
				return mCPUFreq;
			}
			
			// trim drops the newline that cat prints, e.g. "1804800\n" becomes "1804800", which is
			// parsed as 1804800.
			String cpuFreq = fileContent.trim();
			if(cpuFreq.isEmpty()) {
				mCPUFreq = 0;
				return mCPUFreq;
			}
			mCPUFreq = Long.parseLong(cpuFreq);
			
			return mCPUFreq;
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
		
		mCPUFreq = 0;
		return mCPUFreq;
	}
	
	/** CPU核数 */
	private static int mCPUCoreNum = -1;
	/** CPU核数 */
	public static int getCPUCoreNum() {
		if(mCPUCoreNum != -1) {
			return mCPUCoreNum;
		}
		
		try {
			// Counts entries named cpu followed only by digits, e.g. cpu0 to cpu7 gives 8; cpufreq
			// and cpuidle are excluded by the anchored pattern.
			File file = new File("/sys/devices/system/cpu/");
			File[] listFiles = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("^cpu[0-9]+$", pathname.getName())) {
						return true;
					}
					return false;
				}
			});

			// listFiles returns null if the directory cannot be read; the resulting
			// NullPointerException is caught below and the count becomes 0.
			mCPUCoreNum = listFiles.length;
			return mCPUCoreNum;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		mCPUCoreNum = 0;
		return mCPUCoreNum;
	}

	@SuppressWarnings("deprecation")
    public static long getInternalStorageTotalSize() {
		File path = Environment.getDataDirectory();
		StatFs statFs = new StatFs(path.getPath());
		// Block size and count are held in longs, so the product cannot overflow int, e.g. 4096 *
		// 1000000 = 4096000000 bytes.
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		return blockSize * blockCount;
	}

	@SuppressWarnings("deprecation")
    public static long getInternalStorageAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long blockSize = statFs.getBlockSize();
		// Uses the blocks available to unprivileged apps rather than all free blocks.
		long blockCount = statFs.getAvailableBlocks();
		return blockSize * blockCount;
	}

	public static long getExternalStorageTotalSize() {
		// Returns 0 when getSDCardPath reports no mounted storage; StatFs throws
		// IllegalArgumentException on a bad path, which is also mapped to 0.
		String path = getSDCardPath();
		if (path == null) {
			return 0;
		}
		StatFs statFs;
		try {
			statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			return blockSize * blockCount;
		} catch (IllegalArgumentException e) {
			Logger.printStackTrace(e);
		}
		return 0;
	}

	public static long getExternalStorageAvailableSize() {
		String path = getSDCardPath();
		if (path == null) {
			return 0;
		}
		StatFs statFs;
		try {
			statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getAvailableBlocks();
			return blockSize * blockCount;
		} catch (IllegalArgumentException e) {
			Logger.printStackTrace(e);
		}
		return 0;
	}

	public static long getAvailableRAM(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, as filled in by ActivityManager.getMemoryInfo.
		return mi.availMem;
	}

    /** 4.1以前的兼容方案 */
	private static long getTotalMemorySize() {
		
		// Fallback for getTotalRAM that scans /proc/meminfo line by line for MemTotal, which the
		// kernel reports in kB.
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2;
		long initial_memory = 0;
		
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
			localFileReader, 2048);
			str2 = localBufferedReader.readLine();
			
			// Stops at the first MemTotal line; if the file ends first, str2 becomes "" so the
			// digit pattern fails and the result is 0.
			while (true) {
				if (str2 != null) {
					if (str2.contains("MemTotal:")) {
				    	 str2 = str2.substring(str2.indexOf("MemTotal:"));
						break;
					}
					
					str2 = localBufferedReader.readLine();
				}
				else {
					str2 = "";
					break;
				}
			}
			
			localBufferedReader.close();
			String reg = "^[0-9]+$";
			Pattern pat = Pattern.compile(reg);
			// Strips every non-digit, e.g. "MemTotal:  3809516 kB" becomes "3809516", which times
			// 1024 gives 3900944384 bytes.
			Matcher m = pat.matcher(str2.replaceAll("\\D+", ""));
			
			if (m.find()) {
				initial_memory = Long.parseLong(""
				+ Integer.parseInt(str2.replaceAll("\\D+", ""))) * 1024;
			}
			else {
				initial_memory = 0;
			}
			
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
		
		return initial_memory;
	}

	public static long getTotalRAM(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// MemoryInfo.totalMem exists from API 16; older releases, or a null ActivityManager, use
		// the /proc/meminfo parse instead.
		if (BuildInfos.getSDKCode() >= 16 && am != null) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			long totalMemSize = mi.totalMem;
			return totalMemSize;
		}
		else {
			long totalMemSize = getTotalMemorySize();
			return totalMemSize;
		}
	}
	
	/**
	 * 判断系统是否Root
	 * */
	static public boolean isRooted(){
		// Root is inferred only from an su binary at one of these two fixed paths.
		if(FileUtils.isExists("/system/bin/su")){
			return true;
		}
		else if(FileUtils.isExists("/system/xbin/su")){
			return true;
		}
		else{
			return false;
		}
	}


	/**
	 * 判断开发者选项是否打开
	 */
	static public boolean isDebugModeOn(Context context) {
		// Stays -1 when the ADB_ENABLED setting is missing, which reads as off; only the value 1
		// counts as on.
		int DeveloperMode = -1;
		try {
			DeveloperMode = android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			Logger.printStackTrace(e);
		}
		if (DeveloperMode == 1) {
			return true;
		}
		else {
			return false;
		}
	}

	public static String getCurrentTime(){
		return FormatUtils.msToDateStr(WrapperUtils.currentTimeMillis());
	}
	
	/** 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡] */
	public static String getSDCardPath() {
		// Non-null only in state MEDIA_MOUNTED; a read-only mount (MEDIA_MOUNTED_READ_ONLY) also
		// yields null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
	
	public static String getSDCardDownloadPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getPath();
		}
		return null;
	}

	

	/**
	 * 释放asset资源文件到指定路径
	 */
	static public boolean releaeseFileFromAssets(Context context, String filerelpath, String destPath) {
		
		InputStream is = null;
		boolean releaseSuc = false;
		try {
			is = context.getAssets().open(filerelpath);
			if (is == null) {
				return false;
			}
			
			// A missing asset makes open throw IOException, giving false; the stream is closed in
			// finally on every path.
			releaseSuc = IOUtils.writeStream(destPath, is);
		}
		catch  (IOException e) {
			Logger.logW(COMP, MOD, "release file from assets is fail, file {} not exist", filerelpath);
			Logger.printStackTrace(e);
			return false;
		}
		finally {
			
			IOUtils.closeQuietly(is);
		}
		
		return releaseSuc;
	}
	
	/** 是否Pad*/
	public static boolean isPad(Context ctx) {
		
	    // Masks the size bits of screenLayout; because the size constants rise from SMALL to
	    // XLARGE, LARGE and XLARGE count as a pad while NORMAL and SMALL do not.
	    return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/** 逻辑类型是否是64位 */
	public static CPUArchType is64CPUArchType() {
		// A 64-bit libc in /system/lib64 decides first; otherwise the class byte of
		// /system/lib/libc.so selects 32 or 64.
		File libcFlie64 = new File(SYSTEM_LIB_C_PATH_64);
		if (libcFlie64.exists()) {
			byte[] bDat = readELFHeadrIndentArray(libcFlie64);
			if (bDat != null && bDat[EI_CLASS] == ELFCLASS64) {
				return CPUArchType.CPU_ARCH_TYPE_64;
			}
		}
		
		File libcFile = new File(SYSTEM_LIB_C_PATH);
		if (libcFile.exists()) {
			byte[] bData = readELFHeadrIndentArray(libcFile);
			if (bData != null) {
				if (bData[EI_CLASS] == ELFCLASS32) {
				    return CPUArchType.CPU_ARCH_TYPE_32;
				}
				else if (bData[EI_CLASS] == ELFCLASS64) {
				    return CPUArchType.CPU_ARCH_TYPE_64;
				}
				else {
					return CPUArchType.CPU_ARCH_TYPE_UNKONWN;
				}
			}
		}
		
		
		
		return CPUArchType.CPU_ARCH_TYPE_UNKONWN;
	}
	
	private static byte[] readELFHeadrIndentArray(File file) {
   	  if (file == null) {
   			 return null;
   	  }
   	  
   	  if (!file.exists()) {
   		  return null;
   	  }
   	  
   	  FileInputStream fis = null;
   	  try {
   		fis = new FileInputStream(file);
   		byte[] EI_INDENTData = new byte[16];
   		
   		byte[] bDatas = null;
   		// Only a full 16-byte read is accepted; anything shorter returns null, so callers never
   		// index past the array.
   		if (fis.read(EI_INDENTData, 0, 16) == EI_INDENTData.length) {
   			bDatas = EI_INDENTData;
   		}
   		
   		return bDatas;
		
	} catch (IOException e) {
		Logger.printStackTrace(e);
	} finally {
		
		IOUtils.closeQuietly(fis);
	}
   	  
   	  return null;
   }
	
	
	/**
	 * 获取系统属性值，如果属性不存在，返回null
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
		    // The property name is appended to the getprop command string; only the first line of
		    // its output is returned.
		    java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
		    input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
		    line = input.readLine();
		    
		    return line;
		} catch (IOException ex) {
			Logger.printStackTrace(ex);
		} finally {
			
			IOUtils.closeQuietly(input);
		}
		
		return null;
	}

    /** 获取useragent */
    public static String getUserAgent(Context context) {
		String userAgentString = null;

		try {
			// Looks up the platform's internal web_user_agent string resource by reflection; any
			// failure is swallowed and the template below is used.
			Class<?> localClass = Class.forName("com.android.internal.R$string");
			Field localField = localClass.getDeclaredField("web_user_agent");
			userAgentString = context.getApplicationContext().getString(Integer.valueOf(localField.get(null).toString()));
		}
		catch (Throwable localThrowable) {
		}

		if (TextUtils.isEmpty(userAgentString)) {
			// Template with two %s slots: the first takes the built "release; lang-country; model
			// Build/id" segment, the second the Chrome or Mobile token.
			userAgentString = "Mozilla/5.0 (Linux; U; Android %s)AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 %sSafari/534.30";
		}

		Locale localLocale = Locale.getDefault();
		StringBuffer userAgentBuff = new StringBuffer();
		String str7 = Build.VERSION.RELEASE;
		// Example: release "9", locale en_US, model "M1" and ID "PQ3A" build "9; en-us; M1
		// Build/PQ3A".
		if (str7.length() > 0) {
			userAgentBuff.append(str7);
		}
		else {
			userAgentBuff.append("1.0");
		}

		userAgentBuff.append("; ");
		String language = localLocale.getLanguage();
		if (language != null) {
			userAgentBuff.append(language.toLowerCase());

			String country = localLocale.getCountry();
			if (country != null) {
				userAgentBuff.append("-");
				userAgentBuff.append(country.toLowerCase());
			}
		}
		else {
			userAgentBuff.append("en");
		}

		// The model is appended only for release builds, whose codename is "REL".
		if ("REL".equals(Build.VERSION.CODENAME)) {
			String str2 = Build.MODEL;
			if (str2.length() > 0) {
				userAgentBuff.append("; ");
				userAgentBuff.append(str2);
			}
		}

		String str3 = Build.ID;
		if (str3.length() > 0) {
			userAgentBuff.append(" Build/");
			userAgentBuff.append(str3);
		}

		String str9;
		// From API 28 a Chrome version token is added; earlier releases get only "Mobile ".
		if (Build.VERSION.SDK_INT >= 28) {
			str9 = "Chrome/74.0.3729.136 Mobile";
		}
		else {
			str9 = "Mobile ";
		}
		
		userAgentString  = String.format(userAgentString, userAgentBuff, str9);
		
		return userAgentString;
	}
	
	
	/**
	 * Fields copied from a Location: latitude and longitude in degrees, speed in metres per
	 * second, bearing in degrees.
	 */
	public  static  class  LocationInfo {
		public  double     mLatitude;
		public  double     mLongitude;
		public  float      mSpeed;
		public  float      mBearing;
	}
	
	private static  String  getBestProvider(LocationManager  locationMngr) {
		
	    Criteria localCriteria = new Criteria();
	    localCriteria.setAccuracy(Criteria.ACCURACY_FINE);
	    localCriteria.setPowerRequirement(1);
	    localCriteria.setAltitudeRequired(false);
	    localCriteria.setCostAllowed(false);
	    // enabledOnly true limits the choice to enabled providers; when none match, the GPS
	    // provider name is returned anyway.
	    String loc_provider = locationMngr.getBestProvider(localCriteria, true);
	    if (loc_provider == null) {
		   loc_provider = LocationManager.GPS_PROVIDER;
	    }
	    
	    return  loc_provider;
	}

	public  static  String  getLocationBestProvider(Context  ctx) {
	    LocationManager  locationMngr = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
	    
	    return  getBestProvider(locationMngr);
	}
	
	
	public static LocationInfo getLocationGPSInfo(Context ctx) {
		
		try {
			LocationManager locationMngr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			String loc_provider = getBestProvider(locationMngr);
			
			// The GPS fallback may itself be disabled, so this check returns null instead of
			// querying it.
			if (!locationMngr.isProviderEnabled(loc_provider)) {
				// 获取位置信息服务未打开
			    Logger.logV(COMP, MOD, "get-loc-gps-info fail, provider {} disabled", loc_provider);
			    return null;
			}	    
			
			// Uses only the provider's cached last fix; no location update is requested, so this
			// is null when the provider has none.
			Location lastKnownLoc = locationMngr.getLastKnownLocation(loc_provider);
			if (lastKnownLoc == null) {
				// 无法找到最后的位置信息
				Logger.logV(COMP, MOD, "get-loc-gps-info fail, can`t find last-known-loc");
				return null;
			}
			
			LocationInfo locInfo = new LocationInfo();
			locInfo.mLatitude = lastKnownLoc.getLatitude(); //获取纬度
			locInfo.mLongitude = lastKnownLoc.getLongitude(); //获取经度
			locInfo.mSpeed = lastKnownLoc.getSpeed();
			locInfo.mBearing= lastKnownLoc.getBearing();
			
			return locInfo;
		}
		catch (SecurityException e) {
			// 没有位置权限
			Logger.logW(COMP, MOD, "getLocationGPSInfo find SecurityException");
		}
		
		// Reached when a SecurityException is thrown, e.g. without location permission; the result
		// is then null.
		return null;
	}
}
