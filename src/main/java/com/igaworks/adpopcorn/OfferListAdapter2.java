/*
 * Adapts a list of SessionState offers for a ListView-style container, drawing each row either as
 * a banner in view mode 2 or as a list row in any other mode. The constructor builds two rounded
 * GradientDrawables from ApRewardStyle.mainOfferwallColor that the rows share. getView inflates a
 * row once and caches its children in a ViewHolder stored as the view's tag. It then branches on
 * the item's partiTypeCode into three groups (43 or 48, 46 or 53, and everything else), each
 * reading different getters. Impression URLs of the 43/48 group are requested once per item, and
 * each returned view is tracked weakly until recycleViews hands them to ViewRecycler.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.renewal.ApRewardStyle;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferListAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * getView indexes this list directly, so every position up to getCount must exist; a null list
     * only makes getCount report zero.
     */
    private List<SessionState> items;
    /**
     * Created on the first impression request and reused for later ones.
     */
    private NetworkController netRequester;
    /**
     * Source of the ctaText, specialRewardText and completedText labels.
     */
    private AppConfig offerwallText;
    /**
     * Read only when a new row is inflated.
     */
    private boolean compact;
    /**
     * One instance set as the background on the CTA buttons and reward texts of all rows.
     */
    private GradientDrawable background;
    /**
     * Set only on the reward badge of enabled rows in the last list group.
     */
    private GradientDrawable bannerCtaBtnBg;
    private int spanCount;
    /**
     * 2 selects the banner layout; any other value selects the list layout.
     */
    private int viewMode;

    // views handed out by getView, released in recycleViews()
    private List<WeakReference<View>> boundViews = new ArrayList<>();
    public OfferListAdapter2(Context context, List<SessionState> items, AppConfig config, boolean compact,int spanCount,int viewMode) {
        this.context = context;
        this.spanCount = spanCount;
        this.viewMode = viewMode;
        this.items = items;
        this.offerwallText = config;
        this.compact = compact;
        // A main color other than #2685F4 fills the drawable, and that exact value instead gets
        // the fixed fill 0xFF009BFF. Either way the corners are 8dp.
        if (ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685F4")) {
            background = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
        }
        else {
            background = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFF009BFF, 0xFF009BFF});
        }

        background.setShape(GradientDrawable.RECTANGLE);

        background.setCornerRadius(DisplayUtil.dpToPx(context,8));

        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The badge uses the same test: a custom main color gives a solid fill, and the #2685F4
        // value gives a two-stop top-to-bottom gradient. Both get 10dp corners and a 2dp white
        // stroke.
        if (ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685F4")) {
            bannerCtaBtnBg = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
        }else{
            bannerCtaBtnBg = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFF5D34FF, 0xFF2685F4});
        }

        bannerCtaBtnBg.setShape(GradientDrawable.RECTANGLE);

        bannerCtaBtnBg.setCornerRadius(DisplayUtil.dpToPx(context,10));
        bannerCtaBtnBg.setStroke(
                DisplayUtil.dpToPx(context, 2),
                Color.parseColor("#ffffff")
        );
        bannerCtaBtnBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * WeakReference.get returns null for a view already collected, and that null goes to
     * ViewRecycler as is. Afterwards the list is cleared and set to null, so a second call skips
     * the loop. The catch keeps any exception from leaving the method.
     */
    public void recycleViews() {
        try{
            if (boundViews != null) {
                for (WeakReference<View> wv : boundViews) {
                    View v = wv.get();
                    ViewRecycler.recycle(v);
                }
                boundViews.clear();
                boundViews = null;
            }
        }catch (Exception e){

        }

    }

    /**
     * Affects only rows drawn by later getView calls; rows already on screen keep their layout
     * until they are redrawn.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position; getView reads items itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One holder covers both layouts because a single inflated row contains both the list and the
     * banner containers, and getView toggles which one is visible. position holds the position the
     * row was first inflated for and is not updated when the row is reused.
     */
    public class ViewHolder {
        public LinearLayout listContainer;
        public RoundedImageView iconView;
        public ImageView rewardBadge;
        public LinearLayout badgeContainer;
        public TextView titleText;
        public TextView subtitleText;
        public TextView rewardText;
        public FrameLayout iconFrame;

        // banner layout
        public LinearLayout bannerContainer;
        public ImageView bannerImage;
        public TextView bannerTitle;
        public TextView bannerSubtitle;
        public TextView ctaButton;

        public int position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Throws for a position outside items.
        final SessionState item = items.get(position);
        // Read before the branches but used only by the last banner group.
        String bannerImageUrl = item.getSpecialOfferImgUrl();
        int typeCode = item.getPartiTypeCode();

        // Built anew on every call, though only enabled rows of the last list group use it: a
        // transparent fill, 10dp corners and a 2dp stroke in the main color.
        GradientDrawable iconFrameBg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00FFFFFF, 0x00FFFFFF});
        iconFrameBg.setShape(GradientDrawable.RECTANGLE);
        iconFrameBg.setCornerRadius(DisplayUtil.dpToPx(context, 10));
        iconFrameBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        iconFrameBg.setStroke(DisplayUtil.dpToPx(context, 2), ApRewardStyle.mainOfferwallColor);

        // ViewHolder 패턴
        ViewHolder holder;

            // A fresh row is searched for the fixed ids 0 to 7 and 100 to 106, and its holder is
            // kept as the tag. A reused row must come from this adapter, because its tag is cast
            // straight back to ViewHolder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = OfferItemInflater.inflate(context, compact);
                holder.listContainer = convertView.findViewById(0);
                holder.iconView = convertView.findViewById(1);
                holder.rewardBadge = convertView.findViewById(2);
                holder.badgeContainer = convertView.findViewById(3);
                holder.titleText = convertView.findViewById(4);
                holder.subtitleText = convertView.findViewById(5);
                holder.rewardText = convertView.findViewById(6);
                holder.iconFrame = convertView.findViewById(7);

                // banner 요소
                holder.bannerContainer = convertView.findViewById(100);
                holder.bannerImage = convertView.findViewById(101);
                holder.bannerTitle = convertView.findViewById(102);
                holder.bannerSubtitle = convertView.findViewById(103);
                holder.ctaButton = convertView.findViewById(106);

                holder.position = position;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (this.viewMode == 2) {
                holder.listContainer.setVisibility(View.GONE);
                holder.bannerContainer.setVisibility(View.VISIBLE);
                holder.bannerContainer.setClipToOutline(true);

                // The cast requires the banner container's parent to be a FrameLayout; the 16dp
                // side margins are reapplied on every bind.
                FrameLayout.LayoutParams bannerContainerLayoutParams = (FrameLayout.LayoutParams) holder.bannerContainer.getLayoutParams();
                bannerContainerLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 16);
                bannerContainerLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 16);
                holder.bannerContainer.setLayoutParams(bannerContainerLayoutParams);

                if (typeCode == 43 || typeCode == 48) {
                    TextStyler.applyText(holder.bannerTitle, item.getName(), 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String rewardFormatted;
                    // DecimalFormat with ###,### groups thousands, so 1234567 becomes "1,234,567",
                    // and the subtitle then reads description, space, "<b>1,234,567</b>" and the
                    // unit. If formatting throws, the raw number is wrapped instead.
                    try {
                        rewardFormatted = "<b>" + new DecimalFormat("###,###").format(item.getReward()) + "</b>";
                    } catch (Exception e) {
                        rewardFormatted = "<b>" + item.getReward() + "</b>";
                    }
                    String subtitleText = item.getAdDescription() + " " + rewardFormatted + item.getRewardUnit();
                    TextStyler.applyText(holder.bannerSubtitle, subtitleText, 12, Color.parseColor("#999999"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyText(holder.ctaButton, offerwallText.ctaText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);

                    // Each branch resets the button to no background, at least 80dp wide, wrapping
                    // its width and 39dp tall, before the shared background is put back.
                    holder.ctaButton.setBackgroundDrawable(null);
                    holder.ctaButton.setMinWidth(DisplayUtil.dpToPx(context, 80));
                    holder.ctaButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.ctaButton.getLayoutParams().height = DisplayUtil.dpToPx(context, 39);
                    final ViewHolder currentBtnHolder = holder;
                    // Handler() binds to the calling thread's Looper, so the shared background is
                    // set in a later message after getView returns. The runnable holds the holder,
                    // not the item.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            currentBtnHolder.ctaButton.setBackgroundDrawable(background);
                        }
                    });

                    // The tag records the URL being loaded, and the old bitmap is cleared first so
                    // a reused row does not keep the previous image while loading.
                    holder.bannerImage.setTag(item.getImageUrl());
                    holder.bannerImage.setImageDrawable(null);
                    ImageLoader.load(context, item.getImageUrl(), holder.bannerImage, 0, 0, null);

                    // The flag is set before any request, so later getView calls for the same item
                    // send nothing, in either layout; getImpressionUrls must not be null. Each URL
                    // goes out with code 14 and an empty third argument, and responses are
                    // ignored.
                    if (!item.isImpressionSent()) {
                        item.setImpressionSent(true);
                        if (netRequester == null) {
                            netRequester = new NetworkController(context);
                        }

                        for (String url : item.getImpressionUrls()) {
                            netRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int what, NetResponse response) {
                                }
                            });
                        }
                    }
                }else if(typeCode == 46 || typeCode == 53) {
                    TextStyler.applyText(holder.bannerTitle, item.getName(), 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String rewardFormatted;
                    try {
                        rewardFormatted = new DecimalFormat("###,###").format(item.getReward());
                        rewardFormatted = "<b>" + rewardFormatted;
                    } catch (Exception e) {
                        rewardFormatted = "<b>" + item.getReward() + "</b>";
                    }
                    String subtitleText = item.getAdDescription() + " " + rewardFormatted + item.getRewardUnit();
                    TextStyler.applyText(holder.bannerSubtitle, subtitleText, 12, Color.parseColor("#999999"), null, 0, 0, TextUtils.TruncateAt.END, false);

                    // Special offers swap the CTA label for specialRewardText; this group sends no
                    // impressions.
                    if (item.isSpecialOffer()) {
                        TextStyler.applyText(holder.ctaButton, offerwallText.specialRewardText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    }else{
                        TextStyler.applyText(holder.ctaButton, offerwallText.ctaText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    }

                    holder.ctaButton.setBackgroundDrawable(null);
                    holder.ctaButton.setMinWidth(DisplayUtil.dpToPx(context, 80));
                    holder.ctaButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.ctaButton.getLayoutParams().height = DisplayUtil.dpToPx(context, 39);
                    final ViewHolder currentBtnHolder = holder;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            currentBtnHolder.ctaButton.setBackgroundDrawable(background);
                        }
                    });

                    holder.bannerImage.setTag(item.getImageUrl());
                    holder.bannerImage.setImageDrawable(null);
                    ImageLoader.load(context, item.getImageUrl(), holder.bannerImage, 0, 0, null);
                }else{
                    // Items with other type codes read the banner title, the description and the
                    // reward amount. Their banner image comes from getSpecialOfferImgUrl, not
                    // getImageUrl.
                    TextStyler.applyText(holder.bannerTitle, item.getBannerUrl(), 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String rewardFormatted;
                    try {
                        rewardFormatted = new DecimalFormat("###,###").format(item.getRewardQuantity());
                        rewardFormatted = "<b>" + rewardFormatted;
                    } catch (Exception e) {
                        rewardFormatted = "<b>" + item.getRewardQuantity() + "</b>";
                    }
                    String subtitleText = item.getDescription() + " " + rewardFormatted + item.getRewardUnit();
                    TextStyler.applyText(holder.bannerSubtitle, subtitleText, 12, Color.parseColor("#999999"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    // isLoading switches the CTA label to completedText.
                    if (item.isLoading()) {
                        TextStyler.applyText(holder.ctaButton, offerwallText.completedText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    }else{
                        TextStyler.applyText(holder.ctaButton, offerwallText.ctaText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    }

                    holder.ctaButton.setBackgroundDrawable(null);
                    holder.ctaButton.setMinWidth(DisplayUtil.dpToPx(context, 80));
                    holder.ctaButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.ctaButton.getLayoutParams().height = DisplayUtil.dpToPx(context, 39);
                    final ViewHolder currentBtnHolder = holder;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            currentBtnHolder.ctaButton.setBackgroundDrawable(background);
                        }
                    });

                    // Uses the special-offer image URL read before the branches.
                    holder.bannerImage.setTag(bannerImageUrl);
                    holder.bannerImage.setImageDrawable(null);
                    ImageLoader.load(context, bannerImageUrl, holder.bannerImage, 0, 0, null);
                }
            } else {
                // List mode first resets everything the enabled styling below may have set on a
                // reused row: a transparent badge container, a centered 56dp icon, no frame
                // background and a hidden badge.
                holder.listContainer.setVisibility(View.VISIBLE);
                holder.bannerContainer.setVisibility(View.GONE);
                holder.badgeContainer.setBackgroundColor(Color.TRANSPARENT);
                holder.listContainer.setClipToOutline(true);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, 56),
                        DisplayUtil.dpToPx(context, 56)
                );
                iconParams.gravity = Gravity.CENTER;
                holder.iconView.setLayoutParams(iconParams);
                holder.iconFrame.setBackgroundDrawable(null);
                holder.rewardBadge.setVisibility(View.GONE);
                String iconUrl;
                // For reward 2500 and unit pt, the reward text becomes "2,500pt", drawn in the
                // main color over the shared background.
                if (typeCode == 43 || typeCode == 48) {
                    TextStyler.applyText(holder.titleText, item.getName(), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyText(holder.subtitleText, item.getAdDescription() + " ", 13, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String rewardValue;
                    try {
                        rewardValue = new DecimalFormat("###,###").format(item.getReward());
                    } catch (Exception e) {
                        rewardValue = item.getReward() + "";
                    }
                    rewardValue = rewardValue + item.getRewardUnit();
                    TextStyler.applyText(holder.rewardText, rewardValue, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, false);
                    holder.rewardText.setBackgroundDrawable(null);
                    holder.rewardText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    holder.rewardText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.rewardText.setBackgroundDrawable(background);

                    // Same once-per-item impression send as in banner mode, using the same flag.
                    if (!item.isImpressionSent()) {
                        item.setImpressionSent(true);
                        if (netRequester == null) {
                            netRequester = new NetworkController(context);
                        }

                        for (String url : item.getImpressionUrls()) {
                            netRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int what, NetResponse response) {
                                }
                            });
                        }
                    }
                    iconUrl = item.getIconUrl();

                } else if (typeCode == 46 || typeCode == 53) {
                    TextStyler.applyText(holder.titleText, item.getName(), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyText(holder.subtitleText, item.getAdDescription() + " ", 13, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String rewardValue;
                    try {
                        rewardValue = new DecimalFormat("###,###").format(item.getReward());
                    } catch (Exception e) {
                        rewardValue = item.getReward() + "";
                    }
                    // Special offers show specialRewardText in place of the formatted amount.
                    if (item.isSpecialOffer()) {
                        TextStyler.applyText(holder.rewardText, offerwallText.specialRewardText, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, false);
                    }else{
                        rewardValue = rewardValue + item.getRewardUnit();
                        TextStyler.applyText(holder.rewardText, rewardValue, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, true);
                    }
                    holder.rewardText.setBackgroundDrawable(null);
                    holder.rewardText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    holder.rewardText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.rewardText.setBackgroundDrawable(background);
                    // This group takes its icon from getImageUrl; the other groups use getIconUrl.
                    iconUrl = item.getImageUrl();

                } else {
                    // The last group reads getTitle, getDescription and getRewardQuantity, and
                    // draws the reward text in white over the shared background.
                    TextStyler.applyText(holder.titleText, item.getTitle(), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyText(holder.subtitleText, item.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String rewardValue;
                    try {
                        rewardValue = new DecimalFormat("###,###").format(item.getRewardQuantity());
                    } catch (Exception e) {
                        rewardValue = item.getRewardQuantity() + "";
                    }
                    rewardValue = rewardValue + item.getRewardUnit();

                    // isLoading replaces the amount with completedText.
                    if (item.isLoading()) {

                        TextStyler.applyText(holder.rewardText, offerwallText.completedText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    }else {
                        TextStyler.applyText(holder.rewardText, rewardValue, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    }

                    holder.rewardText.setBackgroundDrawable(null);
                    holder.rewardText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    holder.rewardText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.rewardText.setBackgroundDrawable(background);

                    // Enabled items get a 52dp icon inside the 2dp stroked frame: 52 + 2×2 = 56dp,
                    // the same outer size as the 56dp frameless icon that every bind resets above.
                    // They also show the badge.
                    if(item.isEnabled()) {
                        FrameLayout.LayoutParams rewardBadgeParams = new FrameLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, 52),
                                DisplayUtil.dpToPx(context, 52)
                        );
                        rewardBadgeParams.gravity = Gravity.CENTER;
                        holder.iconView.setLayoutParams(rewardBadgeParams);
                        holder.iconFrame.setBackgroundDrawable(iconFrameBg);
                        holder.rewardBadge.setBackgroundDrawable(bannerCtaBtnBg);
                        holder.rewardBadge.setVisibility(View.VISIBLE);
                    }
                    iconUrl = item.getIconUrl();
                }

                // Same tag-and-clear step as the banner image, with a 56dp target size passed to
                // the loader.
                holder.iconView.setTag(iconUrl);
                holder.iconView.setImageDrawable(null);
                ImageLoader.load(context, iconUrl, holder.iconView, DisplayUtil.dpToPx(context,56), DisplayUtil.dpToPx(context,56), null);
            }

        // A reference is added on every call, including for reused rows, so the list can hold
        // several references to one view and grows until recycleViews.
        boundViews.add(new WeakReference<>(convertView));
        return convertView;
    }
}
