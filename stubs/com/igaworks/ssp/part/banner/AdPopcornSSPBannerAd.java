// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd: a banner view of the set
// size. loadAd receives an ad for the placement it is given (no placement: the receive fails), shows it and loads
// the next one every refresh time (seconds, 0 = never) until stopAd; onPause holds the refresh
// and onResume starts it again. A tap on a shown banner is a click. Results come on the main looper.
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BannerAnimType;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

import java.util.HashMap;

public class AdPopcornSSPBannerAd extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementAppKey;
    private String placementId;
    private AdSize adSize = AdSize.BANNER_320x50;
    private int refreshTime;
    private int networkScheduleTimeout;
    // the SDK's show animation and background fill: the stand-in only stores what is set
    private BannerAnimType animType = BannerAnimType.NONE;
    private boolean autoBgColor;
    private HashMap<String, Object> mediationExtras = new HashMap<>();
    private IBannerEventCallbackListener listener;
    private boolean displayed;
    private boolean paused;
    private final Runnable refresh = this::loadAd;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (displayed && listener != null) listener.OnBannerAdClicked();
        });
    }

    public void setPlacementAppKey(String appKey) {
        placementAppKey = appKey;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    /** Seconds the SDK waits for each mediated network; the stand-in serves its ads itself. */
    public void setNetworkScheduleTimeout(int seconds) {
        networkScheduleTimeout = seconds;
    }

    public void setBannerAnimType(BannerAnimType animType) {
        this.animType = animType;
    }

    public void setAutoBgColor(boolean autoBgColor) {
        this.autoBgColor = autoBgColor;
    }

    /** Settings handed to the mediated networks' SDKs. */
    public void setMediationExtras(HashMap<String, Object> extras) {
        mediationExtras = extras;
    }

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void loadAd() {
        handler.removeCallbacks(refresh);
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.OnBannerAdReceiveFailed(new SSPErrorCode(SSPErrorCode.INVALID_PLACEMENT_ID, "Placement ID is empty."));
                }
                return;
            }
            setText("AdPopcorn SSP " + (placementAppKey == null ? "" : placementAppKey + " / ") + placementId);
            displayed = true;
            if (listener != null) listener.OnBannerAdReceiveSuccess();
            scheduleRefresh();
        });
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void onResume() {
        paused = false;
        scheduleRefresh();
    }

    public void stopAd() {
        handler.removeCallbacks(refresh);
        displayed = false;
        setText("");
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (displayed && !paused && refreshTime > 0) {
            handler.postDelayed(refresh, refreshTime * 1000L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
    }
}
