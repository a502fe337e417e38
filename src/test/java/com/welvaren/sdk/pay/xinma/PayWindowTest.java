/*
 * Drives the pay window end to end against the local platform server. payAsGuest launches a Host,
 * logs a new guest in and issues the PAY command; each test then taps the pay ways that ways()
 * finds. ways() and webUrl() walk the shown view tree from host.top() through collect, so they see
 * only visible views, in depth-first order, and the indices 1 to 3 depend on that order. The
 * Printed rule's output (the server's request lines and the listeners' prints) and
 * NativeGame.calls show what reached the server and the game. platform.down makes one server path
 * answer 503.
 */
package com.welvaren.sdk.pay.xinma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.base.login.LoginManager;

import com.welvaren.stub.Printed;

import game.Host;
import game.NativeGame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's pay window as MiniEmpire opens it: its pay ways, Google, MyCard, MOL, the portal and closing. */
@RunWith(RobolectricTestRunner.class)
public class PayWindowTest {

    /**
     * during() gives only what was printed while a step ran, so earlier output cannot satisfy a
     * check.
     */
    @Rule
    public final Printed printed = new Printed();

    /**
     * The pay command shared by the tests; its 12 comes back as server_id in the MOL page's URL.
     */
    static final String PAY = "pay 0.99 12 5 ORDER1 4399en_lqdg_google_01";

    /** Launches the game, logs a new guest in and opens the pay window. */
    public static Host payAsGuest() throws Exception {
        Host host = new Host().launch();
        host.run("logout");
        host.run("login");
        host.run("tap 游客试玩");
        host.run(PAY);
        return host;
    }

    @Test
    public void googleRowsFailUnpaidAndClosingTellsTheGame() throws Exception {
        Host host = payAsGuest();
        assertTrue(host.texts(), host.texts().contains("$0.99—100Gems\n100Gems\n$4.99—500Gems")
                && host.texts().contains("$99.99—11000Gems Extra 3000\n14000Gems"));
        assertEquals(3, ways(host).size()); // Google, MOL, MyCard
        // Only output printed while the Google row was tapped is searched for the failure
        // callback.
        assertTrue(printed.during(() -> host.run("tap 100Gems")).contains("onPurchaseFailure"));
        host.run("tap Continue");
        // Continue closes the window, and payWindowClose() must be the last recorded native call.
        assertEquals("payWindowClose()", NativeGame.calls.get(NativeGame.calls.size() - 1));

        WelvarenTradeInfo info = new WelvarenTradeInfo();
        info.isShowMC = false;
        // Calling pay directly with isShowMC false reopens the window; the settle lets it show
        // before its buttons are counted.
        Welvaren.getInstance().pay(host.activity, info, null, null);
        host.settle(500);
        assertEquals(1, ways(host).size()); // Google only
    }

    @Test
    public void myCardNeedsACardNumberAndReportsTheUnpaidCharge() throws Exception {
        Host host = payAsGuest();
        // Index 2 opens the MyCard form; the form's submit button then comes at index 3 among the
        // text-less buttons.
        tapWay(host, 2);
        tapWay(host, 3); // submit with no card
        assertTrue(host.run("wait 1500").contains("toast 请输入卡号"));
        host.run("type Serial: = 5512");
        host.run("type PIN: = 0042");
        String out = printed.during(() -> {
            tapWay(host, 3);
            host.settle(2000);
        });
        // The charge must carry the login's token, an MC order id issued by the server, and the
        // typed serial and PIN as card_id and card_pwd.
        assertTrue(out, out.matches("(?s).*ingame_pay/ oauth_token=\\w+ order_id=MC\\d+ card_id=5512 card_pwd=0042.*"));
        // PlatformServer answers every card charge as unpaid, so the game receives
        // onPurchaseFailure and the window shows the server's reason.
        assertTrue(out, out.contains("onPurchaseFailure") && host.texts().contains("MyCard card 5512 is not valid"));

        host.run("tap Ok"); // the login expires between the order and the charge: the wait ends with a toast
        ways(host).get(3).performClick();
        Thread.sleep(1500);
        // The server never issued this token, so its pay paths answer 401 invalid_token.
        LoginManager.getInstance().getUser().access_token = "expired";
        assertTrue(host.run("wait 2000").contains("toast 验证已过期，请重新登录"));
        // The form keeps the typed PIN after the expired-login toast.
        assertTrue(host.texts(), host.texts().contains("[PIN:: 0042]"));
    }

    @Test
    public void aMyCardOrderThatFailsEndsTheWait() throws Exception {
        Host host = payAsGuest();
        tapWay(host, 2);
        host.run("type Serial: = 5512");
        host.run("type PIN: = 0042");
        // While this property is set, only the order path answers 503 Service Unavailable.
        System.setProperty("platform.down", "/pay/mycard/ingame_get_order_id");
        try {
            tapWay(host, 3);
            assertTrue(host.run("wait 2000").contains("toast 加载订单失败"));
        } finally {
            System.clearProperty("platform.down");
        }
        // The progress text shown while the order is sent must be gone once the failure toast
        // appears.
        assertFalse(host.texts(), host.texts().contains("發送訂單中..."));
    }

    @Test
    public void molAndVisitWebsiteOpenTheirPages() throws Exception {
        Host host = payAsGuest();
        // Index 1 is MOL; Confirm makes the server create a MOL order, and its page URL is then
        // loaded into a web view.
        tapWay(host, 1);
        host.run("tap Confirm");
        host.settle(500);
        // The URL carries the order's MOL id and server 12 from PAY.
        assertTrue(webUrl(host), webUrl(host).matches("http://portal\\.example/mol\\?order_id=MOL\\d+&server_id=12"));
        host.run("tap 关闭");
        host.run("tap Vistit Website");
        assertEquals("http://portal.example/", webUrl(host));
    }

    @Test
    public void payAsksToLoginFirst() throws Exception {
        Host host = new Host().launch();
        host.run("logout");
        // With no user logged in, PAY ends in this toast.
        assertTrue(host.run(PAY).contains("toast Please login first."));
    }

    /** Taps the i-th shown button without text: the pay ways on the left, then a card form's submit button. */
    static void tapWay(Host host, int i) {
        ways(host).get(i).performClick();
        host.settle(300);
    }

    static List<View> ways(Host host) {
        List<View> found = new ArrayList<View>();
        collect(host.top(), Button.class, found);
        // Only buttons with empty text count, so labelled ones such as Continue or Confirm are
        // left out and the indices stay stable.
        found.removeIf(b -> ((Button) b).getText().length() > 0);
        return found;
    }

    static String webUrl(Host host) {
        List<View> found = new ArrayList<View>();
        collect(host.top(), WebView.class, found);
        // Takes the first shown WebView; throws IndexOutOfBoundsException when none is shown.
        return ((WebView) found.get(0)).getUrl();
    }

    private static void collect(View v, Class<?> type, List<View> found) {
        // Pre-order: a view is added before its children. A hidden group's subtree is skipped,
        // since its children are not shown either.
        if (v.isShown() && type.isInstance(v)) {
            found.add(v);
        }
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }
}
