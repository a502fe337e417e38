/*
 * Holds one saved account as public string fields; it is filled by AccountDataHelper.parse or
 * copied from another item. Its ordering puts temporary accounts first, then sorts the rest by
 * timestamp text, newest first.
 */
package com.welvaren.sdk.base.data;

import com.welvaren.sdk.base.ui.SlideView;

/**
 * 用户账号信息；
 */
public class AccountItem implements Comparable<AccountItem> {

    /**
     * 用于显示在账号列表中滑动控件；
     */
    public SlideView slideView;


    /**
     * 是否是临时账户；
     */

    public String is_tmp_account = "";
    public String timestamp = "";
    public String suid = "";
    public String userName = "";

    public String accessToken = "";
    public String auto = "";

    public String lastGameName = "";

    public String verifyStr = "";

    /**
     * 0 for new items, and parse does not fill it either; only AccountDataHelper's insert paths
     * set it.
     */
    public long rowid;

    /**
     * Unlike the other strings it starts as null, and the no-argument constructor leaves it null.
     */
    public String lastGamePkg;


    public AccountItem() {

        is_tmp_account = "";
        timestamp = "";
        suid = "";
        userName = "";
        accessToken = "";

        auto = "";

        lastGameName = "";

        verifyStr = "";

        rowid = 0;
    }

    /**
     * Copies every field except slideView; the source item must be non-null.
     */
    public AccountItem(AccountItem item) {
        this.is_tmp_account = item.is_tmp_account;
        this.timestamp = item.timestamp;
        this.suid = item.suid;
        this.userName = item.userName;
        this.accessToken = item.accessToken;

        this.auto = item.auto;

        this.lastGameName = item.lastGameName;
        this.lastGamePkg = item.lastGamePkg;

        this.verifyStr = item.verifyStr;

        this.rowid = item.rowid;
    }

    public boolean isTempAccount() {

        // Only the exact text "yes" counts; null or any other value means a normal account.
        if ("yes".equals(is_tmp_account)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {

        return suid + "-" + userName + "-" + accessToken + "-" + auto + "-" + is_tmp_account + "-" + timestamp;
    }

    @Override
    public int compareTo(AccountItem another) {

        if (this == another) {
            return 0;
        }

        // The sign is flipped so that larger values come first. Items whose suid matches, ignoring
        // case, compare equal before the temporary-account or time checks run.
        int cmpSuid = -(suid + "").compareToIgnoreCase(another.suid);
        if (cmpSuid == 0) {
            return 0;
        }
        boolean isTmp = this.isTempAccount();
        boolean isTmpOther = another.isTempAccount();
        if (isTmp && isTmpOther) {
            return 0;
        }
        if (isTmp && !isTmpOther) {
            // 临时账户排在最前面
            return -1;
        }
        if (!isTmp && isTmpOther) {
            return 1;
        }
        // For example, timestamps "200" and "100" give a negative result, so "200" sorts first;
        // equal timestamps fall back to the reversed suid order.
        int cmpTime = -(timestamp + "").compareToIgnoreCase(another.timestamp);
        if (cmpTime == 0) {
            return cmpSuid;
        }

        return cmpTime;
    }

}
