/*
 * Reads the device's connection state through the Android ConnectivityManager and TelephonyManager
 * services and turns it into simple answers: whether any network or Wi-Fi is active, which kind of
 * connection is in use (Wi-Fi, mobile with WAP or NET access, or plain mobile), and the radio
 * technology with its 2G/3G/4G class. getNetType builds on getNetWorkType, which maps the raw
 * telephony code through the NetWorkType table. urlToIPAddr separately pulls a host out of a URL
 * and swaps it for its resolved address. The class holds no state and every method is static.
 */
package com.alnorix.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * Component and module tags passed to Logger with each log line written here.
	 */
	private static final String COMP = "base";
	private static final String MOD = "network-utils";

	/**
	 * 判断网络是否开启
	 * 
	 * @return true:网络可用，false:网络不可用
	 */
	public static boolean isNetworkOn(Context ctx) {
		try {
			ConnectivityManager conn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			return net == null ? false : net.isConnected();
		} catch (SecurityException e) {
			// Only a SecurityException is caught; its stack trace is logged before falling through
			// to the default answer.
			Logger.printStackTrace(e);
		}
		
		// 没权限的情况，默认返回网络可用
		return true;
	}

	/**
	 * 判断Wifi网络是否开启
	 * 
	 * @return true:WIFI可用，false:WIFI不可用
	 */
	public static boolean isWifiOn(Context ctx) {
		try {
			ConnectivityManager conn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();

			// Only the type of the active network is checked, not whether it is connected, so a
			// Wi-Fi network that is still connecting also reports true.
			return net == null ? false : (net.getType()
					== ConnectivityManager.TYPE_WIFI);
		} catch (SecurityException e) {
			Logger.printStackTrace(e);
		}
		
		// 没权限的情况下，默认返回联网可用
		return true;
	}

	public enum ConnectType {

		TYPE_WIFI("WIFI"), TYPE_MOBILE_WAP("WAP"), TYPE_MOBILE_NET("NET"), //
		TYPE_UNKOWN("NA"), TYPE_MOBILE("DATA"), //
		;

		public String mInfo;

		private ConnectType(String info) {
			mInfo = info;
		}
	}

	/**
	 * 获得WiFi，wap，netWork网络连接类型
	 * 
	 * @return 返回对应的枚举类型
	 */
	public static ConnectType getConnectType(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activityNet = manager.getActiveNetworkInfo();

		// 未知网络判断
		if (activityNet == null) {
			return ConnectType.TYPE_UNKOWN;
		}

		// Wifi 网络
		if (activityNet.getType() == ConnectivityManager.TYPE_WIFI) {
			return ConnectType.TYPE_WIFI;
		}

		// 移动网络判断
		if (activityNet.getType() == ConnectivityManager.TYPE_MOBILE) {
			// The extra info text decides between WAP and NET access; an empty value falls back to
			// plain TYPE_MOBILE.
			String extralInfo = activityNet.getExtraInfo();

			// 父类移动网络判断
			if (StringUtils.isEmpty(extralInfo)) {
				return ConnectType.TYPE_MOBILE;
			}

			// Matching ignores case and WAP is tested before NET, so "cmwap" gives
			// TYPE_MOBILE_WAP, "3gnet" gives TYPE_MOBILE_NET, a value holding both, such as
			// "wapnet", gives TYPE_MOBILE_WAP, and anything else stays TYPE_MOBILE.
			if (extralInfo.toUpperCase().contains("WAP")) {
				return ConnectType.TYPE_MOBILE_WAP;
			} else if (extralInfo.toUpperCase().contains("NET")) {
				return ConnectType.TYPE_MOBILE_NET;
			} else {
				return ConnectType.TYPE_MOBILE;
			}
		}

		// Active networks that are neither Wi-Fi nor mobile are reported as unknown.
		return ConnectType.TYPE_UNKOWN;
	}

	public enum NetType {
		/**
		 * mType runs from 0 for unknown to 3 for 4G, and mName is a lowercase label.
		 */
		NET_UNKONWN(0, "net_unkonwn"), //
		NET_2_G(1, "2g"), NET_3_G(2, "3g"), NET_4_G(3, "4g");

		public int mType;
		public String mName;

		private NetType(int type, String name) {
			mType = type;
			mName = name;
		}
	}

	public enum NetWorkType {
		/**
		 * Each constant pairs a display label with the TelephonyManager network-type code it
		 * matches; getNetWorkType compares against mType.
		 */
		TYPE_1xRTT("1xRTT", TelephonyManager.NETWORK_TYPE_1xRTT), //
		TYPE_CDMA("CDMA", TelephonyManager.NETWORK_TYPE_CDMA), //
		TYPE_EDGE("EDGE", TelephonyManager.NETWORK_TYPE_EDGE), //
		TYPE_EHRPD("EHRPD", TelephonyManager.NETWORK_TYPE_EHRPD), //
		TYPE_EVDO_0("EVDO_0", TelephonyManager.NETWORK_TYPE_EVDO_0), //
		TYPE_EVDO_A("EVDO_A", TelephonyManager.NETWORK_TYPE_EVDO_A), //
		TYPE_EVDO_B("EVDO_B", TelephonyManager.NETWORK_TYPE_EVDO_B), //
		TYPE_GRPS("GPRS", TelephonyManager.NETWORK_TYPE_GPRS), //
		TYPE_HSDPA("HSDPA", TelephonyManager.NETWORK_TYPE_HSDPA), //
		TYPE_HSPA("HSPA", TelephonyManager.NETWORK_TYPE_HSPA), //
		TYPE_HSPAP("HSPAP", TelephonyManager.NETWORK_TYPE_HSPAP), //
		TYPE_HSUPA("HSUPA", TelephonyManager.NETWORK_TYPE_HSUPA), //
		TYPE_IDEN("IDEN", TelephonyManager.NETWORK_TYPE_IDEN), //
		TYPE_LTE("LTE", TelephonyManager.NETWORK_TYPE_LTE), //
		TYPE_UMTS("UMTS", TelephonyManager.NETWORK_TYPE_UMTS), //
		TYPE_UNKOWN("NA", TelephonyManager.NETWORK_TYPE_UNKNOWN), //
		;

		public String mInfo;
		public int mType;

		private NetWorkType(String info, int type) {
			mInfo = info;
			mType = type;
		}
	}

	/**
	 * 获得详细的网络类型，例如2G，2.5G，5G
	 * 
	 * @return 返回对应的枚举类型
	 */
	public static NetWorkType getNetWorkType(Context ctx) {
		TelephonyManager telManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The raw code is matched against the table in declaration order; a code with no entry
		// falls back to TYPE_UNKOWN.
		int type = telManager.getNetworkType();

		for (NetWorkType item : NetWorkType.values()) {
			if (item.mType == type) {
				return item;
			}
		}
		return NetWorkType.TYPE_UNKOWN;
	}

	/**
	 * 获得网络的大的分类，2G，3G....
	 * 
	 * @return 返回对应的枚举类型
	 */
	public static NetType getNetType(Context ctx) {
		NetWorkType type = getNetWorkType(ctx);

		// Only LTE maps to 4G, and TYPE_UNKOWN breaks out to NET_UNKONWN; for example, a device on
		// HSPAP gets NET_3_G.
		switch (type) {
		case TYPE_1xRTT:
		case TYPE_CDMA:
		case TYPE_EDGE:
		case TYPE_GRPS:
		case TYPE_IDEN:
			return NetType.NET_2_G;

		case TYPE_EHRPD:
		case TYPE_EVDO_0:
		case TYPE_EVDO_A:
		case TYPE_EVDO_B:
		case TYPE_HSDPA:
		case TYPE_HSPA:
		case TYPE_HSPAP:
		case TYPE_HSUPA:
		case TYPE_UMTS:
			return NetType.NET_3_G;

		case TYPE_LTE:
			return NetType.NET_4_G;

		case TYPE_UNKOWN:
			break;
		}

		return NetType.NET_UNKONWN;
	}

	/**
	 * 从URL中获得hostname
	 */
	private static String getHostNameFormURL(String url) {

		Matcher m = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(url);
		if (m.find()) {
			return m.group();
		}

		Logger.logE(COMP, MOD, "get host name is failed in url, url : {}", url);
		return null;
	}

	public static String urlToIPAddr(String url) {
		if (url == null) {
			return null;
		}

		String hostName = getHostNameFormURL(url);
		if (hostName == null) {
			return null;
		}

		try {
			// getByName performs a blocking DNS lookup unless the host is already a literal
			// address.
			InetAddress hostAddr = InetAddress.getByName(hostName);
			return url.replace(hostName, hostAddr.getHostAddress());
		} catch (UnknownHostException e) {
			// An unresolvable host is logged and yields null, the same result as a null or
			// unparsable URL.
			Logger.printStackTrace(e);
		}

		return null;
	}
}
