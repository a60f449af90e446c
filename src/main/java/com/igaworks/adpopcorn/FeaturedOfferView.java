/*
 * Builds a featured-offer row meant as a list item and fills it with up to two campaign cards. The
 * constructor prepares a button background and text color, then buildLayout creates either a dual
 * layout (a flipper beside a vertical column) or a single full-width flipper under a spacer.
 * bindOffers is called later with the offer list: on its first non-null call it creates the two
 * cards in the column, and on each non-null call bindItem copies the first two offers into them,
 * resetting slots without an offer. Views are found by fixed ids, and the flipper and cards share
 * one click listener, told apart by their tags.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.text.DecimalFormat;
import java.util.List;

public class FeaturedOfferView extends LinearLayout {
    /**
     * Width budget for the single layout: buildLayout takes 17 dp off it and scales the rest to
     * the banner ratio to get the flipper height. The dual layout ignores it.
     */
    private int maxHeight;
    private LinearLayout container;
    /**
     * Set only by the dual layout. The first load in bindOffers resizes the flipper and fills
     * infoColumn, so that path needs dualLayout to be true.
     */
    private ViewFlipper flipper;
    private LinearLayout infoColumn;
    /**
     * Both cards sit in infoColumn and stay null until the first load in bindOffers. bindItem uses
     * primaryItem for position 0 and secondaryItem for any other position.
     */
    private CampaignCardView primaryItem;
    private CampaignCardView secondaryItem;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Passed unchanged to CampaignCardView.create for both cards.
     */
    private int viewType;
    private boolean dualLayout;
    /**
     * Becomes true once a non-null offer list is bound without an exception, so the cards are
     * created only once and later calls just rebind them.
     */
    private boolean isLoaded;
    /**
     * Supplies the action, participated and default detail texts used in bindItem.
     */
    private AppConfig labels;
    /**
     * Set on each card's action button in bindItem, together with buttonTextColor.
     */
    private StateListDrawable buttonBackground;
    private ColorStateList buttonTextColor;

    /**
     * Stores the arguments and the button styling, then builds the layout right away. The cards
     * themselves are not created until bindOffers.
     */
    public FeaturedOfferView(Context context, int maxHeight, boolean dualLayout, int viewType, AppConfig labels, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.maxHeight = maxHeight;
        this.dualLayout = dualLayout;
        this.viewType = viewType;
        this.clickListener = clickListener;
        this.labels = labels;
        this.isLoaded = false;
        // One configured color feeds both the normal and the pressed drawables. The gradient has
        // the same color at both ends, so it paints flat.
        int color = StyleConfig.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
        GradientDrawable selectedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        selectedBg.setShape(GradientDrawable.RECTANGLE);
        selectedBg.setCornerRadius(DisplayUtil.dpToPx(context, 22.5f));
        selectedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable pressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        pressedBg.setShape(GradientDrawable.RECTANGLE);
        // An alpha of 204 out of 255 leaves the pressed drawable at 80 percent opacity.
        pressedBg.setAlpha(204);
        pressedBg.setCornerRadius(DisplayUtil.dpToPx(context, 22.5f));
        pressedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The third drawable uses a fixed color at alpha 127, about half opacity. All three
        // drawables share the 22.5 dp corner radius.
        GradientDrawable thumbBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14211752, -14211752});
        thumbBg.setAlpha(127);
        thumbBg.setShape(GradientDrawable.RECTANGLE);
        thumbBg.setCornerRadius(DisplayUtil.dpToPx(context, 22.5f));
        thumbBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // StateListDrawable uses the first added state set that matches the view's state. The
        // wild-card entry must therefore stay last as the fallback; moving it up would hide the
        // two entries after it.
        this.buttonBackground = new StateListDrawable();
        this.buttonBackground.addState(new int[]{16842919}, pressedBg);
        this.buttonBackground.addState(new int[]{-16842910}, thumbBg);
        this.buttonBackground.addState(StateSet.WILD_CARD, selectedBg);
        // The colors line up with the state sets in the same order. The empty set matches any
        // state and comes last. The middle color is white with alpha 0x80, about 50 percent.
        this.buttonTextColor = new ColorStateList(new int[][]{new int[]{16842919}, new int[]{-16842910}, new int[0]}, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#80ffffff"), Color.parseColor("#ffffff")});
        // AbsListView layout params fit this view into a list as a full-width row that wraps its
        // height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Orientation 1 is vertical, so in the single layout the spacer sits above the main row.
        setOrientation(1);
        setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getString("OFFERWALL_BG_COLOR")));
        buildLayout();
    }

    // Scales a width to the 720x376 banner aspect ratio.
    private int toScaledHeight(int itemWidth) {
        // Floating-point division keeps the fraction until the final cast truncates. A width of
        // 500 gives 500 / 720 × 376 = 261.1, so the height is 261; a width of 0 gives 0.
        return (int) ((itemWidth / 720.0d) * 376.0d);
    }

    /**
     * Only the dual branch stores its views in the container, flipper and infoColumn fields. The
     * single branch keeps its views local.
     */
    private void buildLayout() {
        if (this.dualLayout) {
            // Item width is half the screen after 60 dp is taken off, matching the 20 dp left
            // margin, 20 dp right margin and 20 dp gap below. On a 1080 px screen where 60 dp is
            // 180 px: (1080 − 180) / 2 = 450, which scales to 235.
            int itemHeight = toScaledHeight((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(this.context, 60)) / 2);
            this.container = new LinearLayout(this.context);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            rowParams.leftMargin = DisplayUtil.dpToPx(this.context, 20);
            rowParams.rightMargin = DisplayUtil.dpToPx(this.context, 20);
            this.container.setLayoutParams(rowParams);
            this.container.setOrientation(LinearLayout.HORIZONTAL);
            this.container.setId(0);
            this.flipper = new ViewFlipper(this.context);
            // The flipper is 1 dp shorter than the row and the column 2 dp taller. Both have zero
            // base width and weight 1, so they split the row width equally.
            LinearLayout.LayoutParams flipParams = new LinearLayout.LayoutParams(0, itemHeight - DisplayUtil.dpToPx(this.context, 1), 1.0f);
            flipParams.rightMargin = DisplayUtil.dpToPx(this.context, 20);
            this.flipper.setLayoutParams(flipParams);
            this.flipper.setId(1);
            // Tag 0 marks the flipper for the shared click listener; the cards later get tags 1
            // and 2.
            this.flipper.setTag(0);
            this.flipper.setOnClickListener(this.clickListener);
            this.container.addView(this.flipper);
            this.infoColumn = new LinearLayout(this.context);
            LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(0, itemHeight + DisplayUtil.dpToPx(this.context, 2), 1.0f);
            this.infoColumn.setLayoutParams(colParams);
            this.infoColumn.setOrientation(LinearLayout.VERTICAL);
            this.infoColumn.setGravity(Gravity.TOP);
            this.container.addView(this.infoColumn);
            // The return keeps the single-layout spacer and row from also being added.
            addView(this.container);
            return;
        }
        // Single layout: a spacer sized by the configured top padding, then a row holding one
        // full-width flipper.
        int topPadding = StyleConfig.getInstance().getInt("OFFERWALL_TOP_PADDING");
        View spacer = new View(this.context);
        // A value of zero or less gives a zero-height spacer, so no negative dp reaches dpToPx.
        if (topPadding > 0) {
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, topPadding)));
        } else {
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
        // For example, if maxHeight minus 17 dp comes to 720 px, the flipper is 376 px tall.
        int itemHeight2 = toScaledHeight(this.maxHeight - DisplayUtil.dpToPx(this.context, 17));
        LinearLayout mainRow = new LinearLayout(this.context);
        mainRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainRow.setOrientation(LinearLayout.VERTICAL);
        int bottomMargin = StyleConfig.getInstance().getInt("SPECIAL_OFFER_BOTTOM_MARGIN_DP");
        // The configured bottom margin is applied as padding inside the row, below the flipper.
        mainRow.setPadding(0, 0, 0, DisplayUtil.dpToPx(this.context, bottomMargin));
        mainRow.setId(0);
        ViewFlipper singleFlipper = new ViewFlipper(this.context);
        singleFlipper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight2));
        singleFlipper.setId(1);
        singleFlipper.setTag(0);
        singleFlipper.setOnClickListener(this.clickListener);
        mainRow.addView(singleFlipper);
        // The spacer is added first so it sits above the row in this vertical layout.
        addView(spacer);
        addView(mainRow);
    }

    /**
     * Looks up the card's child views by ids 0 to 7 and 100, so the card must contain views with
     * those ids and cast types. The target card must already exist, which only the first load in
     * bindOffers ensures.
     */
    private void bindItem(int position, SessionState session) {
        View cardTitleArea;
        View cardBody;
        ImageView iconImg;
        View iconFrame;
        TextView titleText;
        TextView detailText;
        TextView countLabel;
        TextView actionBtn;
        CampaignCardView target;
        if (position == 0) {
            target = this.primaryItem;
            cardTitleArea = (LinearLayout) target.findViewById(0);
            cardBody = (LinearLayout) target.findViewById(1);
            iconImg = (ImageView) target.findViewById(2);
            iconFrame = (LinearLayout) target.findViewById(3);
            titleText = (TextView) target.findViewById(4);
            detailText = (TextView) target.findViewById(5);
            countLabel = (TextView) target.findViewById(6);
            actionBtn = (TextView) target.findViewById(7);
        } else {
            target = this.secondaryItem;
            cardTitleArea = (LinearLayout) target.findViewById(0);
            cardBody = (LinearLayout) target.findViewById(1);
            iconImg = (ImageView) target.findViewById(2);
            iconFrame = (LinearLayout) target.findViewById(3);
            titleText = (TextView) target.findViewById(4);
            detailText = (TextView) target.findViewById(5);
            countLabel = (TextView) target.findViewById(6);
            actionBtn = (TextView) target.findViewById(7);
        }
        View activeOverlay = (LinearLayout) target.findViewById(100);
        // These resets run before the null check, so an empty slot still gets its title area
        // shown, its overlay hidden and its backgrounds reset. Its old texts and icon are left as
        // they were.
        cardTitleArea.setVisibility(View.VISIBLE);
        activeOverlay.setVisibility(View.GONE);
        iconFrame.setBackgroundColor(0);
        cardBody.setBackgroundColor(StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
        if (session == null) {
            return;
        }
        String imageUrl = session.getIconImgUrl();
        // The title text comes from getCampaignUrl, and the preference key comes from
        // getCampaignKey.
        String offerTitle = session.getCampaignUrl();
        int currentType = session.getPartiTypeCode();
        String offerSubTitle = session.getCampaignKey();
        // Types 7 and 23 switch to the participated label once the user has joined.
        boolean participated = currentType == 7 || currentType == 23;
        // The flag is read per campaign key with a default of false. Without a stored true, the
        // normal action label shows, as it does for every other type.
        if (participated && PreferenceStore.getInstance().getBoolean(this.context, "participateFlag", offerSubTitle, false)) {
            TextStyler.applyText(actionBtn, this.labels.participatedButtonLabel, 11, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
        } else {
            TextStyler.applyText(actionBtn, this.labels.actionButtonLabel, 11, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
        }
        // The shared background and color state list are applied again on every bind with a
        // session.
        actionBtn.setBackgroundDrawable(this.buttonBackground);
        actionBtn.setTextColor(this.buttonTextColor);
        TextStyler.applyText(titleText, offerTitle, 14, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
        String detailLabel = session.getIconUrl();
        // An empty string from getIconUrl is replaced by labels.defaultDetailLabel.
        if (detailLabel.isEmpty()) {
            detailLabel = this.labels.defaultDetailLabel;
        }
        TextStyler.applyText(detailText, detailLabel, 12, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
        iconImg.clearColorFilter();
        // Gives the detail text a fixed 16 dp height and a 6 dp right margin, replacing the layout
        // params the card gave it.
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 16));
        detailParams.rightMargin = DisplayUtil.dpToPx(this.context, 6);
        detailText.setLayoutParams(detailParams);
        String formattedValue;
        try {
            // The pattern groups digits in thousands, so 12345 becomes 12,345 (the separator
            // follows the default locale). The count and getDescription are then joined with no
            // space between them.
            formattedValue = new DecimalFormat("###,###").format(session.getRewardQuantity());
        } catch (Exception e) {
            // The fallback prints the raw number without grouping.
            formattedValue = "" + session.getRewardQuantity();
        }
        TextStyler.applyText(countLabel, formattedValue + session.getDescription(), 12, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, true);
        // The tag takes the new URL and the old drawable is cleared before loading starts, so the
        // previous offer's icon is gone even if the new load never sets one.
        iconImg.setTag(imageUrl);
        iconImg.setImageDrawable(null);
        // The icon target size is the configured dp size converted to pixels.
        APSize iconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        ImageLoader.load(this.context, imageUrl, iconImg, DisplayUtil.dpToPx(this.context, iconSize.getWidth()), DisplayUtil.dpToPx(this.context, iconSize.getHeight()), null);
    }

    /**
     * A null list changes nothing and leaves isLoaded as it was. With fewer than two offers, the
     * remaining card goes through bindItem(i, null); offers beyond the second are ignored.
     * restored matters only on the first load, where it is passed to CampaignCardView.create. Any
     * exception is caught and printed, leaving isLoaded unchanged.
     */
    public void bindOffers(List<SessionState> offers, boolean restored) {
        try {
            // The first load needs the dual-layout fields. It recomputes the row and flipper
            // sizes, now giving the flipper the full itemHeight rather than 1 dp less, before
            // creating both cards.
            if (offers != null && !this.isLoaded) {
                int itemHeight = toScaledHeight((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(this.context, 60)) / 2);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                rowParams.leftMargin = DisplayUtil.dpToPx(this.context, 20);
                rowParams.rightMargin = DisplayUtil.dpToPx(this.context, 20);
                this.container.setLayoutParams(rowParams);
                LinearLayout.LayoutParams flipParams = new LinearLayout.LayoutParams(0, itemHeight, 1.0f);
                flipParams.rightMargin = DisplayUtil.dpToPx(this.context, 20);
                this.flipper.setLayoutParams(flipParams);
                // The cards get tags 1 and 2 and the shared listener, and are stacked in
                // infoColumn in that order.
                this.primaryItem = CampaignCardView.create(this.context, true, false, this.viewType, 0, restored);
                this.primaryItem.setTag(1);
                this.primaryItem.setOnClickListener(this.clickListener);
                this.infoColumn.addView(this.primaryItem);
                this.secondaryItem = CampaignCardView.create(this.context, true, false, this.viewType, 0, restored);
                this.secondaryItem.setTag(2);
                this.secondaryItem.setOnClickListener(this.clickListener);
                this.infoColumn.addView(this.secondaryItem);
                // Index 0 goes to primaryItem and index 1 to secondaryItem; a missing position
                // gets null.
                for (int i = 0; i < 2; i++) {
                    if (i < offers.size()) {
                        bindItem(i, offers.get(i));
                    } else {
                        bindItem(i, null);
                    }
                }
            } else {
                if (offers == null) {
                    return;
                }
                // Later calls reuse the existing cards and only rebind them.
                for (int i2 = 0; i2 < 2; i2++) {
                    if (i2 < offers.size()) {
                        bindItem(i2, offers.get(i2));
                    } else {
                        bindItem(i2, null);
                    }
                }
            }
            // Reached only when binding finished without an exception.
            this.isLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
