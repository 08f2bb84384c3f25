/*
 * Tests RestHandler as SmilPlayer uses it: a command and parameter go in through addTask, and the
 * returned handle is passed to getRESTCallResult for a status, which is 200 on success and -1 on
 * failure. AdapiStandIn is a local service, and each test checks what it recorded: display state,
 * calls made, committed preferences, or the files the handler wrote. setUp stores the service URL
 * and client credentials in the shared preferences, builds an AdapiActivity to get its ia, and
 * starts the handler thread. tearDown stops that thread before the service, so no task is left
 * talking to a stopped server.
 */
package com.norrelio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.norrelio.adapi.android.AdapiActivity;
import com.norrelio.adapi.android.AdapiActivity.AdapiActivityClient;
import com.norrelio.adapi.android.AdapiPreferences;
import com.norrelio.stubs.AdapiStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Device tasks as SmilPlayer drives them: addTask, then getRESTCallResult, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RestHandlerTest {

    /**
     * Per-test files for exported output and imported configuration, removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Client "player" with secret "s3cret", and report credentials "reporter" with "pa:ss", whose
     * colon is kept when the tests put it into a URL's user info.
     */
    private final AdapiStandIn adapi = new AdapiStandIn("player", "s3cret", "reporter", "pa:ss");
    private String url;
    private RestHandler rest;

    @Before
    public void setUp() throws Exception {
        // The URL returned here is what settings() stores as the service address.
        url = adapi.start(0);
        settings("s3cret");
        AdapiActivity activity = Robolectric.buildActivity(AdapiActivity.class).create().get();
        // The handler is built from the activity's ia, so it reads the preferences written just
        // above.
        rest = new RestHandler(activity.ia);
        rest.start();
    }

    @After
    public void tearDown() throws Exception {
        // The quit flag is set before the interrupt so the woken thread ends its loop; the join
        // waits at most five seconds.
        rest.mQuitRun = true;
        rest.interrupt();
        rest.join(5000);
        adapi.stop();
    }

    private void settings(String secret) {
        // commit writes synchronously, so a secret changed in the middle of a test is in place for
        // the next task.
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AdapiPreferences.COMMON_SETTINGS, 0).edit();
        prefs.putString(AdapiActivityClient.PREF_SERVICE_URL, url)
             .putString(AdapiActivityClient.PREF_CLIENT_ID, "player")
             .putString(AdapiActivityClient.PREF_CLIENT_SECRET, secret).commit();
    }

    private int run(String command, String parameter) {
        // The handle from addTask, with 1 as its last argument, is what getRESTCallResult waits
        // on.
        return rest.getRESTCallResult(rest.addTask(command, parameter, 1));
    }

    private File file(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void displayStatusIsAppendedAsHardwareInfoProps() throws Exception {
        File out = file("");
        assertEquals(200, run("/v2/hardware/display?get", out.getPath()));
        String status = "<hardwareInfo id=\"display:0\">\n<prop name=\"power\" value=\"on\"/>\n"
                + "<prop name=\"mode\" value=\"1920x1080p60\"/>\n<prop name=\"temperatures[0]\" value=\"40\"/>\n"
                + "<prop name=\"temperatures[1]\" value=\"42\"/>\n</hardwareInfo>\n";
        assertEquals(status, read(out));
        // A second get adds a second identical block, so the output file is appended to, not
        // overwritten.
        run("/v2/hardware/display?get", out.getPath());
        assertEquals(status + status, read(out));
    }

    @Test
    public void displaySetAndUndoReturnToThePreviousModeThenTheDefault() {
        run("/v2/hardware/display", "{\"id\":0,\"power\":\"off\",\"mode\":\"3840x2160p30\"}");
        run("/v2/hardware/display", "{\"id\":0,\"power\":\"on\",\"mode\":\"1280x720p60\"}");
        assertEquals("1280x720p60", adapi.display(0).get("mode"));

        // The first undo restores both values from the first set: mode 3840x2160p30 and power off.
        run("-/v2/hardware/display", "");
        assertEquals("3840x2160p30", adapi.display(0).get("mode"));
        assertEquals("off", adapi.display(0).get("power"));

        run("-/v2/hardware/display", "");
        assertEquals("on", adapi.display(0).get("power"));
    }

    @Test
    public void lightAppSwitchRebootAndPowerOffReachTheService() {
        run("/v2/hardware/light", "{\"id\":0,\"color\":\"#ff0000\"}");
        run("/v2/app/switch", "{\"packageName\":\"com.example.menu\"}");
        run("::reboot::", "");
        run("::powerOff::", "");
        // The special commands map to POSTs of an empty JSON object to /v2/task/reboot and
        // /v2/task/powerOff, listed in the order they ran.
        assertEquals(List.of("POST /v2/hardware/light {\"id\":0,\"color\":\"#ff0000\"}",
                "POST /v2/app/switch {\"packageName\":\"com.example.menu\"}",
                "POST /v2/task/reboot {}", "POST /v2/task/powerOff {}"), adapi.events());
    }

    @Test
    public void configXmlIsImportedCommittedAndExportedAsUserPrefProps() throws Exception {
        File config = file("<configuration><security><user>admin</user></security><userPref>"
                + "<prop name=\"display.mode\" value=\"1080p&lt;60&gt;\"/><prop name=\"empty\"/>"
                + "</userPref></configuration>");
        // Only the userPref props are imported; the security block is not committed.
        assertEquals(200, run("::importConfiguration::", config.getPath()));
        Map<String, String> committed = adapi.committed();
        // The &lt; and &gt; entities are decoded before the value is committed.
        assertEquals("1080p<60>", committed.get("display.mode"));
        assertTrue(committed.containsKey("empty"));

        File out = file("");
        assertEquals(200, run("/v2/task/exportConfiguration", out.getPath()));
        // On export the value is escaped again, and the prop that had no value is written with
        // value="".
        assertEquals("<userPref>\n<prop name=\"display.mode\" value=\"1080p&lt;60&gt;\"/>\n"
                + "<prop name=\"empty\" value=\"\"/>\n</userPref>\n", read(out));
    }

    @Test
    public void hardwareSettingsAreSentToTheReportServerWithTheUrlCredentials() {
        run("::setReportServer::", url.replace("//", "//reporter:pa:ss@") + "/report");
        assertEquals(200, run("::updateHardwareSettings::", "{\"id\":0,\"power\":\"off\"}"));

        assertEquals("off", adapi.display(0).get("power"));
        String report = adapi.events().get(0);
        assertTrue(report, report.startsWith("PUT /report as reporter <?xml"));
        assertTrue(report, report.contains("<player id=\"" + Util.getPlayerId() + "\"><hardwareInfo>\n"
                + "<prop name=\"power\" value=\"off\"/>\n"));
    }

    @Test
    public void refusedLoginSkipsTheTask() throws Exception {
        settings("wrong");
        File out = file("");
        // With the wrong secret the task fails and the output file stays empty.
        assertEquals(-1, run("/v2/task/exportConfiguration", out.getPath()));
        run("::setReportServer::", url.replace("//", "//reporter:pa:ss@") + "/report");
        run("::reboot::", "");
        assertEquals("", read(out));

        settings("s3cret");
        // With the right secret back, this succeeds, and the empty event list shows that neither
        // the report server nor the reboot was taken while login was refused.
        assertEquals(200, run("::updateHardwareSettings::", "{\"id\":0}"));
        assertEquals(List.of(), adapi.events());
    }

    @Test
    public void serviceErrorGivesMinusOneAndWritesNothing() throws Exception {
        File out = file("");
        // Only the next call answers 500; the import after it fails on its own.
        adapi.answerNext(500, "{\"error\":\"busy\"}");
        assertEquals(-1, run("/v2/task/exportConfiguration", out.getPath()));
        assertEquals(-1, run("::importConfiguration::", file("not xml").getPath()));
        assertEquals("", read(out));
        assertEquals(Map.of(), adapi.committed());
    }

    @Test
    public void badJsonIsRefusedOrLeavesEmptyResults() throws Exception {
        run("/v2/hardware/display", "{\"id\":0,\"power\":");
        // Truncated JSON leaves the display untouched: power stays at its initial "on".
        assertEquals("on", adapi.display(0).get("power"));

        File out = file("");
        adapi.answerNext(200, "not json");
        assertEquals(200, run("/v2/hardware/display?get", out.getPath()));
        // A 200 answer that is not JSON still yields 200, with an empty hardwareInfo block
        // written.
        assertEquals("<hardwareInfo id=\"display:0\">\n</hardwareInfo>\n", read(out));

        adapi.answerNext(200, "{\"status\":\"ok\"}");
        // A 200 answer of {"status":"ok"} still gives -1 for the import, and nothing is committed.
        assertEquals(-1, run("::importConfiguration::", file("<userPref><prop name=\"a\" value=\"1\"/></userPref>").getPath()));
        assertEquals(Map.of(), adapi.committed());
    }

    @Test
    public void anAsynchronousTaskIsQueuedWhileTheWorkerRunsOne() throws Exception {
        // The stand-in answers one call at a time, under its own lock: holding it keeps the
        // worker inside runTask.
        synchronized (adapi) {
            rest.addTask("::reboot::", "", 0);
            // Polls the worker's stack until runTask appears, which is proof it is blocked inside
            // the first task.
            while (Arrays.stream(rest.getStackTrace()).noneMatch(f -> f.getMethodName().equals("runTask"))) {
                Thread.sleep(5);
            }
            // Last argument 0: this caller must not wait for the running task to finish.
            Thread caller = new Thread(() -> rest.addTask("::powerOff::", "", 0));
            caller.start();
            caller.join(2000);
            assertFalse("addTask waited for the running task", caller.isAlive());
        }
    }
}
