/*
 * Receives FBLogin's notification that the session has reached OPENED.
 */
package com.welvaren.facebook;

/**
 * FBLogin Callback
 * 
 */

public interface FBLoginCallback {

	void onLoginSuccess();
}
