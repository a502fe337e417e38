/*
 * Bridges the native game to the Welvaren account and payment SDK, the Facebook session helper and
 * SsjjMediaSDK. Each activity lifecycle callback is forwarded to these libraries, and
 * Welvaren.init runs in onCreate before the other Welvaren calls made there. The game calls the
 * static entry points, which check the inherited shared activity for null and, in most cases, post
 * work to its UI thread. Results return through the listener and callback fields, which hand data
 * to the game through the native methods, often as a Gson JSON string. Two static flags mark a
 * friends-list request in progress and are cleared by that request's callbacks.
 */
package com.dorlato.an.en4399;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvelor.media.union.SsjjMediaSDK;
import com.welvaren.config.ShowPayViewInfo;
import com.welvaren.facebook.FBFriend;
import com.welvaren.facebook.FBGetFriendsListCallback;
import com.welvaren.facebook.FBInviteFriendsCallback;
import com.welvaren.facebook.FBLeaderBoardsFriendsCallback;
import com.welvaren.facebook.FBLoginCallback;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenTradeInfo;

import common.GameActivity;

import java.util.ArrayList;

/**
 * Activity that connects the native game to Welvaren, the Facebook helper and SsjjMediaSDK. The
 * static methods are entry points for the game and act through the shared activity.
 */
public class MiniEmpire extends GameActivity {
	static public String LOG_TAG = "MiniEmpire";
	/**
	 * Set true on the UI thread by getInviteList and reset to false by each of mFriendsCallback's
	 * three outcomes.
	 */
	private static boolean getting_fb_friends = false;
	/**
	 * Set true by getFBfriendsList and reset to false by success, null or error in
	 * fbLeaderFriendscallback.
	 */
	private static boolean getting_fb_installed_friends = false;

	//facebook ui helper.
	UiLifecycleHelper fbUiLifecycleHelper =null;

	//
	// native callbacks into the game
	//
	public static native void updateThailandUserData(String userName, String signStr,int timestamp, String fullSuid, String device_adid);
	/**
	 * Receives the JSON array that Gson builds from the FBFriend list in mFriendsCallback.
	 */
	public static native void getInviteListCallback(String idlist);
	public static native void inviteCallback();
	/**
	 * Called from the pay dialog's dismiss listener, so it fires whenever the SDK's pay window is
	 * dismissed.
	 */
	public static native void payWindowClose();
	/**
	 * Receives the JSON list of friends who have the app installed, built in
	 * fbLeaderFriendscallback.
	 */
	public static native void getFBfriendsListCallback(String idlist);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(LOG_TAG, "onConfigurationChanged");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");
		
		//WelvaRen init.
		Welvaren.init(this, Config.CLIENT_ID, Config.CLIENT_KEY, Config.googlepublicKey);

		//FB ui helper init.
		fbUiLifecycleHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {

			// Session state changes are ignored here; the helper is kept for its lifecycle
			// forwarding.
			@Override
			public void call(Session session, SessionState state, Exception exception) {
			}
        });
		// Must receive the saved state right after construction. onPause, onResume and
		// onActivityResult use this helper without a null check, so it has to exist before any of
		// them run.
		fbUiLifecycleHelper.onCreate(savedInstanceState);
        
        //every time active this app, write a SDK log.
        Welvaren.getInstance().activityOpenLog(this);
        
        //Mini Empire SDK init.
        SsjjMediaSDK.getInstance().init(this);
    }

    @Override
	protected void onStart() {
		super.onStart();
		Log.i(LOG_TAG, "onStart");
		
		//Mini Empire SDK onStart.
		SsjjMediaSDK.getInstance().onStart();
	}

    
	@Override
	protected void onStop() {
		Log.i(LOG_TAG, "onStop");
		super.onStop();
		
		//Mini Empire SDK onStop,
		SsjjMediaSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep this teardown from running twice. It also closes the
		// active Facebook session and clears its token information.
		if (fbUiLifecycleHelper != null){
			fbUiLifecycleHelper.onDestroy();
			fbUiLifecycleHelper = null;
			Session session = Session.getActiveSession();
			session.closeAndClearTokenInformation();
		}

		Log.i(LOG_TAG, "onDestroy");
		
		//Mini Empire SDK onDestroy.
		SsjjMediaSDK.getInstance().onDestroy();
		
		// The base teardown is called only after the Facebook helper and SsjjMediaSDK have been
		// told the activity is going away.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Relies on onCreate having built the helper; it is set to null only in onDestroy.
		fbUiLifecycleHelper.onPause();
		Log.i(LOG_TAG, "onPause");
		
		//Mini Empire SDK onPause.
		SsjjMediaSDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		fbUiLifecycleHelper.onResume();
		
		Log.i(LOG_TAG, "onResume");
	
		//Mini Empire SDK onResume.
		SsjjMediaSDK.getInstance().onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(LOG_TAG, "onRestart");
		
		//Mini Empire SDK onRestart.
		SsjjMediaSDK.getInstance().onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(LOG_TAG, "onSaveInstanceState");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same result is passed to Welvaren, then Facebook, then SsjjMediaSDK, so each can pick
		// out its own request codes.
		Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
		
		//FB.
		fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
		
		//Mini Empire SDK onActivityResult.
		SsjjMediaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		//Mini Empire SDK onNewIntent.
		SsjjMediaSDK.getInstance().onNewIntent(intent);
	}
	

	//4399mini's login window callback
	private WelvarenDialogListener	 listener = new WelvarenDialogListener() {

		// Reads the login result from the Bundle. The timestamp arrives as a string and is parsed
		// to int, so a missing or non-numeric value throws NumberFormatException before the game
		// is told anything.
		@Override
		public void onComplete(Bundle values) {
			String username = values.getString("username");
			int timestamp = Integer.parseInt(values.getString("timestamp"));
			String signStr = values.getString("signStr");
			String suid = values.getString("suid");
			String targetServerId = values.getString("targetServerId");
			String comeFrom = values.getString("comeFrom");

			Log.i(LOG_TAG, "username: " + username + "  suid: " + suid + " timestamp: " + timestamp + " comeFrom: " + comeFrom + " targetServerId:" + targetServerId);

			showSdk();

			//log the user into the game with an "android_" prefixed suid.
			String device_adid = "";
			suid = "android_" + suid;

			// Sends the prefixed id to the game; for example, an suid of 12345 is passed as
			// android_12345, together with the name, signStr and parsed timestamp.
			updateThailandUserData(username, signStr, timestamp, suid, device_adid);
		}

		@Override
		public void onCancel() {
			// Cancel, error and exception only show a toast. The game receives no native callback
			// in these cases, so it gets no signal that login ended.
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onError(DialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth errors : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exceptions : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	};
	
	FBLoginCallback logincallback = new FBLoginCallback(){

		@Override
		public void onLoginSuccess() {
		}
	
	};
	
	//FB get all invitable friends list.
	FBGetFriendsListCallback mFriendsCallback = new FBGetFriendsListCallback(){

		@Override
		public void ongetListNull() {
			getting_fb_friends = false;
		}

		@Override
		public void ongetListError() {
			getting_fb_friends = false;
		}

		@Override
		public void ongetListSuccess(ArrayList array) {
			// The raw list is treated as FBFriend items. Gson turns each element's fields into one
			// JSON object, so two friends give a two-element array string.
			ArrayList<FBFriend> friendList = array;
			Toast.makeText(getApplicationContext(), "获取好友列表成功！", Toast.LENGTH_SHORT).show();
			GsonBuilder gsonbBuilder = new GsonBuilder();
	        Gson gson = gsonbBuilder.create(); 
			String idlist = gson.toJson(friendList);
			getInviteListCallback(idlist);
			// The flag is cleared only after the native callback has returned.
			getting_fb_friends = false;
		}		
	};
	
	FBInviteFriendsCallback invitecallback = new FBInviteFriendsCallback() {

		// The native inviteCallback fires before the toast is shown.
		@Override
		public void onSuccess() {
			//notify the game that the invitation was sent.
			inviteCallback();
			Toast.makeText(getApplicationContext(), "邀请好友成功", Toast.LENGTH_SHORT).show();
		}
	};
	
	FBLeaderBoardsFriendsCallback fbLeaderFriendscallback = new FBLeaderBoardsFriendsCallback()
	{

		@Override
		public void ongetListSuccess(ArrayList array) {
			ArrayList<FBFriend> friendList = array;
		
			GsonBuilder gsonbBuilder = new GsonBuilder();
	        Gson gson = gsonbBuilder.create(); 
			String idlist = gson.toJson(friendList);
	        
			System.out.println(idlist);

			// The game gets the JSON on the callback's own thread, and only after that is the
			// in-progress flag cleared.
			getFBfriendsListCallback(idlist);
			getting_fb_installed_friends = false;
		}

		@Override
		public void ongetListNull() {
			// Null and error are posted to the UI thread because they show a toast. The flag is
			// cleared in the same runnable.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getting_fb_installed_friends = false;
					Toast.makeText(getApplicationContext(), "Load friends failed. null.", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void ongetListError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getting_fb_installed_friends = false;
					Toast.makeText(getApplicationContext(), "Load friends failed. error.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	void initSdk(){
	}
	
	/**
	 * Only logs; the login listener calls it before passing the user to the game.
	 */
	void showSdk() {
		Log.i("", "AuthorizeActivity, showSdk()");
	}

	/**
	 * Logs the pre-login event, then opens Welvaren's authorize flow with listener, whose
	 * onComplete hands the user to the game. The cast requires the shared activity to be a
	 * MiniEmpire, and nothing happens while it is null.
	 */
	public static void login(){
		if(shared != null) {
			shared.runOnUiThread(new Runnable() {
				@Override
				public void run() {				
					Welvaren.getInstance().activityBeforeLoginLog(shared);
					MiniEmpire me;
					me = (MiniEmpire)shared;
					Welvaren.getInstance().authorize(me, me.listener);
				}
			});
		}
	}
	
	public static void logout(){
		if(shared != null) {
			shared.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Welvaren.getInstance().logout(shared);
				}
			});
		}
	}
	
	/**
	 * Rejects non-positive amounts and server ids before posting any work. For example, money 0.99
	 * with server_id 0 returns silently, and the game gets no payWindowClose.
	 */
	public static void pay(final float money, final int server_id, final int role_level,final String order_id,final String product_id){

		if(money <= 0f || server_id <= 0){
			return;
		}
		
		if(shared != null) {
			shared.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					((MiniEmpire)shared).pay2(money, server_id, role_level,order_id,product_id);
				}
			});
		}

	}
	
	/**
	 * Runs on the UI thread. When not logged in it only shows a toast, and because no pay dialog
	 * is opened, payWindowClose is not sent.
	 */
	private void pay2(float money,int server_id, int role_level,String order_id,String product_id){	

		if (!Welvaren.getInstance().isLogin()) {
			Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
		}
		else
		{	
			// The server id is converted by concatenation, so 7 becomes "7", and it is set before
			// the pay config and trade.
			Welvaren.getInstance().setServerId(server_id+"");
			//here we can init the display message and customize the number of bottuns.
			ShowPayViewInfo[] google_pay_view_list = {
				new ShowPayViewInfo("4399en_lqdg_google_01", "pay_image1.png", "$0.99—100Gems", "100Gems"),
				new ShowPayViewInfo("4399en_lqdg_google_02", "pay_image2.png", "$4.99—500Gems", "500Gems"),
				new ShowPayViewInfo("4399en_lqdg_google_03", "pay_image3.png", "$9.99-1000Gems Extra 200", "1200Gems"),
				new ShowPayViewInfo("4399en_lqdg_google_04", "pay_image4.png", "$19.99—2100Gems Extra 400", "2500Gems"),
				new ShowPayViewInfo("4399en_lqdg_google_05", "pay_image5.png", "$49.99—5300Gems Extra 1200", "6500Gems"),
				new ShowPayViewInfo("4399en_lqdg_google_06", "pay_image6.png", "$99.99—11000Gems Extra 3000", "14000Gems")
			};
			
			// Each entry gives an id, an image file, a label and an amount for the pay view;
			// several entries reuse the same image.
			ShowPayViewInfo[] mycard_pay_view_list = {
				new ShowPayViewInfo("4399en_lqdg_mycard_1", "pay_mycard1.png", "MyCard 50 Points", "167Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_2", "pay_mycard1.png", "MyCard 150 Points", "500Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_3", "pay_mycard1.png", "MyCard 350 Points", "1110Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_4", "pay_mycard2.png", "MyCard 400 Points", "1277Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_5", "pay_mycard2.png", "MyCard 450 Points", "1443Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_6", "pay_mycard2.png", "MyCard 500 Points", "1610Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_7", "pay_mycard3.png", "MyCard 1000 Points", "3191Gems"),				
				new ShowPayViewInfo("4399en_lqdg_mycard_8", "pay_mycard3.png", "MyCard 2000 Points", "6383Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_9", "pay_mycard3.png", "MyCard 3000 Points", "9546Gems"),
				new ShowPayViewInfo("4399en_lqdg_mycard_10", "pay_mycard4.png", "MyCard 5000 Points", "15929Gems"),
			};
			
			//for mol, there is only one billing pattern, so we customize it here.
			ShowPayViewInfo molpoint_pay_view = new ShowPayViewInfo("This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.", "pay_mol.png", "0.99USD——100Gems", "The currency will be converted into dollars when you top up,the game points you can get are based on $0.99=100gems.");
			// The three pay views are installed again on every payment, so edits to these tables
			// take effect on the next call.
			Welvaren.getInstance().initPayConfig(google_pay_view_list,mycard_pay_view_list,molpoint_pay_view);
			
			// Numbers become strings by concatenation: money 4.99f gives "4.99" and role_level 12
			// gives "12". The game's order_id travels as callbackInfo.
			WelvarenTradeInfo info = new WelvarenTradeInfo();
			info.money  = money+"";
			info.callbackInfo = order_id;
			info.roleLevel = role_level+"";
			info.sku = product_id;
			info.GWPublicKey = Config.googlepublicKey;
			
			//set if show mychard method or not
			info.isShowMC = true;
			
			//pay
			Welvaren.getInstance().pay(shared, info, new SsjjPurchaseCallBackListener() { 

				// Success and failure only print to the console. The one signal that reaches the
				// game is payWindowClose from the dismiss listener.
				@Override
				public void onPurchaseSuccess() {
					System.out.println("onPurchaseSuccess");
				}

				@Override
				public void onPurchaseFailure() {
					System.err.println("onPurchaseFailure!!!!");
				}
				
			}, new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					//tell the game that the sdk pay window was closed.
					payWindowClose();
				}});
		}
	}

	/**
	 * Raises the flag on the UI thread just before the request; mFriendsCallback lowers it again.
	 */
	public static void getInviteList(){
		if(shared != null) {
			shared.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getting_fb_friends = true;

					((MiniEmpire)shared).getInviteList2();
				}
			});
		}
	}

	private void getInviteList2(){
		Welvaren.getInstance().getFBfriendsList(this, mFriendsCallback);
	}

	public static void inviteFBfriends(final String ids, final String title, final String content){
		if(shared != null) {
			shared.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MiniEmpire)shared).inviteFBfriends2(ids, title, content);
				}
			});
		}
	}

	/**
	 * ids is split on commas, so "11,22" gives two ids and an empty string gives one empty id. A
	 * null ids throws before Welvaren is called.
	 */
	private void inviteFBfriends2(String ids, String title, String content){
		String[] arr = ids.split(",");
		
		ArrayList<String> idsToInvite = new ArrayList<String>();
		for (String str : arr) {
			idsToInvite.add(str);
		}
		Welvaren.getInstance().inviteFBfriends(this, idsToInvite, content,invitecallback);
	}

	/**
	 * Raises the installed-friends flag on the UI thread and starts the request; the flag is
	 * lowered by whichever callback answers.
	 */
	public static void getFBfriendsList(){
		if(shared != null) {
			shared.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getting_fb_installed_friends = true;
					((MiniEmpire)shared).getFBfriendsList2();
				}
			});
		}
	}

	private void getFBfriendsList2(){
		Welvaren.getInstance().getFBfriendsListWithAppInstall(this, fbLeaderFriendscallback);
	}
	

	//please notice that when server.id changes, we should call this funtion.
	public static void onChangeServer(int server_id){
		// Unlike the entry points above, this logs on the caller's thread without posting to the
		// UI thread; the id is sent as a string.
		if(shared != null) {
			Welvaren.getInstance().loginServerLog(shared,server_id+"");
		}
	}
	
	/**
	 * Records role creation with the given name on the caller's thread, and only when the shared
	 * activity exists.
	 */
	public static void onRoleName(String  rolename){
		if(shared != null) {
			Welvaren.getInstance().createRoleLog(shared,rolename);
		}
	}
	
	//every time when the role's level changes, we call this function to upload SDK log.
	public static void onRoleLevel(int level){
		// Sends the level as an int on the caller's thread; nothing happens while the shared
		// activity is null.
		if(shared != null) {
			Welvaren.getInstance().roleLevelLog(shared,level);
		}
	}
}
