/*
 * Tests the STATISTICS plugin the way the game reaches it. Each request is a JSON message with
 * pluginName, pluginAction and an optional pluginData, and the answer comes back as a
 * PluginsHandler event. What the plugin passed on to analytics is read from the last line logged
 * under ThinkingAnalytics. Tests that send messages launch first, since INIT is answered during
 * launch. The last two tests build their own PluginManager with the recorder plugin to check name
 * loading and lifecycle filtering.
 */
package com.pelvenor.pro.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvenor.pro.MainActivity;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.UnityGameTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class StatisticsPluginTest extends UnityGameTestBase {

    /**
     * Leaves pluginData out entirely when data is null, so actions without an argument carry no
     * such key rather than an empty value.
     */
    private static String message(String action, String data) throws Exception {
        JSONObject message = new JSONObject().put("pluginName", "STATISTICS").put("pluginAction", action);
        return (data == null ? message : message.put("pluginData", data)).toString();
    }

    /**
     * result_msg holds a JSON object with action and msg; adding the event's result_code as code
     * puts all three in one object.
     */
    private JSONObject lastAnswer() throws Exception {
        JSONObject event = lastEvent("PluginsHandler");
        return new JSONObject(event.getString("result_msg")).put("code", event.getInt("result_code"));
    }

    /** The last record the analytics stand-in logged. */
    private static JSONObject lastRecord() throws Exception {
        // split drops trailing empty strings, so the last element is the last message and not the
        // empty text after the final newline.
        String[] lines = log("ThinkingAnalytics").split("\n");
        return new JSONObject(lines[lines.length - 1]);
    }

    @Test
    public void initReadsStatisticsDataAndAnswersPluginsHandler() throws Exception {
        launch();

        JSONObject answer = lastAnswer();
        assertEquals("INIT", answer.getString("action"));
        assertEquals(100, answer.getInt("code"));
        JSONObject autoTrack = lastRecord();
        assertEquals("ta-app-id", autoTrack.getString("#app_id"));
        // The app id and server URL are the statistics settings that INIT read.
        assertEquals("http://127.0.0.1:18081", autoTrack.getString("#server_url"));
        assertEquals("[\"APP_INSTALL\",\"APP_START\",\"APP_END\",\"APP_CRASH\"]",
                autoTrack.getJSONObject("properties").getJSONArray("types").toString());
    }

    @Test
    public void initWithoutStatisticsDataAnswersConfigurationError() throws Exception {
        // Replacing channel before launch keeps STATISTICS listed but gives it no statistics data,
        // which INIT answers with -100 and a configuration error.
        platform().SetData("channel", "{\"plugins\":{\"plugins\":[\"STATISTICS\"]}}");
        launch();

        JSONObject answer = lastAnswer();
        assertEquals(-100, answer.getInt("code"));
        assertEquals("INIT", answer.getString("action"));
        assertEquals("gamesetting.json configuration error", answer.getString("msg"));
    }

    @Test
    public void trackCarriesTheSuperProperties() throws Exception {
        MainActivity activity = launch();
        activity.PluginMessages(message("SET_SUPER_PROPERTIES", "{\"channel\":\"mt\"}"));
        // event_data is JSON text inside the JSON, hence the double escaping. Its level of 3 is
        // expected merged into the tracked properties next to the super property channel.
        activity.PluginMessages(message("TRACK", "{\"event_name\":\"level_up\",\"event_data\":\"{\\\"level\\\":3}\"}"));

        assertEquals("TRACK", lastAnswer().getString("action"));
        assertEquals(100, lastAnswer().getInt("code"));
        JSONObject track = lastRecord();
        assertEquals("level_up", track.getString("#event_name"));
        assertEquals("mt", track.getJSONObject("properties").getString("channel"));
        assertEquals(3, track.getJSONObject("properties").getInt("level"));
    }

    @Test
    public void eachActionIsAnsweredAndReachesTheAnalytics() throws Exception {
        MainActivity activity = launch();
        // Each row holds the action, its pluginData, the expected code and the expected #type of
        // the record, with null where no record is checked. SET_USER_IDENTIFY without data is
        // expected to fail with -100.
        String[][] cases = {
                {"SET_USER_IDENTIFY", null, "-100", null},
                {"SET_USER_LOGIN_ID", "player-1", "100", "login"},
                {"USER_SET", "{\"a\":1}", "100", "user_set"},
                {"USER_SETONCE", "{\"a\":1}", "100", "user_setOnce"},
                {"USER_ADD", "{\"a\":1}", "100", "user_add"},
                {"USER_APPEND", "{\"a\":[1]}", "100", "user_append"},
                {"USER_UNSET", "a", "100", "user_unset"},
                {"USER_DELETE", null, "100", "user_del"},
                {"LOGIN_OUT", null, "100", "logout"},
        };
        for (String[] c : cases) {
            activity.PluginMessages(message(c[0], c[1]));
            assertEquals(c[0], lastAnswer().getString("action"));
            // The action name serves as the assertion message, so a failure names its row.
            assertEquals(c[0], Integer.parseInt(c[2]), lastAnswer().getInt("code"));
            if (c[3] != null) {
                assertEquals(c[3], lastRecord().getString("#type"));
            }
        }
        // The distinct id given in msg must match the one on the last record, which the LOGIN_OUT
        // row produced.
        activity.PluginMessages(message("GET_USER_IDENTIFY", null));
        String distinctId = lastAnswer().getString("msg");
        assertEquals(lastRecord().getString("#distinct_id"), distinctId);
        activity.PluginMessages(message("GET_DEVICE_ID", null));
        assertEquals("GET_DEVICE_ID", lastAnswer().getString("action"));
    }

    @Test
    public void otherPluginNamesAndTextThatIsNotJsonAreAnsweredByNothing() throws Exception {
        launch();
        // Comparing the event count before and after shows that neither call sends anything to the
        // game.
        int before = events().size();
        PelveNor.inst().CallPluginMessages("{\"pluginName\":\"OTHER\",\"pluginAction\":\"TRACK\"}");
        PelveNor.inst().CallPluginMessages("not json");

        assertEquals(before, events().size());
        // Text that is not JSON leaves a format error in the PelveNor_Android log, while the
        // unknown plugin name is ignored without sending an event.
        assertTrue(log("PelveNor_Android").contains("调用插件参数格式错误!"));
    }

    @Test
    public void initLoadsNameImplAndSkipsANameThatDoesNotLoad() throws Exception {
        PluginManager manager = new PluginManager();
        // The name that does not load is skipped without stopping the names after it, and the call
        // still reaches RecorderImpl exactly once.
        manager.init(new String[]{"recorder", "missing", "statistics"});
        manager.callPlugin(PluginNode.ON_CALL_PLUGIN, new Object[]{"hello"});

        assertEquals("callPlugin hello\n", log("Recorder"));
    }

    @Test
    public void lifecycleEventWithoutAnActivityIsDropped() throws Exception {
        // launch supplies a real MainActivity for the third ON_RESUME call.
        MainActivity activity = launch();
        PluginManager manager = new PluginManager();
        manager.init(new String[]{"recorder"});
        // Only the third call carries an Activity; the String and null calls are dropped before
        // they reach the plugin, so exactly one onResume is logged.
        manager.callPlugin(PluginNode.ON_RESUME, new Object[]{"not an activity"});
        manager.callPlugin(PluginNode.ON_RESUME, new Object[]{null});
        manager.callPlugin(PluginNode.ON_RESUME, new Object[]{activity});

        assertEquals("onResume\n", log("Recorder"));
    }
}
