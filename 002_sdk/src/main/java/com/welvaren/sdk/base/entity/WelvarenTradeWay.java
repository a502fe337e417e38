package com.welvaren.sdk.base.entity;

public class WelvarenTradeWay {
	private String tradeWay;
	private String tradeWay_id;

	public String getTradeWay_id() {
		return tradeWay_id;
	}

	public void setTradeWay_id(String tradeWay_id) {
		this.tradeWay_id = tradeWay_id;
	}

	public String getTradeWay() {
		return tradeWay;
	}

	public void setTradeWay(String tradeWay) {
		this.tradeWay = tradeWay;
	}
	
}
