/*
 * Turns server JSON into PayItem records: parseList reads an array, builds each entry through
 * parse(JSONObject) and drops entries whose display flag is blank or "0", while getMoneys splits
 * an item's amount list.
 */
package com.welvaren.sdk.pay;

import android.util.Log;

import com.welvaren.sdk.SLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayItem {
	
	public String payType = "0"; // 支付类型
	public String name = ""; // 支付名字
	public String display =""; // 是否显示在支付页面，"0"表示不显示
	public int openType = 0;
	public String allowMoney = "10|50|100"; // 可选金额，以|分隔
	public String payPhone ="000-00000000";
	
	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static PayItem parse(String in) {
		PayItem ret = null;
		try {
			ret = PayItem.parse(new JSONObject(in));
		} catch (JSONException e) {
			Log.d("", "" + in);
			e.printStackTrace();
			SLog.e(e);
		}
		
		return ret;
	}
	
	
	/**
	 * Never returns null: if a required key is missing, fields read before it keep their parsed
	 * values and the rest keep their defaults. pay_phone is the only optional key.
	 */
	public static PayItem parse(JSONObject in) {
		PayItem ret = null;

		try {
			ret = new PayItem();
			ret.payType = in.getString("pay_type");
			ret.name = in.getString("name");
			ret.display = in.getString("display");
			ret.openType = in.getInt("open_type");
			ret.allowMoney = in.getString("allow_money");
			if(in.has("pay_phone")) {
				ret.payPhone = in.getString("pay_phone");
			}
		} catch (JSONException e) {
			Log.d("", "" + in);
			e.printStackTrace();
			SLog.e(e);
		}
		
		return ret;
	}

	
	public static ArrayList<PayItem> parseList(String in) {
		ArrayList<PayItem> list = new ArrayList<PayItem>();
		JSONArray resultJson;
		try {
			resultJson = new JSONArray(in);
			// An error on any element ends the loop, and the items gathered so far are returned.
			for(int i=0; i< resultJson.length(); i++) {
				PayItem newItem = PayItem.parse(resultJson.getJSONObject(i));
				// A missing display key leaves the default empty string, so such entries are
				// skipped here.
				if(newItem.display == null || newItem.display.trim().length()==0) {
					continue;
				}
				
				if(newItem.display.equalsIgnoreCase("0")) { //过滤不显示的
					continue;
				}
				
				list.add(newItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SLog.e(e);
		}
		
		return list;
	}


	public String[] getMoneys(String defMoney) {
		String money = defMoney;
		// Falls back to defMoney when allowMoney is null or blank.
		if(allowMoney != null && allowMoney.trim().length()!= 0) {
			money = allowMoney;
		}
		
		// split takes a regex, so the bar is escaped; "10|50|100" yields "10", "50", "100".
		return money.split("\\|");
	}
	

}
