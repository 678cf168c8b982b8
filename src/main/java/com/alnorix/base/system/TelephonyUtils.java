/*
 * Reads radio, SIM, device identifier and network details from Android system services and turns
 * most failures into a fallback value instead of an exception. The methods are stateless: each
 * fetches the manager it needs from the given Context and maps a missing manager, and in several
 * cases a SecurityException, to null, a caller-supplied default, false or an empty list.
 * getProvider builds on getSimOperator. getMACAddress chains three sources in turn: the interface
 * owning the first non-loopback, non-link-local address, then the connected Wi-Fi info, then the
 * interface named wlan0 when the result equals the placeholder address.
 */
package com.alnorix.base.system;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.base.util.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public final class TelephonyUtils {

    /**
     * Component and module tags passed with each warning this class logs through Logger.logW.
     */
    private static final String COMP = "base";
    private static final String MOD = "system-tel-utils";

    /**
     * Static-only utility; the private constructor prevents instances.
     */
    private TelephonyUtils() {}
    
    /**
     * Reads the system setting with a default of 0, so a missing setting counts as off and any
     * nonzero value counts as on.
     */
    public static boolean isAirPlaneModeOn(Context ctx) {
        return Settings.System.getInt(ctx.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Only SIM_STATE_READY counts as usable; any other SIM state, such as absent or locked, yields
     * false, as does a missing telephony manager.
     */
    public static boolean isSimUseful(Context ctx) {
        TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (null == phoneMgr)
            return false;

        return phoneMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Plain holder filled by getLocationCellInfo. A GSM location fills only mLac and mCellID, a
     * CDMA location fills all six int fields, and unset ints stay 0; mcc and mnc stay null when
     * the operator string is shorter than five characters.
     */
    public static class CellInfo {
        public static String RADIO_TYPE_GSM = "GSM";
        public static String RADIO_TYPE_CDMA = "CDMA";

        public String radioType; // GSM或CDMA
        public String mnc; // 网络号，如:00,01,02 in gsm 03,05 in cdma
        public String mcc; // 国家号
        public int mLac; // 区域号(GSM)
        public int mCellID; // 区域基站号(GSM)

        public int mSystemID; // 系统标示号(CDMA)
        public int mNetworkID; // 网络号(CDMA)
        public int mLatitude; // 纬度(CDMA)
        public int mLongitude; // 经度(CDMA)
    }

    /**
     * Returns null when there is no telephony manager, no current cell location, or the telephony
     * calls throw a SecurityException; otherwise radioType is always set.
     */
    public static CellInfo getLocationCellInfo(Context ctx) {
        final TelephonyManager phoneMgr = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneMgr)
            return null;

        try {
	        final CellLocation cl = phoneMgr.getCellLocation();
	        if (cl == null) {
	            return null;
	        }
	        CellInfo ci = new CellInfo();
	        // 返回移动当前注册的网络运营商和网络号组,MCC+MNC
	        final String operator = phoneMgr.getNetworkOperator();
	        // The first three characters become mcc and the next two mnc: "12345" gives mcc "123"
	        // and mnc "45", while "123456" still gives mnc "45" and the trailing digit is dropped.
	        if (operator != null && operator.length() >= 5) {
	            ci.mcc = operator.substring(0, 3);
	            ci.mnc = operator.substring(3, 5);
	        }
	
	        // Every location that is not a CdmaCellLocation is treated as a GsmCellLocation.
	        if (cl instanceof CdmaCellLocation) {
	            CdmaCellLocation c = (CdmaCellLocation) cl;
	            // LAC
	            ci.mLac = c.getNetworkId();
	            ci.mCellID = c.getBaseStationId();
	            ci.mSystemID = c.getSystemId();
	            ci.mNetworkID = c.getNetworkId();
	            ci.mLatitude = c.getBaseStationLatitude();
	            ci.mLongitude = c.getBaseStationLongitude();
	            ci.radioType = CellInfo.RADIO_TYPE_CDMA;
	        } else {
	            GsmCellLocation c = (GsmCellLocation) cl;
	            // LAC
	            ci.mLac = c.getLac();
	            ci.mCellID = c.getCid();
	            ci.radioType = CellInfo.RADIO_TYPE_GSM;
	        }
	        return ci;
        } catch (SecurityException e) {
            Logger.logW(COMP, MOD, "getLocationCellInfo find SecurityException");
            return null;
        }
    }

    /**
     * Each constant carries a numeric code in mType and a lowercase label in mName; UNKNOWN is
     * code 0 and is the fallback of getProvider.
     */
    public static enum ProviderType
    {
        UNKNOWN	(0, "unknown"),
        CMCC	(1, "cmcc"),
        CHINA_UNICOM(2, "china_unicom"),
        CHINA_TELECOM(3, "china_telecom");
        
        public String mName;
        public int mType;
        
        private ProviderType(int type, String name)
        {
            mType = type;
            mName = name;
        }
    }
    public static String getSimOperator(Context ctx)
    {
        return getSimOperator(ctx, null);
    }
    /**
     * Prefers the SIM operator, but only while the SIM is READY; if that is skipped or empty it
     * falls back to the registered network operator. For example, with no SIM and a network
     * operator of "12345" the result is "12345"; defVal is returned when both are empty or there
     * is no manager.
     */
    public static String getSimOperator(Context ctx, String defVal)
    {
        final TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (null == phoneMgr)
            return defVal;
        
        String operator = null;
        if (TelephonyManager.SIM_STATE_READY == phoneMgr.getSimState())
        {
            operator = phoneMgr.getSimOperator();
        }
        
        if (TextUtils.isEmpty(operator))
            operator = phoneMgr.getNetworkOperator();
        if (StringUtils.isEmpty(operator))
            return defVal;
        
        return operator;
    }
        /**
     * 计算运营商
     * @return Provider Type
     */
    public static ProviderType getProvider(Context ctx)
    {
        // Uses the one-argument overload, so a failed lookup arrives as null and maps to UNKNOWN.
        String operator = getSimOperator(ctx);
        if (StringUtils.isEmpty(operator))
            return ProviderType.UNKNOWN;
                        
        //中国移动
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46020"))
        {
            return ProviderType.CMCC;
        }
        //中国联通
        else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009") || operator.equals("46010")) 
        {
            return ProviderType.CHINA_UNICOM;
        }  
        //中国电信
        else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) 
        {
            return ProviderType.CHINA_TELECOM;
        }
        else
        {
            return ProviderType.UNKNOWN;
        }
        
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context ctx) {
    	return getIMEI(ctx, null);
    }
    /**
     * Returns defVal when there is no manager, when getDeviceId throws a SecurityException (logged
     * as a warning), or when the id is empty.
     */
    public static String getIMEI(Context ctx, String defVal) {
        final TelephonyManager phoneMgr = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneMgr)
            return defVal;

        String imei;
        try {
            imei = phoneMgr.getDeviceId();
        }
        catch(SecurityException e) {
            Logger.logW(COMP, MOD, "getIMEI find SecurityException");
            return defVal;
        }

        if (StringUtils.isEmpty(imei))
            return defVal;
        
        return imei;
    }

    /**
     * 获取IMSI
     */
    public static String getIMSI(Context ctx) {
    	return getIMSI(ctx, null);
    }
    /**
     * Same fallback rules as getIMEI, applied to getSubscriberId.
     */
    public static String getIMSI(Context ctx, String defVal) {
        final TelephonyManager phoneMgr = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneMgr)
            return defVal;

        String imsi;
        try {
            imsi = phoneMgr.getSubscriberId();
        }
        catch(SecurityException e) {
            Logger.logW(COMP, MOD, "getIMSI find SecurityException");
            return defVal;
        }

        if (StringUtils.isEmpty(imsi))
            return defVal;
        
        return imsi;
    }

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first address that
	 * is neither loopback nor link-local, which may be IPv4 or IPv6; null when none qualifies or a
	 * SocketException is thrown.
	 */
	private static String getLocalIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Logger.printStackTrace(ex);
		}
		return null;
	}

	// 从Java NetworkInterface类中获取当前设备的mac地址
	private static String getMACAddressByIntetAddr() {
		try {
			// The MAC is taken from whichever interface owns that local address, so the result
			// depends on which interface getLocalIPAddress reaches first.
			String localIp = getLocalIPAddress();
			NetworkInterface net = NetworkInterface
					.getByInetAddress(InetAddress.getByName(localIp));
			if (net == null)
				return null;

			byte[] mac = net.getHardwareAddress();
			// A null or empty hardware address yields null, which lets getMACAddress fall through
			// to the Wi-Fi source.
			if (mac == null || mac.length == 0)
				return null;

			// Joins the hardware address bytes with ":" separators through FormatUtils.
			return FormatUtils.byteToHexStr(mac, ":", true);
		} catch (UnknownHostException e) {
			Logger.printStackTrace(e);
		} catch (SocketException e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	// 通过wifi获取本地设备mac地址
	private static String getMACAddressByWifi(Context ctx) {
		// The Wi-Fi info is null when there is no Wi-Fi manager or its lookup threw a
		// SecurityException.
		WifiInfo info = getCurConnectWifoInfo(ctx);
		if (info == null)
			return null;

		return info.getMacAddress();

	}

	public static String getMACAddress(Context ctx) {
		// The interface-based source is tried first; the Wi-Fi source is consulted only when it
		// yields null.
		String address = getMACAddressByIntetAddr();

		if (null == address) {
			address = getMACAddressByWifi(ctx);
		}

		// 得到占位地址时改从wlan0网卡读取
		if ("02:00:00:00:00:00".equals(address)) {
			return getMacAddr(address);
		}

		// Can still be null when both the interface and Wi-Fi sources fail.
		return address;

	}

	// 从wlan0网卡读取mac地址，读取失败时返回传入的地址
	public static String getMacAddr(String ActualPhoneMac) {
		// Only an interface named wlan0, compared case-insensitively, is examined; the first such
		// interface decides the result.
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!"wlan0".equalsIgnoreCase(nif.getName()))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					// A missing hardware address returns the caller's address unchanged.
					return ActualPhoneMac;
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte is written as two uppercase hex digits plus a colon, e.g. bytes
					// 0x0A and 0x1B give "0A:1B:" before the trailing colon is removed.
					res1.append(String.format("%02X:", b));
				}
				// The length check avoids deleteCharAt(-1) for an empty byte array, which
				// therefore yields "" rather than the passed-in address.
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return ActualPhoneMac;
	}

	/**
	 * Returns null when there is no Wi-Fi manager or getConnectionInfo throws a SecurityException,
	 * which is reported through SafeUtil.
	 */
	public static WifiInfo getCurConnectWifoInfo(Context ctx) {
	    try {
			WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr != null)
				return wifiMgr.getConnectionInfo();
	    } catch (SecurityException e) {
	        SafeUtil.reportException(e);
	    }
		
		return null;
	}
	
	/**
	 * An empty list is returned when there is no Wi-Fi manager or a SecurityException is reported;
	 * otherwise the manager's scan results are returned as given.
	 */
	public static List<ScanResult> getNearbyWifiInfo(Context ctx) {
        try {
			WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr != null)
			{
				return wifiMgr.getScanResults();
			}
	    } catch (SecurityException e) {
	        SafeUtil.reportException(e);
	        return Collections.emptyList();
	    }
		return Collections.emptyList();
	}
}
