/*
 * Gives BaseSplashActivity a white background and, when the splash stops, opens MainActivity and
 * finishes itself.
 */
package com.pelvenor.pro;

import android.content.Intent;
import android.graphics.Color;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
