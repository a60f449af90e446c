package com.igaworks.adpopcorn.cores.model;

/**
 * 미지급 클라이언트 리워드 항목.
 * didGiveRewardItem() reports the item as given to the user.
 */
public interface APClientRewardItem {
    String getCampaignKey();

    String getCampaignTitle();

    long getRewardQuantity();

    String getCV();

    String getRTID();

    /**
     * Call only after the app has actually granted this reward to the user.
     */
    void didGiveRewardItem();
}
