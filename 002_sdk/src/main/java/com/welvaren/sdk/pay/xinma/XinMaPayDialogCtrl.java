/*
 * Builds and runs the payment chooser dialog. It wraps an XinMaPayFrame in an SdkDialog and routes
 * the frame's button taps to MOL, MyCard or Google Wallet payment. The constructor sets up the
 * dialog before the frame, because the frame's layout is placed into the dialog. show stores the
 * trade info that every payment branch reads, and setClientId supplies the client id that the MOL
 * and MyCard paths send. Dismissing the dialog, including through the close button's cancel, is
 * forwarded to the listener set by setOnDismissListener.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

public class XinMaPayDialogCtrl {

    private XinMaPayFrame mFrame;

    private Context mContext;

    private String mClientId = null;

    private String mClientKey = null;


    private Dialog mDialog = null;

    private WelvarenTradeInfo mTradeInfo;

    private SsjjPurchaseCallBackListener mPurchaseCallBackListener;

    /**
     * Picks the action from the type and the exact button instance tapped, and the close button is
     * checked before any type. Payment branches read mTradeInfo and mClientId, so show and
     * setClientId must have run first.
     */
    private XinMaPayFrame.XinMaDialogListener mXinMaDialogListener = new XinMaPayFrame.XinMaDialogListener() {

        @Override
        public void onType(int type, Button button) {
            if (button == mFrame.closeBtn) {
                mDialog.cancel();
            } else if (type == XinMaPayFrame.PAY_BY_MOLPOINTS_CARD && button == mFrame.molButton) {
                // The purchase listener is not handed to the MOL path, so MOL results never reach
                // it.
                SsjjMolPay.getInstance().init(mClientId, mContext, mTradeInfo);
                SsjjMolPay.getInstance().molPay();
            } else if (type == XinMaPayFrame.PAY_BY_MYCARD && button == mFrame.submitBtn2) {
                // Any exception thrown while starting MyCard, for example while reading the card
                // fields, is swallowed and nothing is shown.
                try {
                    SsjjMyCardPay.getInstance().init(mContext);
                    SsjjMyCardPay.getInstance().initTradeInfo(mClientId, mTradeInfo);
                    String cardNum = mFrame.cardNum.getText().toString();
                    String cardPwd = mFrame.cardPwd.getText().toString();
                    SsjjMyCardPay.getInstance().myCardPay(cardNum,cardPwd, mPurchaseCallBackListener);
                } catch (Exception e) {
                }
            } else if (type == XinMaPayFrame.PAY_BY_GOOGLE_WALLET) {
                // Finds which price entry's submit button was tapped and pays for its productId;
                // the sku is written into the shared trade info object, which changes it for later
                // payments too.
                for (int i = 0; i < mFrame.mPayCountList.length; i++) {
                    if (button == mFrame.mPayCountList[i].submitBtn) {
                        mTradeInfo.sku = mFrame.mPayCountList[i].productId;
                        SsjjGoogleWallet.getInstance().pay(mContext, mTradeInfo);
                    }
                }

            }
        }
    };

    private DialogInterface.OnDismissListener mOnDismissListener = null;

    public XinMaPayDialogCtrl(Context context,boolean isSwitchAllPayWay, SsjjPurchaseCallBackListener listener) {
        mContext = context;
        mPurchaseCallBackListener = listener;
        Config.init(mContext);
        // initDialog must come before initFrame, since initFrame sets the frame's layout as the
        // dialog's content.
        initDialog(context);
        initFrame(context,isSwitchAllPayWay);
    }



    private void initDialog(Context context) {
        mDialog = SdkDialog.getDialog(context);
        // Not cancelable, so back or an outside touch does not close it; only the close button's
        // cancel or dismiss() do.
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                XinMaPayDialogCtrl.this.onDismiss();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                }

                // Returning false never consumes the key, so the dialog still handles back itself,
                // and it ignores back because it is not cancelable.
                return false;
            }
        });

    }

    private void initFrame(Context context,boolean isSwitchAllPayWay) {
        mFrame = new XinMaPayFrame(context) {
            @Override
            public void onWindowFocusChangedForDialog(boolean hasFocus) {
                // Each time the dialog gains focus, its window is stretched to fill the screen in
                // both directions.
                if (hasFocus && mDialog != null) {
                    WindowManager.LayoutParams attrs = mDialog.getWindow().getAttributes();
                    attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
                    mDialog.getWindow().setAttributes(attrs);
                }
            }

        };
        mFrame.setXinMaDialogListener(mXinMaDialogListener);

        // The two setups differ only in the MOL card and MyCard buttons, which are shown when all
        // pay ways are switched on and hidden otherwise; Google stays visible and the other
        // buttons stay hidden in both.
        if (isSwitchAllPayWay){
            showThirdPay();
        }else {
            hideThirdPay();
        }
        mDialog.setContentView(mFrame.mLayoutAll);
    }

    /**
     * 设定仅google支付
     */
    private void hideThirdPay() {
        mFrame.googleBtn.setVisibility(View.VISIBLE);

        mFrame.call12Btn.setVisibility(View.GONE);
        mFrame.dtacCardBtn.setVisibility(View.GONE);
        mFrame.trueMoneyBtn.setVisibility(View.GONE);
        mFrame.molCardBtn.setVisibility(View.GONE);
        mFrame.zestCardBtn.setVisibility(View.GONE);
        mFrame.mycardpayBtn.setVisibility(View.GONE);
    }

    /**
     * 设定多种支付方式
     */
    private void showThirdPay() {
        mFrame.googleBtn.setVisibility(View.VISIBLE);

        mFrame.call12Btn.setVisibility(View.GONE);
        mFrame.trueMoneyBtn.setVisibility(View.GONE);
        mFrame.dtacCardBtn.setVisibility(View.GONE);
        mFrame.molCardBtn.setVisibility(View.VISIBLE);
        mFrame.zestCardBtn.setVisibility(View.GONE);
        mFrame.mycardpayBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Only stores the trade info and shows the dialog; the same controller can be shown again with
     * new trade info.
     */
    public void show(WelvarenTradeInfo tradeInfo) {
        mTradeInfo = tradeInfo;
        if(mDialog != null) {
            mDialog.show();
        }
    }



    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    private void onDismiss() {
        if (mOnDismissListener != null) {
            // Passes null as the DialogInterface, so outside listeners must not rely on that
            // argument.
            mOnDismissListener.onDismiss(null);
        }
    }

    public void dismiss() {
        if(mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * @param clientId
     *            the mClientId to set
     */
    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

}
