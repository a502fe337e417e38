package com.welvaren.sdk;

import android.util.Log;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

/**
 * Builds the new APK from the installed one and a downloaded bsdiff patch. The native patch tool
 * is not available; jbsdiff (io.sigpipe:jbsdiff) applies the patch instead.
 */
public class PackJNI {

    /** Writes newApk = oldApk + patch; returns 0 when done, -1 on failure. */
    public int pack(String oldApk, String newApk, String patch) {
        try {
            FileUI.patch(new File(oldApk), new File(newApk), new File(patch));
            return 0;
        } catch (Exception e) {
            Log.e("PackJNI", "patch failed: " + e);
            new File(newApk).delete();
            return -1;
        }
    }
}
