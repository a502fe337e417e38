/*
 * Exercises UpdateManager.checkUpdateInfo, whose answer is steered by platform.* system
 * properties. check records listener callback names through a dynamic proxy. updateAndInstall taps
 * a dialog button and returns the bytes of the file the install intent points at. Tests compare
 * those bytes with the apk served for download.
 */
package com.welvaren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.welvaren.net.WelvarenVersionUpdateListener;
import com.welvaren.sdk.base.login.LoginManager;

import game.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntUnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Host host;

    @After
    public void reset() {
        // System properties outlive the test instance, so every key check may set is cleared to
        // keep one test's answer out of the next.
        for (String key : new String[] {"version", "updateDesc", "force", "patch"}) {
            System.clearProperty("platform." + key);
        }
    }

    /** Launches the game, checks for an update with a listener recording its calls; waits for a call or the dialog. */
    private void check(String... settings) throws Exception {
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        // The host is launched once and reused, so later checks see changes made to its activity,
        // meta-data or network.
        if (host == null) {
            host = new Host().launch();
        }
        WelvarenVersionUpdateListener listener = (WelvarenVersionUpdateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WelvarenVersionUpdateListener.class},
                (proxy, method, args) -> calls.add(method.getName()));
        int before = calls.size();
        new UpdateManager(host.activity, listener, LoginManager.SERVER).checkUpdateInfo("client_1");
        // Polls at most 100 rounds of 100 ms, stopping early at a new callback or once the update
        // dialog's text appears.
        for (int t = 0; t < 100 && calls.size() == before && !host.texts().contains("最新版本"); t++) {
            host.settle(100);
        }
    }

    /** Taps the update button and waits for the install request; answers its apk's bytes, checking the request. */
    private byte[] updateAndInstall(String button) throws Exception {
        host.run("tap " + button);
        Intent install = null;
        // Settles the host until the activity starts an intent, at most 100 rounds of 100 ms; that
        // first started intent is taken as the install request.
        for (int t = 0; t < 100 && (install = shadowOf(host.activity).getNextStartedActivity()) == null; t++) {
            host.settle(100);
        }
        assertNotNull("no install request", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file", install.getData().getScheme());
        assertTrue(host.texts(), host.texts().contains("点击安装"));
        // The dialog that check leaves open produces no callback, so the loading callback is the
        // only one expected here.
        assertEquals(List.of("onNormalUpdateLoading"), calls);
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    private static byte[] served(String name) throws Exception {
        try (InputStream in = new URL("http://portal.example/download/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void checkAnswersNoNewVersionFailureOrNetworkError() throws Exception {
        check();
        assertEquals(List.of("onNotNewVersion"), calls);
        calls.clear();
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName())
                .applicationInfo.metaData = null; // a host that declares no meta-data
        check();
        assertEquals(List.of("onNotNewVersion"), calls);
        calls.clear();
        check("platform.version", "broken");
        assertEquals(List.of("onCheckVersionFailure"), calls);
        calls.clear();
        // With no active network, the check reports onNetWorkError even though version 2.0 would
        // be newer.
        shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        check("platform.version", "2.0");
        assertEquals(List.of("onNetWorkError"), calls);
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstallTheApk() throws Exception {
        check("platform.version", "2.0", "platform.updateDesc", "Faster battles");
        byte[] apk = served("app.apk");
        String texts = host.texts();
        // The size is shown in whole kilobytes by integer division; for example, a 5000-byte apk
        // shows 4k.
        assertTrue(texts, texts.contains("最新版本：2.0 (" + apk.length / 1024 + "k)\nFaster battles\n"));
        assertArrayEquals(apk, updateAndInstall("立即更新"));
    }

    /** Leaves a temp file of the served apk's first bytes (zeros past its end), of a length made from the apk's; the update must install the apk whole. */
    private void continueFromATempFileOf(IntUnaryOperator length) throws Exception {
        System.setProperty("platform.version", "2.0");
        byte[] apk = served("app.apk");
        // The temp name is the md5 of the client id, an underscore and the download URL, plus
        // .apk.temp, in external storage where the update looks for it.
        String name = Utility.md5("client_1_http://portal.example/download/app.apk") + ".apk.temp";
        // Arrays.copyOf pads with zeros when the length exceeds the apk's, which gives the
        // longer-than-apk case.
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(),
                Arrays.copyOf(apk, length.applyAsInt(apk.length)));
        // The version property was set just above, so check takes no settings; the temp file makes
        // the dialog offer the continue button.
        check();
        assertArrayEquals(apk, updateAndInstall("继续更新"));
    }

    @Test
    public void pausedDownloadResumesWithTheRest() throws Exception {
        continueFromATempFileOf(n -> 1000);
    }

    @Test
    public void aTempFileLongerThanTheApkIsWrittenAfresh() throws Exception {
        // At 100 bytes past the apk's end the file cannot be a prefix, yet the result must still
        // equal the served apk.
        continueFromATempFileOf(n -> n + 100);
    }

    @Test
    public void patchUpdateInstallsThePatchedApk() throws Exception {
        check("platform.version", "2.1", "platform.patch", "1");
        assertArrayEquals(served("app.apk"), updateAndInstall("立即更新"));
    }

    @Test
    public void cancelAnswersNormalOrForced() throws Exception {
        // Two checks on the same host: cancelling the normal dialog and then exiting the forced
        // one add one cancel callback each, in that order.
        check("platform.version", "2.0");
        host.run("tap 取消");
        check("platform.force", "1");
        host.run("tap 退出");
        assertEquals(List.of("onCancelNormalUpdate", "onCancelForceUpdate"), calls);
    }
}
