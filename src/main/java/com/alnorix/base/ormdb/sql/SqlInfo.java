/*
 * Accumulates an SQL string and its ordered bind arguments; SqlBuilder appends fragments, trims
 * trailing commas with delLastChar and adds one argument per ? placeholder.
 */
package com.alnorix.base.ormdb.sql;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo
{
    private StringBuffer mSqlBuf;
    private List<Object> mBindArgs;

    public SqlInfo()
    {
        mSqlBuf = new StringBuffer();
        mBindArgs = new ArrayList<Object>();
    }

    /**
     * fmt is a String.format pattern, so a literal % in it must be written as %%.
     */
    public void appendSql(String fmt, Object... args)
    {
        mSqlBuf.append(String.format(fmt, args));
    }

    public void delLastChar()
    {
        mSqlBuf.deleteCharAt(mSqlBuf.length() - 1);
    }

    public void addArg(Object obj)
    {
        mBindArgs.add(obj);
    }

    public String getSql()
    {
        return mSqlBuf.toString();
    }

    public Object[] getBindArgs()
    {
        if (mBindArgs == null)
        {
            return null;
        }
        return mBindArgs.toArray();
    }

    public String[] getBindArgsAsStr()
    {
        if (mBindArgs == null)
        {
            return null;
        }
        // An empty argument list yields null rather than an empty array; each argument is
        // converted with toString.
        if (mBindArgs.size() == 0)
        {
            return null;
        }
        String[] ret = new String[mBindArgs.size()];
        for (int i = 0; i < mBindArgs.size(); ++i)
        {
            ret[i] = mBindArgs.get(i).toString();
        }
        return ret;
    }
}
