package com.igaworks.adpopcorn;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

/**
 * One pending client reward, as RewardItemsResponse reads it from RewardInfos (the item name is
 * not kept: nothing reads it).
 * didGiveRewardItem() reports it given with its own client verify value and RTID.
 */
public class RewardItem implements APClientRewardItem {
    /**
     * Kept only so didGiveRewardItem can reach the manager.
     */
    private final Context context;
    private final String campaignKey;
    private final String campaignTitle;
    private final String rtid;
    private final String clientVerify;
    /**
     * A long, so large reward quantities do not overflow an int.
     */
    private final long rewardQuantity;

    public RewardItem(Context context, String campaignKey, String campaignTitle, String rewardItemName,
                      String rtid, String clientVerify, long rewardQuantity) {
        this.context = context;
        this.campaignKey = campaignKey;
        this.campaignTitle = campaignTitle;
        this.rtid = rtid;
        this.clientVerify = clientVerify;
        this.rewardQuantity = rewardQuantity;
    }

    @Override
    public String getCampaignKey() {
        return campaignKey;
    }

    @Override
    public String getCampaignTitle() {
        return campaignTitle;
    }

    @Override
    public long getRewardQuantity() {
        return rewardQuantity;
    }

    @Override
    public String getCV() {
        return clientVerify;
    }

    @Override
    public String getRTID() {
        return rtid;
    }

    @Override
    public void didGiveRewardItem() {
        // Nothing here stops repeated calls. Each call passes the same verify value and RTID to
        // the manager again.
        AdPopcornManager.getInstance(context).giveRewardItemWithRewardKey(clientVerify, rtid);
    }
}
