/*
 * Holds one user's session and account fields as public strings and converts them to and from a
 * JSONObject and an Android Bundle. All four conversions key each value by the field's own name,
 * so output from toJson or toBundle reads back through the matching parse. isAvailable and
 * isTempAccount then judge the parsed values.
 */
package com.welvaren.sdk.base.data;

import android.os.Bundle;

import com.welvaren.sdk.base.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

	/** User Session ID **/
	public String suid = "";
	
	/** 用户名 **/
	public String username = "";
	
	/** 用户登录后产生的口令 **/
	public String access_token = "";
	
	/** 登陆验证串 **/
	public String autoStr = "";
	
	
	/** 时间戳 **/
	public String timestamp = "";
	
	/** 过期时间 **/
	public String expires_in = "";
	
	/** 签名串 **/
	public String signStr = "";
	
	/** 用户绑定的服务器ID **/
	public String targetServerId = "";
	
	/** 来源 **/
	public String comeFrom = "";
	
	/** 是否临时账号 **/
	public String is_tmp_account = "";
	
	/** 临时账号提示绑定的时间 **/
	public String warn_tmp_user_bind_min_time = "";

	/** 账号来源 **/
	public String source = "";

	public UserInfo() {

	}
	
	/**
	 * Matches only the exact lowercase value "yes", so empty, null, "YES" or any other text gives
	 * false. Calling equals on the literal keeps a null field from throwing.
	 */
	public boolean isTempAccount() {
		return "yes".equals(is_tmp_account);
	}
	
	/**
	 * A record counts as usable when both the session id and the username pass
	 * TextUtil.isNotEmpty; the token and the other fields are not checked.
	 */
	public boolean isAvailable() {
		return TextUtil.isNotEmpty(suid) && TextUtil.isNotEmpty(username);
	}

	public static UserInfo parse(JSONObject target) {
		UserInfo result = new UserInfo();

		// The instance created above is dropped here, so a null input yields null rather than an
		// empty record.
		if (target == null)
			return null;

		try {
			result.suid = getString(target, "suid");
			result.username = getString(target, "username");
			result.access_token = getString(target, "access_token");
			result.autoStr = getString(target, "autoStr");
			result.timestamp = getString(target, "timestamp");
			result.expires_in = getString(target, "expires_in");
			result.signStr = getString(target, "signStr");
			result.targetServerId = getString(target, "targetServerId");
			result.comeFrom = getString(target, "comeFrom");
			result.is_tmp_account = getString(target, "is_tmp_account");
			result.warn_tmp_user_bind_min_time = getString(target, "warn_tmp_user_bind_min_time");
			result.source = getString(target, "source");
		} catch (JSONException ex) {
			// A JSON error discards the partly filled record and returns null to the caller.
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public static UserInfo parse(Bundle bundle) {
		UserInfo result = new UserInfo();

		if (bundle == null)
			return null;

		// Bundle.getString returns null for a missing key, so unlike the JSON parse these fields
		// can end up null instead of keeping the empty default.
		result.suid = bundle.getString("suid");
		result.username = bundle.getString("username");
		result.access_token = bundle.getString("access_token");
		result.autoStr = bundle.getString("autoStr");
		result.timestamp = bundle.getString("timestamp");
		result.expires_in = bundle.getString("expires_in");
		result.signStr = bundle.getString("signStr");
		result.targetServerId = bundle.getString("targetServerId");
		result.comeFrom = bundle.getString("comeFrom");
		result.is_tmp_account = bundle.getString("is_tmp_account");
		result.warn_tmp_user_bind_min_time = bundle.getString("warn_tmp_user_bind_min_time");
		result.source = bundle.getString("source");
		return result;
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			// Prefixing each value with an empty string means a null field is written as the text
			// "null" rather than dropping the key. A failed put is only logged, and the keys
			// written so far are still returned.
			result.put("suid", "" + suid);
			result.put("username", "" + username);
			result.put("access_token", "" + access_token);
			result.put("autoStr", "" + autoStr);
			result.put("timestamp", "" + timestamp);
			result.put("expires_in", "" + expires_in);
			result.put("signStr", "" + signStr);
			result.put("targetServerId", "" + targetServerId);
			result.put("comeFrom", "" + comeFrom);
			result.put("is_tmp_account", "" + is_tmp_account);
			result.put("warn_tmp_user_bind_min_time", "" + warn_tmp_user_bind_min_time);
			result.put("source", "" + source);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	public Bundle toBundle() {
		Bundle result = new Bundle();
		// Uses the same key set and null-to-"null" conversion as toJson. For example, a record
		// parsed from a Bundle with no "source" key comes back out with source set to the string
		// "null".
		result.putString("suid", "" + suid);
		result.putString("username", "" + username);
		result.putString("access_token", "" + access_token);
		result.putString("autoStr", "" + autoStr);
		result.putString("timestamp", "" + timestamp);
		result.putString("expires_in", "" + expires_in);
		result.putString("signStr", "" + signStr);
		result.putString("targetServerId", "" + targetServerId);
		result.putString("comeFrom", "" + comeFrom);
		result.putString("is_tmp_account", "" + is_tmp_account);
		result.putString("warn_tmp_user_bind_min_time", "" + warn_tmp_user_bind_min_time);
		result.putString("source", "" + source);
		
		return result;
	}
	
	//get key's value if it exist, return empty string if it not exist
	private static String getString(JSONObject json, String key) throws JSONException {
		// Checking has first means an absent key yields "" instead of the JSONException that
		// getString throws for a missing mapping.
		return json.has(key) ? json.getString(key) : "";
	}
}
