/*
 * Static wrapper over android.util.Log that tags every entry "PelveNor_Android" and prefixes each
 * message with the calling class and method. The public, mutable showLog flag gates every method,
 * so setting it to false silences all output.
 */
package com.pelvenor.pro;

import android.util.Log;

public class MoleLog {
    public static final String TAG = "PelveNor_Android";
    public static boolean showLog = true;

    protected static String buildMessage(String msg) {
        // Frame 0 is buildMessage and frame 1 is the d/e/i/v/w wrapper, so index 2 is the
        // wrapper's caller. Calling buildMessage through any other depth names the wrong frame;
        // the result reads like "com.pelvenor.pro.MoleConfig.init(): msg".
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];

        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
    }


    public static void d(String msg) {
        if (showLog) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void e(String msg) {
        if (showLog) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void v(String msg) {
        if (showLog) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg) {
        if (showLog) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (showLog) {
            Log.d(TAG, buildMessage(msg), tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (showLog) {
            Log.e(TAG, buildMessage(msg), tr);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (showLog) {
            Log.i(TAG, buildMessage(msg), tr);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (showLog) {
            Log.v(TAG, buildMessage(msg), tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (showLog) {
            Log.w(TAG, buildMessage(msg), tr);
        }
    }

    public static void w(Throwable tr) {
        if (showLog) {
            // The message is empty, so the entry holds only the caller prefix plus the throwable's
            // stack trace.
            Log.w(TAG, buildMessage(""), tr);
        }
    }
}
