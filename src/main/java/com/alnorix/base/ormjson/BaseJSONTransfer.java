/*
 * Converts objects to and from org.json objects, driven by per-class DaoInfo metadata from a
 * DataManager. Marshalling walks each element field, skips null values and filtered keys, and
 * dispatches on DataType. Base values are put directly and enums by name. Custom classes recurse,
 * either nested under their key or flattened into the parent in separate mode. Lists become
 * arrays, and maps become either a nested object or wildcard keys spread over the parent.
 * Unmarshalling mirrors this: it builds the entity, reads each element, and sets non-null values.
 * During recursion a nested DaoInfo's mPrefixKey is temporarily set to the dotted path, so filters
 * see full paths like "user.name".
 */
package com.alnorix.base.ormjson;

import com.alnorix.base.ormjson.info.DaoInfo;
import com.alnorix.base.ormjson.info.DataManager;
import com.alnorix.base.ormjson.info.DataType;
import com.alnorix.base.ormjson.info.DataTypeInfo;
import com.alnorix.base.ormjson.info.ElementInfo;
import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSONTransfer {
	/**
	 * Joins path segments, e.g. "user" and "name" give "user.name".
	 */
	private static final char KEY_SEPARATOR = '.';
	private static final String MOD = "ormjson";
	private static final String COMP = "base";

	/**
	 * In a map element name, marks where each map key goes, e.g. "img_*_url" with key "big" gives
	 * "img_big_url".
	 */
	private static final String MULTI_VAL_WILDCARD = "*";

	/**
	 * Set by cfgFilter and true only when at least one filter list is non-empty, so unfiltered
	 * marshalling skips path building.
	 */
	private boolean mNeedFilter = false;
	private List<String> mFilterNeedKeys;
	private List<String> mFilterNoNeedKeys;
	private DaoInfo mInfo;
	private DataManager mMgr = new DataManager();

	private String buildKey(String prefixKey, String key) {
		if (!StringUtils.isEmpty(prefixKey)) {
			return String.format("%s%c%s", prefixKey, KEY_SEPARATOR, key);
		}
		return key;
	}

	/**
	 * True when key equals prefixKey or is a dotted child of it: prefix "a" matches "a" and "a.b"
	 * but not "ab".
	 */
	private boolean isEquals(String key, String prefixKey) {
		if (!key.startsWith(prefixKey)) {
			return false;
		}
		int prefixIdx = prefixKey.length();
		return prefixIdx >= key.length() ? true : key.charAt(prefixIdx) == KEY_SEPARATOR;
	}

	private boolean isContains(List<String> prefixKeys, String key) {
		for (String prefixKey : prefixKeys) {
			if (isEquals(key, prefixKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needed keys work as a whitelist and unneeded keys as a blacklist. With need ["user"] and
	 * noNeed ["user.pwd"], "user.name" is kept while "user.pwd" and "id" are dropped.
	 */
	private boolean ignore(String key) {
		if (CollectionUtils.isNoneEmpty(mFilterNeedKeys)) {
			if (!isContains(mFilterNeedKeys, key)) {
				return true;
			}
		}
		if (CollectionUtils.isNoneEmpty(mFilterNoNeedKeys)) {
			if (isContains(mFilterNoNeedKeys, key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null custom-class value writes nothing. Separate mode writes the nested object's fields
	 * into this same json instead of under key.
	 */
	private void putValueForSingle(JSONObject json, Object val, DaoInfo dao,
								   String key, boolean separateMode, DataTypeInfo val_type)
			throws JSONException {
		if (val_type.mType.isBase) {
			json.put(key, val);
		} else if (val_type.mType == DataType.TYPE_ENUM) {
			json.put(key, ((Enum<?>) val).name());
		} else if (val_type.mType == DataType.TYPE_CUSTOM_CLASS && val != null) {
			DaoInfo subdao = mMgr.getInfo(val_type.mRelateCls);
			// The sub DaoInfo comes from mMgr and its prefix is changed only for this call. It is
			// restored afterwards so later uses of the same class get their own path.
			String oldPrefix = subdao.mPrefixKey;
			subdao.mPrefixKey = buildKey(dao.mPrefixKey, key);
			if (separateMode) {
				fillJSONObject(json, subdao, val);
			} else {
				json.put(key, builJSONObject(subdao, val));
			}
			subdao.mPrefixKey = oldPrefix;
		} else if (val_type.mType == DataType.TYPE_LIST) {
			putValueForList(json, val, dao, key, val_type.mSubInfo);
		}
	}

	private void putValueForList(JSONObject json, Object val, DaoInfo dao,
								 String key, DataTypeInfo val_type) throws JSONException {
		// Custom-class elements each become a nested object sharing the list's path prefix; array
		// positions are not part of filter paths.
		Collection<?> list = (Collection<?>) val;
		JSONArray array = new JSONArray();
		for (Object obj : list) {
			if (val_type.mType.isBase) {
				array.put(obj);
			} else if (val_type.mType == DataType.TYPE_ENUM) {
				array.put(((Enum<?>) obj).name());
			} else if (val_type.mType == DataType.TYPE_CUSTOM_CLASS) {
				DaoInfo subdao = mMgr.getInfo(val_type.mRelateCls);
				String oldPrefix = subdao.mPrefixKey;
				subdao.mPrefixKey = buildKey(dao.mPrefixKey, key);
				array.put(builJSONObject(subdao, obj));
				subdao.mPrefixKey = oldPrefix;
			}
		}
		json.put(key, array);
	}

	private void putValueForMultiValMap(JSONObject json, Object val,
										DaoInfo dao, String key, DataTypeInfo val_type) throws JSONException {
		Map<?, ?> map = (Map<?, ?>) val;
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			// Map keys must be CharSequence. Each entry becomes its own key in the parent json,
			// never a nested object.
			CharSequence obj_key = (CharSequence) entry.getKey();
			// String.replace substitutes every "*" in the name, not just the first.
			String final_key = key.replace(MULTI_VAL_WILDCARD, obj_key);

			putValueForSingle(json, entry.getValue(), dao, final_key, false,
					val_type);
		}
	}

	private void putValueForNormalMap(JSONObject json, Object val, DaoInfo dao,
									  String key, DataTypeInfo val_type) throws JSONException {
		Map<?, ?> map = (Map<?, ?>) val;
		JSONObject subJson = new JSONObject();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			// Map keys must be Strings; all entries go into one sub-object stored under key.
			String obj_key = (String) entry.getKey();
			putValueForSingle(subJson, entry.getValue(), dao, obj_key, false,
					val_type);
		}
		json.put(key, subJson);
	}

	private void putValueForMap(JSONObject json, Object val, DaoInfo dao,
								String key, DataTypeInfo val_type) throws JSONException {
		if (key.contains(MULTI_VAL_WILDCARD)) {
			putValueForMultiValMap(json, val, dao, key, val_type);
		} else {
			putValueForNormalMap(json, val, dao, key, val_type);
		}
	}

	/**
	 * Without element type info the value is a single value. Otherwise mSubInfo describes the
	 * elements of a list or map; other container types write nothing.
	 */
	private void putValue(JSONObject json, Object val, DaoInfo dao,
						  String key, boolean separateMode, DataTypeInfo val_type)
			throws JSONException {
		if (val_type.mSubInfo == null) {
			putValueForSingle(json, val, dao, key, separateMode, val_type);
		} else if (val_type.mType == DataType.TYPE_LIST) {
			putValueForList(json, val, dao, key, val_type.mSubInfo);
		} else if (val_type.mType == DataType.TYPE_MAP) {
			putValueForMap(json, val, dao, key, val_type.mSubInfo);
		}
	}

	/**
	 * Outside separate mode, an empty, missing or JSON-null key yields null, so the field keeps
	 * its constructed default.
	 */
	private Object getValueForSingle(JSONObject json, String key,
									 boolean separateMode,DataTypeInfo val_type) throws JSONException {
		if (!separateMode) {
			if (StringUtils.isEmpty(key)) {
				return null;
			}
			if (!json.has(key)) {
				return null;
			}
			if (json.isNull(key)) {
				return null;
			}
		}
		Object val = null;
		switch (val_type.mType) {
			case TYPE_STRING:
				val = json.getString(key);
				break;
			case TYPE_BOOLEAN:
				val = json.getBoolean(key);
				break;
			case TYPE_DOUBLE:
				val = json.getDouble(key);
				break;
			case TYPE_FLOAT:
				// Float and short are parsed from the value's string form, e.g. 7 gives (short) 7.
				val = Float.parseFloat(json.getString(key));
				break;
			case TYPE_INT:
				val = json.getInt(key);
				break;
			case TYPE_SHORT:
				val = Short.parseShort(json.getString(key));
				break;
			case TYPE_LONG:
				val = json.getLong(key);
				break;
			case TYPE_ENUM:
				String strVal = json.getString(key);
				val = ReflectUtils.getEnumByName((Class<Enum>)
						val_type.mRelateCls, strVal);
				break;
			case TYPE_LIST:
				val = getValueFromArray(json.getJSONArray(key), val_type.mSubInfo);
				break;
			case TYPE_CUSTOM_CLASS:
				// In separate mode the nested object's fields are read from this same json,
				// matching the flattened output of fillJSONObject.
				JSONObject subJson = separateMode ? json : json.getJSONObject(key);
				val = parseJSONObject(mMgr.getInfo(val_type.mRelateCls), subJson);
				break;
			default:
				Logger.logW(COMP,
						MOD,
						"getValueForSingle fail, not support type {}",
						val_type.mType);
				break;
		}
		return val;
	}

	/**
	 * Reads one array element with the same type mapping as getValueForSingle, but without key
	 * checks. A list element type is not handled here, so nested lists log a warning and give
	 * null.
	 */
	private Object getValueFromArray(JSONArray array, int index, DataTypeInfo val_type)
			throws JSONException {
		Object val = null;
		switch (val_type.mType) {
			case TYPE_STRING:
				val = array.getString(index);
				break;
			case TYPE_BOOLEAN:
				val = array.getBoolean(index);
				break;
			case TYPE_DOUBLE:
				val = array.getDouble(index);
				break;
			case TYPE_FLOAT:
				val = Float.parseFloat(array.getString(index));
				break;
			case TYPE_INT:
				val = array.getInt(index);
				break;
			case TYPE_SHORT:
				val = Short.parseShort(array.getString(index));
				break;
			case TYPE_LONG:
				val = array.getLong(index);
				break;
			case TYPE_ENUM:
				String strVal = array.getString(index);
				val = ReflectUtils.getEnumByName((Class<Enum>)
						val_type.mRelateCls, strVal);
				break;
			case TYPE_CUSTOM_CLASS:
				JSONObject subJson = array.getJSONObject(index);
				val = parseJSONObject(mMgr.getInfo(val_type.mRelateCls), subJson);
				break;
			default:
				Logger.logW(COMP,
						MOD,
						"getValueFromArray fail, not support type {}",
						val_type.mType);
				break;
		}
		return val;
	}

	private Object getValueFromArray(JSONArray array, DataTypeInfo val_type)
			throws JSONException {
		// Keeps array order; unsupported element types give null entries.
		List<Object> vals = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++) {
			vals.add(getValueFromArray(array, i, val_type));
		}
		return vals;
	}

	private Object getValueForList(JSONObject json, String key, DataTypeInfo info)
			throws JSONException {
		if (!json.has(key)) {
			return null;
		}
		if (json.isNull(key)) {
			return null;
		}
		JSONArray array = json.getJSONArray(key);

		return getValueFromArray(array, info);
	}

	/**
	 * Extracts what the "*" in defKey stands for in actKey. For "img_*_url" and "img_big_url", the
	 * prefix "img_" and suffix "_url" give bounds 4 and 7, so the result is "big". For "img_url"
	 * the bounds would be 4 and 3, so it returns null. Only the first "*" is considered.
	 */
	private static String getWildcardVal(String actKey, String defKey) {
		int starIdx = defKey.indexOf(MULTI_VAL_WILDCARD);
		String prefix = defKey.substring(0, starIdx);
		String suffix = defKey.substring(starIdx + 1);
		if (!prefix.isEmpty() && !actKey.startsWith(prefix)) {
			return null;
		}
		if (!suffix.isEmpty() && !actKey.endsWith(suffix)) {
			return null;
		}
		int substrBeginIdx = prefix.isEmpty() ? 0 : prefix.length();
		int substrEndIdx = suffix.isEmpty() ? actKey.length() : actKey.length()
				- suffix.length();
		if (substrBeginIdx > substrEndIdx) {
			return null;
		}
		return actKey.substring(substrBeginIdx, substrEndIdx);
	}

	/**
	 * Scans every key of the parent json and adds one entry per key that fits the pattern; with no
	 * matches the map is empty, not null.
	 */
	private Object getValueForMultiValMap(JSONObject json, String key,
										  DataTypeInfo val_type) throws JSONException {
		Map<String, Object> maps = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String childKey = keys.next();
			String var = getWildcardVal(childKey, key);
			if (var == null) {
				continue;
			}

			maps.put(var, getValueForSingle(json, childKey, false, val_type));
		}
		return maps;
	}

	private Object getValueForNormalMap(JSONObject json, String key,
										DataTypeInfo val_type) throws JSONException {
		if (!json.has(key)) {
			return null;
		}
		if (json.isNull(key)) {
			return null;
		}

		JSONObject mapJson = json.getJSONObject(key);
		Map<String, Object> maps = new HashMap<String, Object>(
				mapJson.length());
		Iterator<String> keys = mapJson.keys();
		while (keys.hasNext()){
			String entryKey = keys.next();
			maps.put(entryKey, getValueForSingle(mapJson, entryKey, false, val_type));
		}
		return maps;
	}

	private Object getValueForMap(JSONObject json, String key, DataTypeInfo val_type)
			throws JSONException {
		if (key.contains(MULTI_VAL_WILDCARD)) {
			return getValueForMultiValMap(json, key, val_type);
		} else {
			return getValueForNormalMap(json, key, val_type);
		}
	}

	/**
	 * Returns null for container types other than list or map.
	 */
	private Object getValue(JSONObject json, String key, boolean separateMode,
							DataTypeInfo val_type) throws JSONException {
		if (val_type.mSubInfo == null) {
			return getValueForSingle(json, key, separateMode, val_type);
		}
		// list type
		if (val_type.mType == DataType.TYPE_LIST) {
			return getValueForList(json, key, val_type.mSubInfo);
		} else if (val_type.mType == DataType.TYPE_MAP) {
			return getValueForMap(json, key, val_type.mSubInfo);
		}
		return null;
	}

	/**
	 * Null field values are skipped, so they are absent from the output. A JSONException is logged
	 * and stops the loop, leaving the json partly filled. The element's mBelongto supplies the
	 * prefix for nested paths.
	 */
	private void fillJSONObject(JSONObject json, DaoInfo info, Object obj) {
		try {
			for (ElementInfo elementInfo : info.mElms) {
				Object val = ReflectUtils.getFieldValue(elementInfo.mField, obj);
				if (val == null) {
					continue;
				}
				if (mNeedFilter) {
					if (ignore(buildKey(info.mPrefixKey, elementInfo.mName))) {
						continue;
					}
				}
				putValue(json, val, elementInfo.mBelongto, elementInfo.mName,
						elementInfo.useSeparate, elementInfo.mTypeInfo);
			}
		} catch (JSONException e) {
			Logger.printStackTrace(e);
		}
	}

	private JSONObject builJSONObject(DaoInfo info, Object obj) {
		JSONObject json = new JSONObject();
		fillJSONObject(json, info, obj);
		return json;
	}

	/**
	 * Without a builder method the class is created reflectively; otherwise the builder is called
	 * with a null target, i.e. as a static no-arg method.
	 */
	private Object buildEntity(DaoInfo info) {
		if (info.mObjBuilder == null) {
			return ReflectUtils.newObject(info.mClass);
		}
		return ReflectUtils.callMethodNoArg(null, info.mObjBuilder);
	}

	/**
	 * Null values, including missing keys, leave the field at its constructed value. A
	 * JSONException discards the whole object and returns null.
	 */
	private Object parseJSONObject(DaoInfo info, JSONObject json) {
		Object obj;
		try {
			obj = buildEntity(info);

			for (ElementInfo elementInfo : info.mElms) {
				Object val = getValue(json, elementInfo.mName,
						elementInfo.useSeparate, elementInfo.mTypeInfo);
				if (val == null) {
					continue;
				}
				ReflectUtils.setFieldValue(elementInfo.mField, obj, val);
			}
			return obj;
		} catch (JSONException e) {
			Logger.printStackTrace(e);
			return null;
		}
	}

	public BaseJSONTransfer(Class<?> cls) {
		mInfo = mMgr.getInfo(cls);
	}

	/**
	 * Filters apply only to marshalling; parseJSONObject never consults them. The lists are kept
	 * as passed.
	 */
	public void cfgFilter(List<String> filterNeedKeys,
						  List<String> filterNoNeedKeys) {
		mFilterNeedKeys = filterNeedKeys;
		mFilterNoNeedKeys = filterNoNeedKeys;
		mNeedFilter = CollectionUtils.isNoneEmpty(mFilterNeedKeys)
				|| CollectionUtils.isNoneEmpty(mFilterNoNeedKeys);
	}

	public String marshBase(Object obj) {
		JSONObject json = builJSONObject(mInfo, obj);
		return json.toString();
	}

	public JSONObject marshJSONBase(Object obj) {
		return builJSONObject(mInfo, obj);
	}

	public Object unmarshBase(JSONObject json) {
		if (json == null)
			return null;
		return parseJSONObject(mInfo, json);
	}

	/**
	 * A null or empty string returns null, and malformed JSON is logged and also returns null.
	 */
	public Object unmarshBase(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			return parseJSONObject(mInfo, json);
		} catch (JSONException e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
}
