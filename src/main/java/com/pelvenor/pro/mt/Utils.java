/*
 * Keeps the Application given to init() in a static field; getApp() returns null until init runs.
 */
package com.pelvenor.pro.mt;

import android.app.Application;

/**
 * 保存 Application，供 PermissionUtils 检查权限
 */
public final class Utils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
