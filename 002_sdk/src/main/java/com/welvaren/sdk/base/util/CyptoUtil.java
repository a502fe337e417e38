package com.welvaren.sdk.base.util;

import com.welvaren.sdk.Utility;

/** Reversible encryption of the saved login data: AES (Utility) under a fixed key. */
public class CyptoUtil {
    private static final String KEY = "welvaren.sdk.user";

    public static String de(String plain) {
        return Utility.encryptAES(plain, KEY);
    }

    /** Gives back what de took; "" for text that de did not make. */
    public static String dd(String enc) {
        return Utility.decryptAES(enc, KEY);
    }
}
