/*
 * Requests a MOL point card payment page from the server and opens it in a billing web view. The
 * caller first stores the client id, context and trade info through init on the shared instance.
 * molPay then starts getPayURLTask on the thread pool. Its background step sends the login token
 * and trade fields, and its UI-thread step either shows the returned page or shows a toast. A 401
 * is turned into the INVALID_TOKEN marker so the UI step can tell an expired login apart from a
 * server body.
 */
package com.welvaren.sdk.pay.xinma;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WelvarenWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOL点卡支付
 */
public class SsjjMolPay {

    /**
     * Created lazily by getInstance and shared, so each init call replaces the values that a later
     * molPay uses.
     */
    private static SsjjMolPay mInstance;

    private String mClientId;

    private Context mContext;

    private static String mol_pay_url;

    private WelvarenTradeInfo welvarenInfo;

    private String INVALID_TOKEN = "invalid_token";

    public static SsjjMolPay getInstance() {
        if (mInstance == null) {
            mInstance = new SsjjMolPay();
        }
        return mInstance;
    }

    /**
     * Must run before molPay: the background task reads mClientId and mContext from this instance,
     * and molPay hands the stored trade info to the task.
     */
    public void init(String clientId, Context context, WelvarenTradeInfo info) {
        this.mClientId = clientId;
        this.mContext = context;
        this.welvarenInfo = info;
    }

    public void molPay() {

        getPayURLTask getPayURL = new getPayURLTask(welvarenInfo);
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
        // on the serial default executor.
        getPayURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private class getPayURLTask extends AsyncTask<String, Void, String> {

        private WelvarenTradeInfo welvarenInfo;

        public getPayURLTask(WelvarenTradeInfo info) {
            welvarenInfo = info;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = LoginManager.SERVER + "pay/gmol/pay";
            WelvarenParameters parameters = new WelvarenParameters();

            // Common app parameters come first, then the token of the logged-in user; a null user
            // from getUser would throw here on the background thread.
            LoginManager.getInstance().mAppInfo.fillCommon(parameters);
            String token = LoginManager.getInstance().getUser().access_token;
            parameters.add("oauth_token", token);
            parameters.add("payment_channel_id", "3");
            parameters.add("client_id", mClientId);
            parameters.add("server_id", welvarenInfo.serverId);
            parameters.add("callback_info", welvarenInfo.callbackInfo);

            String rlt = null;
            try {
                rlt = Utility.openUrl(mContext, url, "GET", parameters, null);
            } catch (WelvarenException e) {
                if (e.getStatusCode() == 401) {
                    rlt = INVALID_TOKEN;
                } else {
                    // Other failures return the exception message, which goes through the same
                    // JSON parsing as a body and, if it is not JSON, ends in the failure toast.
                    rlt = e.getMessage();
                }
            }
            return rlt;
        }

        @Override
        protected void onPostExecute(String result) {
            // Null or empty results, such as a null exception message, reach the failure toast in
            // the else branch.
            if (result != null && !"".equals(result)) {
                if (result.equals(INVALID_TOKEN)) {
                    Toast.makeText(mContext, BaseLanguageUtils.getValue("验证已过期，请重新登录"), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Success needs code "0" and a non-empty result, which is opened as the
                    // payment page. An answer that is not JSON or lacks a key shows the failure toast.
                    if ("0".equals(json.getString("code"))
                            && !"".equals(json.getString("result"))) {
                        // Kept in a static field, so it holds the last opened page URL after the
                        // task ends.
                        mol_pay_url = json.getString("result");
                        WelvarenWebView webView = new WelvarenWebView(mContext, mol_pay_url, null, null);
                        webView.showBillingWebView("molPoint_web", "MolPoint");
                    }else{
                        // The server's fields are shown verbatim; for {"code":"2","result":"x"}
                        // the toast reads code=2 result=x.
                        String str = "code=" +json.getString("code") +" result=" +json.getString("result");
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, BaseLanguageUtils.getValue("加载订单失败"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, BaseLanguageUtils.getValue("加载订单失败"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
