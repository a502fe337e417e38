/*
 * Guest flows on the login window. guestWelcomedBack registers an account, logs in as a guest and
 * reopens login to reach the welcome-back page. Continuing from there must give the same {name,
 * suid} pair, while register-and-bind or Facebook bind must keep the guest's suid. The last test
 * deletes the guest through a long-press sequence.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest login and the welcome-back page (continue, register and bind, Facebook bind), showBindTemp, deleting the guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    /** On a device where an account has logged in, a guest logs in and the next login welcomes it back. */
    private static String[] guestWelcomedBack(Host host) throws Exception {
        LoginSteps.register(host);
        host.run("logout");
        host.run("login");
        // The count taken before the tap lets newLogin assert exactly one new game callback, the
        // guest login.
        int calls = LoginSteps.calls();
        host.run("tap 游客试玩");
        String[] guest = LoginSteps.newLogin(calls);
        assertTrue(guest[0].startsWith("guest"));
        host.run("login");
        // The 3-second wait lets the reopened window settle on the welcome-back page, which shows
        // the guest's name.
        String welcome = host.run("wait 3000");
        assertTrue(welcome, welcome.contains(guest[0] + "\n绑定账号可以保护您的游戏数据不会丢失\n继续游戏"));
        return guest;
    }

    @Test
    public void welcomeBackContinueLogsTheGuestIn() throws Exception {
        Host host = new Host().launch();
        String[] guest = guestWelcomedBack(host);
        int calls = LoginSteps.calls();
        host.run("tap 继续游戏");
        assertArrayEquals(guest, LoginSteps.newLogin(calls));
    }

    @Test
    public void welcomeBackRegisterAndBindKeepsTheGuestsSuid() throws Exception {
        Host host = new Host().launch();
        String[] guest = guestWelcomedBack(host);
        ((ViewWelBack) LoginSteps.page(host)).btn870Bind.performClick();
        String name = LoginSteps.newName();
        host.run("type 请输入您常用的信箱 = " + name);
        host.run("type 请输入登录密码 = secret1");
        int calls = LoginSteps.calls();
        host.run("tap 注册并绑定");
        // Register-and-bind logs in under the new name but with the guest's suid, guest[1].
        assertArrayEquals(new String[] {name, guest[1]}, LoginSteps.newLogin(calls));
    }

    @Test
    public void welcomeBackFacebookBindKeepsTheGuestsSuid() throws Exception {
        Host host = new Host().launch();
        String[] guest = guestWelcomedBack(host);
        int calls = LoginSteps.calls();
        ((ViewWelBack) LoginSteps.page(host)).btnFbBind.performClick();
        // The wait lets the bind finish; the resulting callback must repeat the guest's own name
        // and suid.
        host.run("wait 500");
        assertArrayEquals(guest, LoginSteps.newLogin(calls));
    }

    @Test
    public void showBindTempBindsTheGuest() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        int calls = LoginSteps.calls();
        host.run("tap 游客试玩");
        String[] guest = LoginSteps.newLogin(calls);
        // Called as a library caller would call it, with the game's own listener taken by
        // reflection.
        LoginManager.getInstance().showBindTemp(host.activity, LoginSteps.gameListener(host));
        String name = LoginSteps.newName();
        host.run("type 请输入您常用的信箱 = " + name);
        host.run("type 请输入登录密码 = secret1");
        calls = LoginSteps.calls();
        host.run("tap 注册并绑定");
        assertArrayEquals(new String[] {name, guest[1]}, LoginSteps.newLogin(calls));
    }

    @Test
    public void guestButtonLongPressedTwiceThenAccountIconDeletesTheGuest() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        ViewLogin page = (ViewLogin) LoginSteps.page(host);
        page.inputBarPsw.ivIcon.performLongClick(); // starts the gesture afresh
        host.run("longtap 游客试玩");
        host.run("longtap 游客试玩");
        // Two long presses on the guest button and then one on the account icon complete the
        // sequence; an ok toast confirms the deletion.
        page.inputBarUser.ivIcon.performLongClick();
        assertTrue(host.run("wait 100").contains("toast ok"));
        LoginSteps.backTwice(host);
    }
}
