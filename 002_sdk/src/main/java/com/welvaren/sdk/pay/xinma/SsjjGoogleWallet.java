package com.welvaren.sdk.pay.xinma;

import android.content.Context;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.base.ctrl.PayDialogCtrl;

/**
 * Google Play purchase of one product, run by PayDialogCtrl's Google wallet code without its
 * dialog: billing setup, purchase with the SDK's developer payload, order sent to the server,
 * consume once accepted, result to the purchase listener. handleActivityResult (inherited) hands
 * the billing helper its activity results and returns false when no purchase is running.
 */
public class SsjjGoogleWallet extends PayDialogCtrl {

    private static SsjjGoogleWallet mInstance;

    public static synchronized SsjjGoogleWallet getInstance() {
        if (mInstance == null) {
            mInstance = new SsjjGoogleWallet();
        }
        return mInstance;
    }

    public void setPurchaseCallBackListener(SsjjPurchaseCallBackListener listener) {
        mPurchaseCallBackListener = listener;
    }

    /** Buys tradeInfo.sku; the context must be an Activity for the purchase flow. */
    public void pay(Context context, WelvarenTradeInfo tradeInfo) {
        mTradeInfo = tradeInfo;
        initGoogleWallet(context);
    }
}
