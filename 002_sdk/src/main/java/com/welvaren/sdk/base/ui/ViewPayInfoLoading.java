package com.welvaren.sdk.base.ui;

/**
 * The pay dialog's loading view. Only the type of PayDialogCtrl's field mViewLoading, which
 * nothing uses, so it has no members.
 */
public class ViewPayInfoLoading {
}
