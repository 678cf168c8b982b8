/*
 * Builds a JSONObject field by field and serialises it with buildStr for storage through
 * TransferItemSetter.setJSON. Each setter logs and swallows JSONException, so a failed put leaves
 * that key unchanged and building continues. Shorts and floats are written as strings to match
 * TransferJSONGetter's parsing. setMap either nests a map or spreads it over keys built from a
 * wildcard pattern.
 */
package com.alnorix.base.ormdb.transfer;

import com.alnorix.base.trace.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferJSONSetter
{
    /**
     * A key containing this character makes setMap write one top-level key per map entry.
     */
    private static final String MULTI_VAL_WILDCARD = "*";
    private JSONObject mObj;

    public TransferJSONSetter()
    {
        mObj = new JSONObject();
    }

    public TransferJSONSetter(String json)
    {
        try
        {
            mObj = new JSONObject(json);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
            mObj = new JSONObject();
        }
    }

    public void setStr(String key, String value)
    {
        try
        {
            // put replaces any existing value for the key, and a null value removes the key
            // instead.
            mObj.put(key, value);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public void setBoolean(String key, boolean value)
    {
        try
        {
            mObj.put(key, value);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public void setInt(String key, int value)
    {
        try
        {
            mObj.put(key, value);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }


    public void setShort(String key, short value)
    {
        try
        {
            mObj.put(key, String.valueOf(value));
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public void setLong(String key, long value)
    {
        try
        {
            mObj.put(key, value);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public void setDouble(String key, double value)
    {
        try
        {
            // org.json rejects NaN and infinite doubles, so such a value is logged and not stored.
            mObj.put(key, value);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public void setFloat(String key, float value)
    {
        try
        {
            // Written as text so that even NaN survives: Float.NaN becomes "NaN", which
            // TransferJSONGetter.getFloat parses back to NaN.
            mObj.put(key, String.valueOf(value));
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public void setEnum(String key, Enum<?> value)
    {
        try
        {
            mObj.put(key, value.name());
        }
        catch (JSONException ex)
        {
            Logger.printStackTrace(ex);
        }
    }

    public <T> void setList(String key, List<T> list)
    {
        try
        {
            JSONArray array = new JSONArray();
            // A null list throws NullPointerException here, outside the JSONException handler.
            for (T item : list)
            {
                array.put(item);
            }
            mObj.put(key, array);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    private <V> void setMultiValMap(String key, Map<String, V> map)
    {
        try
        {
            for (Map.Entry<String, V> entry : map.entrySet())
            {
                // Every * in the key is replaced, so key attr_* with entries a=1 and b=2 writes
                // attr_a=1 and attr_b=2; entries written before a failure stay in place.
                String newKey = key.replace(MULTI_VAL_WILDCARD, entry.getKey());
                mObj.put(newKey, entry.getValue());
            }
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    private <V> void setNormalMap(String key, Map<String, V> map)
    {
        try
        {
            // The map is nested as one object under key, so key m with a=1 gives {"m":{"a":1}}.
            JSONObject o = new JSONObject();
            for (Map.Entry<String, V> entry : map.entrySet())
            {
                o.put(entry.getKey(), entry.getValue());
            }
            mObj.put(key, o);
        }
        catch (JSONException e)
        {
            Logger.printStackTrace(e);
        }
    }

    public <V> void setMap(String key, Map<String, V> map)
    {
        if (key.contains(MULTI_VAL_WILDCARD))
        {
            setMultiValMap(key, map);
        }
        else
        {
            setNormalMap(key, map);
        }
    }

    public String buildStr()
    {
        // The text produced here is what TransferItemSetter.setJSON stores and TransferItemGetter
        // later parses back.
        return mObj.toString();
    }
}
