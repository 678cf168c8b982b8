/*
 * Detects which vendor ROM the device runs by probing system properties and installed packages for
 * a list of candidate types, keeping the result in a RomInfo returned by info(). check() uses a
 * built-in table. check with maps uses caller-supplied type-to-keys maps and runs only while the
 * type is unknown or the version is null. Each candidate is tried in list order, its property
 * before its packages, and the first hit replaces mInfo. A package hit leaves the version null, so
 * calling check() and then check with maps can still fill the version in.
 */
package com.alnorix.base.info;

import android.content.Context;

import com.alnorix.base.system.AppUtils;
import com.alnorix.base.system.SystemUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PhoneRomGetter {
	
	public static class RomInfo {
		// ROM 的类型
		public String type = TYPE_UNKOWN;
		
		// ROM 的完整版本号码
		public String version;
		
		public boolean isMIUI() {
			return TYPE_MIUI.equals(type);
		}
		
		/**
		 * Strips every 'V' and parses the rest as an integer. For example 'V12' gives 12, while
		 * 'V12.5', a null version or any other non-integer gives -1.
		 */
		public int getMIUIVersion() {
			if (version == null) {
				return -1;
			}
			try {
				return Integer.parseInt(version.replace("V", ""));
			}
			catch (NumberFormatException e) {
				return -1;
			}
		}
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	
	private static class RomTypeConfig {
		public String name;
		public List<String> propKeys = new ArrayList<>();
		public List<String> pkgNameKeys = new ArrayList<>();
		
		/**
		 * An empty key is added as it is and passed over later in the probes.
		 */
		public static RomTypeConfig build(String name, String oneKey, String pkgNameKey) {
			RomTypeConfig config = new RomTypeConfig();
			config.name = name;
			config.propKeys.add(oneKey);
			config.pkgNameKeys.add(pkgNameKey);
			return config;
		}
		
		public static RomTypeConfig build(String name, List<String> propKeys, List<String> pkgNameKeys) {
			RomTypeConfig config = new RomTypeConfig();
			config.name = name;
			config.propKeys.addAll(propKeys);
			config.pkgNameKeys.addAll(pkgNameKeys);
			return config;
		}
	}
	
	
	// 适配需要自己维护
	public static final String TYPE_UNKOWN = "unkown"; // 未知
	public static final String TYPE_MIUI = "miui";  //  MIUI
	public static final String TYPE_COLOROS = "coloros";   // ROM_OPPO
	public static final String TYPE_EMUI = "emui"; // ROM_HUAWEI
	public static final String TYPE_FLYME = "flyme";
	public static final String TYPE_ALIYUN = "aliyun";
	public static final String TYPE_FTOUCHOS = "ftouchos";
	
	private static final String COMP = "base";
	private static final String MOD = "phone-rom";
	private static final String ROM_KEY_SEPARATOR = ",";
	
	private static final String KEY_COLOROS_PROP = "ro.build.version.opporom";
	private static final String KEY_COLOROS_PKGNAME = "com.oppo.ota";
	private static final String KEY_EMUI_PROP = "ro.build.version.emui";
	private static final String KEY_EMUI_PKGNAME = "com.huawei.android.hwouc";
	private static final String KEY_MIUI_PROP = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_PKGNAME = "com.miui.guardprovider";
	private static final String KEY_ALIYUN_PROP = "ro.yunos.version";
	private static final String KEY_ALIYUN_PKGNAME = "com.aliyun.fotan";
	private static final String KEY_FLYME_PKGNAME = "com.meizu.flyme.update";
	private static final String KEY_FTOUCHOS_PROP = "ro.vivo.os.version";
	private static final String KEY_FTOUCHOS_PKGNAME = "com.bbk.updater";
	
	private Context mContext;
	/**
	 * Starts as the unknown type with a null version, and is replaced as a whole object on a match
	 * rather than edited.
	 */
	private RomInfo mInfo;
	
	public PhoneRomGetter(Context context) {
		mContext = context;
		mInfo = new RomInfo();
	}
	
	public RomInfo info() {
		return mInfo;
	}
	
	// 检查系统属性
	public void check() {
		List<RomTypeConfig> configs = buildRomTypesByLocal();
		chkRomInfo(configs);
	}
	
	// 检查系统属性，只在类型或版本号仍未知时继续
	public void check(Map<String, String> propKeyMap, Map<String, String> pkgNameMap) {
		boolean allow = isNeedContinueCheck();
		if (allow == false) {
			return;
		}
		
		List<RomTypeConfig> configs = buildRomTypes(propKeyMap, pkgNameMap);
		chkRomInfo(configs);
	}
	
	private List<RomTypeConfig> buildRomTypes(Map<String, String> propKeyMap, Map<String, String> pkgNameMap) {
		// These are live key-set views, so removing a type below also removes its entry from the
		// caller's pkgNameMap.
		Collection<String> setPropTypes = propKeyMap.keySet();
		Collection<String> setPkgTypes = pkgNameMap.keySet();
		List<RomTypeConfig> configs = new ArrayList<>();
		
		// 先应用 prop
		if (CollectionUtils.isNoneEmpty(setPropTypes)) {
			// Config order, and so match priority in chkRomInfo, follows the maps' iteration
			// order, with every property-keyed type placed before the package-only ones.
			for (String type : setPropTypes) {
				List<String> propKeys = getRomTypeValues(propKeyMap.get(type));
				List<String> pkgNameKeys = new ArrayList<>();
				
				// 检测是否同时有 key
				if (CollectionUtils.isNoneEmpty(setPkgTypes)) {
					if (setPkgTypes.contains(type)) {
						List<String>  keys = getRomTypeValues(pkgNameMap.get(type));
						pkgNameKeys.addAll(keys);
						// Removing the type here keeps the second loop from building another
						// config for a type already paired with its property keys.
						setPkgTypes.remove(type);
					}
				}
				
				// 保存结果
				RomTypeConfig config = RomTypeConfig.build(type, propKeys, pkgNameKeys);
				configs.add(config);
			}
		}
		
		// 再应用 pkgName，prop 应该被移除了
		if (CollectionUtils.isNoneEmpty(setPkgTypes)) {
			for (String type : setPkgTypes) {
				List<String> pkgNameKeys = getRomTypeValues(pkgNameMap.get(type));
				RomTypeConfig config = RomTypeConfig.build(type, new ArrayList<String>(), pkgNameKeys);
				configs.add(config);
			}
		}
		
		return configs;
	}
	
	/**
	 * Splits on commas: 'a,b' gives [a, b] and 'a' gives [a]. String.split drops trailing empties,
	 * so 'a,' gives [a], while ',b' leaves an empty first entry that reaches the
	 * StringUtils.isEmpty check in each probe.
	 */
	private List<String> getRomTypeValues(String info) {
		List<String> list = new ArrayList<>();
		if (info.contains(ROM_KEY_SEPARATOR)) {
			String[] infos = info.split(ROM_KEY_SEPARATOR);
			list.addAll(Arrays.asList(infos));
		} else {
			list.add(info);
		}
		return list;
	}
	
	private boolean isNeedContinueCheck() {
		// 先验证类型
		String type = mInfo.type;
		if (type.equals(TYPE_UNKOWN)) {
			return true;
		}
		
		// 版本号为空， 也需要继续监测判断
		if (mInfo.version == null) {
			return true;
		}
		return false;
	}
	
	private void chkRomInfo(List<RomTypeConfig> romTypes) {
		// The loop ends at the first hit. If no config matches, mInfo is left unchanged.
		for (RomTypeConfig config : romTypes) {
			// 先检查 prop
			RomInfo propInfo = getRomInfoByProp(config.name, config.propKeys);
			if (propInfo != null) {
				Logger.logV(COMP, MOD, "check rom info by prop, type={} version={}", propInfo.type, propInfo.version);
				mInfo = propInfo;
				break;
			}
			
			// 再检查系统包名
			RomInfo pkgInfo = getRomInfoBySystemPkg(config.name, config.pkgNameKeys);
			if (pkgInfo != null) {
				Logger.logV(COMP, MOD, "check rom info by system pkgName, type={} version={}", pkgInfo.type, pkgInfo.version);
				mInfo = pkgInfo;
				break;
			}
		}
	}
	
	private RomInfo getRomInfoByProp(String type, List<String> propKeys) {
		for (String propKey : propKeys) {
			if (StringUtils.isEmpty(propKey)) {
				continue;
			}
			
			// A non-empty property value becomes the version string as it is.
			String version = SystemUtils.getSystemProperty(propKey);
			if (StringUtils.isNoneEmpty(version)) {
				RomInfo info = new RomInfo();
				info.type = type;
				info.version = version;
				return info;
			}
		}
		
		// 没找到
		return null;
	}
	
	private RomInfo getRomInfoBySystemPkg(String type, List<String> pkgNameKeys) {
		for (String pkgNameKey : pkgNameKeys) {
			if (StringUtils.isEmpty(pkgNameKey)) {
				continue;
			}
			
			boolean installed = AppUtils.hasInstalled(mContext, pkgNameKey);
			if (installed) {
				RomInfo info = new RomInfo();
				info.type = type;
				// 系统 APP 暂时不获取 version
				info.version = null;
				return info;
			}
		}
		
		// 没找到
		return null;
	}
	
	private List<RomTypeConfig> buildRomTypesByLocal() {
		List<RomTypeConfig> romTypes = new ArrayList<>();
		// List order sets priority, so an earlier type wins when a device matches more than one.
		romTypes.add(RomTypeConfig.build(TYPE_MIUI, KEY_MIUI_PROP, KEY_MIUI_PKGNAME));
		romTypes.add(RomTypeConfig.build(TYPE_EMUI, KEY_EMUI_PROP, KEY_EMUI_PKGNAME));
		// With an empty property key, this type can only be detected through its package.
		romTypes.add(RomTypeConfig.build(TYPE_FLYME, "", KEY_FLYME_PKGNAME));
		romTypes.add(RomTypeConfig.build(TYPE_ALIYUN, KEY_ALIYUN_PROP, KEY_ALIYUN_PKGNAME));
		romTypes.add(RomTypeConfig.build(TYPE_COLOROS, KEY_COLOROS_PROP, KEY_COLOROS_PKGNAME));
		romTypes.add(RomTypeConfig.build(TYPE_FTOUCHOS, KEY_FTOUCHOS_PROP, KEY_FTOUCHOS_PKGNAME));
		return romTypes;
	}
}
