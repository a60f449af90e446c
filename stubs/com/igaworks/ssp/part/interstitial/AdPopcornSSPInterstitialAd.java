// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd (see FullScreenAd
// for what it does). closeEvent is CLOSE_BY_BACK_KEY when the back key closed it, else CLOSE_BY_USER.
package com.igaworks.ssp.part.interstitial;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.FullScreenAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

public class AdPopcornSSPInterstitialAd extends FullScreenAd {
    public static final int CLOSE_BY_USER = 0;
    public static final int CLOSE_BY_BACK_KEY = 1;

    private IInterstitialLoadEventCallbackListener loadListener;
    private IInterstitialShowEventCallbackListener showListener;

    public AdPopcornSSPInterstitialAd(Context context) {
        super(context);
    }

    public void setInterstitialLoadEventCallbackListener(IInterstitialLoadEventCallbackListener listener) {
        loadListener = listener;
    }

    public void setInterstitialShowEventCallbackListener(IInterstitialShowEventCallbackListener listener) {
        showListener = listener;
    }

    public void loadAd() {
        load();
    }

    public boolean isLoaded() {
        return isLoadedAd();
    }

    public void showAd() {
        show();
    }

    @Override
    protected void onLoaded() {
        if (loadListener != null) loadListener.OnInterstitialLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (loadListener != null) loadListener.OnInterstitialReceiveFailed(errorCode);
    }

    @Override
    protected void onOpened() {
        if (showListener != null) showListener.OnInterstitialOpened();
    }

    @Override
    protected void onOpenFailed(SSPErrorCode errorCode) {
        if (showListener != null) showListener.OnInterstitialOpenFailed(errorCode);
    }

    @Override
    protected void onClicked() {
        if (showListener != null) showListener.OnInterstitialClicked();
    }

    @Override
    protected void onClosed(boolean byBackKey) {
        if (showListener != null) showListener.OnInterstitialClosed(byBackKey ? CLOSE_BY_BACK_KEY : CLOSE_BY_USER);
    }
}
