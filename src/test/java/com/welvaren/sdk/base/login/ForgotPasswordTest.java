/*
 * Registers an account, logs out and opens the forgot-password page for that name. It then sends
 * and resends the mail and opens the mailbox in the web view. After closing that, two back presses
 * must still close the login window with an auth-cancel toast.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password: the mail, the mail-sent page, resending, the mailbox web view. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void mailSentPageOpensTheMailboxAndBackStillCloses() throws Exception {
        Host host = new Host().launch();
        String name = LoginSteps.register(host);
        host.run("logout");
        host.run("login");
        host.run("tap 忘记密码");
        host.run("type 请输入4399手游会员账号 = " + name);
        assertTrue(host.run("tap 送信").contains("登录信箱\n重发信件"));
        assertTrue(host.run("tap 重发信件").contains("toast 邮件发送成功"));
        assertTrue(host.run("tap 登录信箱").contains("信箱登录"));
        // The mailbox button loads a fixed address into the login window's web view.
        assertEquals("http://www.126.com/", shadowOf(LoginSteps.web(host)).getLastLoadedUrl());
        host.run("tap 关闭");
        assertTrue(LoginSteps.backTwice(host).contains("toast Auth cancel")); // the mail task hid the loading layer
    }
}
