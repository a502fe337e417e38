package com.welvaren.sdk.base.entity;

public class WelvarenTradeMoney {
	private String amount;
	private String amount_id;

	public String getAmount_id() {
		return amount_id;
	}

	public void setAmount_id(String amount_id) {
		this.amount_id = amount_id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
