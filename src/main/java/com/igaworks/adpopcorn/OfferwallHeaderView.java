/*
 * Builds the whole bar in the constructor from StyleConfig values, which are dp numbers turned
 * into pixels with DisplayUtil.dpToPx. On the left, views are placed by margins rather than by
 * rules between siblings: the title's left margin and the touch area's width are both computed
 * from the back button's padding and width. The right side is a horizontal LinearLayout pinned to
 * the parent's right edge, so its children line up in the order they are added. Callers find the
 * interactive parts by the ids set here and attach their own listeners; the bar sets none.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

/**
 * Top bar of the ONE store offerwall (OfferwallLayout), styled from StyleConfig: the back button
 * and title on the left, with a touch area over them (id 1), and the FAQ link on the right (id 2,
 * only with OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE). In vertical mode the bar also holds the
 * total reward (id 3, hidden until the layout fills it) with its prefix (id 4) and amount (id 5).
 */
public class OfferwallHeaderView extends RelativeLayout {

	public OfferwallHeaderView(Context context, boolean vertical) {
		super(context);
		StyleConfig style = StyleConfig.getInstance();
		int barHeight = style.getInt("TOP_BAR_HEIGHT");
		// TOP_BAR_HEIGHT is in dp; these LinearLayout params assume the bar is placed in a
		// LinearLayout.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, barHeight)));
		setBackgroundColor(style.getInt("TOP_BAR_BG_COLOR"));

		ImageView backButton = new ImageView(context);
		APSize backSize = style.getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
		int backLeft = DisplayUtil.dpToPx(context, style.getInt("TOP_BAR_BACK_BTN_L_PADDING"));
		int backRight = DisplayUtil.dpToPx(context, style.getInt("TOP_BAR_BACK_BTN_R_PADDING"));
		// The style gives the size in dp, converted here; FIT_XY below stretches the image to
		// exactly this box.
		LayoutParams backParams = new LayoutParams(DisplayUtil.dpToPx(context, backSize.width), DisplayUtil.dpToPx(context, backSize.height));
		backParams.leftMargin = backLeft;
		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		backButton.setLayoutParams(backParams);
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		int backResId = style.getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
		// -100 means no resource is set; the bundled asset is used instead.
		if (backResId == -100) {
			ImageLoader2.loadAssetImage(context, "igaw_ap_back_btn.png", backButton, true);
		} else {
			backButton.setImageResource(backResId);
		}
		addView(backButton);

		TextView titleView = new TextView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The title starts where the back button's right padding ends: for example left padding
		// 10, width 24 and right padding 8 (all dp) put the title 42 dp from the left edge.
		titleParams.leftMargin = backLeft + backRight + DisplayUtil.dpToPx(context, backSize.width);
		titleParams.addRule(ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setIncludeFontPadding(false);
		TextStyler.applyText(titleView, style.getString("OFFERWALL_TITLE_TEXT"), style.getInt("TOP_BAR_TEXT_SIZE_DP"),
				style.getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, style.getBoolean("TOP_BAR_TEXT_BOLD"));
		addView(titleView);

		// The touch area covers the back button and its padding.
		LinearLayout backArea = new LinearLayout(context);
		// Same width as the title's left margin, so the strip ends exactly where the title begins.
		LayoutParams backAreaParams = new LayoutParams(backLeft + backRight + DisplayUtil.dpToPx(context, backSize.width), LayoutParams.MATCH_PARENT);
		backAreaParams.addRule(ALIGN_PARENT_LEFT);
		backArea.setLayoutParams(backAreaParams);
		backArea.setId(1);
		// Added after the back button and title, so it is drawn above them and is offered touches
		// in that strip first; it carries no listener of its own.
		addView(backArea);

		LinearLayout rightArea = new LinearLayout(context);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.rightMargin = DisplayUtil.dpToPx(context, 20);
		rightArea.setLayoutParams(rightParams);
		rightArea.setOrientation(LinearLayout.HORIZONTAL);
		rightArea.setGravity(Gravity.CENTER_VERTICAL);
		// Children of this row line up from left to right in the order of the code below, so the
		// total reward, when present, sits left of the FAQ link; the 20 dp margin keeps both off
		// the right edge.
		addView(rightArea);

		if (vertical) {
			LinearLayout totalReward = new LinearLayout(context);
			// Its parent is the right-hand LinearLayout, hence LinearLayout params; the pill is 32
			// dp high and its 16 dp corner radius is half that, which gives fully rounded ends.
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 32));
			totalParams.rightMargin = DisplayUtil.dpToPx(context, 12);
			totalReward.setLayoutParams(totalParams);
			totalReward.setOrientation(LinearLayout.HORIZONTAL);
			totalReward.setGravity(Gravity.CENTER_VERTICAL);
			totalReward.setPadding(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
			GradientDrawable background = new GradientDrawable();
			background.setColor(-15199176);
			background.setCornerRadius(DisplayUtil.dpToPx(context, 16));
			totalReward.setBackground(background);
			totalReward.setVisibility(View.GONE);
			totalReward.setId(3);
			TextView prefix = new TextView(context);
			LinearLayout.LayoutParams prefixParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			prefixParams.rightMargin = DisplayUtil.dpToPx(context, 8);
			prefix.setLayoutParams(prefixParams);
			prefix.setSingleLine();
			prefix.setId(4);
			totalReward.addView(prefix);
			TextView amount = new TextView(context);
			amount.setSingleLine();
			amount.setId(5);
			totalReward.addView(amount);
			rightArea.addView(totalReward);
		}

		if (style.getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE")) {
			TextView faqView = new TextView(context);
			faqView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			faqView.setGravity(Gravity.CENTER_VERTICAL);
			faqView.setIncludeFontPadding(false);
			String faqText = style.getString("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT");
			// A null or empty style text falls back to AppConfig's faqText, so the link shows that
			// text whenever the style leaves it unset.
			if (faqText == null || faqText.length() == 0) {
				faqText = AppConfig.getInstance().faqText;
			}
			TextStyler.applyText(faqView, faqText, style.getInt("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP"),
					style.getInt("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
			faqView.setId(2);
			rightArea.addView(faqView);
		}
	}
}
