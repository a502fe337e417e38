/*
 * Loads a Chinese-to-French translation table from a JSON language pack and looks strings up in
 * it. loadLanguage keeps the context, then getFileContent tries the app's private files/base/files
 * directory and falls back to the assets under base/files. The pack's "translation" array of cn/fr
 * pairs is parsed into a new map. That map replaces the shared static languageMap only once every
 * entry has parsed. getValue returns the key itself when no non-empty translation exists.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLanguageUtils {

	static public Map<String, String> languageMap = new HashMap<String, String>();
	private static Context mContext = null;

	/** 加载语言包 */
	static public void loadLanguage(Context context, String filename) {
		// mContext is set only here, so getFileContent and the asset reader need loadLanguage to
		// have run first.
		mContext = context;
		String languageJson = getFileContent(filename);
		// An empty string from getFileContent means no pack was found, and the previous map stays
		// in use.
		if (!"".equals(languageJson) && null != languageJson) {
			// Entries go into a fresh table that is swapped in afterwards, so a JSONException
			// part-way through leaves the old languageMap untouched rather than half-filled.
			Map<String, String> table = new HashMap<String, String>();
			try {
				JSONObject obj = new JSONObject(languageJson);
				JSONArray translations = obj.getJSONArray("translation");
				for (int index = 0; index < translations.length(); index++) {
					JSONObject entry = translations.getJSONObject(index);
					String cn = entry.getString("cn");
					String fr = entry.getString("fr");
					// If cn keys repeat, the later entry overwrites the earlier one.
					table.put(cn, fr);
					Log.d("ssjjSdkLog", "key="+cn+"\n value="+fr);
				}
				languageMap = table;
				Log.d("BaseLanguageUtils", "base：语言包加载完成，测试："+getValue("一般"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static public Map<String, String> getLanguage() {
		return languageMap;
	}

	/** 获取转换后的值 */
	static public String getValue(String key) {
		String value = languageMap.get(key);
		if ("".equals(value) || null == value) {
			Log.d("BaseLanguageUtils", "\"" + key + "\"");
		}
		// A key with no mapping, or one mapped to "", is returned unchanged, so untranslated text
		// still displays.
		return ("".equals(value) || null == value) ? key : value;
	}

	/** 从assets文件夹中读取文件 */
	public static String getFileContentFromAssets(String filename) {
		try {
			InputStream in = mContext.getResources().getAssets().open(filename);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			// Decodes the buffer as UTF-8. Any IOException yields null, so getFileContent moves on
			// to its next source.
			String str = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return str;
		} catch (IOException e) {
			return null;
		}
	}

	/** 根据文件路径读取文件 */
	public static String getFileContentFromPath(String filepath) {
		try {
			InputStream in = new FileInputStream(filepath);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			String content = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return content;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取语言包信息 */
	static public String getFileContent(String filename) {
		String dirfile = "base";
		// For example, filename "lang.json" resolves to
		// /data/data/<package>/files/base/files/lang.json.
		String filepath = "/data/data/" + mContext.getPackageName()
				+ "/files/" + dirfile + "/files/" + filename;
		Log.i("base path", filepath);
		String content = getFileContentFromPath(filepath);
		if (null == content) {
			content = getFileContentFromAssets(dirfile + "/files/" + filename);
		}
		// When neither the file nor the asset exists, the method returns "" and deletes the folder
		// Utility.getDirFilePath gives for "base".
		if (null == content) {
			content = "";
			Utility.deleteFolder(new File(Utility.getDirFilePath(mContext, "base")));
		}
		return content;
	}

}
