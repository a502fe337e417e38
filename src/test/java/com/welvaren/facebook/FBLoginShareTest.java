/*
 * Robolectric tests that launch the game host and check two paths. The first checks that a
 * Facebook login triggers the registered callback's onLoginSuccess. The second checks that sharing
 * shows a feed dialog with the expected text.
 */
package com.welvaren.facebook;

import static org.junit.Assert.assertTrue;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public FBLogin and FBShareInformation, called on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class FBLoginShareTest {

    @Test
    public void loginReachesOnLoginSuccess() throws Exception {
        Host host = new Host().launch();
        final boolean[] success = {false};
        FBLogin.getInstance().setCallback(new FBLoginCallback() {
            public void onLoginSuccess() {
                success[0] = true;
            }
        });
        FBLogin.getInstance().onClickLogin(host.activity);
        // Gives the host time to run the asynchronous login before the flag is checked.
        host.settle(500);
        assertTrue(success[0]);
    }

    @Test
    public void shareShowsTheFeedDialogWithTheInviteCode() throws Exception {
        Host host = new Host().launch();
        // The static link and inviteCode are set before FBShareInit, so the shared document can
        // use them.
        FBShareDoc.link = "http://portal.example/";
        FBShareDoc.inviteCode = "INV42";
        FBShareInformation.getInstance().FBShareInit(host.activity,
                new FBShareDoc("Mini Empire", "Build with me, code {}", "http://pictures.example/share.png"));
        FBShareInformation.getInstance().shareToFB();
        host.settle(500);
        String shown = host.texts();
        // The expected text shows the "{}" in the description replaced by the invite code, giving
        // "Build with me, code INV42".
        assertTrue(shown, shown.startsWith("feed\n") && shown.contains("description: Build with me, code INV42\n")
                && shown.contains("link: http://portal.example/\n"));
    }
}
