package com.welvaren.facebook;

/**
 * One Facebook friend. Gson turns these fields into the JSON handed to the game, so their names are its keys.
 */
public class FBFriend {
	public String id;
	public String fbName;
	public String imageURL;
	public String userId;
	public String userName;
}
