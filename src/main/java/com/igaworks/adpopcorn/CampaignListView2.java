/*
 * Builds a campaign row for an offerwall list and fills it with campaign data. The constructor
 * stores its arguments, prepares two shared reward-label backgrounds and calls setupLayout.
 * setupLayout builds one of two shapes. In headerMode it makes a horizontal row: a ViewFlipper, an
 * edge spacer and a vertical listLayout. Otherwise it makes a padded column holding only a
 * ViewFlipper sized to a 720:376 ratio. setItems then rebuilds two CampaignItemLayout pages inside
 * listLayout, and bindItem copies each SessionState into the views that those pages hold under
 * fixed ids.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.util.List;

/**
 * The row is a vertical LinearLayout. Its children depend on headerMode, which is fixed at
 * construction because setupLayout runs only from the constructor.
 */
public class CampaignListView2 extends LinearLayout{

	private boolean headerMode = false;
	/**
	 * Only the non-header branch of setupLayout reads this width, in pixels, to size its flipper.
	 */
	private int availableWidth;
	private Context context;
	
	private LinearLayout itemLayout, listLayout;
	private ViewFlipper viewFlipper;
	private CampaignItemLayout firstPage, secondPage;
	private ImageView edgeView;
	
	/**
	 * A value of 1 selects the smaller 600x316 base size instead of 618x326. It is also passed on
	 * to CampaignItemLayout.create.
	 */
	private int layoutType;
	
	private android.view.View.OnClickListener clickListener;
 	
	private AppConfig campaignConfig;
	
	/**
	 * Both drawables are built once and shared by every bind. bindItem gives rewardAmount the
	 * normal one for a plain reward and the highlight one, filled with the line colour, once
	 * participation is recorded.
	 */
	private GradientDrawable normalBackground, highlightBackground;
	
	/**
	 * The layout params are AbsListView ones, so the row can be returned from a list adapter.
	 * setupLayout is called last because it reads the fields assigned here.
	 */
	public CampaignListView2(Context context, int availableWidth, boolean headerMode, int layoutType, AppConfig campaignConfig, android.view.View.OnClickListener clickListener) {
		super(context);
		this.context = context;
		this.availableWidth = availableWidth;
		this.headerMode = headerMode;
		this.layoutType = layoutType;
		this.clickListener = clickListener;
		this.campaignConfig = campaignConfig;
		
		normalBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
		normalBackground.setShape(GradientDrawable.RECTANGLE);
		normalBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		normalBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		normalBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
		
		highlightBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
		highlightBackground.setShape(GradientDrawable.RECTANGLE);
		highlightBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		highlightBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		highlightBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
		
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getString("OFFERWALL_BG_COLOR")));
		
		this.setupLayout();
	}
	
	// keeps the 720:376 banner aspect ratio
	private int toScaledHeight(int width){
		// Doubles keep the fraction until the final cast truncates. For example, width 720 gives
		// 376, and width 1000 gives 1000/720*376 = 522.2, which becomes 522.
		return (int)((double)width / (double)720 * (double)376);
	}
	
	private void setupLayout(){
		if(this.headerMode){
			// A zero-height spacer that keeps the child order the same as the non-header branch,
			// where the first child is the padding view.
			View headerItem = new View(context);
			headerItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

			this.addView(headerItem);	
			
			// Base sizes are scaled by the ratios DisplayUtil returns. With both ratios at 1.5,
			// the row is 927 by 489, or 900 by 474 when layoutType is 1.
			int layoutWidth = (int)((double)618 * DisplayUtil.getWidthRatio());
			int layoutHeight = (int)((double)326 * DisplayUtil.getHeightRatio());
			
			if(this.layoutType == 1){
				layoutWidth = (int)((double)600 * DisplayUtil.getWidthRatio());
				layoutHeight = (int)((double)316 * DisplayUtil.getHeightRatio());
			}	
			
			itemLayout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
			itemLayout.setLayoutParams(layoutParams);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setId(0);
			
			viewFlipper = new ViewFlipper(context);
			// The flipper is 1 dp shorter than the row, while listLayout below gets the full
			// layoutHeight. setItems later recomputes both sizes.
			LinearLayout.LayoutParams viewFlipperParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight - DisplayUtil.dpToPx(context, 1));
			viewFlipper.setLayoutParams(viewFlipperParams);
			viewFlipper.setId(1);
			viewFlipper.setTag(0);
			viewFlipper.setOnClickListener(clickListener);
			
			itemLayout.addView(viewFlipper);
			
			edgeView = new ImageView(context);
			// An 8 dp spacer between the flipper and the list column. setItems resets its width to
			// 15 times the width ratio.
			edgeView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 8), LayoutParams.MATCH_PARENT));
			itemLayout.addView(edgeView);
			
			listLayout = new LinearLayout(context);
			LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
			listLayout.setLayoutParams(listLayoutParams);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setGravity(Gravity.TOP);
			
			itemLayout.addView(listLayout);
			
			this.addView(itemLayout);
		}
		else{
			// A positive style value becomes a spacer of that many dp above the flipper. Zero or a
			// negative value gives a zero-height spacer.
			int topPadding = StyleConfig.getInstance().getInt("OFFERWALL_TOP_PADDING");
			
			View headerItem = new View(context);
			
			if(topPadding > 0)
				headerItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, topPadding)));
			else
				headerItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			
			// The flipper height follows the 720:376 ratio of the reduced width. For example, if
			// 17 dp comes to 51 px on a 1080 px width, width 1029 gives height 537.
			int layoutWidth = availableWidth - DisplayUtil.dpToPx(context, 17);
			int layoutHeight = toScaledHeight(layoutWidth);
			
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			int bottomMargin = StyleConfig.getInstance().getInt("SPECIAL_OFFER_BOTTOM_MARGIN_DP");
			// Adds 20 dp of horizontal padding and a configurable bottom padding. The flipper
			// still matches the parent width inside that padding.
			layout.setPadding(DisplayUtil.dpToPx(context, 20), 0, DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, bottomMargin));
			layout.setId(0);
			
			// This flipper is local, so the viewFlipper field stays null outside headerMode.
			ViewFlipper viewFlipper = new ViewFlipper(context);
			LinearLayout.LayoutParams viewFlipperParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
			viewFlipper.setLayoutParams(viewFlipperParams);
			viewFlipper.setId(1);
			viewFlipper.setTag(0);
			viewFlipper.setOnClickListener(clickListener);
			
			layout.addView(viewFlipper);
			
			this.addView(headerItem);
			this.addView(layout);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void bindItem(int index, SessionState sessionState){
		String iconImgUrl = sessionState.getIconImgUrl();
		String campaignUrl = sessionState.getCampaignUrl();
		String errorMessage = sessionState.getErrorMessage();
		int pageIndex = sessionState.getPartiTypeCode();
		String aosRewardPayout = sessionState.getCampaignKey();
		boolean cancelable = sessionState.isCancelable();
		
		int statusCode = sessionState.getStatusCode();
		String message = sessionState.getMessage();
		int resultCode = sessionState.getBadgeTypeCode();
		
		// Badge colours and text are chosen from the value read by getPartiTypeCode, here held in
		// pageIndex.
		int badgeTextColor = TextStyler.getBadgeTextColor(pageIndex);
		int badgeBackgroundColor = TextStyler.getBadgeBackgroundColor(pageIndex);
		String badgeText = TextStyler.getBadgeText(campaignConfig, pageIndex);
		
		APSize badge = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
		APSize comingSoonBadge = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
		
		GradientDrawable badgeBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{badgeBackgroundColor, badgeBackgroundColor});
		badgeBg.setShape(GradientDrawable.RECTANGLE);
		// A corner radius of half the badge height rounds both ends of the badge fully. The
		// integer division drops an odd pixel.
		badgeBg.setCornerRadius(DisplayUtil.dpToPx(context, badge.getHeight()) / 2);
		badgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		GradientDrawable comingSoonBadgeBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR")});
		comingSoonBadgeBg.setShape(GradientDrawable.RECTANGLE);
		comingSoonBadgeBg.setCornerRadius(DisplayUtil.dpToPx(context, comingSoonBadge.getHeight()) / 2);
		comingSoonBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonBadgeBg.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_LINE_COLOR")));
		
		// A fresh transparent, stroked background is made on each call. It is used only for
		// cancelable items.
		GradientDrawable rewardBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
		rewardBg.setShape(GradientDrawable.RECTANGLE);
		rewardBg.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		rewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBg.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

		
		LinearLayout itemContainer, innerLayout;
		ImageView appIcon, videoIcon, newBadge;
		TextView appTitle, rewardAmount, appBadge, appDesc;
		LinearLayout gradientView;
		
		// The numeric ids are the ones CampaignItemLayout assigns to its child views. A page
		// without one of these ids yields null here, and the later calls on it throw into the
		// catch in setItems.
		if(index == 0){
			itemContainer = (LinearLayout)firstPage.findViewById(1);
			appIcon = (ImageView)firstPage.findViewById(2);
			videoIcon = (ImageView)firstPage.findViewById(3);
			innerLayout = (LinearLayout)firstPage.findViewById(4);
			appTitle = (TextView)firstPage.findViewById(5);
			appDesc = (TextView)firstPage.findViewById(6);
			rewardAmount = (TextView)firstPage.findViewById(8);
			newBadge = (ImageView)firstPage.findViewById(9);
			appBadge = (TextView)firstPage.findViewById(10);
			gradientView = (LinearLayout)firstPage.findViewById(100);
		}
		else{
			itemContainer = (LinearLayout)secondPage.findViewById(1);
			appIcon = (ImageView)secondPage.findViewById(2);
			videoIcon = (ImageView)secondPage.findViewById(3);
			innerLayout = (LinearLayout)secondPage.findViewById(4);
			appTitle = (TextView)secondPage.findViewById(5);
			appDesc = (TextView)secondPage.findViewById(6);
			rewardAmount = (TextView)secondPage.findViewById(8);
			newBadge = (ImageView)secondPage.findViewById(9);
			appBadge = (TextView)secondPage.findViewById(10);
			gradientView = (LinearLayout)secondPage.findViewById(100);
		}
		
		// The gradient view is hidden on every bind, whatever enableGradient was when the page was
		// built.
		gradientView.setVisibility(View.GONE);
		
		// Cancelable items get the coming-soon background colour, and all others get the normal
		// list background.
		itemContainer.setBackgroundColor(cancelable ? StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR") : StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
		innerLayout.setBackgroundColor(Color.TRANSPARENT);

		// Only these three values show the play icon. Because any other value hides it, a reused
		// page never keeps a stale icon.
		if(pageIndex == 16
		|| pageIndex == 26
		|| pageIndex == 27){
			videoIcon.setVisibility(View.VISIBLE);
			ImageLoader2.loadAssetImage(context, "igaw_ap_ic_play.png", videoIcon, false);
		}
		else{
			videoIcon.setVisibility(View.GONE);
		}


		String rewardText = "";
		boolean participateFlag;

		// Only page indices 7 and 23 consult the stored participate flag, keyed by the value read
		// from getCampaignKey; every other index is treated as not yet participated.
		if(pageIndex == 7
		|| pageIndex == 23){
			// When no value is stored for this key, the default of false applies.
			participateFlag = PreferenceStore.getInstance().getBoolean(context, "participateFlag", aosRewardPayout, false);
			if(participateFlag)
				rewardText = campaignConfig.participateCompleteText;
		}
		else{
			participateFlag = false;
		}

		if(participateFlag){
			// The completion text is padded with one space on each side and drawn in the checked
			// colour on the highlight background.
			TextStyler.applyText(rewardAmount, " " + rewardText + " ", StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
			rewardAmount.setBackgroundDrawable(highlightBackground);
		}
		else{
			int fontSize = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");

			// Longer texts get a smaller font. With a base size of 14, a 9-character text is drawn
			// at 10, a 7- or 8-character text at 12, and anything shorter or null stays at 14.
			if(errorMessage != null && errorMessage.length() >= 9){
				fontSize -= 4;
			}
			else if(errorMessage != null && errorMessage.length() >= 7){
				fontSize -= 2;
			}

			TextStyler.applyText(rewardAmount, errorMessage, fontSize, Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
			rewardAmount.setBackgroundDrawable(normalBackground);
		}


		// The title view shows the value read from getCampaignUrl.
		TextStyler.applyText(appTitle, campaignUrl, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
		
		if(!cancelable){
			// Normal items show the computed badge text on its coloured pill and hide the
			// description line.
			TextStyler.applyText(appBadge, badgeText, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			appBadge.setBackgroundDrawable(badgeBg);
			appDesc.setVisibility(View.GONE);
			
			// Applied after applyText, so a badge text longer than 9 characters ends up at a fixed
			// 9 dip whatever the style size is.
			if(badgeText != null && badgeText.length() > 9){
				appBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		}
		else{
			// For cancelable items, statusCode 1 selects comingSoonBadgeText and any other code
			// selects comingSoonBadgeAltText. The description line then shows message.
			TextStyler.applyText(appBadge, statusCode == 1 ? this.campaignConfig.comingSoonBadgeText : this.campaignConfig.comingSoonBadgeAltText, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyText(appDesc, message, StyleConfig.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_DESC_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
			appBadge.setBackgroundDrawable(comingSoonBadgeBg);
			appDesc.setVisibility(View.VISIBLE);
			// This runs after the reward branch above, so for cancelable items rewardBg replaces
			// the normal or highlight background set there.
			rewardAmount.setBackgroundDrawable(rewardBg);
		}
		
		// When DISABLE_CAMPAIGN_BADGE is true, the image badge is hidden for every item.
		// Otherwise, resultCode 1, 2 and 3 each load their own asset, and any other value hides
		// the badge.
		if(!StyleConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")){
			if(resultCode == 1){
				newBadge.setVisibility(View.VISIBLE);
				ImageLoader2.loadAssetImage(context, "igaw_ap_badge_new.png", newBadge, false);
			}
			else if(resultCode == 2){
				newBadge.setVisibility(View.VISIBLE);
				ImageLoader2.loadAssetImage(context, "igaw_ap_badge_hot.png", newBadge, false);
			}
			else if(resultCode == 3){
				newBadge.setVisibility(View.VISIBLE);
				ImageLoader2.loadAssetImage(context, "igaw_ap_badge_end.png", newBadge, false);
			}
			else{
				newBadge.setVisibility(View.GONE);
			}
		}
		else{
			newBadge.setVisibility(View.GONE);
		}
		
		
		// The view's tag records the URL that the load below requests for this icon.
		appIcon.setTag(iconImgUrl);
		APSize appIconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
		// The style size is given in dp and converted to pixels before it is passed to the loader.
		ImageLoader.load(context, iconImgUrl, appIcon, DisplayUtil.dpToPx(context, appIconSize.getWidth()), DisplayUtil.dpToPx(context, appIconSize.getHeight()), null);
	}
	
	@SuppressWarnings("deprecation")
	public void setItems(List<SessionState> items, boolean enableGradient){
		// A null list leaves the view unchanged, including any pages from an earlier call.
		if(items != null){
			try{
				int layoutWidth = (int)((double)618 * DisplayUtil.getWidthRatio());
				int layoutHeight = (int)((double)326 * DisplayUtil.getHeightRatio());
				
				if(this.layoutType == 1){
					layoutWidth = (int)((double)600 * DisplayUtil.getWidthRatio());
					layoutHeight = (int)((double)316 * DisplayUtil.getHeightRatio());
				}
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
				itemLayout.setLayoutParams(layoutParams);
				
				LinearLayout.LayoutParams viewFlipperParams;
				if(enableGradient){
					// With enableGradient the flipper is shorter by 2 times the height ratio, for
					// example 3 px at a ratio of 1.5, instead of by 1 dp.
					viewFlipperParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight - (int)((double)2 * DisplayUtil.getHeightRatio()));
				}
				else{
					viewFlipperParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight - DisplayUtil.dpToPx(context, 1));
				}
				viewFlipper.setLayoutParams(viewFlipperParams);
				
				edgeView.setLayoutParams(new LinearLayout.LayoutParams((int)((double)15 * DisplayUtil.getWidthRatio()), LayoutParams.MATCH_PARENT));
				
				// Each call clears listLayout and then adds two new pages, so only the latest
				// pair is shown. This method also relies on itemLayout,
				// viewFlipper, edgeView and listLayout, which only headerMode creates; otherwise
				// the first field access throws and the catch below swallows it.
				listLayout.removeAllViews();
				// Both pages are built with identical arguments. The flipper has tag 0 and the
				// pages have tags 1 and 2, so the shared listener receives views with distinct
				// tags.
				firstPage = CampaignItemLayout.create(context, true, false, layoutType, (layoutType == 1) ? 1 : 0, enableGradient);
				firstPage.setTag(1);
				firstPage.setOnClickListener(clickListener);
				
				listLayout.addView(firstPage);
				
				secondPage = CampaignItemLayout.create(context, true, false, layoutType, (layoutType == 1) ? 1 : 0, enableGradient);
				secondPage.setTag(2);
				secondPage.setOnClickListener(clickListener);
				
				listLayout.addView(secondPage);
				
				// Every item is bound in order, and every index above 0 goes to secondPage. With
				// three items, the third overwrites what the second wrote.
				for(int i = 0; i < items.size(); i++){
					bindItem(i, items.get(i));
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

}
