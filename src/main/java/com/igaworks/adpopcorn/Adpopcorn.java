package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;

/**
 * The SDK's public static entry points for the host app, over {@link AdPopcornManager}. Like
 * {@link AdpopcornExtension}, each method catches every exception, so a failure never reaches the
 * caller.
 */
public class Adpopcorn {

	/**
	 * Sets the user ID (usn) that every request carries. It is saved, so the next start restores it.
	 */
	public static void setUserId(Context context, String userId) {
		// A failure is only printed; the caller gets no sign of it.
		try {
			AdPopcornManager.getInstance(context).setUserId(context, userId, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the listener told when the offerwall closes, a campaign completes, or the user agrees or
	 * disagrees to the privacy terms.
	 */
	public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
		try {
			AdPopcornManager.getInstance(context).setEventListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the web offerwall (page type 0: the main wall, with the daily total-reward splash). As
	 * with the other openers, nothing opens while a list request is in flight or when the manifest
	 * asks for client rewards and no client reward listener is set.
	 */
	public static void openOfferwall(Context context) {
		try {
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);

			// Returns silently: no listener is told and no exception is raised.
			if (adPopcornManager.getSettings().isActive()) return;

			AdPopcornManager.checkEnvironment(context);
			// Recorded before the start, so the action counts even if startActivity then throws.
			adPopcornManager.collectAction("open_offerwall", "web_offerwall");

			Intent intent = new Intent(context, ApRewardWebOfferWallActivity.class);
			// Page type 0 is the main wall with the total-reward splash.
			intent.putExtra("offerwallWebPageType", 0);
			// A context that is not an activity has no task to start the wall in.
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
			// Removes the opening animation. Only an activity has this method.
			if (context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
