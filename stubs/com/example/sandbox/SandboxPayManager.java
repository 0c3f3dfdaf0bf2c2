package com.example.sandbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the sandbox channel's sign-in and checkout service, which is not rebuilt here. The
 * login dialog hands the typed account and password to the listener; the checkout dialog only
 * shows the amount and order id it was given, and nothing is charged.
 */
public class SandboxPayManager {

    private static final String TAG = "SandboxPay";

    public interface CredentialsListener {
        void onCredentials(String account, String password);
    }

    public void showLoginDialog(Activity activity, final CredentialsListener listener) {
        final EditText account = new EditText(activity);
        account.setHint("account");
        final EditText password = new EditText(activity);
        password.setHint("password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(password);

        Log.i(TAG, "showLoginDialog");
        new AlertDialog.Builder(activity)
                .setTitle("Sandbox login")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCredentials(account.getText().toString(), password.getText().toString());
                    }
                })
                .show();
    }

    public void openCheckout(Activity activity, Bundle order) {
        String amount = order.getString("amount");
        String orderId = order.getString("order_id");
        Log.i(TAG, "openCheckout amount=" + amount + " order_id=" + orderId + " token=" + order.getString("token"));
        new AlertDialog.Builder(activity)
                .setTitle("Sandbox checkout")
                .setMessage("amount: " + amount + "\norder: " + orderId)
                .setPositiveButton("OK", null)
                .show();
    }
}
