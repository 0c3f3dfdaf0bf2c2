/*
 * Each method answers through the LbCallback before it returns. Sign-in, submit and exit always
 * report success. Init fails only when the app key is empty. Pay returns the payInfo value under
 * airOrderId only while the static paying flag is true. The token and that flag are static, so
 * they carry over between calls and tests until they are set again.
 */
package com.air.game.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.pelvenor.pro.LbCallback;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel core SDK, a sign-in and billing service that is not rebuilt here. Each
 * method logs what it received. Sign-in hands out a new token; payment answers unpaid unless a
 * test's own call to setPaying(true) has set it to pay.
 */
public class AirSDKImpl {

    private static final String TAG = "AirSDK";

    public static final String GAME_ID = "2001";
    public static final String PT_ID = "3001";
    public static final String REFER = "mt";

    public static final int CODE_INIT_FAILED = 1001;
    public static final int CODE_UNPAID = 2001;

    private static String sessionToken;
    private static boolean paying = false;

    /** Only a test calls this: with true, airPay answers paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static String airGetConfig(Activity activity) {
        Log.i(TAG, "airGetConfig");
        try {
            return new JSONObject().put("game_id", GAME_ID).put("pt_id", PT_ID).put("refer", REFER).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static void airInit(Activity activity, String appKey, LbCallback callback) {
        Log.i(TAG, "airInit appKey=" + appKey);
        if (TextUtils.isEmpty(appKey)) {
            callback.onFail(CODE_INIT_FAILED, "app key is empty");
            return;
        }
        callback.onSuccess(json("state", "initialized"));
    }

    public static void airLogin(Activity activity, LbCallback callback) {
        sessionToken = UUID.randomUUID().toString();
        Log.i(TAG, "airLogin token=" + sessionToken);
        callback.onSuccess(json("token", sessionToken));
    }

    public static void airLogout(Activity activity) {
        Log.i(TAG, "airLogout token=" + sessionToken);
        sessionToken = null;
    }

    public static void airPay(Activity activity, HashMap<String, String> payInfo, LbCallback callback) {
        Log.i(TAG, "airPay " + new JSONObject(payInfo));
        if (!paying) {
            callback.onFail(CODE_UNPAID, "unpaid");
            return;
        }
        callback.onSuccess(payInfo.get("airOrderId"));
    }

    public static void airSubmitInfo(Activity activity, HashMap<String, String> submitInfo, LbCallback callback) {
        Log.i(TAG, "airSubmitInfo " + new JSONObject(submitInfo));
        callback.onSuccess("");
    }

    public static void airExit(Activity activity, LbCallback callback) {
        Log.i(TAG, "airExit confirmed");
        callback.onSuccess("confirm");
    }

    public static void airOnCreate(Activity activity) {
        Log.i(TAG, "airOnCreate");
    }

    public static void airOnStart(Activity activity) {
        Log.i(TAG, "airOnStart");
    }

    public static void airOnResume(Activity activity) {
        Log.i(TAG, "airOnResume");
    }

    public static void airOnPause(Activity activity) {
        Log.i(TAG, "airOnPause");
    }

    public static void airOnStop(Activity activity) {
        Log.i(TAG, "airOnStop");
    }

    public static void airOnRestart(Activity activity) {
        Log.i(TAG, "airOnRestart");
    }

    public static void airOnDestroy(Activity activity) {
        Log.i(TAG, "airOnDestroy");
    }

    public static void airOnResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "airOnResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void airOnConfigChange(Activity activity, Configuration newConfig) {
        Log.i(TAG, "airOnConfigChange " + newConfig);
    }

    public static void airOnNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "airOnNewIntent " + intent);
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
