// Stand-in for the AdPopcorn SSP SDK's reward video listener ("OpenFalied" is spelled as the SDK's callers spell it).
package com.igaworks.ssp.part.video.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IRewardVideoAdEventCallbackListener {
    void OnRewardVideoAdClicked();

    void OnRewardVideoAdClosed();

    void OnRewardVideoAdLoadFailed(SSPErrorCode errorCode);

    void OnRewardVideoAdLoaded();

    void OnRewardVideoAdOpenFalied();

    void OnRewardVideoAdOpened();

    void OnRewardVideoPlayCompleted(int adNetworkNo, boolean completed);

    /** Reward Plus results come from the SSP server; the stand-in has none, and the web offer wall doesn't listen. */
    default void OnRewardPlusCompleted(boolean result, int resultCode, int reward) {
    }
}
