/*
 * Checks a fixed set of permissions against the Application held by Utils and sorts them into
 * granted and denied lists for a callback. It only checks; nothing here asks the user.
 */
package com.pelvenor.pro.mt;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查：request() 以 Utils 保存的 Application 检查每个权限，并把已授予和被拒绝的列表交给回调
 */
public final class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Utils.init must have run first; before that getApp() is null and this line throws
            // NullPointerException.
            if (Utils.getApp().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // The check still runs when there is no callback, but its result is dropped.
        if (callback == null) {
            return;
        }
        // Each list is reported only when it is non-empty, so an empty permission set calls
        // neither method.
        if (!granted.isEmpty()) {
            callback.onGranted(granted);
        }
        if (!denied.isEmpty()) {
            // The denied-forever list is always passed empty; every refusal goes in the second
            // list.
            callback.onDenied(new ArrayList<String>(), denied);
        }
    }
}
