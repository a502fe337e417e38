/*
 * Holds one payment menu group's code, as set by PayIcon.getPayGroup.
 */
package com.welvaren.sdk.pay;

public class PayGroup {
	public String name = "";
}
