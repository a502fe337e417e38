package com.welvaren.sdk.base.util;

import java.util.Locale;

/** Null-safe text checks. */
public class TextUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True when a response body is an HTML page (an error page) instead of data. */
    public static boolean isHtml(String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim().toLowerCase(Locale.ROOT);
        return t.startsWith("<!doctype html") || t.contains("<html");
    }
}
