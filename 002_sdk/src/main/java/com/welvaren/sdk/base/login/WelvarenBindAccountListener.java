/*
 * Callback through which account binding reports that the user cancelled.
 */
package com.welvaren.sdk.base.login;

public interface WelvarenBindAccountListener{
	
	/**
	 * 绑定账号的时候用户点击取消
	 */
	public void onCancel();
	
}
