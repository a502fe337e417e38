/*
 * Drives a phone registration by SMS in two steps. getSmsAndSend asks the server for a target
 * number, a message body and a check code. If the number and body are both present, it sends the
 * SMS, and on success starts RegisterCheckTask to poll the server with the check code, together
 * with a 60 s countdown timer. Whichever ends first stops the other: the task's onPostExecute
 * stops the timer, and the timer at zero cancels the task and reports a timeout. All UI feedback
 * goes through OnPhoneSmsRegListener; cancel() nulls the active listener so late callbacks are
 * dropped, and the next getSmsAndSend restores it from the backup.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.SMSUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信注册管理类
 */
class PhoneSmsRegManager {
	private Context mContext;

	private static final String TAG = PhoneSmsRegManager.class.getSimpleName();

	/**
	 * Active listener; callbacks test it for null to learn that the flow was cancelled.
	 */
	private OnPhoneSmsRegListener mOnPhoneRegListener = null;
	/**
	 * Listener given to the constructor, kept so getSmsAndSend can put it back after cancel() has
	 * cleared the active one.
	 */
	private OnPhoneSmsRegListener mOnPhoneRegListenerBackup = null;

	/**
	 * Task currently polling, or null; replaced by startRegisterCheckTask and cleared when it
	 * finishes or is cancelled.
	 */
	private RegisterCheckTask mRegisterCheckTask = null;

	PhoneSmsRegManager(Context context, OnPhoneSmsRegListener listener) {
		mContext = context;
		// Required because getSmsAndSend calls the listener at once with no null check.
		if (listener == null) {
			throw new IllegalArgumentException("listener should not be null!");
		}
		mOnPhoneRegListenerBackup = listener;
	}

	/**
	 * 取消注册
	 */
	void cancel() {
		// Cleared first so any HTTP or SMS callback still in flight returns early instead of
		// touching the UI.
		mOnPhoneRegListener = null;
		cancelRegisterCheckTask();
		cancelTimer();
	}

	/**
	 * 第一步：获取code，获取成功后调用第二步
	 */
	void getSmsAndSend() {
		// Must come first: the loading call below and every callback read the active listener,
		// which an earlier cancel() may have nulled.
		mOnPhoneRegListener = mOnPhoneRegListenerBackup;

		RequestParams params = new RequestParams();
		AppInfo.getDefault(mContext).fillCommon(params);
		AppInfo.getDefault(mContext).fillSign(params);
		String url = LoginManager.SERVER + "oauth2/phone_login_code/";

		HttpUtils http = new HttpUtils();
		mOnPhoneRegListener.onShowLoading(BaseLanguageUtils
				.getValue("请稍后..."));
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBackLogin() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						log("get code", responseInfo);
						// The callback's own flag is set by RequestCallBackLogin.cancelAll(); the
						// manager's cancel() clears the listener.
						if (hasCancel() || mOnPhoneRegListener == null) {
							return;
						}
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String phone = json.getString("send_phone");
							String code = json.getString("login_code");
							// Kept final so the SMS callback can hand it to the polling task.
							final String checkCode = json.getString("check_code");
							// If either value is empty, no SMS is sent and the phone page shows again.
							if (TextUtil.isNotEmpty(phone)
									&& TextUtil.isNotEmpty(code)) {
								mOnPhoneRegListener.onShowLoading(BaseLanguageUtils
										.getValue("正在发送短信..."));
								SMSUtil.sendSMS(mContext, phone, code,
										new SMSUtil.OnSendSMSListener() {

											@Override
											public void onSuccess() {
												LogUtil.i(
														TAG,
														"send sms ok");
												ServerLogManager
														.sendLogPhoneReg(
																mContext,
																ServerLogManager.NAME_PHONE_REG_PHONE_SEND,
																true);
												if (mOnPhoneRegListener == null) {
													return;
												}
												mOnPhoneRegListener.onShowLoading(BaseLanguageUtils
														.getValue("正在註冊..."));
												// Polling and the 60 s countdown start together;
												// each one stops the other when it ends first.
												startRegisterCheckTask(checkCode);
												startTimer(60);
											}

											@Override
											public void onFailure() {
												ServerLogManager
														.sendLogPhoneReg(
																mContext,
																ServerLogManager.NAME_PHONE_REG_PHONE_SEND,
																false);
												LogUtil.i(
														TAG,
														"send sms fail");
												if (mOnPhoneRegListener == null) {
													return;
												}
												mOnPhoneRegListener
														.onHideLoading();
												mOnPhoneRegListener
														.onShowRegPhone();
											}
										});
							} else {
								mOnPhoneRegListener.onHideLoading();
								mOnPhoneRegListener.onShowRegPhone();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mOnPhoneRegListener.onHideLoading();
							mOnPhoneRegListener.onShowRegPhone();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error,msg);
						log("get code", error, msg);
						if (hasCancel() || mOnPhoneRegListener == null) {
							return;
						}
						mOnPhoneRegListener.onHideLoading();
						mOnPhoneRegListener.onShowRegPhone();
					}

				});
	}

	private void cancelRegisterCheckTask() {
		if (mRegisterCheckTask != null) {
			// The flag is set before cancel(true) so that, if onPostExecute still runs, it returns
			// before touching the listener or timer.
			mRegisterCheckTask.hasCancel = true;
			if (!mRegisterCheckTask.isCancelled()) {
				mRegisterCheckTask.cancel(true);
			}
			mRegisterCheckTask = null;
		}
	}

	/**
	 * 开启等注册结果的任务
	 */
	private void startRegisterCheckTask(String checkCode) {
		// Any earlier task is stopped first so only one poller exists at a time.
		cancelRegisterCheckTask();
		mRegisterCheckTask = new RegisterCheckTask();
		mRegisterCheckTask.execute(checkCode);
	}

	/**
	 * 103、102：失败；301：注册过 第二步：检测是否注册成功
	 * 
	 */
	private class RegisterCheckTask extends AsyncTask<String, Integer, String> {
		boolean hasCancel = false;
		/**
		 * Sentinel results that onPostExecute maps to listener calls; any other reply without
		 * autoStr counts as a failure.
		 */
		String CODE_TIME_OUT = "time_out";
		String CODE_ERROR = "reg_error";
		String CODE_PHONE_HAS_REG = "phone_has_reg";

		@Override
		protected String doInBackground(String... params) {
			String checkCode = params[0];
			String result = null;

			RequestParams requestParams = new RequestParams();
			AppInfo.getDefault(mContext).fillCommon(requestParams);
			AppInfo.getDefault(mContext).fillSign(requestParams);
			requestParams.addQueryStringParameter("check_code", checkCode);
			String url = LoginManager.SERVER + "oauth2/phone_login/";

			// The first request goes out at once and later ones after a 2 s sleep, each with a 20
			// s HTTP timeout. The elapsed-time check runs before the attempt count, so with 2 s
			// sleeps the 60 s limit is passed by about the 32nd request, before the 35 attempts
			// run out.
			long shortPeriod = 1 * 2 * 1000;
			long allPeriods = 60 * 1000;
			int timeOut = 10 * 2 * 1000;
			int attemptsLeft = 1 * 30 + 5;

			long startTime = 0;
			while (true) {
				// startTime doubles as a first-pass flag, so the first request does not wait.
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				} else {
					try {
						Thread.sleep(shortPeriod);
					} catch (InterruptedException e) {
						e.printStackTrace();
						result = CODE_TIME_OUT;
						break;
					}
				}
				HttpUtils http = new HttpUtils();
				http.configTimeout(timeOut);
				try {
					ResponseStream responseStream = http.sendSync(
							HttpRequest.HttpMethod.GET, url, requestParams);
					// The concatenation keeps result non-null. A failed request leaves result at
					// the previous round's reply, so that reply is tested again.
					result = "" + responseStream.readString();
					LogUtil.i(TAG, attemptsLeft + ", " + result);
					responseStream.close();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A reply containing autoStr counts as success and is returned whole for
				// onPostExecute to parse.
				if (result != null && result.indexOf("autoStr") >= 0) {
					return result;
				} else if (result != null && result.indexOf("error") >= 0) {
					try {
						JSONObject json = new JSONObject(result);
						int errorCode = json.getInt("error_code");
						// 102 and 103 stop with a failure and 301 stops as already registered; 393
						// and any other code fall through, and polling continues.
						switch (errorCode) {
						case 102:
						case 103:
							result = CODE_ERROR;
							return result;
						case 301:
							result = CODE_PHONE_HAS_REG;
							LogUtil.i(TAG, "this phone has reg...");
							return result;
						case 393:
							LogUtil.i(TAG, "not received sms...");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				attemptsLeft--;
				// Example: with no success by a reply at start plus 61 s, the loop ends as a
				// timeout even though attempts remain.
				if (System.currentTimeMillis() - startTime > allPeriods) {
					result = CODE_TIME_OUT;
					break;
				} else if (attemptsLeft <= 0) {
					// Turns a null result, left when every request failed, into the string null so
					// onPostExecute can compare it; it then reaches onRegFail.
					result = "" + result;
					break;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtil.i("phone reg", result + "");
			// Cleared before the cancel check so a later cancelRegisterCheckTask does not act on a
			// finished task.
			mRegisterCheckTask = null;
			if (hasCancel) {
				return;
			}
			// Stopping the timer here keeps its own timeout from firing after a result has been
			// shown.
			cancelTimer();
			mOnPhoneRegListener.onHideLoading();
			// The sentinels are compared first; a raw reply is parsed only when none of them
			// match.
			if (result.equalsIgnoreCase(CODE_TIME_OUT)) {
				mOnPhoneRegListener.onRegTimeOut();
			} else if (result.equalsIgnoreCase(CODE_ERROR)) {
				mOnPhoneRegListener.onRegFail();
			} else if (result.equalsIgnoreCase(CODE_PHONE_HAS_REG)) {
				mOnPhoneRegListener.onShowForgetPsw();
			} else if (result.indexOf("autoStr") >= 0) {
				try {
					JSONObject json = new JSONObject(result);
					mOnPhoneRegListener.onRegSuccess(json);
				} catch (JSONException e) {
					e.printStackTrace();
					mOnPhoneRegListener.onRegFail();
				}
			} else {
				mOnPhoneRegListener.onRegFail();
			}
		}
	}

	/**
	 * Countdown timer and its task, set by startTimer and cleared by cancelTimer, which runs both
	 * on the caller's thread and on the Timer thread.
	 */
	private TimerTask mTimerTask = null;
	private Timer mTimer = null;

	private void cancelTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			// Timer.cancel() may be called from the running task, which is how the countdown stops
			// itself at zero.
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 开启定时任务，时间到了结束任务
	 */
	private void startTimer(int timeOutS) {
		cancelTimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			// With startTimer(60) the ticks show 60 down to 1, and the 61st tick, about 61 s after
			// the start, reports the timeout.
			int second = timeOutS;

			@Override
			public void run() {
				if (second <= 0) {
					cancelTimer();
					// Sets the task's hasCancel flag, so any result it still produces is ignored.
					cancelRegisterCheckTask();
					if (mOnPhoneRegListener != null) {
						// run() executes on the Timer thread, so UI calls are posted to the
						// listener's view; the Thread objects serve only as Runnables and are
						// never started.
						mOnPhoneRegListener.getViewForPost().post(
								new Thread() {
									@Override
									public void run() {
										mOnPhoneRegListener
												.onHideLoading();
										mOnPhoneRegListener.onRegTimeOut();
									}
								});
					}
				} else {
					if (mOnPhoneRegListener != null) {
						// Copied because second changes before the posted runnable runs.
						final int finalSecond = second;
						mOnPhoneRegListener.getViewForPost()
								.post(new Thread() {
									@Override
									public void run() {
										mOnPhoneRegListener
												.onShowLoading(BaseLanguageUtils
														.getValue("正在註冊...")
														+ "("
														+ finalSecond
														+ ")");
									}
								});
					}
				}
				second--;
			}
		};
		// First tick after 1 s, then one every second.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	/**
	 * Implemented by the host UI; getViewForPost supplies the View whose thread runs the countdown
	 * updates.
	 */
	interface OnPhoneSmsRegListener {
		View getViewForPost();

		void onShowLoading(String msg);

		void onShowRegPhone();

		void onShowForgetPsw();

		void onHideLoading();

		void onRegTimeOut();

		void onRegFail();

		void onRegSuccess(JSONObject json);
	}

}
