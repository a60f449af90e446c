/*
 * Builds one list entry for an offer screen. In promotion mode it is a horizontal strip: a banner
 * ViewFlipper, a narrow side image, and a vertical column that holds two campaign rows. Otherwise
 * it is a single padded banner flipper whose height comes from the given width. The constructor
 * prepares the reward-label backgrounds and calls initViews to build the layout. setItems then
 * resizes the promotion views, rebuilds the two CampaignItemLayout rows and hands each
 * SessionState to bindItem, which fills one row's child views (looked up by numeric id) with text,
 * badges and icons styled from StyleConfig. The flipper and both rows send clicks to the single
 * listener passed in.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

public class CampaignListView extends LinearLayout {

    /**
     * Chooses which branch initViews builds. Only the promotion branch assigns the itemContainer,
     * flipper, sideImage and rowContainer fields that setItems resizes and fills.
     */
    private final boolean isPromotionMode;
    /**
     * A value of 1 switches both initViews and setItems to the smaller flipper and container
     * sizes, and makes setItems pass type 1 to CampaignItemLayout.create. Any other value keeps
     * the larger sizes and type 0.
     */
    private final int layoutMode;

    /**
     * Read only by the non-promotion branch of initViews, where it sets the banner height through
     * scaleHeight.
     */
    private final int width;
    private final View.OnClickListener clickListener;
    private final Context context;

    // Scales a width to the 720x376 aspect ratio of the flipper banner.
    private int scaleHeight(int height) {
        // Worked example: 720 gives 720 / 720 * 376 = 376, and 360 gives 188. The int cast
        // truncates toward zero, so 100 gives 52.22, which becomes 52.
        return (int) (height / 720.0 * 376.0);
    }

    private AppConfig listData;

    /**
     * Used as the reward label background when a campaign is not marked as participated. The same
     * instance is set on the reward view of every row this object binds.
     */
    private GradientDrawable normalBackground;

    /**
     * Replaces normalBackground on the reward label when the participation flag read in bindItem
     * is true.
     */
    private GradientDrawable checkedBackground;


    public CampaignListView(Context context, int width, boolean isPromotionMode, int layoutMode, AppConfig listData, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.width = width;
        this.isPromotionMode = isPromotionMode;
        this.layoutMode = layoutMode;

        this.clickListener = clickListener;
        this.listData = listData;

        // Both gradient stops are fully transparent, so only the rounded stroke in the configured
        // line color is visible.
        this.normalBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x00000000});
        this.normalBackground.setShape(GradientDrawable.RECTANGLE);
        this.normalBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        this.normalBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.normalBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));


        // The fill uses the configured line color, so a participated label appears as a solid
        // block with the same outline and corner radius as the normal one.
        this.checkedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
        this.checkedBackground.setShape(GradientDrawable.RECTANGLE);
        this.checkedBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        this.checkedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.checkedBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));


        // Uses AbsListView.LayoutParams, which lets a parent AbsListView host this view directly
        // as one of its items.
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getString("OFFERWALL_BG_COLOR")));

        // Runs last because initViews reads context, width, isPromotionMode, layoutMode and
        // clickListener, all of which are assigned above.
        initViews();
    }

    /**
     * Vertical column that receives the top and bottom rows. setItems clears it and refills it on
     * every call.
     */
    private LinearLayout rowContainer;
    private LinearLayout itemContainer;

    private ImageView sideImage;


    /**
     * Both rows stay null until setItems creates them. bindItem dereferences whichever row it
     * targets, so it must not run before that.
     */
    private CampaignItemLayout top;
    private CampaignItemLayout bottom;

    private ViewFlipper flipper;

    private void initViews() {

        if (this.isPromotionMode) {

            // A zero-height spacer goes in first, so in both branches the first child is a spacer
            // and the second is the item container.
            View topContainer = new View(context);
            topContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            this.addView(topContainer);


            // Each size is a screen metric from DisplayUtil multiplied by a fixed constant and
            // truncated to int. setItems repeats the same arithmetic, so any change here must also
            // be made there.
            int containerW = (int) (DisplayUtil.getScreenWidth() * (617.0 + 1.0));
            int containerH = (int) (DisplayUtil.getScreenHeight() * 326.0);


            int flipperW = (int) (DisplayUtil.getScreenWidth() * 618.0);
            int flipperH = (int) (DisplayUtil.getScreenHeight() * 326.0);

            // Layout mode 1 replaces all four sizes. For example, the flipper width multiplier
            // drops from 618 to 600 and the container height multiplier from 326 to 316.
            if (this.layoutMode == 1) {
                flipperW = (int) (DisplayUtil.getScreenWidth() * (599.0 + 1.0));
                flipperH = (int) (DisplayUtil.getScreenHeight() * (315.0 + 1.0));

                containerW = (int) (DisplayUtil.getScreenWidth() * 600.0);
                containerH = (int) (DisplayUtil.getScreenHeight() * 316.0);
            }

            this.itemContainer = new LinearLayout(context);
            LinearLayout.LayoutParams itemContainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, containerH);
            this.itemContainer.setLayoutParams(itemContainerLp);
            this.itemContainer.setOrientation(HORIZONTAL);
            this.itemContainer.setId(0);

            this.flipper = new ViewFlipper(context);
            // The flipper is 1dp shorter than the container it sits in. setItems keeps this gap
            // unless shadow UI is requested.
            LayoutParams imgLp = new LinearLayout.LayoutParams(flipperW, flipperH - DisplayUtil.dpToPx(context, 1));
            this.flipper.setLayoutParams(imgLp);
            this.flipper.setId(1);
            // Tag 0 marks the banner, while setItems tags the top and bottom rows 1 and 2. These
            // are the values the shared clickListener sees through getTag.
            this.flipper.setTag(0);
            this.flipper.setOnClickListener(clickListener);
            this.itemContainer.addView(flipper);

            this.sideImage = new ImageView(context);
            // This 8dp width lasts only until setItems, which replaces it with
            // DisplayUtil.getScreenWidth() * 15.
            LayoutParams sideImageLp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 7 + 1), LayoutParams.MATCH_PARENT);
            this.sideImage.setLayoutParams(sideImageLp);
            this.itemContainer.addView(sideImage);

            this.rowContainer = new LinearLayout(context);
            LayoutParams contentPanelLp = new LayoutParams(containerW, containerH);
            this.rowContainer.setLayoutParams(contentPanelLp);
            this.rowContainer.setOrientation(VERTICAL);
            this.rowContainer.setGravity(Gravity.TOP);
            this.itemContainer.addView(rowContainer);

            this.addView(itemContainer);

        } else {

            // Read as dp. Zero or a negative value produces a zero-height spacer instead of a
            // padded one.
            int paddingTop = StyleConfig.getInstance().getInt("OFFERWALL_TOP_PADDING");

            View topContainer = new View(context);
            if (paddingTop > 0)
                topContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, paddingTop)));
            else
                topContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            // The banner height is the view width minus 17dp, scaled to 720:376. For example,
            // width 1080 px at 3x density subtracts 51 px to get 1029, and 1029 / 720 * 376 =
            // 537.36, which truncates to 537.
            int cellH = scaleHeight(width - DisplayUtil.dpToPx(context, 16 + 1));
            // This container and the flipper below are local variables, so the same-named fields
            // remain unset in this branch.
            LinearLayout itemContainer = new LinearLayout(context);
            LinearLayout.LayoutParams itemContainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            itemContainer.setLayoutParams(itemContainerLp);
            itemContainer.setOrientation(LinearLayout.VERTICAL);

            int bottomMargin = StyleConfig.getInstance().getInt("SPECIAL_OFFER_BOTTOM_MARGIN_DP");

            // The configured bottom margin is applied as padding in dp under the banner.
            itemContainer.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, bottomMargin));
            itemContainer.setId(0);

            ViewFlipper flipper = new ViewFlipper(context);
            LayoutParams imgLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellH);
            flipper.setLayoutParams(imgLp);
            flipper.setId(1);
            flipper.setTag(0);
            flipper.setOnClickListener(clickListener);
            itemContainer.addView(flipper);

            // The spacer is added first and the container second, matching the child order of the
            // promotion branch.
            this.addView(topContainer);
            this.addView(itemContainer);

        }
    }

    /**
     * A row value of 0 fills the top layout and any other value fills the bottom one. Each call
     * restyles every child view it looks up, so a row shows only the last item bound to it.
     */
    private void bindItem(int row, SessionState item) {

        String appIconUrl = item.getIconImgUrl();
        String title = item.getCampaignUrl();
        String rewardText = item.getErrorMessage();
        int nativeKey = item.getPartiTypeCode();

        String campaignKey = item.getCampaignKey();
        boolean isComingSoon = item.isCancelable();
        int headerId = item.getStatusCode();
        String msgTitle = item.getMessage();


        int badgeType = item.getBadgeTypeCode();

        // Badge colors and badge text are chosen from nativeKey (the participation type code).
        // badgeType only selects the corner badge image further down.
        int badgeTextColor = TextStyler.getBadgeTextColor(nativeKey);
        int badgeBgColor = TextStyler.getBadgeBackgroundColor(nativeKey);

        String badgeText = TextStyler.getBadgeText(listData, nativeKey);


        APSize badgeSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        APSize comingsoonSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

        GradientDrawable badgeShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{badgeBgColor, badgeBgColor});
        badgeShape.setShape(GradientDrawable.RECTANGLE);
        // Half the badge height, converted to pixels, as the corner radius gives the label fully
        // rounded ends.
        badgeShape.setCornerRadius(DisplayUtil.dpToPx(context, badgeSize.getHeight()) / 2);
        badgeShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable comingSoonShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR")});
        comingSoonShape.setShape(GradientDrawable.RECTANGLE);
        comingSoonShape.setCornerRadius(DisplayUtil.dpToPx(context, comingsoonSize.getHeight()) / 2);
        comingSoonShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonShape.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_LINE_COLOR")));

        GradientDrawable comingSoonRewardShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x00000000});
        comingSoonRewardShape.setShape(GradientDrawable.RECTANGLE);
        comingSoonRewardShape.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        comingSoonRewardShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonRewardShape.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));


        LinearLayout baseContainer = null;
        ImageView appIcon = null;
        ImageView appType = null;
        LinearLayout bgAppIcon = null;
        TextView title_app = null;
        TextView ent_app = null;
        TextView reward_app = null;
        ImageView appImg = null;
        TextView appLabel = null;
        LinearLayout emptyView = null;

        // The numeric ids 1 to 10 and 100 are the child ids that CampaignItemLayout is expected to
        // assign. An id it lacks yields null, and the first call on that null throws.
        if (row == 0) {

            baseContainer = (LinearLayout) top.findViewById(1);
            appIcon = (ImageView) top.findViewById(2);
            appType = (ImageView) top.findViewById(3);
            bgAppIcon = (LinearLayout) top.findViewById(4);
            title_app = (TextView) top.findViewById(5);
            ent_app = (TextView) top.findViewById(6);
            reward_app = (TextView) top.findViewById(8);

            appImg = (ImageView) top.findViewById(9);
            appLabel = (TextView) top.findViewById(10);
            emptyView = (LinearLayout) top.findViewById(100);
        } else {

            baseContainer = (LinearLayout) bottom.findViewById(1);
            appIcon = (ImageView) bottom.findViewById(2);
            appType = (ImageView) bottom.findViewById(3);
            bgAppIcon = (LinearLayout) bottom.findViewById(4);
            title_app = (TextView) bottom.findViewById(5);
            ent_app = (TextView) bottom.findViewById(6);
            reward_app = (TextView) bottom.findViewById(8);

            appImg = (ImageView) bottom.findViewById(9);
            appLabel = (TextView) bottom.findViewById(10);
            emptyView = (LinearLayout) bottom.findViewById(100);

        }

        // The placeholder view is hidden on every bind, so a row that gets an item never shows it.
        emptyView.setVisibility(View.GONE);

        baseContainer.setBackgroundColor(StyleConfig.getInstance().getInt((isComingSoon) ? "COMING_SOON_LAYOUT_BG_COLOR" : "CAMPAIGN_LIST_BG_COLOR"));

        bgAppIcon.setBackgroundColor(Color.TRANSPARENT);


        // Only the type codes 16, 26 and 27 get the play icon overlay. Every other code hides the
        // overlay.
        if (nativeKey == 16 || nativeKey == 26 || nativeKey == 27) {
            appType.setVisibility(View.VISIBLE);
            ImageLoader2.loadAssetImage(context, "igaw_ap_ic_play.png", appType, false);
        } else {
            appType.setVisibility(View.GONE);
        }


        boolean participatedFlag = false;
        String participatedValue = "";

        // The participation flag is looked up only for type codes 7 and 23, from the
        // "participateFlag" store under the campaign key. All other codes keep it false.
        if (nativeKey == 7 || nativeKey == 23) {

            participatedFlag = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);
            if (participatedFlag) participatedValue = listData.participatedText;


        }

        if (participatedFlag) {

            // The participated text is padded with one space on each side, so it does not touch
            // the filled background's edges.
            TextStyler.applyText(reward_app, ' ' + participatedValue + ' '
                    , StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP")
                    , Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR"))
                    , null, 0, 0, TextUtils.TruncateAt.END, false);

            reward_app.setBackgroundDrawable(this.checkedBackground);

        } else {

            int rewardTextSize = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");
            // Long reward text gets a smaller font. For example, with a configured size of 12,
            // "1,000 P" (7 characters) is drawn at 10 and "10,000 P" (8 characters) also at 10,
            // while anything of 9 or more characters is drawn at 8. Null or short text keeps 12.
            if (rewardText != null && rewardText.length() >= 9)
                rewardTextSize -= 4;
            else if (rewardText != null && rewardText.length() >= 7)
                rewardTextSize -= 2;

            TextStyler.applyText(reward_app, rewardText
                    , rewardTextSize
                    , Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"))
                    , null, 0, 0, TextUtils.TruncateAt.END, false);

            reward_app.setBackgroundDrawable(this.normalBackground);

        }

        TextStyler.applyText(title_app, title
                , StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP")
                , Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_TITLE_TEXT_COLOR"))
                , null, 0, 2, TextUtils.TruncateAt.END, false);


        // Normal campaigns show a colored type badge and hide the description line. Coming-soon
        // campaigns instead show the coming-soon label and a visible description.
        if (!isComingSoon) {

            TextStyler.applyText(appLabel, badgeText
                    , StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP")
                    , badgeTextColor
                    , null, 0, 1, TextUtils.TruncateAt.END, false);

            appLabel.setBackgroundDrawable(badgeShape);

            ent_app.setVisibility(View.GONE);

            // This must come after applyText because it overrides that call's size. Badge text
            // longer than 9 characters is forced down to 9dip.
            if (badgeText != null && badgeText.length() > 9)
                appLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        } else {
            // A status code of 1 selects the primary coming-soon text. Any other value selects the
            // secondary text.
            TextStyler.applyText(appLabel, (headerId == 1) ? listData.comingSoonPrimaryText : listData.comingSoonSecondaryText
                    , StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP")
                    , Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_TEXT_COLOR"))
                    , null, 0, 1, TextUtils.TruncateAt.END, false);

            TextStyler.applyText(ent_app, msgTitle
                    , StyleConfig.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP")
                    , Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_DESC_TEXT_COLOR"))
                    , null, 0, 2, TextUtils.TruncateAt.END, false);

            appLabel.setBackgroundDrawable(comingSoonShape);

            ent_app.setVisibility(View.VISIBLE);

            // This runs after the participation branch above, so for coming-soon items it replaces
            // either the normal or the checked reward background with the outline-only shape.
            reward_app.setBackgroundDrawable(comingSoonRewardShape);

        }


        // Badge types 1, 2 and 3 map to the new, hot and end asset images. Any other type, or the
        // global disable flag, hides the image view.
        if (!StyleConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {

            if (badgeType == 1) {
                appImg.setVisibility(View.VISIBLE);
                ImageLoader2.loadAssetImage(context, "igaw_ap_badge_new.png", appImg, false);

            } else if (badgeType == 2) {

                appImg.setVisibility(View.VISIBLE);
                ImageLoader2.loadAssetImage(context, "igaw_ap_badge_hot.png", appImg, false);
            } else if (badgeType == 3) {
                appImg.setVisibility(View.VISIBLE);
                ImageLoader2.loadAssetImage(context, "igaw_ap_badge_end.png", appImg, false);

            } else {
                appImg.setVisibility(View.GONE);
            }

        } else {
            appImg.setVisibility(View.GONE);
        }

        // The icon URL is stored as the view's tag before loading starts, so the view carries the
        // URL of the item it was last bound to.
        appIcon.setTag(appIconUrl);

        APSize appIconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        // The configured icon size is in dp and is converted to pixels before being passed to the
        // loader.
        ImageLoader.load(context, appIconUrl, appIcon, DisplayUtil.dpToPx(context, appIconSize.getWidth()), DisplayUtil.dpToPx(context, appIconSize.getHeight()), null);

    }


    /**
     * A null list returns before anything changes. An empty list still resizes the views and
     * recreates both rows, but binds nothing to them.
     */
    public void setItems(List<SessionState> items, boolean isShadowUI) {
        if (items == null) return;
        try {

            // These are the same sizes initViews computes, reapplied to the fields that the
            // promotion branch created.
            int containerW = (int) (DisplayUtil.getScreenWidth() * (617.0 + 1.0));
            int containerH = (int) (DisplayUtil.getScreenHeight() * 326.0);


            int flipperW = (int) (DisplayUtil.getScreenWidth() * 618.0);
            int flipperH = (int) (DisplayUtil.getScreenHeight() * 326.0);

            if (this.layoutMode == 1) {
                flipperW = (int) (DisplayUtil.getScreenWidth() * (599.0 + 1.0));
                flipperH = (int) (DisplayUtil.getScreenHeight() * (315.0 + 1.0));

                containerW = (int) (DisplayUtil.getScreenWidth() * 600.0);
                containerH = (int) (DisplayUtil.getScreenHeight() * 316.0);

            }

            LinearLayout.LayoutParams itemContainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, containerH);
            itemContainer.setLayoutParams(itemContainerLp);

            LinearLayout.LayoutParams imgLp = null;
            LayoutParams sideImageLp = null;
            // With shadow UI the flipper is shortened by DisplayUtil.getScreenHeight() * 2 instead
            // of 1dp. The side image gets the same width in both cases.
            if (isShadowUI) {
                imgLp = new LinearLayout.LayoutParams(flipperW, flipperH - (int) (DisplayUtil.getScreenHeight() * 2.0));
                sideImageLp = new LayoutParams((int) (DisplayUtil.getScreenWidth() * 15.0), LayoutParams.MATCH_PARENT);
            } else {
                imgLp = new LinearLayout.LayoutParams(flipperW, flipperH - DisplayUtil.dpToPx(context, 1));
                sideImageLp = new LayoutParams((int) (DisplayUtil.getScreenWidth() * 15.0), LayoutParams.MATCH_PARENT);
            }
            flipper.setLayoutParams(imgLp);

            sideImage.setLayoutParams(sideImageLp);

            int type = 0;

            // Layout mode 1 is passed to CampaignItemLayout.create as type 1. Every other mode
            // passes type 0.
            if (layoutMode == 1) type = 1;


            // Each call clears rowContainer and then creates two new rows in it, so only the
            // newest top and bottom rows are shown and bound.
            rowContainer.removeAllViews();
            top = CampaignItemLayout.create(context, true, false, this.layoutMode, type, isShadowUI);
            // Tags 1 and 2, together with the flipper's tag 0, let the one shared clickListener
            // tell the three clickable views apart.
            top.setTag(1);
            top.setOnClickListener(this.clickListener);
            rowContainer.addView(top);

            bottom = CampaignItemLayout.create(context, true, false, this.layoutMode, type, isShadowUI);
            bottom.setTag(2);
            bottom.setOnClickListener(this.clickListener);
            rowContainer.addView(bottom);

            // Index 0 is bound to the top row and every later index to the bottom row. With three
            // items, the third overwrites the second in the bottom row.
            for (int i = 0; i < items.size(); i++) {
                SessionState item = items.get(i);
                bindItem(i, item);
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed. Views resized or rows bound before the
            // failure keep their new state.
            e.printStackTrace();
        }
    }


}
