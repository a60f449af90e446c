/*
 * Binds a list of SessionState campaigns to rows of an Android list, in either a feed layout or a
 * list layout chosen by displayMode. The constructor builds the rounded and stroked
 * GradientDrawables once from StyleConfig values. getView builds new rows through CampaignCardView
 * and caches their child views in a ViewHolder stored as the row's tag. It then fills text and
 * icons from SessionState fields chosen by the participation type code. For some types it also
 * sends impression URLs once per campaign through a NetworkController created on first use. Every
 * bound row is tracked by a weak reference so that recycleViews can hand the rows to ViewRecycler
 * later.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up in getCount
     * and getView; positions passed to getView must stay below its size.
     */
    private List<SessionState> campaigns;
    private int layoutType;
    /**
     * Read again on every getView call, where 2 selects the feed layout; in the constructor the
     * value 4 also changes how the two reward drawables are built.
     */
    private int displayMode;
    private AppConfig config;
    /**
     * This flag, layoutType and showTitle are only passed on to CampaignCardView.create when a new
     * row is built.
     */
    private boolean useRewardLayout;
    private boolean showTitle;
    private GradientDrawable rewardBackgroundStroked;
    private GradientDrawable rewardBackground;
    private GradientDrawable comingSoonBadgeBackground;
    private GradientDrawable rewardBackgroundSecond;
    private GradientDrawable listItemTopBackground;
    private GradientDrawable listItemBottomBackground;
    private GradientDrawable comingSoonTopBackground;
    private GradientDrawable comingSoonBottomBackground;
    /**
     * Built once in the constructor and given to the button text of each feed row on every feed
     * bind, with a 97 dp width set alongside it.
     */
    private GradientDrawable feedButtonBackground;
    private GradientDrawable feedButtonOutlineBackground;
    /**
     * Weak references let the list track bound rows without keeping them alive; get() returns null
     * for a row that has already been collected.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();
    /**
     * Created on the first impression that needs it and reused for every later one.
     */
    private NetworkController apiRequester;

    /**
     * Reads every style value here, so the drawables reflect StyleConfig as it is at construction;
     * Color.parseColor throws IllegalArgumentException on an unparseable colour string, and that
     * fails construction.
     */
    public CampaignListAdapter(Context context, List<SessionState> campaigns, AppConfig config, boolean useRewardLayout, int layoutType, int displayMode, boolean showTitle)
    {
        this.context = context;
        this.layoutType = layoutType;
        this.displayMode = displayMode;
        this.campaigns = campaigns;
        this.config = config;
        this.useRewardLayout = useRewardLayout;
        this.showTitle = showTitle;
        APSize badgeSize;
        // Outside mode 4, the stroked variant has a transparent fill ({0, 0} is transparent ARGB)
        // with a coloured outline; in mode 4 both reward drawables are solid fills with no stroke.
        if (displayMode != 4) {
            this.rewardBackgroundStroked = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
            this.rewardBackgroundStroked.setShape(GradientDrawable.RECTANGLE);
            this.rewardBackgroundStroked.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardBackgroundStroked.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.rewardBackgroundStroked.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
            // The fill colour comes from getInt on the same key that the stroke reads through
            // getString and parseColor.
            this.rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            this.rewardBackground.setShape(GradientDrawable.RECTANGLE);
            this.rewardBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.rewardBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        } else {
            this.rewardBackgroundStroked = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            this.rewardBackgroundStroked.setShape(GradientDrawable.RECTANGLE);
            this.rewardBackgroundStroked.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardBackgroundStroked.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            this.rewardBackground.setShape(GradientDrawable.RECTANGLE);
            this.rewardBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        badgeSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
        this.comingSoonBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR")});
        this.comingSoonBadgeBackground.setShape(GradientDrawable.RECTANGLE);
        // Half the badge height gives pill-shaped ends; for example, a height that converts to 40
        // px yields a 20 px radius, and an odd pixel height is rounded down by integer division.
        this.comingSoonBadgeBackground.setCornerRadius(DisplayUtil.dpToPx(context, badgeSize.getHeight()) / 2);
        this.comingSoonBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.comingSoonBadgeBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(StyleConfig.getInstance().getString("COMING_SOON_BADGE_LINE_COLOR")));
        this.rewardBackgroundSecond = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        this.rewardBackgroundSecond.setShape(GradientDrawable.RECTANGLE);
        this.rewardBackgroundSecond.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        this.rewardBackgroundSecond.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.rewardBackgroundSecond.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        // This one pixel radius is shared by the four top and bottom list and coming-soon
        // backgrounds below.
        int cornerRadius = DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_CORNER_ROUND_DP"));
        this.listItemTopBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        this.listItemTopBackground.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded here, and the bottom variant mirrors this.
        this.listItemTopBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F});
        this.listItemTopBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.listItemBottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        this.listItemBottomBackground.setShape(GradientDrawable.RECTANGLE);
        this.listItemBottomBackground.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        this.listItemBottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.comingSoonTopBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        this.comingSoonTopBackground.setShape(GradientDrawable.RECTANGLE);
        this.comingSoonTopBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F});
        this.comingSoonTopBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.comingSoonBottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        this.comingSoonBottomBackground.setShape(GradientDrawable.RECTANGLE);
        this.comingSoonBottomBackground.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        this.comingSoonBottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.feedButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR"), StyleConfig.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR")});
        this.feedButtonBackground.setShape(GradientDrawable.RECTANGLE);
        this.feedButtonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 8));
        this.feedButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Same colour key as the filled feed button, but drawn as a 1 dp outline over a
        // transparent fill with a smaller 3 dp radius.
        this.feedButtonOutlineBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        this.feedButtonOutlineBackground.setShape(GradientDrawable.RECTANGLE);
        this.feedButtonOutlineBackground.setCornerRadius(DisplayUtil.dpToPx(context, 3));
        this.feedButtonOutlineBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.feedButtonOutlineBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(StyleConfig.getInstance().getString("FEED_OFFERWALL_BTN_COLOR")));
    }

    /**
     * Passes each tracked row to ViewRecycler, then drops the list; after that viewRefs is null,
     * so later calls do nothing.
     */
    public void recycleViews() {
        // Any exception ends the loop and is swallowed, which leaves the list neither cleared nor
        // nulled.
        try {
            if(viewRefs != null) {
                for (WeakReference<View> ref : viewRefs) {
                    ViewRecycler.recycle(ref.get());
                }
                viewRefs.clear();
                viewRefs = null;
            }
        }catch (Exception e){}
    }

    /**
     * This affects only rows bound after the call. Views already created keep the layout that
     * CampaignCardView built for the earlier mode.
     */
    public void setDisplayMode(int displayMode) {
        // Nothing here calls notifyDataSetChanged, so rows already on screen keep their content
        // until the list binds them again.
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // A null campaign list counts as empty, so the list then shows no rows and never calls
        // getView.
        return this.campaigns == null?0:this.campaigns.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads campaigns by position directly instead of
        // going through this.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Throws if position is outside the list, so the list must not shrink without the adapter
        // being notified.
        SessionState sessionState = this.campaigns.get(position);
        String subj = sessionState.getIconImgUrl();
        String verb = sessionState.getCampaignUrl();
        String obj = sessionState.getIconUrl();
        // This participation type code picks both the badge colour and which branch below fills
        // the row; the codes 43, 46, 48 and 53 are handled specially.
        int pageIndex = sessionState.getPartiTypeCode();

        // The badge colour comes from TextStyler for this type code, and the radius below is half
        // of the badge height, as with the coming-soon badge.
        int color=TextStyler.getBadgeBackgroundColor(pageIndex);
        APSize drawableStyle = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        // This drawable is rebuilt on every bind because its colour depends on the participation type of
        // the row.
        GradientDrawable listItemBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        listItemBadgeBackground.setShape(GradientDrawable.RECTANGLE);
        listItemBadgeBackground.setCornerRadius(DisplayUtil.dpToPx(this.context, drawableStyle.getHeight()) / 2);
        listItemBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        CampaignListAdapter.ViewHolder holder;
        // A null convertView means no row can be reused, so a new card and holder are built;
        // otherwise the holder cached in the tag is used and no lookups are repeated.
        if(convertView == null) {
            holder = new CampaignListAdapter.ViewHolder();
            convertView = CampaignCardView.create(this.context,this.useRewardLayout, true, this.layoutType,this.displayMode, this.showTitle);
            // The numeric ids must match the ones CampaignCardView assigns. The holder caches the
            // lookups, so reused rows skip findViewById. Both the list and feed containers are
            // looked up because getView toggles between them.
            holder.leftContainer = (LinearLayout)convertView.findViewById(0);
            holder.rightContainer = (LinearLayout)convertView.findViewById(1);
            holder.appIcon = (RoundedImageView)convertView.findViewById(2);
            holder.iconContainer = (LinearLayout)convertView.findViewById(3);
            holder.titleText = (TextView)convertView.findViewById(4);
            holder.subtitleText = (TextView)convertView.findViewById(5);
            holder.rewardText = (TextView)convertView.findViewById(7);
            holder.badgeImage = (ImageView)convertView.findViewById(8);

            holder.feedContainer = (LinearLayout)convertView.findViewById(100);
            holder.feedIcon = (ImageView)convertView.findViewById(101);
            holder.feedTitleText = (TextView)convertView.findViewById(102);
            holder.feedSubtitleText = (TextView)convertView.findViewById(103);
            holder.feedButtonText = (TextView)convertView.findViewById(106);
            // Set only when the row is built, so a reused row keeps the position of its first
            // bind.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (CampaignListAdapter.ViewHolder)convertView.getTag();
        }


        APSize drawableStyle2;
        // Display mode 2 shows the feed layout and hides the list layout. Participation types 46/53 and
        // 43/48 choose which SessionState fields supply the text and icon.
        if(this.displayMode == 2) {
            // The list container is hidden and the feed container shown on every bind, because a
            // reused row may have been bound last in the other mode.
            holder.leftContainer.setVisibility(View.GONE);
            holder.feedContainer.setVisibility(View.VISIBLE);
            // Clips the feed content to the outline of its background, so rounded background
            // corners also trim the child views.
            holder.feedContainer.setClipToOutline(true);
            // Types other than 43, 46, 48 and 53 take their text from the banner and icon URL
            // fields, with the reward taken from the reward quantity.
            if(pageIndex != 46 && pageIndex != 53) {
                if(pageIndex != 43 && pageIndex != 48) {
                    TextStyler.applyText(holder.feedTitleText, sessionState.getBannerUrl(), 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyText(holder.feedSubtitleText, sessionState.getIconUrl()+" ", 13, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String formatDevice = "";
                    // DecimalFormat "###,###" groups thousands, so 12500 becomes "12,500" in a
                    // locale that uses commas; if formatting throws, the raw value is used as
                    // plain string text.
                    try {
                        formatDevice = new DecimalFormat("###,###").format(sessionState.getRewardQuantity());
                    }catch (Exception e){
                        formatDevice = sessionState.getRewardQuantity() + "";
                    }
                    // The button reads "+" plus the formatted amount, a space and the configured
                    // unit text, for example "+12,500 " followed by the unit.
                    TextStyler.applyText(holder.feedButtonText, "+"+ formatDevice +" "+ this.config.rewardUnitText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    holder.feedButtonText.setBackgroundDrawable(this.feedButtonBackground);
                    holder.feedButtonText.getLayoutParams().width = DisplayUtil.dpToPx(this.context, 97);

                    // The image is cleared before loading, so a reused row does not show the
                    // previous campaign's picture while the new one loads; the tag records the URL
                    // asked for in this bind.
                    holder.feedIcon.setTag(sessionState.getImageUrl());
                    holder.feedIcon.setImageDrawable(null);
                    ImageLoader.load(this.context, sessionState.getImageUrl(), holder.feedIcon,0, 0, null);
                } else {
                    // Types 43 and 48 take their text from the ad title and description, and their
                    // reward from getReward rather than getRewardQuantity.
                    TextStyler.applyText(holder.feedTitleText, sessionState.getAdTitle(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyText(holder.feedSubtitleText, sessionState.getAdDescription()+" ", 14, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);

                    String formatRowLIimit = "";
                    try {
                        formatRowLIimit = new DecimalFormat("###,###").format(sessionState.getReward());
                    }catch (Exception e){
                        formatRowLIimit = sessionState.getReward() + "";
                    }

                    // A rewarded campaign shows the configured completed text in place of the
                    // reward amount.
                    if(sessionState.isRewarded()) {
                        TextStyler.applyText(holder.feedButtonText, this.config.completedText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    } else {
                        TextStyler.applyText(holder.feedButtonText, "+"+ formatRowLIimit +" "+ this.config.rewardUnitText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    }
                    holder.feedButtonText.setBackgroundDrawable(this.feedButtonBackground);
                    holder.feedButtonText.getLayoutParams().width = DisplayUtil.dpToPx(this.context, 97);

                    holder.feedIcon.setTag(sessionState.getUserSignature());
                    holder.feedIcon.setImageDrawable(null);
                    ImageLoader.load(this.context, sessionState.getUserSignature(), holder.feedIcon,0, 0, null);

                    // report the completion URLs only once per campaign
                    if(!sessionState.isImpressionSent()) {
                        // The flag is set on the shared SessionState before any request is made,
                        // so the URLs are sent at most once even if the row is bound again or a
                        // request fails.
                        sessionState.setImpressionSent(true);
                        if(this.apiRequester == null) {
                            this.apiRequester = new NetworkController(this.context);
                        }

                        for (String url : sessionState.getImpressionUrls()) {
                            // Request code 14 is passed as it stands, and the empty listener means
                            // every response is ignored.
                            apiRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int requestCode, NetResponse netResponse)
                                {
                                }
                            });
                        }
                    }
                }

            } else {

                // Types 46 and 53 fill the feed row the same way as 43 and 48, but this branch
                // sends no impression URLs.
                String formattedReward = "";
                try {
                    formattedReward = new DecimalFormat("###,###").format(sessionState.getReward());
                }catch (Exception e){
                    formattedReward = sessionState.getReward() + "";
                }

                TextStyler.applyText(holder.feedTitleText, sessionState.getAdTitle(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.feedSubtitleText, sessionState.getAdDescription()+" ", 14, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);

                if(sessionState.isRewarded()) {
                    TextStyler.applyText(holder.feedButtonText, this.config.completedText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyText(holder.feedButtonText, "+"+ formattedReward +" "+ this.config.rewardUnitText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }


                holder.feedButtonText.setBackgroundDrawable(this.feedButtonBackground);
                holder.feedButtonText.getLayoutParams().width = DisplayUtil.dpToPx(this.context, 97);

                holder.feedIcon.setTag(sessionState.getUserSignature());
                holder.feedIcon.setImageDrawable(null);
                ImageLoader.load(this.context, sessionState.getUserSignature(), holder.feedIcon,0, 0, null);
            }
        } else {
            // List mode reverses the visibility set in feed mode and clips the list container
            // instead.
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.feedContainer.setVisibility(View.GONE);
            holder.leftContainer.setClipToOutline(true);
            // Colour 0 is fully transparent, so the icon area shows what is behind it, while the
            // right side takes the configured list background.
            holder.iconContainer.setBackgroundColor(0);
            holder.rightContainer.setBackgroundColor(StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
            // Types other than 43 and 48 use the campaign and icon URL fields for title and
            // subtitle; in list mode types 46 and 53 also fall into this branch.
            if(pageIndex != 43 && pageIndex != 48) {
                String formattedQuantity = "";
                try {
                    formattedQuantity = new DecimalFormat("###,###").format(sessionState.getRewardQuantity());
                }catch (Exception e){
                    formattedQuantity = sessionState.getRewardQuantity() + "";
                }


                TextStyler.applyText(holder.titleText, verb, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), Typeface.SERIF, 0, 1, TextUtils.TruncateAt.END, false);
                // trim() is applied to obj, so a null icon URL throws here, whereas the feed
                // branch appends a space to the same field instead.
                TextStyler.applyText(holder.subtitleText, obj.trim(), 14, Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
                // Here the reward text has a "+" prefix but no unit text, unlike the feed button.
                TextStyler.applyText(holder.rewardText, "+"+formattedQuantity, 16, Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, true);
                holder.appIcon.setTag(subj);
                holder.appIcon.setImageDrawable(null);
                drawableStyle = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                // The icon is requested at the configured icon size, converted from dp to pixels
                // for both width and height.
                ImageLoader.load(this.context, subj, holder.appIcon, DisplayUtil.dpToPx(this.context, drawableStyle.getWidth()),  DisplayUtil.dpToPx(this.context, drawableStyle.getHeight()), null);

            } else {

                String formattedReward = "";
                try {
                    formattedReward = new DecimalFormat("###,###").format(sessionState.getReward());
                }catch (Exception e){
                    formattedReward = sessionState.getReward() + "";
                }

                // Title and subtitle come from the ad fields, with the text size and colour keys
                // shared with the other list branch.
                TextStyler.applyText(holder.titleText, sessionState.getAdTitle(), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
                TextStyler.applyText(holder.subtitleText, sessionState.getAdDescription(), 14, Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
                // The formatted reward and the description are joined with no separator, so any
                // spacing must come from the description itself.
                TextStyler.applyText(holder.rewardText,formattedReward+ sessionState.getDescription(), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, true);
                holder.appIcon.setTag(subj);
                holder.appIcon.setImageDrawable(null);
                drawableStyle2 = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                // getIconImgUrl is the same value held in subj, so the tag and the requested URL
                // match.
                ImageLoader.load(this.context, sessionState.getIconImgUrl(), holder.appIcon, DisplayUtil.dpToPx(this.context, drawableStyle2.getWidth()), DisplayUtil.dpToPx(this.context, drawableStyle2.getHeight()), null);

                // report the completion URLs only once per campaign
                if(!sessionState.isImpressionSent()) {
                    // Same once-only rule as in the feed branch: the flag lives on the
                    // SessionState, so the URLs are not sent again after this row is rebound or
                    // recycled.
                    sessionState.setImpressionSent(true);
                    if(this.apiRequester == null) {
                        this.apiRequester = new NetworkController(this.context);
                    }

                    for (String url : sessionState.getImpressionUrls()) {
                        apiRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int requestCode, NetResponse netResponse)
                            {
                            }
                        });
                    }
                }
            }
        }
        // A reference is added on every bind, not only when a row is built, so recycleViews may
        // visit the same reused row more than once.
        viewRefs.add(new WeakReference<View>(convertView));
        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter;
     * rewardContainer is never assigned in getView.
     */
    public class ViewHolder {
        public LinearLayout leftContainer;
        public LinearLayout rightContainer;
        public LinearLayout iconContainer;
        public RoundedImageView appIcon;
        public TextView titleText;
        public TextView subtitleText;
        public LinearLayout rewardContainer;
        public TextView rewardText;
        public ImageView badgeImage;
        public int position;

        // views of the feed layout
        public LinearLayout feedContainer;
        /**
         * These are looked up by the ids 101 to 103 and 106 and are filled only when displayMode
         * is 2.
         */
        public ImageView feedIcon;
        public TextView feedTitleText;
        public TextView feedSubtitleText;
        public TextView feedButtonText;

    }
}
