/*
 * Builds each list row from a SessionState and sends impression requests for some participation
 * types. The constructor prepares three rounded drawables from ApRewardStyle.mainOfferwallColor
 * that every row shares. getView then inflates or reuses a row, caches its child views in a
 * ViewHolder, shows either the normal or the banner container and fills it by participation type.
 * Items are changed as they are drawn, since the impression flag is set on the SessionState
 * itself. Each bound view is kept by weak reference until release(), which must be the last call,
 * because getView appends to the list that release() sets to null.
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

/**
 * List adapter that draws each offer either as a compact row or, when displayMode is 2, as a
 * banner card, choosing the text fields by the item's participation type.
 */
public class OfferListAdapter extends BaseAdapter {

    /**
     * Owned by the caller and may be null, in which case getCount reports zero rows; its elements
     * are modified when impressions are sent.
     */
    private List<SessionState> items;
    private Context context;
    /**
     * Source of the comingSoonText and soldOutText strings that replace the reward text in some
     * rows.
     */
    private AppConfig listener;
    /**
     * Created on the first impression send and reused for every later one.
     */
    private NetworkController requester;
    private int style;
    /**
     * A value of 2 selects the banner layout; any other value selects the normal row.
     */
    private int displayMode;
    /**
     * Only read when a row is inflated, so a reused view keeps the layout it was first built with.
     */
    private boolean compact;
    /**
     * Weak references, so the adapter never keeps scrolled-off rows alive; release() walks this
     * list and then sets it to null.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<>();
    /**
     * Each of these three drawables is a single instance set as background on many rows, so any
     * change to one shows on all of them at once.
     */
    private GradientDrawable buttonBackground;
    private GradientDrawable soldOutBackground;
    private GradientDrawable iconBackground;

    public OfferListAdapter(Context context, List<SessionState> items, AppConfig listener, boolean compact,
                            int style, int displayMode) {
        this.context = context;
        this.style = style;
        this.displayMode = displayMode;
        this.items = items;
        this.listener = listener;
        this.compact = compact;

        // A theme color other than the default gives a tint of that color; the default color keeps
        // a fixed light fill instead.
        if (ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685F4")) {
            buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
            // An alpha of 26 out of 255 is about 10% opacity, so the button shows only a faint
            // wash of the theme color.
            buttonBackground.setAlpha(10 + 16);
        } else {
            buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFE7F1FE, 0xFFE7F1FE});
        }

        // Shape, 6dp corners and gradient type apply to whichever fill was chosen above.
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 6));
        buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The sold-out background shows the theme color at full opacity behind the white sold-out
        // text.
        if (ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685F4")) {
            soldOutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
        } else {
            soldOutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFF2685F4, 0xFF2685F4});
        }

        soldOutBackground.setShape(GradientDrawable.RECTANGLE);
        soldOutBackground.setCornerRadius(DisplayUtil.dpToPx(context, 6));
        soldOutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // With the default color the badge gets a two-stop vertical gradient; with a custom color
        // it is a solid fill.
        if (ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685F4")) {
            iconBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
        } else {
            iconBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFF5D34FF, 0xFF2685F4});
        }

        iconBackground.setShape(GradientDrawable.RECTANGLE);
        iconBackground.setCornerRadius(DisplayUtil.dpToPx(context, 10));
        iconBackground.setStroke(DisplayUtil.dpToPx(context, 2), Color.parseColor("#ffffff"));
        iconBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Passes every still-live bound view to ViewRecycler, then drops the list; any exception is
     * swallowed, so release() never throws.
     */
    public void release() {
        try {
            if (viewRefs != null) {
                for (WeakReference<View> viewRef : viewRefs) {
                    // Entries whose view has already been garbage-collected yield null here.
                    ViewRecycler.recycle(viewRef.get());
                }
                viewRefs.clear();
                // After this, a second release() does nothing, and any further getView fails at
                // viewRefs.add.
                viewRefs = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Affects only rows bound afterwards; no notifyDataSetChanged happens here, so visible rows
     * keep their old layout until they are rebound.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; a row's SessionState can only be reached through the list passed to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view passes positions below getCount, so items is non-null whenever this runs.
        SessionState item = items.get(position);
        String iconUrl = item.getImageUrl();
        // The participation type code picks one of three field mappings, and the same three
        // mappings exist in each display mode.
        int campaignType = item.getPartiTypeCode();

        // 공통: 테두리 배경 (이미지 주변)
        GradientDrawable border = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00FFFFFF, 0x00FFFFFF});
        // Built fresh on every call, so each row that shows it gets its own instance; it is used
        // only for enabled items in the normal default branch.
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadius(DisplayUtil.dpToPx(context, 10));
        border.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        border.setStroke(DisplayUtil.dpToPx(context, 2), ApRewardStyle.mainOfferwallColor);

        ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();
            // One inflated layout holds both the normal and the banner containers, so a reused
            // view can switch display mode by visibility alone.
            convertView = OfferItemInflater.inflate(context, compact);

            // Views are looked up by fixed numeric ids once per inflation; an id that the layout
            // lacks leaves a null field that fails later when used.
            vh.normalContainer = (LinearLayout) convertView.findViewById(0);

            vh.thumbnail = (RoundedImageView) convertView.findViewById(1);
            vh.badge = (ImageView) convertView.findViewById(2);

            vh.labelContainer = (LinearLayout) convertView.findViewById(3);

            vh.titleText = (TextView) convertView.findViewById(4);
            vh.categoryText = (TextView) convertView.findViewById(5);
            vh.priceText = (TextView) convertView.findViewById(6);

            vh.thumbnailFrame = (FrameLayout) convertView.findViewById(7);

            vh.bannerContainer = (LinearLayout) convertView.findViewById(100);
            vh.bannerImage = (ImageView) convertView.findViewById(101);
            vh.bannerTitle = (TextView) convertView.findViewById(102);
            vh.bannerCategory = (TextView) convertView.findViewById(103);
            vh.bannerPrice = (TextView) convertView.findViewById(106);

            // Set only at inflation, so a reused row keeps the position of its first bind.
            vh.position = position;
            convertView.setTag(vh);
        } else {
            // Reused rows carry their holder as the tag, so none of the lookups above repeat.
            vh = (ViewHolder) convertView.getTag();
        }

        if (displayMode == 2) {
            vh.normalContainer.setVisibility(View.GONE);
            vh.bannerContainer.setVisibility(View.VISIBLE);

            // Clips the children to the container's outline, so content follows the rounded shape
            // of its background.
            vh.bannerContainer.setClipToOutline(true);

            FrameLayout.LayoutParams frameParams;

            // The cast requires the banner container's parent to be a FrameLayout; the margins
            // give 16dp on each side.
            frameParams = (FrameLayout.LayoutParams) vh.bannerContainer.getLayoutParams();
            frameParams.leftMargin = DisplayUtil.dpToPx(context, 16);
            frameParams.rightMargin = DisplayUtil.dpToPx(context, 16);
            vh.bannerContainer.setLayoutParams(frameParams);

            // Participation types 43 and 48 share one field mapping; 46 and 53 share another; every other
            // index uses the default mapping.
            if (campaignType == 43 || campaignType == 48) {
                TextStyler.applyText(vh.bannerTitle, item.getAdTitle(), 14,
                        Color.parseColor("#212529"), null,
                        0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(vh.bannerCategory, item.getAdDescription() + " ", 13,
                        Color.parseColor("#808C99"), null,
                        0, 0, TextUtils.TruncateAt.END, false);

                String formatted;
                try {
                    // Groups thousands with the default locale's separator, so 12345 becomes
                    // "12,345"; if format throws, the plain string of the value is used.
                    formatted = new DecimalFormat("###,###").format(item.getReward());
                } catch (Exception e) {
                    formatted = item.getReward() + "";
                }

                // The description is appended with no space, so a reward of 1500 gives "1,500"
                // followed directly by the description text.
                TextStyler.applyText(vh.bannerPrice, formatted + item.getDescription(), 14,
                        ApRewardStyle.mainOfferwallColor, null,
                        0, 0, TextUtils.TruncateAt.END, true);

                // The background is cleared and the sizing reset first, because a recycled view
                // may still hold the sold-out background from the default branch.
                vh.bannerPrice.setBackgroundDrawable(null);
                vh.bannerPrice.setMinWidth(DisplayUtil.dpToPx(context, 61));
                vh.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Posted to the current thread's looper, so the button background is set only
                // after this getView call returns; the runnable holds vh and acts on whatever row
                // the view shows by then.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        vh.bannerPrice.setBackgroundDrawable(buttonBackground);
                    }
                });

                // The tag records the URL requested for this bind, and clearing the drawable keeps
                // a recycled view from showing the previous row's image while the new one loads.
                vh.bannerImage.setTag(item.getUserSignature());
                vh.bannerImage.setImageDrawable(null);
                ImageLoader.load(context, item.getUserSignature(), vh.bannerImage, 0, 0, null);

                // The impression-sent flag is set before the requests go out, so each item's completion
                // URLs are requested at most once, even when the row is rebound. Responses are
                // ignored, so a failed request is not retried.
                if (item.isImpressionSent() == false) {
                    item.setImpressionSent(true);
                    if (requester == null) {
                        requester = new NetworkController(context);
                    }
                    // Each impression URL gets its own request, so an empty list sends nothing
                    // while the flag above still marks the item as sent.
                    for (String url : item.getImpressionUrls()) {
                        requester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int statusCode, NetResponse response) {
                            }
                        });
                    }
                }
            } else if (campaignType == 46 || campaignType == 53) {
                TextStyler.applyText(vh.bannerTitle, item.getAdTitle(), 14,
                        Color.parseColor("#212529"), null,
                        0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(vh.bannerCategory, item.getAdDescription() + " ", 13,
                        Color.parseColor("#808C99"), null,
                        0, 0, TextUtils.TruncateAt.END, false);

                String formatted;
                try {
                    formatted = new DecimalFormat("###,###").format(item.getReward());
                } catch (Exception e) {
                    formatted = item.getReward() + "";
                }
                // Cancelable items show comingSoonText in place of the reward, although formatted
                // has already been computed.
                if (item.isCancelable()) {
                    TextStyler.applyText(vh.bannerPrice, listener.comingSoonText, 14,
                            ApRewardStyle.mainOfferwallColor, null,
                            0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyText(vh.bannerPrice, formatted + item.getDescription(), 14,
                            ApRewardStyle.mainOfferwallColor, null,
                            0, 0, TextUtils.TruncateAt.END, true);
                }
                vh.bannerPrice.setBackgroundDrawable(null);

                vh.bannerPrice.setMinWidth(DisplayUtil.dpToPx(context, 61));
                vh.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        vh.bannerPrice.setBackgroundDrawable(buttonBackground);
                    }
                });

                // Types 46 and 53 take the banner image from getUserSignature, as types 43 and 48
                // do, but send no impression requests.
                vh.bannerImage.setTag(item.getUserSignature());
                vh.bannerImage.setImageDrawable(null);
                ImageLoader.load(context, item.getUserSignature(), vh.bannerImage, 0, 0, null);
            } else {
                // The default mapping takes the title from getBannerUrl, the category from
                // getIconUrl and the reward from getRewardQuantity, and the image from the
                // getImageUrl value read at the top.
                TextStyler.applyText(vh.bannerTitle, item.getBannerUrl(), 14,
                        Color.parseColor("#212529"), null,
                        0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(vh.bannerCategory, item.getIconUrl() + " ", 13,
                        Color.parseColor("#808C99"), null,
                        0, 0, TextUtils.TruncateAt.END, false);
                String formatted;
                try {
                    formatted = new DecimalFormat("###,###").format(item.getRewardQuantity());
                } catch (Exception e) {
                    formatted = item.getRewardQuantity() + "";
                }

                // Quantity and description are joined before the branch, so the sold-out case
                // discards the result.
                formatted += item.getDescription();
                // When isSdkEnabled is true the row shows white soldOutText on soldOutBackground,
                // and that background is set at once rather than posted.
                if (item.isSdkEnabled()) {
                    TextStyler.applyText(vh.bannerPrice, listener.soldOutText, 14,
                            0xFFFFFFFF, null,
                            0, 0, TextUtils.TruncateAt.END, true);
                    vh.bannerPrice.setBackgroundDrawable(null);
                    vh.bannerPrice.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    vh.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vh.bannerPrice.setBackgroundDrawable(soldOutBackground);
                } else {
                    TextStyler.applyText(vh.bannerPrice, formatted, 14,
                            ApRewardStyle.mainOfferwallColor, null,
                            0, 0, TextUtils.TruncateAt.END, true);
                    vh.bannerPrice.setBackgroundDrawable(null);
                    vh.bannerPrice.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    vh.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            vh.bannerPrice.setBackgroundDrawable(buttonBackground);
                        }
                    });
                }

                vh.bannerImage.setTag(iconUrl);
                vh.bannerImage.setImageDrawable(null);
                ImageLoader.load(context, iconUrl, vh.bannerImage, 0, 0, null);
            }
        } else {
            // Normal mode shows the compact row and hides the banner container, the reverse of the
            // branch above.
            vh.normalContainer.setVisibility(View.VISIBLE);
            vh.bannerContainer.setVisibility(View.GONE);

            // Each normal bind first undoes what the default branch may have changed on an earlier
            // bind of this same view: label background, thumbnail size, frame border and badge.
            vh.labelContainer.setBackgroundColor(0x00000000);
            vh.normalContainer.setClipToOutline(true);
            // A 56dp square thumbnail, centered in thumbnailFrame.
            FrameLayout.LayoutParams resetThumbLP = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 56), DisplayUtil.dpToPx(context, 56));
            resetThumbLP.gravity = Gravity.CENTER;
            vh.thumbnail.setLayoutParams(resetThumbLP);
            vh.thumbnailFrame.setBackgroundDrawable(null);
            vh.badge.setVisibility(View.GONE);


            if (campaignType == 43 || campaignType == 48) {
                TextStyler.applyText(vh.titleText, item.getAdTitle(), 14,
                        Color.parseColor("#212529"), null,
                        0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(vh.categoryText, item.getAdDescription() + " ", 13,
                        Color.parseColor("#808C99"), null,
                        0, 0, TextUtils.TruncateAt.END, false);

                String formatted;
                try {
                    formatted = new DecimalFormat("###,###").format(item.getReward());
                } catch (Exception e) {
                    formatted = item.getReward() + "";
                }

                TextStyler.applyText(vh.priceText, formatted + item.getDescription(), 14,
                        ApRewardStyle.mainOfferwallColor, null,
                        0, 0, TextUtils.TruncateAt.END, true);
                vh.priceText.setBackgroundDrawable(null);

                vh.priceText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                vh.priceText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;


                // In normal mode the button background is set directly instead of being posted.
                vh.priceText.setBackgroundDrawable(buttonBackground);

                // The flag lives on the item, so switching display modes never resends an
                // impression that was already sent from the other layout.
                if (item.isImpressionSent() == false) {
                    item.setImpressionSent(true);
                    if (requester == null) {
                        requester = new NetworkController(context);
                    }
                    for (String url : item.getImpressionUrls()) {
                        requester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int statusCode, NetResponse response) {
                            }
                        });
                    }
                }

                vh.thumbnail.setTag(item.getIconImgUrl());
                vh.thumbnail.setImageDrawable(null);
                // Loaded at 56dp square, matching the thumbnail size reset above.
                ImageLoader.load(context, item.getIconImgUrl(), vh.thumbnail, DisplayUtil.dpToPx(context, 56), DisplayUtil.dpToPx(context, 56), null);
            } else if (campaignType == 46 || campaignType == 53) {
                TextStyler.applyText(vh.titleText, item.getAdTitle(), 14,
                        Color.parseColor("#212529"), null,
                        0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(vh.categoryText, item.getAdDescription() + " ", 13,
                        Color.parseColor("#808C99"), null,
                        0, 0, TextUtils.TruncateAt.END, false);

                String formatted;
                try {
                    formatted = new DecimalFormat("###,###").format(item.getReward());
                } catch (Exception e) {
                    formatted = item.getReward() + "";
                }
                // priceColor is the theme color, the same value passed directly in the cancelable
                // case.
                int priceColor = ApRewardStyle.mainOfferwallColor;
                if (item.isCancelable()) {
                    TextStyler.applyText(vh.priceText, listener.comingSoonText, 14,
                            ApRewardStyle.mainOfferwallColor, null,
                            0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyText(vh.priceText, formatted + item.getDescription(), 14,
                            priceColor, null,
                            0, 0, TextUtils.TruncateAt.END, true);
                }
                vh.priceText.setBackgroundDrawable(null);
                vh.priceText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                vh.priceText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                vh.priceText.setBackgroundDrawable(buttonBackground);


                // Types 46 and 53 take the thumbnail from getUserSignature and send no impression
                // requests.
                vh.thumbnail.setTag(item.getUserSignature());
                vh.thumbnail.setImageDrawable(null);
                ImageLoader.load(context, item.getUserSignature(), vh.thumbnail, DisplayUtil.dpToPx(context, 56), DisplayUtil.dpToPx(context, 56), null);
            } else {
                // In normal mode the default mapping takes the title from getCampaignUrl, while
                // the banner layout takes it from getBannerUrl.
                TextStyler.applyText(vh.titleText, item.getCampaignUrl(), 14,
                        Color.parseColor("#212529"), null,
                        0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(vh.categoryText, item.getIconUrl() + " ", 13,
                        Color.parseColor("#808C99"), null,
                        0, 0, TextUtils.TruncateAt.END, false);
                String formatted;
                try {
                    formatted = new DecimalFormat("###,###").format(item.getRewardQuantity());
                } catch (Exception e) {
                    formatted = item.getRewardQuantity() + "";
                }

                formatted += item.getDescription();
                // Sold-out rows show soldOutText in white on soldOutBackground; other rows get the
                // reward text on buttonBackground.
                if (item.isSdkEnabled()) {
                    TextStyler.applyText(vh.priceText, listener.soldOutText, 14,
                            0xFFFFFFFF, null,
                            0, 0, TextUtils.TruncateAt.END, true);
                    vh.priceText.setBackgroundDrawable(null);
                    vh.priceText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    vh.priceText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vh.priceText.setBackgroundDrawable(soldOutBackground);
                } else {
                    TextStyler.applyText(vh.priceText, formatted, 14,
                            ApRewardStyle.mainOfferwallColor, null,
                            0, 0, TextUtils.TruncateAt.END, true);
                    vh.priceText.setBackgroundDrawable(null);

                    vh.priceText.setMinWidth(DisplayUtil.dpToPx(context, 61));
                    vh.priceText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    vh.priceText.setBackgroundDrawable(buttonBackground);
                }

                // Enabled items shrink the thumbnail to 52dp inside the 2dp border and show the
                // badge. Others keep the full 56dp with no border that every bind resets above.
                if (item.isEnabled()) {
                    FrameLayout.LayoutParams thumbLP = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 52), DisplayUtil.dpToPx(context, 52));
                    thumbLP.gravity = Gravity.CENTER;
                    vh.thumbnail.setLayoutParams(thumbLP);
                    // The per-call border goes on the frame and the shared iconBackground goes on
                    // the badge, so every enabled row's badge shares one drawable.
                    vh.thumbnailFrame.setBackgroundDrawable(border);
                    vh.badge.setBackgroundDrawable(iconBackground);
                    vh.badge.setVisibility(View.VISIBLE);
                }


                vh.thumbnail.setTag(item.getIconImgUrl());
                vh.thumbnail.setImageDrawable(null);
                // Still requested at 56dp, even when the view was shrunk to 52dp above.
                ImageLoader.load(context, item.getIconImgUrl(), vh.thumbnail, DisplayUtil.dpToPx(context, 56), DisplayUtil.dpToPx(context, 56), null);
            }
        }
        // Every bind adds a reference, reused views included, so the list grows with scrolling
        // until release() clears it.
        viewRefs.add(new WeakReference<>(convertView));
        // The same view object is returned whether it was just inflated or reused.
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; its fields are
     * filled once for each inflated row.
     */
    public class ViewHolder {
        public int position;

        /**
         * Views of the normal row, found by ids 0 to 7.
         */
        public LinearLayout normalContainer;

        public RoundedImageView thumbnail;
        public ImageView badge;
        public LinearLayout labelContainer;
        public TextView titleText;
        public TextView categoryText;
        public TextView priceText;
        public FrameLayout thumbnailFrame;

        /**
         * Views of the banner card, found by ids 100 to 103 and 106.
         */
        public LinearLayout bannerContainer;
        public ImageView bannerImage;
        public TextView bannerTitle;
        public TextView bannerCategory;
        public TextView bannerPrice;
    }

}
