/*
 * Maps Java classes onto DataType and reads generic type arguments. DataManager uses both to
 * describe fields.
 */
package com.alnorix.base.ormjson.reflect;

import com.alnorix.base.ormjson.info.DataType;
import com.alnorix.base.trace.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TypeHelper {
	private static final String COMP = "base";
	private static final String MOD = "ormjson";

	/**
	 * 获取 ParameterizedType 的第 idx 个类型参数
	 */
	public static Type getRawType(ParameterizedType pt, int idx) {
		Type[] tps = pt.getActualTypeArguments();
		// idx must be below the argument count, or ArrayIndexOutOfBoundsException is thrown.
		// List<X> has one argument and Map<K,V> has two.
		return tps[idx];
	}

	public static DataType toDataType(Class<?> cls) {
		if (cls == String.class) {
			return DataType.TYPE_STRING;
		}

		// Primitive and boxed forms map alike: int and Integer both give TYPE_INT.
		if (cls == Integer.TYPE || cls == Integer.class) {
			return DataType.TYPE_INT;
		}

		if (cls == Long.TYPE || cls == Long.class) {
			return DataType.TYPE_LONG;
		}

		if (cls == Short.TYPE || cls == Short.class) {
			return DataType.TYPE_SHORT;
		}

		if (cls == Float.TYPE || cls == Float.class) {
			return DataType.TYPE_FLOAT;
		}

		if (cls == Double.TYPE || cls == Double.class) {
			return DataType.TYPE_DOUBLE;
		}

		if (cls == Boolean.TYPE || cls == Boolean.class) {
			return DataType.TYPE_BOOLEAN;
		}

		// Enum is checked before the annotation, so an annotated enum is still TYPE_ENUM.
		if (cls.isEnum()) {
			return DataType.TYPE_ENUM;
		}

		if (ClassHelper.haveAnno(cls)) {
			return DataType.TYPE_CUSTOM_CLASS;
		}

		// Only the exact interfaces match. A field declared as ArrayList or HashMap falls through
		// to null.
		if (cls == List.class || cls == Collection.class) {
			return DataType.TYPE_LIST;
		}

		if (cls == Map.class) {
			return DataType.TYPE_MAP;
		}

		// Unsupported types, including byte, char and arrays, are logged and null is returned with
		// no exception.
		Logger.logE(COMP, MOD, "FieldHelper getDataType wrong, type {} not support", cls);
		return null;
	}
}
