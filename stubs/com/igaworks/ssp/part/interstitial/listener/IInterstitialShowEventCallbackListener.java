// Stand-in for the AdPopcorn SSP SDK's interstitial show listener.
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialShowEventCallbackListener {
    void OnInterstitialClicked();

    void OnInterstitialClosed(int closeEvent);

    void OnInterstitialOpenFailed(SSPErrorCode errorCode);

    void OnInterstitialOpened();
}
