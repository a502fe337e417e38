/*
 * Fetches the signed-in user's invitable friends from the Facebook Graph API and hands them to a
 * callback as FBFriend objects. A caller first sets the activity and callback with setActivity,
 * then calls getFriendsList, which opens or reopens the active session. Once the session reports
 * OPENED, the status callback runs sendRequest with the stored callback. sendRequest sends an
 * asynchronous batch, and its completion handler stores the raw data array in dataArray, which
 * getList later returns. getInstance lazily creates one shared instance, so this state lasts
 * between calls.
 */
package com.welvaren.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBGetFriendsList{


	public Activity activity;
	public static FBGetFriendsList mGetFriendsList;
	public FBGetFriendsListCallback mFriendsCallback;
	public String id; 
	public JSONArray mdataArray,userinfo;
	public JSONArray dataArray=null;
	public Request invitableFriendsRequest;

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls get the
	 * same object with its stored activity, callback and results.
	 */
	public static synchronized FBGetFriendsList getInstance(){
		if(mGetFriendsList==null){
			mGetFriendsList=new FBGetFriendsList();
		}
		return mGetFriendsList;
	}

	public FBGetFriendsList(){

	}

	/**
	 * setActivity must come first, because both the login and the later request read the activity
	 * and mFriendsCallback fields.
	 */
	public void getFriendsList(){
		onClickLogin(activity);
	}
	
	/**
	 * Returns the array stored by the last successful response, or null before any response has
	 * arrived or when the response carried no data.
	 */
	public JSONArray getList(){
		
		if(dataArray!=null){
			Log.i("Frinends List", dataArray.toString());
			return dataArray;
		}
		else{
			return null;
		}
	}

	public void onClickLogin(Activity a) {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for read with the basic_info and
		// user_friends permissions; any other session goes through openActiveSession, where true
		// allows the login UI.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(a).setPermissions(
					Arrays.asList("basic_info","user_friends")).setCallback(statusCallback));
		} else {
			Session.openActiveSession(a, true, statusCallback);
		}
	}

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	public class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			// Only the OPENED state starts the request; every other state, including an error, is
			// ignored here.
			if (state.equals(SessionState.OPENED)) {
				sendRequest(activity, mFriendsCallback);
			}
		}

	}

	public void setActivity(Activity activity, FBGetFriendsListCallback callback){
		this.activity = activity;
		this.mFriendsCallback = callback;
	}

	public void sendRequest(Activity activity, FBGetFriendsListCallback callback) {
		Session session = Session.getActiveSession();
		// With no open session it returns without calling any callback method.
		if (session == null || session.isOpened() == false) {
			return;
		}
		RequestBatch requestBatch = new RequestBatch();

		Log.i("FriendsList", "开始发送获取好友列表的请求");
		invitableFriendsRequest = Request.newGraphPathRequest(session, "/me/invitable_friends",
				new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// An error response reports ongetListError and builds no list.
				if (response.getError() != null) {
					callback.ongetListError();
					Log.i("FriendsList", "获取好友列表出错了哎");
				} else if (response != null) {
					Log.i("FriendsList", "获取好友列表成功啦");
					GraphObject go = response.getGraphObject();
					// The data property holds one JSON object per friend.
					dataArray = (JSONArray) go.getProperty("data");
					ArrayList<FBFriend> list = new ArrayList<FBFriend>();
					if(dataArray!=null){
						int i,length = dataArray.length();
						for (i = 0; i < length; i++) {
							try {
								FBFriend friend = new FBFriend();
								JSONObject obj = dataArray.getJSONObject(i);
								// An entry without an id or first_name is still added as an
								// FBFriend with unset fields, while a JSONException skips only
								// that one entry.
								if (!obj.isNull("id") && !obj.isNull("first_name")) {
									String id = obj.getString("id");
									String name = obj.getString("first_name");
									friend.id = id;
									friend.fbName = name;
									// The picture value is read as a string and parsed twice,
									// picture then data then url, so {"data":{"url":"u"}} sets
									// imageURL to "u".
									String dataString = obj.getString("picture");
									JSONObject dataObject = new JSONObject(dataString);
									if (dataObject != null && !dataObject.isNull("data")) {
										String imageString = dataObject.getString("data");
										JSONObject imageObject = new JSONObject(imageString);
										if (imageObject != null && !imageObject.isNull("url")) {		
											friend.imageURL = imageObject.getString("url");
										}
									}
								}
								list.add(friend);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Success fires with the whole list, which is empty when data is an empty
						// array.
						callback.ongetListSuccess(list);
					}
					// A response with no data array reports ongetListNull in place of success.
					if (dataArray == null) {
						callback.ongetListNull();
						Log.i("FriendsList", "获取好友列表为空哦");
					}
				}
			}
		});
		
		
		Bundle requestParams = new Bundle();
		// Asks only for the fields that the parser above reads.
		requestParams.putString("fields", "id,first_name,picture");
		invitableFriendsRequest.setParameters(requestParams);
		
		requestBatch.add(invitableFriendsRequest);
		if (session.getPermissions().contains("user_friends")) {
			
			
			Request myFriendsRequest = Request
					.newMyFriendsRequest(
							session, 
							new Request.GraphUserListCallback() {		
								@Override
				public void onCompleted(List<GraphUser> users,
						Response response) {
					if (response.getError() == null) {

						Log.i("FriendsList", "");

					}
				}
			});
			Bundle myFriendsParams = new Bundle();
			myFriendsParams.putString("fields", "name,first_name,last_name");
			myFriendsRequest.setParameters(myFriendsParams);
		}
		//get info
		Request
				.newMeRequest(
						session, 
						new Request.GraphUserCallback() {		
							@Override
			public void onCompleted(GraphUser users,
					Response response) {
				if (response.getError() != null) {
					Log.i("FriendsList", "获取个人信息出错了哎");
				}
				if (response != null) {
				GraphObject go = response.getGraphObject();
				userinfo = (JSONArray) go.getProperty("data");
				Log.i("FriendsList", "个人信息："+userinfo.toString());
				}
			}
		});
		// The batch runs off the calling thread, and its results arrive through the callbacks
		// registered above.
		requestBatch.executeAsync();
	}

}
