/*
 * Reads one cursor row column by column, undoing the encryption applied by TransferItemSetter.
 * Column names are encrypted before lookup, and text values (strings, enums, JSON) are decrypted
 * after reading, while numeric and boolean columns are read as stored. The caller owns the cursor
 * position, and every getter reads the current row.
 */
package com.alnorix.base.ormdb.transfer;

import android.database.Cursor;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.reflect.ReflectUtils;

/**
 * 从数据库中取数据
 * 若数据库需要加密，则所有字段名和字段值都需要加解密
 */
public class TransferItemGetter
{
    private Cursor mCursor;
    private boolean mIsCrypt;

    private String preProcessName(String name)
    {
        if (mIsCrypt)
        {
            return XXTEA.encrypt(name);
        }
        return name;
    }

    private String postProcessName(String name)
    {
        if (mIsCrypt)
        {
            return XXTEA.decrypt(name);
        }
        return name;
    }

    /**
     * The lookup depends on XXTEA.encrypt giving the same output for the same name, because it
     * must match the column name TransferItemSetter wrote; Cursor.getColumnIndex returns -1 when
     * no column matches.
     */
    private int colNameToIndex(String name)
    {
        return mCursor.getColumnIndex(preProcessName(name));
    }

    public TransferItemGetter(Cursor cursor, boolean isCrypt)
    {
        mCursor = cursor;
        mIsCrypt = isCrypt;
    }

    public boolean hasColume(String name)
    {
        if (colNameToIndex(name) == -1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public String getStr(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        String str = mCursor.getString(colIndex);
        // Text values are decrypted with the same routine as names when mIsCrypt is set.
        return postProcessName(str);
    }

    public int getInt(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        return mCursor.getInt(colIndex);
    }

    public long getLong(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        return mCursor.getLong(colIndex);
    }

    public short getShort(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        return mCursor.getShort(colIndex);
    }

    public float getFloat(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        return mCursor.getFloat(colIndex);
    }

    public double getDouble(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        return mCursor.getDouble(colIndex);
    }

    public boolean getBoolean(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        // TransferItemSetter stores booleans as 1 and 0, and any non-zero value reads as true.
        return mCursor.getInt(colIndex) == 0 ? Boolean.FALSE : Boolean.TRUE;
    }

    public TransferJSONGetter getJSON(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        // An SQL NULL gives null rather than an empty JSON wrapper; otherwise the decrypted text
        // is parsed.
        if (mCursor.isNull(colIndex))
        {
            return null;
        }
        String json = postProcessName(mCursor.getString(colIndex));
        return new TransferJSONGetter(json);
    }

    public TransferJSONSetter getJSONForModify(String oriName)
    {
        int colIndex = colNameToIndex(oriName);
        if (mCursor.isNull(colIndex))
        {
            return null;
        }
        String json = postProcessName(mCursor.getString(colIndex));
        // Returns a setter seeded with the stored JSON, so fields can be changed and written back
        // through TransferItemSetter.setJSON.
        return new TransferJSONSetter(json);
    }

    public <T> T getEnum(String oriName, Class<T> clazz)
    {
        int colIndex = colNameToIndex(oriName);
        if (mCursor.isNull(colIndex))
        {
            return null;
        }
        String name = postProcessName(mCursor.getString(colIndex));
        return (T) ReflectUtils.getEnumByName(clazz, name);
    }
}
