// Stand-in for Google's in-app billing sample helper (IabHelper) with the SDK's order report
// added, package renamed. Billing is not available here: setup works, the inventory is empty and
// a purchase flow ends unpaid. Only a test in this package can make a flow end paid (nextPaidOrderId).
package com.welvaren.google.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/** Billing operations; every listener is called later on the main looper. */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final String ORDER_URL = "https://api.game-platform.example/pay/google/order";

    /**
     * Test seam: when a test in this package sets an order id, the next purchase flow ends paid
     * with a purchase of the launched sku and payload under that id (then it is cleared).
     * Main code never sets it, so there every flow ends unpaid.
     */
    static String nextPaidOrderId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private boolean debugLog;
    private OnIabPurchaseFinishedListener pendingListener;
    private int pendingRequestCode;
    private Purchase pendingPurchase;

    public IabHelper(Context ctx, String base64PublicKey) {
        packageName = ctx.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("startSetup");
        main.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        logDebug("queryInventoryAsync");
        main.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        logDebug("launchPurchaseFlow " + sku);
        pendingListener = listener;
        pendingRequestCode = requestCode;
        pendingPurchase = null;
        if (nextPaidOrderId != null) {
            try {
                JSONObject json = new JSONObject().put("orderId", nextPaidOrderId).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).put("developerPayload", developerPayload)
                        .put("purchaseToken", "token-" + nextPaidOrderId);
                pendingPurchase = new Purchase("inapp", json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            nextPaidOrderId = null;
        }
        main.post(new Runnable() {
            public void run() {
                finishPurchaseFlow();
            }
        });
    }

    /** Ends the pending purchase flow when the result is for its request code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        finishPurchaseFlow();
        return true;
    }

    private void finishPurchaseFlow() {
        OnIabPurchaseFinishedListener listener = pendingListener;
        Purchase purchase = pendingPurchase;
        pendingListener = null;
        pendingPurchase = null;
        if (listener == null) {
            return;
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        logDebug("consumeAsync " + purchase.getSku());
        main.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    public void dispose() {
        logDebug("dispose");
        pendingListener = null;
        pendingPurchase = null;
    }

    /**
     * Posts the order parameters (form body) to the platform server, which answers JSON:
     * "code" 0 accepts the order, otherwise "content" says why not.
     */
    public void sendPurchaseOrderLog(Context ctx, String token, WelvarenParameters params,
                                     final Purchase purchase, final SendOrderLogListener listener) {
        RequestParams body = new RequestParams();
        for (int i = 0; i < params.size(); i++) {
            body.addBodyParameter(params.getKey(i), params.getValue(i));
        }
        logDebug("sendPurchaseOrderLog " + body);
        new HttpUtils().send(HttpMethod.POST, ORDER_URL, body, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject answer = new JSONObject(responseInfo.result);
                    if ("0".equals(answer.optString("code"))) {
                        listener.onSendSuccess(purchase);
                    } else {
                        listener.onSendFail(answer.optString("content"));
                    }
                } catch (JSONException e) {
                    listener.onSendFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onSendFail(msg);
            }
        });
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface SendOrderLogListener {
        void onSendSuccess(Purchase purchase);

        void onSendFail(String errInfo);
    }
}
