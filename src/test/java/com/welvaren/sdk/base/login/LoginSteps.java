package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorlato.an.en4399.MiniEmpire;
import com.welvaren.net.WelvarenDialogListener;

import game.Host;
import game.NativeGame;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the login tests share: a new account, the game's last login, the page or web view on top. */
final class LoginSteps {

    static String newName() {
        return "u" + System.nanoTime() + "@x.com";
    }

    static int calls() {
        return NativeGame.calls.size();
    }

    /** The game's one callback since it had that many, asserted to be a login: {name, suid}. */
    static String[] newLogin(int calls) {
        assertEquals(NativeGame.calls.toString(), calls + 1, NativeGame.calls.size());
        String last = NativeGame.calls.get(calls);
        // name, md5 sign, unix seconds, "android_" suid, empty device id
        Matcher m = Pattern.compile("updateThailandUserData\\((.+), \\w{32}, \\d{10}, (android_\\d+), \\)")
                .matcher(last);
        assertTrue(last, m.matches());
        return new String[] {m.group(1), m.group(2)};
    }

    /** Registers a new account on the page that the game's login opens; answers its name. */
    static String register(Host host) throws Exception {
        String name = newName();
        int calls = calls();
        host.run("login");
        host.run("tap 会员注册");
        host.run("type 请输入您常用的email信箱 = " + name);
        host.run("type 请输入登录密码 = secret1");
        host.run("tap 确认注册");
        assertEquals(name, newLogin(calls)[0]);
        return name;
    }

    /** The game's own login listener, for the calls a library caller makes with its listener. */
    static WelvarenDialogListener gameListener(Host host) throws Exception {
        Field f = MiniEmpire.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (WelvarenDialogListener) f.get(host.activity);
    }

    /** The login window's page on top (a page's root view carries the page as its tag). */
    static ViewBase page(Host host) {
        return (ViewBase) find(host.top(), ViewBase.class);
    }

    static WebView web(Host host) {
        return (WebView) find(host.top(), WebView.class);
    }

    /** The last shown view of that type, or the last shown view's tag of that type. */
    private static Object find(View v, Class<?> type) {
        if (!v.isShown()) {
            return null;
        }
        Object found = type.isInstance(v) ? v : type.isInstance(v.getTag()) ? v.getTag() : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Object inner = find(((ViewGroup) v).getChildAt(i), type);
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** Two quick presses of back, the login window's way to be closed; answers what changed. */
    static String backTwice(Host host) throws Exception {
        for (int i = 0; i < 4; i++) {
            host.top().dispatchKeyEvent(new KeyEvent(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK));
        }
        return host.run("wait 500");
    }
}
