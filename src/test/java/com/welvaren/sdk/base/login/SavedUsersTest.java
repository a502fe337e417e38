/*
 * Drives the login page through a launched Host to test the saved-accounts list. It registers two
 * accounts whose names overlap, then reopens the switch-user page and its drop-down twice: once to
 * pick the first account and log in with its saved password, once to delete the second. The last
 * login is read back through LoginSteps.newLogin.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** switchUser and the saved accounts' list: picking one logs it in by its saved login, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class SavedUsersTest {

    /**
     * Opens the switch-user login page, then the drop-down of saved accounts on its user input
     * bar, issuing a 500 ms wait command to the host after each step.
     */
    private static void switchUserAndOpenList(Host host) throws Exception {
        LoginManager.getInstance().switchUser(host.activity, LoginSteps.gameListener(host));
        host.run("wait 500");
        ((ViewLogin) LoginSteps.page(host)).inputBarUser.btnDrop.performClick();
        host.run("wait 500");
    }

    @Test
    public void pickingASavedUserLogsItInAndDeletingOneRemovesIt() throws Exception {
        Host host = new Host().launch();
        String picked = LoginSteps.register(host);
        // Dropping the first character makes the second name a suffix of the first, e.g. "ab@x"
        // gives "b@x".
        String other = picked.substring(1); // a newer account whose name ends the picked one's
        LoginManager.getInstance().switchUser(host.activity, LoginSteps.gameListener(host));
        host.run("tap 会员注册");
        host.run("type 请输入您常用的email信箱 = " + other);
        host.run("type 请输入登录密码 = secret1");
        // The call count is read just before the tap and passed to newLogin, and the assertion
        // checks the name this tap logged in with.
        int calls = LoginSteps.calls();
        host.run("tap 确认注册");
        assertEquals(other, LoginSteps.newLogin(calls)[0]);

        switchUserAndOpenList(host);
        ((View) host.find(picked, false).getParent()).performClick();
        // After the row is picked, the password field shows a masked saved password, so the login
        // below uses the stored one.
        assertTrue(host.texts().contains("[请输入登录密码: *****************]"));
        calls = LoginSteps.calls();
        host.run("tap 登录");
        assertEquals(picked, LoginSteps.newLogin(calls)[0]);

        switchUserAndOpenList(host);
        ((ViewGroup) host.find(other, false).getParent()).getChildAt(1).performClick();
        // Confirms the delete that the row's second child started.
        host.run("tap 确定");
        // Each name is matched with newlines on both sides because other is a suffix of picked, so
        // a bare contains(other) would also match picked's text.
        assertTrue(host.texts().contains("\n" + picked + "\n"));
        assertFalse(host.texts().contains("\n" + other + "\n"));
        LoginSteps.backTwice(host);
    }
}
