/*
 * Robolectric tests of the channel's traffic with the aggregation server in the base class's
 * server field: initialize, login, order creation, token refresh and relogin checks. Tests count
 * the server's printed lines with count() and read the last handler events. Setting app_key to
 * "wrong" in the platform data makes the server answer 401. Every call that sends a request is
 * followed by pump(), so background tasks and the main looper finish before the asserts.
 */
package com.pelvenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aggregation.AggregationServer;

import com.pelvenor.pro.channel.ChannelApi;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

public class ChannelApiServerTest extends UnityGameTestBase {

    /**
     * Builds the order JSON PayItem takes; a realPrice of 1999 shows up as 19.99 in the logs
     * below.
     */
    private static String order(String itemId, int realPrice) {
        return "{\"item_id\":\"" + itemId + "\",\"real_price\":" + realPrice + ",\"item_name\":\"Gem\","
                + "\"bill_number\":\"cp-1\",\"cp_callback_url\":\"http://game/cb\"}";
    }

    /**
     * Launches, logs in and requires LoginHandler 100, so pay tests start with a logged-in
     * session.
     */
    private MainActivity loggedIn() throws Exception {
        MainActivity activity = launch();
        activity.Login();
        pump();
        assertEquals(100, lastEvent("LoginHandler").getInt("result_code"));
        return activity;
    }

    private int count(String text) {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the number
        // of matches, even one at the very end; text is used as a regular expression.
        return printed().split(text, -1).length - 1;
    }

    @Test
    public void startSendsInitializeAndARefusalGivesInitHandler101() throws Exception {
        // Set before launch, so the initialize sent during start-up is refused.
        platform().SetData("app_key", "wrong");
        launch();

        assertEquals(1, count("/api/initialize -> 401"));
        assertEquals(101, lastEvent("InitHandler").getInt("result_code"));
    }

    @Test
    public void refusedLoginGivesLoginHandlerFailure() throws Exception {
        MainActivity activity = launch();
        // Set after launch, so start-up succeeds and only the login is refused.
        platform().SetData("app_key", "wrong");
        activity.Login();
        pump();

        assertEquals(1, count("/api/login -> 401"));
        assertEquals(-100, lastEvent("LoginHandler").getInt("result_code"));
    }

    @Test
    public void payItemCreatesTheServerOrderAndHandsItsIdsToTheChannel() throws Exception {
        MainActivity activity = loggedIn();
        activity.PayItem(order("gem_1", 1999));
        pump();

        assertEquals(1, count("/api/order/create -> 200"));
        // The origin line shows 1999 as 19.99, the item mapped to 1001, and the game's callback
        // URL and bill number.
        assertTrue(log("PelveNor_Android").contains("origin:19.99&10001&&http://game/cb&cp-1&1001&Gem\n"));
        JSONObject paid = new JSONObject(lastLogged("Bridge", "支付:"));
        // The channel gets the server's 32-hex order id and notify URL in place of the game's bill
        // number and callback.
        assertTrue(paid.getString("bill_number").matches("[0-9a-f]{32}"));
        assertEquals("http://127.0.0.1:18080/api/pay/notify", paid.getString("cp_callback_url"));
        assertEquals("1001", paid.getString("item_id"));
    }

    @Test
    public void unmappedItemKeepsItsIdAndEmptyItemFailsAtOnce() throws Exception {
        MainActivity activity = loggedIn();
        activity.PayItem(order("gem_9", 600));
        pump();
        assertEquals("gem_9", new JSONObject(lastLogged("Bridge", "支付:")).getString("item_id"));

        // An empty item_id fails before any request is sent, so the count stays at the single
        // order from gem_9.
        activity.PayItem(order("", 600));
        assertEquals("pelvenor_pro create order failed，not found item_id",
                lastEvent("PayHandler").getString("result_msg"));
        assertEquals(1, count("/api/order/create"));
    }

    @Test
    public void refusedOrderGivesPayHandlerFailure() throws Exception {
        MainActivity activity = loggedIn();
        platform().SetData("app_key", "wrong");
        activity.PayItem(order("gem_1", 600));
        pump();

        assertEquals(1, count("/api/order/create -> 401"));
        assertEquals("pelvenor_pro create order failed", lastEvent("PayHandler").getString("result_msg"));
        // Once the order is refused, no pay reaches the bridge.
        assertNull(lastLogged("Bridge", "支付:"));
    }

    @Test
    public void payItemBeforeLoginSendsNothing() throws Exception {
        MainActivity activity = launch();
        activity.PayItem(order("gem_1", 600));
        pump();

        // Before login nothing is sent and no PayHandler event is raised; only a log line explains
        // why.
        assertEquals(0, count("/api/order/create"));
        assertNull(lastEvent("PayHandler"));
        assertTrue(log("PelveNor_Android").contains("pelvenor_pro has not login yet,can not pay"));
    }

    @Test
    public void tokenWithinTenMinutesOfItsEndIsRefreshedBeforeTheOrder() throws Exception {
        // With 601 seconds left no refresh is expected; with 600 the next order first refreshes
        // the token, then creates the order.
        server.expiresIn = 601;
        MainActivity activity = loggedIn();
        activity.PayItem(order("gem_1", 600));
        pump();
        assertEquals(0, count("/api/refresh_token"));

        server.expiresIn = 600;
        activity.Login();
        pump();
        activity.PayItem(order("gem_1", 600));
        pump();
        assertEquals(1, count("/api/refresh_token -> 200"));
        assertEquals(2, count("/api/order/create -> 200"));
    }

    @Test
    public void refusedRefreshDropsTheLoginAndSendsLogoutHandler() throws Exception {
        server.expiresIn = 300;
        MainActivity activity = loggedIn();
        // A freshly started server is expected to refuse the refresh of the 300-second token with
        // 401, which forces a logout.
        server.stop();
        server = AggregationServer.start(new File("src/main/assets"));
        activity.PayItem(order("gem_1", 600));
        pump();

        assertEquals(1, count("/api/refresh_token -> 401"));
        JSONObject logout = lastEvent("LogoutHandler");
        assertEquals(100, logout.getInt("result_code"));
        assertEquals("refresh token failed, should logout game and relogin", logout.getString("result_msg"));
        // After that logout, a second PayItem sends no order.
        activity.PayItem(order("gem_1", 600));
        pump();
        assertEquals(0, count("/api/order/create"));
    }

    @Test
    public void standaloneModeSkipsTheServer() throws Exception {
        // Mode 1 is expected to bypass the server: pay goes straight to the bridge with the mapped
        // item, login wraps the core's own token, and no server line is printed.
        platform().SetData("mode", "1");
        MainActivity activity = launch();
        activity.PayItem(order("gem_1", 600));
        pump();
        assertEquals("1001", new JSONObject(lastLogged("Bridge", "支付:")).getString("item_id"));

        activity.Login();
        pump();
        JSONObject login = lastEvent("LoginHandler");
        assertEquals(100, login.getInt("result_code"));
        JSONObject channelToken = new JSONObject(decode(login.getString("access_token")));
        assertEquals(lastLogged("AirSDK", "airLogin token="), channelToken.getString("token"));
        assertFalse(printed().contains("AggregationServer"));
    }

    @Test
    public void checkReloginAnswersUnderReloginHandler() throws Exception {
        launch();
        // A channel built by hand is given the platform data and host before use.
        ChannelApi channel = new com.pelvenor.pro.unknown.SDKImpl();
        channel.setPlatform(platform());
        channel.setHost(MoleConfig.inst().getHost());
        channel.CheckRelogin("channel-token");
        pump();
        assertEquals(100, lastEvent("ReloginHandler").getInt("result_code"));

        platform().SetData("app_key", "wrong");
        channel.CheckRelogin("channel-token");
        pump();
        assertEquals(-100, lastEvent("ReloginHandler").getInt("result_code"));
        // Relogin answers only under ReloginHandler, never under LoginHandler.
        assertNull(lastEvent("LoginHandler"));
    }
}
