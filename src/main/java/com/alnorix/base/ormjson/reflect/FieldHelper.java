/*
 * Reads a field's JSONField annotation for presence, the stored name and the separate-storage
 * flag, with defaults when it is absent.
 */
package com.alnorix.base.ormjson.reflect;

import com.alnorix.base.ormjson.annotation.JSONField;

import java.lang.reflect.Field;

public class FieldHelper {
	public static boolean hasAnno(Field f) {
		JSONField fc = f.getAnnotation(JSONField.class);
		if (fc != null) {
			return true;
		}
		return false;
	}

	public static String getFieldName(Field f) {
		JSONField field = f.getAnnotation(JSONField.class);
		if (field != null) {
			String name = field.name();
			// 不为空字段，使用用户自定义名字
			if (name.trim().length() != 0) {
				return name;
			}
		}
		// 其他，系统自动取名为成员变量名字
		return f.getName();
	}

	public static boolean userSeparate(Field f) {
		JSONField field = f.getAnnotation(JSONField.class);
		if(field == null){
			return false;
		}
		
		return field.useSepareate();
	}
}
