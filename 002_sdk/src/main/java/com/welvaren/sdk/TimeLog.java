/*
 * Measures elapsed time between named checkpoints grouped by a string key. Checkpoints are kept in
 * memory and can also be written to a per-group text file on external storage. start creates a
 * fresh list with a first stamp and writes a "[group]" header. toc appends a stamp holding the
 * milliseconds since the previous one and adds a padded line to the file, calling start first for
 * an unknown group. getFormatStr renders a group with its total and marks it for hasLog, while
 * init supplies the context used for file-name prefixes and the persist_log preference.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TimeLog {
	private static final String TAG = "time_line";

	/**
	 * These flags are only read in this class; with isRecord false, start and toc return null and
	 * record nothing.
	 */
	private static boolean isRecord = true; // 是否允许记录时间
	private static boolean isSaveToFile = true; // 是否保存时间记录到文件
	private static boolean isLog = false; // 是否记录日志

	private static Context mContext = null;

	private final static String SAVE_PATH;

	static{
		// Runs once when the class loads; a failure to create the directory is only printed.
		SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()  + "/.welvaren/sdklog/";
		
		try {
			File file = new File(SAVE_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * mLogMap holds each group's stamps. mHasLogMap becomes true once getFormatStr renders a group
	 * and is reset to false by start.
	 */
	private static HashMap<String, ArrayList<TimeItem>> mLogMap;
	private static HashMap<String, Boolean> mHasLogMap;

	static {
		mLogMap = new HashMap<String, ArrayList<TimeItem>>();
		mHasLogMap = new HashMap<String, Boolean>();
	}

	public static class TimeItem {
		/**
		 * Milliseconds since the previous item in the same group; stays 0 for the first.
		 */
		long delta = 0;
		long time = 0;
		String tag = "";

		TimeItem() {
		}

		TimeItem(long time, String tag) {
			this.time = time;
			this.tag = tag;
		}
	}

	public static void init(Context context){
		mContext = context;
	}
	
	public static int size(String group){
		try {
			if (mLogMap.containsKey(group)) {
				return mLogMap.get(group).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static boolean hasLog(String group){
		try {
			if (mHasLogMap.containsKey(group)) {
				return mHasLogMap.get(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static ArrayList<TimeItem> start(String group) {
		return start(group, "start");
	}

	/**
	 * Replaces any existing list for the group, discarding its earlier stamps.
	 */
	public static ArrayList<TimeItem> start(String group, String tag) {
		if (!isRecord) {
			return null;
		}
		ArrayList<TimeItem> list = new ArrayList<TimeItem>();
		try {
			mLogMap.put(group, list);
			mHasLogMap.put(group, false);
			list.add(new TimeItem(System.currentTimeMillis(), tag));
			String txt = "[" + group + "]";
			saveStart(group, txt);
			if (isLog) {
				Log.i(group, txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public static ArrayList<TimeItem> toc(String group) {
    // Logs the group name at debug level regardless of isLog.
    Log.d("s", "group:" + group);
		return toc(group, "");
	}

	public static ArrayList<TimeItem> toc(String group, String tag) {
		if (!isRecord) {
			return null;
		}
		ArrayList<TimeItem> list = null;

		try {
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			} else {
				list = start(group);
			}
			
			// If a caller emptied the returned list, a fresh base stamp is added so the new delta
			// is measured from now.
			if(list.size() == 0){
				list.add(new TimeItem(System.currentTimeMillis(), tag));
			}

			TimeItem item = new TimeItem();
			item.time = System.currentTimeMillis();
			if (list.size() > 0) {
				// E.g. previous stamp at 1000 ms and this one at 1250 ms give delta 250.
				item.delta = item.time - (list.get(list.size() - 1)).time;
			}
			item.tag = tag;
			list.add(item);
			// %-7d left-aligns the delta in seven columns: 250 with tag "load" becomes "\n250
			// load".
			String txt = String.format("\n%-7d%s", item.delta, item.tag);
			saveAppend(group, txt);
			if (isLog) {
				Log.i(group, txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void log(String group) {
		if (isLog) {
			String msg = getFormatStr(group);
			Log.i(TAG, "----------");
			Log.i("", msg);
		}
	}

	private static void saveStart(String group, String val) {
		if (isSaveToFile) {
			File file = new File(getSaveFileName(group));
			if (file.exists()) {
				// An existing file survives only if persist_log is true in the "saveLog"
				// preferences; without a context it is always deleted.
				if (mContext != null) {
					SharedPreferences sp = mContext.getSharedPreferences(
							"saveLog", Context.MODE_PRIVATE);
					boolean persistlog = sp.getBoolean("persist_log", false);
					if (!persistlog) {
						file.delete();
					}
				} else {
					file.delete();
				}
			}
			// A kept file gets the header appended; a new one starts with it.
			saveToFile(group, val, file.exists());
		}
	}

	private static void saveAppend(String group, String val) {
		if (isSaveToFile) {
			saveToFile(group, val, true);
		}
	}

	private static String getSaveFileName(String group) {
		if (mContext != null) {
			// E.g. group "pay_show" in package p maps to SAVE_PATH + "p.pay_show"; without a
			// context the prefix is omitted.
			return SAVE_PATH + mContext.getPackageName() + "." + group;
		} else {
			return SAVE_PATH + group;
		}
	}

	private static void saveToFile(String group, String val, boolean isAdd) {
		String path = getSaveFileName(group);
		try {
			// Mode "rw" creates the file if it is missing. When appending, the write starts at the
			// current end.
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			if(isAdd){
				file.seek(file.length());
			}
			
			file.write(val.getBytes("utf-8"));
			file.close();
		} catch (IOException e) {
		}
	}

	public static String getSave(String group) {
		String path = getSaveFileName(group);
		String ret = "";
		try {
			// Reads the whole file in one buffer; a missing group file is created empty, so the
			// result is "".
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			byte[] buffer = new byte[(int) file.length()];
			file.read(buffer);
			ret = new String(buffer, "utf-8");
			file.close();
		} catch (IOException e) {
		}
		return ret;
	}
	
	public static String getAllSave(Context context){
		// Stores the context so the three fixed group files get the package prefix.
		mContext = context;
		String[] groups = {"baselog", "pay_dialog", "pay_show"};
		StringBuffer sbf = new StringBuffer();
		for(String group : groups){
			sbf.append(getSave(group)).append("\n");
		}
		return sbf.toString();
	}
	
	public static void clearAllSave(Context context){
		mContext = context;
		String[] groups = {"baselog", "pay_dialog", "pay_show"};
		for(String group : groups){
			String path = getSaveFileName(group);
			
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	public static void clearSave(String group) {
		String path = getSaveFileName(group);
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}

	public static String getFormatStr(String group) {
		try {
			ArrayList<TimeItem> list = null;
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			}

			StringBuilder sb = new StringBuilder(1024);
			sb.append("[" + group + "]");
			// An unknown group yields "no this group" and leaves mHasLogMap unchanged.
			if (list == null) {
				sb.append("\nno this group");
			} else {
				TimeItem item;
				Iterator<TimeItem> iterator = list.iterator();
				while (iterator.hasNext()) {
					item = iterator.next();
					sb.append(String.format("\n%-7d%s", item.delta, item.tag));
				}

				// Total spans first to last stamp, e.g. 1000 and 1600 ms give "[600] \t total".
				long total = list.get(list.size() - 1).time - list.get(0).time;
				sb.append("\n[" + total + "] \t total");
				mHasLogMap.put(group, true);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
}
