/*
 * Maps reflected fields to column metadata from the DBField annotation and the field's raw type.
 * getDataType picks a storage category by testing String, the numeric and boolean primitives with
 * their wrappers, Date, enums and JSONClass-annotated classes, in that order. When DBField is
 * absent, the annotation readers return false or the field name, so unannotated fields still get
 * usable defaults.
 */
package com.alnorix.base.ormdb.reflect;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.info.DataType;
import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.trace.Logger;

import java.lang.reflect.Field;
import java.util.Date;

public class FieldHelper
{
    private static final String COMP = "base";
    private static final String MOD = "ormdb";

    private static boolean hasJSONAnnotation(Class<?> rawType)
    {
        JSONClass annotation = rawType.getAnnotation(JSONClass.class);
        if (annotation == null)
        {
            return false;
        }
        return true;
    }

    public static DataType getDataType(Field field)
    {
        // ReflectUtils.getRawType supplies the class to compare; a primitive and its wrapper map
        // to the same DataType, so int and Integer both give TYPE_INT.
        Class<?> rawType = ReflectUtils.getRawType(field);
        if (rawType == String.class)
        {
            return DataType.TYPE_STRING;
        }
        if (rawType == int.class || rawType == Integer.class)
        {
            return DataType.TYPE_INT;
        }
        if (rawType == long.class || rawType == Long.class)
        {
            return DataType.TYPE_LONG;
        }
        if (rawType == short.class || rawType == Short.class)
        {
            return DataType.TYPE_SHORT;
        }
        if (rawType == float.class || rawType == Float.class)
        {
            return DataType.TYPE_FLOAT;
        }
        if (rawType == double.class || rawType == Double.class)
        {
            return DataType.TYPE_DOUBLE;
        }
        if (rawType == boolean.class || rawType == Boolean.class)
        {
            return DataType.TYPE_BOOLEAN;
        }
        if (rawType == Date.class)
        {
            return DataType.TYPE_DATE;
        }
        // Enums are tested after every fixed class, so any enum field gets TYPE_ENUM whatever its
        // constants.
        if (rawType.isEnum())
        {
            return DataType.TYPE_ENUM;
        }
        // A class is treated as a JSON column only when it carries JSONClass.
        if (hasJSONAnnotation(rawType))
        {
            return DataType.TYPE_JSON;
        }

        // Unsupported types, such as a List or an unannotated custom class, are logged and yield
        // null, so callers must handle a null DataType.
        Logger.logE(COMP, MOD, "FieldHelper getDataType wrong, type {} not support", rawType);

        return null;
    }

    /**
     * 字段是否自增主键
     *
     * @param field
     * @return true 表示自增
     */
    public static boolean isAutoIncr(Field field)
    {
        DBField dbField = field.getAnnotation(DBField.class);
        if (dbField == null)
        {
            return false;
        }
        return dbField.autoIncr();
    }

    /**
     * 字段是否主键
     *
     * @param field
     * @return true 表示为主键,所有表中都应该有且只有一个主键
     */
    public static boolean isPrimaryKey(Field field)
    {
        DBField dbField = field.getAnnotation(DBField.class);
        if (dbField == null)
        {
            return false;
        }
        return dbField.id();
    }

    /**
     * 根据注解返回列名，若注解未填，则返回字段名
     *
     * @param field
     * @return
     */
    public static String getColumnName(Field field)
    {
        DBField dbField = field.getAnnotation(DBField.class);
        // A name made only of whitespace counts as unset, so a field userName annotated with name
        // "  " maps to column userName.
        if (dbField == null || dbField.name().trim().length() == 0)
        {
            return field.getName();
        }
        return dbField.name();
    }

    /**
     * 判断field是否存在有效注解
     *
     * @param field
     * @return true if 存在有效注解
     */
    public static boolean hasAnno(Field field)
    {
        DBField dbField = field.getAnnotation(DBField.class);
        if (dbField == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }


}
