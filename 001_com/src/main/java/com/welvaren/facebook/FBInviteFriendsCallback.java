/*
 * Callback for FBInviteFriends; onSuccess runs after the invite dialog returns a request id.
 */
package com.welvaren.facebook;

public interface FBInviteFriendsCallback {
	void onSuccess();
}
