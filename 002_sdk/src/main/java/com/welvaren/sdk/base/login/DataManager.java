package com.welvaren.sdk.base.login;

import android.content.Context;
import android.os.Environment;

import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * app数据管理
 */
public class DataManager {

	private static String TAG_LOGIN = "sdklogin";

	private Context mContext = null;
	private AppInfo mAppInfo = null;

	DataManager(Context context) {
		mContext = context;
		mAppInfo = AppInfo.getDefault(context);
	}

	private String getDid() {
		return mAppInfo.did;
	}

	private String getClientId() {
		return mAppInfo.clientId;
	}

	private String getSykeyFile0() {
		String fileName = Utility.md5(getDid() + getClientId() + '1').substring(8);
		return mContext.getFilesDir().toString() + '/' + fileName;
	}
	
	private String getSydidFile0() {
        String fileName = Utility.md5(getDid() + getClientId() + 's').substring(8);
        return mContext.getFilesDir().toString() + '/' + fileName;
    }

	private String getSydidFile1() {
		String first = ".ssj", second = "jsy/f", third = "iles/";
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + first
				+ second + third;
		File dirFolder = new File(dir);
		if (!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + '0').substring(8);
		return dir + fileName;
	}

	private String getSydidFile2() {
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
				.getAbsolutePath();
		String first = "f", second = "ile", third = "s/";
		dir = dir + '/' + first + second + third;
		File dirFolder = new File(dir);
		if (!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + 'l').substring(8);
		return dir + fileName;
	}

	private String getAutoStrFile() {
		String first = ".ssj", second = "jsy/f", third = "iles/";
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + first
				+ second + third;
		File dirFolder = new File(dir);
		if (!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + 'O').substring(8);
		return dir + fileName;
	}

	private String getUserNameFile() {
		String first = ".ssj", second = "jsy/f", third = "iles/";
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + first
				+ second + third;
		File dirFolder = new File(dir);
		if (!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + '/').substring(8);
		return dir + fileName;
	}

	private String[] getSydidFileList() {
		String[] saveFiles = { getSydidFile0(), getSydidFile1(),
				getSydidFile2() };
		return saveFiles;
	}

	private String[] getBindTempFileList() {
		String[] saveFiles = { sydidFileToBindFile(getSydidFile0()),
				sydidFileToBindFile(getSydidFile1()),
				sydidFileToBindFile(getSydidFile2()) };
		return saveFiles;
	}

	private String sydidFileToBindFile(String filePath) {
		int idx = filePath.lastIndexOf("/");
		String name = filePath.substring(idx + 1);
		StringBuffer sb = new StringBuffer(name);
		String nameBind = sb.reverse().toString();
		return filePath.substring(0, idx + 1) + nameBind;
	}
	private String[] getSykeyFileList() {
		String[] saveFiles = { getSykeyFile0() };
		return saveFiles;
	}

	/**
	 * 删除所有数据文件
	 */
	public void deleteAllSyFile() {
		String[] saveFiles = getSydidFileList();
		for (String f : saveFiles) {
			File file = new File(f);
			if (file.exists())
				file.delete();
		}
		saveFiles = getBindTempFileList();
		for (String f : saveFiles) {
			File file = new File(f);
			if (file.exists())
				file.delete();
		}
		File file = new File(getAutoStrFile());
		if (file.exists())
			file.delete();
	}

	private String encryptSydid(String sydid, String sykey) {
		String data = Utility.encryptAES(sydid, sykey);
		return data;
	}

	private String decryptSydid(String sydid, String sykey) {
		String s;
		if (strIsNull(sydid)) {
			s = "" + null;
		} else {
			String decryptedData = Utility.decryptAES(sydid, sykey);
			s = "" + decryptedData;
		}
		return s;
	}

	private String encryptSykey(String sykey) {
		String data = Utility.encryptAES(sykey, key);
		return data;
	}

	private String decryptSykey(String sykey) {
		return strIsNull(sykey) ? null : Utility.decryptAES(sykey, key);
	}

	/**
	 * 保存
	 * 
	 * @param decryptSydid
	 *            解密的sydid
	 * @param decryptSykey
	 *            解密的sykey
	 */
	void saveSydid(String decryptSydid, String decryptSykey) {
		String saveData = encryptSydid(decryptSydid, decryptSykey);
		String[] saveFiles = getSydidFileList();
		for (String f : saveFiles) {
			saveToFile(f, saveData);
		}
	}

	/**
	 * 保存
	 * 
	 * @param decryptSykey
	 *            解密的sykey
	 */
	void saveSykey(String decryptSykey) {
		String saveData = encryptSykey(decryptSykey);
		String[] saveFiles = getSykeyFileList();
		for (String f : saveFiles) {
			saveToFile(f, saveData);
		}
	}

	void saveBindTemp(String bindUser) {
		String saveData = Utility.encryptAES("" + bindUser, bindkey);
		String[] saveFiles = getBindTempFileList();
		for (String f : saveFiles) {
			saveToFile(f, saveData);
		}
	}

	String getBindTempUserName() {
		String[] files = getBindTempFileList();
		String bindUser;
		for (int i = 0; i < files.length; i++) {
			bindUser = getFromFile(files[i]);
			if (strIsNotNull(bindUser))
				bindUser = Utility.decryptAES("" + bindUser, bindkey);
			if (strIsNotNull(bindUser)) {
				saveBindTemp(bindUser);
				return bindUser;
			}
		}
		return null;
	}

	private boolean strIsNotNull(String str) {
		return str != null && str.length() > 0 && !str.equalsIgnoreCase("null");
	}

	private boolean strIsNull(String str) {
		return str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null");
	}

	protected String synchronizeAndGetDecryptSydid(String decryptSykey) {
		return synchronizeAndGetDecryptSydid(decryptSykey, true);
	}

	private String synchronizeAndGetDecryptSydid(String decryptSykey, boolean isSynchronize) {
		String[] files = getSydidFileList();
		String[] datas = new String[files.length];
		int nullCnt = 0;
		for (int i = 0; i < files.length; i++) {
			datas[i] = getFromFile(files[i]);
			if (strIsNull(datas[i]))
				nullCnt++;
		}
		if (nullCnt == files.length)
			return null;

		boolean allIsSame = true;// 是否都是一样
		for (int i = 0; i < datas.length - 1; i++) {
		    if (strIsNull(datas[i]) || !datas[i].equalsIgnoreCase(datas[i + 1])) {
		        allIsSame = false;
		        break;
		    }
		}
		if (!allIsSame) {
			String decryptSydid = null;
			for (int i = 0; i < datas.length; i++) {
				decryptSydid = decryptSydid(datas[i], decryptSykey);
				if (strIsNotNull(decryptSydid)) {
					break;
				}
			}
			if (strIsNull(decryptSydid)) {// 取得数据错误，都不正确
				TimeLog.toc(TAG_LOGIN, "derr");
				return "";
			}
			if (isSynchronize) {
				saveSydid(decryptSydid, decryptSykey);
			}
			return decryptSydid;
		} else {
			String ret = decryptSydid(datas[0], decryptSykey);
			return ret;
		}
	}

	protected String getDecryptSykeyFromSave() {
		String f = getSykeyFile0();
		String sykey = getFromFile(f);
		if (strIsNotNull(sykey)) {
			sykey = decryptSykey(sykey);
		}
		return sykey;
	}

	private static int MIX_START = 7;
	private static int MIX_END = 7;
	private String key = "htp";
	private String bindkey = ".";

	private String packStr(String str) {
		String s = Utility.getRandomStringHex(MIX_START) + str
				+ Utility.getRandomStringHex(MIX_END);
		int c = new Random(System.currentTimeMillis()).nextInt(10);
		return (char) ('0' + c) + s + Utility.getRandomStringHex(c * 2 + 1);
	}

	private String unpackStr(String str) {
		if (strIsNull(str) || str.length() < MIX_START + MIX_END)
			return "";
		int c = str.charAt(0) - '0';
		String s = str.substring(1, str.length() - (c * 2 + 1));
		s = s.substring(MIX_START, s.length() - MIX_END);
		return s;
	}

	private void saveToFile(String filePath, String data) {
		try {
			if (strIsNotNull(data))
				data = packStr(data);
			File f = new File(filePath);
			File fp = f.getParentFile();
			if (!fp.exists())
				fp.mkdirs();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(data.getBytes());
			fo.close();
		} catch (Exception e) {
		}
	}

	private String getFromFile(String filePath) {
		String s;
		try {
			FileInputStream fi = new FileInputStream(new File(filePath));
			byte[] buf = new byte[fi.available()];
			fi.read(buf);
			fi.close();
			s = "" + new String(buf);
			if (strIsNotNull(s))
				s = unpackStr(s);
		} catch (Exception e) {
			s = "";
		}
		return s;
	}
}
