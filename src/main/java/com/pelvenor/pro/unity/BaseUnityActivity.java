/*
 * Unity host activity that relays calls in both directions between Unity and the PelveNor
 * singleton. Each public method forwards its arguments to the matching PelveNor method and returns
 * that method's value unchanged. Results travel back through UnityEventHandler, which onCreate
 * registers before PelveNor's own onCreate runs. Lifecycle callbacks call super first and then
 * PelveNor. Callbacks with a boolean result let PelveNor claim the event and skip the default
 * behavior.
 */
package com.pelvenor.pro.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.base.IEventHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class BaseUnityActivity extends  UnityPlayerActivity {
    /**
     * Bridges PelveNor events into Unity: the handler name becomes the method that
     * UnitySendMessage invokes on the object named HANDLER_NAME, and the serialized result data is
     * its string argument.
     */
    private class UnityEventHandler implements IEventHandler {
        /**
         * Must match the name of the receiving GameObject in the Unity scene, because
         * UnitySendMessage finds its target by name.
         */
        public static final String HANDLER_NAME = "PelveNorEventHandler";
        public void onResult(String handler,PelveNorData resultData)
        {
        UnityPlayer.UnitySendMessage(HANDLER_NAME, handler, resultData.DataToString());
        }
    }
    private void init()
    {
        // Registers a new handler on each call. onCreate calls it before PelveNor.onCreate, so
        // events raised during that call already reach Unity.
        PelveNor.inst().setEventHandler(new UnityEventHandler());
    }
    public String CheckAndroidPermission(String param){
        return PelveNor.inst().CheckAndroidPermission(param);
    }
    public String DoAnyFunction(String action,String param){
        return PelveNor.inst().DoAnyFunction(action,param);
    }
    public void ExitGame()
    {
        PelveNor.inst().ExitGame();
    }
    public int GetChannel()
    {
        return PelveNor.inst().GetChannel();
    }
    public String GetChannelName()
    {
        return PelveNor.inst().GetChannelName();
    }
    public String GetPlatformConfig()
    {
        return PelveNor.inst().GetPlatformConfig();
    }
    public int GetSubChannelID()
    {
        return PelveNor.inst().GetSubChannelID();
    }
    public String GetVersion()
    {
        return PelveNor.inst().GetVersion();
    }
    public void InitSDK()
    {
        PelveNor.inst().InitSDK();
    }
    public void Login()
    {
        PelveNor.inst().Login();
    }
    public void Logout()
    {
        PelveNor.inst().Logout();
    }
    public void PayItem(String param)
    {
        PelveNor.inst().PayItem(param);
    }
    /**
     * The only forwarder whose PelveNor target has a different name: it routes to
     * CallPluginMessages.
     */
    public void PluginMessages(String param)
    {
        PelveNor.inst().CallPluginMessages(param);
    }
    public void RequestAndroidPermission(String param){
        PelveNor.inst().RequestAndroidPermission(param);
    }
    public void ShowToolBar(boolean show)
    {
        PelveNor.inst().ShowToolBar(show);
    }
    public void SubmitGameData(String param)
    {
        PelveNor.inst().SubmitGameData(param);
    }
    public void SwitchAccount()
    {
        PelveNor.inst().SwitchAccount();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super with no way to consume the result; the boolean that PelveNor
        // returns is ignored here.
        PelveNor.inst().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override public void onBackPressed()
    {
        // A true return means PelveNor consumed the event. Only false runs the default back
        // handling, which would otherwise finish the activity.
        if(!PelveNor.inst().onBackPressed())
            super.onBackPressed();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        if(!PelveNor.inst().onConfigurationChanged(this,newConfig))
            super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the activity is fully created before the handler is set
        // and PelveNor receives it.
        super.onCreate(savedInstanceState);
        init();
        PelveNor.inst().onCreate(this,savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PelveNor is told of destruction only after super.onDestroy has already run.
        PelveNor.inst().onDestroy(this);
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Same consume rule as for back press: only false lets the default intent handling run.
        if(!PelveNor.inst().onNewIntent(this,intent))
            super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelveNor.inst().onPause(this);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Same consume rule: false passes the permission results on to the framework's default
        // handling.
        if(!PelveNor.inst().onRequestPermissionsResult(requestCode,permissions,grantResults))
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PelveNor.inst().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PelveNor.inst().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PelveNor.inst().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelveNor.inst().onStop(this);
    }


}
