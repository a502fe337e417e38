package com.welvaren.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.base.util.MsgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Static helpers of the SDK: hashing, AES, URL building, blocking HTTP, device and network info. */
public class Utility {
    private static final String HEX = "0123456789abcdef";
    private static final Random RANDOM = new Random();

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex characters. */
    public static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of a file's content as lower-case hex, or "" when it cannot be read. */
    public static String md5sum(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            SLog.e(e);
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
        }
        return sb.toString();
    }

    public static String getRandomStringHex(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(HEX.charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    /**
     * AES/ECB/PKCS5Padding under the 16-byte MD5 of key, as Base64 text (NO_WRAP). The same input
     * always gives the same output. Null stays null.
     */
    public static String encryptAES(String plain, String key) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] out = aes(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inverse of encryptAES. Null stays null; text that does not decrypt under key gives "". */
    public static String decryptAES(String cipher, String key) {
        if (cipher == null) {
            return null;
        }
        try {
            byte[] out = aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher aes(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    /** True when any network is connected. */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The Wi-Fi MAC address, or 00:00:00:00:00:00 when it cannot be read. */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (SecurityException e) {
            SLog.e(e);
        }
        return "00:00:00:00:00:00";
    }

    /** The SIM operator code (MCC+MNC), "" when there is none. */
    public static String getMno(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mno = tm == null ? null : tm.getSimOperator();
        return mno == null ? "" : mno;
    }

    /** k=v&k2=v2, keys and values URL-encoded as UTF-8; a null value is sent as "". */
    public static String encodeUrl(WelvarenParameters params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < params.size(); i++) {
                String value = params.getValue(i);
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Blocking HTTP request that returns the body. For GET the params go into the query string, for
     * POST into a form body. A non-2xx answer throws WelvarenException with the HTTP status, an I/O
     * error throws it with status -1. A non-null token is sent as "Authorization: OAuth token".
     */
    public static String openUrl(Context context, String url, String method, WelvarenParameters params,
            String token) throws WelvarenException {
        String query = encodeUrl(params);
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (token != null) {
                conn.setRequestProperty("Authorization", "OAuth " + token);
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                InputStream err = conn.getErrorStream();
                String body = err == null ? "" : read(err);
                throw new WelvarenException(body.length() > 0 ? body : "HTTP " + status, status);
            }
            return read(conn.getInputStream());
        } catch (IOException e) {
            throw new WelvarenException(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The query and fragment parameters of url, URL-decoded. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash + 1);
        String rest = hash < 0 ? url : url.substring(0, hash);
        int question = rest.indexOf('?');
        String query = question < 0 ? "" : rest.substring(question + 1);
        for (String part : (query + "&" + fragment).split("&")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                values.putString(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /**
     * Compares dotted versions part by part (missing parts count as 0, non-numeric parts are
     * compared as text): >0 when a is newer than b, 0 when equal, <0 when older.
     */
    public static int cmpVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /** The path of dir under the app's files directory. */
    public static String getDirFilePath(Context context, String dir) {
        return context.getFilesDir().getAbsolutePath() + "/" + dir;
    }

    /** A simple message dialog with an OK button. */
    public static void showAlert(Context context, String title, String msg) {
        MsgUtil.showDialog(context, title, msg);
    }
}
