package com.igaworks.adpopcorn.plugin.unity;

/**
 * The total reward the user can still earn, reported to a Unity script.
 */
public interface IAPUnityRewardInfoCallbackListener {
	/**
	 * Same shape as IAPRewardInfoCallbackListener; totalReward stays a String here.
	 */
	void OnEarnableTotalRewardInfo(boolean isSuccess, int totalCount, String totalReward);
}
