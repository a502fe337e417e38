/*
 * Builds SDK event records from device, app, user and role data and posts them to a log server as
 * signed form requests. sendLog(Context,String) merges each event into a batch stored as JSON in
 * SharedPreferences, grouped by event name, with shared fields moved into a "common" object. It
 * then posts the whole batch on one static Timer, at once and every ten seconds, at most three
 * times. A reply with code "1" for one of the six lifecycle events cancels the timer and empties
 * the stored batch. Error reports and phone-registration events go to their own scripts and are
 * posted once without being stored.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.debuglog.RecordData;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录Log信息
 */
public final class ServerLogManager {
	private static String TAG="sendlog";
	/**
	 * Base URL for the batched lifecycle events; sendLog posts to it with no path appended.
	 */
	private static String SERVER_NEW = "http://events.example/";
	/**
	 * Base URL to which sendErrorLog and sendLogPhoneReg append a script name.
	 */
	private static String SERVER = "http://events.example/";
	
	/**
	 * Event names passed to sendLog; they also serve as keys of the per-event arrays in the stored
	 * batch, and eq matches them case-insensitively.
	 */
	public static String NAME_OPEN_APP = "open_game";
	public static String NAME_OPEN_LOGIN = "open_login";
	public static String NAME_LOGIN_SUCCESS = "login_success";
	public static String NAME_SELECT_SERVER = "select_server";
	public static String NAME_CREATE_ROLE = "create_role";
	public static String NAME_ROLE_LEVEL_CHANGE = "role_level_change";
	public static String NAME_SEND_PHONE_REG = "send_phone_reg";
	
	public static String NAME_SEND_ERROR = "send_error";


	
	
	/**
	 * SharedPreferences file and key that hold the pending batch as one JSON string; an empty
	 * string means nothing is pending.
	 */
	private static String EVENT_LOG_FILE = "statistics_log_base";
	private static String EVENT_LOG_FIELD = "logData";
	
	
	/**
	 * Shared by all sendLog calls: a new event cancels the previous schedule, and an accepted
	 * upload cancels and drops it.
	 */
	private static Timer mTimer = null;
	
	/**
	 * Attempts left on the current schedule; each sendLog call resets it to 3 and each timer run
	 * decrements it.
	 */
	private static int reTry = 3;
	
	/**
	 * Set by callers and copied into every record that getCommonJson builds; roleLevel stays "0"
	 * until it is set.
	 */
	public static String roleName = "";
	public static String roleLevel = "0";
	
	/**
	 * 记录手机注册日志
	 */
	public static String NAME_PHONE_REG_PHONE_SEND = "phone_send";
	public static String NAME_PHONE_REG_PHONE_SHOW = "phone_show";
	public static String NAME_PHONE_REG_PHONE_CLICK = "phone_click";
	public static String NAME_PHONE_REG_PHONE_REGISTER = "phone_register";
	
	/**
	 * 发送日志接口
	 */
	public static void sendLog(final Context context,final String name){
		// Returns early when there is no context or no name, so a null name never reaches eq,
		// which would throw on it.
		if(context == null || TextUtil.isEmpty(name)){	
			return;
		}
		// Debug record file for the event; it stays null for login_success and for unlisted names,
		// so no debug copy is written for those.
		String RecordName=null;
		if(eq(name,NAME_OPEN_APP)){
			RecordName="activity_open.txt";
		}else if(eq(name,NAME_OPEN_LOGIN)){
			RecordName="activity_before_login.txt";
		}else if(eq(name,NAME_LOGIN_SUCCESS)){
			
		}else if(eq(name,NAME_SELECT_SERVER)){
			RecordName="login_server_log.txt";
		}else if(eq(name,NAME_CREATE_ROLE)){
			RecordName="create_role_log.txt";
		}else if(eq(name,NAME_ROLE_LEVEL_CHANGE)){
			RecordName="role_level_log.txt";
		}
		final String url = SERVER_NEW;
		if(!TextUtil.isNotEmpty(url))return ;
		
		 // The record is merged into the stored batch; appendSaveLog also strips the shared keys
		 // from json itself.
		 JSONObject json = getCommonJson(context);
		 final JSONObject sendJson=appendSaveLog(context,json,name);
		 // Each new batch already holds every event still stored, so the previous schedule is
		 // superseded and is cancelled rather than left to post an older copy.
		 if(mTimer != null){
			 mTimer.cancel();
			 mTimer = null;
		 }
		 mTimer = new Timer();	
		 reTry = 3;
		 // The batch is stored before any attempt, so if all attempts fail its events are read
		 // back and merged into the next call's batch.
		 saveLog(context,sendJson);//save 本次的
		 // Runs at once and then every ten seconds: reTry goes 3, 2, 1, 0, giving attempts at
		 // about 0, 10 and 20 seconds before the timer cancels itself; an accepted reply cancels
		 // it earlier from the callback.
		 mTimer.schedule(new TimerTask() {		
			@Override
			public void run() {
				reTry--;
				sendLog(context, sendJson, url, name);
				Log.i("loginServerLog","sendName"+name);
				if(reTry <= 0){
					mTimer.cancel();
				}
			}
		}, 0, 10 * 1000L);
		
		 // By this point appendSaveLog has changed json, so the debug copy holds only the
		 // per-event fields, not those moved into common.
		 if(DebugUtil.isDebugLog()&&TextUtil.isNotEmpty(RecordName)){
			RecordData.saveData(RecordName,json);
		}
			
		 

	}
	
	/**
	 * Builds signed parameters for one record with the given text under "event"; nothing is stored
	 * or sent here.
	 */
	public static RequestParams getEventLogParams(Context context,String eventInfo){
		JSONObject json= getCommonJson(context);
		try {
			json.put("event", eventInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getEventRequestParams(json);
		
	}
	
	
	/**
	 * 发送Error信息给服务器
	 */
	public static void sendErrorLog(Context context,String errorInfo){
		// Error reports are posted once to their own script; they are not added to the stored
		// batch, and their reply never clears it.
		String url = SERVER+"front_error.php";
		JSONObject json= getCommonJson(context);
		try {
			json.put("errorInfo", errorInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		sendLog(context,json,url,NAME_SEND_ERROR);
	}
	
	
	/**
	 * Only the four phone-registration names get a script; any other name leaves url null and
	 * returns. name must not be null, because eq calls a method on it.
	 */
	protected static void sendLogPhoneReg(Context context,String name,boolean isOk){
		String url = null;
		if(eq(name,NAME_PHONE_REG_PHONE_SEND)){
			url = SERVER+"phone_send.php";
		}else if(eq(name,NAME_PHONE_REG_PHONE_SHOW)){
			url = SERVER+"phone_show.php";
		}else if(eq(name,NAME_PHONE_REG_PHONE_CLICK)){
			url = SERVER+"phone_click.php";
		}else if(eq(name,NAME_PHONE_REG_PHONE_REGISTER)){
			url = SERVER+"phone_register.php";
		}
			
		if(!TextUtil.isNotEmpty(url))return;
		JSONObject json = getCommonJson(context);
		sendLog(context,json,url,name);
	}
	
	private static RequestParams getEventRequestParams(JSONObject json){
		// Unix time in seconds, cut to int; the same string goes into the query and into the
		// signature.
		String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		String data = json.toString();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("time", time);
		// The flag is the lowercase MD5 hex of data, then time, then a fixed key string; for data
		// {} and time 1000 the hashed text is {}1000 followed by the key.
		params.addQueryStringParameter("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase());
		params.addBodyParameter("data", data);
		Log.d("data :", "{\n"+data+" \ntime:"+time+" \nflag:"+Utility.md5(new StringBuffer(data).append(time).append("YOUR_LOG_SIGN_KEY").toString()+"}").toLowerCase());
		return params;
		
	}
	/**
	 * Posts json to url asynchronously; for the lifecycle events json is the whole stored batch,
	 * not one event.
	 */
	private static void sendLog(final Context context ,JSONObject json ,String url ,final String name){
		RequestParams params =getEventRequestParams(json );
		HttpUtils http = new HttpUtils();
		Log.i("loginServerLog","url"+url);
		Log.i("loginServerLog","params"+params);
		http.send(HttpRequest.HttpMethod.POST,
				url
				,params
				,new RequestCallBackLogin(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						log("log ok", responseInfo);
						
						
						// Only the six lifecycle names clear the stored batch, since only the
						// public sendLog stores events.
						if(eq(name,NAME_OPEN_APP)||
							eq(name,NAME_OPEN_LOGIN)||
							eq(name,NAME_LOGIN_SUCCESS)||
							eq(name,NAME_SELECT_SERVER)||
							eq(name,NAME_CREATE_ROLE)||
							eq(name,NAME_ROLE_LEVEL_CHANGE)){//开启客户端   打开登陆界面   登陆成功           服务器列表                 创建角色            角色等级改变
							try{
								// A reply counts as accepted only when it parses as JSON with code
								// "1"; getString also turns a numeric 1 into "1". Any other reply
								// leaves the timer running and the batch stored.
								if(responseInfo.result != null && !"".equals(responseInfo.result)){
					        		JSONObject responseJson = new JSONObject( responseInfo.result );
					        		if(!responseJson.isNull("code")){
					        			String code= responseJson.getString("code");
					        			Log.i("loginServerLog","code"+code);
						        		if("1".equals(code)){//上传成功
						        			 //清理保存的数据
						        			if(mTimer!=null){
						        				mTimer.cancel();
						        				mTimer=null;
						        			}
						        			
						        			// Writes an empty string, which appendSaveLog reads as
						        			// no pending batch.
						        			clearEventLog(context);
						        		}
					        		}
					        		
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						log("log fail",
								error, msg);
					}
			
		});
	}
	
	private static JSONObject getCommonJson(Context context ){
		String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		AppInfo appInfo = AppInfo.getDefault(context);
		UserInfo user = LoginManager.getInstance().getUser();
		
		JSONObject json=new JSONObject();
		try {
			// Fields named in appendSaveLog's commonKeys later move into the shared common object;
			// the rest, such as uid, roleLevel and eventTime, stay with each event.
			json.put("eventId", "0");
			json.put("ip", "0");
			json.put("did", appInfo.did);
			json.put("appVersion", appInfo.appVersion);
			json.put("sdkVersion", WelvarenSDK.SDK_VERSION);
			json.put("channelId", appInfo.channel_id);
			json.put("gameId", appInfo.clientId);
			json.put("os", "android");
			json.put("osVersion", appInfo.osVersion);
			json.put("device", appInfo.device);
			json.put("deviceType", "android");
			json.put("screen", appInfo.screenStr);
			json.put("mno", appInfo.mno);
			json.put("nm", appInfo.nm);
			json.put("areaId", "1");
			json.put("roleLevel", roleLevel);
			json.put("roleName", roleName);
			json.put("nickname","");//用户在游戏中设置的名称
			// A missing server or user ID is sent as "0" rather than as an empty value.
			json.put("serverId", TextUtil.isEmpty(appInfo.serverId) ? "0" : appInfo.serverId);
			json.put("uid", TextUtil.isEmpty(user.suid) ? "0" : user.suid);
			json.put("eventTime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Merges sendJson into the stored batch, shaped as
	 * {"data":{"common":{...},"<nodeId>":[event,...]}}, and returns it without saving; a second
	 * open_game call, for example, yields data.open_game with two entries and one common object.
	 */
	public static JSONObject appendSaveLog(Context context,JSONObject sendJson,String nodeId){
		// Keys that go to the shared common object; a listed key that getCommonJson does not
		// produce never matches.
		String[] commonKeys = new String[]{"client_secret","client_id","did","device","redirect_uri",
				"eventId","os",
				"response_type","osVersion","mac","mno","screen","gameId","areaId","deviceType","device_id"};
		JSONObject saveLogJson = null;
		JSONObject commonJsonObject = null;
		JSONObject dataJsonObject = null;
		JSONArray nodeJsonArray = null;
		try {
			
            String saveLog = readEventLog(context);
            if(saveLog != null && !"".equals(saveLog)){
            	try{
            		saveLogJson = new JSONObject(saveLog);
      			}catch(Exception e){
      			    //数据如果出错清理数据
      				clearEventLog(context);
      				e.printStackTrace();
      				saveLogJson = new JSONObject();
            	}
            }else{
            	saveLogJson = new JSONObject();
            }
            
            // Any missing part of the structure is created empty, so the first call works on an
            // empty store.
            if(!saveLogJson.isNull("data")){
            	dataJsonObject = saveLogJson.getJSONObject("data");
            }
            if(dataJsonObject == null) dataJsonObject = new JSONObject();
            if(!dataJsonObject.isNull("common")){
            	commonJsonObject = dataJsonObject.getJSONObject("common");
            }
            if(commonJsonObject == null) commonJsonObject = new JSONObject();
            
            if(!dataJsonObject.isNull(nodeId)){
            	nodeJsonArray = dataJsonObject.getJSONArray(nodeId);
            }
            if(nodeJsonArray == null) nodeJsonArray = new JSONArray();
            // Only keys in commonKeys move to common, for example did, os and gameId; uid and
            // eventTime stay with each event. A later value overwrites an earlier one.
            Iterator<String> keyIterator = sendJson.keys();
            while(keyIterator.hasNext()){
            	String key = keyIterator.next();
            	String value = sendJson.getString(key);
            	for(int i = 0;i<commonKeys.length ;i++){
            		if(key.equals(commonKeys[i])){
            			commonJsonObject.put(key, value);
            		}
            	}
            }
            //从sendJson中删除已放入common的公共字段
            Iterator<String>	commonKeyIterator = commonJsonObject.keys();
           
           
            while(commonKeyIterator.hasNext()){
            	String commonKey = commonKeyIterator.next();
            	sendJson.remove(commonKey);
            }
            
          nodeJsonArray.put(sendJson);
          dataJsonObject.put(nodeId, nodeJsonArray);
          dataJsonObject.put("common", commonJsonObject);
          saveLogJson.put("data", dataJsonObject);
          
          
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveLogJson;
	}
	
	private static void clearEventLog(Context context){
		SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		sp.edit().putString(EVENT_LOG_FIELD, "").commit();
	}
	
	/**
	 * Returns "" when nothing has been stored.
	 */
	private static String readEventLog(Context context){
		SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		return sp.getString(EVENT_LOG_FIELD, "");
	}
	
	/**
	 * commit writes synchronously, so the batch is on disk before the first timer attempt.
	 */
	private static void saveLog(Context context , JSONObject jsonObject){
		SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString(EVENT_LOG_FIELD, jsonObject.toString());
		editor.commit();
	}
	
	private static boolean eq(String str1, String str2) {
		// Case-insensitive match; str1 must not be null.
		return str1.equalsIgnoreCase(str2);
	}
	
	
	/**
	 * Runs on a new thread, because Utility.openUrl's reply is read directly; the method itself
	 * returns at once.
	 */
	public static void checkUploadErrorFlag(final Context context){
		new Thread(){
			public void run(){
				try{
					//读取是否发送日志的标记
					TimeLog.init(context);
					WelvarenParameters postParams = new WelvarenParameters();
							String deviceId = null;
					try {
						// Without phone-state permission getDeviceId throws SecurityException;
						// deviceId then stays null and is still added as did.
						deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					postParams.add("did",deviceId);
					String uploadFlag=Utility.openUrl(context, "http://errorcheck.example/plugin/error/check", "GET", postParams ,null);
					// Only the exact reply "1" turns persist_log on and uploads the saved steps;
					// any other reply, null included, turns it off.
					if(uploadFlag!=null&&"1".equals(uploadFlag)){
						SharedPreferences pref = context.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
						pref.edit().putBoolean("persist_log",true).commit();
						String steps=TimeLog.getAllSave(context);
						if(steps!=null&&!"".equals(steps)){
							// sendErrorLog only starts an asynchronous request, so the steps are
							// cleared before its result is known.
							ServerLogManager.sendErrorLog(context,steps);
							TimeLog.clearAllSave(context);
						}
					}else{//不上传日志
						SharedPreferences pref = context.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
						pref.edit().putBoolean("persist_log",false).commit();
					}
				
		
					
				}catch(WelvarenException e){
					// If the check throws WelvarenException, neither branch runs and persist_log
					// keeps its previous value.
					e.printStackTrace();
					SLog.e(e);
				}
			}
		}.start();
		
		
	}
	
	
	
}
