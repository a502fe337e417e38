package com.welvaren.sdk.base.util;

import com.welvaren.sdk.Utility;

/** Reversible encryption of the saved login data: AES (Utility) under a fixed key. */
public class CryptoUtil {
    private static final String KEY = "welvaren.sdk.user";

    public static String encrypt(String plain) {
        return Utility.encryptAES(plain, KEY);
    }

    /** Gives back what encrypt took; "" for text that encrypt did not make. */
    public static String decrypt(String enc) {
        return Utility.decryptAES(enc, KEY);
    }
}
