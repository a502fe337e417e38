/*
 * Holds one purchase option for a pay view: product id, image name, description and price, all as
 * public strings.
 */
package com.welvaren.config;

public class ShowPayViewInfo {
	public String productId;
	public String imageName;
	public String productDesc;
	public String price;
	

	public ShowPayViewInfo(String productId, String imageName, String productDesc, String price) {
		super();
		this.productId = productId;
		this.imageName = imageName;
		this.productDesc = productDesc;
		this.price = price;
	}
	
	
	
}
