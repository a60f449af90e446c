/*
 * Reports the load outcome and two kinds of click. Only the load failure carries data, an
 * ApNativeRewardError.
 */
package com.igaworks.adpopcorn.nativead;

/**
 * Callbacks from ApNativeReward.
 */
public interface ApNativeRewardEventListener {
    void onNativeAdLoadSuccess();
    void onNativeAdLoadFailed(ApNativeRewardError error);
    void onCampaignClicked();
    void onShortcutClicked();
}
