package com.welvaren.sdk.base.handler;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.DebugUtil;

/**
 * 发送短信绑定的结果
 */
public class SMSSendResultHandler extends ActivityHandler {

    public SMSSendResultHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugUtil.dev("sdk", "onCreate, getIntent() = " + getActivity().getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtil.dev("sdk", "onActivityResult, " + requestCode + ", " + resultCode + ", " + data);
        String msg = null;
        switch (resultCode) {
        case Activity.RESULT_CANCELED: {
            break;
        }
        case Activity.RESULT_OK: {
            msg = BaseLanguageUtils.getValue("\u5df2\u53d1\u9001\u7ed1\u5b9a\u7533\u8bf7\uff01");
            break;
        }
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
        case SmsManager.RESULT_ERROR_NULL_PDU:
        case SmsManager.RESULT_ERROR_RADIO_OFF: {
            msg = BaseLanguageUtils.getValue("\u53d1\u9001\u7ed1\u5b9a\u7533\u8bf7\u5931\u8d25\uff01");
            break;
        }
        }
        if (msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean ret;
        switch (tm.getSimState()) {
        case TelephonyManager.SIM_STATE_READY: {
            ret = true;
            break;
        }
        default:
            ret = false;
        }
        return ret;
    }

    /**
     * 开始发送短信绑定
     * @return true为调用短信成功
     */
    public static boolean sendBindPhone(Context context, String sendTo, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent intent = createIntent(context, "bindPhoneSendResult");
        PendingIntent pi = PendingIntent.getActivity(context, 10001, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        smsManager.sendTextMessage(sendTo, null, content, pi, null);
        return true;
    }
}
