/*
 * Debug dump helpers. One renders an object through its JSON form as a compact
 * "<SimpleName>[key:value,...]" string, dropping null, zero and empty values. The other copies a
 * settings counter map into a flat map, putting the map's name in front of each key.
 */
package com.alnorix.reader.base.dbg.utils;

import com.alnorix.base.io.setting.SettingFile;
import com.alnorix.base.ormjson.JSONTransfer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UtilHelper {
	/**
	 * Only Integer or Long zero and empty strings count as zero. A Double 0.0 or false Boolean is
	 * still printed.
	 */
	private static boolean equalsZero(Object val) {
		if (val instanceof Integer && ((int) val) == 0) {
			return true;

		} else if (val instanceof Long && ((long) val) == 0) {
			return true;

		} else if (val instanceof String && ((String) val).isEmpty()) {
			return true;
		}

		return false;
	}

	public static <T> String dumpJsonData(Class<T> cls, T runningInfo) {
		JSONTransfer<T> trasnfer = new JSONTransfer<>(cls);
		JSONObject json = trasnfer.marshJSON(runningInfo);

		Iterator<String> it = json.keys();
		// The label uses the runtime class, which may be a subclass of cls.
		StringBuffer strBuf = new StringBuffer("<" + runningInfo.getClass().getSimpleName() + ">[");
		// The first flag puts commas only between kept entries. For example, {a:0, b:5, c:"x"}
		// gives "<T>[b:5,c:x]" with no leading comma.
		boolean first = true;
		while (it.hasNext()) {
			String key = it.next();
			Object val = json.opt(key);

			if (val == null) {
				continue;
			}
			if (equalsZero(val)) {
				continue;
			}

			if (!first) {
				strBuf.append(",");
			}
			first = false;
			strBuf.append(key + ":" + val);
		}

		return strBuf.append("]").toString();
	}

	public static void fillData(Map<String, Object> data, SettingFile.CfgItemMap itemMap) {
		String prefix = itemMap.getName();
		Collection<String> keys = itemMap.keySet();
		for (String key : keys) {
			Object val = itemMap.get(key);
			// For example, a map named "excep-" with key "io" becomes the entry "excep-io".
			data.put(prefix + key, val);
		}
	}
}
