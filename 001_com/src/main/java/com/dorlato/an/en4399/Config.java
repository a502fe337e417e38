package com.dorlato.an.en4399;

/**
 * These values go to Welvaren.init in onCreate, and googlepublicKey is also attached to every trade
 * in pay2.
 */
public class Config {

	// app id and app key for the Welvaren SDK
	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String CLIENT_KEY = "YOUR_CLIENT_KEY";

	// you should make sure that google public key is correct, or the google pay function can't run right.
	public static String googlepublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

}
