package com.pelvenor.pro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import aggregation.AggregationServer;

import com.pelvenor.pro.BaseSplashActivity;
import com.pelvenor.pro.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The Unity game's part of the host: Robolectric plays Android and starts the app from its
 * launcher, the stand-in aggregation server is brought up, and each line of standard input,
 * "MethodName [argument]", is called on the running MainActivity as a Unity script would call it.
 * Events reach the game through UnityPlayer.UnitySendMessage, which prints them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameHost {

    private static PausedExecutorService backgroundTasks;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityGameHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Background tasks (the app's HttpTasks) wait for pump() to run them.
     */
    public static void holdBackgroundTasks() {
        backgroundTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
    }

    /**
     * Starts the app from its launcher: the splash, then the MainActivity it hands over to.
     */
    public static MainActivity launch() throws ClassNotFoundException {
        holdBackgroundTasks();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseSplashActivity.SPLASH_DELAY));
        return (MainActivity) start(shadowOf(app).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper and the background tasks until neither has anything left.
     */
    public static void pump() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (backgroundTasks.runAll() > 0);
    }

    /**
     * Calls the public method of the activity that the command names, with the argument split
     * over its parameters (the last one takes the rest), and returns what it returned.
     */
    public static Object call(Activity activity, String command) throws ReflectiveOperationException {
        String[] words = command.trim().split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        for (Method method : activity.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || (types.length == 0) != argument.isEmpty()) {
                continue;
            }
            String[] parts = argument.split(" ", Math.max(types.length, 1));
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String part = i < parts.length ? parts[i] : "";
                args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(part) : part;
            }
            return method.invoke(activity, args);
        }
        throw new NoSuchMethodException(command);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AggregationServer server = AggregationServer.start(new File("src/main/assets"));
        try {
            MainActivity activity = launch();
            pump();
            System.out.println("> started " + activity.getClass().getName());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    System.out.println("< " + call(activity, line));
                } catch (InvocationTargetException e) {
                    System.out.println("< threw " + e.getCause());
                } catch (NoSuchMethodException e) {
                    System.out.println("< no such method: " + line);
                }
                pump();
            }
        } finally {
            server.stop();
        }
    }
}
