/*
 * Keeps this device's saved login accounts in two places. The main store is a SQLite table reached
 * through AccountDataHelper, and its fields are AES-encrypted with keys derived from device info.
 * An older "&&"/"-" delimited string in SharedPreferences is folded into that table when the
 * accounts are read. Reads go through parseAccounts1, which loads and decrypts table rows, deletes
 * rows that fail the verify check, adds the old records and sorts everything in a TreeSet. Saves
 * build an AccountItem, merge it through the same path and rewrite the whole table encrypted. A
 * second preference file holds one encrypted JSON UserInfo per type key for auto-login, and every
 * method that opens the database closes it before returning.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.data.AccountItem;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.util.CryptoUtil;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only inside this package; each instance caches its derived device key string after first
 * use.
 */
public final class UserManager {
	/**
	 * Key of the old account string inside PREFER_FILE_ACCOUNTS; after a merge it holds "update".
	 */
	private static final String PREFER_DATA_MORE_ACCOUNT = "welvaren_more_account";	

	/**
	 * Preference file for the old account string; PREFER_FILE_TEMP holds the auto-login JSON
	 * entries keyed by TYPE_TEMP or TYPE_NORMAL.
	 */
	private static String PREFER_FILE_ACCOUNTS = "welvaren_infos";
	private static String PREFER_FILE_TEMP = "user_infos";
	
	/**
	 * Used as preference keys by saveUserToPref and getUserFromPref.
	 */
	protected static String TYPE_TEMP = "temp";
	protected static String TYPE_NORMAL = "normal";
	
	private Context mContext = null;
	private AppInfo mAppInfo = null;
	
	UserManager(Context context){
		mContext = context;
		// AppInfo supplies the device id and screen string for key derivation and the app name
		// stored with each saved account.
		mAppInfo = AppInfo.getDefault(context);
	}
	/**
	 * 获取SD卡里的用户列表
	 */
	protected ArrayList<UserInfo> getUserListFromSDCard() {
		// Merged, decrypted list from the table and the old preference; building it may also
		// delete bad rows, rewrite the table and reset the old preference.
		ArrayList<AccountItem> accounts = parseAccounts();
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();

		SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s",Locale.getDefault());
		for(int i=0; i<accounts.size(); i++){
			AccountItem item = accounts.get(i);
			UserInfo user = new UserInfo();
			user.suid = item.suid;
			user.username = item.userName;
			user.autoStr = item.auto;
			user.access_token = item.accessToken;
			user.is_tmp_account = item.is_tmp_account;
			user.timestamp = item.timestamp;
			
			// Temporary accounts (marked "yes") and usernames containing that substring are left
			// out of the result, though each is still logged below.
			if(!"yes".equals(user.is_tmp_account) && !user.username.contains("facebook")){
				users.add(user);
			}
			
			// Timestamps are millisecond counts stored as text, as written by saveAccounts1.
			LogUtil.i("",sdf.format(new Date(Long.valueOf(user.timestamp))) + "\t \t" + user.suid+ "\t \t" + user.username);
		}
		
		return users;
	}
	/**
	 * 从SD卡里删除当前用户
	 */
	protected void delUserFromSDCard(UserInfo user) {
		if(user != null){
			// Removes the row whose encrypted suid matches; an empty suid does nothing.
			delAccount(mContext, user.suid);
		}
	}
	/**
	 * 从SD卡里清空当前用户
	 */
	protected void logoutUserFromSDCard(UserInfo user) {
		if(user != null){
			// Keeps the account row but clears its auto string, so the account stays listed
			// without auto-login data.
			logoutAccount1(mContext, user.suid);
		}
	}
	/**
	 * 退出登录，清除用户的autoStr
	 * @param userName
	 */
	protected void logoutUserFromSDCardByName(String userName) {
		// Null, empty and whitespace-only names are ignored.
		if(userName != null && userName.trim().length() != 0){
			logoutAccount1ByName(mContext, userName);
		}
	}
	/**
	 * 不推荐使用此接口用于其他账号，
	 * 建议先用findUserFromSDCardByName()找到UserInfo,再用logoutUserFromSDCard()来删掉
	 * @param userName
	 */
	private void logoutAccount1ByName(Context context, String userName) {
		if(!TextUtil.isEmpty(userName)){
			AccountItem item = new AccountItem();
			item.userName = userName;
			// Rows store encrypted names, so the lookup uses the name encrypted under the same
			// device key.
			AccountItem encryptedItem = encryptItem(mContext, item);
			SQLiteDatabase db = AccountDataHelper.getDB();
			item = AccountDataHelper.getAccountByName(db, encryptedItem.userName);
			if(item != null){
				// Only auto is cleared; the rest of the row is saved back unchanged.
				item.auto = "";
			}
			AccountDataHelper.saveAccount(db, item);
			db.close();
		}
	}
	/**
	 * 将账户存到SD卡指定路径下
	 * @param user
	 */
	protected void saveUserToSDCard(UserInfo user) {
		if(user != null){
			Bundle bundle = new Bundle();
			bundle.putString("suid", user.suid);
			bundle.putString("username", user.username);
			bundle.putString("access_token", user.access_token);
			bundle.putString("autoStr", user.autoStr);
			bundle.putString("is_tmp_account", user.is_tmp_account);	
			
			// saveAccounts1 adds the current time, app name and package before merging.
			saveAccounts(mContext, bundle);
		}
	}
	/**
	 * 将用于自动登录的数据保存到preference
	 * @param type TYPE_TEMP 临时账号，如果切换账号登录过，该条目为空<br>TYPE_NORMAL 普通账号
	 * @param user
	 */
	protected void saveUserToPref(UserInfo user, String type){
		if(user == null){
			// An empty string clears the entry, and getUserFromPref then returns null.
			saveToPref(mContext, type, "");
		}else{
			String text = user.toJson().toString();
			// getUserFromPref reads this back through CryptoUtil.decrypt, so the two calls must stay
			// paired.
			saveToPref(mContext, type, CryptoUtil.encrypt(text));
		}
	}
	/**
	 *	获取用于自动登录的数据
	 * @param type
	 */
	protected UserInfo getUserFromPref(String type){
		String enText = getFromPref(mContext, type);
		// A missing key yields the default empty string, meaning no saved user.
		if(TextUtil.isEmpty(enText)){
			return null;
		}
		String text = CryptoUtil.decrypt(enText);
		try {
			JSONObject jUser = new JSONObject(text);
			UserInfo user = UserInfo.parse(jUser);
			// An entry without a username or auto string cannot drive auto-login, so it counts as
			// absent.
			if(TextUtil.isEmpty(user.username) || TextUtil.isEmpty(user.autoStr)){
				user = null;
			}
			return user;
		} catch (JSONException e) {
		}

		// Reached when the decrypted text is not valid JSON.
		return null;
	}
	/**
	 * 从SD卡用户列表中找出用户名为userName的用户
	 * @param userName
	 * @return
	 */
	protected static UserInfo findUserFromSDCardByName(ArrayList<UserInfo> users, String userName) {
		// A null list or empty name finds nothing.
		if(users == null || TextUtil.isEmpty(userName)){
			return null;
		}
		
		for(UserInfo u : users){
			// Matches only the whole username; the first such entry in list order wins.
			if(userName.equals(u.username)){
				return u;
			}
		}
		
		return null;
	}	
	//----------------------------------------------support old
	private ArrayList<AccountItem> parseAccounts() {
		return parseAccounts1();
	}
	private void delAccount(Context context, String suid) {
		delAccount1(context, suid);
	}
	private void saveAccounts(Context context, Bundle bundle) {
		saveAccounts1(context, bundle);
	}
	//------------------------------------------------------new account table
	private ArrayList<AccountItem> parseAccounts1() {
		return parseAccounts1(null);
	}
	/**
	 * When newItem is given, it replaces any stored or old record with the same suid (compared
	 * ignoring case); with null, the merged stored list is returned.
	 */
	private ArrayList<AccountItem> parseAccounts1(AccountItem newItem) {
		SQLiteDatabase db = AccountDataHelper.getDB();
		ArrayList<AccountItem> accounts = AccountDataHelper.loadAccounts(db);
		
		ArrayList<AccountItem> accounts0 = parseAccounts0(getMoreAccount(mContext));
		
		// The TreeSet orders entries and drops duplicates by AccountItem's own comparison, so the
		// result follows that order rather than load order.
		TreeSet<AccountItem> set = new TreeSet<AccountItem>();
		if(newItem != null){
			// Added first, so table and old records with the same suid are skipped below.
			set.add(newItem);
		}
		
		// Only the first temporary old record is moved across, even if its suid equals newItem's;
		// removing it inside the loop is followed at once by break.
		for(AccountItem item : accounts0){
			if(item.isTempAccount()){
				set.add(item);
				accounts0.remove(item);
				break;
			}
		}
		
		for(AccountItem item : accounts){
			if(item != null){
				// decryptItem returns null when the verify tag fails or when username or suid
				// decrypts to empty.
				AccountItem decryptedItem = decryptItem(mContext, item);
				if(decryptedItem != null){
					if(newItem == null){
						set.add(decryptedItem);
					}else{
						if(!("" + decryptedItem.suid).equalsIgnoreCase(newItem.suid)){
							set.add(decryptedItem);
						}
					}
				}else{
					// Unreadable rows are deleted by rowid so later reads skip them; a rowid of 0
					// or less is left in place.
					if(item.rowid > 0){
						AccountDataHelper.removeAccountByRowid(db, "" + item.rowid);
					}
				}
			}
		}
		
		for(AccountItem item : accounts0){
			if(item != null){
				if(newItem == null || !("" + item.suid).equalsIgnoreCase(newItem.suid)){
					set.add(item);
				}
			}
		}
		// Closed before saveAccounts1 below, which opens its own handle.
		db.close();
		
		ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
		for(AccountItem item : set){
			if(item != null){
				listItems.add(item);
			}
		}
		
		// Old preference records were found, so the merged list is written to the table. The
		// preference is then set to "update", which has no "-", so parseAccounts0 returns an empty
		// list next time and the merge does not repeat.
		if(accounts0.size() > 0){
			//merge
			saveAccounts1(mContext, listItems);
			setMoreAccount(mContext, "update");
		}
		
		return listItems;
	}
	/**
	 * encryptItem returns null only for a null item, which is dropped here.
	 */
	private ArrayList<AccountItem> encodeAccountList(ArrayList<AccountItem> listItems) {
		ArrayList<AccountItem> newItems = new ArrayList<AccountItem>();
		for(AccountItem item : listItems){
			AccountItem encryptedItem = encryptItem(mContext, item);
			if(encryptedItem != null){
				newItems.add(encryptedItem);
			}
		}
		return newItems;
	}
	private void delAccount1(Context context, String suid) {
		if(!TextUtil.isEmpty(suid)){
			SQLiteDatabase db = AccountDataHelper.getDB();
			AccountItem item = new AccountItem();
			item.suid = suid;
			AccountItem encryptedItem = encryptItem(mContext, item);
			// Matching is on the encrypted suid, as with the other lookups.
			AccountDataHelper.removeAccount(db, encryptedItem.suid);
			db.close();
		}
	}
	private void logoutAccount1(Context context, String suid) {
		if(!TextUtil.isEmpty(suid)){
			AccountItem item = new AccountItem();
			item.suid = suid;
			AccountItem encryptedItem = encryptItem(mContext, item);
			SQLiteDatabase db = AccountDataHelper.getDB();
			item = AccountDataHelper.getAccountBySuid(db, encryptedItem.suid);
			if(item != null){
				item.auto = "";
			}
			AccountDataHelper.saveAccount(db, item);
			db.close();
		}
	}
	/**
	 * Reads the bundle keys written by saveUserToSDCard, then rewrites the whole table with the
	 * merged list, so this entry replaces any row with the same suid.
	 */
	private void saveAccounts1(Context context, Bundle bundle) {
		AccountItem item = new AccountItem();
		item.suid = bundle.getString("suid");
		item.userName = bundle.getString("username");
		item.accessToken = bundle.getString("access_token");
		item.auto = bundle.getString("autoStr");
		item.timestamp = String.valueOf(System.currentTimeMillis());
		item.is_tmp_account = bundle.getString("is_tmp_account");
		item.lastGameName = mAppInfo.appName;
		item.lastGamePkg = context.getPackageName();
		
		ArrayList<AccountItem> newItems = parseAccounts1(item);
		saveAccounts1(context, newItems);
	}
	private void saveAccounts1(Context context, ArrayList<AccountItem> newItems) {
		SQLiteDatabase db = AccountDataHelper.getDB();
		// Items are encrypted and given verify tags before the write.
		AccountDataHelper.saveAccounts(db, encodeAccountList(newItems));
		db.close();
	}

	//----------------------------------------------------old account merge
	private ArrayList<AccountItem> parseAccounts0(String accountString) {
		ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
		if(!TextUtil.isEmpty(accountString) && accountString.indexOf("-") >= 0){
			String[] records = accountString.split("&&");
			if(records != null && records.length != 0){
				for(String str : records){
					String[] fields = str.split("-");
					int size = fields.length;
					int pos = 0;
					AccountItem item = new AccountItem();
					if(pos < size){
						item.suid = fields[pos++];
						if(pos < size){
							item.userName = fields[pos++];
							if(pos < size){
								item.accessToken = fields[pos++];
								if(pos < size){
									item.auto = fields[pos++];
									if(pos < size){
										item.is_tmp_account = fields[pos++];
										if(pos < size){
											item.timestamp = fields[pos++];
											listItems.add(item);
										}
									}
								}
							}
						}
					}
					
				}
			}			
		}
		
		return listItems;
	}
	/**
	 * Rewrites the old string without the first record whose suid matches; each record gets a
	 * trailing "&&", which split ignores on the next read.
	 */
	private void delAccount0(Context context, String suid){
		ArrayList<AccountItem> listItems = parseAccounts0(getMoreAccount(context));
		StringBuffer sb_account = new StringBuffer();
		for(AccountItem it : listItems){
			if(suid.equals(it.suid)){
				listItems.remove(it);
				break;
			}
		}		
		for(AccountItem it : listItems){
			sb_account.append(it.toString()).append("&&");
		}
		setMoreAccount(context, sb_account.toString());
	}
	private void saveAccounts0(Context context, Bundle bundle) {
		AccountItem item = new AccountItem();
		item.suid = bundle.getString("suid");
		item.userName = bundle.getString("username");
		item.accessToken = bundle.getString("access_token");
		item.auto = bundle.getString("autoStr");
		item.timestamp = String.valueOf(System.currentTimeMillis());
		item.is_tmp_account = bundle.getString("isTempAccount");
		
		ArrayList<AccountItem> listItems = parseAccounts0(getMoreAccount(context));
		
		boolean firstItemIsTempAccount = false;
		boolean isTempAccount = false;
		StringBuffer sb_account = new StringBuffer();
		// Stops at the first record with the new suid, or at the first temporary record when the
		// new item is temporary too; that record is removed so the new item takes its place.
		for(AccountItem it : listItems){
			if("1".equals(it.is_tmp_account)){
				firstItemIsTempAccount = true;
				if("1".equals(item.is_tmp_account)){
					isTempAccount = true;
					listItems.remove(it);
					break;
				}
			}
			if(it.suid.equals(item.suid)){
				it.suid = item.suid;
				it.userName = item.userName;
				it.accessToken = item.accessToken;
				it.auto = item.auto;
				it.is_tmp_account = item.is_tmp_account;
				it.timestamp = item.timestamp;
				listItems.remove(it);
				break;
			}
		}
		
		// A new temporary item goes first; otherwise it goes at index 1 if the scan saw a
		// temporary record, else at index 0. Example: [temp, A, B] plus a new C gives [temp, C, A,
		// B].
		if(isTempAccount){
			listItems.add(0, item);
		}else{
			if(listItems.size() > 1){
				listItems.add(firstItemIsTempAccount ? 1 : 0, item);
			}else if(listItems.size() == 1){
				if(firstItemIsTempAccount){
					listItems.add(item);
				}else{
					listItems.add(0, item);
				}
			}else{
				listItems.add(0, item);
			}
		}		
		for(AccountItem it : listItems){
			sb_account.append(it.toString()).append("&&");
		}		
		setMoreAccount(context, sb_account.toString());
	}
	//----------------------------------------------------old account merge
	private String mDeviceInfoStr = null;
	/**
	 * Key material for all field encryption: the md5 of device id, screen string and model,
	 * computed once per instance. A result shorter than 3 characters becomes three spaces so the
	 * substring offsets below stay in range.
	 */
	public String getDeviceInfoStr(Context context){
		if(mDeviceInfoStr == null){
			String ret = mAppInfo.did + mAppInfo.screenStr;
			ret += Build.MODEL;
			ret = "" + Utility.md5(ret);
			if(ret.length() < 3){
				ret = "   ";
			}
			mDeviceInfoStr = ret;
		}
		return mDeviceInfoStr;
	}
	/**
	 * Tag over an item's auto and suid as passed in (already encrypted when called from
	 * encryptItem). It is the md5 of device id, "*", auto, a space and suid, AES-encrypted with
	 * the second half of the device key, prefixed "0" and cut to its second half. A null item
	 * gives "null", which decryptItem rejects.
	 */
	private String getVerifyStr(Context context, AccountItem item){
		String ret = "";
		if(item == null){
			ret = "null";
		}else{
			ret = item.auto + " " + item.suid;
			ret = "" + Utility.md5(mAppInfo.did + "*" + ret);
			String key = getDeviceInfoStr(context);
			ret = "0" + Utility.encryptAES(ret, key.substring(key.length()/2));
			ret = ret.substring(ret.length()/2);
		}
		return ret;
	}
	/**
	 * Returns a copy with auto, suid, userName and the last app name and package encrypted, each
	 * under a device-key suffix plus a digit; accessToken is left as is. For a 32-character key,
	 * auto uses the last 12 characters plus "2" (32/3*2 = 20), suid the last 22 plus "3", userName
	 * the last 8 plus "4", and the app fields the last character plus "5" or "6".
	 */
	private AccountItem encryptItem(Context context, AccountItem item){
		AccountItem ret = null;
		if(item != null){
			ret = new AccountItem(item);
			String key = getDeviceInfoStr(context);
			ret.auto = Utility.encryptAES(ret.auto, key.substring(key.length()/3*2) + "2");
			ret.suid = Utility.encryptAES(ret.suid, key.substring(key.length()/3*1) + "3");
			ret.userName = Utility.encryptAES(ret.userName, key.substring(key.length()/4*3) + "4");
			ret.lastGameName = Utility.encryptAES(ret.lastGameName, key.substring(key.length()-1) + "5");
			ret.lastGamePkg = Utility.encryptAES(ret.lastGamePkg, key.substring(key.length()-1) + "6");
			// Computed after encryption, so the tag covers the stored ciphertext and decryptItem
			// can check it before decrypting.
			ret.verifyStr = getVerifyStr(context, ret);
		}
		return ret;
	}
	private AccountItem decryptItem(Context context, AccountItem item){
		AccountItem ret = null;
		if(item != null){
			// The tag is checked only when auto is set; rows with an empty auto are decrypted
			// without a check.
			if(TextUtil.isNotEmpty(item.auto)){
				String verify = "" + getVerifyStr(context, item);
				if(verify.length() == 0 || verify.equalsIgnoreCase("null")
						|| !verify.equalsIgnoreCase(item.verifyStr)){
					return ret;
				}
			}
			
			// Key suffixes must match those in encryptItem.
			ret = new AccountItem(item);
			String key = getDeviceInfoStr(context);
			ret.auto = Utility.decryptAES(ret.auto, key.substring(key.length()/3*2) + "2");
			ret.suid = Utility.decryptAES(ret.suid, key.substring(key.length()/3*1) + "3");
			ret.userName = Utility.decryptAES(ret.userName, key.substring(key.length()/4*3) + "4");
			ret.lastGameName = Utility.decryptAES(ret.lastGameName, key.substring(key.length()-1) + "5");
			ret.lastGamePkg = Utility.decryptAES(ret.lastGamePkg, key.substring(key.length()-1) + "6");
			
			// An empty username or suid after decryption is treated like a failed check.
			if(TextUtil.isEmpty(ret.userName) || TextUtil.isEmpty(ret.suid)){
				ret = null;
			}
		}
		return ret;
	}
	//----------------------------------------------------login preference
	private String getMoreAccount(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_ACCOUNTS, Context.MODE_PRIVATE);
		return pref.getString(PREFER_DATA_MORE_ACCOUNT, "");
	}
	private void setMoreAccount(Context context, String str){
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_ACCOUNTS, Context.MODE_PRIVATE);
		// commit writes synchronously, so the "update" marker is stored before the next read.
		pref.edit().putString(PREFER_DATA_MORE_ACCOUNT, str).commit();
	}
	/**
	 * 从preference中获取登录的用户信息
	 * @param type TYPE_TEMP 临时账号，如果切换账号登录过，该条目为空<br>TYPE_NORMAL 普通账号
	 * @param context
	 * @return
	 */
	private String getFromPref(Context context, String type){
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_TEMP, Context.MODE_PRIVATE);
		return pref.getString(type, "");
	}
	/**
	 * 将登录的用户信息保存到preference中
	 * @param type TYPE_TEMP 临时账号，如果切换账号登录过，该条目为空<br>TYPE_NORMAL 普通账号
	 * @param context
	 * @param str
	 */
	private void saveToPref(Context context, String type, String str){
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_TEMP, Context.MODE_PRIVATE);
		pref.edit().putString(type, str).commit();
	}
}
