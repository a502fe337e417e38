/*
 * Appends one JSON object per line to the named file in a debug-log folder on external storage,
 * creating the folders first; write errors are printed and dropped.
 */
package com.welvaren.sdk.debuglog;

import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Debug records: appends JSON lines to files under /sdcard/.welvaren/debuglog/. */
public class RecordData {

    public static void saveData(String fileName, JSONObject json) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".welvaren/debuglog");
        dir.mkdirs();
        // Opening with append true adds to the file instead of replacing it.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName), true)) {
            out.write((json + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
