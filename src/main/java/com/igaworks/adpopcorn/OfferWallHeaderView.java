package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The special-offer banner header of the native offer wall: a container (id 0) with a
 * ViewFlipper of banner images (id 1) and an "n/N" counter (id 2) over its bottom-right corner.
 * The layout fills the flipper; a tap on the banner goes to the given listener with the tag 0.
 * Its height follows the screen width (2:5 of the banner width, half as wide in landscape).
 */
public class OfferWallHeaderView extends FrameLayout {

	/**
	 * Worked example: a 1080 px wide screen at density 3 gives a 48 px margin and a 984 px banner.
	 * In landscape, 2160 px also gives 984 px, because only half the width is used.
	 */
	public OfferWallHeaderView(Context context, int screenWidth, boolean landscape, View.OnClickListener listener) {
		super(context);
		int margin = DisplayUtil.dpToPx(context, 16);
		int bannerWidth = (landscape ? screenWidth / 2 : screenWidth) - 2 * margin;
		// Math.max keeps the height at 0 or more when the margins are wider than the screen. The
		// multiply comes before the divide, so 984 * 2 / 5 = 393 px with integer truncation.
		int bannerHeight = Math.max(bannerWidth, 0) * 2 / 5;
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout container = new LinearLayout(context);
		container.setId(0);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.setPadding(margin, DisplayUtil.dpToPx(context, 12), margin, 0);
		container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout bannerFrame = new FrameLayout(context);
		bannerFrame.setLayoutParams(new LinearLayout.LayoutParams(bannerWidth, bannerHeight));

		ViewFlipper flipper = new ViewFlipper(context);
		flipper.setId(1);
		// The shared listener tells a banner tap apart by this tag.
		flipper.setTag(0);
		flipper.setOnClickListener(listener);
		flipper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bannerFrame.addView(flipper);

		TextView counter = new TextView(context);
		counter.setId(2);
		// Stays hidden until something fills in the "n/N" text.
		counter.setVisibility(View.GONE);
		GradientDrawable pill = new GradientDrawable();
		pill.setColor(Color.parseColor("#66000000"));
		pill.setCornerRadius(DisplayUtil.dpToPx(context, 10));
		counter.setBackground(pill);
		int padding = DisplayUtil.dpToPx(context, 6);
		counter.setPadding(padding, 0, padding, 0);
		FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		counterParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		counterParams.rightMargin = DisplayUtil.dpToPx(context, 8);
		counterParams.bottomMargin = DisplayUtil.dpToPx(context, 8);
		counter.setLayoutParams(counterParams);
		// Added after the flipper so the counter draws over the banner images.
		bannerFrame.addView(counter);

		container.addView(bannerFrame);
		addView(container);
	}
}
