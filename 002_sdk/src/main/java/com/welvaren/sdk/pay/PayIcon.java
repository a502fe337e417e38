/*
 * Maps pay type codes to icons and titles, groups a server-supplied PayItem list into menu groups,
 * and supplies help text per type. toGroupType folds several type codes into one group code,
 * getPayGroup uses it to list distinct groups, and getGroupList expands a chosen group back into
 * its items through findPayType. getPayIcon serves both menu levels because one table holds type
 * codes, group codes and index keys. The only shared state is that lazily built table.
 */
package com.welvaren.sdk.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PayIcon {
	/**
	 * Stays null until the first getPayIcon call builds it, then is reused.
	 */
	private static HashMap<String, PayIcon> mIconMap = null;
	
	//PayType
	public static final String TYPE_ALI_WEB = "29";
	public static final String TYPE_BANK = "95"; 
	
	public static final String TYPE_TENCENT = "43";	//腾讯
	
	public static final String TYPE_CARD_YIDONG = "28"; //移动
	public static final String TYPE_CARD_LIANTONG = "30"; //联通
	public static final String TYPE_CARD_DIANXIN = "41"; //电信
	public static final String TYPE_CARD_4399 = "20";
	
	public static final String TYPE_EXCHANGE = "96";
	public static final String TYPE_MO9 = "78";
	public static final String TYPE_UNION_PAY = "81";
	public static final String TYPE_ALI_QUICK = "52";
	
	//二级菜单
	public static final String GROUP_BANK = "95"; 
	/**
	 * Groups holding a single type reuse that type's code, so toGroupType can pass such codes
	 * through unchanged and one icon entry serves both.
	 */
	public static final String GROUP_TENCENT = "43";
	public static final String GROUP_CARD_4399 = "20";
	
	public static final String GROUP_EXCHANGE = "96";
	public static final String GROUP_MO9 = "78";
	public static final String GROUP_UNION_PAY = "81";
	
	/**
	 * Combined group codes are their member type codes joined in order: "29"+"52" here and
	 * "28"+"30"+"41" below.
	 */
	public static final String GROUP_ALI = "2952";
	public static final String GROUP_CARD_PHONE = "283041";
	
	public String title;
	public String icon;
	
	/**
	 * Takes the icon file first and the title second, the reverse of the field order.
	 */
	PayIcon(String icon, String title){
		this.title = title;
		this.icon = icon;
	}
	
	/**
	 * Returns the entry for a type code, group code or index key, or null for any other id. A null
	 * id becomes the key "null", which is never stored, so it also yields null.
	 */
	public static PayIcon getPayIcon(String id) {
		if(mIconMap == null) {
			mIconMap = new HashMap<String, PayIcon>();
			// Post-increment gives the nine entries the keys "0" through "8"; none clashes with
			// the two-digit type codes added below.
			int index = 0;
			mIconMap.put(""+index++, new PayIcon("pay_icon_ali.png", "支付宝"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_bank.png", "网银"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_computer.png", "电脑充值"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_tencent.png", "财付通"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_phone_card.png", "手机充值卡"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_ssjj_card.png", "4399一卡通"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_exchange.png", "手游币兑换"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_union.png", "银联支付"));
			mIconMap.put(""+index++, new PayIcon("pay_icon_mo9.png", "先玩后付"));
			
			//添加真实的pay type
			mIconMap.put(TYPE_ALI_WEB, new PayIcon("pay_icon_ali.png", "支付宝"));
			mIconMap.put(TYPE_ALI_QUICK, new PayIcon("pay_icon_exchange.png", "支付宝快捷支付"));
			mIconMap.put(TYPE_CARD_YIDONG, new PayIcon("pay_icon_phone_card.png", "移动充值卡"));
			mIconMap.put(TYPE_CARD_LIANTONG, new PayIcon("pay_icon_phone_card.png", "联通充值卡"));
			mIconMap.put(TYPE_CARD_DIANXIN, new PayIcon("pay_icon_phone_card.png", "电信充值卡"));
			mIconMap.put(TYPE_TENCENT, new PayIcon("pay_icon_tencent.png", "财付通"));
			mIconMap.put(TYPE_BANK, new PayIcon("pay_icon_bank.png", "网银"));
			mIconMap.put(TYPE_CARD_4399, new PayIcon("pay_icon_ssjj_card.png", "4399一卡通"));
			mIconMap.put(TYPE_EXCHANGE, new PayIcon("pay_icon_exchange.png", "手游币兑换"));
			mIconMap.put(TYPE_UNION_PAY, new PayIcon("pay_icon_union.png", "银联支付"));
			mIconMap.put(TYPE_MO9, new PayIcon("pay_icon_mo9.png", "先玩后付"));
			
			//二级菜单
			mIconMap.put(GROUP_ALI, new PayIcon("pay_icon_ali.png", "支付宝"));
			mIconMap.put(GROUP_CARD_PHONE, new PayIcon("pay_icon_phone_card.png", "手机充值卡"));
			mIconMap.put("222", new PayIcon("pay_icon_computer.png", "电脑充值"));
		}
		
		return mIconMap.get(""+id);
	}
	
	/**
	 * Folds the TYPE_ALI_* codes into GROUP_ALI and the three phone-card codes into
	 * GROUP_CARD_PHONE; any other code, null included, is returned unchanged. Example: "41" gives
	 * "283041", "95" gives "95".
	 */
	public static String toGroupType(String payType) {
		String ret = payType;
		if(PayIcon.TYPE_ALI_WEB.equalsIgnoreCase(payType) || 
				PayIcon.TYPE_ALI_QUICK.equalsIgnoreCase(payType)){
			ret = PayIcon.GROUP_ALI;
		}else if(PayIcon.TYPE_CARD_YIDONG.equalsIgnoreCase(payType) || 
				PayIcon.TYPE_CARD_LIANTONG.equalsIgnoreCase(payType) || 
				PayIcon.TYPE_CARD_DIANXIN.equalsIgnoreCase(payType)){
			ret = PayIcon.GROUP_CARD_PHONE;
		}
		
		return ret;
	}
	
	
	/**
	 * Reverses toGroupType against the list. A combined group collects each member type found, in
	 * the fixed order of the checks below; any other code is looked up as a type. Missing types
	 * are skipped, so the result may be empty. Example: "283041" with items typed "41" and "30"
	 * returns the "30" item, then the "41" item.
	 */
	public static ArrayList<PayItem> getGroupList(ArrayList<PayItem> list, String groupType) {
		ArrayList<PayItem> ret = new ArrayList<PayItem>();
		PayItem item;
		
		if(PayIcon.GROUP_ALI.equalsIgnoreCase(groupType)) {
			item = PayIcon.findPayType(list, PayIcon.TYPE_ALI_WEB);
			if(item != null) {
				ret.add(item);
			}
			item = PayIcon.findPayType(list, PayIcon.TYPE_ALI_QUICK);
			if(item != null) {
				ret.add(item);
			}
		}else if(PayIcon.GROUP_CARD_PHONE.equalsIgnoreCase(groupType)) {
			item = PayIcon.findPayType(list, PayIcon.TYPE_CARD_YIDONG);
			if(item != null) {
				ret.add(item);
			}
			item = PayIcon.findPayType(list, PayIcon.TYPE_CARD_LIANTONG);
			if(item != null) {
				ret.add(item);
			}
			item = PayIcon.findPayType(list, PayIcon.TYPE_CARD_DIANXIN);
			if(item != null) {
				ret.add(item);
			}
		} else {
			item = PayIcon.findPayType(list, groupType);
			if(item != null){
				ret.add(item);
			}
		}
		
		return ret;
	}
	
	/**
	 * Lists each group once, in the order its first member appears. Example: items typed "29",
	 * "95", "52" give "2952" and "95", because "52" folds into the already-seen "2952".
	 */
	public static ArrayList<PayGroup> getPayGroup(ArrayList<PayItem> list) {
		ArrayList<PayGroup> ret = new ArrayList<PayGroup>();
		
		PayItem item;
		String groupType;
		Set<String> existSet = new HashSet<String>();
		for(int i=0; i<list.size(); i++) {
			item = list.get(i);
			groupType = PayIcon.toGroupType(item.payType);
			
			if(!existSet.contains(groupType)) {
				existSet.add(groupType);
				PayGroup newGroup = new PayGroup();
				newGroup.name = groupType;
				ret.add(newGroup);
			}
		}
		
		return ret;
	}
	
	/**
	 * Case-insensitive linear scan that returns the first item whose payType matches, or null if
	 * none does; later duplicates are never returned.
	 */
	public static PayItem findPayType(ArrayList<PayItem> list, String type) {
		for(int i=0; i<list.size();i++){
			if(list.get(i).payType.equalsIgnoreCase(type)){
				return list.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Builds newline-separated help text, with tabs for sub-points, for the three phone-card types
	 * and two further type codes; every other type, null included, gets an empty string.
	 */
	public static String getWarningText(String payType) {
		String wText = "";
		if(PayIcon.TYPE_CARD_YIDONG.equalsIgnoreCase(payType)) {
			 
			wText += "1、请务必使用与选取面额相同的移动充值卡，否则会导致支付不成功，或支付金额丢失。\n";
			wText += "2、移动充值卡支持类型：\n";
			wText += "\t1)全国卡：卡号17位数字，密码18位数字。支持面额：10，20，30，50，100，300，500元。\n";
			wText += "\t2)地方卡：\n";
			wText += "\t\ta.浙江地方卡：卡号10位数字，密码8位数字。支持面额：10，20，30，50，100，200，300，500元 。\n";
			wText += "\t\tb.福建地方卡：卡号16位数字，密码17位数字。支持面额：50，100元。\n";
			wText += "3、充值失败不会扣除卡内金额，请您稍后重试，不要频繁提交。您可以拔打10086(移动客服)，確認卡内金额是否有效。";
		} else if(PayIcon.TYPE_CARD_LIANTONG.equalsIgnoreCase(payType)) {
			 
			wText += "1、请务必使用与选取面额相同的联通充值卡，否则会导致支付不成功，或支付金额丢失。\n";
			wText += "2、联通充值卡支持类型：\n";
			wText += "\t1)全国卡：卡号15位数字，密码19位数字。支持面额：20，30，50，100，300，500元。\n";			
			wText += "3、充值失败不会扣除卡内金额，请您稍后重试，不要频繁提交。您可以拔打10010(联通客服)，確認卡内金额是否有效。";
		} else if(PayIcon.TYPE_CARD_DIANXIN.equalsIgnoreCase(payType)) {
			 
			wText += "1、请务必使用与选取面额相同的电信充值卡，否则会导致支付不成功，或支付金额丢失。\n";
			wText += "2、电信充值卡（即：可拨打11888充值话费的卡）支持类型：\n";
			wText += "\t1)全国卡：卡号19位数字，密码18位数字。支持面额：50，100元。\n";
			wText += "\t2)地方卡：\n";
			wText += "\t\ta.广东卡：卡号19位数字，密码18位数字。支持面额：50，100元。\n";
			wText += "\t注：充值卡序列号第四位为\"1\"的卡为全国卡，为\"2\"的则为地方卡。\n";
			wText += "3、充值失败不会扣除卡内金额，请您稍后重试，不要频繁提交。您可以拔打10000(电信客服)，確認卡内金额是否有效。";
		} else if(PayIcon.TYPE_CARD_4399.equalsIgnoreCase(payType)) {
			wText += "1、4399一卡通为4399游戏发行的游戏类实体充值卡（卡号16位，密码16位），各地网吧、书报亭、电脑城、学校周边零售店等有售。\n";
			wText += "2、可为4399网页游戏平台的所有网页游戏进行充值。4399一卡通充值快速安全且可提供密保卡功能，让您的帐号更安全。\n";
			wText += "3、5元卡为官方活动时发放的活动专属卡，市面上无售卖。";
		} else if(PayIcon.TYPE_MO9.equalsIgnoreCase(payType)) {
			wText += "1、先玩：输入你的手机号码，并完成验证后，即可享受首次最多10元的透支额度。\n";
			wText += "2、后付：你有充裕的7天时间登錄mo9官网（www.mo9.com.cn）进行还款。及时还款有助于提升你的信用等级，从而获得更高的透支额度及返利。";
		} 
		
		return wText;
	}
}
