/*
 * Calls the platform's internal locale picker by reflection: the static initializer looks up the
 * class and its updateLocale(Locale) method once, and updateLocale invokes that cached method,
 * reporting success as a boolean instead of throwing.
 */
package com.norrelio.compat.app;

import java.lang.reflect.Method;
import java.util.Locale;

public class LocalePickerCompat {
    private static final String TAG = "LocalPickerCompat";

    private static final boolean DEBUG = false;

    private static final Class LOCALE_PICKER_CLASS;
    private static final Method LOCALE_PICKER_UPDATE_LOCALE;

    static {
        Class localePickerClass = null;
        Method localePickerUpdateLocale = null;
        try {
            localePickerClass = Class.forName("com.android.internal.app.LocalePicker");
            localePickerUpdateLocale = localePickerClass.getMethod(
                    "updateLocale",
                    Locale.class
            );
        } catch (Exception e) {
            // intentionally ignored
        }
        // If either lookup failed, the method field stays null.
        LOCALE_PICKER_CLASS = localePickerClass;
        LOCALE_PICKER_UPDATE_LOCALE = localePickerUpdateLocale;
    }

    /**
     * Invokes {@code LocalePicker.updateLocale(Locale)}.
     *
     * @return {@code true} if the call succeeded, {@code false} otherwise.
     */
    public static boolean updateLocale(Locale locale) {
        try {
            // Passing a null target works only for a static method; a null field throws here and
            // is caught, giving false.
            LOCALE_PICKER_UPDATE_LOCALE.invoke(null, locale);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private LocalePickerCompat() {}
}
