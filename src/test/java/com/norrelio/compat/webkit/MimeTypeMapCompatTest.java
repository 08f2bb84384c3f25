/*
 * Checks that MimeTypeMapCompat looks in its own extension and MIME table before the platform
 * MimeTypeMap, and that unknown entries give null or false. The file name, path, File and Uri
 * helpers all reduce their input to the extension of the last name before the lookup.
 */
package com.norrelio.compat.webkit;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeTypeMapCompatTest {
    private static final String SMIL = "application/smil+xml";

    @Test
    public void ownTypesComeFirstAndThePlatformAnswersTheRest() {
        // All three extensions map to the SMIL type, yet the reverse lookup gives back only
        // "smil".
        for (String ext : new String[] { "smil", "smi", "sml" }) {
            assertEquals(ext, SMIL, MimeTypeMapCompat.getMimeTypeFromExtension(ext));
        }
        assertEquals("smil", MimeTypeMapCompat.getExtensionFromMimeType(SMIL));
        assertEquals("application/widget", MimeTypeMapCompat.getMimeTypeFromExtension("wgt"));
        assertEquals("mhtml", MimeTypeMapCompat.getExtensionFromMimeType("application/x-mimearchive"));
        assertTrue(MimeTypeMapCompat.hasExtension("mht"));
        assertTrue(MimeTypeMapCompat.hasMimeType("application/widget"));

        // png is answered by the platform map.
        assertEquals("image/png", MimeTypeMapCompat.getMimeTypeFromExtension("png"));
        assertEquals("png", MimeTypeMapCompat.getExtensionFromMimeType("image/png"));
        assertTrue(MimeTypeMapCompat.hasExtension("png"));

        assertNull(MimeTypeMapCompat.getMimeTypeFromExtension("zzq"));
        assertNull(MimeTypeMapCompat.getExtensionFromMimeType("application/x-zzq"));
        assertFalse(MimeTypeMapCompat.hasExtension("zzq"));
        assertFalse(MimeTypeMapCompat.hasMimeType("application/x-zzq"));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDotOfTheLastName() {
        // The last dot decides: a.tar.gz gives gz, a leading dot still counts so .profile gives
        // profile, a trailing dot gives "", and null gives "" rather than throwing.
        String[][] names = { { "a.tar.gz", "gz" }, { ".profile", "profile" }, { "name.", "" },
                { "noext", "" }, { null, "" } };
        for (String[] n : names) {
            assertEquals(n[0], n[1], MimeTypeMapCompat.getFileExtensionFromFileName(n[0]));
        }
        // The dot in the directory dir.v2 is ignored because only the last segment, readme, is
        // examined; with no extension, the type lookup returns null.
        assertEquals("", MimeTypeMapCompat.getFileExtensionFromPath("/media/dir.v2/readme"));
        assertEquals("", MimeTypeMapCompat.getFileExtensionFromPath(null));
        assertEquals("", MimeTypeMapCompat.getFileExtensionFromUri(null));
        assertNull(MimeTypeMapCompat.getMimeTypeFromPath("/media/dir.v2/readme"));

        assertEquals(SMIL, MimeTypeMapCompat.getMimeTypeFromPath("/media/v1.2/show.sml"));
        assertEquals("application/widget", MimeTypeMapCompat.getMimeTypeFromFile(new File("/sdcard/clock.wgt")));
        assertEquals(SMIL, MimeTypeMapCompat.getMimeTypeFromFileName("index.smi"));
        // Query and fragment are not part of the last path segment
        assertEquals(SMIL, MimeTypeMapCompat.getMimeTypeFromUri(Uri.parse("http://example.com/play/show.smil?v=2.wgt#a.b")));
    }
}
