package com.igaworks.adpopcorn.renewal.layout.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;

/**
 * The native offer wall that ApRewardOfferWallActivity shows for the custom media numbers 4 and 5
 * (AdpopcornExtension.openCustomMediaOfferwall). It is the same offer wall and also keeps the
 * media number it was opened for.
 */
public class ApRewardCustomOfferWallLayout extends ApRewardOfferWallLayout {
	/**
	 * Stays 0 until setCustomMediaNo runs; neither constructor sets it.
	 */
	private int customMediaNo;

	public ApRewardCustomOfferWallLayout(Context context) {
		super(context);
	}

	public ApRewardCustomOfferWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The custom media numbers used with this layout are 4 and 5.
	 */
	public void setCustomMediaNo(int customMediaNo) {
		this.customMediaNo = customMediaNo;
	}
}
