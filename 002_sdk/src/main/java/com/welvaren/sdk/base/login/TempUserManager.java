/*
 * Runs the guest login and fetches the temporary key for the login flow; both are GET requests
 * whose replies are parsed and passed to listener callbacks. startLogin arms the login listener
 * from the copy given to the constructor and sends the request. cancel disarms it, so a reply
 * still in flight reaches no one, and a later startLogin arms it again. getSykey is static and
 * reports through its own listener, and deleteTemp removes guest files through the instance's
 * DataManager.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.util.Log;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class TempUserManager {
	private final Context mContext;
	private final AppInfo mAppInfo;
	private final DataManager mDataManager;
	private static String TAG = "temp";
	
	/**
	 * getSykey calls onSuccess with the reply's sykey field; network errors, replies containing
	 * "error", empty replies and unparseable JSON give onFail, while an HTML reply calls neither.
	 */
	protected interface OnGetSykeyListener {
		/**
		 * sykey获取成功
		 * @param sykey sykey值
		 */
		void onSuccess(String sykey);
		
		/**
		 * sykey获取失败
		 */
		void onFail();
	}
	
	/**
	 * onLoginSuccess gets the reply's content parsed as JSON; onLoginFail gets raw HTML, the
	 * server's content text, a fixed fallback text or a network error text.
	 */
	protected interface OnTempUserLoginListener{
		public void onLoginSuccess(JSONObject json);
		public void onLoginFail(String error);
	}
	
	/**
	 * Active listener, null before startLogin and after cancel; each callback checks it before
	 * calling.
	 */
	private OnTempUserLoginListener mOnTempUserLoginListener = null;
	/**
	 * Listener from the constructor, kept so that startLogin can restore it after cancel.
	 */
	private OnTempUserLoginListener mOnTempUserLoginListenerBak = null;
	
	TempUserManager(Context context,OnTempUserLoginListener onTempUserLoginListener) {
		mContext = context;
		mOnTempUserLoginListenerBak = onTempUserLoginListener;
		mAppInfo = AppInfo.getDefault(context);
		mDataManager = new DataManager(context);
	}
	
	protected void cancel(){
		mOnTempUserLoginListener = null;
	}
	
	protected void startLogin(){
		mOnTempUserLoginListener = mOnTempUserLoginListenerBak;
		startTempLogin();
	}
	
	/**
	 * 删除游客信息
	 */
	protected void deleteTemp(){
		mDataManager.deleteAllSyFile();
	}
	
	private void startTempLogin(){
		String url = "https://userapi.example/user/entry/direct_login";
		RequestParams params = new RequestParams();
		// The guest login request carries only what fillCommon adds.
		mAppInfo.fillCommon(params);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1);
		http.send(HttpRequest.HttpMethod.GET,url,params,
				new RequestCallBackLogin() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						log("temp", responseInfo);
						if(!hasCancel()){
							String message = responseInfo.result;
							
							// Fallback failure text, used when the reply is empty, has no code or
							// is not valid JSON.
							String content = "游客登录失败";

							// An HTML body is passed on unchanged as the failure message.
							if(TextUtil.isHtml(message)){
								if(mOnTempUserLoginListener != null){
									mOnTempUserLoginListener.onLoginFail(message);
								}
							}else if(TextUtil.isNotEmpty(message)){//登录信息正常
								try {
									JSONObject json = new JSONObject(message);// root data
									
									if(json.has("code")){

										int code = json.getInt("code");
										// Code 0 means success, with content itself a JSON string
										// parsed again; -1 carries the failure text in content;
										// any other code calls neither listener method.
										switch(code){
											case 0:
												String contentJson = json.getString("content");
												JSONObject data = new JSONObject(contentJson);
												
												if(mOnTempUserLoginListener != null){
													mOnTempUserLoginListener.onLoginSuccess(data);
												}
												
												break;
											case -1:
												content = json.getString("content");
												
												if(mOnTempUserLoginListener != null){
													mOnTempUserLoginListener.onLoginFail(content);
												}
												
												break;
										}
										
									}else{
										if(mOnTempUserLoginListener != null){
											mOnTempUserLoginListener.onLoginFail(content);
										}
									}
				
								} catch (JSONException e) {
									e.printStackTrace();
									if(TextUtil.isHtml(message)){
										Log.w("", ""+message);
									}
									if(mOnTempUserLoginListener != null){
										mOnTempUserLoginListener.onLoginFail(content);
									}
									
								}
							}else{
								if(mOnTempUserLoginListener != null){
									mOnTempUserLoginListener.onLoginFail(content);
								}
								
							}		
						}


					}

					@Override
					public void onFailure(HttpException error, String msg) {			
						super.onFailure(error, msg);
						log("temp", error, msg);
						if(!hasCancel()){
							if(mOnTempUserLoginListener != null){
								mOnTempUserLoginListener.onLoginFail(BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n") +"");
							}
							
						}

					}
				});

	}
	
	protected static void getSykey(final Context context,AppInfo appInfo,final OnGetSykeyListener listener) {

		final String url = LoginManager.SERVER+"service/verify/temp_key";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("client_id", appInfo.clientId);
		params.addQueryStringParameter("did", appInfo.did);
		// sign is the MD5 of did followed by clientKey; did abc with key k hashes abck.
		params.addQueryStringParameter("sign", Utility.md5(appInfo.did + appInfo.clientKey));

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBackLogin() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				log("sk",
						responseInfo);
				if(!hasCancel()){
					DebugUtil.dev(TempUserManager.TAG, "log finish");
                    String jsonStr = responseInfo.result;
                    // An HTML reply only shows a toast; neither listener method is called.
                    if(TextUtil.isHtml(jsonStr)){
                    	//处理HTML错误信息
                    	MsgUtil.toastClear(context,BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n") + jsonStr);
                    }else{
                    	//处理服务器返回信息
                    	if(TextUtil.isNotEmpty(jsonStr)){
                    		//返回内容包含error字符串时视为失败
                    		 int errorIndex=jsonStr.indexOf("error");
                    		 if(errorIndex<0){
                    			 try {
                         			JSONObject json = new JSONObject(jsonStr);
                         			String sykey = json.getString("sykey");
                         			if(listener != null){
                         				listener.onSuccess(sykey);
                         				// Returning here skips the onFail call below; every other
                         				// path through this branch ends in onFail.
                         				return;
                         			}
                         		} catch (JSONException e) {
                         			e.printStackTrace();
                         			SLog.e(e);
                         		}
                    		 }
                    		
                    		
            			}
                    	
                    	//调用错误回调
						if(listener != null){
							listener.onFail();
						}
						
                    }
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				log("sk",
						error, msg);
				// Network failures call onFail unless hasCancel() is true.
				if(!hasCancel()){
					//调用错误回调
					if(listener != null){
						listener.onFail();
					}
				}

			}
		});
	}
	
	
	
}
