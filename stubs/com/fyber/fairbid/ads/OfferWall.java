// Stand-in for Fyber FairBid's com.fyber.fairbid.ads.OfferWall. start takes the app, the listener and the activity;
// the start finishes on the main looper. show before that reports onShowError (SDK_NOT_STARTED); after it the wall
// opens over the start activity as a full-screen dialog (onShow) and closing it reports onClose. With a finished
// activity, show reports ACTIVITY_NOT_AVAILABLE. It never pays out virtual currency.
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.fyber.fairbid.ads.offerwall.OfferWallError;
import com.fyber.fairbid.ads.offerwall.OfferWallListener;
import com.fyber.fairbid.ads.offerwall.ShowOptions;
import com.fyber.fairbid.internal.VirtualCurrencySettings;

public final class OfferWall {
    private static Activity activity;
    private static String appId;
    private static String userId;
    private static OfferWallListener listener;
    private static boolean disableAdvertisingId;
    private static VirtualCurrencySettings virtualCurrencySettings;
    private static boolean started;

    private OfferWall() {
    }

    public static void start(Activity activity, String appId, OfferWallListener listener, boolean disableAdvertisingId,
                             VirtualCurrencySettings virtualCurrencySettings) {
        OfferWall.activity = activity;
        OfferWall.appId = appId;
        OfferWall.listener = listener;
        OfferWall.disableAdvertisingId = disableAdvertisingId;
        OfferWall.virtualCurrencySettings = virtualCurrencySettings;
        started = false;
        new Handler(Looper.getMainLooper()).post(() -> started = true);
    }

    public static void setUserId(String userId) {
        OfferWall.userId = userId;
    }

    public static void show(ShowOptions showOptions, String placementId) {
        OfferWallListener target = listener;
        if (!started) {
            if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onShowError(placementId, OfferWallError.SDK_NOT_STARTED));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onShowError(placementId, OfferWallError.ACTIVITY_NOT_AVAILABLE));
            return;
        }
        TextView wall = new TextView(activity);
        wall.setText("Offer wall " + appId + (placementId == null || placementId.isEmpty() ? "" : " / " + placementId)
                + (userId == null ? "" : "\nuser " + userId));
        wall.setGravity(Gravity.CENTER);
        wall.setTextColor(Color.BLACK);
        wall.setBackgroundColor(Color.WHITE);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(wall);
        dialog.setOnDismissListener(d -> {
            if (target != null) target.onClose(placementId);
        });
        dialog.show();
        if (target != null) target.onShow(placementId);
    }
}
