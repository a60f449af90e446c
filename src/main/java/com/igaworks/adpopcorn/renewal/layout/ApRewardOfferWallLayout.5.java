package com.igaworks.adpopcorn.renewal.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.AppKeyValidator;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.ImageLoader;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.MessageInfo;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.OfferWallHeaderView;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.RequestParams;
import com.igaworks.adpopcorn.RoundedImageView;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {
    private String authKey;
    private LinearLayout noticeBar;
    private String placementId;
    private LinearLayout footerContainer;
    private LinearLayout contentLayout2;
    private HorizontalScrollView secondTabScroll;
    private HorizontalScrollView firstTabScroll;
    private int actionType;
    private List<TextView> secondRowTitles;
    private int campaignType;
    private List<TextView> bottomTabViews;
    private List<ImageView> secondRowIcons;
    private List<ImageView> firstRowIcons;
    private String campaignId;
    private String authToken2;
    private APOfferwallTabInfo tabInfo;
    private List<String> excludedKeys;
    private int layoutType;
    private NetworkController requestManager;
    private int currentTabContentHeight;
    private int footerHeight;
    private AppConfig config;
    private boolean hasMore;
    private int currentTabContentWidth;
    private RequestParams adapter;
    private int pageSize;
    private FrameLayout rootFrame;
    private LinearLayout headerLayout;
    private TextView titleView;
    private TextView subtitleView;
    private OfferWallHeaderView dataStore;
    private OfferListAdapter listAdapter;
    private LinearLayout headerContainer;
    private CampaignGridView tabController;
    private ViewFlipper bannerFlipper;
    private CampaignGridView adapterHelper;
    private TextView bannerText;
    private List<SessionState> offerList;
    private boolean isCompact;
    private ArrayList<SessionState> allOffers;
    private ArrayList<SessionState> bannerOffers;
    private Dialog popupDialog;
    private ArrayList<SessionState> completedItems;
    private SessionState selectedOffer;
    private SessionState pendingOffer;
    private OfferItemInflater choiceBanner;
    private boolean isInitialized;
    private RoundedImageView choiceImpressionView;
    private AdPopcornManager analytics;
    private ArrayList<String> campaignUrls;
    private String appKey;
    private String appId;
    private final String logTag;
    private boolean engagementSent;
    private SessionState currentCampaign;
    private HashMap<String, String> extraParams;
    private int viewMode;
    private boolean customViewMode;
    private int channelCode;
    private int totalCount;
    private int errorCount;
    private long lastUpdateTime;
    private int currentTabType;
    private int selectedTabIndex;
    AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    private Context appContext;

    /**
     * Rebuilds allOffers, completedItems and, when resetBanner is true, the banner state from
     * offerList for the current tab. Offers flagged for participation (page index 7 or 23) are
     * counted in pageSize and pushed to the front; enabled offers are inserted at pageSize so they
     * land right after that leading group. With pageSize 2, an enabled offer goes to index 2,
     * behind the two flagged ones.
     */
    private void rebuildOfferLists(boolean resetBanner) {
        try {

            if (allOffers.size() != 0) {
                allOffers.clear();
            }
            if (completedItems.size() != 0) {
                completedItems.clear();
            }
            // extraParams is the "already seen" set used by isNewOffer, so it must be emptied
            // before the loop or every offer would look like a duplicate.
            if (extraParams != null) {
                extraParams.clear();
            }

            if (resetBanner) {
                if (selectedOffer != null) {
                    selectedOffer = null;
                }
                if (pendingOffer != null) {
                    pendingOffer = null;
                }
                if (bannerOffers != null) {
                    bannerOffers.clear();
                }
            }

            // pageSize is rebuilt on every pass and only grows inside the loop, so later insert
            // positions depend on how many flagged offers came earlier in offerList.
            pageSize = 0;
            for (int i = 0; i < offerList.size(); i++) {
                SessionState offer = offerList.get(i);
                // Skips cancelable offers, duplicate or excluded keys, and campaigns the user hid.
                // isNewOffer also records the key, so only the first offer with a given key
                // survives.
                if (offer.isCancelable() || !isNewOffer(offer.getLanguage()) || PreferenceStore.getInstance().isCampaignHidden(context, offer.getLanguage()))
                    continue;
                boolean condition;
                // Tab type 8 keeps only offers that no other specific tab claims
                if (currentTabType == 8) {
                    condition = true;
                    for (int t = 0; t < tabInfo.getTabCount(); t++) {
                        // Tab types 8 and 0 are left out here, so an offer matched only by those
                        // still counts as unclaimed.
                        if (tabInfo.getTabType(t) != 8 && tabInfo.getTabType(t) != 0
                                && TextStyler.isTabMatch(tabInfo.getTabType(t), offer.getPageIndex())) {
                            condition = false;
                        }
                    }
                } else {
                    condition = TextStyler.isTabMatch(currentTabType, offer.getPageIndex());
                }

                // Page indexes 43 and 48 are also collected in completedItems, and they still go
                // on to the normal list insertion below.
                if (condition && (offer.getPageIndex() == 43 || offer.getPageIndex() == 48)) {
                    completedItems.add(offer);
                } else if (condition && offer.getPageIndex() == 46) {
                    // Page index 46 is dropped once its host has been participated in, and 53 once
                    // its host is completed.
                    if (PreferenceStore.getInstance().isHostParticipated(context, offer.getApiHost())) {
                        condition = false;
                    }
                } else if (condition && offer.getPageIndex() == 53) {
                    if (PreferenceStore.getInstance().isHostCompleted(context, offer.getApiHost())) {
                        condition = false;
                    }
                } else if (offer.getPageIndex() == 7 || offer.getPageIndex() == 23) {
                    if (PreferenceStore.getInstance().getFlag(context, "participateFlag", offer.getLanguage(), false)) {
                        offer.setSdkEnabled(true);
                        pageSize++;
                    }
                }

                if (condition) {
                    if (resetBanner) {
                        if (offer.isEnabled()) {
                            // The last enabled offer wins as pendingOffer, and with
                            // useSpecialOffer also as selectedOffer.
                            pendingOffer = offer;
                            if (offer.isSdkEnabled()) {
                                allOffers.add(0, offer);
                            } else {
                                allOffers.add(pageSize, offer);
                            }
                            if (ApRewardStyle.useSpecialOffer) {
                                if (offer.isSdkEnabled()) {
                                    bannerOffers.add(0, offer);
                                } else {
                                    bannerOffers.add(pageSize, offer);
                                }
                                selectedOffer = offer;
                            }
                        } else if (ApRewardStyle.useSpecialOffer && offer.isShown()) {
                            bannerOffers.add(offer);

                            // While this is the first banner offer, its list position depends on
                            // whether an enabled offer was already seen. Without one, it also
                            // becomes selectedOffer and is placed behind the flagged group.
                            if (bannerOffers != null && bannerOffers.size() <= 1) {
                                if (pendingOffer != null) {
                                    if (!offer.isSdkEnabled()) {
                                        allOffers.add(offer);
                                    } else {
                                        allOffers.add(0, offer);
                                    }
                                } else {
                                    selectedOffer = offer;
                                    if (!offer.isSdkEnabled()) {
                                        allOffers.add(pageSize, offer);
                                    } else {
                                        allOffers.add(0, offer);
                                    }
                                }
                            } else {
                                if (!offer.isSdkEnabled()) {
                                    allOffers.add(offer);
                                } else {
                                    allOffers.add(0, offer);
                                }
                            }
                        } else {
                            // errorCount 2 is the image-only display mode set in selectTab. Offers
                            // without an image URL are left out of the list in that mode.
                            if (errorCount == 2) {
                                if (offer.getImageUrl() != null && offer.getImageUrl().length() > 0) {
                                    if (!offer.isSdkEnabled()) {
                                        allOffers.add(offer);
                                    } else {
                                        allOffers.add(0, offer);
                                    }
                                }
                            } else {
                                if (!offer.isSdkEnabled()) {
                                    allOffers.add(offer);
                                } else {
                                    allOffers.add(0, offer);
                                }
                            }
                        }

                    } else if (errorCount == 2) {
                        if (offer.getImageUrl() != null && offer.getImageUrl().length() > 0) {
                            if (!offer.isEnabled()) {
                                if (!offer.isSdkEnabled()) {
                                    allOffers.add(offer);
                                } else {
                                    allOffers.add(0, offer);
                                }
                            } else {
                                if (!offer.isSdkEnabled()) {
                                    allOffers.add(pageSize, offer);
                                } else {
                                    allOffers.add(0, offer);
                                }
                            }
                        }
                    } else {
                        if (!offer.isEnabled()) {
                            if (!offer.isSdkEnabled()) {
                                allOffers.add(offer);
                            } else {
                                allOffers.add(0, offer);
                            }
                        } else {
                            if (!offer.isSdkEnabled()) {
                                allOffers.add(pageSize, offer);
                            } else {
                                allOffers.add(0, offer);
                            }
                        }
                    }

                }

                // The continue here only skips adding to lastUpdateTime; the offer has already
                // been placed above. Any exception is ignored so one bad timestamp cannot abort
                // the rebuild.
                try {
                    // With several tabs, offers of tab types 9, 10 and 11 count only when they have an image
                    if (tabInfo != null && tabInfo.getTabCount() > 1
                            && (TextStyler.isTabMatch(9, offer.getPageIndex()) || TextStyler.isTabMatch(10, offer.getPageIndex()) || TextStyler.isTabMatch(11, offer.getPageIndex()))
                            && (offer.getImageUrl() == null || offer.getImageUrl().length() <= 0)) {
                        continue;
                    }
                    // lastUpdateTime is a running sum of offer timestamps. refreshContent resets
                    // it to 0 before each rebuild.
                    lastUpdateTime += offer.getTimestamp();
                } catch (Exception e) {
                }

            }

            // The banner flipper is rebuilt only on a full reset and only outside compact mode.
            // Its views line up one-to-one with bannerOffers.
            if (!isCompact && bannerOffers != null && resetBanner) {
                if (bannerFlipper != null) {
                    bannerFlipper.removeAllViews();
                }

                for (int i = 0; i < bannerOffers.size(); i++) {
                    // In portrait, before initialization, slot 0 gets an empty view kept in
                    // choiceImpressionView. Its image is loaded later in refreshContent, once the
                    // choice ad flow has run.
                    if (i == 0 && pendingOffer != null && !isLandscapeMode(context, false) && !isInitialized) {
                        choiceImpressionView = new RoundedImageView(context, DisplayUtil.dpToPx(context, 10));
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        choiceImpressionView.setScaleType(ImageView.ScaleType.FIT_XY);
                        choiceImpressionView.setLayoutParams(lp);
                        bannerFlipper.addView(choiceImpressionView);
                    } else {
                        RoundedImageView bannerView = new RoundedImageView(context, DisplayUtil.dpToPx(context, 10));
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                        bannerView.setLayoutParams(lp);
                        bannerFlipper.addView(bannerView);
                        ImageLoader.loadImage(context, bannerOffers.get(i).getUserName(), bannerView, 0, 0, null);
                    }
                }

                if (bannerOffers.size() > 0) {
                    // The counter always starts at "1/N", matching the flipper's first child.
                    TextStyler.applyStyle(bannerText, "1/" + bannerOffers.size(), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    bannerText.setVisibility(View.VISIBLE);
                } else {
                    bannerText.setVisibility(View.GONE);
                }

            } else if (resetBanner && dataStore != null) {
                dataStore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resetBanner controls the empty-state dialog; workBanner controls whether the banner lists
     * are rebuilt and the banner timer restarted. Any exception still dismisses the loading
     * dialog.
     */
    private void refreshContent(boolean resetBanner, boolean workBanner) {
        try {
            lastUpdateTime = 0L;

            dismissLoadingDialog();

            // A null or empty offerList ends here with the empty message, and no list or banner
            // work is done.
            if (offerList == null || offerList.size() == 0) {
                showConfirmDialog(resetBanner);
                showMessage(config.emptyMessage, true);
                return;
            } else {
                showMessage("", false);
                showProgressDialog(config.loadingMessage, false);
            }

            if (adapter != null && adapter.isSign1()) {
                Logger.log(context, "ApRewardOfferWallLayout", "sign1 : true", 3);
                AppKeyValidator.checkSignature(context);
            }

            // Lists are rebuilt before the empty check below, since allOffers is only filled by
            // this call.
            rebuildOfferLists(workBanner);

            // Only tab type 8 stops on an empty result. Other tabs show the empty message but
            // still go on to bind the adapter and banner.
            if (currentTabType == 8) {
                if (allOffers == null || allOffers.size() == 0) {
                    showConfirmDialog(false);
                    showMessage(config.emptyMessage, true);
                    dismissLoadingDialog();
                    return;
                }
            } else {
                if (allOffers == null || allOffers.size() == 0)
                    showMessage(config.emptyMessage, true);
            }

            // An enabled offer in portrait before initialization triggers the choice ad instead of
            // the banner timer. Otherwise the reserved slot 0 view gets the first banner image.
            if (pendingOffer != null) {
                if (isInitialized || isLandscapeMode(context, false)) {
                    if (workBanner) startBannerTimer();
                    if (choiceImpressionView != null) {
                        ImageLoader.loadImage(context, bannerOffers.get(0).getUserName(), choiceImpressionView, 0, 0, null);
                    }
                } else {
                    showChoiceAd(true);
                }
            } else {
                // With no pending offer there is no choice ad to wait for, so the layout counts as
                // initialized at once.
                isInitialized = true;
                if (workBanner) startBannerTimer();
                if (choiceImpressionView != null) {
                    ImageLoader.loadImage(context, bannerOffers.get(0).getUserName(), choiceImpressionView, 0, 0, null);
                }
            }

            if (selectedOffer != null && headerContainer != null) {
                headerContainer.setVisibility(View.VISIBLE);
            } else {
                if (headerContainer != null) {
                    headerContainer.setVisibility(View.GONE);
                }
            }

            // Landscape and portrait use different grid views. The adapter is attached only in
            // viewMode 1.
            if (isLandscapeMode(context, false)) {
                if (viewMode == 1) {
                    adapterHelper.setAdapter(listAdapter);
                }

            } else {
                if (viewMode == 1)
                    tabController.setAdapter(listAdapter);
            }

            notifyAdapter();

            refreshSplashReward();

            dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }

    /**
     * Returns true for keys not seen before and records them in extraParams. An empty key is
     * always new and is never recorded, so such offers are never removed as duplicates.
     */
    private boolean isNewOffer(String key) {
        if (!TextStyler.isNotEmpty(key)) {
            return true;
        }

        if (extraParams != null && extraParams.containsKey(key))
            return false;
        if (excludedKeys != null && excludedKeys.contains(key))
            return false;
        if (extraParams != null)
            extraParams.put(key, key);
        return true;
    }

    /**
     * Static accessors let the anonymous listener reach private state.
     */
    public static boolean isCompactMode(ApRewardOfferWallLayout layout) {
        return layout.isCompact;
    }

    public static int setChannelCode(ApRewardOfferWallLayout layout, int channelCode) {
        layout.channelCode = channelCode;
        return channelCode;
    }

    public static Dialog setPopupDialog(ApRewardOfferWallLayout layout, Dialog popupDialog) {
        layout.popupDialog = popupDialog;
        return popupDialog;
    }

    public static String setCampaignId(ApRewardOfferWallLayout layout, String campaignId) {
        layout.campaignId = campaignId;
        return campaignId;
    }

    /**
     * Records the selected special offer's key once, and only while the banner flipper is visible.
     * Any failure, including a null selectedOffer, is ignored.
     */
    private void trackSpecialOffer() {
        try {
            if (campaignUrls != null && !campaignUrls.contains(selectedOffer.getLanguage()) && TextStyler.isViewVisible(bannerFlipper)) {
                campaignUrls.add(selectedOffer.getLanguage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restyles both tab rows, sets the display mode and reloads content for the tab at index.
     * Selecting the tab that is already selected does nothing.
     */
    private void selectTab(int index) {
        try {

            if (selectedTabIndex == index)
                return;

            FrameLayout.LayoutParams selectedIndicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 2));
            selectedIndicatorParams.gravity = Gravity.BOTTOM;
            FrameLayout.LayoutParams deselectedIndicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPxFloat(appContext, 1.0F));
            deselectedIndicatorParams.gravity = Gravity.BOTTOM;

            // Two parallel tab rows are kept in step. bottomTabViews, secondRowTitles and both
            // icon lists must each hold tabInfo.getTabCount() entries, or get(i) throws and the
            // exception stops the switch.
            for (int tabCount = 0; tabCount < 2; tabCount++) {
                for (int i = 0; i < tabInfo.getTabCount(); i++) {
                    TextView textView = null;
                    List<ImageView> iconList = null;

                    if (tabCount == 0) {
                        textView = bottomTabViews.get(i);
                        iconList = firstRowIcons;
                    } else {
                        textView = secondRowTitles.get(i);
                        iconList = secondRowIcons;
                    }

                    ImageView imageView = iconList.get(i);
                    if (index == i) {
                        textView.setTextColor(Color.parseColor("#212529"));
                        imageView.setBackgroundColor(Color.parseColor("#212529"));
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        // The selected tab gets a 2dp dark underline; the others get a 1dp light
                        // one.
                        imageView.setLayoutParams(selectedIndicatorParams);
                    } else {
                        textView.setTextColor(Color.parseColor("#808C99"));
                        imageView.setBackgroundColor(Color.parseColor("#F1F2F4"));
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                        imageView.setLayoutParams(deselectedIndicatorParams);
                    }
                }
            }

            currentTabType = tabInfo.getTabType(index);

            // errorCount acts as the display mode: 2 means image-only, 0 means the normal list.
            // Compact mode always uses 0. With totalCount 2 every tab uses 2. Otherwise tab types
            // 9, 10, 11 and 0 use 2. The sub-tab scrollers are shown only in mode 0, or on tab
            // type 8 in the first two cases.
            if (isCompact) {
                errorCount = 0;
                if (currentTabType != 8) {
                    firstTabScroll.setVisibility(View.GONE);
                    secondTabScroll.setVisibility(View.GONE);
                } else {
                    firstTabScroll.setVisibility(View.VISIBLE);
                    secondTabScroll.setVisibility(View.VISIBLE);
                }
            } else {
                if (totalCount == 2) {
                    errorCount = 2;
                    if (currentTabType != 8) {
                        firstTabScroll.setVisibility(View.GONE);
                        secondTabScroll.setVisibility(View.GONE);
                    } else {
                        firstTabScroll.setVisibility(View.VISIBLE);
                        secondTabScroll.setVisibility(View.VISIBLE);
                    }
                } else {
                    errorCount = 0;
                    if (currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0) {
                        errorCount = 2;
                    }

                    if (errorCount != 0) {
                        firstTabScroll.setVisibility(View.GONE);
                        secondTabScroll.setVisibility(View.GONE);
                    } else {
                        firstTabScroll.setVisibility(View.VISIBLE);
                        secondTabScroll.setVisibility(View.VISIBLE);
                    }
                }
            }



            if (!isCompact) {
                LinearLayout.LayoutParams lp;
                // Tab type 8 trims 12dp from the notice bar height and aligns it to the top.
                if (currentTabType == 8) {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, footerHeight - 12));
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, footerHeight));
                    lp.gravity = Gravity.CENTER;
                }

                noticeBar.setOrientation(LinearLayout.HORIZONTAL);
                noticeBar.setGravity(Gravity.CENTER);
                noticeBar.setLayoutParams(lp);
            }

            footerContainer.invalidate();
            contentLayout2.invalidate();

            if (listAdapter != null) {
                // The adapter's mode must be set before refreshContent so the rebuilt list uses
                // the same mode as the image filtering.
                listAdapter.setDisplayMode(errorCount);
            }

            if (choiceBanner != null)
                choiceBanner.setVisibility(View.GONE);

            // A tab switch keeps the banner state (both flags false), so pendingOffer can still
            // hold the offer from the last full rebuild.
            refreshContent(false, false);

            // The index is stored only after a successful reload. If an exception happens earlier,
            // the same index can be selected again.
            selectedTabIndex = index;

            if (pendingOffer != null && choiceBanner != null) {
                choiceBanner.bind(choiceBanner, context, pendingOffer, false, customViewMode, 0);

                choiceBanner.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Clicks are ignored while the popup dialog is showing, which blocks
                            // double submission.
                            if (ApRewardOfferWallLayout.getPopupDialog(ApRewardOfferWallLayout.this) != null
                                    && ApRewardOfferWallLayout.getPopupDialog(ApRewardOfferWallLayout.this).isShowing()) {
                                return;
                            }

                            ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                            ApRewardOfferWallLayout.setCurrentCampaign(layout, ApRewardOfferWallLayout.getPendingOffer(layout));
                            ApRewardOfferWallLayout.setCampaignType(layout, ApRewardOfferWallLayout.getCurrentCampaign(layout).getPageIndex());
                            ApRewardOfferWallLayout.setAdId(layout, ApRewardOfferWallLayout.getCurrentCampaign(layout).getAdId());
                            ApRewardOfferWallLayout.setCampaignId(layout, ApRewardOfferWallLayout.getCurrentCampaign(layout).getLanguage());

                            layout.showProgressDialog(ApRewardOfferWallLayout.getConfig(layout).loadingMessage, false);
                            ApRewardOfferWallLayout.getAnalytics(layout).collectAction("media_offerwall_tab_content_click", ApRewardOfferWallLayout.getCurrentTabId(layout));

                            // Channel code 2 marks requests that start from this choice banner. It
                            // is sent later as channel_code in the follow-up request.
                            ApRewardOfferWallLayout.setChannelCode(layout, 2);

                            JSONObject j = new JSONObject();
                            j.put("auth", ApRewardOfferWallLayout.getAuthValue(layout));
                            j.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getLayoutContext(layout)));

                            ApRewardOfferWallLayout.getOfferWallAdapter(layout).requestPostJson(0, ApRewardOfferWallLayout.getPlacementId(layout), j, ApRewardOfferWallLayout.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (analytics != null) {
                analytics.collectAction("media_offerwall_tab_visit", "" + currentTabType);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Handles the participation response. Campaign type 6 and types 7/23 take different paths, and
     * actionType 0, 50 and 125 decide whether an error is shown, the install is completed or an
     * engagement request is sent. Any path that does not return falls through to showTabDialog.
     */
    private void handleOfferResult(int requestType, MessageInfo response) {
        try {
            if (response != null && response.isSuccess()) {
                if (campaignType != 6) {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (actionType == 0) {
                        dismissLoadingDialog();
                        showErrorByCode(1002);
                        return;
                    }
                    // For action type 50, campaign type 23 shows error 1013 and type 7 completes
                    // the install.
                    if (actionType == 50) {
                        if (campaignType == 23) {
                            dismissLoadingDialog();
                            showErrorByCode(1013);
                            return;
                        }
                        completeInstallCampaign(currentCampaign.getCountryCode());
                        return;
                    }
                    if (actionType != 125) {
                        return;
                    }
                    // engagementSent is set before the request, so it reflects that a send was
                    // tried, whatever the outcome.
                    engagementSent = true;
                    analytics.collectAction("media_offerwall_tab_content_engagement", campaignId);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("auth", authToken2);
                        j.put("network", NetworkUtil.getNetworkType(context));
                        j.put("channel_code", channelCode);

                        requestManager.requestPostJson(1, appId, j, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                dismissLoadingDialog();
                if (actionType == 0) {
                    showErrorByCode(1002);
                    return;
                }
                if (actionType != 50 && actionType != 125) {
                    return;
                }
                if (requestType == 4) {
                    analytics.collectAction("media_offerwall_tab_content_engagement", campaignId);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("auth", authToken2);
                        j.put("network", NetworkUtil.getNetworkType(context));
                        j.put("channel_code", channelCode);

                        requestManager.requestPostJson(1, appId, j, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            } else {
                // Request type 4 sends the engagement follow-up whether or not the response
                // succeeded.
                if (requestType == 4) {
                    analytics.collectAction("media_offerwall_tab_content_engagement", campaignId);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("auth", authToken2);
                        j.put("network", NetworkUtil.getNetworkType(context));
                        j.put("channel_code", channelCode);

                        requestManager.requestPostJson(1, appId, j, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                dismissLoadingDialog();
                if (campaignType == 6) {
                    if (actionType != 0 && actionType != 50 && actionType != 125) {
                        return;
                    }
                } else {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    // For types 7 and 23, a failed response with action type 50 or 125 shows error
                    // 1003 instead of the tab dialog.
                    if (actionType != 0) {
                        if (actionType != 50 && actionType != 125) {
                            return;
                        }
                        showErrorByCode(1003);
                        return;
                    }
                }
            }

            showTabDialog();

        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    private void onRefreshClick(View v) {
        finishActivity();
    }

}
