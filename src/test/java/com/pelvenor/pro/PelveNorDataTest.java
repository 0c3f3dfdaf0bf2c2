/*
 * Checks PelveNorData, which is filled from JSON text and read back by key as typed values, and
 * PelveNorDataParser, which turns JSON text into a map and back. Each test builds its own
 * PelveNorData, so no state passes between tests.
 */
package com.pelvenor.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PelveNorDataTest {

    @Test
    public void storedTextIsReadBackAsNumbersAndBooleans() {
        PelveNorData data = new PelveNorData();
        // Values arrive both as quoted text and as bare JSON numbers, and the getters below
        // convert either form: "1" reads as true, 0 as false, "6.5" as 6.5f.
        data.StringToData("{\"on\":\"1\",\"off\":0,\"level\":\"7\",\"time\":1700000000123,\"price\":\"6.5\"}");

        assertTrue(data.GetBool("on"));
        assertFalse(data.GetBool("off"));
        assertEquals(7, data.GetInt("level"));
        assertEquals(1700000000123L, data.GetLong("time"));
        // The delta of 0 demands an exact match, which holds because 6.5 is exactly representable
        // as a float.
        assertEquals(6.5f, data.GetFloat("price"), 0f);
    }

    @Test
    public void missingKeyReadsEmptyAndIsThenHeld() throws Exception {
        PelveNorData data = new PelveNorData();
        assertFalse(data.HasKey("role_id"));

        // Reading an absent key gives empty text and also stores that key, so the later
        // DataToString includes it.
        assertEquals("", data.GetData("role_id"));
        // GetInt on an absent key gives 0 and likewise stores role_level, which is why the held
        // JSON has two entries.
        assertEquals(0, data.GetInt("role_level"));
        assertTrue(data.HasKey("role_id"));
        JSONObject held = new JSONObject(data.DataToString());
        assertEquals(2, held.length());
        assertEquals("", held.getString("role_id"));
    }

    @Test
    public void stringArrayRoundTripsAndBadTextGivesEmpty() {
        PelveNorData data = new PelveNorData();
        // The element "b,c" shows that a comma inside an element does not split it.
        data.SetStringArray("list", new String[]{"a", "b,c"});
        assertArrayEquals(new String[]{"a", "b,c"}, data.GetStringArray("list"));

        // A null array leaves the stored value as it was.
        data.SetStringArray("list", null);
        assertArrayEquals(new String[]{"a", "b,c"}, data.GetStringArray("list"));
        // Text that is not a JSON array makes GetStringArray give an empty array instead of
        // throwing.
        data.SetData("list", "not an array");
        assertArrayEquals(new String[]{}, data.GetStringArray("list"));
    }

    @Test
    public void parserKeepsNestedJsonAndSwallowsBadText() throws Exception {
        Map<String, Object> map = PelveNorDataParser.Deserialize("{\"channel\":{\"meta\":{}},\"n\":1}");
        // A nested object stays a JSONObject in the map, and the number comes back as an Integer,
        // so it equals 1.
        assertTrue(map.get("channel") instanceof JSONObject);
        assertEquals(1, map.get("n"));

        assertTrue(PelveNorDataParser.Deserialize("not json").isEmpty());
        assertEquals("", PelveNorDataParser.Serialize(null));
        assertEquals("{\"n\":1}", PelveNorDataParser.Serialize(PelveNorDataParser.Deserialize("{\"n\":1}")));
    }

    @Test
    public void stringToDataReplacesEarlierEntries() {
        PelveNorData data = new PelveNorData();
        data.SetData("old", "x");
        // Contents are replaced even when the text fails to parse, which leaves an empty object.
        data.StringToData("not json");
        assertFalse(data.HasKey("old"));
        assertEquals("{}", data.DataToString());
    }
}
