package com.igaworks.adpopcorn.plugin.unity;

/**
 * Client reward callbacks a Unity script implements; one onGetRewardInfo call per pending reward
 * item, each with the server's result message. The script hands a given item back through
 * AdPopcornUnityPlugin.didGiveRewardItem(rtid, cv).
 */
public interface IAPUnityClientRewardCallbackListener {
	/**
	 * Called once per pending item; after granting it, pass this rtid and cv to
	 * AdPopcornUnityPlugin.didGiveRewardItem.
	 */
	void onGetRewardInfo(boolean isSuccess, String resultMessage, String campaignKey, String campaignTitle,
						 long rewardQuantity, String cv, String rtid);

	void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String rewardKey);
}
