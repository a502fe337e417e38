package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertTrue;

import game.Host;
import game.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginReachesTheGame() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        host.run("tap 游客试玩");
        String last = NativeGame.calls.get(NativeGame.calls.size() - 1);
        assertTrue(last, last.matches("updateThailandUserData\\(guest\\d+, \\w{32}, \\d{10}, android_\\d+, \\)"));
    }
}
