/*
 * Follows a login_show event through the SDK's shared preferences across three launches. A guest
 * login records it under "events". A launch with platform.logack at "0" sends it but keeps it
 * stored. A launch without that property sends it again and leaves both "events" and
 * "event_sending" empty.
 */
package com.welvaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.sdk.base.login.ServerLogTest;
import com.welvaren.stub.Printed;

import game.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Pattern;

/** The SDK's event log: the login window records events, the next start sends them. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    @Rule
    public final Printed printed = new Printed();

    @Test
    public void recordedEventsAreKeptUntilTheStandInAcknowledgesThem() throws Exception {
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("event_log_base", Context.MODE_PRIVATE);
        Host host = new Host().launch();
        host.run("logout");
        host.run("login");
        host.run("tap 游客试玩");
        assertTrue(kept.getString("events", ""), kept.getString("events", "").contains("\"n\":\"login_show\""));

        // With this property set, the sent events stay stored; clearing it before the third launch
        // lets them be removed.
        System.setProperty("platform.logack", "0");
        new Host().launch();
        ServerLogTest.until(host, () -> kept.getString("events", "").contains("\"n\":\"login_show\""));
        assertEquals(1, sentWithLoginShow());
        assertTrue(kept.getString("events", ""), kept.getString("events", "").contains("\"n\":\"login_show\""));

        System.clearProperty("platform.logack");
        new Host().launch();
        // Waits until event_sending is empty, then expects a second POST carrying login_show and
        // nothing left under either key.
        ServerLogTest.until(host, () -> kept.getString("event_sending", "").isEmpty());
        assertEquals(2, sentWithLoginShow());
        assertEquals("", kept.getString("events", "") + kept.getString("event_sending", ""));
    }

    private int sentWithLoginShow() {
        // Counts POST lines to the event endpoint whose printed body mentions login_show, over all
        // output printed so far.
        return (int) Pattern.compile("POST events\\.example/event\\.php .*\\| events: .*login_show").matcher(printed.text()).results().count();
    }
}
