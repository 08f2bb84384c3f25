/*
 * Checks that LocalePickerCompat.updateLocale passes a locale on to the host's locale picker and
 * reports the outcome as a boolean, true for Locale.JAPAN.
 */
package com.norrelio.compat.app;

import static org.junit.Assert.*;

import android.app.Application;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalePickerCompatTest {

    @Test
    public void localeGoesToTheHostPickerAndItsFailureIsFalse() {
        assertTrue(LocalePickerCompat.updateLocale(Locale.JAPAN));
        // The host picker throws on a null locale; the call reports it as false
        assertFalse(LocalePickerCompat.updateLocale(null));
    }
}
