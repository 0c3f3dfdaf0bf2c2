/*
 * Lets tests see which callbacks PluginManager delivered. Each override writes exactly one line
 * naming itself, and tests compare the whole log, so an extra or missing call changes the expected
 * text.
 */
package com.pelvenor.pro.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import android.util.Log;

import com.pelvenor.pro.PelveNorData;

/**
 * A plugin that PluginManager loads under the name "recorder"; it logs each call it gets under the
 * tag "Recorder".
 */
public class RecorderImpl extends PluginAnalyticsApi {

    /**
     * Returns false so that the boolean callbacks can hand the result straight back. Tests
     * expecting text such as "callPlugin hello\n" rely on one log line per call.
     */
    private static boolean record(String call) {
        Log.i("Recorder", call);
        return false;
    }

    /**
     * The argument is joined by string concatenation, so a String shows as is and null shows as
     * "null".
     */
    @Override public void callPlugin(Object obj) { record("callPlugin " + obj); }
    @Override public void onLogin() { record("onLogin"); }
    /**
     * Data callbacks append the PelveNorData's toString, or "null" when data is null.
     */
    @Override public void onLoginResult(PelveNorData data) { record("onLoginResult " + data); }
    @Override public void onLogout() { record("onLogout"); }
    @Override public void onLogoutResult(PelveNorData data) { record("onLogoutResult " + data); }
    @Override public void onCreateOrder(PelveNorData data) { record("onCreateOrder " + data); }
    @Override public void onPayResult(PelveNorData data) { record("onPayResult " + data); }
    @Override public void onSubmitData(PelveNorData data) { record("onSubmitData " + data); }
    @Override public void onSwitch() { record("onSwitch"); }
    @Override public void onSwitchResult(PelveNorData data) { record("onSwitchResult " + data); }
    @Override public void onExitResult(PelveNorData data) { record("onExitResult " + data); }
    /**
     * Lifecycle callbacks log only the event name and not the activity, so the expected line does
     * not depend on which activity is passed.
     */
    @Override public void onCreate(Activity activity, Bundle savedInstanceState) { record("onCreate"); }
    @Override public void onDestroy(Activity activity) { record("onDestroy"); }
    @Override public void onResume(Activity activity) { record("onResume"); }
    @Override public void onPause(Activity activity) { record("onPause"); }
    @Override public void onStart(Activity activity) { record("onStart"); }
    @Override public void onStop(Activity activity) { record("onStop"); }
    @Override public void onRestart(Activity activity) { record("onRestart"); }
    /**
     * Each boolean override returns record's result, which is always false.
     */
    @Override public boolean onNewIntent(Activity activity, Intent intent) { return record("onNewIntent"); }
    @Override public boolean onBackPressed() { return record("onBackPressed"); }
    @Override public boolean onConfigurationChanged(Activity activity, Configuration c) { return record("onConfigurationChanged"); }
    @Override public boolean onRequestPermissionsResult(int code, String[] p, int[] r) { return record("onRequestPermissionsResult"); }
    @Override public boolean onActivityResult(Activity activity, int req, int res, Intent data) { return record("onActivityResult"); }
}
