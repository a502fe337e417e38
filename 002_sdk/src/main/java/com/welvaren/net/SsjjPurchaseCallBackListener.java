package com.welvaren.net;

/** Result of a purchase, implemented by the game. */
public interface SsjjPurchaseCallBackListener {

    void onPurchaseSuccess();

    void onPurchaseFailure();
}
