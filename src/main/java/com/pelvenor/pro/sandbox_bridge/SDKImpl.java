/*
 * Channel adapter that connects the game to SandboxPayManager and returns results through
 * PelveNor.inst().sendEvent under handler names such as InitHandler, LoginHandler and PayHandler.
 * onCreate must run first, because Login and PayItem pass the stored activity to the sandbox.
 * Login passes the entered credentials to CheckLogin. PayItem builds checkout arguments from the
 * order data and the cached login. Most lifecycle hooks are empty, and the boolean ones return
 * false to report the event as not handled.
 */
package com.pelvenor.pro.sandbox_bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.example.sandbox.SandboxPayManager;
import com.pelvenor.pro.MoleDefine;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.channel.ChannelApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends ChannelApi {

 /**
  * Builds the event payload. Success carries only result_code, so msg is dropped. Failure also
  * adds msg as result_msg: sendResult("LoginHandler", false, m) sends FAILURE plus result_msg m.
  */
 private void sendResult(String handler,boolean ret,String msg)
    {
        PelveNorData jsonData = new PelveNorData();
        if(ret){
            jsonData.SetInt("result_code", MoleDefine.ErrorCode.SUCCESS);
        }else{
            jsonData.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
            jsonData.SetData("result_msg",msg);
        }

        PelveNor.inst().sendEvent(handler,jsonData);
    }
    /**
     * Set in onCreate and null until then; Login and PayItem pass it to the sandbox as it is.
     */
    Activity appActivity = null;
    /**
     * One manager per adapter instance, created with the object and used for both the login dialog
     * and checkout.
     */
    SandboxPayManager sandbox = new SandboxPayManager();
    @Override
    public void onCreate(Activity mainAc, Bundle savedInstanceState) {
        appActivity = mainAc;
    }

    @Override
    public void onStart(Activity mainAc) {

    }

    @Override
    public void onResume(Activity mainAc) {

    }

    @Override
    public void onPause(Activity mainAc) {

    }

    @Override
    public void onStop(Activity mainAc) {

    }

    @Override
    public void onDestroy(Activity mainAc) {

    }

    @Override
    public void onRestart(Activity mainAc) {

    }

    @Override
    public boolean onActivityResult(Activity mainAc, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onConfigurationChanged(Activity mainAc, Configuration newConfig) {
        return false;
    }

    @Override
    public boolean onNewIntent(Activity mainAc, Intent intent) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public void InitSDK() {
        // Reports success at once without setting anything up; the message is not sent, because
        // sendResult drops it on success.
        sendResult("InitHandler", true,"初始化成功");
    }

    @Override
    public String DoAnyFunction(String cmd, String param) {
        return null;
    }

    @Override
    public void Login() {
        //SDK登录
       sandbox.showLoginDialog(appActivity, new SandboxPayManager.CredentialsListener() {
            @Override
            public void onCredentials(String account, String password) {
                // The credentials become a JSON string stored under the key token of a
                // PelveNorData, and CheckLogin receives that data serialized.
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("account", account);
                    jobj.put("password",password);
                    PelveNorData data = new PelveNorData();
                    data.SetData("token",jobj.toString());
                    CheckLogin(data.DataToString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a failure while building the JSON reaches here, and it is reported to
                    // LoginHandler.
                    sendResult("LoginHandler", false,"渠道信息错误!");
                }
            }
        });
    }

    @Override
    public void Logout() {
        //SDK登出
        Log.i("接入:", "退出账号");
    }

    @Override
    public void ShowToolBar(boolean show) {
        //显示浮标
        Log.i("接入:", "显示浮标");
    }

    @Override
    public void SwitchAccount() {
        //切换账号
        Log.i("接入:", "切换账号");
    }

    @Override
    public void PayItem(PelveNorData data) {
        //沙盒支付
        PelveNorData loginCache = getLoginCache();
        // All checkout arguments are strings: amount is the integer real_price as text (600
        // becomes "600"), order_id is bill_number, and token is access_token from the login cache.
        Bundle checkoutArgs = new Bundle();
        checkoutArgs.putString("amount", "" + data.GetInt("real_price"));
        checkoutArgs.putString("order_id", data.GetData("bill_number"));
        checkoutArgs.putString("token", loginCache.GetData("access_token"));
        sandbox.openCheckout(appActivity, checkoutArgs);
        // The PayHandler success event is sent as soon as openCheckout returns.
        sendResult("PayHandler", true,"支付完成");
    }

    @Override
    public void SubmitGameData(PelveNorData data) {
        //上传角色及场景数据
        Log.i("接入:", "上传数据:" + data.DataToString());
    }

    @Override
    public void ExitGame() {
        //退出游戏
        Log.i("接入:", "退出游戏");
    }
}
