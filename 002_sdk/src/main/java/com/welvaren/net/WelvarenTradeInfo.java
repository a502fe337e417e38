package com.welvaren.net;

/** The order the game hands to the pay dialog. */
public class WelvarenTradeInfo {
    public String money;
    /** The game's order id. */
    public String callbackInfo;
    public String roleLevel;
    /** Google product id. */
    public String sku;
    public String GWPublicKey;
    /** Whether the MyCard pay ways are offered. */
    public boolean isShowMC;
    public String serverId;
}
