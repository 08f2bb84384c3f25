/*
 * Holds a daily time window as minutes since midnight, formats it as "HH:MM/HH:MM" and parses that
 * form back.
 */
package com.norrelio.compat.admin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallWindow
{
    private static final String INSTALL_WINDOW_FORMAT = "%02d:%02d/%02d:%02d";

    private static final Pattern INSTALL_WINDOW_PATTERN =
            Pattern.compile("^([0-9]{1,2}):([0-9]{1,2})/([0-9]{1,2}):([0-9]{1,2})$");

    /**
     * startTime is in 0..1439 and endTime in 0..1440; start may be later than end, e.g.
     * 22:00/02:00.
     */
    public final int startTime;
    public final int endTime;

    public InstallWindow(int from, int to)
    {
        // Double modulo wraps negatives too: from = -30 gives -30 + 1440 = 1410, i.e. 23:30; to =
        // 1500 gives 60.
        startTime = ((from  % 1440) + 1440) % 1440;
        // 1440 (24:00) is kept as an end-of-day marker instead of wrapping to 0
        if (to != 1440)
        {
            endTime = ((to % 1440) + 1440) % 1440;
        }
        else
        {
            endTime = 1440;
        }
    }

    @Override
    public String toString()
    {
        // E.g. start 90, end 1440 formats as "01:30/24:00".
        return String.format(
                INSTALL_WINDOW_FORMAT,
                (startTime / 60),
                (startTime % 60),
                (endTime / 60),
                (endTime % 60)
        );
    }

    public static InstallWindow parse(String text)
    {
        if (text == null)
        {
            return null;
        }
        Matcher matcher = INSTALL_WINDOW_PATTERN.matcher(text);
        if (matcher.matches())
        {
            final int startHour = Integer.parseInt(matcher.group(1));
            final int startMin = Integer.parseInt(matcher.group(2));
            final int endHour = Integer.parseInt(matcher.group(3));
            final int endMin = Integer.parseInt(matcher.group(4));
            // Single digits are accepted, so "9:5/24:00" gives (545, 1440); 24:00 is allowed only
            // as the end, and any other out-of-range field returns null.
            if ((startHour >= 0 && startHour < 24)
                    && (startMin >= 0 && startMin < 60)
                    && ((endHour == 24 && endMin == 0)
                    || ((endHour >= 0 && endHour < 24)
                    && (endMin >= 0 && endMin < 60))))
            {
                return new InstallWindow(
                        startHour * 60 + startMin,
                        endHour * 60 + endMin
                );
            }
        }
        return null;
    }
}
