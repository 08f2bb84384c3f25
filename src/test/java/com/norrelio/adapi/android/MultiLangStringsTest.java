/*
 * Checks that MultiLangStrings.getString translates an English id into the language named by the
 * persist.sys.language system property, set through ReflectionUtil. When it cannot translate, it
 * gives the id back.
 */
package com.norrelio.adapi.android;

import static org.junit.Assert.*;

import android.app.Application;
import com.norrelio.android.ReflectionUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiLangStringsTest {
    private static final String LANGUAGE = "persist.sys.language";

    @Test
    public void stringsFollowTheSystemLanguage() {
        ReflectionUtil.setSystemProperty(LANGUAGE, "ja");
        assertEquals("ja", ReflectionUtil.getSystemProperty(LANGUAGE));
        assertEquals("ようこそ", MultiLangStrings.getString("Welcome"));
        assertEquals("パスワード", MultiLangStrings.getString("PASSWORD"));
        // Translations keep their format specifiers, so "%1$ds" filled with 5 reads "5秒後に開始".
        assertEquals("5秒後に開始", String.format(MultiLangStrings.getString("Start in %1$ds"), 5));

        // Upper-case "DE" still selects German, so the language match ignores case.
        ReflectionUtil.setSystemProperty(LANGUAGE, "DE");
        assertEquals("Das Passwort ist nicht korrekt", MultiLangStrings.getString("Password is not correct"));
    }

    @Test
    public void unknownLanguagesAndIdsGiveTheIdBack() {
        assertEquals("", ReflectionUtil.getSystemProperty("persist.test.unset"));
        // Empty text, English, a language with a region and an unknown code all give the id
        // itself.
        for (String language : new String[] { "", "en", "ja-JP", "xx" }) {
            ReflectionUtil.setSystemProperty(LANGUAGE, language);
            assertEquals(language, "Login failed", MultiLangStrings.getString("Login failed"));
        }
        ReflectionUtil.setSystemProperty(LANGUAGE, "es");
        assertEquals("Goodbye", MultiLangStrings.getString("Goodbye"));
        // A null id gives null, not an exception.
        assertNull(MultiLangStrings.getString(null));
    }
}
