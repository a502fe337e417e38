/*
 * Builds AppInfo when the app lacks phone-state permission and its channelId meta-data is an int:
 * did falls back to thirteen zeros and channel_id holds the number as text.
 */
package com.welvaren.sdk.base.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device and channel fields that every request of the SDK carries. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void aNumericChannelAndNoPhoneStatePermissionStillGiveTheFields() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // putInt rather than putString: a numeric manifest value must still be read as the
        // channel, so 7 becomes "7".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("com.welvaren.channelId", 7);
        AppInfo info = new AppInfo(app);
        assertEquals("0000000000000", info.did);
        assertEquals("7", info.channel_id);
    }
}
