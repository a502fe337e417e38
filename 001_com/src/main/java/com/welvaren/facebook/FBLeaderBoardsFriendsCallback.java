package com.welvaren.facebook;

import java.util.ArrayList;

/**
 * Receives the friends who are platform users, read by FBLeaderBoardsFriends.
 */
public interface FBLeaderBoardsFriendsCallback {
	void ongetListSuccess(ArrayList<FBFriend> list);

	void ongetListNull();

	void ongetListError();
}
