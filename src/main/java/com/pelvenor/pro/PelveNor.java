/*
 * Bridges a game layer to a channel SDK and a plugin system. setChannelImpl loads the channel's
 * ChannelApi by reflection once, and most public calls log and then delegate to that object.
 * Lifecycle and result methods call the channel first and then pass the same arguments to
 * PluginManager under a matching PluginNode, returning the channel's boolean where there is one.
 * sendEvent carries results the other way, first to the registered IEventHandler and then to
 * plugins. setChannelImpl must run before any delegating method, and onCreate must run before the
 * permission methods, because they dereference channelImpl and the static Activity.
 */
package com.pelvenor.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelvenor.pro.base.IEventHandler;
import com.pelvenor.pro.channel.ChannelApi;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.plugin.PluginNode;
import com.pelvenor.pro.unknown.SDKImpl;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PelveNor {

    // SDK实例
    private static PelveNor _inst;
    // 当前Activity
    private static Activity appActivity;
    // 渠道实现
    private ChannelApi channelImpl;

    // 实例化MoleSDK
    public static PelveNor inst() {
        // Created lazily on the first call; later calls return the same instance, which keeps the
        // channel and event handler for as long as the class is loaded.
        if (_inst == null) {
            _inst = new PelveNor();
        }
        return _inst;
    }

    /**
     * 调用插件
     */
    public void CallPluginMessages(String strMsg) {
        try {
            Object[] args = new Object[1];
            // A string that is not a JSON object makes this constructor throw, so the catch logs
            // it and no plugin is called; the catch also absorbs any exception thrown by the
            // plugins themselves.
            JSONObject json = new JSONObject(strMsg);
            args[0] = json;
            PluginManager.inst().callPlugin(PluginNode.ON_CALL_PLUGIN, args);
        } catch (Exception e) {
            MoleLog.i("调用插件参数格式错误!");
        }
    }

    /**
     * 权限检查
     */
    public String CheckAndroidPermission(String permission) {
        // Android 12 以上获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Uses the Activity stored by onCreate, so on API 31 and up onCreate must have run
            // first; the answer is the text "true" or "false", not a boolean.
            if (appActivity.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return "false";
            } else {
                return "true";
            }
        } else {
            Log.i("MOLEPRO", "Android31版本以下默认权限已获取!");
            // Below API 31 every permission is reported as granted without any check.
            return "true";
        }
    }

    /**
     * 调用其他方法
     */
    public String DoAnyFunction(String action, final String obj) {
        Log.i("MOLEPRO", "调用其他事件=>" + action + " " + obj);
        return channelImpl.DoAnyFunction(action, obj);
    }

    /**
     * 退出游戏
     */
    public void ExitGame() {
        Log.i("MOLEPRO", "调用退出游戏");
        channelImpl.ExitGame();
    }

    /**
     * 获取渠道ID
     */
    public int GetChannel() {
        int channelID = MoleConfig.inst().ChannelID();
        Log.i("MOLEPRO", "调用获取渠道ID=>" + channelID);
        return channelID;
    }

    /**
     * 获取渠道名称
     */
    public String GetChannelName() {
        String channelName = MoleConfig.inst().ChannelName();
        Log.i("MOLEPRO", "调用获取渠道名=>" + channelName);
        return channelName;
    }

    /**
     * 获取平台配置
     */
    public String GetPlatformConfig() {
        return MoleConfig.inst().GetPlatformConfig();
    }

    /**
     * 获取子渠道ID
     */
    public int GetSubChannelID() {
        int customSubChannelId = MoleConfig.inst().GetCustomSubChannelID();
        Log.i("MOLEPRO", "调用获取子渠道ID=>" + customSubChannelId);
        return customSubChannelId;
    }

    /**
     * 获取版本
     */
    public String GetVersion() {
        String sdkVersion = MoleConfig.inst().GetVersion();
        Log.i("MOLEPRO", "调用获取版本=>" + sdkVersion);
        return sdkVersion;
    }

    /**
     * 初始化SDK
     */
    public void InitSDK() {
        Log.i("MOLEPRO", "调用初始化");
        // InitSDK runs before PushPlugins; both go to the channel, and no plugin node is raised
        // here.
        channelImpl.InitSDK();
        channelImpl.PushPlugins();
    }

    /**
     * 登录
     */
    public void Login() {
        Log.i("MOLEPRO", "调用登录");
        // Plugins get ON_CALL_LOGIN with null arguments after the channel call; the matching
        // result node, ON_LOGIN_RESULT, is raised only through sendEvent with "LoginHandler".
        channelImpl.Login();
        PluginManager.inst().callPlugin(PluginNode.ON_CALL_LOGIN, null);
    }

    /**
     * 登出
     */
    public void Logout() {
        Log.i("MOLEPRO", "调用登出");
        // Same pattern as Login: ON_CALL_LOGOUT here, while ON_LOGOUT_RESULT comes only from
        // sendEvent with "LogoutHandler".
        channelImpl.Logout();
        PluginManager.inst().callPlugin(PluginNode.ON_CALL_LOGOUT, null);
    }

    /**
     * 支付
     */
    public void PayItem(final String info) {
        Log.i("MOLEPRO", "调用支付=>" + info);
        // The raw order text goes to the channel and no plugin node is raised when payment starts;
        // plugins only see ON_PAY_RESULT through sendEvent with "PayHandler".
        channelImpl.CreateOrder(info);
    }

    /**
     * 权限申请
     */
    public void RequestAndroidPermission(String permission) {
        // Android 12 以上获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Several permissions are joined by ";", so
            // "android.permission.CAMERA;android.permission.RECORD_AUDIO" splits into two entries.
            // Trailing empty strings are dropped, so input made only of separators, such as ";;",
            // yields zero entries and is only logged.
            Pattern pattern = Pattern.compile(";");
            String[] params = pattern.split(permission);
            if (params.length != 0) {
                // Request code 0 is used for every request, so results for different requests
                // cannot be told apart by their code.
                appActivity.requestPermissions(params, 0);
            } else {
                Log.i("MOLEPRO", "未获取到权限信息!");
            }
        } else {
            Log.i("MOLEPRO", "Android31版本以下不支持权限获取接口!");
        }
    }

    /**
     * 显示关闭工具栏
     */
    public void ShowToolBar(boolean isShow) {
        Log.i("MOLEPRO", "调用切换账号");
        channelImpl.ShowToolBar(isShow);
    }

    /**
     * 提交游戏数据
     */
    public void SubmitGameData(final String info) {
        Log.i("MOLEPRO", "调用上传游戏数据=>" + info);
        // The info text is parsed into a fresh PelveNorData; malformed JSON gives an empty map
        // instead of an exception, so the channel still receives an object, just with no keys.
        PelveNorData pInfo = new PelveNorData();
        pInfo.StringToData(info);
        channelImpl.SubmitGameData(pInfo);
    }

    /**
     * 切换账号
     */
    public void SwitchAccount() {
        Log.i("MOLEPRO", "调用切换账号");
        // ON_CALL_SWITCH is raised here, while the result node ON_SWITCH_RESULT comes only from
        // sendEvent with "ReloginHandler".
        channelImpl.SwitchAccount();
        PluginManager.inst().callPlugin(PluginNode.ON_CALL_SWITCH, null);
    }

    // 事件回调 Handler
    private IEventHandler _eventHandler;

    // 获取Handler
    public IEventHandler getEventHandler() {
        return _eventHandler;
    }

    // Activity结果回调
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The channel's result is computed before plugins run and is returned unchanged; plugins
        // are called whatever it is and cannot alter it. requestCode and resultCode are boxed to
        // Integer in args.
        boolean b = channelImpl.onActivityResult(activity,requestCode,resultCode,data);
        // 插件调用
        Object[] args = new Object[4];
        args[0] = activity;
        args[1] = requestCode;
        args[2] = resultCode;
        args[3] = data;
        PluginManager.inst().callPlugin(PluginNode.ON_ACTIVITY_RESULT, args);
        return b;
    }

    // 返回键监听
    public boolean onBackPressed() {
        // Only the channel sees the back press; no plugin node exists for it here.
        return channelImpl.onBackPressed();
    }

    // 配置修改监听
    public boolean onConfigurationChanged(Activity activity, Configuration newConfig){
        boolean b = channelImpl.onConfigurationChanged(activity,newConfig);
        // 插件调用
        Object[] args = new Object[2];
        args[0] = activity;
        args[1] = newConfig;
        PluginManager.inst().callPlugin(PluginNode.ON_CONFIGURATION_CHANGED, args);
        return b;
    }

    /**
     * 调用时机：Activity onCreate
     */
    public  void onCreate(Activity activity, Bundle savedInstanceState){
        // 设置Activity
        PelveNor.appActivity = activity;
        // 设置渠道配置
        channelImpl.setPlatform(MoleConfig.inst().getPlatformData());
        // 设置渠道地址
        channelImpl.setHost(MoleConfig.inst().getHost());
        // 渠道SDK初始化
        channelImpl.InitPelveNor();
        // 渠道生命周期
        channelImpl.onCreate(activity,savedInstanceState);
        // 插件调用
        Object[] args = new Object[2];
        // Plugins get onCreate only after the channel has its platform data and host, has run
        // InitPelveNor and has handled its own onCreate.
        args[0] = activity;
        args[1] = savedInstanceState;
        PluginManager.inst().callPlugin(PluginNode.ON_CREATE, args);
    }
    /**
     * This and the lifecycle forwarders below call the channel before the plugins, so plugins see
     * each event only after the channel has handled it.
     */
    public  void onDestroy(Activity activity){
        channelImpl.onDestroy(activity);
        // 插件调用
        Object[] args = new Object[1];
        args[0] = activity;
        PluginManager.inst().callPlugin(PluginNode.ON_DESTROY, args);
    }
    public  boolean onNewIntent(Activity activity, Intent intent) {
        boolean b = channelImpl.onNewIntent(activity, intent);
        // 插件调用
        Object[] args = new Object[2];
        args[0] = activity;
        args[1] = intent;
        PluginManager.inst().callPlugin(PluginNode.ON_NEW_INTENT, args);
        return b;
    }
    public  void onPause(Activity activity){
        channelImpl.onPause(activity);
        // 插件调用
        Object[] args = new Object[1];
        args[0] = activity;
        PluginManager.inst().callPlugin(PluginNode.ON_PAUSE, args);
    }
    public  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] results){
        // Unlike the other callbacks, permission results go only to the channel, and no plugin
        // node is raised.
        return channelImpl.onRequestPermissionsResult(requestCode,permissions,results);
    }
    public  void onRestart(Activity activity){
        channelImpl.onRestart(activity);
        // 插件调用
        Object[] args = new Object[1];
        args[0] = activity;
        PluginManager.inst().callPlugin(PluginNode.ON_RESTART, args);
    }
    public  void onResume(Activity activity){
        channelImpl.onResume(activity);
        // 插件调用
        Object[] args = new Object[1];
        args[0] = activity;
        PluginManager.inst().callPlugin(PluginNode.ON_RESUME, args);
    }
    public  void onStart(Activity activity){
        channelImpl.onStart(activity);
        // 插件调用
        Object[] args = new Object[1];
        args[0] = activity;
        PluginManager.inst().callPlugin(PluginNode.ON_START, args);
    }
    public  void onStop(Activity activity){
        channelImpl.onStop(activity);
        // 插件调用
        Object[] args = new Object[1];
        args[0] = activity;
        PluginManager.inst().callPlugin(PluginNode.ON_STOP, args);
    }

    // 发送事件并通知插件
    public void sendEvent(String strEvt, com.pelvenor.pro.PelveNorData pData) {
        // 默认回调
        if (_eventHandler != null) _eventHandler.onResult(strEvt, pData);
        // The handler above is called for every event name, known or not, and this mapping only
        // decides which plugin node, if any, follows. For example, "PayHandler" gives 4, and
        // plugins get ON_PAY_RESULT with the data as the sole argument. "InitHandler",
        // "ExtraEventHandler" and unknown names reach no plugin. A null strEvt throws
        // NullPointerException at the switch, after the handler has already run.
        int evtID = -1;
        switch (strEvt) {
            case "InitHandler":           evtID = 0;    break;
            case "LoginHandler":          evtID = 1;    break;
            case "LogoutHandler":         evtID = 2;    break;
            case "ReloginHandler":        evtID = 3;    break;
            case "PayHandler":            evtID = 4;    break;
            case "ExitHandler":           evtID = 5;    break;
            case "ExtraEventHandler":     evtID = 6;    break;
            default:
                break;
        }
        // 插件调用
        switch (evtID) {
            case 0:
                break;
            case 1:
                PluginManager.inst().callPlugin(PluginNode.ON_LOGIN_RESULT, new Object[] {pData});
                break;
            case 2:
                PluginManager.inst().callPlugin(PluginNode.ON_LOGOUT_RESULT, new Object[] {pData});
                break;
            case 3:
                PluginManager.inst().callPlugin(PluginNode.ON_SWITCH_RESULT, new Object[] {pData});
                break;
            case 4:
                PluginManager.inst().callPlugin(PluginNode.ON_PAY_RESULT, new Object[] {pData});
                break;
            case 5:
                PluginManager.inst().callPlugin(PluginNode.ON_EXIT_RESULT, new Object[] {pData});
                break;
            case 6:
                break;
            default:
                break;
        }
    }

    // 设置当前Channel实现Api
    public void setChannelImpl(String channel) {
        // Only the first call has any effect; later calls, even with another channel name, keep
        // the implementation already loaded.
        if (channelImpl == null) {
            final String channelSDK = ".SDKImpl";
            // For example, channel "foo" gives "com.pelvenor.pro.foo.SDKImpl", and a null or empty
            // channel gives "com.pelvenor.pro.unknown.SDKImpl".
            String className = "com.pelvenor.pro.";
            if (TextUtils.isEmpty(channel)) {
                className += "unknown";
            } else {
                className += channel;
            }
            className += channelSDK;
            try {
                // The class must exist, implement ChannelApi and have an accessible no-argument
                // constructor. Any failure, including the cast, falls back to the unknown SDKImpl,
                // so channelImpl is non-null once this call returns.
                Class<?> channelClass = Class.forName(className);
                channelImpl = (ChannelApi) channelClass.newInstance();
            } catch (Exception e) {
                channelImpl = new SDKImpl();
                e.printStackTrace();
            }
        }
    }

    // 设置事件回调
    public void setEventHandler(IEventHandler eventHandler) {
        // Replaces any previous handler; passing null stops the default callback in sendEvent,
        // while plugin notifications continue.
        this._eventHandler = eventHandler;
    }
}
