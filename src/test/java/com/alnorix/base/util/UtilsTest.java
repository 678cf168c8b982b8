package com.alnorix.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void configUtilsSplitsAndJoinsListsAndMaps() {
        List<String> list = ConfigUtils.toList("a,b,,c,");
        assertEquals(List.of("a", "b", "", "c"), list);
        list.add("d"); // mutable
        assertEquals("a,b,,c,d", ConfigUtils.toString(list));
        assertEquals(List.of("x", "y"), ConfigUtils.valueToList("x|y"));
        assertEquals("x|y", ConfigUtils.valueToString(List.of("x", "y")));
        assertNull(ConfigUtils.toString(new ArrayList<String>()));

        Map<String, String> map = ConfigUtils.toMap("k1:v1,k2:v2,k1:v3");
        assertEquals(Map.of("k1", "v3", "k2", "v2"), map);
        assertEquals(map, ConfigUtils.toMap(ConfigUtils.toString(map)));

        Map<String, String> dst = new HashMap<>(Map.of("a", "1"));
        ConfigUtils.mergeMap(dst, Map.of("a", "2", "b", "3"));
        assertEquals(Map.of("a", "1", "b", "3"), dst);
        List<String> names = new ArrayList<>(List.of("a"));
        ConfigUtils.mergeList(names, List.of("b", "a", "c"));
        assertEquals(List.of("a", "b", "c"), names);
    }

    @Test
    public void formatStringAndUrlHelpers() throws Exception {
        assertEquals("1 H 2 M 3 S 4 MS", FormatUtils.msToStr(3_723_004));
        assertEquals("512B", FormatUtils.sizeToStr(512));
        assertEquals("1.5K", FormatUtils.sizeToStr(1536));
        assertEquals("1.5M", FormatUtils.sizeToStr(1_572_864));
        assertEquals("0A:FF", FormatUtils.byteToHexStr(new byte[]{0x0a, (byte) 0xff}, ":", true));
        long ms = 1_600_000_000_000L;
        assertEquals(ms, FormatUtils.dataStrToMs(FormatUtils.msToDateStr(ms)));

        assertEquals("a-b-c", StringUtils.joinArray(new String[]{"a", "b", "c"}, "-"));
        assertEquals("é", StringUtils.fromBytes(StringUtils.toBytes("é", "utf-8"), "utf-8", "?"));
        assertEquals("?", StringUtils.fromBytes(new byte[]{1}, "no-such-charset", "?"));
        assertEquals("Ã©", StringUtils.chgCharset("é", "utf-8", "iso-8859-1", "?"));

        String encoded = UrlUtils.encode("书 a&b=c", null);
        assertEquals("%E4%B9%A6+a%26b%3Dc", encoded);
        assertEquals("书 a&b=c", UrlUtils.decode(encoded, null));
        assertEquals("ab*c-d", UrlUtils.encodeSafe("ab+c/d=="));
        assertEquals("ab+c/d", UrlUtils.decodeSafe("ab*c-d"));
    }
}
