/*
 * Shows a full-screen pay dialog and drives Google Play in-app billing from setup to consumption.
 * A purchase is launched with a developer payload that packs the trade and user values. After the
 * flow it is checked by verifyDeveloperPayload, turned into order parameters by
 * generateOrderParameter and sent with sendPurchaseOrderLog. Only after the server accepts it is
 * the purchase consumed and success reported. The helper, context, trade info and result listener
 * are static, so the static callback chain and checkOrderOfGP all use whatever the last caller
 * stored. show(tradeInfo) must run before initGoogleWallet, because that method reads the public
 * key and sku from mTradeInfo.
 */
package com.welvaren.sdk.base.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvaren.google.wallet.IabHelper;
import com.welvaren.google.wallet.IabResult;
import com.welvaren.google.wallet.Inventory;
import com.welvaren.google.wallet.Purchase;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.ui.SdkDialogPayFrame;
import com.welvaren.sdk.base.ui.WelvarenWebView;
import com.welvaren.sdk.base.ui.ViewPayInfoLoading;

import java.util.List;

public class PayDialogCtrl {
	
	
	private static final String TAG = "sdk";

	/**
	 * Built in initGoogleWallet and called from its setup listener: success launches the purchase
	 * flow, failure shows a toast.
	 */
	public interface SsjjGwalletInitCallBack {
		
		/**
		 * 初始化google wallet成功后回调接口
		 */
		public void onInitSuccess();

		/**
		 * 初始化google wallet失败后回调接口
		 */
		public void onInitFailure();
	}

	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;

	/**
	 * Overwritten by the constructor, initGoogleWallet and checkOrderOfGP; the static listeners
	 * send order logs with whichever context was stored last.
	 */
	private static Context mContext;

	/**
	 * Static, so results from every static listener go to the listener of the most recently
	 * constructed controller.
	 */
	protected static SsjjPurchaseCallBackListener mPurchaseCallBackListener;
	/**
	 * Fallback used by generateOrderParameter only while mTradeInfo is null.
	 */
	private static String mCallbackInfo = "";
	/**
	 * Fallback role level used by generateOrderParameter only while mTradeInfo is null.
	 */
	private static String mRoleLevel = "";
	
	/**
	 * Recreated on each initGoogleWallet call before startSetup, so the setup listener always
	 * finds it set.
	 */
	private SsjjGwalletInitCallBack initCallBack;

	// Dialog
	private Dialog mDialog = null;
	// Pay WebView
	private WelvarenWebView mWebView = null;
	// 是否横向显示
	private boolean isHorizontal = false;
	// Pay Dialog框架
	private SdkDialogPayFrame mFrame;

	/**
	 * TimeLog key: started in the constructor, then marked after dialog init, frame init and show.
	 */
	private final String TAG_DLG = "pay_dialog";
	private final String TAG_SHOW = "pay_show";
	private static ViewPayInfoLoading mViewLoading = null;

	// google wallet
	private static IabHelper mHelper = null;

	/**
	 * 交易对象
	 */
	protected static WelvarenTradeInfo mTradeInfo = null;

	// Listener used after setup in initGoogleWallet: sends every owned purchase to the server
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Unlike mInitGotInventoryListener, this reads nothing from the payload, so callback info
		// and role level come from the current trade or the fallbacks.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("ssjjSdkLog", "Query inventory finished.");

			if (result.isFailure()) {
				if (mPurchaseCallBackListener != null) {
					mPurchaseCallBackListener.onPurchaseFailure();
				}
				return;
			}

			Log.d("ssjjSdkLog", "Query inventory was successful.");

			// Each owned purchase still pending is resent; once the server accepts it,
			// mSendOrderListener consumes it, which removes it from later inventory queries.
			List<Purchase> list = inventory.getAllPurchases();
			if (list != null && list.size() > 0) {
				for (Purchase purchase : list) {
					if (purchase != null) {
						WelvarenParameters param = new WelvarenParameters();
						LoginManager.getInstance().mAppInfo
								.fillCommon(param);
						generateOrderParameter(param, purchase);
						mHelper.sendPurchaseOrderLog(mContext, null, param,
								purchase, mSendOrderListener);
						Log.d("ssjjSdkLog", "发现有上次提交失败的订单："
								+ purchase.getOrderId());
					}
				}
			}
		}
	};

	/**
	 * Order matters: Config.init must run before the screen size is read, and the dialog must
	 * exist before initFrame, which sets its content view.
	 */
	public PayDialogCtrl(Context context, boolean isShowMC,
			SsjjPurchaseCallBackListener listener) {
		mPurchaseCallBackListener = listener;

		TimeLog.start(TAG_DLG);
		mContext = context;

		Config.init(context);

		// A landscape screen such as 1920x1080 gives true; a square or portrait screen gives
		// false.
		if (Config.screenWidth > Config.screenHeight) {
			isHorizontal = true;
		} else {
			isHorizontal = false;
		}

		initDialog(context);
		TimeLog.toc(TAG_DLG, "init dlg");

		initFrame(context, isShowMC);
		TimeLog.toc(TAG_DLG, "init frame");
	}

	/** For SsjjGoogleWallet: the Google wallet code without the dialog. */
	protected PayDialogCtrl() {
	}

	private void initDialog(Context context) {
		mDialog = SdkDialog.getDialog(context);
		// With cancel disabled, the back key cannot close the dialog; only dismiss() closes it.
		mDialog.setCancelable(false);// 设置点击返回键操作，false为不响应
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Forwards to the listener set with setOnDismissListener, if there is one.
				PayDialogCtrl.this.onDismiss();
			}
		});

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
				}
				// Returning false leaves every key event to the dialog's default handling.
				return false;
			}
		});
	}

	private void initFrame(Context context, boolean isShowMC) {
		Config.init(context);

		initPayDialogFrame(context);
	}

	/**
	 * 初始化PayDialogFrame框架
	 * 
	 * @param context
	 */
	private void initPayDialogFrame(Context context) {
		Config.init(context);

		// Each time focus is regained the dialog window is stretched to MATCH_PARENT in both
		// directions, keeping the frame full screen.
		mFrame = new SdkDialogPayFrame(context) {

			@Override
			protected void onPopDismiss() {
				super.onPopDismiss();
			}

			@Override
			protected void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				if (hasWindowFocus && mDialog != null) {
					WindowManager.LayoutParams attrs = mDialog.getWindow()
							.getAttributes();
					attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
					attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
					mDialog.getWindow().setAttributes(attrs);
				}
			}
		};

		// Placeholder text shown while the recharge list loads.
		mFrame.setDivText("正在获取充值列表，请稍候...", "", "");

		mFrame.menuBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An open popup takes priority, so the first click only closes it.
				if (mFrame.isShowPop()) {
					mFrame.showPop(false);
				} else {
					boolean isOpen = mFrame.slidingHelper.getSlidingMenu()
							.isMenuShowing();
					// Logs "0" when the menu was open, so the click closes it, and "1" when it was
					// closed.
					EventLog.record(mContext, "pay", "pay_click_menu_"
							+ (isOpen ? "0" : "1"), "");
					mFrame.slidingHelper.toggle();
				}
			}
		});
		mFrame.closeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mFrame.isShowPop()) {
					mFrame.showPop(false);
				}
			}
		});
		// Zero dp gives zero pixels, so the content has no padding.
		int padding = Config.dpiToPx(0.0f);
		mFrame.svContentLayout.setPadding(padding, padding, padding, padding);
		mFrame.svContentLayout.setOrientation(LinearLayout.VERTICAL);

		// The frame's root view becomes the dialog content, which is why initDialog must run
		// first.
		mDialog.setContentView(mFrame.topLayout);

		mFrame.menuBtn.setVisibility(View.GONE);
		mFrame.footLayout.setVisibility(View.GONE);

		mFrame.sv.setClickable(true);
	}

	/**
	 * 初始化Googlewallet
	 * 
	 * @param context
	 */
	public void initGoogleWallet(Context context) {
		// do dispose first
		dispose();

		mContext = context;
		// The helper is created only when show() has already stored a trade; the key comes from
		// that trade.
		if (mTradeInfo != null) {
			mHelper = new IabHelper(mContext, mTradeInfo.GWPublicKey);
		}
		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("ssjjSdkLog", "Starting setup.");
		// The payload stores the values needed later by verifyDeveloperPayload and by
		// mInitGotInventoryListener.
		initCallBack = new SsjjGwalletInitCallBack(){

			@Override
			public void onInitSuccess() {
				String accessToken = LoginManager.getInstance().getUser().access_token;
				String uid = LoginManager.getInstance().getUser().suid;
				
				// sdk生成的透传信息,用于验证订单
				String data = "";
				// Example: sku gem_10, callback cb, token tk, uid 42, server 7, level 30 give
				// ssjj_order_payload_gem_10_<millis>_SSJJ_cb_SSJJ_tk_SSJJ_42_SSJJ_7_SSJJ_30.
				if (mTradeInfo != null) {
					// 使用下划线分隔不同的参数,便于后续处理
					data = "ssjj_order_payload_" + mTradeInfo.sku + "_"
							+ System.currentTimeMillis() + "_SSJJ_"
							+ mTradeInfo.callbackInfo + "_SSJJ_"
							+ accessToken + "_SSJJ_" + uid + "_SSJJ_"
							+ AppInfo.getDefault(mContext).serverId + "_SSJJ_"
							+ mTradeInfo.roleLevel;
					
				}
				
				// The billing flow needs an Activity to return its result; with any other context
				// no purchase is launched and no callback fires.
				if (mContext instanceof Activity) {
					mHelper.launchPurchaseFlow((Activity) mContext,
							mTradeInfo.sku, RC_REQUEST, mPurchaseFinishedListener,
							/* developer payload */data);
				}
			}

			@Override
			public void onInitFailure() {
				Toast.makeText(mContext, "No google play service!", Toast.LENGTH_SHORT).show();
			}};

		Log.d("ssjjSdkLog", "Setup successful. Querying initGoogleWallet.");
		// On success the purchase flow is launched first, then the inventory is queried so that
		// leftover purchases are resent; on failure an alert and a toast appear and no query runs.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("ssjjSdkLog", "Setup finished.");

				if (!result.isSuccess()) {
					Utility.showAlert(mContext, "Message",
							"Problem setting up in-app billing: " + result);
					initCallBack.onInitFailure();
					return;
				}else {
					initCallBack.onInitSuccess();
				}

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * 处理交易结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Pass on the activity result to the helper for handling
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mInitGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Used only by checkOrderOfGP; a failed query is ignored without notifying any listener.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("ssjjSdkLog", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.d("ssjjSdkLog", "Query inventory was successful.");

			List<Purchase> list = inventory.getAllPurchases();
			int oldListSize = list.size();
			Log.d("ssjjSdkLog", "发现有上次提交失败的订单1：" + oldListSize);
			int order_size = 0;

			if (list != null && list.size() > 0) {
				order_size = list.size();
				Log.d("ssjjSdkLog", "发现有上次提交失败的订单：" + order_size);
				for (Purchase purchase : list) {
					if (purchase != null) {
						String payload = purchase.getDeveloperPayload();
						Log.d("ssjjSdkLog",
								"发现有上次提交失败的订单：devPayload:" + payload);
						WelvarenParameters param = new WelvarenParameters();
						LoginManager.getInstance().mAppInfo
								.fillCommon(param);
						generateOrderParameter(param, purchase);
						// restore the values stored in the developer payload
						if (payload != null && payload.contains("_SSJJ_")) {
							// With the example payload the split gives six pieces: index 0 holds
							// the prefix, sku and time, and indexes 1 to 5 hold callback, token,
							// uid, server and level.
							String[] splitData = payload.split("_SSJJ_");
							// String.split drops trailing empty pieces, so a payload whose role
							// level is empty yields five pieces, size 4, and no roleLevel is
							// added.
							int size = splitData.length - 1;
							if (size >= 1) {
								// These values are added for the same keys after
								// generateOrderParameter has written its own values for them.
								param.add("callback_info", splitData[1]);
							}

							if (size >= 2) {
								param.add("oauth_token", splitData[2]);
							}

							if (size >= 3) {
								param.add("uid", splitData[3]);
							}

							if (size >= 4) {
								param.add("server_id", splitData[4]);
							}

							if (size >= 5) {
								param.add("roleLevel", splitData[5]);
							}
						}

						mHelper.sendPurchaseOrderLog(mContext, null, param,
								purchase, mSendOrderListener);
						Log.d("ssjjSdkLog", "发现有上次提交失败的订单："
								+ purchase.getOrderId());
					}
				}
			}
		}

		
	};

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("ssjjSdkLog", "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// A failed flow or a payload that doesn't match reports failure without sending or
			// consuming anything.
			if (result.isFailure() || !verifyDeveloperPayload(purchase)) {
				if (mPurchaseCallBackListener != null) {
					mPurchaseCallBackListener.onPurchaseFailure();
				}
				return;
			}

			Log.d("ssjjSdkLog", "Purchase successful.");

			WelvarenParameters param = new WelvarenParameters();
			LoginManager.getInstance().mAppInfo
					.fillCommon(param);
			// Parameters come from the current trade and login, not from the payload.
			generateOrderParameter(param, purchase);
			mHelper.sendPurchaseOrderLog(mContext, null, param,
					purchase, mSendOrderListener);
		}
	};

	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("ssjjSdkLog", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// Success is reported only here, after both server acceptance and consumption.
			if (result.isSuccess()) {
				if (mPurchaseCallBackListener != null) {
					mPurchaseCallBackListener.onPurchaseSuccess();
				}
			}else{
				if (mPurchaseCallBackListener != null) {
					mPurchaseCallBackListener.onPurchaseFailure();
				}
			}
			
			
		}
	};

	

	/**
	 * listener for all the order when payed with google
	 */
	static IabHelper.SendOrderLogListener mSendOrderListener = new IabHelper.SendOrderLogListener() {
		@Override
		public void onSendSuccess(Purchase data) {
			// A null purchase is neither consumed nor reported.
			if (data != null) {
				mHelper.consumeAsync(data, mConsumeFinishedListener);
				Log.d("ssjjSdkLog", "google wallet充值成功");
			}
		}

		@Override
		public void onSendFail(String errInfo) {
			// The purchase stays unconsumed, so a later inventory query resends it.
			if (mPurchaseCallBackListener != null) {
				mPurchaseCallBackListener.onPurchaseFailure();
			}
		}
	};

	/**
	 * Checks that the developer payload was created by this sdk for the
	 * purchased sku and the currently logged in user.
	 */
	private static boolean verifyDeveloperPayload(Purchase p) {
		if (p == null) {
			return false;
		}
		String payload = p.getDeveloperPayload();
		String uid = LoginManager.getInstance().getUser().suid;
		if (payload == null || uid == null) {
			return false;
		}
		// Example: for sku gem_10 and uid 42 the payload must start with
		// ssjj_order_payload_gem_10_ and contain _SSJJ_42_SSJJ_. The uid is followed by a
		// separator because the server id comes after it.
		return payload.startsWith("ssjj_order_payload_" + p.getSku() + "_")
				&& payload.contains("_SSJJ_" + uid + "_SSJJ_");
	}

	/**
	 * Releases the billing helper.
	 */
	public void dispose() {
		// Nulling the helper makes handleActivityResult return false until a new helper is
		// created.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * 生成订单参数
	 * @param param
	 * @param purchase
	 */
	private static void generateOrderParameter(WelvarenParameters param,
			Purchase purchase) {
		
		param.add("oauth_token", LoginManager.getInstance().getUser().access_token);
		
		// The ip field is always sent as "0".
		param.add("ip", "0");
		
		// Trade values take precedence over the fallback fields.
		param.add("callback_info", mTradeInfo != null ? mTradeInfo.callbackInfo : mCallbackInfo);
		
		param.add("uid",LoginManager.getInstance().getUser().suid);

		param.add("roleLevel", mTradeInfo != null ? mTradeInfo.roleLevel : mRoleLevel);

		param.add("orderId", purchase.getOrderId());

		param.add("productId", purchase.getSku());

		// The raw purchase JSON and its signature go to the server together.
		param.add("originalData", purchase.getOriginalJson());

		param.add("signature", purchase.getSignature());
		
	}

	public boolean isShowing(){
		// Reflects only this controller's dialog.
		return mDialog.isShowing();
	}
	
	public void show(WelvarenTradeInfo tradeInfo){
		// The trade stored here is read later by initGoogleWallet and generateOrderParameter.
		mTradeInfo = tradeInfo;

		mDialog.show();
		TimeLog.toc(TAG_DLG, "dialog success");
	
	}
	
	/**
	 * 设置回调信息
	 * @param callbackInfo
	 */
	public void setCallbackInfo(String callbackInfo){
		// Used only while no trade has been stored.
		mCallbackInfo = callbackInfo;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}
	private DialogInterface.OnDismissListener mOnDismissListener = null;
	private void onDismiss() {
		// The dialog argument passed on is always null.
		if (mOnDismissListener != null)
			mOnDismissListener.onDismiss(null);
	}

	public void dismiss() {
		// Dismissing triggers the dismiss listener chain set up in initDialog.
		mDialog.dismiss();
	}

	

	/**
	 * A static path needing no dialog: it replaces the shared helper and context, and after a
	 * successful setup it resends owned purchases, restoring their values from each payload. A
	 * failed setup returns silently.
	 */
	public static void checkOrderOfGP(Context act, String googlePublicKey) {
		mContext = act;
		mHelper = new IabHelper(act, googlePublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("ssjjSdkLog", "Setup finished.");

				if (!result.isSuccess()) {
					return;
				}

				Log.d("ssjjSdkLog", "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mInitGotInventoryListener);
			}
		});

	}
}
