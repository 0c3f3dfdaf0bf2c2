/*
 * Shows a full-screen, title-less view filled with the subclass's color, then posts onSplashStop()
 * to the main looper so it runs once for each onCreate, SPLASH_DELAY milliseconds later.
 */
package com.pelvenor.pro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 闪屏：全屏显示 getBackgroundColor() 的颜色，SPLASH_DELAY 毫秒后调用一次 onSplashStop()
 */
public abstract class BaseSplashActivity extends Activity {

    /**
     * In milliseconds; a host that idles the main looper for this long sees onSplashStop() run.
     */
    public static final long SPLASH_DELAY = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The callback runs on the main thread after the delay; under Robolectric it runs only
        // when the main looper is idled past SPLASH_DELAY.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_DELAY);
    }
}
