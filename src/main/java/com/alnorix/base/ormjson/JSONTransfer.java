/*
 * Wraps BaseJSONTransfer so callers work with type T. The unmarsh casts are unchecked and rely on
 * the class given to the constructor. isJSON asks ClassHelper.haveAnno whether a class carries the
 * required annotation.
 */
package com.alnorix.base.ormjson;

import com.alnorix.base.ormjson.reflect.ClassHelper;

import org.json.JSONObject;

public class JSONTransfer<T> extends BaseJSONTransfer {

	public JSONTransfer(Class<T> clz) {
		super(clz);
	}

	public String marsh(T obj) {
		return super.marshBase(obj);
	}

	public JSONObject marshJSON(T obj) {
		return super.marshJSONBase(obj);
	}

	@SuppressWarnings("unchecked")
	public T unmarsh(String jsonStr) {
		return (T) super.unmarshBase(jsonStr);
	}

	@SuppressWarnings("unchecked")
	public T unmarsh(JSONObject json) {
		return (T) super.unmarshBase(json);
	}

	public static boolean isJSON(Class<?> entityCls) {
		return ClassHelper.haveAnno(entityCls);
	}
}
