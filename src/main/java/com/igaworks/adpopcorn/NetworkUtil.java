package com.igaworks.adpopcorn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Network state, the default display and the request signature.
 */
public class NetworkUtil {
    /**
     * The active network as the server gets it: "wifi", "mobile", another type name in lower case,
     * or "none" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is still connecting counts as "none".
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
        // E.g. an Ethernet link reports "ETHERNET" and gives "ethernet".
        return info.getTypeName().toLowerCase();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * HMAC-SHA256 of the data under the key, as lower-case hex. Gives "" when it cannot be made
     * (a null or empty key).
     */
    public static String makeSign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // An empty key makes SecretKeySpec throw, and a null key or null data throws too. All
            // of these end in the catch.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, so SHA-256 yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
