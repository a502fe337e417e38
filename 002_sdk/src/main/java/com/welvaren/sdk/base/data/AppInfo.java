/*
 * Collects app, device, network and channel details into one shared instance and writes them out
 * as common parameters for server requests. getDefault creates that instance through load on first
 * use. Later calls that pass a context more than 6000 ms after the last load or refresh re-read
 * only the network name and mno. fillCommon copies the fields into either request type and adds
 * the promotion values from WelvarenDataLog. fillSign adds a timestamp and an MD5 signature built
 * from clientId, channel_id, the timestamp and clientKey; this class never assigns clientId or
 * clientKey.
 */
package com.welvaren.sdk.base.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.xutils.http.RequestParams;

public class AppInfo {

    public static int TYPE_NAME = 0;
    public static int TYPE_GUEST = 1;
    public static int TYPE_PHONE = 2;

    private static AppInfo mDefaultAppInfo = null;
    /**
     * Static, and written by load and refresh on any instance, so creating a separate AppInfo also
     * delays the shared instance's next refresh.
     */
    private static long mLastRefreshTime = 0;

    public String clientId = "";
    public String clientKey = "";
    public String appVersion = "";
    public String nm = "";
    public String mno = "";
    public String screenStr = "";
    public String did = "";
    public String deviceId = "";

    public String packageType = "";
    public String channel_id = "";
    public String channelId = "";

    public String serverId = "0";
    public String areaId = "0";
    public String os = "android";
    public String deviceType = "android";
    public String comeFrom = "0";

    public String display = "mobile";
    public String response_type = "token";
    public String osVersion = "";
    public String device = "";
    public String mediaId = "";
    public String appName = "";
    public int screenWidth = 0;
    public int screenHeight = 0;

    public int regType = 0;

    /**
     * Only the context constructor sets this; after the no-argument constructor it stays null and
     * is still passed to WelvarenDataLog in fillCommon.
     */
    private Context mContext;

    public AppInfo() {
    }

    public AppInfo(Context context) {
        mContext = context;
        load(context);
    }

    /**
     * If the first call passes a null context, load returns early and the instance keeps its
     * defaults. Later calls then refresh only nm and mno, never the screen, did or channel.
     * Example: created at 0 ms, a call at 3000 ms keeps the old values and a call at 7000 ms
     * refreshes; exactly 6000 ms does not, because the test is strict.
     */
    public static AppInfo getDefault(Context context) {
        if (mDefaultAppInfo == null) {
            mDefaultAppInfo = new AppInfo(context);
        }

        // 距上次刷新超过6秒时，重新获取网络信息；
        if (context != null
                && (System.currentTimeMillis() - mLastRefreshTime) > 6000) {
            mDefaultAppInfo.refresh(context);
        }

        return mDefaultAppInfo;
    }

    /**
     * 填充公共请求参数，并附加渠道下发的推广参数（aid,oid,utm_term,utm_medium,
     * utm_content,utm_campaign,channel_id）；
     */
    public void fillCommon(RequestParams postParams) {

        postParams.addQueryStringParameter("did", did);
        postParams.addQueryStringParameter("appVersion", appVersion);
        postParams.addQueryStringParameter("sdkVersion", WelvarenSDK.SDK_VERSION);
        postParams.addQueryStringParameter("device", device);
        postParams.addQueryStringParameter("device_id", deviceId);
        postParams.addQueryStringParameter("channel_id", channel_id);
        // Both keys take the channel_id field here; load gives channel_id and channelId the same
        // value.
        postParams.addQueryStringParameter("channelId", channel_id);
        postParams.addQueryStringParameter("osVersion", osVersion);
        postParams.addQueryStringParameter("nm", nm);
        postParams.addQueryStringParameter("mno", mno);
        postParams.addQueryStringParameter("server_id", serverId);
        postParams.addQueryStringParameter("areaId", areaId);
        postParams.addQueryStringParameter("screen", screenStr);
        postParams.addQueryStringParameter("os", os);
        postParams.addQueryStringParameter("deviceType", deviceType);
        postParams.addQueryStringParameter("comeFrom", comeFrom);
        postParams.addQueryStringParameter("display", display);
        postParams.addQueryStringParameter("packageType", packageType);

        // The same client id is sent under three key names.
        postParams.addQueryStringParameter("client_id", clientId);
        postParams.addQueryStringParameter("game_id", clientId);
        postParams.addQueryStringParameter("gameId", clientId);

        postParams.addQueryStringParameter("response_type", response_type);
        postParams.addQueryStringParameter("mediaId", mediaId);

        postParams.addQueryStringParameter("game_user", "0");
        postParams.addQueryStringParameter("need_bind", "0");
        postParams.addQueryStringParameter("redirect_uri", "https://api.example/service/user/callback");

        postParams.addQueryStringParameter("newInterface", "yes");

        // 获取渠道下发的额外推广参数及aid和oid
        WelvarenParameters p = new WelvarenParameters();
        // p is a scratch container; only the seven values read below are copied into the request.
        WelvarenDataLog.getInstance(mContext, Welvaren.clientId).addUnionParameters(p);
        postParams.addQueryStringParameter("aid", p.getValue("aid"));
        postParams.addQueryStringParameter("oid", p.getValue("oid"));
        postParams.addQueryStringParameter("utm_term", p.getValue("utm_term"));
        postParams.addQueryStringParameter("utm_medium", p.getValue("utm_medium"));
        postParams.addQueryStringParameter("utm_content", p.getValue("utm_content"));
        postParams.addQueryStringParameter("utm_campaign", p.getValue("utm_campaign"));
        // channel_id is added again here, this time from the promotion values rather than from the
        // field.
        postParams.addQueryStringParameter("channel_id", p.getValue("channel_id"));
    }

    /**
     * Sends the same common keys, but channelId comes from its own field. The data log writes
     * straight into postParams, so whatever it adds is included, not just a chosen subset.
     */
    public void fillCommon(WelvarenParameters postParams) {

        postParams.add("did", did);
        postParams.add("appVersion", appVersion);
        postParams.add("sdkVersion", WelvarenSDK.SDK_VERSION);
        postParams.add("device", device);
        postParams.add("device_id", deviceId);
        postParams.add("channel_id", channel_id);
        postParams.add("channelId", channelId);
        postParams.add("osVersion", osVersion);
        postParams.add("nm", nm);
        postParams.add("mno", mno);
        postParams.add("server_id", serverId);
        postParams.add("areaId", areaId);
        postParams.add("screen", screenStr);
        postParams.add("os", os);
        postParams.add("deviceType", deviceType);
        postParams.add("comeFrom", comeFrom);
        postParams.add("display", display);
        postParams.add("packageType", packageType);

        postParams.add("client_id", clientId);
        postParams.add("game_id", clientId);
        postParams.add("gameId", clientId);

        postParams.add("response_type", response_type);
        postParams.add("mediaId", mediaId);

        postParams.add("game_user", "0");
        postParams.add("need_bind", "0");
        postParams.add("redirect_uri", "https://api.example/service/user/callback");

        postParams.add("newInterface", "yes");

        // 获取渠道下发的额外推广参数及aid和oid
        WelvarenDataLog.getInstance(mContext, Welvaren.clientId).addUnionParameters(postParams);
    }

    public void fillSign(RequestParams postParams) {

        // The same ts value is both sent and signed, so the server can rebuild the string. For
        // example, clientId "100", channel_id "7", ts "123" and clientKey "k" sign the text
        // "1007123k".
        String ts = String.valueOf(System.currentTimeMillis());
        postParams.addQueryStringParameter("ts", ts);
        StringBuffer strBuffer = new StringBuffer();
        strBuffer = strBuffer.append(clientId).append(channel_id)
                .append(ts).append(clientKey);
        String sign = Utility.md5(strBuffer.toString());
        postParams.addQueryStringParameter("sign", sign);
    }

    /**
     * Updates only the network name and mno, and restarts the shared 6000 ms window.
     */
    public void refresh(Context context) {

        nm = NetUtil.getNetworkName(context);
        mno = Utility.getMno(context);
        mLastRefreshTime = System.currentTimeMillis();
    }

    public void load(Context context) {

        // With a null context nothing is loaded and mLastRefreshTime is not set, so the fields
        // keep their defaults.
        if (context == null)
            return;

        Log.d("SSJJSDK", "load:" + "context," + context);
        Log.d("SSJJSDK", "context.getResources()," + context.getResources());

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These are pixels in the current orientation, and screenStr keeps that order, unlike the
        // larger-side-first string in AccountDataHelper.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        nm = NetUtil.getNetworkName(context);
        mno = Utility.getMno(context);

        screenStr = this.screenWidth + "*" + this.screenHeight;
        String did = null;
        try {
            // Reading the device id needs phone-state permission. If that is denied, the
            // SecurityException is caught; a null id is then replaced by the fixed value below.
            did = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (did == null) {
            did = "0000000000000";
        }
        // did also feeds AccountDataHelper.getDeviceInfoStr, so it decides which account database
        // file is opened.
        this.did = did;
        this.deviceId = did;

        // 获取渠道号
        try {
            ApplicationInfo appinfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Without meta-data, packageType, both channel fields and regType keep their defaults.
            if (appinfo.metaData != null) {
                this.packageType = appinfo.metaData.getString("com.welvaren.packageType");
                if (packageType == null) {
                    packageType = "";
                }
                // A number given in the manifest is read as one; a missing entry gives "".
                Object channel = appinfo.metaData.get("com.welvaren.channelId");
                // String.replace removes every occurrence, not just a leading one: "channel_12"
                // becomes "12", and "channel_a_channel_b" becomes "a_b".
                this.channel_id = channel == null ? "" : channel.toString();
                // 去掉渠道参数前的channel_前缀
                this.channel_id = channel_id.replace("channel_", "");
                this.channelId = channel == null ? "" : channel.toString();
                this.channelId = channelId.replace("channel_", "");
                // Bundle.getInt gives 0 when the entry is missing or is not an integer.
                this.regType = appinfo.metaData.getInt("com.welvaren.default.register");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.device = Build.MODEL == null ? "" : Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

        this.appName = getAppName(context);

        // Stamping the load time means a getDefault call right after creation does not refresh
        // again.
        mLastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Returns "" if the package lookup fails; the context must be non-null.
     */
    public static String getAppName(Context context) {

        PackageManager pm = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

}
