/*
 * Bridges static calls from Unity to the Adpopcorn SDK on Android by adapting SDK callbacks to the
 * Unity-side listener interfaces. Most entry points post a Runnable to
 * UnityPlayer.currentActivity's UI thread, so a call made off that thread returns before the SDK
 * work runs. setStyle and the total-reward-info listener setter and getter run directly on the
 * caller's thread. Client reward results are unpacked into one Unity call per item. The listener
 * stored by setAdpopcornTotalRewardInfoEventListener is read when the SDK answers
 * getEarnableTotalRewardInfo, so it must be in place by then for the result to be forwarded.
 */
package com.igaworks.adpopcorn.plugin.unity;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.unity3d.player.UnityPlayer;

public class AdPopcornUnityPlugin {
	public static final String TAG = "AdPopcornUnityPlugin";

	/* setUserId() */
	public static void setUserId(final String userId){
		// When called off the UI thread, this returns before the SDK sees the id; Runnables posted
		// this way run in the order they were queued.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Adpopcorn.setUserId( UnityPlayer.currentActivity, userId );
			}
		});
	}

	/* setStyle() */
	public static void setStyle( final String offerwallTitle, final int mainOfferwallColor, final int startTabIndex ) {
		// A null title keeps the current value, which starts as the app config label. The color is
		// always overwritten, but the start tab only changes when positive: setStyle(t, c, 2)
		// followed by setStyle(t, c, 0) leaves the start tab at 2.
		if ( offerwallTitle != null ) {
			ApRewardStyle.offerwallTitle = offerwallTitle;
		}

		ApRewardStyle.mainOfferwallColor = mainOfferwallColor;

		if ( startTabIndex > 0 ) {
			ApRewardStyle.startTabIndex = startTabIndex;
		}
	}

	// open Offerwall
	public static void openOfferwall(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Adpopcorn.openOfferwall(UnityPlayer.currentActivity);
			}
		});
	}

	// -- Reward callback --

	public static void setClientRewardCallbackListener(final IAPUnityClientRewardCallbackListener clientRewardListener){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.log( UnityPlayer.currentActivity, TAG , "setIgaworksRewardListener" , 3);
				// The plugin flag is set before the listener is registered, on the same UI-thread
				// pass.
				AdpopcornExtension.setFromPluginAPI( UnityPlayer.currentActivity, true );

				AdpopcornExtension.setClientRewardCallbackListener( UnityPlayer.currentActivity, new IAPClientRewardCallbackListener() {

					@Override
					public void onGetRewardInfo(boolean isSuccess,
												String userId, APClientRewardItem[] rewardItems) {

						// On success, each item fans out to its own Unity call sharing isSuccess
						// and userId, so three items produce three onGetRewardInfo calls. An empty
						// array and a failed request are only logged, and the Unity listener hears
						// nothing.
						if ( isSuccess ){

							if (rewardItems.length == 0)
								Logger.log( UnityPlayer.currentActivity, TAG, "There is no Reward Info for user.", 3 );
							else {
								Logger.log( UnityPlayer.currentActivity, TAG, "Detected Igaworks Reward Info.", 3 );

								for (APClientRewardItem rewardItem : rewardItems) {

									// A null Unity listener leaves the loop running but drops
									// every item.
									if (clientRewardListener != null) {

										clientRewardListener.onGetRewardInfo(
												isSuccess,
												userId,
												rewardItem.getCampaignKey(),
												rewardItem.getCampaignTitle(),
												rewardItem.getRewardQuantity(),
												rewardItem.getCV(),
												rewardItem.getRTID()
										);
									}
								}// for
							}//else
						}//if
						else
							Logger.log( UnityPlayer.currentActivity, TAG , "Fail to get the Igaworks Reward Info.", 3);
					}//onGetRewardInfo

					@Override
					public void onDidGiveRewardItemResult(boolean isSuccess, String rewardKey, int remain,
														  String userId) {
						Logger.log( UnityPlayer.currentActivity, TAG , "onDidGiveRewardItemResult" , 3);
						// The result is forwarded whether or not isSuccess is true.
						if (clientRewardListener != null) {
							clientRewardListener.onDidGiveRewardItemResult(isSuccess, rewardKey, remain, userId);
						}

					}
				});
			}
		});
	}

	// -- Event listener --

	private static IAPUnityRewardInfoCallbackListener totalRewardInfoListener;

	/**
	 * Stored without a thread handoff and read later inside the getEarnableTotalRewardInfo
	 * callback. Passing null turns forwarding off, and replacing the listener between request and
	 * answer sends the result to the new one.
	 */
	public static void setAdpopcornTotalRewardInfoEventListener( IAPUnityRewardInfoCallbackListener listener){
		totalRewardInfoListener = listener;
	}

	public static IAPUnityRewardInfoCallbackListener getTotalRewardInfoListener(){
		return totalRewardInfoListener;
	}


	public static void setAdpopcornOfferwallEventListener(final IAPUnityOfferwallEventListener offerwallListener) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Each call registers a fresh SDK event listener. All four events are logged and
				// then forwarded only if the Unity listener is non-null.
				Adpopcorn.setEventListener( UnityPlayer.currentActivity, new IAdPOPcornEventListener() {

					@Override
					public void OnClosedOfferWallPage() {
						Logger.log( UnityPlayer.currentActivity, TAG , "OnClosedOfferWallPage" , 3);

						if (offerwallListener != null) {
							offerwallListener.OnClosedOfferWallPage();
						}
					}

					@Override
					public void OnCompletedCampaign() {
						Logger.log( UnityPlayer.currentActivity, TAG , "OnCompletedCampaign" , 3);

						if (offerwallListener != null) {
							offerwallListener.OnCompletedCampaign();
						}
					}

					@Override
					public void OnAgreePrivacy() {
						Logger.log( UnityPlayer.currentActivity, TAG , "OnAgreePrivacy" , 3);

						if (offerwallListener != null) {
							offerwallListener.OnAgreePrivacy();
						}
					}

					@Override
					public void OnDisagreePrivacy() {
						Logger.log( UnityPlayer.currentActivity, TAG , "OnDisagreePrivacy" , 3);

						if (offerwallListener != null) {
							offerwallListener.OnDisagreePrivacy();
						}
					}
				});
			}
		});

	}

	public static void getClientPendingRewardItems(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.log( UnityPlayer.currentActivity, TAG , "getClientPendingRewardItems" , 3);
				// Only hands the request to AdpopcornExtension; this method returns nothing
				// itself.
				AdpopcornExtension.getClientPendingRewardItems( UnityPlayer.currentActivity );
			}
		});
	}

	public static void getEarnableTotalRewardInfo(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				AdpopcornExtension.getEarnableTotalRewardInfo(UnityPlayer.currentActivity, new IAPRewardInfoCallbackListener() {

					@Override
					public void OnEarnableTotalRewardInfo(boolean isSuccess, int reward,
														  String unitName) {

						// The listener is checked when the answer arrives, not when the request is
						// made. If it is null, the result is dropped without a log.
						if ( totalRewardInfoListener != null ) {
							Logger.log( UnityPlayer.currentActivity, TAG , "OnEarnableTotalRewardInfo" , 3);

							totalRewardInfoListener.OnEarnableTotalRewardInfo(isSuccess, reward, unitName);
						}
					}

				});
			}
		});
	}


	public static void didGiveRewardItem(final String rewardKey, final String campaignKey){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// The reward key comes first and the campaign key second, matching this method's
				// parameter order.
				AdpopcornExtension.didGiveRewardItemWithRewardKey( UnityPlayer.currentActivity, rewardKey, campaignKey);
			}
		});
	}
}
