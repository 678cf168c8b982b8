/*
 * A read-only wrapper over a JSONObject that returns defaults instead of throwing for missing
 * keys, through org.json's opt methods. It pairs with TransferJSONSetter: shorts and floats
 * written there as strings are parsed back here, and arrays of nested objects are exposed as
 * further getters.
 */
package com.alnorix.base.ormdb.transfer;

import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.trace.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferJSONGetter
{
    private JSONObject mObj;

    public TransferJSONGetter(String json)
    {
        try
        {
            mObj = new JSONObject(json);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
            // Unparseable text is logged and replaced by an empty object, so every later read
            // returns its default.
            mObj = new JSONObject();
        }
    }

    public TransferJSONGetter(JSONObject obj)
    {
        mObj = obj;
    }

    public JSONObject getOrigin()
    {
        return mObj;
    }

    public boolean has(String name)
    {
        return mObj.has(name);
    }

    public String getStr(String name)
    {
        // org.json gives an empty string for a missing key; getInt and getLong give 0 and
        // getBoolean gives false.
        return mObj.optString(name);
    }

    public boolean getBoolean(String name)
    {
        return mObj.optBoolean(name);
    }

    public int getInt(String name)
    {
        return mObj.optInt(name);
    }

    public short getShort(String name)
    {
        // setShort writes shorts as strings, so they are parsed back. A missing key gives an empty
        // string, which is returned as 0.
        String str = mObj.optString(name);
        if (str.isEmpty())
        {
            return 0;
        }
        // Non-numeric text throws NumberFormatException, and so does a stored 40000, which is out
        // of short range.
        return Short.parseShort(str);
    }

    public long getLong(String name)
    {
        return mObj.optLong(name);
    }

    public double getDouble(String name)
    {
        // A missing or non-numeric value gives NaN.
        return mObj.optDouble(name);
    }

    public float getFloat(String name)
    {
        // Floats are stored as strings too; a missing key gives an empty string, which is
        // returned as NaN.
        String str = mObj.optString(name);
        if (str.isEmpty())
        {
            return Float.NaN;
        }
        return Float.parseFloat(str);
    }

    public <T> T getEnum(String name, Class<T> clazz)
    {
        String ename = mObj.optString(name);
        if (ename == null)
        {
            return null;
        }
        return (T) ReflectUtils.getEnumByName(clazz, ename);
    }

    public <T> List<T> getList(String name)
    {
        JSONArray array = mObj.optJSONArray(name);
        if (array == null)
        {
            return null;
        }
        List<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); ++i)
        {
            // Elements are cast without checking, so a mismatched element type only shows up as a
            // ClassCastException where the caller uses the element.
            list.add((T) array.opt(i));
        }
        return list;
    }

    public List<TransferJSONGetter> getListOfGetter(String name)
    {
        JSONArray array = mObj.optJSONArray(name);
        if (array == null)
        {
            return null;
        }
        try
        {
            List<TransferJSONGetter> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); ++i)
            {
                // getJSONObject throws for a non-object element, and the whole result is then
                // null, not a partial list.
                JSONObject o = array.getJSONObject(i);
                list.add(new TransferJSONGetter(o));
            }

            return list;
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
            return null;
        }
    }

}
