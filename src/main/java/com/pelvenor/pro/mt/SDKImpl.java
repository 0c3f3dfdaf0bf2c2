/*
 * Adapts one channel's SDK, reached through the LbApiImpl singleton, to the ChannelApi bridge that
 * the game calls. Activity lifecycle events are forwarded to the SDK as they arrive. Init, login,
 * logout, pay, data submission and exit are posted to the main looper before the SDK is called.
 * Their outcomes go back to the game as named events ("InitHandler", "LoginHandler" and so on)
 * through sendResult and PelveNor.inst().sendEvent. Every SDK call passes appActivity, which only
 * onCreate sets, so onCreate must run before any other entry point.
 */
package com.pelvenor.pro.mt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvenor.pro.LbApiImpl;
import com.pelvenor.pro.LbCallback;
import com.pelvenor.pro.LbPayInfo;
import com.pelvenor.pro.LbSubmitInfo;
import com.pelvenor.pro.MoleDefine;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.channel.ChannelApi;
import com.pelvenor.pro.utils.MoleUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends ChannelApi{

    /**
     * Set in onCreate and read from the posted runnables and from GetChannelData; it stays null
     * until onCreate has run.
     */
    private Activity appActivity;
    /**
     * Holds the "state" string from a successful init; no shown code reads it back.
     */
    private String channelState;

    /**
     * result_code 结果码
     * 100:成功
     * -100:失败，result_msg 为错误描述
     * 403:正在销毁游戏
     */
    // 请求存储和电话权限
    private void requestCocosPermission() {
        PermissionUtils.permission("android.permission-group.STORAGE",
                                   "android.permission-group.PHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                    }
                })
                .request();
    }

    /**
     * Reads game_id, pt_id and refer from the SDK's config JSON. On a missing key or bad JSON the
     * exception is only printed, so the map keeps whatever was put before the failure. For
     * example, if refer is absent the map holds only game_id and pt_id, and if the text does not
     * parse at all the map is empty.
     */
    private HashMap<String, String> getSDKConfig() {
        String result = LbApiImpl.getInstance().cjhGetConfig(this.appActivity);
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String game_id = jsonObject.getString("game_id");
            String pt_id = jsonObject.getString("pt_id");
            String refer = jsonObject.getString("refer");
            params.put("game_id", game_id);
            params.put("pt_id", pt_id);
            params.put("refer", refer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    // Activity 生命周期转发给渠道 SDK
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        // Saved before the SDK call so that later posted work and GetChannelData have an activity
        // to use.
        this.appActivity = activity;
        LbApiImpl.getInstance().cjhOnCreate(activity);
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
                                    Intent data) {
        LbApiImpl.getInstance().cjhOnActivityResult(activity, requestCode, resultCode, data);
        // Returns false after forwarding, so the result is never reported as consumed here.
        return false;
    }

    @Override
    public void onStart(Activity activity) {
        LbApiImpl.getInstance().cjhOnStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LbApiImpl.getInstance().cjhOnPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LbApiImpl.getInstance().cjhOnResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LbApiImpl.getInstance().cjhOnDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LbApiImpl.getInstance().cjhOnStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        LbApiImpl.getInstance().cjhOnRestart(activity);
    }

    // SDK 初始化
    // 初始化是否成功 结果通过 sendResult 返回
    @Override
    public void InitSDK() {
        Log.i("Bridge", "初始化SDK");
        getSDKConfig();

        // Posting to the main looper runs the SDK init on the UI thread, whatever thread InitSDK
        // was called from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // GetChannelData returns an empty object on any read or parse failure, so a
                // missing APPKEY and a missing config file both end in the "渠道数据解析失败" failure
                // below.
                JSONObject jsonObject = GetChannelData();
                String appKey = "";
                try {
                    appKey = jsonObject.getString("APPKEY");
                } catch (JSONException e1) {
                    sendResult("InitHandler", false, "渠道数据解析失败");
                    return;
                }
                LbApiImpl.getInstance().cjhInit(appActivity, appKey, new LbCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("state");
                            // The state is kept and passed as msg, but sendResult drops msg when
                            // result is true, so listeners get only result_code.
                            channelState = state;
                            sendResult("InitHandler", true, channelState);
                        } catch (JSONException e1) {
                            sendResult("InitHandler", false, "初始化数据解析失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        sendResult("InitHandler", false, msg);
                    }
                });
            }
        });

    }

    // 悬浮窗，此渠道不处理
    @Override
    public void ShowToolBar(boolean show) {
    }

    // 登录
    // 成功后交给 CheckLogin 校验，失败通过 sendResult 返回
    @Override
    public void Login() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = GetChannelData();
                // Declared final so that the anonymous callback below can capture it.
                final String appKey;
                try {
                    appKey = jsonObject.getString("APPKEY");
                } catch (JSONException e1) {
                    sendResult("LoginHandler", false, "渠道数据解析失败");
                    return;
                }
                // Login needs pt_id and game_id in the SDK config; if either is missing, get
                // returns null and the toString call throws before the SDK login starts.
                final HashMap<String, String> params = getSDKConfig();

                final String partner_id = params.get("pt_id").toString();
                final String gameid = params.get("game_id").toString();

                // The SDK login result is not reported directly. On success, the token is bundled
                // with appkey, game_id and partner_id and handed to CheckLogin; only a parse error
                // or an SDK failure produces a "LoginHandler" event here.
                LbApiImpl.getInstance().cjhLogin(appActivity, new LbCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jObject  = new JSONObject(result);
                            String token = jObject.getString("token");

                            PelveNorData userData = new PelveNorData();
                            userData.SetData("token", token);
                            userData.SetData("appkey", appKey);
                            userData.SetData("game_id", gameid);
                            userData.SetData("partner_id", partner_id);

                            CheckLogin(userData.DataToString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendResult("LoginHandler", false, "登陆数据解析失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        sendResult("LoginHandler", false, msg);
                    }
                });
            }
        });
    }

    // 注销
    // 结果通过 sendResult 返回
    @Override
    public void Logout() {
        Log.i("Bridge", "退出账号");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Success is reported as soon as cjhLogout returns, because this call takes no
                // callback to wait on.
                LbApiImpl.getInstance().cjhLogout(appActivity);
                sendResult("LogoutHandler", true, "Success");
            }
        });
    }

    // 切换账号
    @Override
    public void SwitchAccount() {
        Log.i("Bridge", "切换账号");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Switching account does the same as Logout, including reporting under
                // "LogoutHandler", so the game sees a switch as a logout.
                LbApiImpl.getInstance().cjhLogout(appActivity);
                sendResult("LogoutHandler", true, "Success");
            }
        });
    }

    // 支付
    // 支付是否成功 结果通过 sendResult 返回，金额由分换算为元
    @Override
    public void PayItem(final PelveNorData  payData) {
        Log.i("Bridge", "支付:" + payData.DataToString());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // payMoney turns the price from fen into yuan by dividing real_price by 100, so
                // 1999 becomes 19.99. payExt is always empty. The pay callback's result string is
                // passed through as msg, but sendResult keeps it only when the payment fails.
                LbApiImpl.getInstance().cjhPay(appActivity, new LbPayInfo.PayBuilder()
                        .payOrderId(payData.GetData("bill_number"))
                        .payMoney(payData.GetFloat("real_price")/100)
                        .payGoodsId(payData.GetData("item_id"))
                        .payOrderName(payData.GetData("item_name"))
                        .payExt("")
                        .payRoleId(payData.GetData("role_id"))
                        .payRoleName(payData.GetData("role_name"))
                        .payRoleLevel(payData.GetInt("role_level"))
                        .payServerId(payData.GetData("server_id"))
                        .payServerName(payData.GetData("server_name"))
                        .build(), new LbCallback() {
                    @Override
                    public void onSuccess(String result) {
                        sendResult("PayHandler", true, result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        sendResult("PayHandler", false, msg);
                    }
                });
            }
        });
    }

    // 上传游戏数据，未知类型不上传
    private PelveNorData mPelveNorData;

    @Override
    public void SubmitGameData(final PelveNorData data) {
        Log.i("Bridge", "上传数据:" + data.DataToString());
        mPelveNorData = data;
        final String state;
        // Only three data types are mapped to SDK submit types. Any other value falls to the
        // "NULL" sentinel, and the upload is then skipped.
        final int data_type = data.GetInt("data_type");
        switch (data_type){
            case MoleDefine.DataType.ENTER_GAME:
                state = "roleEnter";
                break;
            case MoleDefine.DataType.CREATE_ROLE:
                state = "roleCreate";
                break;
            case MoleDefine.DataType.ROLE_LEVEL_UP:
                state = "roleUpgrade";
                break;
            default:
                state = "NULL";
        }
        // The submit info is built before the type check, so it is also built for types that will
        // not be sent.
        final LbSubmitInfo submitInfo = new LbSubmitInfo.SubmitBuilder()
                .submitRoleId(data.GetData("role_id"))
                .submitRoleName(data.GetData("role_name"))
                .submitRoleLevel(data.GetInt("role_level"))
                .submitServerId(data.GetData("server_id"))
                .submitServerName(data.GetData("server_name"))
                .submitVip(data.GetInt("vip_level"))
                .submitParty(data.GetData("party_name"))
                .submitTimeCreate(data.GetLong("role_create_time"))
                .submitExt("")
                .submitType(state)
                .build();
        // Comparing references with != works here because state is only ever assigned string
        // literals, and Java interns literals, so the same text is the same object. Assigning a
        // computed string would break this check.
        if (state != "NULL") {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both submit callbacks are empty, so an upload's success or failure never
                    // reaches the game.
                    LbApiImpl.getInstance().cjhsdkSubmitInfo(appActivity, submitInfo, new LbCallback() {
                        @Override
                        public void onSuccess(String result) {
                        }
                        @Override
                        public void onFail(int code, String msg) {
                        }
                    });
                }
            });
        }
    }

    // 返回按钮，不处理
    @Override
    public boolean onBackPressed() {
        // Returning false leaves back-button handling to the caller.
        return false;
    }

    // 透传函数 扩展函数
    @Override
    public String DoAnyFunction(String funcName, String param) {
        // Passes param back unchanged for every funcName.
        return param;
    }

    /***********
     * 不需要处理的接口 ，仅传递
     ************/
    @Override
    public boolean onConfigurationChanged(Activity activity,
                                          Configuration newConfig) {
        LbApiImpl.getInstance().cjhOnConfigurationChanged(activity, newConfig);
        return false;
    }

    @Override
    public boolean onNewIntent(Activity activity, Intent intent) {
        LbApiImpl.getInstance().cjhOnNewIntent(activity, intent);
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode,
                                              String[] permissions, int[] grantResults) {
        // Permission results are not forwarded to the SDK; the method only reports that they were
        // not handled.
        return false;
    }

    /**
     * GetChannelData 读取 gameSetting.json 中的渠道客户端数据，失败时返回空对象
     */
    public JSONObject GetChannelData() {
        try {
            // 读取渠道配置
            String gameSetting = MoleUtil.getFromAssets(this.appActivity,
                    "gameSetting.json");
            // "channel" is read with getString and then parsed again. This works whether the value
            // is stored as a nested object or as a JSON-encoded string, because org.json's
            // getString returns the object's text for a nested object.
            String channel = new JSONObject(gameSetting).getString("channel");
            String client = new JSONObject(channel).getString("client");
            return new JSONObject(client);
        } catch (Exception e) {
            // Catching Exception also covers a null appActivity and a missing asset, so callers
            // always get an object back and never null.
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private void sendResult(String action, boolean result, String msg) {
        // Success and failure map to MoleDefine.ErrorCode.SUCCESS and FAILURE. The exit flow sends
        // its own EXIT_GAME_OWN code instead of using this method.
        int resultValue = result ? MoleDefine.ErrorCode.SUCCESS : MoleDefine.ErrorCode.FAILURE;

        PelveNorData data = new PelveNorData();

        // Both branches set result_code; only the failure branch adds result_msg, so msg is
        // ignored when result is true.
        if (result) {
            data.SetInt("result_code", resultValue);
        } else {
            data.SetInt("result_code", resultValue);
            data.SetData("result_msg", msg);
        }
        PelveNor.inst().sendEvent(action, data);
    }

    /**
     * destroy 销毁游戏
     */
    @Override
    public void ExitGame() {
        Handler aHandler = new Handler(Looper.getMainLooper());
        aHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exit is confirmed by the SDK's callback. Until onSuccess fires, the game keeps
                // running; a failure sends "ExitHandler" with the message.
                LbApiImpl.getInstance().cjhGameExit(appActivity, new LbCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The event is sent before finish and System.exit, because System.exit(0)
                        // ends the process right away and nothing queued after it runs.
                        PelveNorData data = new PelveNorData();
                        data.SetInt("result_code", MoleDefine.ErrorCode.EXIT_GAME_OWN);
                        PelveNor.inst().sendEvent("ExitHandler", data);
                        appActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        sendResult("ExitHandler", false, msg);
                    }
                });
                }
        });
    }
}
