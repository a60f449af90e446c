package com.igaworks.adpopcorn.plugin.unity;

/**
 * Client reward callbacks a Unity script implements; one onGetRewardInfo call per pending reward
 * item.
 */
public interface IAPUnityClientRewardCallbackListener {
	void onGetRewardInfo(boolean isSuccess, String userId, String campaignKey, String campaignTitle,
						 long rewardQuantity, String cv, String rtid);

	void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String rewardKey);
}
