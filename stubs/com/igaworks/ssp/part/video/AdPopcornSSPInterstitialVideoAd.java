// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd (see FullScreenAd
// for what it does).
package com.igaworks.ssp.part.video;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.FullScreenAd;
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;

/**
 * Maps the inherited load and show cycle onto interstitial video method names, and relays each
 * FullScreenAd hook to the listener if one is set, dropping the open-failure code and back-key
 * flag.
 */
public class AdPopcornSSPInterstitialVideoAd extends FullScreenAd {
    private IInterstitialVideoAdEventCallbackListener listener;

    public AdPopcornSSPInterstitialVideoAd(Context context) {
        super(context);
    }

    public void setNetworkScheduleTimeout(int seconds) {
        networkScheduleTimeout = seconds;
    }

    public void setEventCallbackListener(IInterstitialVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public boolean isReady() {
        return isLoadedAd();
    }

    public void showAd() {
        show();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.OnInterstitialVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnInterstitialVideoAdLoadFailed(errorCode);
    }

    @Override
    protected void onOpened() {
        if (listener != null) listener.OnInterstitialVideoAdOpened();
    }

    @Override
    protected void onOpenFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnInterstitialVideoAdOpenFalied();
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.OnInterstitialVideoAdClicked();
    }

    @Override
    protected void onClosed(boolean byBackKey) {
        if (listener != null) listener.OnInterstitialVideoAdClosed();
    }
}
