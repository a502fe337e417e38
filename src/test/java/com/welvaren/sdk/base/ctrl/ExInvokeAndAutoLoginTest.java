/*
 * Covers ExInvokeCtrl.invokePlugin and AutoLoginDialogCtrl. invokePlugin returns true for
 * openDebugLog, which sets the debug log from its argument, and for onDestroy, which cancels a
 * started login request and closes the account database. An unknown action returns false. The
 * auto-login dialog is checked for its title, its switch button and a row of dots lit by
 * movePoints.
 */
package com.welvaren.sdk.base.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.login.RequestCallBackLogin;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExInvokeAndAutoLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void invokePluginSwitchesTheDebugLogAndAnswersFalseToAnUnknownAction() {
        // openDebugLog with false still returns true because the action is handled; only the flag
        // follows the argument.
        assertEquals(true, ExInvokeCtrl.invokePlugin(app, "openDebugLog", false));
        assertFalse(DebugUtil.isDebugLog());
        ExInvokeCtrl.invokePlugin(app, "openDebugLog", true);
        assertTrue(DebugUtil.isDebugLog());
        assertEquals(false, ExInvokeCtrl.invokePlugin(app, "share", null));
    }

    @Test
    public void invokePluginOnDestroyReleasesTheSdk() {
        // A local subclass lets the test read hasCancel on a request it started.
        class Request extends RequestCallBackLogin {
            boolean cancelled() {
                return hasCancel();
            }
        }
        Request request = new Request();
        request.onStart();
        AccountDataHelper.init(app);
        SQLiteDatabase db = AccountDataHelper.getDB();
        assertEquals(true, ExInvokeCtrl.invokePlugin(app, "onDestroy", null));
        assertTrue(request.cancelled());
        assertFalse(db.isOpen());
    }

    @Test
    public void autoLoginDialogShowsTitleMovingPointsAndSwitchButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoLoginDialogCtrl ctrl = new AutoLoginDialogCtrl(activity);
        ctrl.setTitle("Hi, tester");
        final boolean[] clicked = {false};
        ctrl.setButtonOnClickListener(v -> clicked[0] = true);
        ctrl.show();
        // A Host that is not launched serves here to read the shown texts and find views.
        Host host = new Host();
        assertTrue(host.texts().startsWith("Hi, tester\n"));
        host.find(BaseLanguageUtils.getValue("切换帐号"), false).performClick();
        assertTrue(clicked[0]);

        ViewGroup points = (ViewGroup) ((ViewGroup) host.find(
                BaseLanguageUtils.getValue("4399手游账号正在登录"), false).getParent()).getChildAt(0);
        Drawable off = points.getChildAt(0).getBackground();
        ctrl.movePoints();
        Drawable on = points.getChildAt(0).getBackground();
        assertNotSame(off, on);
        // Only the first dot changes; the second keeps the very same unlit drawable instance,
        // which is why assertSame holds.
        assertSame(off, points.getChildAt(1).getBackground());
        for (int i = 0; i < 4; i++) {
            ctrl.movePoints();
        }
        // Four more calls bring the lit drawable to the fifth dot; one call after that leaves the
        // first dot unlit.
        assertSame(on, points.getChildAt(4).getBackground());
        ctrl.movePoints();
        assertSame(off, points.getChildAt(0).getBackground());
    }
}
