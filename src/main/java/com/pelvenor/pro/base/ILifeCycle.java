package com.pelvenor.pro.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 生命周期事件，渠道和插件需实现此接口
 */
public interface ILifeCycle {
    /**
     * 在Activity.onCreate方法中回调, 可以做一些初始化工作
     * @param activity
     * @param savedInstanceState
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * 在Activity.onDestroy方法中回调, 可以做一些释放工作
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * 在Activity.onResume方法中回调, 可以做一些恢复的工作
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * 在Activity.onPause方法中回调, 可以做一些暂停的工作
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * 在Activity.onStart方法中回调
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * 在Activity.onStop方法中回调
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * 在Activity.onRestart方法中回调
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * 在Activity.onNewIntent方法中回调，处理Activity之间的交互
     * @param activity
     * @param intent
     * @return true表示已处理停止传递给下级, 默认false
     */
    boolean onNewIntent(Activity activity, Intent intent);

    /**
     * 在Activity.onBackPressed方法中回调
     * @return true if handled
     */
    boolean onBackPressed();

    /**
     * 在Activity.onConfigurationChanged方法中回调，处理屏幕旋转
     * @param configuration
     * @return true表示已处理停止传递给下级, 默认false
     */
    boolean onConfigurationChanged(Activity activity, Configuration configuration);

    /**
     * 在Activity.onRequestPermissionsResult方法中回调，处理权限申请
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @return true表示已处理停止传递给下级, 默认false
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 在Activity.onActivityResult方法中回调，处理Activity的返回结果
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     * @return true表示已处理停止传递给下级, 默认false
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
