package com.igaworks.adpopcorn.plugin.unity;

/**
 * Offerwall events reported to a Unity script.
 */
public interface IAPUnityOfferwallEventListener {
	/**
	 * Same four event names as IAdPOPcornEventListener, for a Unity script.
	 */
	void OnClosedOfferWallPage();

	void OnCompletedCampaign();

	void OnAgreePrivacy();

	void OnDisagreePrivacy();
}
