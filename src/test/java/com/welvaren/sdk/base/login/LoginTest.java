/*
 * Login window flows driven through the game host: password login after logout, the automatic
 * second login, validation toasts, the wrong-password dialog, the terms page, Facebook sign-in and
 * a redirect reported as finished twice. LoginSteps.newLogin checks that exactly one login
 * callback reached the game.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.welvaren.net.Welvaren;
import com.welvaren.sdk.base.data.WebProtocolString;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The game's login with name and password, by itself again, its errors, the terms, Facebook and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void registeredNameLogsInWithPasswordAfterLogout() throws Exception {
        Host host = new Host().launch();
        String name = LoginSteps.register(host);
        // isLogin is true after registering, false after logout, and true again after the password
        // login.
        assertTrue(Welvaren.getInstance().isLogin());
        host.run("logout");
        assertFalse(Welvaren.getInstance().isLogin());
        host.run("login");
        host.run("type 请输入4399手游会员账号 = " + name);
        host.run("type 请输入登录密码 = secret1");
        int calls = LoginSteps.calls();
        host.run("tap 登录");
        assertEquals(name, LoginSteps.newLogin(calls)[0]);
        assertTrue(Welvaren.getInstance().isLogin());
    }

    @Test
    public void secondLoginLogsInByItself() throws Exception {
        Host host = new Host().launch();
        String name = LoginSteps.register(host);
        int calls = LoginSteps.calls();
        // Once an account has logged in, the next login shows its name with a logging-in text and,
        // after about 3 seconds, logs in with no input.
        assertTrue(host.run("login").contains(name + "\n正在登录"));
        host.run("wait 3000");
        assertEquals(name, LoginSteps.newLogin(calls)[0]);
    }

    @Test
    public void emptyFieldsToastAndWrongPasswordOffersFindPassword() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        host.run("login"); // again while the window shows: the new window must work
        // The name is checked before the password, so each tap toasts the first missing field.
        host.run("type 请输入4399手游会员账号 = ");
        assertTrue(host.run("tap 登录").contains("toast 请输入用户名或邮箱"));
        String name = LoginSteps.newName();
        host.run("type 请输入4399手游会员账号 = " + name);
        assertTrue(host.run("tap 登录").contains("toast 请输入密码"));
        host.run("type 请输入登录密码 = wrongpw");
        // A wrong password opens a dialog whose find-password button carries the typed name into
        // the forgot-password form.
        assertTrue(host.run("tap 登录").contains("帳號或密碼輸入錯誤\n找回密碼\n再試一次"));
        assertTrue(host.run("tap 找回密碼").contains("[请输入4399手游会员账号: " + name + "]"));
        assertTrue(host.texts().contains("送信"));
        LoginSteps.backTwice(host);
    }

    @Test
    public void termsPageShowsTheAgreement() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        assertTrue(host.run("tap 会员规章协议").contains("4399服务规章"));
        // The terms page loads the bundled agreement text as data rather than from a URL.
        assertEquals(WebProtocolString.protocolString,
                shadowOf(LoginSteps.web(host)).getLastLoadDataWithBaseURL().data);
        host.run("tap 关闭");
        LoginSteps.backTwice(host);
    }

    @Test
    public void facebookLoginPageSignsInTheFacebookUser() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        int calls = LoginSteps.calls();
        ((ViewLogin) LoginSteps.page(host)).btnFbSubmit.performClick();
        host.run("wait 500");
        // The game receives the Facebook user under an fb_-prefixed name.
        assertEquals("fb_10150000000000001", LoginSteps.newLogin(calls)[0]);
        assertTrue(Welvaren.getInstance().isLogin());
    }

    @Test
    public void aRedirectThatFinishesLoadingTwiceIsHandledOnce() throws Exception {
        Host host = new Host().launch();
        host.run("login");
        ((ViewLogin) LoginSteps.page(host)).btnFbSubmit.performClick();
        WebView web = LoginSteps.web(host);
        // A refused authorisation arrives on the redirect URL with error=access_denied. Reporting
        // that finished page twice must return to the login page just once, with the guest button
        // shown.
        String refused = LoginManager.REDIRECT_URL + "?error=access_denied";
        shadowOf(web).getWebViewClient().onPageFinished(web, refused);
        shadowOf(web).getWebViewClient().onPageFinished(web, refused);
        assertTrue(host.run("wait 300"), host.texts().contains("游客试玩"));
    }
}
