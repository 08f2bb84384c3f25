/*
 * Checks SystemPropertiesCompat against Robolectric's property store. set reports a refused value
 * through its return value, and get falls back to "" or to a given default. getInt and getLong
 * decode hex, octal and signed text and fall back on any failure. getBoolean lets only a value
 * that plainly means the opposite override the default, and getSet splits a comma list.
 */
package com.norrelio.compat.os;

import static org.junit.Assert.*;

import android.app.Application;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemPropertiesCompatTest {

    @Test
    public void propertiesAreSetAndReadThroughTheHost() {
        assertTrue(SystemPropertiesCompat.set("persist.test.name", "player-1"));
        assertEquals("player-1", SystemPropertiesCompat.get("persist.test.name"));
        assertEquals("", SystemPropertiesCompat.get("persist.test.unset"));
        assertEquals("fallback", SystemPropertiesCompat.get("persist.test.unset", "fallback"));
        // The host refuses a value longer than 91 bytes: set reports it instead of throwing
        assertFalse(SystemPropertiesCompat.set("persist.test.name", "x".repeat(200)));
        // The refused write leaves the earlier value in place.
        assertEquals("player-1", SystemPropertiesCompat.get("persist.test.name"));
    }

    @Test
    public void numbersDecodeOrFallBackToTheDefault() {
        // 0x and # mark hex, so 1F gives 31, and a leading 0 marks octal, so 010 gives 8; an empty
        // value, trailing letters and 4294967296 (2^32, too big for an int) all give the default
        // 7.
        String[][] cases = { { "0x1F", "31" }, { "#1F", "31" }, { "-5", "-5" }, { "010", "8" },
                { "", "7" }, { "12abc", "7" }, { "4294967296", "7" } };
        for (String[] c : cases) {
            SystemPropertiesCompat.set("persist.test.int", c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), SystemPropertiesCompat.getInt("persist.test.int", 7));
        }
        SystemPropertiesCompat.set("persist.test.long", "4294967296");
        // The same 2^32 fits in a long, so getLong returns it.
        assertEquals(4294967296L, SystemPropertiesCompat.getLong("persist.test.long", 7));
        SystemPropertiesCompat.set("persist.test.long", "lots");
        assertEquals(7L, SystemPropertiesCompat.getLong("persist.test.long", 7));
        assertEquals(7, SystemPropertiesCompat.getInt("persist.test.unset", 7));
    }

    @Test
    public void onlyAValueOppositeToTheDefaultOverridesIt() {
        // Case does not matter, so YES and On count as true, and off and N count as false; "maybe"
        // and the empty value match neither, so the default comes back unchanged.
        String[][] cases = { // value, result with default false, result with default true
                { "YES", "true", "true" }, { "On", "true", "true" }, { "1", "true", "true" },
                { "off", "false", "false" }, { "N", "false", "false" }, { "0", "false", "false" },
                { "maybe", "false", "true" }, { "", "false", "true" } };
        for (String[] c : cases) {
            SystemPropertiesCompat.set("persist.test.bool", c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), SystemPropertiesCompat.getBoolean("persist.test.bool", false));
            assertEquals(c[0], Boolean.parseBoolean(c[2]), SystemPropertiesCompat.getBoolean("persist.test.bool", true));
        }
    }

    @Test
    public void setsSplitOnCommasAndCannotBeChanged() {
        // Items are trimmed, the empty item between the two commas is dropped, and the repeated
        // "a" is kept once.
        SystemPropertiesCompat.set("persist.test.set", " a , b,,c ,a ");
        Set<String> set = SystemPropertiesCompat.getSet("persist.test.set");
        assertEquals(Set.of("a", "b", "c"), set);
        assertThrows(UnsupportedOperationException.class, () -> set.add("d"));
        assertTrue(SystemPropertiesCompat.getSet("persist.test.unset").isEmpty());
        // The second argument is a comma list used only when the property is unset.
        assertEquals(Set.of("x", "y"), SystemPropertiesCompat.getSet("persist.test.unset", "x,y"));
    }
}
