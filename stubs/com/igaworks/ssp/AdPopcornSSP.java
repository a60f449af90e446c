// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.AdPopcornSSP: the SDK's state (initialised, app key, user).
// Initialisation finishes on the main looper, as the SDK's does after its set-up.
package com.igaworks.ssp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class AdPopcornSSP {
    private static boolean initialized;
    private static String appKey;
    // The user and the consent flag go with the SDK's own ad requests; the stand-in makes none.
    private static String userId;
    private static boolean gdprConsentAvailable = true;

    private AdPopcornSSP() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void init(Context context, SdkInitListener listener) {
        init(context, null, listener);
    }

    public static void init(Context context, String appKey, SdkInitListener listener) {
        AdPopcornSSP.appKey = appKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static void setUserId(Context context, String userId) {
        AdPopcornSSP.userId = userId;
    }

    public static void gdprConsentAvailable(boolean available) {
        gdprConsentAvailable = available;
    }

    /** Opens the reward video help page for this app and user in the browser. */
    public static void openRewardVideoCSPage(Context context, String userId) {
        Uri page = Uri.parse("https://ssp.example/rv/cs").buildUpon()
                .appendQueryParameter("app_key", appKey == null ? "" : appKey)
                .appendQueryParameter("usn", userId)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void destroy() {
        initialized = false;
        appKey = null;
        userId = null;
    }
}
