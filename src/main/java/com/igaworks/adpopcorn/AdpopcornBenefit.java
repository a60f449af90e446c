package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;

import com.igaworks.adpopcorn.benefit.ApBenefitPlacementEventListener;

/**
 * Public static entry point for benefit placements, over {@link AdPopcornManager}.
 */
public class AdpopcornBenefit {

	/**
	 * Loads the placement's metadata and opens its screen; failures go to the listener.
	 */
	public static void openPlacement(Context context, String placementId, ApBenefitPlacementEventListener listener) {
		try {
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);
			// The loading dialog and the placement screen are shown from the caller's activity.
			if (context instanceof Activity) adPopcornManager.setActivityContext((Activity) context);
			// With a non-activity context, the manager's activity context is left as it was.
			adPopcornManager.loadBenefitPlacement(placementId, listener);
		} catch (Exception e) {
			// Only exceptions thrown here are printed. Load failures go to the listener.
			e.printStackTrace();
		}
	}
}
