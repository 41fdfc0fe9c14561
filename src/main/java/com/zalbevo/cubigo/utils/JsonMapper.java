/*
 * Converts org.json trees into plain Java collections recursively: toMap walks an object's keys,
 * toList walks an array by index, and toValue sends each element back to one of them, so objects
 * and arrays nested to any depth are converted. fromJson is separate and uses a Gson held per
 * instance.
 */
package com.zalbevo.cubigo.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns org.json values into plain maps and lists: objects become HashMap, arrays ArrayList,
 * JSON null becomes null, numbers stay as org.json parsed them (Integer for whole numbers).
 */
public class JsonMapper {
    private Gson gson = new Gson();

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        // The identity check works because org.json represents null with one shared NULL object;
        // the key stays in the map with a null value, so containsKey still reports it.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // Strings, numbers and booleans are returned as the same objects org.json produced.
        return value;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
