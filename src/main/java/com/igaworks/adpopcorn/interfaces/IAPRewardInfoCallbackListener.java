package com.igaworks.adpopcorn.interfaces;

/**
 * 적립 가능한 총 리워드 정보 콜백 리스너.
 */
public interface IAPRewardInfoCallbackListener {
    /**
     * totalReward arrives as text, so any formatting comes from the sender.
     */
    void OnEarnableTotalRewardInfo(boolean result, int totalCount, String totalReward);
}
