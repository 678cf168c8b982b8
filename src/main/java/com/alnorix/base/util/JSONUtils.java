package com.alnorix.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 字符串与 Map/List 互转
 *
 */
public final class JSONUtils {

    private JSONUtils() {

    }

    public static String mapToStr(Map map) {
        return new JSONObject(map).toString();
    }

    public static String listToStr(List list) {
        return new JSONArray(list).toString();
    }

    // 解析失败时返回空列表
    public static List strToList(String str) {
        List list = new ArrayList();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++)
                list.add(array.get(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 解析失败时返回空 Map
    public static <V> Map<String, V> strToMap(String str) {
        Map<String, V> map = new HashMap<String, V>();
        try {
            JSONObject obj = new JSONObject(str);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, (V) obj.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
