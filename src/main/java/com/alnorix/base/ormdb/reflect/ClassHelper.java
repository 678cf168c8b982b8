package com.alnorix.base.ormdb.reflect;

import com.alnorix.base.ormdb.annotation.DBIndex;
import com.alnorix.base.ormdb.annotation.DBTable;

public class ClassHelper
{
    /**
     * 通过 class 获取表名
     *
     * @param clazz
     * @return 返回注解中表名，若注解未填，则返回类名
     */
    public static String getTableName(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        if (table == null || table.name().trim().length() == 0)
        {
            // A blank or missing name falls back to the fully qualified class name with dots
            // turned to underscores, so com.a.User becomes com_a_User.
            return clazz.getName().replace('.', '_');
        }
        return table.name();
    }

    public static int getTableVersion(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        return table.version();
    }

    public static boolean useVersion(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        return table.useVersion();
    }

    public static boolean useCache(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        if (table == null)
        {
            return false;
        }
        return table.useCache();
    }

    public static int cacheCapacity(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        if (table == null)
        {
            return 0;
        }
        return table.cacheCapacity();
    }

    public static boolean isObfuscate(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        if (table == null)
        {
            return false;
        }
        return table.isObfuscate();
    }

    public static String obfuscateKey(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        return table.obfuscateKey();
    }

    public static DBIndex[] indexs(Class<?> clazz)
    {
        DBTable table = clazz.getAnnotation(DBTable.class);
        return table.indexs();
    }
}
