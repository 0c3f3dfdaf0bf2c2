/*
 * Passes both Application start-up steps to the core SDK's Application class by reflection: attach
 * with the base Context first, then create with this Application.
 */
package com.pelvenor.pro;

import android.app.Application;
import android.content.Context;

/**
 * 渠道 Application：attachBaseContext 与 onCreate 通过反射通知核心 SDK 的 Application 类
 */
public class LbApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super first, so the base context is attached before the core sees it.
        super.attachBaseContext(base);
        // A null callback means an unreachable core is only logged.
        LbApiImpl.invoke(LbConstants.MAGO_APP_CLASS_NAME, LbConstants.MAGO_APP_ATTACH, null,
                new Class<?>[]{Context.class}, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LbApiImpl.invoke(LbConstants.MAGO_APP_CLASS_NAME, LbConstants.MAGO_APP_CREATE, null,
                new Class<?>[]{Application.class}, this);
    }
}
