package com.igaworks.adpopcorn.interfaces;

/**
 * 원스토어 오퍼월 이벤트 리스너 (오퍼월 닫힘, 참여 성공).
 */
public interface IOnestoreEventListener {
    void OnClosedOfferWallPage();

    /**
     * Identifies the participated campaign by key, name and reward name.
     */
    void OnParticipatedSuccess(String campaignKey, String campaignName, String rewardName);
}
