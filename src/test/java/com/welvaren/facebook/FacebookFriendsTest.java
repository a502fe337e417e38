/*
 * Robolectric tests of the friends features. Some drive the game's commands through Host.run and
 * read back the native callbacks collected in NativeGame.calls. Others call Welvaren directly with
 * a Got recorder and check which of its callbacks fired. System properties change the answers for
 * single tests and are cleared in finally blocks, so later tests get the default behaviour.
 */
package com.welvaren.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvaren.net.Welvaren;

import com.welvaren.stub.Printed;

import game.Host;
import game.NativeGame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's getInviteList, inviteFBfriends and getFBfriendsList, answered by the Facebook and platform stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FacebookFriendsTest {

    /**
     * Collects printed output so the last test can find the business-token request line.
     */
    @Rule
    public final Printed printed = new Printed();

    /** Lets the host run until a native callback with that prefix arrives after the first {@code from} calls. */
    private static String await(Host host, int from, String prefix) {
        // At most 50 rounds of 200 ms gives the host about 10 seconds. The method then returns
        // "none", so the assertion fails and prints the text instead of hanging.
        for (int t = 0; t < 50; t++) {
            // Locks the shared list while reading it, because callbacks may append to it from
            // other threads.
            synchronized (NativeGame.calls) {
                for (String call : NativeGame.calls.subList(from, NativeGame.calls.size())) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            host.settle(200);
        }
        return "none";
    }

    @Test
    public void invitableFriendsReachTheGameAsAList() throws Exception {
        Host host = new Host().launch();
        // Only calls made after this point count, so callbacks left over from earlier tests are
        // ignored.
        int from = NativeGame.calls.size();
        host.run("getInviteList");
        String call = await(host, from, "getInviteListCallback");
        assertTrue(call, call.startsWith("getInviteListCallback([{\"id\":\"AVinvitableKimPark0001\",\"fbName\":\"Kim\","
                + "\"imageURL\":\"http://pictures.example/fb/invitable/kim.jpg\"},"));
        // The expected list ends with an empty JSON object after the last friend.
        assertTrue(call, call.endsWith(",{}])"));
    }

    /** Records which method of either friends callback was called, and the list's size. */
    private static class Got implements FBGetFriendsListCallback, FBLeaderBoardsFriendsCallback {
        private final StringBuilder got = new StringBuilder();

        public void ongetListSuccess(ArrayList<FBFriend> list) { got.append("success " + list.size()); }
        public void ongetListNull() { got.append("null"); }
        public void ongetListError() { got.append("error"); }

        /**
         * Polls in 100 ms steps, up to 50 times, and stops as soon as any callback has written
         * something.
         */
        String await(Host host) {
            for (int t = 0; t < 50 && got.length() == 0; t++) {
                host.settle(100);
            }
            return got.toString();
        }
    }

    @Test
    public void anAnswerWithoutDataReachesOngetListNull() throws Exception {
        Host host = new Host().launch();
        File data = File.createTempFile("facebook", ".json");
        // The answer to the invitable-friends request is an empty object with no data, which
        // should lead to ongetListNull rather than an error.
        Files.writeString(data.toPath(), "{\"me/invitable_friends\": {}}");
        Got got = new Got();
        System.setProperty("facebook.data", data.getPath());
        try {
            Welvaren.getInstance().getFBfriendsList(host.activity, got);
            assertEquals("null", got.await(host));
        } finally {
            System.clearProperty("facebook.data");
            data.delete();
        }
    }

    @Test
    public void aFailedPlatformMappingReachesOngetListError() throws Exception {
        Host host = new Host().launch();
        Got got = new Got();
        // Makes the platform's Facebook-to-user mapping step fail, so the request ends in
        // ongetListError.
        System.setProperty("platform.down", "/user/fb/map_to_plat_user");
        try {
            Welvaren.getInstance().getFBfriendsListWithAppInstall(host.activity, got);
            assertEquals("error", got.await(host));
        } finally {
            System.clearProperty("platform.down");
        }
    }

    @Test
    public void sendOnTheRequestDialogTellsTheGameAndCancelDoesNot() throws Exception {
        Host host = new Host().launch();
        int from = NativeGame.calls.size();
        // The words after the title become the message; the dialog lines list the dialog type, the
        // recipients, the message and the two buttons.
        String shown = host.run("inviteFBfriends AVa,AVb Title Come and play");
        assertTrue(shown, shown.contains("apprequests\nto: AVa,AVb\nmessage: Come and play\nSend\nCancel"));
        host.run("tap Cancel");
        // An unchanged call count shows that Cancel sends nothing back to the game.
        assertEquals(from, NativeGame.calls.size());
        host.run("inviteFBfriends AVa,AVb Title Come and play");
        host.run("tap Send");
        // After Send, exactly one inviteCallback() has been added.
        assertEquals("[inviteCallback()]", NativeGame.calls.subList(from, NativeGame.calls.size()).toString());
    }

    @Test
    public void friendsWhoPlayComeBackWithTheirPlatformIdsAndTheTokenIsRecorded() throws Exception {
        Host host = new Host().launch();
        int from = NativeGame.calls.size();
        host.run("getFBfriendsList");
        String call = await(host, from, "getFBfriendsListCallback");
        // The token is recorded separately and may finish after the friends callback, so the
        // printed output is polled on its own.
        for (int t = 0; t < 50 && !printed.text().contains("record_business_token"); t++) {
            host.settle(100);
        }
        assertEquals("getFBfriendsListCallback([{\"id\":\"10150000000000002\",\"fbName\":\"Anna Lee\","
                + "\"imageURL\":\"http://pictures.example/fb/10150000000000002.jpg\",\"userId\":\"20001\",\"userName\":\"anna_lee\"},"
                + "{\"id\":\"10150000000000003\",\"fbName\":\"Ben Cruz\","
                + "\"imageURL\":\"http://pictures.example/fb/10150000000000003.jpg\",\"userId\":\"20002\",\"userName\":\"bencruz\"}])",
                call);
        // The printed line gives the endpoint followed by its parameters: app id, user id and
        // business token.
        assertTrue(printed.text(), printed.text().contains(
                "/user/fb/record_business_token fb_app_id=100000000000001 fb_uid=10150000000000001 "
                + "business_token=AbBusinessToken10150000000000001"));
    }
}
