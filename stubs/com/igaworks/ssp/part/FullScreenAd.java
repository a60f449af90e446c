// Stand-in helper shared by the AdPopcorn SSP SDK stand-ins AdPopcornSSPInterstitialAd, AdPopcornSSPInterstitialVideoAd
// and AdPopcornSSPRewardVideoAd (not an SDK class). An ad loads for the placement it is given; with no placement the
// load fails. Shown, it covers the current activity as a full-screen dialog: a tap on it is a click, closing it
// (back key or dismiss) closes the ad. A shown ad must be loaded again before the next show. Results come on the
// main looper.
package com.igaworks.ssp.part;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.igaworks.ssp.SSPErrorCode;

public abstract class FullScreenAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Activity currentActivity;
    protected String placementAppKey;
    protected String placementId;
    protected int networkScheduleTimeout;
    private boolean loaded;
    protected Dialog dialog;

    protected FullScreenAd(Context context) {
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(SSPErrorCode errorCode);

    protected abstract void onOpened();

    protected abstract void onOpenFailed(SSPErrorCode errorCode);

    protected abstract void onClicked();

    protected abstract void onClosed(boolean byBackKey);

    protected void load() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                loaded = false;
                onLoadFailed(new SSPErrorCode(SSPErrorCode.INVALID_PLACEMENT_ID, "Placement ID is empty."));
            } else {
                loaded = true;
                onLoaded();
            }
        });
    }

    protected boolean isLoadedAd() {
        return loaded;
    }

    protected void show() {
        if (!loaded) {
            handler.post(() -> onOpenFailed(new SSPErrorCode(SSPErrorCode.AD_NOT_LOADED, "Ad is not loaded.")));
            return;
        }
        Activity activity = currentActivity;
        if (activity == null || activity.isFinishing()) {
            handler.post(() -> onOpenFailed(new SSPErrorCode(SSPErrorCode.NO_CURRENT_ACTIVITY, "No activity to show the ad on.")));
            return;
        }
        loaded = false;
        TextView content = new TextView(activity);
        content.setText("AdPopcorn SSP\n" + (placementAppKey == null ? "" : placementAppKey + " / ") + placementId);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.DKGRAY);
        content.setOnClickListener(v -> onClicked());
        Dialog shown = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        shown.setContentView(content);
        boolean[] backKey = new boolean[1];
        shown.setOnCancelListener(d -> backKey[0] = true);
        shown.setOnDismissListener(d -> {
            if (dialog == shown) {
                dialog = null;
            }
            onClosed(backKey[0]);
        });
        dialog = shown;
        shown.show();
        onOpened();
    }
}
