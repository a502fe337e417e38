/*
 * Buffers events as JSON objects in memory and rewrites the whole list into SharedPreferences on
 * each record, then uploads the stored list by POST in the background. record builds an event with
 * id, name, value and a seconds timestamp and appends it to mEvents, loading that list from
 * preferences first if needed. send moves the stored "events" field into "event_sending", clears
 * the buffer and, after a short delay, runs an AsyncTask. A "1" response clears "event_sending";
 * anything else reloads, merging the unsent batch back ahead of newer events. mEvents, mLastEvent
 * and mSendResultTask are shared static state.
 */
package com.welvaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLog {
	
	private static final String TAG = "event";
	
	private static String EVENT_LOG_FILE = "event_log_base";
	private static String EVENT_LOG_FIELD = "events";
	private static String EVENT_LOG_SEND = "event_sending";
	
	/**
	 * Null means the list has not been loaded yet; reloadEvents fills it from preferences.
	 */
	private static ArrayList<JSONObject> mEvents = null;
	
	private static final String EVENT_LOG_URL = "http://events.example/event.php";

	/**
	 * Set when the delayed runnable creates the task and cleared in onPostExecute; send does
	 * nothing while it is non-null.
	 */
	private static SendResultTask mSendResultTask = null;
	
	private static JSONObject mLastEvent = null;
	
	public static String getLastEventId(){
		return getLastEvent("id");
	}

	/**
	 * Returns "" when no event has been recorded or the key is absent.
	 */
	private static String getLastEvent(String key){
		String ret = "";
		try {
			if(mLastEvent != null){
				ret = mLastEvent.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static void record(Context context, String eventId, String name, String value){
		try {
			DebugUtil.dev(TAG, "-- "+eventId +", "+ name+", "+value);

			SharedPreferences spEventLog = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spEventLog.edit();
			
			if(mEvents == null)reloadEvents(context); 
			
			JSONObject eventJson = new JSONObject();
			// With an empty eventId the object stays empty, but it is still kept as the last event
			// and appended.
			if(TextUtil.isNotEmpty(eventId)){
				try {
					eventJson.put("id", eventId);
					eventJson.put("n", name);
					eventJson.put("v", value);
					eventJson.put("t", ""+(System.currentTimeMillis()/1000));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			mLastEvent = eventJson;
			
			// Above 1500 events an upload is tried at every tenth size, e.g. 1510 or 1520. A send
			// that proceeds replaces mEvents with an empty list first, so this event then starts
			// the new buffer.
			if(mEvents.size() > 1500 && mEvents.size()%10==0)send(context);
			
			// Drops the oldest event before adding, keeping the buffer near 3000 entries.
			if(mEvents.size() > 3000)mEvents.remove(0);
			
			mEvents.add(eventJson);
			
			// The full list is serialized and committed on every call, so the cost grows with the
			// buffer size.
			String event = arrToStr(mEvents);
			editor.putString(EVENT_LOG_FIELD, event);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void reloadEvents(Context context){
		
		SharedPreferences spEventLog = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		
		// A batch left in "event_sending" by an unfinished upload is placed before the stored
		// events, keeping oldest-first order. The merged list is then written back to "events".
		String eventsSend = spEventLog.getString(EVENT_LOG_SEND, ""); 
		String eventsOld = spEventLog.getString(EVENT_LOG_FIELD, "");
		
		ArrayList<JSONObject> arr = new ArrayList<JSONObject>(); 
		if(!TextUtil.isEmpty(eventsSend)){
			strToArr(arr, eventsSend);
		}
		if(!TextUtil.isEmpty(eventsOld)){
			strToArr(arr, eventsOld);
		}
		
		String eventsNew = arrToStr(arr);
		spEventLog.edit().putString(EVENT_LOG_FIELD, eventsNew).commit();
		mEvents = arr;
	}
	
	private static String arrToStr(ArrayList<JSONObject> list){
		JSONArray eventArray = new JSONArray();
		for(int i = 0; i < list.size(); i++){
			eventArray.put(list.get(i));
		}
		return eventArray.toString();
	}
	
	/**
	 * Appends into arr. If parsing fails part-way, elements already added stay, and false is
	 * returned.
	 */
	private static boolean strToArr(ArrayList<JSONObject> arr, String text){
		boolean ret = true;
		try {
			JSONArray oldJson = new JSONArray(text);
			for(int i = 0; i < oldJson.length(); i++){
				// A non-object element throws ClassCastException, which the catch below turns into
				// false.
				arr.add((JSONObject) oldJson.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	private static void clearEventLog(Context context){
		SharedPreferences spEventLog = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		spEventLog.edit().putString(EVENT_LOG_FIELD, "").commit();
	}
	
	
	private static String readEventLog(Context context){
		SharedPreferences spEventLog = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		return spEventLog.getString(EVENT_LOG_FIELD, "");
	}

	


	/**
	 * Returns the response body, or "" if the request or read throws; the request parameters come
	 * from ServerLogManager.getEventLogParams.
	 */
	private static String sendEventLog(Context context, String eventLogs){
		
		RequestParams params = ServerLogManager.getEventLogParams(context, eventLogs);
		HttpUtils http = new HttpUtils();
		String ret = "";
		http.configUserAgent("android - 4399sdk " + WelvarenSDK.SDK_VERSION);
        params.addHeader("Connection", "Keep-Alive");
        params.addHeader("Cookie", "");

		http.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		
		ResponseStream rs;
		try {
			rs = http.sendSync(HttpRequest.HttpMethod.POST, EVENT_LOG_URL, params);
			ret = rs.readString();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	private static class SendResultTask extends AsyncTask<String, Void, String>{

		private Context context;
		private long start = System.currentTimeMillis();
		
		private SendResultTask(Context context){
			this.context = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			start = System.currentTimeMillis();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String ret;
			try {
				String eventLogs = params[0];
				ret = sendEventLog(context, eventLogs);
			} catch (Exception e) {
				e.printStackTrace();
				SLog.e(e);
				ret = null;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(String result) {
			DebugUtil.dev(TAG, "-- event result = "+result + ", time = " + (System.currentTimeMillis() - start));
			// The ""+result step turns a null result into "null", so it counts as failure instead
			// of throwing; only "1", trimmed and case-insensitive, counts as success.
			if("1".equalsIgnoreCase((""+result).trim()))onSucceed();
			else onFailed();
			// Cleared after the callbacks so the next send can proceed.
			mSendResultTask = null;
		}
		
		void onSucceed(){}
		
		void onFailed(){}
	}
	
	public static void send(final Context context){
		if(mSendResultTask == null){
			
			// Reads the committed preference rather than mEvents, so it sends exactly what record
			// last stored.
			final String events = readEventLog(context);
			
			DebugUtil.dev(TAG, "-- send event: \n"+events.replace("},{", "},\n{"));
			if(TextUtil.isEmpty(events)){
				DebugUtil.dev(TAG, "-- send event empty");
			}else{
				
				final SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
				
				// The batch is committed to "event_sending" before "events" is cleared, so
				// reloadEvents can recover it if the upload never completes.
				sp.edit().putString(EVENT_LOG_SEND, events).commit();
				
				clearEventLog(context);
				
				mEvents = new ArrayList<JSONObject>();
				
				int delayTime = 100;
				((Activity)context).getWindow().getDecorView().postDelayed(new Thread() {
					public void run() {
						mSendResultTask = new SendResultTask(context){
							@Override
							void onSucceed() {
								DebugUtil.dev(TAG, "-- send event ok!");
								// Only the sent batch is cleared; events recorded meanwhile remain
								// in "events".
								sp.edit().putString(EVENT_LOG_SEND, "").commit();
							}
							@Override
							void onFailed() {
								DebugUtil.dev(TAG, "-- send event failed!");
								// Dropping mEvents and reloading puts the failed batch back in
								// front of anything recorded since send.
								mEvents = null;
								reloadEvents(context);
							}
						};
						mSendResultTask.execute(events);
					}
				}, delayTime);
			}
		}
	}
}
