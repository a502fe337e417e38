/*
 * Pays with a MyCard card. It first asks the server for an order, and the trade_type in the answer
 * picks between charging the entered card number and password in-app (type 1) and opening a MyCard
 * web page (type 2). Callers set the context with init and the client id and trade info with
 * initTradeInfo on the shared instance before calling myCardPay. myCardPay shows a blocking
 * progress dialog that payMyCardTask and MycardChargeTask share and dismiss on their ending paths.
 * A type 1 order chains into MycardChargeTask, which shows the server's message and reports
 * success or failure to the purchase listener, while getInitPayType only refreshes the static
 * trade_type.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WelvarenWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyCard充值卡支付
 */ 
public class SsjjMyCardPay {
	
	private static SsjjMyCardPay mInstance;
	
	private String mClientId;
	
	private Context mContext;
	
    /**
     * Order id from the latest type 1 order answer; it is copied into MycardChargeTask, so a later
     * order does not change a charge already running.
     */
    private String cpOrderId;
	
	private WelvarenTradeInfo welvarenInfo;
	
	/**
	 * Created by myCardPay as not cancelable, so the user cannot close it; each path that ends the
	 * flow dismisses it, and a type 1 order leaves it open until the charge answer arrives.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Stored by myCardPay and used only by MycardChargeTask; it may be null, which every call site
	 * checks.
	 */
	private SsjjPurchaseCallBackListener mPurchaseCallBackListener;
	
	private String ingame_pay_url;
	
	public static SsjjMyCardPay getInstance(){
		if(mInstance==null){
			mInstance = new SsjjMyCardPay();
		}
		return mInstance;
	}
	//默认trade_type
	public static String trade_type = "1";
	
	/**
	 * Marker a task returns for HTTP 401 so onPostExecute can tell an expired token apart from a
	 * response body.
	 */
	private String INVALID_TOKEN = "invalid_token";
	
	public void init(Context context) {
		this.mContext = context;
	}
	
	public void initTradeInfo(String clientId, WelvarenTradeInfo info){
		this.mClientId = clientId;
		this.welvarenInfo = info;
	}
	
	/**
	 * 获取当前默认支付方式
	 */
	public void getInitPayType(){
		// The answer only sets trade_type; errors and non-zero codes are ignored without any
		// message.
		getInitPayTypeTask getType = new getInitPayTypeTask();
		getType.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	
	/**
	 * Needs init and initTradeInfo first: the progress dialog uses mContext, and the order request
	 * sends mClientId and the trade info.
	 */
	public void myCardPay(String cardId, String cardPwd, SsjjPurchaseCallBackListener purchaseCallBackListener){
		progressDialog = ProgressDialog.show(mContext, BaseLanguageUtils.getValue("请稍后"), BaseLanguageUtils.getValue("發送訂單中..."), true, false);
    	this.mPurchaseCallBackListener=purchaseCallBackListener;
		// The card fields pass through unchanged; they are checked for empty only after the order
		// answer comes back.
		payMyCardTask getOrder = new payMyCardTask(cardId,cardPwd);
		getOrder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	private class payMyCardTask extends AsyncTask<String, Void, String> {

		private String card_id;
		private String card_pwd;
		public payMyCardTask(String cardId, String cardPwd) {
			card_id = cardId;
			card_pwd = cardPwd;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = LoginManager.SERVER + "pay/mycard/ingame_get_order_id/";
			WelvarenParameters parameters = new WelvarenParameters();
			
			LoginManager.getInstance().mAppInfo.fillCommon(parameters);
			String token = LoginManager.getInstance().getUser().access_token;
			parameters.add("oauth_token", token);
			parameters.add("client_id", mClientId);
			parameters.add("server_id", welvarenInfo.serverId);
			parameters.add("callback_info", welvarenInfo.callbackInfo);

			String rlt = null;
			try {
				rlt = Utility.openUrl(mContext, url, "GET", parameters, null);
			} catch (WelvarenException e) {
				if(e.getStatusCode() == 401){
					rlt = INVALID_TOKEN;
				}else{
					// A non-401 failure returns the exception message, which fails JSON parsing
					// unless it is JSON and then ends in the failure toast.
					rlt = e.getMessage();
				}
			}
			return rlt;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !"".equals(result)) {
				if(result.equals(INVALID_TOKEN)){
		    		if(progressDialog!=null){
		    			progressDialog.dismiss();
		    		}
					Toast.makeText(mContext, BaseLanguageUtils.getValue("验证已过期，请重新登录"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// content is first tested as text, then read as an object holding trade_type
					// plus either order_id (type 1) or ingame_type2_pay_url (type 2).
					if ("0".equals(json.getString("code")) && !"".equals(json.getString("content"))) {
						JSONObject jsonObj = (JSONObject) json.get("content");
						trade_type = jsonObj.getString("trade_type");

							if(trade_type.equals("1")){
								//订单号
								cpOrderId = jsonObj.getString("order_id");
								Log.i("cpOrderId",cpOrderId);
								// An empty card number or password stops here with a toast after
								// the order was already created; the dialog is closed because no
								// charge follows.
								if("".equals(card_id)){
									Toast.makeText(mContext, BaseLanguageUtils.getValue("请输入卡号"), Toast.LENGTH_SHORT).show();
						    		if(progressDialog!=null){
						    			progressDialog.dismiss();
						    		}
								}else if("".equals(card_pwd)){
									Toast.makeText(mContext, BaseLanguageUtils.getValue("请输入充值卡密码"), Toast.LENGTH_SHORT).show();
						    		if(progressDialog!=null){
						    			progressDialog.dismiss();
						    		}
								}else{
									//type 1
									MycardChargeTask mycard_pay = new MycardChargeTask(cpOrderId,card_id,card_pwd);
									// The progress dialog stays open here; MycardChargeTask
									// dismisses it when the charge answer arrives.
									mycard_pay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
							}else if(trade_type.equals("2")){
								//type 2
						    		if(progressDialog!=null){
						    			progressDialog.dismiss();
						    		}
				    		    // Type 2 ignores the entered card fields and opens the returned
				    		    // URL in the billing web view.
				    		    ingame_pay_url = jsonObj.getString("ingame_type2_pay_url");
					    		WelvarenWebView webView = new WelvarenWebView(mContext, ingame_pay_url, null, null);
					    		webView.showBillingWebView("mycard_web","MyCard");
							}
					}else{
			    		if(progressDialog!=null){
			    			progressDialog.dismiss();
			    		}
						// For a non-zero code the raw values are shown; for code 3 the toast
						// starts with code=3 content= followed by the content text.
						String str = "code=" +json.getString("code") +" content=" +json.getString("content");
						Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					Toast.makeText(mContext, BaseLanguageUtils.getValue("加载订单失败"), Toast.LENGTH_SHORT).show();
				}
			} else {
	    		if(progressDialog!=null){
	    			progressDialog.dismiss();
	    		}
	    		Toast.makeText(mContext, BaseLanguageUtils.getValue("加载订单失败"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	private class getInitPayTypeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Uses the same order endpoint as payMyCardTask but sends only the token, without the
			// common or trade parameters.
			String url = LoginManager.SERVER + "pay/mycard/ingame_get_order_id/";
			WelvarenParameters parameters = new WelvarenParameters();
			
			String token = LoginManager.getInstance().getUser().access_token;
			parameters.add("oauth_token", token);

			String rlt = null;
			try {
				rlt = Utility.openUrl(mContext, url, "GET", parameters, null);
			} catch (WelvarenException e) {
				if(e.getStatusCode() == 401){
					rlt = INVALID_TOKEN;
				}else{
					rlt = e.getMessage();
				}
			}
			return rlt;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !"".equals(result)) {
				if(result.equals(INVALID_TOKEN)){
					Toast.makeText(mContext, BaseLanguageUtils.getValue("验证已过期，请重新登录"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.getString("code")) && !"".equals(json.getString("content"))) {
						JSONObject jsonObj = (JSONObject) json.get("content");
						// Only trade_type is taken from content; a JSON error or a non-zero code
						// leaves the current trade_type unchanged.
						trade_type = jsonObj.getString("trade_type");
					}
					
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			
		}
	}
    
	private class MycardChargeTask extends AsyncTask<String, Void, String> {

		private String card_id;
		private String card_pwd;
		private String orderId;
		
		public MycardChargeTask(String cpOrderId, String cardId,String cardPwd) {
			
			orderId = cpOrderId;
			card_id = cardId;
			card_pwd = cardPwd;
			
		}

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			WelvarenParameters parameters = new WelvarenParameters();
			
			String token = LoginManager.getInstance().getUser().access_token;
			parameters.add("oauth_token", token);
			parameters.add("order_id", orderId);
			parameters.add("card_id", card_id);
			parameters.add("card_pwd", card_pwd);
			

			// The order id comes from the earlier order answer, and the card number and password
			// are sent as parameters of this GET request.
			url = LoginManager.SERVER + "pay/mycard/ingame_pay/";
			Log.i("mycard",url);
			String rlt = null;
			try {
				rlt = Utility.openUrl(mContext, url, "GET", parameters, null);
			} catch (WelvarenException e) {
				// Only a 401 sets the result. Any other WelvarenException leaves it null, and
				// onPostExecute reports that as a network timeout.
				if(e.getStatusCode() == 401){
					rlt = INVALID_TOKEN;
				}
			}
			return rlt;
		}

		@Override
		protected void onPostExecute(String result) {
			DebugUtil.debug("WelvarenLog", "ingame result: " +result);
			if (result != null && !"".equals(result)) {
				if(result.equals(INVALID_TOKEN)){
		    		if(progressDialog!=null){
		    			progressDialog.dismiss();
		    		}
					Toast.makeText(mContext, BaseLanguageUtils.getValue("验证已过期，请重新登录"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject rltobj = new JSONObject(result);
					// A missing or JSON-null code or content is turned into a JSONException, so it
					// shares the network timeout toast below.
					if (rltobj == null || rltobj.isNull("code")
							|| rltobj.isNull("content")) {
						throw new JSONException("no code or content");
					}
					String content = rltobj.getString("content");

					// Both outcomes show the server's content in a modal alert; only the listener
					// callback differs, with onPurchaseSuccess for code 0 and onPurchaseFailure
					// otherwise.
					if ("0".equals(rltobj.getString("code"))) {
				    		
				    		if(progressDialog!=null){
				    			progressDialog.dismiss();
				    		}
				    		showAlert(content);				        
							
							if(mPurchaseCallBackListener!=null) {
								mPurchaseCallBackListener.onPurchaseSuccess();
							}
					   } else {
				    		if(progressDialog!=null){
				    			progressDialog.dismiss();
				    		}
							showAlert(content);
							if(mPurchaseCallBackListener!=null) {
								mPurchaseCallBackListener.onPurchaseFailure();
							}
					   }
				
				} catch (JSONException e) {
					e.printStackTrace();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					Toast.makeText(mContext, BaseLanguageUtils.getValue("网络超时"), Toast.LENGTH_SHORT).show();
				}
			} else {
	    		if(progressDialog!=null){
	    			progressDialog.dismiss();
	    		}
				Toast.makeText(mContext, BaseLanguageUtils.getValue("网络超时"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    /**
     * The alert cannot be closed with back or an outside touch; its Ok button has no listener and
     * just closes it.
     */
    private void showAlert(String content){
        AlertDialog.Builder alert  = new AlertDialog.Builder(mContext);
        alert.setCancelable(false);
        alert.setMessage(content).setPositiveButton("Ok", null).show();
    }
	
}
