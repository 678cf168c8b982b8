/*
 * Copies named columns from a cursor-backed TransferItemGetter into a TransferItemSetter, one
 * column per call. The getter decrypts and the setter encrypts according to their own flags, so a
 * copy can move rows between an encrypted and a plain table.
 */
package com.alnorix.base.ormdb.transfer;

/**
 * copy
 */
public class TransferItemCopyer
{
    private TransferItemGetter mGetter;
    private TransferItemSetter mSetter;

    public TransferItemCopyer(TransferItemSetter setter,
                              TransferItemGetter getter)
    {
        mGetter = getter;
        mSetter = setter;
    }

    public void cpStr(String name)
    {
        mSetter.setStr(name, mGetter.getStr(name));
    }

    public void cpInt(String name)
    {
        mSetter.setInt(name, mGetter.getInt(name));
    }

    public void cpLong(String name)
    {
        mSetter.setLong(name, mGetter.getLong(name));
    }

    public void cpShort(String name)
    {
        mSetter.setShort(name, mGetter.getShort(name));
    }

    public void cpFloat(String name)
    {
        mSetter.setFloat(name, mGetter.getFloat(name));
    }

    public void cpDouble(String name)
    {
        mSetter.setDouble(name, mGetter.getDouble(name));
    }

    public void cpBoolean(String name)
    {
        mSetter.setBoolean(name, mGetter.getBoolean(name));
    }

    /**
     * Enum and JSON columns are copied as their stored text, so no enum lookup or JSON parse takes
     * place.
     */
    public void cpEnum(String name)
    {
        mSetter.setStr(name, mGetter.getStr(name));
    }

    public void cpJSON(String name)
    {
        mSetter.setStr(name, mGetter.getStr(name));
    }
}
