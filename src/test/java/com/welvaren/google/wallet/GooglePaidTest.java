/*
 * Buys a Google product as a guest through the game host and checks the printed log: the paid
 * order is posted with the game's callback order and the user's suid, and onPurchaseSuccess
 * follows.
 */
package com.welvaren.google.wallet;

import static org.junit.Assert.assertTrue;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.pay.xinma.PayWindowTest;

import com.welvaren.stub.Printed;

import game.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Google product that billing answers paid: the order reaches the server with the game's order, then success. */
@RunWith(RobolectricTestRunner.class)
public class GooglePaidTest {

    @Rule
    public final Printed printed = new Printed();

    @Test
    public void paidOrderIsPostedWithTheGamesOrderThenConsumed() throws Exception {
        Host host = PayWindowTest.payAsGuest();
        // Set before the tap so billing answers with this order id; the pattern below accepts any
        // digits after the prefix.
        IabHelper.nextPaidOrderId = "GPA." + System.nanoTime();
        String out = printed.during(() -> {
            host.run("tap 500Gems");
            host.settle(1000);
        });
        String uid = LoginManager.getInstance().getUser().suid;
        assertTrue(out, out.matches("(?s).*\\| google order GPA\\.\\d+ product 4399en_lqdg_google_02 callback_info ORDER1 uid "
                + uid + " roleLevel 5\n.*onPurchaseSuccess.*"));
    }
}
