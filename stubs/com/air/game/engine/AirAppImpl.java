package com.air.game.engine;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the channel core SDK's application hooks (a sign-in and billing service that is
 * not rebuilt here): both only log that they were called.
 */
public class AirAppImpl {

    private static final String TAG = "AirSDK";

    public static void airAppOnAttach(Context base) {
        Log.i(TAG, "airAppOnAttach " + base);
    }

    public static void airAppOnCreate(Application application) {
        Log.i(TAG, "airAppOnCreate " + application);
    }
}
