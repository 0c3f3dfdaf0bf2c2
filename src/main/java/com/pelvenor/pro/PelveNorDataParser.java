/*
 * Converts between a flat String-to-Object map and JSON object text using org.json, copying
 * top-level keys only.
 */
package com.pelvenor.pro;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析器
 */
public class PelveNorDataParser {
    /**
     * JSON解析
     */
    public static Map<String, Object> Deserialize(String jsonString) {
        Map<String, Object> out = new HashMap<String,Object>();
        try {
            // Parse errors are logged, not thrown. Values keep their org.json types, so nested
            // objects stay JSONObject or JSONArray, and JSON null becomes JSONObject.NULL.
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                out.put(key, value);
            }
        } catch (Exception e) {
            MoleLog.e("PelveNorDataParser Deserialize error:" + e.toString());
        }
        return out;
    }

    /**
     * JSON序列化
     */
    public static String Serialize(Map<String,Object> dataDict) {
        if (dataDict == null)
            return "";

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry: dataDict.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so DataToString and toString of
            // PelveNorData can throw RuntimeException.
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }
}
