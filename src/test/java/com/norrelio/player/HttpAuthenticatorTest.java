/*
 * Tests that HttpAuthenticator shows queued credential requests one dialog at a time, and that
 * client certificate requests use a preselected key alias until a certificate error has been
 * recorded for that host and port. KeyStoreShadow stands in for KeyChain with a single usable
 * alias and records every alias it is asked for. Every handler callback appends a line to the
 * shared events list, and each test compares that list as a whole to pin down both the order and
 * the count. The main looper is idled by hand so dialogs appear and clicks take effect, while
 * certificate results are polled for with waitFor.
 */
package com.norrelio.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.security.KeyChain;
import android.widget.EditText;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shadow is installed for every test in the class, so KeyChain lookups never reach a real
 * store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HttpAuthenticatorTest.KeyStoreShadow.class)
public class HttpAuthenticatorTest {

    /** The device key store: one alias, "kiosk". */
    @Implements(KeyChain.class)
    public static class KeyStoreShadow {
        /**
         * Static, so it is shared by all tests in the JVM; a test that asserts on it must clear it
         * first.
         */
        static final List<String> asked = new ArrayList<>();
        /**
         * Null until a test sets it, so before that even the "kiosk" alias yields no key.
         */
        static PrivateKey key;

        @Implementation
        protected static PrivateKey getPrivateKey(Context context, String alias) {
            asked.add(alias);
            // Any other alias gets null, the same result as an alias with no key.
            return "kiosk".equals(alias) ? key : null;
        }

        @Implementation
        protected static X509Certificate[] getCertificateChain(Context context, String alias) {
            // An empty but non-null chain, which the certificate test's handler checks for.
            return "kiosk".equals(alias) ? new X509Certificate[0] : null;
        }
    }

    /**
     * Lines such as "first proceed ann/secret" or "second cancel", in the order the callbacks ran.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HttpAuthenticator auth = new HttpAuthenticator(activity);

    private HttpAuthenticator.HttpAuthHandler handler(String name) {
        return new HttpAuthenticator.HttpAuthHandler() {
            public void proceed(String user, String password) { events.add(name + " proceed " + user + "/" + password); }
            public void cancel() { events.add(name + " cancel"); }
        };
    }

    /**
     * Dialogs are shown and button clicks are handled through posted main-looper tasks, so nothing
     * happens until this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields of the newest dialog and clicks the given button, then idles so the
     * authenticator can react with a callback, a new dialog or neither.
     */
    private static AlertDialog answer(String user, String password, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.http_auth_client_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.http_auth_client_password)).setText(password);
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time, then
     * requires the exact count, so extra events fail as well as missing ones.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, events.size());
    }

    private static String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void credentialPromptsAreServedOneAtATime() {
        // Both requests are queued before any idling, yet only the first host may get a dialog.
        auth.request(handler("first"), "intranet.test", "staff");
        auth.request(handler("second"), "cdn.test", "media");
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.http_auth_client_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.http_auth_client_message_template, "intranet.test"), messageOf(dialog));

        // An empty user name does not proceed; the same host is asked again, the next one waits.
        answer("", "secret", DialogInterface.BUTTON_POSITIVE);
        // No callback fired for either handler.
        assertEquals(List.of(), events);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(messageOf(dialog).contains("intranet.test"));

        answer("ann", "secret", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("first proceed ann/secret"), events);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(messageOf(dialog).contains("cdn.test"));

        // Cancelling the second prompt cancels only the second handler; the first handler's
        // proceed stays the only other event.
        answer("bob", "pw", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("first proceed ann/secret", "second cancel"), events);
        // The queue is empty, so no new dialog replaced the dismissed one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void clientCertificateUsesPreselectedAliasUnlessAnErrorWasRecorded() throws Exception {
        // The list is static and may hold aliases from an earlier test.
        KeyStoreShadow.asked.clear();
        // A real EC key, so the identity check in the handler proves this exact object came
        // through KeyChain.
        KeyStoreShadow.key = KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate();
        HttpAuthenticator.ClientCertHandler handler = new HttpAuthenticator.ClientCertHandler() {
            public void proceed(PrivateKey key, X509Certificate[] chain, String alias) {
                // Prints true only when the shadow's own key object and a non-null chain were
                // handed over.
                events.add("proceed " + alias + " " + (key == KeyStoreShadow.key && chain != null));
            }
            public void cancel() { events.add("cancel"); }
        };

        // "kiosk" is passed as the preselected alias; the test then checks the key came from that
        // alias without any prompt.
        auth.request(handler, new String[] {"EC"}, null, "portal.test", 443, "kiosk", false);
        waitFor(1);
        assertEquals("proceed kiosk true", events.get(0));

        // After the server refused the certificate, the alias is not tried again without asking.
        auth.onReceivedClientCertError("portal.test", 443);
        auth.request(handler, new String[] {"EC"}, null, "portal.test", 443, "kiosk", false);
        waitFor(2);
        assertEquals("cancel", events.get(1));
        // Only one lookup happened: the second request cancelled without asking KeyChain for the
        // alias again.
        assertEquals(List.of("kiosk"), KeyStoreShadow.asked);
    }
}
