package com.igaworks.adpopcorn.interfaces;

/**
 * 오퍼월 이벤트 리스너 (오퍼월 닫힘, 캠페인 완료, 개인정보 동의/거부).
 */
public interface IAdPOPcornEventListener {
    void OnClosedOfferWallPage();

    void OnCompletedCampaign();

    /**
     * These two report the user's choice on the privacy consent.
     */
    void OnAgreePrivacy();

    void OnDisagreePrivacy();
}
