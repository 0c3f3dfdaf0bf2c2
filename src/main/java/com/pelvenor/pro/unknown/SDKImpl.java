/*
 * Do-nothing channel adapter. Every hook is empty, the boolean callbacks all return false to
 * report the event as unhandled, and no result event is sent, so calls such as InitSDK or Login
 * produce no callback. Its only behavior is DoAnyFunction, which echoes its param back.
 */
package com.pelvenor.pro.unknown;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.channel.ChannelApi;

public class SDKImpl extends ChannelApi {
    @Override
    public void onCreate(Activity mainAc, Bundle savedInstanceState) {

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

    /**
     * Sends no InitHandler event, unlike the sandbox adapter, so a caller waiting for one gets
     * nothing.
     */
    @Override
    public void InitSDK() {

    }

    @Override
    public String DoAnyFunction(String cmd, String param) {
        // Ignores cmd and returns param unchanged: ("x", "{}") returns "{}", and a null param
        // returns null.
        return param;
    }

    @Override
    public void Login() {

    }

    @Override
    public void Logout() {

    }

    @Override
    public void ShowToolBar(boolean show) {

    }

    @Override
    public void SwitchAccount() {

    }

    @Override
    public void PayItem(PelveNorData data) {

    }

    @Override
    public void SubmitGameData(PelveNorData data) {

    }

    @Override
    public void ExitGame() {

    }
}
