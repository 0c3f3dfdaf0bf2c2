package com.pelvenor.pro;

import android.util.Base64;

import aggregation.AggregationServer;

import com.air.game.engine.AirSDKImpl;
import com.pelvenor.pro.example.UnityGameHost;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.utils.MoleUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the Unity host does, with the stand-in server up, and reads the events that
 * reach the game from what UnityPlayer.UnitySendMessage prints. Each test leaves the singletons
 * empty, so the next test's MoleApplication joins the app anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityGameTestBase {

    protected AggregationServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startServer() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(printed, true));
        server = AggregationServer.start(new File("src/main/assets"));
        UnityGameHost.holdBackgroundTasks();
    }

    @After
    public void resetApp() throws Exception {
        server.stop();
        System.setOut(out);
        System.setSecurityManager(null);
        AirSDKImpl.setPaying(false);
        clear(PelveNor.class, "_inst");
        clear(MoleConfig.class, "_inst");
        clear(PluginManager.class, "_inst");
        clear(MoleUtil.class, "_platform");
        clear(MoleUtil.class, "_productData");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Joins the app anew with another channel_name, as MoleApplication.onCreate does. */
    protected void chooseChannel(String name) throws Exception {
        clear(PelveNor.class, "_inst");
        platform().SetData("channel_name", name);
        RuntimeEnvironment.getApplication().onCreate();
    }

    protected MainActivity launch() throws Exception {
        MainActivity activity = UnityGameHost.launch();
        pump();
        return activity;
    }

    protected void pump() {
        UnityGameHost.pump();
    }

    /** The platform data that MoleApplication loaded from gameSetting.json. */
    protected PelveNorData platform() {
        return MoleConfig.inst().getPlatformData();
    }

    /** The handler names of the events that reached the game, in order. */
    protected List<String> events() {
        List<String> names = new ArrayList<>();
        for (String[] event : sent()) {
            names.add(event[0]);
        }
        return names;
    }

    /** The last event sent under handler, or null. */
    protected JSONObject lastEvent(String handler) throws Exception {
        JSONObject last = null;
        for (String[] event : sent()) {
            if (event[0].equals(handler)) {
                last = new JSONObject(event[1]);
            }
        }
        return last;
    }

    private List<String[]> sent() {
        List<String[]> sent = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage PelveNorEventHandler ")) {
                String[] words = line.split(" ", 4);
                sent.add(new String[]{words[2], words[3]});
            }
        }
        return sent;
    }

    /** What the app and the stand-ins printed. */
    protected String printed() {
        return printed.toString();
    }

    protected static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The last line logged under tag that starts with prefix, less the prefix; null if none. */
    protected static String lastLogged(String tag, String prefix) {
        String found = null;
        for (String line : log(tag).split("\n")) {
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        return found;
    }

    /** What was logged under tag, one message a line. */
    protected static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** Turns System.exit into a SecurityException, so that the test JVM lives on. */
    @SuppressWarnings("removal")
    protected static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }
}
