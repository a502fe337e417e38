/*
 * Runs SdkService under Robolectric's service controller and judges its beat by the last_beat key
 * in the welvaren_push preferences. A service started with the game's intent writes it within a
 * minute and stops itself on a stop action from PushManager. A stop marked as from "game" is
 * ignored, and a boot broadcast starts the service.
 */
package com.welvaren.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.welvaren.sdk.base.handler.HandlerConstant;
import com.welvaren.sdk.base.push.PushManager;

import game.Host;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SdkServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SdkService> service;

    @After
    public void destroyService() {
        // Not every test builds a service; destroying the built one ends its work before the next
        // test.
        if (service != null) {
            service.destroy();
        }
    }

    private Intent sent(String action) {
        // Under Robolectric, startService only records the intent, so the next started service is
        // this one, which the test hands to the controller itself.
        PushManager.startService(app, action);
        return shadowOf(app).getNextStartedService();
    }

    private boolean beatsWithinAMinute() {
        SharedPreferences prefs = app.getSharedPreferences("welvaren_push", 0);
        // Clearing first means that a last_beat found after 61 seconds of main-looper time was
        // written during them.
        prefs.edit().clear().commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return prefs.contains("last_beat");
    }

    @Test
    public void gameStartRunsTheBeatAndStopEndsIt() throws Exception {
        new Host().launch();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SdkService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(SdkService.class, start).create().startCommand(0, 1);
        assertTrue(beatsWithinAMinute());

        service.withIntent(sent(HandlerConstant.ACTION_STOP)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(beatsWithinAMinute());
    }

    @Test
    public void intentNotFromBaseIsLeftAlone() {
        // The stop intent is marked with KEY_FROM "game"; the service must keep running and
        // beating.
        Intent stop = sent(HandlerConstant.ACTION_STOP).putExtra(HandlerConstant.KEY_FROM, "game");
        service = Robolectric.buildService(SdkService.class, stop).create().startCommand(0, 1);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(beatsWithinAMinute());
    }

    @Test
    public void receiverHandsABroadcastToTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the SDK's receiver, which starts the
        // service with from "base" and the start action.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SdkService.class.getName(), started.getComponent().getClassName());
        assertEquals("base", started.getStringExtra(HandlerConstant.KEY_FROM));
        assertEquals(HandlerConstant.ACTION_START, started.getStringExtra(HandlerConstant.KEY_ACTION));
        // the SDK version, published for the SDK in other apps
        File version = new File(Environment.getExternalStorageDirectory(), ".welvaren/push/version/" + app.getPackageName());
        assertTrue(version.exists());
    }
}
