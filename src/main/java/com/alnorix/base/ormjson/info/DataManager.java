/*
 * Builds and caches per-class metadata for the JSON mapping. Each annotated, non-static, non-final
 * field becomes an ElementInfo that holds its stored name and a recursive type description.
 * getInfo is the entry point. parseInfo registers the DaoInfo in the cache before walking the
 * fields, and fillTypeInfo parses any nested annotated class through the same cache. Fields are
 * collected from the class up through its superclasses, then the class's own methods are scanned
 * for the object builder.
 */
package com.alnorix.base.ormjson.info;

import com.alnorix.base.crypt.XOR;
import com.alnorix.base.ormjson.reflect.ClassHelper;
import com.alnorix.base.ormjson.reflect.FieldHelper;
import com.alnorix.base.ormjson.reflect.MethodHelper;
import com.alnorix.base.ormjson.reflect.TypeHelper;
import com.alnorix.base.trace.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析存储类字段，方法信息
 */
public class DataManager {
	private static final String COMP = "base";
	private static final String MOD = "ormjson";
	// 存放所有信息
	private Map<Class<?>, DaoInfo> mInfos = new HashMap<Class<?>, DaoInfo>();


	/**
	 * Only plain instance fields qualify. Enum constants and static or final fields are skipped
	 * with a warning, even when they carry the annotation.
	 */
	private boolean isNeedAsColumn(Field f) {
		if (f.isEnumConstant()) {
			Logger.logW(COMP, MOD, "cant as column. {} is enum constant", f.getName());
			return false;
		}

		int mod = f.getModifiers();
		if (Modifier.isStatic(mod)) {
			Logger.logW(COMP, MOD, "cant as column. {} is static", f.getName());
			return false;
		}

		if (Modifier.isFinal(mod)) {
			Logger.logW(COMP, MOD, "cant as column. {} is final", f.getName());
			return false;
		}

		return true;
	}

	/**
	 * 填充类型信息，递归调用
	 */
	private void fillTypeInfo(DataTypeInfo info, Type t) {
		// A bare class sets the type directly. For a parameterized type, the raw class sets the
		// type and mSubInfo describes the element. Other Type kinds, such as type variables or
		// wildcards, leave info unchanged.
		if (t instanceof Class<?>) {
			Class<?> cls = (Class<?>) t;

			info.mType = TypeHelper.toDataType(cls);
			if (info.mType == DataType.TYPE_CUSTOM_CLASS) {
				info.mRelateCls = cls;
				// 解析这个类
				if (!mInfos.containsKey(cls)) {
					parseInfo(cls);
				}
			} else if (info.mType == DataType.TYPE_ENUM) {
				info.mRelateCls = cls;
			}
		} else if (t instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) t;
			info.mType = TypeHelper.toDataType((Class<?>) pt.getRawType());
			info.mSubInfo = new DataTypeInfo();
			if (info.mType == DataType.TYPE_LIST) {
				Type rt = TypeHelper.getRawType(pt, 0);
				fillTypeInfo(info.mSubInfo, rt);
			} else if (info.mType == DataType.TYPE_MAP) {
				// For a Map only the value type (type argument 1) is recorded, and keys get no
				// type info. For example, Map<String, Foo> gives TYPE_MAP with sub-info for Foo.
				Type rt = TypeHelper.getRawType(pt, 1);
				fillTypeInfo(info.mSubInfo, rt);
			}
		}
	}

	private void fillElementInfosOneClass(DaoInfo info, Class<?> cls, boolean isObfuscate, String obKey) {
		for (Field f : cls.getDeclaredFields()) {
			if (!FieldHelper.hasAnno(f)) {
				continue;
			}

			// 不需要的字段
			if (!isNeedAsColumn(f)) {
				continue;
			}

			ElementInfo foInfo = new ElementInfo();
			// 指向所属的类信息
			foInfo.mBelongto = info;
			// 字段本身
			foInfo.mField = f;

			foInfo.useSeparate = FieldHelper.userSeparate(f);
			// 单独存储时名字为空
			if (foInfo.useSeparate) {
				foInfo.mName = "";
			} else {
				String name = FieldHelper.getFieldName(f);
				// The flag and key come from the class passed to fillElementInfos, and they also
				// apply to names declared in its superclasses.
				if (isObfuscate) {
					name = XOR.decryptStr(name, obKey);
				}

				foInfo.mName = name;
			}

			// 字段类型信息
			foInfo.mTypeInfo = new DataTypeInfo();
			fillTypeInfo(foInfo.mTypeInfo, f.getGenericType());

			// 数据加入信息表
			info.mElms.add(foInfo);
		}
	}

	/**
	 * 填充字段信息，包括父类的字段
	 */
	private void fillElementInfos(DaoInfo info, Class<?> cls) {
		boolean isObfuscate = ClassHelper.isObfuscate(cls);
		String obKey = ClassHelper.obfuscateKey(cls);
		while (cls != null) {
			fillElementInfosOneClass(info, cls, isObfuscate, obKey);

			cls = cls.getSuperclass();
		}
	}

	/**
	 * 填充方法信息
	 */
	private void fillMethodInfo(DaoInfo info, Class<?> cls) {
		// Only methods declared on this class are scanned. If several qualify, the last one
		// returned by getDeclaredMethods is kept.
		for (Method m : cls.getDeclaredMethods()) {
			// 判断是否为创建方法
			if (MethodHelper.isObjBuilder(m)) {
				info.mObjBuilder = m;
			}
		}
	}

	/**
	 * 解析类信息
	 */
	private DaoInfo parseInfo(Class<?> cls) {
		// 新建
		DaoInfo info = new DaoInfo();
		info.mClass = cls;
		// The entry is registered before filling, so a field typed with its own class, or a cycle
		// between classes, finds it in fillTypeInfo and stops recursing.
		mInfos.put(cls, info);

		// 开始填充字段信息
		fillElementInfos(info, cls);

		// 填充方法信息
		fillMethodInfo(info, cls);
		return info;
	}

	/**
	 * 获取对象类信息，优先从缓存读取
	 */
	public DaoInfo getInfo(Class<?> cls) {
		DaoInfo info = mInfos.get(cls);

		if(info != null){
			return info;
		}

		info  = parseInfo(cls);
		if(info != null){
			mInfos.put(cls,info);
		}
		return info;
	}
}
