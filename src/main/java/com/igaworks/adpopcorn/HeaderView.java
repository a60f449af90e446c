package com.igaworks.adpopcorn;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

/**
 * Top bar of the Lotte Members offerwall (OfferWallLayout2), styled from StyleConfig: the back
 * button and title on the left (id 1, a LinearLayout), the menu button (id 2) and the close button
 * (id 0) on the right. The layout sets the click listeners by these ids.
 */
public class HeaderView extends RelativeLayout {

	/**
	 * Builds every child here, reading sizes, colors and resources from StyleConfig as they are
	 * now, so a later style change needs a new header.
	 */
	public HeaderView(Context context) {
		super(context);
		StyleConfig style = StyleConfig.getInstance();
		int barHeight = DisplayUtil.dpToPx(context, style.getInt("TOP_BAR_HEIGHT"));
		// Sized as a child of a LinearLayout: full width, TOP_BAR_HEIGHT dp tall, converted to
		// pixels.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		setBackgroundColor(style.getInt("TOP_BAR_BG_COLOR"));

		LinearLayout titleArea = new LinearLayout(context);
		LayoutParams titleAreaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleAreaParams.addRule(ALIGN_PARENT_LEFT);
		titleAreaParams.addRule(CENTER_VERTICAL);
		titleArea.setLayoutParams(titleAreaParams);
		titleArea.setOrientation(LinearLayout.HORIZONTAL);
		titleArea.setGravity(Gravity.CENTER_VERTICAL);
		titleArea.setId(1);

		ImageView backButton = new ImageView(context);
		APSize backSize = style.getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, backSize.width), DisplayUtil.dpToPx(context, backSize.height));
		backParams.leftMargin = DisplayUtil.dpToPx(context, style.getInt("TOP_BAR_BACK_BTN_L_PADDING"));
		backParams.rightMargin = DisplayUtil.dpToPx(context, style.getInt("TOP_BAR_BACK_BTN_R_PADDING"));
		backButton.setLayoutParams(backParams);
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		int backResId = style.getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
		// -100 means no resource is set; the bundled asset is used instead.
		if (backResId == -100) {
			// The asset loads asynchronously, so the back image may appear a moment after the bar.
			ImageLoader2.loadAssetImage(context, "igaw_ap_back_btn.png", backButton, true);
		} else {
			backButton.setImageResource(backResId);
		}
		titleArea.addView(backButton);

		TextView titleView = new TextView(context);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Without the font's extra top and bottom padding, the title centers on the back button.
		titleView.setIncludeFontPadding(false);
		TextStyler.applyText(titleView, style.getString("OFFERWALL_TITLE_TEXT"), style.getInt("TOP_BAR_TEXT_SIZE_DP"),
				style.getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, style.getBoolean("TOP_BAR_TEXT_BOLD"));
		titleArea.addView(titleView);
		addView(titleArea);

		ImageView closeButton = new ImageView(context);
		APSize closeSize = style.getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
		LayoutParams closeParams = new LayoutParams(DisplayUtil.dpToPx(context, closeSize.width), DisplayUtil.dpToPx(context, closeSize.height));
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.addRule(CENTER_VERTICAL);
		// The menu's right margin below assumes this 16 dp, so change both together.
		closeParams.rightMargin = DisplayUtil.dpToPx(context, 16);
		closeButton.setLayoutParams(closeParams);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		int closeResId = style.getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID");
		if (closeResId == -100) {
			ImageLoader2.loadAssetImage(context, "igaw_ap_ic_close.png", closeButton, true);
		} else {
			closeButton.setImageResource(closeResId);
		}
		closeButton.setId(0);
		addView(closeButton);

		// The menu sits left of the close button, at the same size. Id 0 cannot anchor a
		// RelativeLayout rule (0 clears it), so the margin skips the close button instead.
		ImageView menuButton = new ImageView(context);
		LayoutParams menuParams = new LayoutParams(DisplayUtil.dpToPx(context, closeSize.width), DisplayUtil.dpToPx(context, closeSize.height));
		menuParams.addRule(ALIGN_PARENT_RIGHT);
		menuParams.addRule(CENTER_VERTICAL);
		// E.g. a 24 dp close button spans 16–40 dp from the right edge. A 56 dp margin puts the
		// menu's right edge at 56 dp, leaving a 16 dp gap.
		menuParams.rightMargin = DisplayUtil.dpToPx(context, 32 + closeSize.width);
		menuButton.setLayoutParams(menuParams);
		menuButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Unlike back and close, the menu image has no StyleConfig override.
		menuButton.setImageResource(R.drawable.ap_reward_native_more);
		menuButton.setId(2);
		addView(menuButton);
	}
}
