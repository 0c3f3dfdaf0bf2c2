/*
 * Holds string-keyed SDK values in a HashMap and converts them to and from JSON object text
 * through PelveNorDataParser. Setters store typed values, while getters read every value back
 * through its toString form and parse it. This way, a number stored by a setter or parsed from
 * JSON comes back as the requested int, long or float.
 */
package com.pelvenor.pro;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SDK数据
 */
public class PelveNorData {
    // 属性Map
    public Map<String, Object> m_attMap;

    public PelveNorData() {
        if (m_attMap == null) {
            m_attMap = new HashMap<String, Object>();
        }
    }

    /**
     * 获取属性Map
     */
    public Map<String, Object> AttMap() {
        return m_attMap;
    }

    /**
     * 数据转字符串
     */
    public String DataToString() {
        if (null == m_attMap) {
            m_attMap = new HashMap<String, Object>();
        }
        return PelveNorDataParser.Serialize(m_attMap);
    }

    /**
     * 获取bool
     */
    public boolean GetBool(String key) {
        // True for any non-zero integer, and SetBool stores 1 or 0. A stored Boolean reads as
        // "true", which Integer.parseInt rejects with NumberFormatException.
        return 0 != GetInt(key);
    }

    /**
     * 获取数据
     */
    public String GetData(String key) {
        // A missing key is inserted with "" as a side effect. So after GetInt("level") on empty
        // data, the result is 0, but HasKey("level") becomes true and serialization includes
        // "level":"".
        Object obj = m_attMap.get(key);
        if (obj == null) {
            m_attMap.put(key, "");
            obj = "";
        }
        return obj.toString();
    }

    /**
     * 获取浮点数
     */
    public float GetFloat(String key) {
        String dataString = GetData(key);
        if (!dataString.isEmpty()) {
            return Float.parseFloat(dataString);
        }
        return 0f;
    }

    /**
     * 获取整数
     */
    public int GetInt(String key) {
        String dataString = GetData(key);
        if (!dataString.isEmpty()) {
            // Text such as "1.5" throws NumberFormatException; only a missing or empty value
            // yields 0.
            return Integer.parseInt(dataString);
        }
        return 0;
    }

    /**
     * 获取长整数
     */
    public long GetLong(String key) {
        String dataString = GetData(key);
        if (!dataString.isEmpty()) {
            return Long.parseLong(dataString);
        }
        return 0L;
    }

    /**
     * 获取列表数据
     */
    public String[] GetStringArray(String key) {
        if ("" == GetData(key) || GetData(key).isEmpty()) {
            return new String[]{};
        }
        JSONArray jsonArray = null;
        try {
            // The value must be JSON array text, as written by SetStringArray. Each element is
            // returned in its toString form, and unparsable text gives an empty array.
            jsonArray = new JSONArray(GetData(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 解析失败时返回空列表
        if (jsonArray == null) {
            return new String[]{};
        }
        String[] strList = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                strList[i] = jsonArray.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strList;
    }

    /**
     * 是否有key
     */
    public boolean HasKey(String key) {
        if (m_attMap == null) {
            return false;
        } else {
            return m_attMap.containsKey(key);
        }
    }

    /**
     * 设置bool
     */
    public void SetBool(String key, boolean value) {
        if (value) {
            SetInt(key, 1);
        } else {
            SetInt(key, 0);
        }
    }

    /**
     * 设置数据
     */
    public void SetData(String key, String value) {
        m_attMap.put(key, value);
    }

    /**
     * 设置浮点数
     */
    public void SetFloat(String key, float value) {
        m_attMap.put(key, value);
    }

    /**
     * 设置整数
     */
    public void SetInt(String key, int value) {
        m_attMap.put(key, value);
    }

    /**
     * 设置长整数
     */
    public void SetLong(String key, long value) {
        m_attMap.put(key, value);
    }

    /**
     * 设置列表数据
     */
    public void SetStringArray(String key, String[] value) {
        if (null == value) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < value.length; ++i) {
            jsonArray.put(value[i]);
        }
        SetData(key, jsonArray.toString());
    }

    /**
     * 字符串转数据
     */
    public void StringToData(String info) {
        if (m_attMap == null) {
            m_attMap = new HashMap<String, Object>();
        }
        m_attMap.clear();
        // The old map is cleared and then replaced by a new one, so a map obtained earlier from
        // AttMap ends up empty and detached; malformed info yields an empty map.
        m_attMap = PelveNorDataParser.Deserialize(info);
    }

    /**
     * 字符串显示
     */
    @Override
    public String toString() {
        return DataToString();
    }
}
