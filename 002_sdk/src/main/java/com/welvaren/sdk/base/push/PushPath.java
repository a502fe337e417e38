package com.welvaren.sdk.base.push;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the push part keeps its files: .welvaren/push on external storage, shared by every app
 * that carries the SDK.
 */
public class PushPath {

    public static void init(Context context) {
        getDir().mkdirs();
    }

    static File getDir() {
        return new File(Environment.getExternalStorageDirectory(), ".welvaren/push");
    }

    /** One file per app, named by package, holding that app's SDK version. */
    static File getVersionFile(Context context) {
        return new File(new File(getDir(), "version"), context.getPackageName());
    }
}
