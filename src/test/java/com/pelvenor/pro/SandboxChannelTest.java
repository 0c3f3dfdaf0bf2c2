/*
 * Drives the sandbox_bridge channel end to end: the app starts under that channel, the login
 * dialog is filled and confirmed, and the tests then read what went to the local server from the
 * log and what reached the game from the printed events. Each test logs in first through
 * loginThroughTheDialog, because paying needs the access token that login returns.
 */
package com.pelvenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SandboxChannelTest extends UnityGameTestBase {

    /**
     * Walks the view tree depth first and collects EditText views in layout order, so fields 0 and
     * 1 below are the dialog's first and second inputs.
     */
    private static void findFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    private MainActivity loginThroughTheDialog() throws Exception {
        // chooseChannel must come before launch, since it reruns the application's onCreate under
        // the new channel_name.
        chooseChannel("sandbox_bridge");
        MainActivity activity = launch();
        activity.InitSDK();
        activity.Login();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = new ArrayList<>();
        findFields(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText("player");
        fields.get(1).setText("secret");
        // Clicking the positive button submits the credentials, and pump then runs the queued work
        // so that the login reply and its events exist before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        return activity;
    }

    @Test
    public void loginDialogCredentialsGoToTheServer() throws Exception {
        MainActivity activity = loginThroughTheDialog();

        assertEquals(100, lastEvent("InitHandler").getInt("result_code"));
        assertEquals(100, lastEvent("LoginHandler").getInt("result_code"));
        String request = lastLogged("MOLEPRO", "聚合登录请求数据=>");
        // The regex takes channel_token's value up to the next comma or closing brace. That value
        // is Base64 JSON whose token field is itself JSON carrying account and password.
        JSONObject sent = new JSONObject(decode(request.replaceAll(".*channel_token=([^,}]*).*", "$1")));
        JSONObject credentials = new JSONObject(sent.getString("token"));
        assertEquals("player", credentials.getString("account"));
        assertEquals("secret", credentials.getString("password"));
        // On this channel DoAnyFunction returns null for these arguments.
        assertNull(activity.DoAnyFunction("any", "x"));
    }

    @Test
    public void payItemShowsTheServerOrderInTheCheckout() throws Exception {
        MainActivity activity = loginThroughTheDialog();
        String token = decode(lastEvent("LoginHandler").getString("access_token"));
        activity.PayItem("{\"item_id\":\"gem_2\",\"real_price\":1200,\"item_name\":\"Gem\",\"bill_number\":\"cp-2\"}");
        pump();

        String checkout = lastLogged("SandboxPay", "openCheckout ");
        // The order id comes from the checkout log line and must be 32 lowercase hex digits, the
        // shape of a UUID with its dashes removed.
        String orderId = checkout.replaceAll(".*order_id=(\\S+).*", "$1");
        assertTrue(orderId.matches("[0-9a-f]{32}"));
        // The checkout gets the price 1200 unchanged, the server's order id and the decoded access
        // token from login.
        assertEquals("amount=1200 order_id=" + orderId + " token=" + token, checkout);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("amount: 1200\norder: " + orderId, shown);
        assertEquals(100, lastEvent("PayHandler").getInt("result_code"));
    }
}
