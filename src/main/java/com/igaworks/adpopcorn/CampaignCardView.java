/*
 * Builds one campaign cell in code, holding two complete view trees stacked in the same
 * FrameLayout. The first is a list row: icon, title, badge with description, reward button and a
 * divider. The second is a card: a wide image over a white strip with title, badge, reward, extra
 * text and a button. Sizes come from StyleConfig values and from the screen width run through
 * dpToPx and scaleHeight. Every child gets a fixed id, 0 to 8 for the row and 100 to 106 for the
 * card, and create wraps the constructor with layout params suited to the parent container.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

/**
 * As a FrameLayout it overlays the row tree and the card tree; the card, added last, is drawn
 * above the row.
 */
public class CampaignCardView extends FrameLayout {

   /**
    * Context from the constructor, used to create every child view and for each dpToPx call.
    */
   private Context context;

   /**
    * Both trees are built whatever the mode; isGridMode changes only the row height, and
    * iconBgPreset only the second argument given to the icon view.
    */
   public CampaignCardView(Context context, boolean isGridMode, int rewardType, int iconBgPreset, boolean isEcpcEnabled) {
      super(context);
      this.context = context;
      LinearLayout listLayout = new LinearLayout(this.context);
      int itemHeight = StyleConfig.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT");
      // In grid mode the height is half the scaled height of one of two columns left after 60 dp.
      // For a 1080 px screen where 60 dp is 180 px: (1080 - 180) / 2 = 450, scaleHeight gives 235,
      // and halving gives 117 px. Otherwise the configured value is read as dp and converted.
      itemHeight = isGridMode ? scaleHeight((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(this.context, 60)) / 2)/2 : DisplayUtil.dpToPx(this.context, itemHeight);
      int dividerHeight = StyleConfig.getInstance().getInt("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT");
      listLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
      listLayout.setOrientation(LinearLayout.VERTICAL);
      LinearLayout rowLayout = new LinearLayout(this.context);
      // The row gets the item height minus the configured divider height, leaving that space at
      // the bottom of the vertical list layout for the divider line.
      rowLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight - DisplayUtil.dpToPx(this.context, dividerHeight)));
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);
      rowLayout.setGravity(Gravity.CENTER_VERTICAL);
      APSize iconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
      RoundedImageView iconView;
      // Preset 4 passes 4 dp as the icon view's second constructor argument; every other preset
      // passes 15 dp.
      if(iconBgPreset != 4) {
         iconView = new RoundedImageView(this.context, DisplayUtil.dpToPx(this.context, 15));
      } else {
         iconView = new RoundedImageView(this.context, DisplayUtil.dpToPx(this.context, 4));
      }

      // Icon width and height are the configured size in dp, with a 10 dp right margin before the
      // text column.
      LayoutParams iconParams = new LayoutParams(DisplayUtil.dpToPx(this.context, iconSize.getWidth()), DisplayUtil.dpToPx(this.context, iconSize.getHeight()));
      iconParams.rightMargin = DisplayUtil.dpToPx(this.context, 10);
      iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      iconView.setScaleType(ImageView.ScaleType.FIT_XY);
      iconView.setLayoutParams(iconParams);
      rowLayout.addView(iconView);
      LinearLayout textLayout = new LinearLayout(this.context);
      // Zero width with weight 1 makes the text column take whatever row width the icon and the 70
      // dp reward button leave, less its 22 dp right margin.
      android.widget.LinearLayout.LayoutParams textLayoutParams = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
      textLayoutParams.rightMargin = DisplayUtil.dpToPx(this.context, 22);
      textLayout.setLayoutParams(textLayoutParams);
      textLayout.setOrientation(LinearLayout.VERTICAL);
      textLayout.setGravity(Gravity.CENTER_VERTICAL);
      TextView titleView = new TextView(this.context);
      android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      titleParams.bottomMargin = DisplayUtil.dpToPx(this.context, 2);
      titleView.setLayoutParams(titleParams);
      // Title and description each wrap to at most two lines, while the badge stays on one line at
      // a fixed 16 dp height.
      titleView.setMaxLines(2);
      LinearLayout descLayout = new LinearLayout(this.context);
      descLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      descLayout.setOrientation(LinearLayout.HORIZONTAL);
      descLayout.setGravity(Gravity.CENTER_VERTICAL);
      TextView badgeView = new TextView(this.context);
      android.widget.LinearLayout.LayoutParams badgeParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 16));
      badgeParams.rightMargin = DisplayUtil.dpToPx(this.context, 6);
      badgeView.setGravity(Gravity.CENTER);
      badgeView.setLayoutParams(badgeParams);
      badgeView.setSingleLine();
      badgeView.setIncludeFontPadding(false);
      TextView descView = new TextView(this.context);
      // Zero width with weight 1 lets the description fill the rest of its line after the
      // wrap-content badge and the badge's 6 dp margin.
      descView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      descView.setIncludeFontPadding(false);
      descView.setMaxLines(2);
      // LinearLayout places children in the order they are added, so moving these calls reorders
      // the row.
      textLayout.addView(titleView);
      descLayout.addView(badgeView);
      descLayout.addView(descView);
      textLayout.addView(descLayout);
      rowLayout.addView(textLayout);
      TextView rewardButton = new TextView(this.context);
      rewardButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 70), DisplayUtil.dpToPx(this.context, 32)));
      rewardButton.setGravity(Gravity.CENTER);
      rowLayout.addView(rewardButton);
      listLayout.addView(rowLayout);
      // A 1 dp grey line closes the row as the last child of the vertical list layout.
      ImageView dividerView = new ImageView(this.context);
      dividerView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 1)));
      dividerView.setBackgroundColor(Color.parseColor("#dddddd"));
      listLayout.addView(dividerView);
      this.addView(listLayout);
      // The card image is the screen width minus 40 dp, capped at 400 dp. If 40 dp is 120 px and
      // 400 dp is 1200 px, a 1080 px screen gives 960 px, which stays under the cap, and
      // scaleHeight then gives 502 px.
      int imageWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(this.context, 40);
      if(imageWidth >= DisplayUtil.dpToPx(this.context, 400)) {
         imageWidth = DisplayUtil.dpToPx(this.context, 400);
      }

      int imageHeight = scaleHeight(imageWidth);
      LinearLayout cardLayout = new LinearLayout(this.context);
      // The card width uses the uncapped screen-minus-40 dp value, so on wide screens the capped
      // image is narrower than the card and is centred by its gravity. The card height is the
      // image height plus the 80 dp strip, for example 502 + 240 = 742 px when 80 dp is 240 px.
      LayoutParams cardParams = new LayoutParams(DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(this.context, 40), imageHeight + DisplayUtil.dpToPx(this.context, 80));
      cardParams.leftMargin = DisplayUtil.dpToPx(this.context, 20);
      cardParams.rightMargin = DisplayUtil.dpToPx(this.context, 20);
      cardParams.bottomMargin = DisplayUtil.dpToPx(this.context, 20);
      cardLayout.setLayoutParams(cardParams);
      cardLayout.setOrientation(LinearLayout.VERTICAL);
      cardLayout.setBackgroundResource(R.drawable.onestore_card_round_bg);
      // Gives the card a 6 dp elevation above the row it is stacked on.
      cardLayout.setElevation((float)DisplayUtil.dpToPx(this.context, 6));
      ImageView cardImage = new ImageView(this.context);
      android.widget.LinearLayout.LayoutParams cardImageParams = new android.widget.LinearLayout.LayoutParams(imageWidth, imageHeight);
      cardImageParams.gravity = Gravity.CENTER;
      cardImage.setLayoutParams(cardImageParams);
      cardLayout.addView(cardImage);
      LinearLayout cardBottom = new LinearLayout(this.context);
      // The bottom strip is a fixed 80 dp high; its text column and button share it horizontally.
      android.widget.LinearLayout.LayoutParams cardBottomParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 80));
      cardBottomParams.gravity = Gravity.CENTER_VERTICAL;
      cardBottom.setLayoutParams(cardBottomParams);
      cardBottom.setGravity(Gravity.CENTER_VERTICAL);
      cardBottom.setOrientation(LinearLayout.HORIZONTAL);
      cardBottom.setBackgroundColor(Color.parseColor("#ffffff"));
      cardLayout.addView(cardBottom);
      LinearLayout cardTextLayout = new LinearLayout(this.context);
      // Weight 1 lets the card's text column take the strip width left after the 70 dp button,
      // with 16 dp on its left and 14 dp on its right.
      android.widget.LinearLayout.LayoutParams cardTextParams = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
      cardTextParams.rightMargin = DisplayUtil.dpToPx(this.context, 14);
      cardTextParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
      cardTextParams.gravity = Gravity.CENTER_VERTICAL;
      cardTextLayout.setLayoutParams(cardTextParams);
      cardTextLayout.setGravity(Gravity.CENTER_VERTICAL);
      cardTextLayout.setOrientation(LinearLayout.VERTICAL);
      cardBottom.addView(cardTextLayout);
      TextView cardTitle = new TextView(this.context);
      android.widget.LinearLayout.LayoutParams cardTitleParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      cardTitle.setMaxLines(2);
      cardTitle.setGravity(Gravity.CENTER_VERTICAL);
      cardTitle.setIncludeFontPadding(false);
      cardTitle.setMinimumHeight(DisplayUtil.dpToPx(this.context, 19));
      cardTitle.setLayoutParams(cardTitleParams);
      cardTextLayout.addView(cardTitle);
      LinearLayout cardInfoLayout = new LinearLayout(this.context);
      // The info line is a fixed 18 dp row holding badge, reward and extra text, in that order.
      android.widget.LinearLayout.LayoutParams cardInfoParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 18));
      cardInfoParams.gravity = Gravity.CENTER_VERTICAL;
      cardInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
      cardInfoLayout.setLayoutParams(cardInfoParams);
      cardInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
      cardTextLayout.addView(cardInfoLayout);
      TextView cardBadge = new TextView(this.context);
      cardBadge.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 19)));
      cardBadge.setGravity(Gravity.CENTER);
      cardBadge.setSingleLine();
      cardBadge.setIncludeFontPadding(false);
      cardInfoLayout.addView(cardBadge);
      TextView cardReward = new TextView(this.context);
      android.widget.LinearLayout.LayoutParams cardRewardParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 19));
      cardRewardParams.leftMargin = DisplayUtil.dpToPx(this.context, 2);
      cardReward.setSingleLine();
      cardReward.setLayoutParams(cardRewardParams);
      cardReward.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      cardReward.setIncludeFontPadding(false);
      cardInfoLayout.addView(cardReward);
      TextView cardExtra = new TextView(this.context);
      android.widget.LinearLayout.LayoutParams cardExtraParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 19));
      cardExtra.setSingleLine();
      cardExtra.setIncludeFontPadding(false);
      cardExtra.setLayoutParams(cardExtraParams);
      cardExtra.setGravity(Gravity.CENTER);
      cardExtra.setSingleLine();
      cardInfoLayout.addView(cardExtra);
      TextView cardButton = new TextView(this.context);
      RelativeLayout.LayoutParams cardButtonParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 70), DisplayUtil.dpToPx(this.context, 32));
      cardButtonParams.rightMargin = DisplayUtil.dpToPx(this.context, 16);
      cardButton.setLayoutParams(cardButtonParams);
      cardButton.setGravity(Gravity.CENTER);
      cardBottom.addView(cardButton);
      // Ids are set after the views are built, so their order here has no effect on layout; the
      // row takes 0 through 8 and the card 100 through 106, so the two ranges cannot collide
      // within this view.
      listLayout.setId(0);
      rowLayout.setId(1);
      iconView.setId(2);
      textLayout.setId(3);
      titleView.setId(4);
      badgeView.setId(5);
      descView.setId(6);
      rewardButton.setId(7);
      dividerView.setId(8);
      cardLayout.setId(100);
      cardImage.setId(101);
      cardTitle.setId(102);
      cardBadge.setId(103);
      cardReward.setId(104);
      cardExtra.setId(105);
      cardButton.setId(106);
      this.addView(cardLayout);
   }

   /**
    * In grid mode the cell gets a fixed height from the same formula the constructor uses for its
    * row. isAbsListView chooses AbsListView.LayoutParams for a list or grid adapter parent and
    * LinearLayout.LayoutParams otherwise, because a parent expects params of its own type. The
    * other mode always uses AbsListView params that fill the parent in both directions.
    */
   public static CampaignCardView create(Context context, boolean isGridMode, boolean isAbsListView, int rewardType, int iconBgPreset, boolean isEcpcEnabled) {
      if (isGridMode) {
         CampaignCardView cardView = new CampaignCardView(context, isGridMode, rewardType, iconBgPreset, isEcpcEnabled);
         // This repeats the constructor's grid formula; changing only one of the two would make
         // the cell and its inner row differ in height.
         int cardHeight = scaleHeight((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 60)) / 2) / 2;
         ViewGroup.LayoutParams params = isAbsListView
                 ? new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight)
                 : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
         cardView.setLayoutParams(params);
         return cardView;
      } else {
         CampaignCardView cardView = new CampaignCardView(context, isGridMode, rewardType, iconBgPreset, isEcpcEnabled);
         cardView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         return cardView;
      }
   }


    // Height for the given width at a 1200x628 aspect ratio
    public static int scaleHeight(int width) {
        // The division is done in double and the result is truncated by the int cast: 1000 gives
        // 523.33, which becomes 523, and 0 gives 0.
        return (int)((double)width / 1200.0D * 628.0D);
    }
}
