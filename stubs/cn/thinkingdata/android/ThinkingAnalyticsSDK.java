/*
 * Each public call builds one JSON record from the instance's app id, server URL, distinct id and
 * account id, plus its properties, and writes that record to the log at info level. A property
 * that JSONObject rejects is logged as an error and skipped, and the call still finishes.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK, which no registry here serves. One instance per app id; each
 * call writes to the log the record it would send, and nothing goes over the network.
 */
public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalytics";

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final Context context;
    private final String appId;
    private final String serverUrl;
    private final String distinctId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private String accountId;

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(context.getApplicationContext(), appId, serverUrl);
            instances.put(appId, instance);
        }
        return instance;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return sharedInstance(context, appId, null);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        record("login", null, null);
    }

    public void logout() {
        record("logout", null, null);
        this.accountId = null;
    }

    public void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
        record("super_properties", null, superProperties);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        merge(all, properties);
        record("track", eventName, all);
    }

    public void user_set(JSONObject properties) {
        record("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        record("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        record("user_add", null, properties);
    }

    public void user_append(JSONObject properties) {
        record("user_append", null, properties);
    }

    public void user_unset(String... properties) {
        JSONObject unset = new JSONObject();
        for (String property : properties) {
            put(unset, property, 0);
        }
        record("user_unset", null, unset);
    }

    public void user_delete() {
        record("user_del", null, null);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        JSONArray types = new JSONArray();
        for (AutoTrackEventType type : eventTypes) {
            types.put(type.name());
        }
        record("auto_track", null, put(new JSONObject(), "types", types));
    }

    private void record(String kind, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        put(record, "#app_id", appId);
        put(record, "#server_url", serverUrl);
        put(record, "#type", kind);
        put(record, "#event_name", eventName);
        put(record, "#distinct_id", distinctId);
        put(record, "#account_id", accountId);
        put(record, "properties", properties);
        Log.i(TAG, record.toString());
    }

    private static void merge(JSONObject into, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(into, key, from.opt(key));
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "bad property " + key, e);
        }
        return object;
    }
}
