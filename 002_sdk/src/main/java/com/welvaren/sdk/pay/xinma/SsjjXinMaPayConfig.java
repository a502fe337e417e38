package com.welvaren.sdk.pay.xinma;

import com.welvaren.config.ShowPayViewInfo;
import com.welvaren.config.WelvarenXinMaPayConfig;

/**
 * config列表读取外部的配置表填入这个类
 */
public class SsjjXinMaPayConfig {

    public static SsjjXinMaPayConfig mXinMaPayConfig;
    public static int MaxPayViewList = 9;

    /**
     * Shared instance that holds no state.
     */
    public static SsjjXinMaPayConfig getInstance() {
        if (mXinMaPayConfig == null) {
            mXinMaPayConfig = new SsjjXinMaPayConfig();
        }
        return mXinMaPayConfig;
    }

    /**
     * Google_PAY类型需要的处理
     */
    public ShowPayViewInfo[] getGooglePayViewList() {
        // Each getter builds a new WelvarenXinMaPayConfig and returns its list, so results are not
        // cached between calls.
        return new WelvarenXinMaPayConfig().getGooglePayViewList();
    }

    /**
     * MyCard_PAY类型需要的处理
     */
    public ShowPayViewInfo[] getMyCardPayViewList() {
        return new WelvarenXinMaPayConfig().getMyCardPayViewList();
    }

    /**
     * MOLPoint_PAY类型需要的处理
     */
    public ShowPayViewInfo getPointCardPayView() {
        // Returns a single entry, not an array like the other getters.
        return new WelvarenXinMaPayConfig().getPointCardPayView();
    }
}
