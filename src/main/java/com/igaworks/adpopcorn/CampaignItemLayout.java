/*
 * Builds a two-part campaign row in code, with no XML. The FrameLayout holds a vertical list part
 * and a rounded white card, added in that order. The list part is a horizontal row of icon frame,
 * text column and reward, followed by a divider. Every view gets a fixed id at the end of
 * construction, so callers reach each part with findViewById on this row and decide which part and
 * which marks are visible. Sizes pass through DisplayUtil.dpToPx. The icon size and one mark
 * colour are read from the StyleConfig singleton once, while the row is built.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

/**
 * The campaign row of CampaignListAdapter2 and of the special-offer headers (CampaignListView,
 * CampaignListView2). It holds two layouts that the callers switch between and find by id:
 * the list row
 *   0 LinearLayout   list part (row and divider)
 *   1 LinearLayout   row
 *   2 RoundedImageView app icon, inside
 *   4 LinearLayout   the icon background
 *   3 ImageView      play mark over the icon (video campaigns)
 *   9 ImageView      new/hot/end badge over the icon
 *  12 ImageView      first-item (choice offer) mark
 *  13 ImageView      closed mark over the icon
 *   7 LinearLayout   text column with
 *   5 TextView       title
 *  10 TextView       badge text, and
 *   6 TextView       coming-soon description
 *   8 TextView       reward
 *  11 ImageView      divider
 * and the card (hidden until a caller shows it)
 * 100 LinearLayout   card, 101 ImageView image, 102 TextView title, 103 TextView subtitle,
 * 104 TextView reward, 105 TextView reward unit, 106 TextView button.
 * The marks start hidden; the callers show them and fill every view.
 */
public class CampaignItemLayout extends FrameLayout {

	/**
	 * @param isGridMode  a compact row with a smaller icon
	 * @param iconStyle   4 gives the icon small corners, as in CampaignCardView
	 * @param showDivider whether the divider under the row starts visible
	 */
	public CampaignItemLayout(Context context, boolean isGridMode, int iconStyle, boolean showDivider) {
		super(context);
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		// The list part and the card are both children of this FrameLayout at its top-left, so
		// they overlap. The card starts GONE, and the callers show one part and hide the other.
		listLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Grid mode trims the top and bottom padding from 12 dp to 8 dp. The 15 dp side padding is
		// the same in both modes and matches the divider's side margins.
		int vertical = DisplayUtil.dpToPx(context, isGridMode ? 8 : 12);
		rowLayout.setPadding(DisplayUtil.dpToPx(context, 15), vertical, DisplayUtil.dpToPx(context, 15), vertical);
		rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		APSize iconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
		int iconWidth = DisplayUtil.dpToPx(context, iconSize.getWidth());
		int iconHeight = DisplayUtil.dpToPx(context, iconSize.getHeight());
		// Grid mode shrinks the icon to four fifths, multiplying before dividing. For example, a
		// 60 dp icon at density 2 is 120 px and becomes 120*4/5 = 96 px, and 121 px also gives 96
		// after truncation.
		if (isGridMode) {
			iconWidth = iconWidth * 4 / 5;
			iconHeight = iconHeight * 4 / 5;
		}
		// Children added later draw above earlier ones. The addView order below therefore sets the
		// stacking, and the closed mark, added last, covers the icon and every other mark.
		FrameLayout iconFrame = new FrameLayout(context);
		LinearLayout.LayoutParams iconFrameParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		iconFrameParams.rightMargin = DisplayUtil.dpToPx(context, 12);
		iconFrame.setLayoutParams(iconFrameParams);

		LinearLayout iconBackground = new LinearLayout(context);
		iconBackground.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The icon and the closed overlay share this radius, so the dark overlay follows the
		// icon's rounded outline. iconStyle 4 gives 4 dp and any other value gives 15 dp.
		int corner = DisplayUtil.dpToPx(context, iconStyle == 4 ? 4 : 15);
		RoundedImageView icon = new RoundedImageView(context, corner);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iconBackground.addView(icon);
		iconFrame.addView(iconBackground);

		ImageView playMark = new ImageView(context);
		playMark.setLayoutParams(new LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24), Gravity.CENTER));
		playMark.setVisibility(View.GONE);
		iconFrame.addView(playMark);

		ImageView badgeMark = new ImageView(context);
		badgeMark.setLayoutParams(new LayoutParams(DisplayUtil.dpToPx(context, 28), DisplayUtil.dpToPx(context, 16), Gravity.TOP | Gravity.LEFT));
		badgeMark.setVisibility(View.GONE);
		iconFrame.addView(badgeMark);

		// The first-item mark is drawn, not loaded. It is a 12 by 12 dp oval in the configured
		// reward line colour with a 2 dp white ring, placed at the icon's top-right.
		GradientDrawable markShape = new GradientDrawable();
		markShape.setShape(GradientDrawable.OVAL);
		markShape.setColor(StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"));
		markShape.setStroke(DisplayUtil.dpToPx(context, 2), Color.WHITE);
		ImageView firstItemMark = new ImageView(context);
		firstItemMark.setLayoutParams(new LayoutParams(DisplayUtil.dpToPx(context, 12), DisplayUtil.dpToPx(context, 12), Gravity.TOP | Gravity.RIGHT));
		firstItemMark.setImageDrawable(markShape);
		firstItemMark.setVisibility(View.GONE);
		iconFrame.addView(firstItemMark);

		GradientDrawable closedShape = new GradientDrawable();
		closedShape.setCornerRadius(corner);
		// The value is ARGB with partial alpha, so the overlay darkens the icon without hiding it.
		closedShape.setColor(0x99000000);
		ImageView closedMark = new ImageView(context);
		closedMark.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		closedMark.setImageDrawable(closedShape);
		closedMark.setVisibility(View.GONE);
		iconFrame.addView(closedMark);
		rowLayout.addView(iconFrame);

		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn.setGravity(Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 gives the text column whatever space the icon frame and the reward
		// leave. Long titles then wrap to two lines instead of pushing the reward aside.
		LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		textColumnParams.rightMargin = DisplayUtil.dpToPx(context, 10);
		textColumn.setLayoutParams(textColumnParams);
		TextView title = new TextView(context);
		title.setMaxLines(2);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.bottomMargin = DisplayUtil.dpToPx(context, 4);
		title.setLayoutParams(titleParams);
		textColumn.addView(title);
		LinearLayout badgeRow = new LinearLayout(context);
		badgeRow.setOrientation(LinearLayout.HORIZONTAL);
		badgeRow.setGravity(Gravity.CENTER_VERTICAL);
		badgeRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView badgeText = new TextView(context);
		badgeText.setGravity(Gravity.CENTER);
		badgeText.setSingleLine();
		badgeText.setIncludeFontPadding(false);
		LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		badgeParams.rightMargin = DisplayUtil.dpToPx(context, 10);
		badgeText.setLayoutParams(badgeParams);
		badgeRow.addView(badgeText);
		TextView comingSoonText = new TextView(context);
		comingSoonText.setSingleLine();
		// The coming-soon text takes the rest of the badge row after the badge text and its 10 dp
		// margin. Because it is a single line, it is cut rather than wrapped.
		comingSoonText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		comingSoonText.setVisibility(View.GONE);
		badgeRow.addView(comingSoonText);
		textColumn.addView(badgeRow);
		rowLayout.addView(textColumn);

		TextView reward = new TextView(context);
		reward.setGravity(Gravity.CENTER);
		reward.setSingleLine();
		// The reward keeps at least 64 dp of width at a fixed 30 dp height. Short rewards line up
		// across rows, and longer ones grow sideways.
		reward.setMinWidth(DisplayUtil.dpToPx(context, 64));
		reward.setPadding(DisplayUtil.dpToPx(context, 8), 0, DisplayUtil.dpToPx(context, 8), 0);
		reward.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 30)));
		rowLayout.addView(reward);
		listLayout.addView(rowLayout);

		ImageView divider = new ImageView(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1));
		dividerParams.leftMargin = DisplayUtil.dpToPx(context, 15);
		dividerParams.rightMargin = DisplayUtil.dpToPx(context, 15);
		divider.setLayoutParams(dividerParams);
		// GONE rather than INVISIBLE means a row built with showDivider false reserves no space
		// for the 1 dp line.
		divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
		listLayout.addView(divider);
		addView(listLayout);

		// The card image keeps the 1200:628 ratio of CampaignCardView, at the screen width minus
		// the 20 dp margins.
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable cardShape = new GradientDrawable();
		cardShape.setColor(Color.WHITE);
		cardShape.setCornerRadius(DisplayUtil.dpToPx(context, 8));
		card.setBackgroundDrawable(cardShape);
		LayoutParams cardParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = DisplayUtil.dpToPx(context, 20);
		cardParams.setMargins(margin, DisplayUtil.dpToPx(context, 8), margin, DisplayUtil.dpToPx(context, 8));
		card.setLayoutParams(cardParams);
		card.setVisibility(View.GONE);
		ImageView cardImage = new ImageView(context);
		cardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image width comes from the screen width at construction, not from the measured card,
		// and is fixed into the layout params. For example, a 1080 px screen at density 3 passes
		// 1080 - 2*60 = 960 px to scaleHeight.
		int imageWidth = DisplayUtil.getScreenWidth() - 2 * margin;
		cardImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CampaignCardView.scaleHeight(imageWidth)));
		card.addView(cardImage);
		LinearLayout cardBody = new LinearLayout(context);
		cardBody.setOrientation(LinearLayout.VERTICAL);
		cardBody.setPadding(DisplayUtil.dpToPx(context, 14), DisplayUtil.dpToPx(context, 12), DisplayUtil.dpToPx(context, 14), DisplayUtil.dpToPx(context, 12));
		TextView cardTitle = new TextView(context);
		cardTitle.setSingleLine();
		cardBody.addView(cardTitle);
		TextView cardSubtitle = new TextView(context);
		cardSubtitle.setMaxLines(2);
		cardBody.addView(cardSubtitle);
		LinearLayout cardRewardRow = new LinearLayout(context);
		cardRewardRow.setOrientation(LinearLayout.HORIZONTAL);
		cardRewardRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rewardRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rewardRowParams.topMargin = DisplayUtil.dpToPx(context, 8);
		cardRewardRow.setLayoutParams(rewardRowParams);
		TextView cardReward = new TextView(context);
		cardRewardRow.addView(cardReward);
		TextView cardUnit = new TextView(context);
		cardUnit.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		cardRewardRow.addView(cardUnit);
		TextView cardButton = new TextView(context);
		cardButton.setGravity(Gravity.CENTER);
		// The card button is 36 dp tall and only as wide as its text. The unit text before it
		// takes the row's spare width by weight, which pushes the button to the right end.
		cardButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 36)));
		cardRewardRow.addView(cardButton);
		cardBody.addView(cardRewardRow);
		card.addView(cardBody);
		addView(card);

		// Ids are set only after every view exists, and they repeat in every row. Look them up on
		// a single row, not on a parent holding several rows. The card's ids start at 100 so they
		// stay clear of the list part's 0 to 13.
		listLayout.setId(0);
		rowLayout.setId(1);
		icon.setId(2);
		playMark.setId(3);
		iconBackground.setId(4);
		title.setId(5);
		comingSoonText.setId(6);
		textColumn.setId(7);
		reward.setId(8);
		badgeMark.setId(9);
		badgeText.setId(10);
		divider.setId(11);
		firstItemMark.setId(12);
		closedMark.setId(13);
		card.setId(100);
		cardImage.setId(101);
		cardTitle.setId(102);
		cardSubtitle.setId(103);
		cardReward.setId(104);
		cardUnit.setId(105);
		cardButton.setId(106);
	}

	/**
	 * Builds a row with layout params for its parent: AbsListView params for a list adapter,
	 * LinearLayout params otherwise. layoutType is the caller's offerwall layout and does not change
	 * the row.
	 */
	public static CampaignItemLayout create(Context context, boolean isGridMode, boolean isAbsListView, int layoutType, int iconStyle, boolean showDivider) {
		CampaignItemLayout row = new CampaignItemLayout(context, isGridMode, iconStyle, showDivider);
		// The layout params must match the container. A ListView or GridView parent expects
		// AbsListView.LayoutParams, while a LinearLayout header takes LinearLayout params. Both
		// are full width and wrap the content height.
		row.setLayoutParams(isAbsListView
				? new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
