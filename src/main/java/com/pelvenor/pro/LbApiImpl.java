/*
 * Forwards the activity lifecycle and the channel calls (init, login, logout, pay, role info,
 * exit, config) to static methods of a core class loaded by name, and passes callbacks through
 * unchanged. Every forward goes through invoke(), which looks up the method by name and exact
 * parameter types on each call. A missing class or method is logged, reported to the callback's
 * onFail with CORE_UNREACHABLE, and yields null. An exception thrown inside the core method is
 * rethrown to the caller. Pay and role data are flattened to HashMaps before they cross, so the
 * core needs no type from this package except LbCallback.
 */
package com.pelvenor.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 渠道核心 SDK 的桥接：每个 cjh 方法通过反射调用 LbConstants.MAGO_CORE_CLASS_NAME 中同名的 MAGO_ 方法，
 * 回调原样传递。核心类或方法不可用时记录日志，并在有回调时通过 onFail 返回。
 */
public class LbApiImpl {

    /** 核心 SDK 不可用时 onFail 的错误码 **/
    static final int CORE_UNREACHABLE = -1;

    private static LbApiImpl _inst;

    public static LbApiImpl getInstance() {
        // Created on the first call, and the same instance is returned after that.
        if (_inst == null) {
            _inst = new LbApiImpl();
        }
        return _inst;
    }

    /**
     * 调用 className 的静态方法 method；InvocationTargetException 的原因原样抛出
     */
    static Object invoke(String className, String method, LbCallback callback,
                         Class<?>[] types, Object... args) {
        try {
            // getMethod needs the exact declared parameter types, e.g. cjhPay looks up (Activity,
            // HashMap, LbCallback). invoke(null, ...) only works if the method is static.
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            // Unwraps the core's own failure so callers see the original RuntimeException; a
            // checked cause is wrapped once, so no InvocationTargetException reaches callers.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Reached for ClassNotFoundException, NoSuchMethodException or IllegalAccessException.
            // Nothing is rethrown, so a missing core leaves the app running and the caller just
            // gets null.
            MoleLog.e("core sdk unreachable: " + className + "." + method, e);
            // Lifecycle forwards pass a null callback, so for them an unreachable core is only
            // logged.
            if (callback != null) {
                callback.onFail(CORE_UNREACHABLE, "core sdk unreachable: " + method);
            }
            return null;
        }
    }

    private Object callCore(String method, LbCallback callback, Class<?>[] types, Object... args) {
        return invoke(LbConstants.MAGO_CORE_CLASS_NAME, method, callback, types, args);
    }

    private Object callWithActivity(String method, Activity activity) {
        // All seven lifecycle hooks share this single-Activity signature and pass no callback.
        return callCore(method, null, new Class<?>[]{Activity.class}, activity);
    }

    public void cjhOnCreate(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_CREATE, activity);
    }

    public void cjhOnStart(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_START, activity);
    }

    public void cjhOnResume(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_RESUME, activity);
    }

    public void cjhOnPause(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_PAUSE, activity);
    }

    public void cjhOnStop(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_STOP, activity);
    }

    public void cjhOnRestart(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_RESTART, activity);
    }

    public void cjhOnDestroy(Activity activity) {
        callWithActivity(LbConstants.MAGO_ON_DESTROY, activity);
    }

    public void cjhOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callCore(LbConstants.MAGO_ON_RESULT, null,
                new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                activity, requestCode, resultCode, data);
    }

    public void cjhOnConfigurationChanged(Activity activity, Configuration newConfig) {
        callCore(LbConstants.MAGO_CONFIG_CHANGE, null,
                new Class<?>[]{Activity.class, Configuration.class}, activity, newConfig);
    }

    public void cjhOnNewIntent(Activity activity, Intent intent) {
        callCore(LbConstants.MAGO_NEW_INTENT, null,
                new Class<?>[]{Activity.class, Intent.class}, activity, intent);
    }

    /**
     * 核心 SDK 的配置 JSON，不可用时为空字符串
     */
    public String cjhGetConfig(Activity activity) {
        Object config = callWithActivity(LbConstants.MAGO_GET_CONFIG, activity);
        // null comes either from an unreachable core or from a core that returned null; both
        // become an empty string rather than the text "null".
        return config == null ? "" : config.toString();
    }

    public void cjhInit(Activity activity, String appKey, LbCallback callback) {
        // The same callback goes to the core and to invoke's onFail path, so it hears either the
        // core's answer or the unreachable failure.
        callCore(LbConstants.MAGO_INIT, callback,
                new Class<?>[]{Activity.class, String.class, LbCallback.class},
                activity, appKey, callback);
    }

    public void cjhLogin(Activity activity, LbCallback callback) {
        callCore(LbConstants.MAGO_LOGIN, callback,
                new Class<?>[]{Activity.class, LbCallback.class}, activity, callback);
    }

    public void cjhLogout(Activity activity) {
        callWithActivity(LbConstants.MAGO_LOGOUT, activity);
    }

    public void cjhPay(Activity activity, LbPayInfo payInfo, LbCallback callback) {
        // payInfo.toHash() is evaluated before the reflective call, so a null payInfo throws
        // NullPointerException here and never reaches the core.
        callCore(LbConstants.MAGO_PAY, callback,
                new Class<?>[]{Activity.class, HashMap.class, LbCallback.class},
                activity, payInfo.toHash(), callback);
    }

    public void cjhsdkSubmitInfo(Activity activity, LbSubmitInfo submitInfo, LbCallback callback) {
        callCore(LbConstants.MAGO_SUBMIT_INFO, callback,
                new Class<?>[]{Activity.class, HashMap.class, LbCallback.class},
                activity, submitInfo.toHash(), callback);
    }

    public void cjhGameExit(Activity activity, LbCallback callback) {
        callCore(LbConstants.MAGO_EXIT, callback,
                new Class<?>[]{Activity.class, LbCallback.class}, activity, callback);
    }
}
