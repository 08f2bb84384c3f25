/*
 * Checks that InstallWindow parses "H:M/H:M" into start and end minutes of the day and prints them
 * zero-padded, with the printed form parsing back to itself.
 */
package com.norrelio.compat.admin;

import static org.junit.Assert.*;

import org.junit.Test;

public class InstallWindowTest {

    private static void assertWindow(String text, int start, int end, String printed) {
        InstallWindow window = InstallWindow.parse(text);
        assertEquals(text, start, window.startTime);
        assertEquals(text, end, window.endTime);
        assertEquals(printed, window.toString());
        assertEquals(printed, InstallWindow.parse(printed).toString());
    }

    @Test
    public void windowsParseIntoMinutesAndPrintBack() {
        // 8:05 is 8·60+5 = 485 minutes, and 17:30 is 17·60+30 = 1050.
        assertWindow("8:5/17:30", 485, 1050, "08:05/17:30");
        // The start may follow the end (a window over midnight), and 24:00 ends the day
        assertWindow("23:00/01:00", 1380, 60, "23:00/01:00");
        assertWindow("22:00/24:00", 1320, 1440, "22:00/24:00");
        // Minutes out of a day wrap into it, while an end of exactly 1440 stays 24:00
        assertEquals("23:00/01:00", new InstallWindow(-60, 1500).toString());
        // A start of 1440 wraps to 0 like any start outside the day, just as -60 and 1500 became
        // 1380 and 60 above.
        assertEquals("00:00/24:00", new InstallWindow(1440, 1440).toString());
    }

    @Test
    public void malformedOrOutOfRangeWindowsGiveNull() {
        // Each is refused for one reason: no text, 24:00 as start, minute 60, an end past 24:00, a
        // three-digit hour, a '-' separator, three fields, letters, or a leading space.
        String[] bad = { null, "", "24:00/01:00", "10:60/11:00", "10:00/24:01", "10:00/25:00",
                "100:00/1:00", "10:00-11:00", "1:2:3/4:5", "a:b/c:d", " 10:00/11:00" };
        for (String text : bad) {
            assertNull(text, InstallWindow.parse(text));
        }
    }
}
