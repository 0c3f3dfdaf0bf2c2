/*
 * Robolectric tests of the mt channel over the AirSDK core classes: init with the app key, login
 * through the server, logout and switch, payment, role reports, exit, and the unreachable-core
 * path. Checks read what the core logged under the AirSDK tag and the last handler events sent to
 * the game. The pay test switches AirSDKImpl.setPaying to true to get a paid answer.
 */
package com.pelvenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.air.game.engine.AirSDKImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MtChannelTest extends UnityGameTestBase {

    /**
     * A full order with role fields; real_price 600 is expected to reach the core as airMoney 6.0.
     */
    private static final String ORDER = "{\"item_id\":\"gem_1\",\"real_price\":600,\"item_name\":\"Gem\","
            + "\"bill_number\":\"cp-1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":7,"
            + "\"server_id\":\"s1\",\"server_name\":\"S1\"}";

    @Test
    public void initSdkInitsTheCoreWithTheAppKeyAndPushesThePluginList() throws Exception {
        MainActivity activity = launch();
        activity.InitSDK();
        pump();

        // The app key comes from the channel's game setting, and init also sends the game a
        // PluginArray event naming STATISTICS.
        assertEquals("mt-app-key", lastLogged("AirSDK", "airInit appKey="));
        assertEquals(100, lastEvent("InitHandler").getInt("result_code"));
        JSONObject pushed = new JSONObject(lastEvent("ExtraEventHandler").getString("result_msg"));
        assertEquals("PluginArray", pushed.getString("event_name"));
        assertEquals("STATISTICS", pushed.getString("event_msg"));
    }

    @Test
    public void initFailsWhenTheChannelDataHasNoAppKey() throws Exception {
        launch();
        // a channel that was handed no activity reads no gameSetting.json, so it finds no APPKEY
        new com.pelvenor.pro.mt.SDKImpl().InitSDK();
        pump();

        // Init fails with -100 and never reaches airInit.
        assertEquals(-100, lastEvent("InitHandler").getInt("result_code"));
        assertNull(lastLogged("AirSDK", "airInit"));
    }

    @Test
    public void loginSendsTheCoreTokenToTheServerAndAnswersItsTokenInBase64() throws Exception {
        MainActivity activity = launch();
        activity.Login();
        pump();

        JSONObject login = lastEvent("LoginHandler");
        assertEquals(100, login.getInt("result_code"));
        // The game gets a base64 token that decodes to a 36-character string of hex digits and
        // dashes.
        assertTrue(decode(login.getString("access_token")).matches("[0-9a-f-]{36}"));
        String request = lastLogged("MOLEPRO", "聚合登录请求数据=>");
        // Takes channel_token's value from the logged request, up to the next comma or closing
        // brace. Decoded, it is JSON with the core's token, app key, game id and partner id.
        String channelToken = request.replaceAll(".*channel_token=([^,}]*).*", "$1");
        JSONObject checked = new JSONObject(decode(channelToken));
        assertEquals(lastLogged("AirSDK", "airLogin token="), checked.getString("token"));
        assertEquals("mt-app-key", checked.getString("appkey"));
        assertEquals(AirSDKImpl.GAME_ID, checked.getString("game_id"));
        assertEquals(AirSDKImpl.PT_ID, checked.getString("partner_id"));
    }

    @Test
    public void logoutAndSwitchAccountEndTheCoreSession() throws Exception {
        MainActivity activity = launch();
        activity.Logout();
        pump();
        assertEquals(100, lastEvent("LogoutHandler").getInt("result_code"));
        activity.SwitchAccount();
        pump();

        // Logout and SwitchAccount both answer under LogoutHandler, and the core logs airLogout
        // twice.
        assertEquals("[LogoutHandler, LogoutHandler]", events().subList(events().size() - 2, events().size()).toString());
        assertEquals(2, log("AirSDK").split("airLogout", -1).length - 1);
    }

    @Test
    public void payItemHandsTheServerOrderToTheCoreAndAnswersUnpaidUntilSetToPay() throws Exception {
        MainActivity activity = launch();
        activity.Login();
        pump();
        activity.PayItem(ORDER);
        pump();

        // The core answers unpaid by default, so the first pay gives -100 even though the order
        // reached it.
        assertEquals(-100, lastEvent("PayHandler").getInt("result_code"));
        JSONObject pay = new JSONObject(lastLogged("AirSDK", "airPay "));
        assertTrue(pay.getString("airOrderId").matches("[0-9a-f]{32}"));
        assertEquals("6.0", pay.getString("airMoney"));
        // gem_1 arrives as goods id 1001, the role fields pass through, and role_level 7 arrives
        // as the string "7".
        assertEquals("1001", pay.getString("airGoodsId"));
        assertEquals("Gem", pay.getString("airOrderName"));
        assertEquals("r1", pay.getString("airRoleId"));
        assertEquals("Hero", pay.getString("airRoleName"));
        assertEquals("7", pay.getString("airRoleLevel"));
        assertEquals("s1", pay.getString("airServerId"));
        assertEquals("S1", pay.getString("airServerName"));

        AirSDKImpl.setPaying(true);
        // Replacing 600 with 1999 changes only the price, and the core sees 19.99.
        activity.PayItem(ORDER.replace("600", "1999"));
        pump();
        assertEquals(100, lastEvent("PayHandler").getInt("result_code"));
        assertEquals("19.99", new JSONObject(lastLogged("AirSDK", "airPay ")).getString("airMoney"));
    }

    @Test
    public void submitGameDataMapsDataTypesOneToThreeAndDropsOthers() throws Exception {
        MainActivity activity = launch();
        // Indexed by data_type: types 1 to 3 become roleEnter, roleCreate and roleUpgrade, type 4
        // is dropped, and index 0 is never used.
        String[] expected = {null, "roleEnter", "roleCreate", "roleUpgrade", null};
        for (int type = 1; type <= 4; type++) {
            // Cleared each round, so a dropped type cannot see the submit left by the round before
            // it.
            ShadowLog.clear();
            activity.SubmitGameData("{\"data_type\":" + type + ",\"role_id\":\"r1\",\"role_name\":\"Hero\","
                    + "\"role_level\":7,\"server_id\":\"s1\",\"server_name\":\"S1\",\"vip_level\":3,"
                    + "\"party_name\":\"P\",\"role_create_time\":1700000000}");
            pump();
            String submitted = lastLogged("AirSDK", "airSubmitInfo ");
            if (expected[type] == null) {
                assertNull(submitted);
                continue;
            }
            JSONObject info = new JSONObject(submitted);
            // The keys read here are the LbSubmitInfo.toHash ones.
            assertEquals(expected[type], info.getString(LbConstants.SUBMIT_TYPE));
            assertEquals("r1", info.getString(LbConstants.SUBMIT_ROLE_ID));
            assertEquals("7", info.getString(LbConstants.SUBMIT_ROLE_LEVEL));
            assertEquals("3", info.getString(LbConstants.SUBMIT_VIP));
            assertEquals("P", info.getString(LbConstants.SUBMIT_PARTY_NAME));
            assertEquals("1700000000", info.getString(LbConstants.SUBMIT_CREATE_TIME));
        }
    }

    @Test
    public void exitGameSendsExitHandler403ThenFinishesAndEndsTheProcess() throws Exception {
        MainActivity activity = launch();
        trapExit();
        activity.ExitGame();
        // The exit happens inside work run by pump, so the SecurityException arrives wrapped and
        // is found by walking the cause chain.
        try {
            pump();
            fail("System.exit was not called");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        }
        // ExitHandler 403 is sent, and the activity is finishing, by the time exit is reached.
        assertEquals(403, lastEvent("ExitHandler").getInt("result_code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showToolBarDoesNothingAndDoAnyFunctionEchoesItsParameter() throws Exception {
        MainActivity activity = launch();
        int before = events().size();
        activity.ShowToolBar(true);
        pump();

        // ShowToolBar raises no event.
        assertEquals(before, events().size());
        // DoAnyFunction returns its second argument unchanged.
        assertEquals("x", activity.DoAnyFunction("any", "x"));
    }

    @Test
    public void unreachableCoreIsLoggedAndAnsweredThroughOnFail() throws Exception {
        final String[] failed = new String[1];
        // A class that cannot be loaded takes invoke's unreachable path: null comes back, onFail
        // gets CORE_UNREACHABLE and the method name, and onSuccess must never run.
        Object result = LbApiImpl.invoke("no.such.Core", LbConstants.MAGO_LOGIN, new LbCallback() {
            @Override
            public void onSuccess(String result) {
                fail(result);
            }

            @Override
            public void onFail(int code, String msg) {
                failed[0] = code + " " + msg;
            }
        }, new Class<?>[0]);

        assertNull(result);
        assertEquals(LbApiImpl.CORE_UNREACHABLE + " core sdk unreachable: airLogin", failed[0]);
        assertFalse(log("PelveNor_Android").isEmpty());
    }
}
