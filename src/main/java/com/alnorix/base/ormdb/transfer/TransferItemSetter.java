/*
 * Collects one row of column values in ContentValues and inserts it into an SQLite table. When
 * mIsCrypt is set, column and table names are encrypted and then quoted, and string, enum and JSON
 * values are encrypted too; numbers and booleans are stored as they are. Values accumulate across
 * set calls until clear, so the pattern per row is set, insert, clear.
 */
package com.alnorix.base.ormdb.transfer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.ormdb.sql.SqlUtil;

/**
 * 存入数据库
 * 若数据库需要加密，则所有字段名和字段值都需要加解密
 */
public class TransferItemSetter
{
    private ContentValues mValues;
    private String mTableName;
    private SQLiteDatabase mDB;
    private boolean mIsCrypt;

    public TransferItemSetter(SQLiteDatabase db, String tableName,
                              boolean isCrypt)
    {
        mValues = new ContentValues();
        mDB = db;
        mTableName = tableName;
        mIsCrypt = isCrypt;
    }

    private String preProcessValue(String value)
    {
        if (mIsCrypt)
        {
            return XXTEA.encrypt(value);
        }
        return value;
    }

    private String preProcessName(String name)
    {
        // Encryption comes before quoting, so the quotes wrap the encrypted name.
        return SqlUtil.addQuote(preProcessValue(name));
    }

    public void setStr(String name, String value)
    {
        mValues.put(preProcessName(name), preProcessValue(value));
    }

    public void setInt(String name, int value)
    {
        mValues.put(preProcessName(name), value);
    }

    public void setLong(String name, long value)
    {
        mValues.put(preProcessName(name), value);
    }

    public void setShort(String name, short value)
    {
        mValues.put(preProcessName(name), value);
    }

    public void setFloat(String name, float value)
    {
        mValues.put(preProcessName(name), value);
    }

    public void setDouble(String name, double value)
    {
        mValues.put(preProcessName(name), value);
    }

    public void setBoolean(String name, boolean b)
    {
        // Stored as 1 or 0, which TransferItemGetter.getBoolean reads back by comparing with zero.
        mValues.put(preProcessName(name), b ? 1 : 0);
    }

    public void setEnum(String name, Enum<?> eu)
    {
        String value = eu.name();
        mValues.put(preProcessName(name), preProcessValue(value));
    }

    public void setJSON(String name, TransferJSONSetter setter)
    {
        String value = setter.buildStr();
        mValues.put(preProcessName(name), preProcessValue(value));
    }

    /**
     * 存入数据库
     */
    public void insert()
    {
        // This does not reset mValues, so a second insert without clear repeats the earlier values
        // except for keys set again.
        mDB.insert(preProcessName(mTableName), null, mValues);
    }

    /**
     * 清空所有设置项
     */
    public void clear()
    {
        mValues.clear();
    }

}
