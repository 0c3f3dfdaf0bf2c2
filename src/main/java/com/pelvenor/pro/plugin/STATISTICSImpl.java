/*
 * Connects the plugin framework to ThinkingAnalyticsSDK. onCreate reads the app ID and server URL
 * from the platform config. It then posts a task to the main thread that creates the SDK instance,
 * reports the INIT result and turns on automatic tracking. callPlugin takes JSON commands
 * addressed to "STATISTICS", runs the named SDK call and reports the outcome through sendResult as
 * a "PluginsHandler" event. The instance field is shared between them; until the posted task runs
 * it is null, and commands that use it throw a NullPointerException.
 */
package com.pelvenor.pro.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.pelvenor.pro.MoleLog;
import com.pelvenor.pro.MoleDefine;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.utils.MoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class STATISTICSImpl extends PluginAnalyticsApi {

    /**
     * Set on the main thread by onCreate's posted task and read by callPlugin.
     */
    ThinkingAnalyticsSDK instance;
    /**
     * These hold key names looked up inside the StatisticsData config object, not the values
     * themselves.
     */
    final String ta_app_id = "TA_APP_ID";
    final String ta_server_url = "TA_SERVER_URL";
    /**
     * Must equal a command's pluginName for callPlugin to act, and is reported as the name in INIT
     * results.
     */
    final String plugins_name = "STATISTICS";


    /**
     * Wraps msg under result_msg with result_code SUCCESS or FAILURE and sends it as a
     * "PluginsHandler" event. Callers pass a serialized PelveNorData whose name, action and msg
     * identify which plugin and action answered.
     */
    private void sendResult(boolean flag, String msg) {

        PelveNorData data = new PelveNorData();
        if (flag) {
            data.SetInt("result_code", MoleDefine.ErrorCode.SUCCESS);
            data.SetData("result_msg", msg);
        } else {
            data.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
            data.SetData("result_msg", msg);
        }
        PelveNor.inst().sendEvent("PluginsHandler", data);
    }

    /**
     * ILifeCycle hooks this plugin leaves unused; each returns false and does nothing else.
     */
    @Override
    public boolean onNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public boolean onConfigurationChanged(Activity activity, Configuration configuration) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The analytics hooks are empty: this class makes SDK calls only from callPlugin and onCreate.
     */
    @Override
    public void onLogin() {

    }

    @Override
    public void onLoginResult(PelveNorData data) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLogoutResult(PelveNorData data) {

    }

    @Override
    public void onCreateOrder(PelveNorData data) {

    }

    @Override
    public void onPayResult(PelveNorData data) {

    }

    @Override
    public void onSubmitData(PelveNorData data) {

    }

    @Override
    public void onSwitch() {

    }

    @Override
    public void onSwitchResult(PelveNorData data) {

    }

    @Override
    public void onExitResult(PelveNorData data) {

    }


    /**
     * Expects obj's text to be a JSON object with pluginName, pluginAction and, for most actions,
     * pluginData. For example,
     * {"pluginName":"STATISTICS","pluginAction":"SET_USER_LOGIN_ID","pluginData":"u42"} calls
     * instance.login("u42") and sends a success result. Commands for other plugins and unknown
     * actions return without any result. A null obj throws a NullPointerException, which is not
     * caught.
     */
    @Override
    public void callPlugin(Object obj) {
        try {
            // Malformed JSON or a missing key raises a JSONException, which is only logged, so no
            // failure result reaches the caller.
            JSONObject json = new JSONObject(obj.toString());
            if (json.getString("pluginName").equals(plugins_name)) {
                String pluginAction = json.getString("pluginAction");
                // Reports failure without calling the SDK.
                if (pluginAction.equals("SET_USER_IDENTIFY")) {
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "SET_USER_IDENTIFY");
                    pelveNorData.SetData("msg", "statistics SET_USER_IDENTIFY error");
                    sendResult(false, pelveNorData.DataToString());
                } else if (pluginAction.equals("GET_USER_IDENTIFY")) {
                    // Returns the SDK's distinct ID as msg in a success result.
                    String distinctId = instance.getDistinctId();
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "GET_USER_IDENTIFY");
                    pelveNorData.SetData("msg", distinctId);
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("SET_USER_LOGIN_ID")) {
                    // pluginData here is the login ID text itself, not JSON.
                    String loginId = json.getString("pluginData");
                    instance.login(loginId);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "SET_USER_LOGIN_ID");
                    pelveNorData.SetData("msg", "statistics SET_USER_LOGIN_ID success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("LOGIN_OUT")) {
                    instance.logout();
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "LOGIN_OUT");
                    pelveNorData.SetData("msg", "statistics LOGIN_OUT success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("TRACK")) {  //事件跟踪
                    // Two layers of JSON text: pluginData holds event_name and event_data, and
                    // event_data is parsed again as the property object. For example, pluginData
                    // {"event_name":"level_up","event_data":"{\"level\":3}"} tracks level_up with
                    // {"level":3}.
                    String pluginData = json.getString("pluginData");
                    JSONObject pluginDataJson = new JSONObject(pluginData);
                    String data = pluginDataJson.getString("event_data");
                    JSONObject json_data = new JSONObject(data);
                    // A success result is sent once track returns; a JSON error anywhere above
                    // skips both the track call and the result.
                    instance.track(pluginDataJson.getString("event_name"), json_data);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "TRACK");
                    pelveNorData.SetData("msg", "statistics TRACK success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("SET_SUPER_PROPERTIES")) {
                    // pluginData is parsed into a property object and passed whole to the SDK;
                    // USER_SET, USER_SETONCE, USER_ADD and USER_APPEND below follow the same
                    // pattern.
                    String pluginData = json.getString("pluginData");
                    JSONObject pluginDataJson = new JSONObject(pluginData);
                    instance.setSuperProperties(pluginDataJson);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "SET_SUPER_PROPERTIES");
                    pelveNorData.SetData("msg", "statistics SET_SUPER_PROPERTIES success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("GET_DEVICE_ID")) {
                    // Like GET_USER_IDENTIFY, answers with the SDK value as msg.
                    String deviceId = instance.getDeviceId();
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "GET_DEVICE_ID");
                    pelveNorData.SetData("msg", deviceId);
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("USER_SET")) {
                    String pluginData = json.getString("pluginData");
                    JSONObject pluginDataJson = new JSONObject(pluginData);
                    instance.user_set(pluginDataJson);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "USER_SET");
                    pelveNorData.SetData("msg", "statistics USER_SET success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("USER_SETONCE")) {
                    String pluginData = json.getString("pluginData");
                    JSONObject pluginDataJson = new JSONObject(pluginData);
                    instance.user_setOnce(pluginDataJson);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "USER_SETONCE");
                    pelveNorData.SetData("msg", "statistics USER_SETONCE success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("USER_ADD")) {
                    String pluginData = json.getString("pluginData");
                    JSONObject pluginDataJson = new JSONObject(pluginData);
                    instance.user_add(pluginDataJson);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "USER_ADD");
                    pelveNorData.SetData("msg", "statistics USER_ADD success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("USER_UNSET")) {
                    String pluginData = json.getString("pluginData");
                    // Passes pluginData as a plain string, unparsed.
                    instance.user_unset(pluginData);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "USER_UNSET");
                    pelveNorData.SetData("msg", "statistics USER_UNSET success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("USER_DELETE")) {
                    // Needs no pluginData.
                    instance.user_delete();
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "USER_DELETE");
                    pelveNorData.SetData("msg", "statistics USER_DELETE success");
                    sendResult(true, pelveNorData.DataToString());
                } else if (pluginAction.equals("USER_APPEND")) {
                    String pluginData = json.getString("pluginData");
                    JSONObject pluginDataJson = new JSONObject(pluginData);
                    instance.user_append(pluginDataJson);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", "STATISTICS");
                    pelveNorData.SetData("action", "USER_APPEND");
                    pelveNorData.SetData("msg", "statistics USER_APPEND success");
                    sendResult(true, pelveNorData.DataToString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MoleLog.i("插件调用Json格式错误");
        }
    }

    /**
     * Reads channel from the platform config as JSON text and walks plugins, then pluginData, then
     * StatisticsData to reach the TA_APP_ID and TA_SERVER_URL strings. Any failure while reading,
     * such as a missing key or bad JSON, sends an INIT failure result instead. Errors thrown later
     * inside the posted task are not caught here.
     */
    @Override
    public void onCreate(Activity hostActivity, Bundle savedInstanceState) {
        try {
            PelveNorData data_plat = MoleUtil.GetPlatformConfig(hostActivity);
            JSONObject json_platform = new JSONObject(data_plat.GetData("channel"));
            JSONObject json_StatisticsData = json_platform.getJSONObject("plugins").getJSONObject("pluginData").getJSONObject("StatisticsData");

            final String app_id = json_StatisticsData.getString(ta_app_id);
            final String server_url = json_StatisticsData.getString(ta_server_url);
            // These final copies let the anonymous Runnable capture the values.
            final Activity activity = hostActivity;


            // Posting to the main looper runs SDK setup on the main thread after onCreate returns.
            // instance is set only then, and the INIT success result arrives asynchronously.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    instance = ThinkingAnalyticsSDK.sharedInstance(activity, app_id, server_url);
                    PelveNorData pelveNorData = new PelveNorData();
                    pelveNorData.SetData("name", plugins_name);
                    pelveNorData.SetData("action", "INIT");
                    pelveNorData.SetData("msg", "statistics init success");
                    // The success result goes out before automatic tracking is enabled below.
                    sendResult(true, pelveNorData.DataToString());

                    // Automatically tracked events: install, start, end and crash.
                    List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
                    autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                    autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                    autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                    autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                    // Reached through the two-argument sharedInstance with the same app_id rather
                    // than through the instance field.
                    ThinkingAnalyticsSDK.sharedInstance(activity, app_id).enableAutoTrack(autoTrackEventTypeList);
                }
            });
        } catch (Exception e) {
            // Sends an INIT failure result named STATISTICS and logs a config error; instance
            // stays null.
            PelveNorData pelveNorData = new PelveNorData();
            pelveNorData.SetData("name", plugins_name);
            pelveNorData.SetData("action", "INIT");
            pelveNorData.SetData("msg", "gamesetting.json configuration error");
            sendResult(false, pelveNorData.DataToString());
            MoleLog.i("gamesetting.json插件配置错误");
        }
    }

    /**
     * The remaining lifecycle hooks are empty; SDK setup happens only in onCreate.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
