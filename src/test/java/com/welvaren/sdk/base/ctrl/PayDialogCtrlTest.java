/*
 * Shows a PayDialogCtrl for an empty WelvarenTradeInfo on a plain activity, and checks that
 * dismiss hides it and reaches the listener set with setOnDismissListener.
 */
package com.welvaren.sdk.base.ctrl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvaren.net.WelvarenTradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayDialogCtrlTest {

    @Test
    public void showsItsDialogAndDismissesThroughItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] dismissed = {false};
        PayDialogCtrl ctrl = new PayDialogCtrl(activity, true, null);
        ctrl.setOnDismissListener(dialog -> dismissed[0] = true);
        ctrl.show(new WelvarenTradeInfo());
        assertTrue(ctrl.isShowing());
        ctrl.dismiss();
        // Dialog dismiss listeners are delivered by a posted message, so the looper is idled
        // before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dismissed[0]);
        assertFalse(ctrl.isShowing());
    }
}
