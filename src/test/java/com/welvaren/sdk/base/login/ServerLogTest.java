/*
 * Checks the event logs the SDK posts to the local platform server (PlatformServer), and its
 * error-check upload, under Robolectric. Each test drives game calls as text commands to a
 * launched Host, then reads the results from three places: what the Printed rule captured (the
 * server's one line per request), ShadowLog entries under the tag "data :", and the
 * statistics_log_base and saveLog SharedPreferences. posted() ties them together: it waits until
 * the pending logData is empty, rebuilds the flag from the last logged data and time, and finds
 * the server's POST line that carries that flag. The platform.logack and platform.errorcheck
 * properties steer the server's answers, and the rule clears both after each test.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlato.an.en4399.Config;
import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;

import com.welvaren.stub.Printed;

import game.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's server logs (ServerLogManager through MiniEmpire's calls) and the error-check upload. */
@RunWith(RobolectricTestRunner.class)
public class ServerLogTest {

    /**
     * Tees System.out and System.err for each test; after() restores both streams and clears
     * platform.logack and platform.errorcheck, so one test's settings don't leak into the next.
     */
    @Rule
    public final Printed printed = new Printed();
    /**
     * Set by each test that launches a game; posted() and event() pass it to until, so they can
     * run only after a launch.
     */
    private Host host;

    /** Lets the host run until the condition holds, for at most 10 s. */
    public static void until(Host host, BooleanSupplier done) {
        // 100 rounds of settle(100) give the 10 s limit. The condition is checked before each
        // round, so one that already holds returns without settling. When time runs out the loop
        // simply stops, and the caller's assertions report the failure.
        for (int t = 0; t < 100 && !done.getAsBoolean(); t++) {
            host.settle(100);
        }
    }

    /**
     * Opens the Robolectric application's private preferences file by name: statistics_log_base
     * holds the pending logData, saveLog holds persist_log.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The last event log POST: checks that the stand-in took it signed, naming these events, and no backlog is left. */
    private JSONObject posted(String events) throws Exception {
        // An unacknowledged batch stays in logData, so an empty value means the last batch was
        // sent and answered with success.
        until(host, () -> prefs("statistics_log_base").getString("logData", "").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("data :");
        String msg = logs.get(logs.size() - 1).msg; // "{\n" + data + " \ntime:" + time + " \nflag:" ...
        // Starting at 2 skips the leading "{\n", and stopping at " \ntime:" leaves only the JSON
        // data string.
        String data = msg.substring(2, msg.indexOf(" \ntime:"));
        // Rebuilds the flag the way PlatformServer.log checks it, md5(data + time + key), taking
        // time from the text between "time:" and " \nflag:".
        String flag = Utility.md5(data + msg.substring(msg.indexOf("time:") + 5, msg.indexOf(" \nflag:")) + "YOUR_LOG_SIGN_KEY");
        // Finds the POST line whose flag parameter equals this flag in lower case; when none
        // matches, the orElse text makes the next assertion fail with that text as its message.
        String line = Arrays.stream(printed.text().split("\n")).filter(l -> l.contains("flag=" + flag.toLowerCase()))
                .findFirst().orElse("no POST with this data reached the stand-in: " + data);
        // PlatformServer writes "events:" only when the flag matched, followed by every key under
        // data except common, joined by ", "; so this also checks the event names and their order.
        assertTrue(line, line.startsWith("[platform] POST events.example/ ") && line.endsWith("| events: " + events));
        assertEquals("", prefs("statistics_log_base").getString("logData", ""));
        JSONObject d = new JSONObject(data).getJSONObject("data");
        assertEquals(Config.CLIENT_ID, d.getJSONObject("common").getString("gameId"));
        return d;
    }

    /**
     * Takes the last entry of that event's array in the last POST, so a batch holding the same
     * event several times yields the newest one.
     */
    private JSONObject event(String name) throws Exception {
        JSONArray list = posted(name).getJSONArray(name);
        return list.getJSONObject(list.length() - 1);
    }

    @Test
    public void gameCallsAndLoginReachTheStandIn() throws Exception {
        host = new Host().launch();
        event("open_game");
        host.run("logout");
        host.run("login");
        // The login page's event is logged after the logout, while no user is logged in, and
        // carries uid 0.
        assertEquals("0", event("open_login").getString("uid"));
        host.run("tap 游客试玩");
        assertEquals(LoginManager.getInstance().getUser().suid, event("login_success").getString("uid"));
        host.run("onChangeServer 12");
        assertEquals("12", event("select_server").getString("serverId"));
        host.run("onRoleName Hero");
        JSONObject e = event("create_role");
        assertEquals("12 Hero", e.getString("serverId") + " " + e.getString("roleName"));
        host.run("onRoleLevel 5");
        e = event("role_level_change");
        // role_level_change carries the server and role name set by the two earlier calls,
        // together with the new level.
        assertEquals("12 Hero 5", e.getString("serverId") + " " + e.getString("roleName") + " " + e.getString("roleLevel"));
    }

    @Test
    public void anUnacknowledgedEventStaysAndGoesWithTheNext() throws Exception {
        host = new Host().launch();
        // With logack 0, PlatformServer still reads and prints the log but answers code "0", so
        // the batch is not acknowledged.
        System.setProperty("platform.logack", "0");
        host.run("onChangeServer 7");
        // The "events:" note proves the POST arrived with a matching flag even though it was
        // refused.
        assertTrue(printed.text(), printed.text().contains("| events: select_server"));
        // The refused batch is kept under logData as JSON with a data object.
        JSONObject kept = new JSONObject(prefs("statistics_log_base").getString("logData", "{}")).getJSONObject("data");
        assertEquals("7", kept.getJSONArray("select_server").getJSONObject(0).getString("serverId"));
        System.clearProperty("platform.logack");
        host.run("onRoleName Mage");
        // Once acknowledgements are back, the kept select_server goes in the same POST as the new
        // create_role, listed first.
        JSONObject both = posted("select_server, create_role");
        assertEquals("7 Mage", both.getJSONArray("select_server").getJSONObject(0).getString("serverId") + " "
                + both.getJSONArray("create_role").getJSONObject(0).getString("roleName"));
    }

    @Test
    public void restartingAGroupKeepsItsPersistedLog() {
        // Only TimeLog and the saveLog preferences are involved here, so no Host is launched.
        TimeLog.init(RuntimeEnvironment.getApplication());
        prefs("saveLog").edit().putBoolean("persist_log", false).commit();
        TimeLog.start("pay_show");
        TimeLog.toc("pay_show", "first");
        prefs("saveLog").edit().putBoolean("persist_log", true).commit();
        TimeLog.start("pay_show");
        TimeLog.toc("pay_show", "second");
        String save = TimeLog.getSave("pay_show");
        // The save must hold both tocs, each after its own [pay_show] header and a number. The
        // second start therefore kept the entry written while persist_log was off instead of
        // clearing it.
        assertTrue(save, save.matches("(?s)\\[pay_show\\]\n\\d+ +first\\[pay_show\\]\n\\d+ +second"));
    }

    @Test
    public void errorCheckAnswerSwitchesThePersistedTimeLog() throws Exception {
        TimeLog.init(RuntimeEnvironment.getApplication());
        TimeLog.start("pay_dialog");
        TimeLog.toc("pay_dialog", "init dlg");
        // With errorcheck 1, PlatformServer answers the SDK's check with a plain "1"; the launch
        // below should then upload the time log to front_error.php.
        System.setProperty("platform.errorcheck", "1");
        host = new Host().launch();
        // Waits for both the upload line and the emptied pay_dialog save, because the save is
        // cleared only after the upload.
        until(host, () -> printed.text().contains("front_error.php") && TimeLog.getSave("pay_dialog").isEmpty());
        // The "1" answer turned persist_log on.
        assertTrue(prefs("saveLog").getBoolean("persist_log", false));
        // Keeps the printed output from the upload's POST line onwards, so the checks below read
        // that request and what follows it.
        String upload = printed.text().substring(printed.text().indexOf("POST events.example/front_error.php "));
        assertTrue(upload, upload.contains("| events: front_error") && upload.contains("[pay_dialog]") && upload.contains("init dlg"));
        assertEquals("", TimeLog.getSave("pay_dialog"));

        // A second launch with the answer "0" should turn persist_log off and upload nothing.
        System.setProperty("platform.errorcheck", "0");
        new Host().launch();
        until(host, () -> !prefs("saveLog").getBoolean("persist_log", true));
        assertFalse(prefs("saveLog").getBoolean("persist_log", true));
        // Splitting on front_error.php and subtracting one counts its occurrences: exactly one
        // means only the first launch uploaded.
        assertEquals(1, printed.text().split("front_error.php").length - 1);
    }
}
