package com.welvaren.net;

/** Outcome of UpdateManager's version check and update dialog. */
public interface WelvarenVersionUpdateListener {

    void onNetWorkError();

    void onCheckVersionFailure();

    void onNotNewVersion();

    void onCancelForceUpdate();

    void onCancelNormalUpdate();

    void onForceUpdateLoading();

    void onNormalUpdateLoading();
}
