/*
 * Checks SMSSendResultHandler. checkPhone follows the SIM state, and sendBindPhone sends the text
 * to the given number with a sent intent that opens SdkActivity. That activity receives the send
 * status under request code 10001, and it toasts a success text for RESULT_OK and a failure text
 * for a radio-off error.
 */
package com.welvaren.sdk.base.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.SdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSSendResultHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void checkPhoneFollowsTheSimState() {
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(SMSSendResultHandler.checkPhone(app));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(SMSSendResultHandler.checkPhone(app));
    }

    @Test
    public void bindSmsIsSentAndItsResultShowsAToast() {
        assertTrue(SMSSendResultHandler.sendBindPhone(app, "10086", "bind 123"));
        // Robolectric's SmsManager shadow keeps the last text's parameters, including the
        // PendingIntent that is fired when sending completes.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("bind 123", sms.getText());

        // The activity is built from the intent saved in that PendingIntent, as the system would
        // start it after sending.
        Activity proxy = Robolectric.buildActivity(SdkActivity.class,
                shadowOf(sms.getSentIntent()).getSavedIntent()).setup().get();
        // The send status arrives as the result code, under request code 10001.
        shadowOf(proxy).callOnActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals(BaseLanguageUtils.getValue("已发送绑定申请！"), ShadowToast.getTextOfLatestToast());
        shadowOf(proxy).callOnActivityResult(10001, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        assertEquals(BaseLanguageUtils.getValue("发送绑定申请失败！"), ShadowToast.getTextOfLatestToast());
    }
}
