package com.welvaren.facebook;

import java.util.ArrayList;

/**
 * Receives the invitable friends read by FBGetFriendsList.
 */
public interface FBGetFriendsListCallback {
	void ongetListSuccess(ArrayList<FBFriend> list);

	void ongetListNull();

	void ongetListError();
}
