/*
 * Of these five callbacks, only the load failure carries data: an ApNativeRewardCPMError with a
 * code and a message.
 */
package com.igaworks.adpopcorn.nativead;

/**
 * Callbacks from ApNativeRewardCPM.
 */
public interface ApNativeRewardCPMEventListener {
    void onNativeAdLoadSuccess();
    void onNativeAdLoadFailed(ApNativeRewardCPMError error);
    void onImpression();
    void onClicked();
    void onCompleted();
}
