// Stand-in for the AdPopcorn SSP SDK's interstitial video listener ("OpenFalied" is spelled as the SDK's callers
// spell it).
package com.igaworks.ssp.part.video.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialVideoAdEventCallbackListener {
    void OnInterstitialVideoAdClicked();

    void OnInterstitialVideoAdClosed();

    void OnInterstitialVideoAdLoadFailed(SSPErrorCode errorCode);

    void OnInterstitialVideoAdLoaded();

    void OnInterstitialVideoAdOpenFalied();

    void OnInterstitialVideoAdOpened();
}
