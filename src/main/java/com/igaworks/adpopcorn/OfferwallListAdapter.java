/*
 * Binds a list of SessionState entries into rows for an AdapterView, building or reusing one
 * CampaignCardView per row. Each row holds both a default layout and a grid container, and
 * displayMode decides which is shown. The constructor builds one button background and one text
 * color list that every bound row shares. getView reads the entry, formats its reward, picks texts
 * and the image by the entry's type code, and sends impression URLs at most once per entry through
 * a NetworkController made on first need. Each returned view is kept weakly in viewCache so
 * releaseViews can hand them to ViewRecycler when the list is finished.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferwallListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The value 2 selects the grid container, and any other value uses the default row. It is read
     * at view creation and on every bind.
     */
    private int displayMode;
    /**
     * Read by getCount and getView. The list is held by reference, so changes the caller makes to
     * it show up on the next bind.
     */
    private List<SessionState> items;
    /**
     * Built once in the constructor and set on every row's button, so all rows share this one
     * drawable instance.
     */
    private StateListDrawable buttonBackground;
    private ColorStateList textColor;
    private boolean highlightEnabled;
    private int layoutStyle;
    private AppConfig config;
    /**
     * Created on the first impression that needs it and reused for every later one.
     */
    private NetworkController requester;
    private boolean showThumbnail;
    /**
     * Gets one entry per getView call. Weak references keep the list from holding views that the
     * AdapterView has already dropped.
     */
    private List<WeakReference<View>> viewCache = new ArrayList<>();

    public OfferwallListAdapter(Context context, List<SessionState> list, AppConfig appConfig, boolean highlight, int layout, int mode, boolean thumbnail) {
        this.context = context;
        this.layoutStyle = layout;
        this.displayMode = mode;
        this.items = list;
        this.config = appConfig;
        this.highlightEnabled = highlight;
        this.showThumbnail = thumbnail;

        // One theme color from StyleConfig fills both the default and pressed backgrounds. The
        // gradient uses the same color at both ends, so it renders as a flat fill.
        int btnColor = StyleConfig.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");

        GradientDrawable defaultBg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{btnColor, btnColor});
        defaultBg.setShape(GradientDrawable.RECTANGLE);
        defaultBg.setCornerRadius(DisplayUtil.dpToPx(context, 22.5f));
        defaultBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable pressedBg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{btnColor, btnColor});
        pressedBg.setShape(GradientDrawable.RECTANGLE);
        // setAlpha takes 0 to 255, so 204 leaves the pressed fill at about 80% opacity, which is
        // the only visual difference from the default.
        pressedBg.setAlpha(204);
        pressedBg.setCornerRadius(DisplayUtil.dpToPx(context, 22.5f));
        pressedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable disabledBg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14211752, -14211752});
        // 127 of 255 leaves the disabled fill at about half opacity.
        disabledBg.setAlpha(127);
        disabledBg.setShape(GradientDrawable.RECTANGLE);
        disabledBg.setCornerRadius(DisplayUtil.dpToPx(context, 22.5f));
        disabledBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // StateListDrawable uses the first state set that matches, so pressed is tested before
        // not-enabled, and the wildcard goes last as the default for every other state.
        this.buttonBackground = new StateListDrawable();
        this.buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        this.buttonBackground.addState(new int[]{-android.R.attr.state_enabled}, disabledBg);
        this.buttonBackground.addState(StateSet.WILD_CARD, defaultBg);

        // Same first-match order for text colors. The empty array matches any state and acts as
        // the default, and the disabled entry is a translucent white.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[0]
        };
        int[] colors = new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#80ffffff"),
                Color.parseColor("#ffffff")
        };
        this.textColor = new ColorStateList(states, colors);
    }

    /**
     * Caches the child views of one row so a recycled convertView skips the findViewById lookups.
     * It holds both default and grid fields because one view carries both layouts and getView
     * toggles which one is visible.
     */
    public class ItemViewHolder {
        public LinearLayout rootLayout;
        public LinearLayout contentLayout;
        public RoundedImageView iconView;
        public LinearLayout rewardContainer;
        public TextView titleView;
        public TextView subtitleView;
        public TextView rewardText;
        public TextView badgeText;
        public ImageView iconImage;

        public LinearLayout gridItemContainer;
        public ImageView gridImage;
        public TextView gridTitle;
        public TextView gridSubtitle;
        public TextView gridReward;
        public TextView gridPoint;
        public TextView gridButton;

        public int position;
    }

    /**
     * Passes each cached view to ViewRecycler, including null for references that were already
     * collected, then clears the list and sets it to null. Any exception is swallowed. getView
     * adds to viewCache without a null check, so this call belongs after the list has stopped
     * binding rows.
     */
    public void releaseViews() {
        try {
            if (this.viewCache != null) {
                for (WeakReference<View> ref : this.viewCache) {
                    View v = ref.get();
                    ViewRecycler.recycle(v);
                }
                this.viewCache.clear();
                this.viewCache = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only read when rows are bound, so rows on screen switch layout after the list rebinds them.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed: every position returns null here and 0 from getItemId, so
        // AdapterView selection callbacks get no per-row data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No bounds check here; the position is trusted to be below getCount.
        SessionState item = items.get(position);
        String iconUrl = item.getIconImgUrl();
        String imageUrl = item.getImageUrl();
        String title = item.getCampaignUrl();
        int rewardType = item.getPartiTypeCode();
        String campaignId = item.getCampaignKey();

        ItemViewHolder holder;
        View itemView;

        // A row is built only when there is no view to recycle. Otherwise the holder stored as its
        // tag is reused, which needs convertView to have come from this adapter.
        if (convertView == null) {
            holder = new ItemViewHolder();
            itemView = CampaignCardView.create(context, highlightEnabled, true, layoutStyle, displayMode, showThumbnail);

            // Children are found by fixed numeric ids, 0 to 8 for the default row and 100 to 106
            // for the grid layout. Each cast must match the view type the created card puts at
            // that id.
            holder.rootLayout = (LinearLayout) itemView.findViewById(0);
            holder.contentLayout = (LinearLayout) itemView.findViewById(1);
            holder.iconView = (RoundedImageView) itemView.findViewById(2);
            holder.rewardContainer = (LinearLayout) itemView.findViewById(3);
            holder.titleView = (TextView) itemView.findViewById(4);
            holder.subtitleView = (TextView) itemView.findViewById(5);
            holder.rewardText = (TextView) itemView.findViewById(6);
            holder.badgeText = (TextView) itemView.findViewById(7);
            holder.iconImage = (ImageView) itemView.findViewById(8);

            holder.gridItemContainer = (LinearLayout) itemView.findViewById(100);
            holder.gridImage = (ImageView) itemView.findViewById(101);
            holder.gridTitle = (TextView) itemView.findViewById(102);
            holder.gridSubtitle = (TextView) itemView.findViewById(103);
            holder.gridReward = (TextView) itemView.findViewById(104);
            holder.gridPoint = (TextView) itemView.findViewById(105);
            holder.gridButton = (TextView) itemView.findViewById(106);

            holder.position = position;
            itemView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            itemView = convertView;
        }

        String formattedReward;
        try {
            // Groups digits of the reward quantity. For example, 1250000 becomes 1,250,000 in a
            // locale that groups with commas. If formatting throws, the raw number is concatenated
            // instead.
            DecimalFormat formatter = new DecimalFormat("###,###");
            formattedReward = formatter.format(item.getRewardQuantity());
        } catch (Exception e) {
            formattedReward = "" + item.getRewardQuantity();
        }

        // Mode 2 hides the default row and shows the grid container. Clipping to the outline makes
        // its children follow the container's outline shape.
        if (displayMode == 2) {
            holder.rootLayout.setVisibility(View.GONE);
            holder.gridItemContainer.setVisibility(View.VISIBLE);
            holder.gridItemContainer.setClipToOutline(true);

            FrameLayout.LayoutParams gridLayoutParams;
            // Only the first item gets a 20dp top margin. Later items rely on the previous item's
            // 20dp bottom margin, so the gap between cards stays 20dp rather than 40dp.
            if (position == 0) {
                gridLayoutParams = (FrameLayout.LayoutParams) holder.gridItemContainer.getLayoutParams();
                gridLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 20);
                gridLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 20);
                gridLayoutParams.topMargin = DisplayUtil.dpToPx(context, 20);
                gridLayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 20);
            } else {
                gridLayoutParams = (FrameLayout.LayoutParams) holder.gridItemContainer.getLayoutParams();
                gridLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 20);
                gridLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 20);
                gridLayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 20);
                gridLayoutParams.topMargin = DisplayUtil.dpToPx(context, 0);
            }

            // Setting the edited params back makes the container request a new layout with the new
            // margins.
            holder.gridItemContainer.setLayoutParams(gridLayoutParams);

            // Types 46 and 53 show the ad title, ad description and reward fields instead of the
            // default title and reward.
            if (rewardType == 46 || rewardType == 53) {
                TextStyler.applyText(holder.gridTitle, item.getAdTitle(), 16,
                        Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.gridSubtitle, item.getAdDescription() + " ", 14,
                        Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);
                String rewardAmount;
                try {
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    rewardAmount = formatter.format(item.getReward());
                } catch (Exception e) {
                    rewardAmount = "" + item.getReward();
                }
                TextStyler.applyText(holder.gridReward, rewardAmount, 12,
                        StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(holder.gridPoint, item.getDescription(), 12,
                        StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(holder.gridButton, config.participateButtonText, 11, Color.parseColor("#ffffff"),
                        null, 0, 0, TextUtils.TruncateAt.END, false);

                holder.gridButton.setBackgroundDrawable(buttonBackground);
                // These types load their image from getUserSignature. The tag records which URL
                // the view was last asked to show, and clearing the drawable stops a recycled view
                // from keeping the previous row's image while the load runs.
                holder.gridImage.setTag(item.getUserSignature());
                holder.gridImage.setImageDrawable(null);
                ImageLoader.load(context, item.getUserSignature(), holder.gridImage, 0, 0, null);
            } else if (rewardType == 43 || rewardType == 48) {
                TextStyler.applyText(holder.gridTitle, item.getAdTitle(), 16,
                        Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.gridSubtitle, item.getAdDescription() + " ", 14,
                        Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);
                String rewardAmount;
                try {
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    rewardAmount = formatter.format(item.getReward());
                } catch (Exception e) {
                    rewardAmount = "" + item.getReward();
                }
                TextStyler.applyText(holder.gridReward, rewardAmount, 12,
                        StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(holder.gridPoint, item.getDescription(), 12,
                        StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(holder.gridButton, config.participateButtonText, 11, Color.parseColor("#ffffff"),
                        null, 0, 0, TextUtils.TruncateAt.END, false);

                holder.gridButton.setBackgroundDrawable(buttonBackground);
                holder.gridImage.setTag(item.getUserSignature());
                holder.gridImage.setImageDrawable(null);
                ImageLoader.load(context, item.getUserSignature(), holder.gridImage, 0, 0, null);
                // The flag is set before the requests go out, so rebinding the same entry never
                // sends them twice. The empty listener means responses and failures are ignored
                // and not retried.
                if (!item.isImpressionSent()) {
                    item.setImpressionSent(true);
                    if (requester == null) {
                        requester = new NetworkController(context);
                    }
                    for (String cmd : item.getImpressionUrls()) {
                        requester.requestUrlOrPackage(14, cmd, "", new NetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int code, NetResponse resp) {
                            }
                        });
                    }
                }
            } else {
                // All other types take the title from getBannerUrl and the subtitle from
                // getIconUrl, with a trailing space, and show the quantity-based reward formatted
                // above.
                TextStyler.applyText(holder.gridTitle, item.getBannerUrl(), 13,
                        Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.gridSubtitle, item.getIconUrl() + " ", 12,
                        Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.gridReward, formattedReward, 12,
                        StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(holder.gridPoint, item.getDescription(), 12,
                        StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);

                String buttonText = config.participateButtonText;
                // The participated label applies only to types 7 and 23, and only when the boolean
                // stored under participateFlag for this campaign key is true. When nothing is
                // stored, the value defaults to false.
                boolean isParticipated = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignId, false);
                if ((rewardType == 7 || rewardType == 23) && isParticipated) {
                    buttonText = config.participatedButtonText;
                }
                TextStyler.applyText(holder.gridButton, buttonText, 11, Color.parseColor("#ffffff"),
                        null, 0, 0, TextUtils.TruncateAt.END, false);

                holder.gridButton.setBackgroundDrawable(buttonBackground);
                // Unlike the typed branches above, this one loads the entry's image URL, tagging
                // the view with it first.
                holder.gridImage.setTag(imageUrl);
                holder.gridImage.setImageDrawable(null);
                ImageLoader.load(context, imageUrl, holder.gridImage, 0, 0, null);
            }
        } else {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.gridItemContainer.setVisibility(View.GONE);
            // A color of 0 is fully transparent, which clears any background left on the reward
            // container.
            holder.rewardContainer.setBackgroundColor(0);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.contentLayout.setBackgroundColor(
                    StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.iconImage.getLayoutParams();

            // Even positions get the 20dp margin on the left and odd positions on the right. For
            // example, position 3 gets left 0 and right 20dp. The content and icon layouts follow
            // the same rule.
            if (position % 2 == 0) {
                contentParams.leftMargin = DisplayUtil.dpToPx(context, 20);
                contentParams.rightMargin = DisplayUtil.dpToPx(context, 0);
                iconParams.leftMargin = DisplayUtil.dpToPx(context, 20);
                iconParams.rightMargin = DisplayUtil.dpToPx(context, 0);
            } else {
                contentParams.leftMargin = DisplayUtil.dpToPx(context, 0);
                contentParams.rightMargin = DisplayUtil.dpToPx(context, 20);
                iconParams.leftMargin = DisplayUtil.dpToPx(context, 0);
                iconParams.rightMargin = DisplayUtil.dpToPx(context, 20);
            }

            // The params were edited in place, but setting them back makes the views lay out again
            // with the new margins.
            holder.iconImage.setLayoutParams(iconParams);
            holder.contentLayout.setLayoutParams(contentParams);

            // Same participated rule as the grid branch: only types 7 and 23 with the stored flag
            // set switch the label.
            String buttonText = config.participateButtonText;
            boolean isParticipated = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignId, false);
            if ((rewardType == 7 || rewardType == 23) && isParticipated) {
                buttonText = config.participatedButtonText;
            }
            TextStyler.applyText(holder.badgeText, buttonText, 11, Color.parseColor("#ffffff"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
            holder.badgeText.setBackgroundDrawable(buttonBackground);
            // Set after applyText so the state list (white, or translucent white when disabled) is
            // the color left on the badge. The grid button never gets this state list.
            holder.badgeText.setTextColor(this.textColor);

            if (rewardType == 43 || rewardType == 48) {
                TextStyler.applyText(holder.titleView, item.getAdTitle(), 13,
                        Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.subtitleView, item.getAdDescription(), 11,
                        Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
                // Clears any color filter a recycled icon view may still carry from an earlier
                // bind.
                holder.iconView.clearColorFilter();
                // A new params object is made on each bind.
                LinearLayout.LayoutParams subtitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 16));
                subtitleLayoutParams.rightMargin = DisplayUtil.dpToPx(this.context, 6);
                holder.subtitleView.setLayoutParams(subtitleLayoutParams);
                try {
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    // Types 43 and 48 take the reward figure from their own Reward field, formatted
                    // the same way.
                    formattedReward = formatter.format(item.getReward());
                } catch (Exception e) {
                    formattedReward = "" + item.getReward();
                }
                // Same one-time impression rule as the grid branch, shared through the single
                // requester.
                if (!item.isImpressionSent()) {
                    item.setImpressionSent(true);
                    if (requester == null) {
                        requester = new NetworkController(context);
                    }
                    for (String cmd : item.getImpressionUrls()) {
                        requester.requestUrlOrPackage(14, cmd, "", new NetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int code, NetResponse resp) {
                            }
                        });
                    }
                }
            } else {
                TextStyler.applyText(holder.titleView, title, 14, Color.parseColor("#000000"),
                        null, 0, 2, TextUtils.TruncateAt.END, false);

                // Falls back to config.defaultSubtitleText when the value is empty. The value must
                // be non-null for isEmpty to work.
                String subtitle = item.getIconUrl();
                if (!subtitle.isEmpty()) {
                    TextStyler.applyText(holder.subtitleView, subtitle, 12,
                            Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyText(holder.subtitleView, config.defaultSubtitleText, 12,
                            Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
                }
                holder.iconView.clearColorFilter();
                // Same 16dp-high subtitle params as the 43 and 48 branch, so both branches leave
                // the subtitle sized alike.
                LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 16));
                subtitleParams.rightMargin = DisplayUtil.dpToPx(context, 6);
                holder.subtitleView.setLayoutParams(subtitleParams);
            }

            // For types 43 and 48 the figure comes from getReward, set above; for the rest it
            // comes from getRewardQuantity. The description is appended with no separator.
            TextStyler.applyText(holder.rewardText, formattedReward + item.getDescription(), 12,
                    StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);
            // The tag records the icon URL this view now wants, and the drawable is cleared so the
            // old image does not show during the load.
            holder.iconView.setTag(iconUrl);
            holder.iconView.setImageDrawable(null);

            // The icon size is read in dp from StyleConfig and converted to pixels, so the loader
            // targets the view's real size.
            APSize iconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
            ImageLoader.load(context, iconUrl, holder.iconView,
                    DisplayUtil.dpToPx(context, iconSize.getWidth()),
                    DisplayUtil.dpToPx(context, iconSize.getHeight()), null);
        }

        // Recycled views are added again on each bind, so one view can appear several times and
        // may be passed to ViewRecycler more than once.
        this.viewCache.add(new WeakReference<>(itemView));
        return itemView;
    }
}
