/*
 * Robolectric tests of app start-up and of MainActivity's entry points, driven through
 * UnityGameTestBase helpers such as launch(), pump() and the log and event readers. They check the
 * order in which the channel core and the plugins see lifecycle calls, the config answers from the
 * game setting, permission checks, the channel fallback, process exit and event routing. Six of
 * the eight tests start from launch(). lifecycleReachesTheChannelThenThePlugins builds its own
 * activity controller.
 */
package com.pelvenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.utils.MoleUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends UnityGameTestBase {

    @Test
    public void launcherStartsSplashThenMainActivityWhichJoinsChannelAndPlugins() throws Exception {
        MainActivity activity = launch();

        assertFalse(activity.isFinishing());
        // The first AirSDK log text has to be airAppOnAttach, so LbApp.attachBaseContext reaches
        // the core before anything else logs under that tag.
        assertEquals("airAppOnAttach", log("AirSDK").substring(0, "airAppOnAttach".length()));
        assertTrue(log("AirSDK").contains("airAppOnCreate"));
        assertTrue(log("AirSDK").contains("airOnCreate"));
        // Plugin init is expected to answer result code 100 with a message that names INIT.
        assertEquals(100, lastEvent("PluginsHandler").getInt("result_code"));
        assertTrue(lastEvent("PluginsHandler").getString("result_msg").contains("\"INIT\""));
        // No InitHandler event at all stands for an accepted initialize; ChannelApiServerTest
        // shows a refusal sending InitHandler 101.
        assertNull("the server accepted /api/initialize", lastEvent("InitHandler"));
    }

    @Test
    public void configQueriesAnswerFromGameSetting() throws Exception {
        MainActivity activity = launch();

        assertEquals(1001, activity.GetChannel());
        assertEquals("mt", activity.GetChannelName());
        assertEquals(12, activity.GetSubChannelID());
        assertEquals("1.0.0", activity.GetVersion());
        assertEquals("{\"language\":\"zh\"}", activity.GetPlatformConfig());
        // Sets the label in Robolectric's package info so getAppName has a non-localized label to
        // return.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.nonLocalizedLabel = "PelveNor";
        assertEquals("PelveNor", MoleUtil.getAppName(activity));
    }

    @Test
    public void permissionsAreCheckedAndRequestedThroughTheActivity() throws Exception {
        MainActivity activity = launch();

        assertEquals("false", activity.CheckAndroidPermission("android.permission.CAMERA"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals("true", activity.CheckAndroidPermission("android.permission.CAMERA"));

        activity.RequestAndroidPermission("android.permission.CAMERA;android.permission.RECORD_AUDIO");
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.RECORD_AUDIO"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void lifecycleReachesTheChannelThenThePlugins() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Plugins are set up after the activity, and the log is cleared, so the expected string
        // starts at the first pause below.
        PluginManager.inst().init(new String[]{"recorder"});
        ShadowLog.clear();
        MainActivity activity = controller.get();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // Flips the orientation so the new configuration really differs from the current one.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

        // Each step is expected to log the air call first and the plugin's call right after it, in
        // this same order.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"))
                .configurationChange(turned);
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        // The permission result and Back add no entries to the expected list below.
        activity.onRequestPermissionsResult(0, new String[]{"p"}, new int[]{0});
        activity.onBackPressed();
        assertTrue("the channel left Back to the activity", activity.isFinishing());
        controller.pause().stop().destroy();
        pump();

        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AirSDK") || item.tag.equals("Recorder")) {
                // Only the first word of each message is kept, so anything logged after the call
                // name is dropped.
                calls.append(item.msg.split(" ")[0]).append(',');
            }
        }
        assertEquals("airOnPause,onPause,airOnStop,onStop,airOnRestart,onRestart,airOnStart,onStart,"
                + "airOnResume,onResume,airOnNewIntent,onNewIntent,airOnConfigChange,onConfigurationChanged,"
                + "airOnResult,onActivityResult,airOnPause,onPause,airOnStop,onStop,airOnDestroy,onDestroy,",
                calls.toString());
    }

    @Test
    public void emptyOrUnknownChannelNameFallsBackToUnknownChannel() throws Exception {
        // Both an empty and an unrecognised channel name must leave the unknown channel's SDKImpl
        // in PelveNor's private channelImpl field, which is read by reflection.
        for (String name : new String[]{"", "nope"}) {
            chooseChannel(name);

            Field channel = PelveNor.class.getDeclaredField("channelImpl");
            channel.setAccessible(true);
            assertEquals(com.pelvenor.pro.unknown.SDKImpl.class, channel.get(PelveNor.inst()).getClass());
        }
    }

    @Test
    public void quitGameFinishesTheActivityAndEndsTheProcess() throws Exception {
        MainActivity activity = launch();
        // After trapExit, QuitGame is expected to end in a SecurityException reading "exit 0"
        // instead of stopping the JVM, with the activity already finishing.
        trapExit();
        try {
            activity.QuitGame();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendEventRoutesEachEventNameToThePlugins() throws Exception {
        launch();
        PluginManager.inst().init(new String[]{"recorder"});
        // The last eight recorded events must be exactly these names in order. The recorder logs
        // only the five it maps, so Init, ExtraEvent and Other give no recorder line.
        String[] names = {"InitHandler", "LoginHandler", "LogoutHandler", "ReloginHandler", "PayHandler",
                "ExitHandler", "ExtraEventHandler", "OtherHandler"};
        for (String name : names) {
            PelveNorData data = new PelveNorData();
            data.SetData("from", name);
            PelveNor.inst().sendEvent(name, data);
        }

        assertEquals(Arrays.asList(names).toString(),
                events().subList(events().size() - 8, events().size()).toString());
        assertEquals("onLoginResult {\"from\":\"LoginHandler\"}\n"
                + "onLogoutResult {\"from\":\"LogoutHandler\"}\n"
                + "onSwitchResult {\"from\":\"ReloginHandler\"}\n"
                + "onPayResult {\"from\":\"PayHandler\"}\n"
                + "onExitResult {\"from\":\"ExitHandler\"}\n", log("Recorder"));
    }

    @Test
    public void moleConfigFallsBackWhenTheChannelBlockLacksAPart() throws Exception {
        launch();
        MoleConfig config = MoleConfig.inst();
        // gem_1 maps to server item 1001, while the unmapped gem_9 comes back unchanged.
        assertEquals("1001", config.getItemServerID("gem_1"));
        assertEquals("gem_9", config.getItemServerID("gem_9"));

        // A channel block holding only an unrelated "other" entry gives sub channel 0, no plugins,
        // and the whole platform data as the platform config.
        platform().SetData("channel", "{\"other\":{\"channel_sub_id\":\"twelve\"}}");
        assertEquals(0, config.GetCustomSubChannelID());
        assertEquals(0, config.GetPlugins().length);
        assertEquals(platform().DataToString(), config.GetPlatformConfig());
        // An empty channel object also gives sub channel 0.
        platform().SetData("channel", "{}");
        assertEquals(0, config.GetCustomSubChannelID());
    }
}
