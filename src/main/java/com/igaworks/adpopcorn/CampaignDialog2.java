/*
 * Builds and shows a campaign pop-up as a stack of three sections: a header with icon, title,
 * badge and reward, a body with an optional screenshot and scrollable description, and a button
 * row. onCreate sets the window dimming and animation, then calls initDrawables before
 * createContentView, because the layout code reads the backgrounds and button colours that
 * initDrawables stores in fields. Sizes, colours and flags come from StyleConfig keys, and texts
 * come from the SessionState and AppConfig passed to the constructor. The positive button runs the
 * caller's listener, the negative button dismisses the dialog, and onStop hands the decor view to
 * ViewRecycler.
 */
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

public class CampaignDialog2 extends Dialog {
	
	/**
	 * Used for every dp-to-px conversion and view construction; kept separately from the Dialog's
	 * own context.
	 */
	private Context context;
	
	/**
	 * Source of the icon URL, title, reward, description, badge type and screenshot URL read in
	 * createContentView.
	 */
	private SessionState campaign;
	/**
	 * Supplies the button labels and the badge label text through TextStyler.getBadgeText.
	 */
	private AppConfig texts;
	
	/**
	 * Attached only to the positive button; nothing here dismisses the dialog on that click, so
	 * the listener must do so if needed.
	 */
	private View.OnClickListener clickListener;
	
	/**
	 * When true the content is centred on screen at 487dp wide with a fixed 103dp description;
	 * when false it sits at the bottom, 336dp wide, and may show a screenshot.
	 */
	private boolean centered;
	/**
	 * Suppresses the screenshot even when a usable screenshot URL exists.
	 */
	private boolean hideImage;
	
	/**
	 * Filled by initDrawables, which runs before createContentView; the layout code applies these
	 * as section and button backgrounds and as the material-style text colours.
	 */
	private GradientDrawable rewardViewBackground;
	private GradientDrawable topBackground;
	private GradientDrawable middleBackground;
	private GradientDrawable bottomBackground;
	private StateListDrawable positiveButtonBackground;
	private StateListDrawable negativeButtonBackground;
	private ColorStateList buttonTextColors;
	
	
	/**
	 * Stores the arguments only; no views are built until onCreate.
	 */
	public CampaignDialog2(Context context, int themeResId, SessionState campaign, AppConfig texts, 
			View.OnClickListener clickListener, boolean centered, boolean hideImage) {
		
		super(context, themeResId);
		
		this.context = context;
		this.campaign = campaign;
		this.texts = texts;
		
		this.clickListener = clickListener;
		
		this.centered = centered;
		this.hideImage = hideImage;
	}
	
	/**
	 * Scales a height by the ratio 376/720 and truncates to int. Example: dpToPx(336) at density 2
	 * is 672, and 672 / 720 * 376 = 350.93, which becomes 350 px.
	 */
	private int scaleHeight(int originalHeight) {
		int actualWidth = 376;
		int originalWidth = 720; // baseline
		int scaledHeight = (int) (originalHeight / (double) originalWidth * actualWidth);
		return scaledHeight;
	}
	
	/**
	 * Builds the whole view tree in top, middle, bottom order, then fills the title, reward and
	 * icon once the views are in place, and returns the root for setContentView.
	 */
	private View createContentView() {
		
		// The title comes from getCampaignUrl and the reward text from getErrorMessage; those
		// getters are what feed the two text views.
		String iconUrl = campaign.getIconImgUrl(); 
		String title = campaign.getCampaignUrl();
		String reward = campaign.getErrorMessage();
		
		String description = campaign.getRewardCondition();
		// Type code that picks the badge colours and label and decides whether the play icon is
		// shown.
		final int rewardActivityType = campaign.getPartiTypeCode();


		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Centered mode puts the card in the middle of the screen; otherwise it is pinned to the
		// bottom edge.
		if(centered)
		{
			contentView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
		else
		{
			contentView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		}

		boolean isMaterialStyle = StyleConfig.getInstance().getBoolean("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG");
		

		
		// top layout //////////////////////////////////////////////////////////
		LinearLayout topLayout = new LinearLayout(context);
		// Shared width in px for the header, button row and dividers, so all sections line up.
		int dialogWidth;
		if(centered)
		{
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 487),DisplayUtil.dpToPx(context, 96)));
			dialogWidth = DisplayUtil.dpToPx(context, 487);
		}
		else
		{
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 336),DisplayUtil.dpToPx(context, 96)));
			dialogWidth = DisplayUtil.dpToPx(context, 336);
		}

		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		topLayout.setBackgroundDrawable(topBackground);
		// /////////////
		APSize appIconSize = StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_APP_ICON_SIZE");
		int appIconWidth = DisplayUtil.dpToPx(context, appIconSize.getWidth());
		int appIconHeight = DisplayUtil.dpToPx(context, appIconSize.getHeight());
		FrameLayout appIconContainer = new FrameLayout(context);
		// The container is 30dp wider than the icon and as tall as the 96dp header, leaving space
		// around the centred icon.
		appIconContainer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, appIconSize.getWidth() + 30), DisplayUtil.dpToPx(context, 96)));

		// Icon drawn with 10dp rounded corners; its bitmap is loaded at the end of this method.
		RoundedImageView appIcon = new RoundedImageView(context, DisplayUtil.dpToPx(context, 10));
		FrameLayout.LayoutParams appIconLayoutParams = new FrameLayout.LayoutParams(appIconWidth, appIconHeight);
		appIconLayoutParams.gravity = Gravity.CENTER;
		appIcon.setLayoutParams(appIconLayoutParams);
		appIconContainer.addView(appIcon);
		
		// play icon
		final ImageView playIcon = new ImageView(context);
		FrameLayout.LayoutParams playIconLayoutParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 37), DisplayUtil.dpToPx(context, 37));
		playIconLayoutParams.gravity = Gravity.CENTER;
		playIcon.setLayoutParams(playIconLayoutParams);
		appIconContainer.addView(playIcon);
		
		topLayout.addView(appIconContainer);
		
		
		
		// right side body
		LinearLayout topTextLayout = new LinearLayout(context);
		// Zero width with weight 1 makes the text column take whatever width the icon container
		// leaves.
		topTextLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		topTextLayout.setOrientation(LinearLayout.VERTICAL);
		topTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView titleTextView = new TextView(context);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DisplayUtil.dpToPx(context, 16);
			titleTextView.setLayoutParams(params);
			titleTextView.setMaxLines(1);
		}
		topTextLayout.addView(titleTextView);
		
		
		LinearLayout middleTextLayout = new LinearLayout(context);
		{ 
			// Fixed 20dp row holding the badge and reward side by side under the title.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 20));
			params.topMargin = DisplayUtil.dpToPx(context, 9);
			middleTextLayout.setLayoutParams(params);
			middleTextLayout.setOrientation(LinearLayout.HORIZONTAL);
			middleTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		topTextLayout.addView(middleTextLayout);
		
		
		TextView activityName = new TextView(context);
		{
			// Badge size comes from CAMPAIGN_DIALOG_BADGE_SIZE; the same height is halved below
			// for the corner radius, giving fully rounded ends.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_BADGE_SIZE").getWidth()), DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_BADGE_SIZE").getHeight()));
			activityName.setLayoutParams(params);
			activityName.setSingleLine();
			activityName.setIncludeFontPadding(false);
			activityName.setGravity(Gravity.CENTER);
			int textColor = TextStyler.getBadgeTextColor(rewardActivityType);
			int backgroundColor = TextStyler.getBadgeBackgroundColor(rewardActivityType);
			String badgeText = TextStyler.getBadgeText(texts, rewardActivityType);
			GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {backgroundColor, backgroundColor});
			bg.setShape(GradientDrawable.RECTANGLE);
			bg.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_BADGE_SIZE").getHeight()) / 2);
			bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			activityName.setBackgroundDrawable(bg);
			TextStyler.applyText(activityName, badgeText, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP"), textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			// Labels longer than 9 characters are shrunk by 6dp to fit the fixed badge; with a
			// configured size of 14, a 10-character label is drawn at 8.
			if (badgeText != null && badgeText.length() > 9) {
				activityName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP") - 6);
			}
		}
		middleTextLayout.addView(activityName);
		
		
		
		TextView rewardTextView = new TextView(context);
		{
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 
					StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE").getHeight()));
			
			params.leftMargin = DisplayUtil.dpToPx(context, 8);
			rewardTextView.setLayoutParams(params);
			rewardTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
		middleTextLayout.addView(rewardTextView);	
		
		
		
		
		topLayout.addView(topTextLayout);
		// /////////////////////////////////////////////////////////////////////
		
		// middle layout ////////////////////////////////////////////////////////
		LinearLayout middleLayout = new LinearLayout(context);
		if(centered)
		{
			middleLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 487), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			middleLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 336), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		middleLayout.setOrientation(LinearLayout.VERTICAL);
		middleLayout.setBackgroundDrawable(middleBackground);
		
		
		// Height for the screenshot, derived from the 336dp width through scaleHeight.
		int screenshot_height = scaleHeight(DisplayUtil.dpToPx(context, 336));
		
		
		
		ImageView screenShotView = new ImageView(context);
		// The layout params capture the scaled height here, so the screenshot keeps that height
		// even though the variable may be zeroed below.
		screenShotView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenshot_height));

		
		
		
		// A screenshot is shown only in bottom mode, when not hidden, and when its URL is longer
		// than 4 characters.
		if(!hideImage && !centered && campaign.getSpecialOfferImgUrl() != null && campaign.getSpecialOfferImgUrl().length() > 4)
		{
			// download image
			screenshot_height = 0;

			ImageLoader.load(context, campaign.getSpecialOfferImgUrl(), screenShotView, 0, 0, null);
		} else {
			// Without a screenshot, material style adds a thin divider under the header instead.
			if(isMaterialStyle == true) {
				
				int dialog_divider_lr_padding = StyleConfig.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");				

				
				ImageView dialogDividerView = new ImageView(context);
				// Divider is inset by the padding on both sides. Example: padding 16 at density 2
				// on a 672 px dialog gives 672 - 64 = 608 px.
				LinearLayout.LayoutParams dialogDividerParams = new LinearLayout.LayoutParams(dialogWidth - DisplayUtil.dpToPx(context, dialog_divider_lr_padding * 2),  DisplayUtil.dpToPx(context, 1));
				dialogDividerParams.gravity = Gravity.CENTER;
				dialogDividerView.setLayoutParams(dialogDividerParams);
				dialogDividerView.setBackgroundColor(Color.parseColor("#251904"));
				
				middleLayout.addView(dialogDividerView);
			}
			
			// The screenshot is still added to the layout but hidden, and screenshot_height keeps
			// its scaled value, so the description grows by that much.
			screenShotView.setVisibility(View.GONE);
		}

		middleLayout.addView(screenShotView);
		
		LinearLayout descLayout = new LinearLayout(context);
		
		if(centered)
		{
			// Centered mode uses a fixed description height that never includes screenshot space.
			descLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 103)));
		}
		else
		{
			// 124dp plus either 0 (screenshot shown) or the scaled screenshot height (screenshot
			// hidden), so the middle section stays the same height in both cases.
			descLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 124) + screenshot_height));
		}
		
		descLayout.setOrientation(LinearLayout.HORIZONTAL);
		descLayout.setVerticalScrollBarEnabled(true);
		
		TextView descTextView = new TextView(context);
		{
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.TOP;
			params.leftMargin = DisplayUtil.dpToPx(context, 15);
			params.rightMargin = DisplayUtil.dpToPx(context, 15);
			descTextView.setLayoutParams(params);
			// Lets text longer than the fixed container height scroll inside the TextView.
			descTextView.setMovementMethod(new ScrollingMovementMethod());
			// The leading newline puts a blank line above the description text.
			TextStyler.applyText(descTextView, "\n"+description, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"),  Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_DESC_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
			descTextView.setPadding(0, DisplayUtil.dpToPx(context, 0), 0, DisplayUtil.dpToPx(context, 3));
		}
		descLayout.addView(descTextView);
		
		middleLayout.addView(descLayout);

		ImageView dividerView = new ImageView(context);
		
		// Material style insets the bottom divider like the top one; the other style draws it
		// across the full dialog width.
		if(isMaterialStyle == true) {
			
			int dialog_divider_lr_padding = StyleConfig.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");	
	
			
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dialogWidth - DisplayUtil.dpToPx(context, dialog_divider_lr_padding * 2),  DisplayUtil.dpToPx(context, 1));
			dividerParams.gravity = Gravity.CENTER;
			dividerView.setLayoutParams(dividerParams);
		} else {
			dividerView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,  DisplayUtil.dpToPx(context, 1)));
		}
		dividerView.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR")));
		
		middleLayout.addView(dividerView);
		// /////////////////////////////////////////////////////////////////////
		
		// set the button size
		int btnHeight = StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE").getHeight();

		// bottom layout ////////////////////////////////////////////////////////
		LinearLayout bottomLayout = new LinearLayout(context);
		{
			// Row height is the positive button height plus 32dp; a 40dp button gives a 72dp row,
			// plus a 16dp bottom margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, DisplayUtil.dpToPx(context, btnHeight + 32));
			// Material style pushes the buttons to the right; the other style centres them.
			bottomLayout.setGravity(isMaterialStyle ? Gravity.RIGHT | Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			params.bottomMargin = DisplayUtil.dpToPx(context, 16);
			bottomLayout.setLayoutParams(params);
		}
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setBackgroundDrawable(bottomBackground);
		
		// When true the negative button is placed first and the margins below switch to suit that
		// order.
		boolean isPositionExchangeBtn = StyleConfig.getInstance().getBoolean("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION");
		
		
		// positive button
		TextView positiveButton = new TextView(context);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE").getWidth()),
				DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE").getHeight()));
			params.gravity = Gravity.CENTER;

			// Positive margin: exchanged order gives 5dp (material) or 0 since it is last; normal
			// order gives 8dp (material) or 16dp as the gap before the negative button.
			params.rightMargin = isPositionExchangeBtn
					? isMaterialStyle
					? DisplayUtil.dpToPx(context, 5)
					: 0
					: DisplayUtil.dpToPx(context, isMaterialStyle ? 8 : 16);

			positiveButton.setLayoutParams(params);
			positiveButton.setGravity(Gravity.CENTER);
			TextStyler.applyText(positiveButton, texts.positiveButtonText, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
			// Material buttons get only a pressed-state text colour and no background; the other
			// style gets the pressed-state background drawables.
			if(isMaterialStyle == true) {
				positiveButton.setTextColor(buttonTextColors);
			} else{
				positiveButton.setBackgroundDrawable(positiveButtonBackground);
			}
		}
		positiveButton.setOnClickListener(clickListener);
		
		
		// negative button
		TextView negativeButton = new TextView(context);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE").getWidth()),
					DisplayUtil.dpToPx(context, StyleConfig.getInstance().getSize("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE").getHeight()));
			params.gravity = Gravity.CENTER;

			// Negative margin: exchanged order gives 8dp (material) or 10dp as the gap before the
			// positive button; normal order gives 15dp (material) or 0.
			params.rightMargin = isPositionExchangeBtn
							? DisplayUtil.dpToPx(context, isMaterialStyle ? 8 : 10)
							: (isMaterialStyle ? DisplayUtil.dpToPx(context, 15) : 0);
			
			negativeButton.setLayoutParams(params);
			negativeButton.setGravity(Gravity.CENTER);
			TextStyler.applyText(negativeButton, texts.negativeButtonText, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
			if (isMaterialStyle == true) {
				negativeButton.setTextColor(buttonTextColors);
			} else {
				negativeButton.setBackgroundDrawable(negativeButtonBackground);
			}
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CampaignDialog2.this.dismiss();
				
			}
		});
		
		
		// Child order sets the on-screen left-to-right order, matching the margins chosen above.
		if(isPositionExchangeBtn){
			bottomLayout.addView(negativeButton);
			bottomLayout.addView(positiveButton);
		}else{
			bottomLayout.addView(positiveButton);
			bottomLayout.addView(negativeButton);
		}
		
		contentView.addView(topLayout);
		contentView.addView(middleLayout);
		contentView.addView(bottomLayout);
		
		// Only type codes 16, 26 and 27 show the play overlay, loaded from an asset; every other
		// code hides it.
		if(rewardActivityType == 16 || rewardActivityType == 26 || rewardActivityType == 27)
		{
			playIcon.setVisibility(View.VISIBLE);
			ImageLoader2.loadAssetImage(context, "igaw_ap_ic_play.png", playIcon, false);
			
		}
		else 
		{
			playIcon.setVisibility(View.GONE);
		}
		
		TextStyler.applyText(titleTextView, title, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true);
		int rewardFontSize = StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP");

		// Longer rewards get smaller text: length 9 or more drops 4, length 7 or 8 drops 2.
		// Example: a 7-character reward at a configured 16 is drawn at 14.
		if (reward != null && reward.length() >= 9) {
			rewardFontSize = rewardFontSize - 4;
		} else if (reward != null && reward.length() >= 7) {
			rewardFontSize = rewardFontSize - 2;
		}

		// An empty or null reward hides the view; the "+" prefix text is still applied to it
		// below.
		if(reward == null || reward.length() < 1)
			rewardTextView.setVisibility(View.GONE);
		
		
		TextStyler.applyText(rewardTextView, "+"+reward,
				rewardFontSize,
				Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR")),
				null, 0, 1, TextUtils.TruncateAt.END, true);

		ImageLoader.clear(context);
		// Loads the icon bitmap at the configured icon size in px.
		ImageLoader.load(context, iconUrl, appIcon, DisplayUtil.dpToPx(context, appIconSize.getWidth()), DisplayUtil.dpToPx(context, appIconSize.getHeight()), null);
		
		return contentView;
		
	}
	
	/**
	 * Builds every background and colour state list used by createContentView and stores them in
	 * fields; it must run first because createContentView reads those fields.
	 */
	private void initDrawables() {
		
		int corner_radius = DisplayUtil.dpToPx(context, 6);
		
		final int REWARD_STROKE_DIP = StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP");
		// Transparent fill with a configured stroke and corner radius.
		rewardViewBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.TRANSPARENT});
		rewardViewBackground.setShape(GradientDrawable.RECTANGLE);
		rewardViewBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP")));
		rewardViewBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		
		rewardViewBackground.setStroke(DisplayUtil.dpToPx(context, REWARD_STROKE_DIP), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR")));
		
		
		topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR")});
		topBackground.setShape(GradientDrawable.RECTANGLE);
		// Radii are four x/y pairs in top-left, top-right, bottom-right, bottom-left order, so
		// only the top corners are rounded; the bottom section rounds only its bottom corners and
		// the middle none, making the three stacked sections look like one card.
		topBackground.setCornerRadii(new float[] {corner_radius, corner_radius, corner_radius, corner_radius, 0, 0, 0, 0});
		topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		middleBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR")});
		middleBackground.setShape(GradientDrawable.RECTANGLE);
		middleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR")});
		bottomBackground.setShape(GradientDrawable.RECTANGLE);
		bottomBackground.setCornerRadii(new float[] {0, 0, 0, 0, corner_radius, corner_radius, corner_radius, corner_radius});
		bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		
		// positive button background
		GradientDrawable positiveBtnNormalBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
		positiveBtnNormalBg.setShape(GradientDrawable.RECTANGLE);
		positiveBtnNormalBg.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
		positiveBtnNormalBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		
		GradientDrawable positiveBtnPressedBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
		// Alpha 125 of 255 draws the pressed background at roughly half opacity over the same
		// colour.
		positiveBtnPressedBg.setAlpha(125);
		positiveBtnPressedBg.setShape(GradientDrawable.RECTANGLE);
		positiveBtnPressedBg.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
		positiveBtnPressedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		
		GradientDrawable negativeBtnNormalBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});
		negativeBtnNormalBg.setShape(GradientDrawable.RECTANGLE);
		negativeBtnNormalBg.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
		negativeBtnNormalBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		negativeBtnNormalBg.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
		
		GradientDrawable negativeBtnPressedBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});
		negativeBtnPressedBg.setShape(GradientDrawable.RECTANGLE);
		negativeBtnPressedBg.setAlpha(125);
		negativeBtnPressedBg.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
		negativeBtnPressedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		negativeBtnPressedBg.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
		
		positiveButtonBackground = new StateListDrawable();
		// The pressed state must be added before WILD_CARD: the list takes the first matching
		// entry, and the wildcard matches every state, so adding it first would hide the pressed
		// look.
		positiveButtonBackground.addState(new int[] {android.R.attr.state_pressed}, positiveBtnPressedBg);
		positiveButtonBackground.addState(StateSet.WILD_CARD, positiveBtnNormalBg);
		
		negativeButtonBackground = new StateListDrawable();
		negativeButtonBackground.addState(new int[] {android.R.attr.state_pressed}, negativeBtnPressedBg);
		negativeButtonBackground.addState(StateSet.WILD_CARD, negativeBtnNormalBg);
		
		String pressedTextColor = TextStyler.withAlpha(StyleConfig.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
		// The empty state array matches any state, so it must come after the pressed entry; the
		// pressed colour is the configured text colour passed through TextStyler.withAlpha with
		// 50.
		buttonTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed},new int[0]},new int[]{Color.parseColor(pressedTextColor), StyleConfig.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")});
		
	}
	
	@Override
	public void onAttachedToWindow() {
		
		// Preference read with default false; only when it is set does the window get
		// FLAG_SHOW_WHEN_LOCKED.
		boolean useFlagShowWhenLocked = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
		
		if(useFlagShowWhenLocked)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		// Opacity is a percentage turned into a dim fraction; 70 gives dimAmount 0.7.
		float bgAlpha = ((float) StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY")) / 100;
		// A fresh LayoutParams replaces the window attributes, so any field not set here takes its
		// default value.
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 다이얼로그 배경 흐릿하게 처리
		wlp.dimAmount = bgAlpha;
		wlp.windowAnimations = R.style.IGAWDialogAnimationFromBottom;
		getWindow().setAttributes(wlp);
		
		
		// Drawables first, because createContentView applies the fields this call fills.
		initDrawables();
		View contentView = createContentView();
		setContentView(contentView);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs after the dialog stops, passing the whole decor view tree, which includes the
		// loaded images, to ViewRecycler.
		ViewRecycler.recycle(getWindow().getDecorView());
	}

}
