/*
 * Styles and fills one row built by RewardAdapter, using colors, sizes and an optional icon from
 * ApNativeReward. The constructor builds the drawables once per holder and finds the row's
 * children by the ids 0 through 4 that createItemView assigns. bind then reuses these for each
 * SessionState the adapter hands it. Because holders are recycled, bind sets the visibility of
 * each text view in every branch, so a row does not keep text shown for a previous item.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.nativead.ApNativeReward;
import com.igaworks.adpopcorn.style.APSize;

public class RewardViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    private Drawable rewardIcon = null;
    private GradientDrawable ctaBackground;
    private GradientDrawable contentsBackground;
    private LinearLayout rootLayout;
    private Context context;
    private SessionState item;
    private ApNativeReward reward;

    public RewardViewHolder(Context context, View itemView, ApNativeReward reward) {
        super(itemView);
        this.context = context;
        this.reward = reward;

        if (reward.isCtaBtnLineType()) {
            // transparent white fill with an outline in the button color
            ctaBackground =
                    new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{16777215, 16777215});
            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtil.dpToPx(context, 16));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            ctaBackground.setStroke(DisplayUtil.dpToPx(context, 1), reward.getCtaBtnColor());
        } else {
            // Solid type: both gradient stops are the button color, so the fill is flat, with no
            // stroke.
            ctaBackground =
                    new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{reward.getCtaBtnColor(), reward.getCtaBtnColor()});
            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtil.dpToPx(context, 16));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        // The row background is a flat fill in the contents color with a 1dp outline. It is set on
        // the root layout, and that layout's clipping to its outline gives the row its rounded
        // corners.
        contentsBackground =
                new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{reward.getContentsBgColor(), reward.getContentsBgColor()});
        contentsBackground.setShape(GradientDrawable.RECTANGLE);
        contentsBackground.setCornerRadius(DisplayUtil.dpToPx(context, 16));
        contentsBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        contentsBackground.setStroke(DisplayUtil.dpToPx(context, 1), reward.getContentsLineColor());


        // The resource is loaded only when the id is not -100. With -100, rewardIcon stays null
        // and bind gives the label a 66dp minimum width instead.
        if (reward.getRewardIconResourceId() != -100) {
            rewardIcon = context.getDrawable(reward.getRewardIconResourceId());
        }

        // These ids must match createItemView. A mismatch leaves a field null, and bind then fails
        // with a NullPointerException.
        rootLayout = itemView.findViewById(0);
        iconView = itemView.findViewById(1);
        titleView = itemView.findViewById(2);
        descView = itemView.findViewById(3);
        ctaView = itemView.findViewById(4);
    }

    public void bind(SessionState sessionState) {
        this.item = sessionState;

        rootLayout.setBackgroundDrawable(contentsBackground);

        // Title text comes from getBannerUrl, falling back to getCampaignUrl. INVISIBLE hides the
        // view but keeps its space in the text column.
        if (item.getBannerUrl() != null) {
            titleView.setVisibility(View.VISIBLE);
            TextStyler.applyText(titleView, item.getBannerUrl(), reward.getTitleTextSizeDp(), reward.getTitleTextColor(),
                    null, 0, 1, TextUtils.TruncateAt.END, true);
        } else if (item.getCampaignUrl() != null) {
            titleView.setVisibility(View.VISIBLE);
            TextStyler.applyText(titleView, item.getCampaignUrl(), reward.getTitleTextSizeDp(), reward.getTitleTextColor(),
                    null, 0, 1, TextUtils.TruncateAt.END, true);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        // The second line's text comes from getIconUrl. When that is null the view is hidden but
        // still takes up its space.
        if (item.getIconUrl() != null) {
            descView.setVisibility(View.VISIBLE);
            TextStyler.applyText(descView, item.getIconUrl(), reward.getDescTextSizeDp(), reward.getDescTextColor(),
                    null, 0, 1, TextUtils.TruncateAt.END, false);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        // Appending an empty string turns the quantity into text; for example, 50 becomes "50".
        // The text size 12 is fixed rather than taken from reward.
        TextStyler.applyText(ctaView, item.getRewardQuantity() + "", 12, reward.getCtaTextColor(),
                null, 0, 1, TextUtils.TruncateAt.END, true);
        ctaView.setVisibility(View.VISIBLE);
        // 12dp of side padding and none on top or bottom; the label's height comes from its 32dp
        // layout params.
        ctaView.setPadding(
                DisplayUtil.dpToPx(context, 12),
                0,
                DisplayUtil.dpToPx(context, 12),
                0);

        ctaView.setBackgroundDrawable(ctaBackground);
        // Any exception while sizing or attaching the icon is swallowed, so the row still shows
        // without the icon and the image load below still runs.
        try {
            // setCompoundDrawables draws a drawable only within bounds already set, unlike the
            // WithIntrinsicBounds variant, so the bounds are set from the configured size. For
            // example, a size of 16 by 16 becomes a 16dp square converted to pixels.
            if (rewardIcon != null) {
                APSize rewardIconSize = reward.getRewardIconResourceSize();
                rewardIcon.setBounds(0,
                        0,
                        DisplayUtil.dpToPx(context, rewardIconSize.width),
                        DisplayUtil.dpToPx(context, rewardIconSize.height));
                ctaView.setCompoundDrawables(rewardIcon,
                        null,
                        null,
                        null);
                ctaView.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 4));
            } else {
                // Without an icon, the label is kept at least 66dp wide, for example when the
                // quantity is a single digit.
                ctaView.setMinWidth(DisplayUtil.dpToPx(context, 66));
            }
        } catch (Exception ignore) {
        }

        // The left image comes from getIconImgUrl, while the description text above comes from
        // getIconUrl.
        ImageLoader.load(context, item.getIconImgUrl(), iconView, 0, 0, null);
    }

}
