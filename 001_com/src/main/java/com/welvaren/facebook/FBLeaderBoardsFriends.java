/*
 * Fetches the signed-in user's Facebook friends (name and picture) and maps them to platform users
 * through the Welvaren server, passing the result to an FBLeaderBoardsFriendsCallback. setActivity
 * must run before getFriendsList, because the stored activity and callback are read later.
 * getFriendsList opens a session; when it reaches OPENED, sendRequest starts two independent jobs.
 * One uploads the user's token_for_business through recordBusinessToken. The other runs a batched
 * /me/friends request that refills fbFriendList and builds a semicolon-joined id string for
 * getPlatformUsers. That worker thread keeps only friends whose user_id is not "-1" and reports
 * them to the callback.
 */
package com.welvaren.facebook;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取fb的好友名单及关联到平台的userID
 * 
 */
public class FBLeaderBoardsFriends {
	public String id;
	public JSONArray mdataArray;
	public JSONArray userinfo;
	public List<String> idsToInvite = new ArrayList<String>();
	/**
	 * Lazily created by getInstance and shared by every caller, so activity, callback and friend
	 * list are process-wide.
	 */
	public static FBLeaderBoardsFriends mleaderBoardFriends;
	public Activity activity;
	/**
	 * Holds the latest /me/friends request built by sendRequest; each call replaces it.
	 */
	public Request leaderBoardFriendsRequest;
	/**
	 * The "data" array of the latest friends response; null before any response or when the
	 * response had no data property.
	 */
	public JSONArray dataArray = null;
	/**
	 * Set by setActivity and handed to sendRequest when the session opens.
	 */
	public FBLeaderBoardsFriendsCallback mFriendsCallback;
	/**
	 * Refilled from scratch by every successful friends response; getPlatformUsers works on a copy
	 * of it.
	 */
	ArrayList<FBFriend> fbFriendList = new ArrayList<FBFriend>();

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized FBLeaderBoardsFriends getInstance() {
		if (mleaderBoardFriends == null) {
			mleaderBoardFriends = new FBLeaderBoardsFriends();
		}
		return mleaderBoardFriends;
	}

	/** 登录 */
	private void onClickLogin(Activity activity) {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed gets a read-permission open; any other state
		// goes through openActiveSession with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity)
					.setPermissions(Arrays.asList("basic_info", "user_friends"))
					.setCallback(statusCallback));
			// Drops friends from an earlier run before the new login completes.
			fbFriendList.clear();
		} else {
			Session.openActiveSession(activity, true, statusCallback);
		}
	}

	/**
	 * One callback serves both open paths, so either path ends in sendRequest.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only the exact OPENED state starts the request; closed or failed states invoke no
			// callback method.
			if (state.equals(SessionState.OPENED)) {
				// Uses the activity and callback stored by setActivity, not those of the session.
				sendRequest(activity, mFriendsCallback);
			}
		}
	}
	
	/** 获取uid对应的token_for_business */
	private void requestAndSendBusinessToken(final Session session) {
		// Asks for "me" restricted to token_for_business; the id read below comes back alongside
		// that field.
		Request request = Request.newGraphPathRequest(session, "me", new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				// Errors are only logged, and nothing reaches the friends callback.
				if (error != null) {
					Log.i("FriendsList", "error:" + error.getErrorMessage());
					return;
				}

				if (response != null) {
					GraphObject graphObject = response.getGraphObject();
					Log.i("FriendsList", "graphObject:" + graphObject.toString()+" response, " + response);
					String uid = (String) graphObject.getProperty("id");
					String token = (String) graphObject.getProperty("token_for_business");
					recordBusinessToken(session.getApplicationId(), uid, token);
				}

			}
		});
		Bundle params = new Bundle();
		params.putString("fields", "token_for_business");
		request.setParameters(params);
		request.executeAsync();
	}

	/** 上传uid和token_for_business到服务器 */
	final void recordBusinessToken(String fbAppId, String fbUid, String fbToken) {
		// Stays empty if the package lookup fails, so the request is still sent with a blank
		// appVersion.
		String version = "";
		PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The digest covers app id, uid, token, client id, timestamp and client key in this order;
        // only the digest is sent, never the client key.
        String signature = Utility.md5(fbAppId + fbUid + fbToken + Welvaren.clientId + timestamp + Welvaren.clientKey);
        String url = Welvaren.SERVER + "user/fb/record_business_token";
        WelvarenParameters params = new WelvarenParameters();
        params.add("fb_app_id", fbAppId);
        params.add("fb_uid", fbUid);
        params.add("business_token", fbToken);
        params.add("appVersion", version);
        params.add("sdkVersion", "2.7.0.0");
        params.add("client_id", Welvaren.clientId);
        params.add("timestamp", timestamp);
        params.add("signature", signature);
        final String urlWithParam = url + "?" + Utility.encodeUrl(params);
		// Runs the GET off the calling thread; the reply is only logged and failures are
		// swallowed.
		new Thread() {
			public void run() {
				try {
					String response = Utility.openUrl(activity, urlWithParam, "GET", null, null);
					Log.i("FriendsList", "response:" + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/** Request the list of fb friends */
	final void sendRequest(final Activity activity, final FBLeaderBoardsFriendsCallback callback) {

		final Session session = Session.getActiveSession();
		// Without an open session this returns with no callback method invoked.
		if (session == null || !session.isOpened()) {
			return;
		}

		final String appId = session.getApplicationId();
		// The token upload runs independently and its outcome never affects the friends callback.
		requestAndSendBusinessToken(session);

		RequestBatch batch = new RequestBatch();
		// 1.获取已经安装app的好友
		Log.i("FriendsList", "获取已经安装app的好友");

		leaderBoardFriendsRequest = Request.newGraphPathRequest(session, "/me/friends",
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// A request error ends in ongetListError; no platform lookup follows.
						if (response.getError() != null) {

							callback.ongetListError();

							Log.i("FriendsList", "获取好友列表出错了哎");

						} else if (response != null) {

							GraphObject graphObject = response.getGraphObject();

							dataArray = (JSONArray) graphObject
									.getProperty("data");
							
							if (dataArray != null) {
								int array_len = dataArray.length();

                            	StringBuffer fbUidList = new StringBuffer();
                            	fbFriendList.clear();
								// An entry lacking id or name still adds an FBFriend with null id,
								// which StringBuffer appends as "null;".
								for (int i = 0; i < array_len; i++) {
									try {
										// 实例化自己封装的类
										FBFriend fbFri = new FBFriend();

										JSONObject obj = dataArray.getJSONObject(i);
										if (!obj.isNull("id") && !obj.isNull("name")) {
											String id = obj.getString("id");
											String name = obj.getString("name");
											fbFri.id = id;
											fbFri.fbName = name;
											// getString throws when "picture" is absent, so the
											// catch skips that friend before it is added.
											String picture = obj.getString("picture");
											JSONObject pictureObj = new JSONObject(picture);
											if (pictureObj != null && !pictureObj.isNull("data")) {
												String data = pictureObj.getString("data");
												JSONObject dataObj = new JSONObject(data);
												if (dataObj != null && !dataObj.isNull("url")) {
													fbFri.imageURL = dataObj.getString("url");
												}
											}
										}
										fbFriendList.add(fbFri);
										// Friends with ids 11 and 22 give the string "11;22;".
										fbUidList.append(fbFri.id).append(";");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// platForm userID
								getPlatformUsers(appId, fbUidList.toString(), callback);

							} else {
								// Only a missing data array lands here; an empty array still calls
								// getPlatformUsers with an empty id string.
								callback.ongetListNull();

								Log.i("FriendsList", "获取好友列表为空哦");
							}
						}
					}
				});

		Bundle params = new Bundle();
		// Requests only name and picture; the id is returned with each friend anyway.
		params.putString("fields", "name, picture");
		leaderBoardFriendsRequest.setParameters(params);
		batch.add(leaderBoardFriendsRequest);
		// Executes asynchronously; the callback above runs once the batch completes.
		batch.executeAsync();
	}
	
	/**
	 * From the server ,get the platform users userID
	 */
	
	final void getPlatformUsers(final String appId, String fbUidStr, final FBLeaderBoardsFriendsCallback callback) {
		String version = "";
		PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Same signing scheme as recordBusinessToken, but over app id, uid list, client id,
        // timestamp and client key.
        String signature = Utility.md5(appId + fbUidStr + Welvaren.clientId + timestamp + Welvaren.clientKey);
        String url = Welvaren.SERVER + "user/fb/map_to_plat_user";
        WelvarenParameters params = new WelvarenParameters();
        params.add("fb_app_id", appId);
        params.add("fb_uid_list", fbUidStr);
        params.add("appVersion", version);
        params.add("sdkVersion", "2.7.0.0");
        params.add("client_id", Welvaren.clientId);
        params.add("timestamp", timestamp);
        params.add("signature", signature);
	    final String urlWithParam = url + "?" + Utility.encodeUrl(params);
        // Logs the full query, including timestamp and signature.
        Log.i("getUrlWithParam", urlWithParam);
		// A copy, so a later request or login that refills fbFriendList does not change it meanwhile.
		final ArrayList<FBFriend> friends = new ArrayList<FBFriend>(fbFriendList);
		
		new Thread() {
			@Override
			public void run() {
				try {
					// Blocking GET; it is acceptable here only because this runs on the worker
					// thread.
					String response = Utility.openUrl(activity, urlWithParam, "GET", null, null);
				
					if (response != null && response.length() != 0) {
						JSONObject object = new JSONObject(response);
						if (object != null && !object.isNull("result")) {
							JSONObject result = (JSONObject) object.get("result");
							// friends holds the friends of the response that started this thread.
							int fbFriendList_len = friends.size();
							ArrayList<FBFriend> fbFriendUserIDList = new ArrayList<FBFriend>();

							for (int i = 0; i < fbFriendList_len; i++) {
								FBFriend fbFri = friends.get(i);
								// The result object is keyed by Facebook id; friends the server
								// does not list are dropped.
								if (result != null && !result.isNull(fbFri.id)) {
									String data = result.getString(fbFri.id);
									JSONObject dataObj = new JSONObject(data);
									if (dataObj != null && !dataObj.isNull("user_id") && !dataObj.isNull("user_name")) {
										String userId = dataObj.getString("user_id");
										String userName = dataObj.getString("user_name");
										// user_id为-1说明不是来自渠道的好友
										if (!"-1".equals(userId)) {

											// The copy holds the same FBFriend objects, so these
											// fields also appear on the entries of fbFriendList.
											fbFri.userId = userId;
											fbFri.userName = userName;
											fbFriendUserIDList.add(fbFri);
										}
									}
								}
							}
							// Runs on the worker thread, not the UI thread. When the reply is
							// empty or has no result, no callback method is invoked; a failed
							// request or a reply that fails to parse reaches ongetListError.
							callback.ongetListSuccess(fbFriendUserIDList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors and network failures both end here, on the worker thread.
					callback.ongetListError();
				}
			}
		}.start();

	}

	/**
	 * Results arrive through the callback given to setActivity, not as a return value.
	 */
	public void getFriendsList() {
		onClickLogin(activity);
	}

	/**
	 * Must be called before getFriendsList, since login, both server requests and the status
	 * callback read these fields.
	 */
	public void setActivity(Activity activity, FBLeaderBoardsFriendsCallback callback) {
		this.activity = activity;
		this.mFriendsCallback = callback;
	}
}
