package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

/**
 * 클라이언트 리워드 콜백 리스너.
 * Receives the pending reward items and the result of reporting one of them as given.
 */
public interface IAPClientRewardCallbackListener {
    /**
     * result and resultMsg tell whether the lookup succeeded; rewardItems holds the pending items.
     */
    void onGetRewardInfo(boolean result, String resultMsg, APClientRewardItem[] rewardItems);

    void onDidGiveRewardItemResult(boolean result, String resultMsg, int resultCode, String rewardKey);
}
