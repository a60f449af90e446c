/*
 * Builds an offer-wall screen in a FrameLayout. The screen has a header bar, a flipping
 * special-offer banner, a top tab row drawn twice (in the list header and as an overlay the scroll
 * listener reveals), sub-tab pills, an offer grid and a bottom strip. The host sets orientation,
 * tab info, type and activity, calls initOfferwallLayout, then resume, which checks the stored
 * agreement and requests the first campaign page. Pages merge into offerList, and
 * rebuildOfferLists filters it into allOffers (the adapter's list) and bannerOffers. Taps send
 * check and join requests; onNetResponseListener routes each reply by request code to a handler
 * that opens dialogs, browsers or the video screen, or sends completions.
 */
package com.igaworks.adpopcorn.renewal.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.AdParameters;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.AppKeyValidator;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.CampaignJsonParser;
import com.igaworks.adpopcorn.CampaignListView;
import com.igaworks.adpopcorn.CampaignPage;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.ImageLoader2;
import com.igaworks.adpopcorn.ImageLoader;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.OfferWallHeaderView;
import com.igaworks.adpopcorn.CampaignDialog2;
import com.igaworks.adpopcorn.OfferwallInquiryDialog;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.RewardHeaderView;
import com.igaworks.adpopcorn.RewardVideoDetail;
import com.igaworks.adpopcorn.RewardVideoDetailParser;
import com.igaworks.adpopcorn.RoundedImageView;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.CountUpDialog;
import com.igaworks.adpopcorn.SubTab;
import com.igaworks.adpopcorn.TabHeaderView;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.VideoAdLoader;
import com.igaworks.adpopcorn.ViewRecycler;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleConfig;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request this class sends passes the layout itself as listener, and the codes
 * onNetResponseListener switches on match the codes used when sending. The public methods near the
 * end are what a host calls. The many static one-line methods read, write or forward to private
 * members, and the anonymous listeners and dialogs in this class call them.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener{
	
	
	/**
	 * Host callbacks. OnCompletedWebViewCampaign fires right after completeWebViewCampaign,
	 * completeNewsCampaign or completeWebtoonCampaign sends its request, before any reply.
	 * OnLoadedOfferWallPage fires at the end of each campaign-list reply handled on the main
	 * thread, except when the sign2 or sign3 settings stop that handler early.
	 */
	public interface IViewTypeEventListener{
		public void OnCompletedWebViewCampaign();
		public void OnLoadedOfferWallPage();
	}
	private LinearLayout headerLayout;
	/**
	 * Page sent by initCampaignLoading; every call there sets it back to 1 and compares it with
	 * maxPage, which starts at 1.
	 */
	private int pageIndex = 1;
	private String authToken;
	private APOfferwallTabInfo tabInfo;
	private Dialog confirmDialog;
	private NetworkController requestManager;
	private int lastWidth;
	private int themeId;
	private int headerHeight;
	private VideoAdLoader videoAdLoader;
	private int footerHeight;
	private OfferWallHeaderView headerView;
	private int animationDuration = 0;
	private TextView titleView;
	private CampaignGridView adapterHelper;
	private TextView subtitleView;
	private AdPopcornManager analytics;
	private RoundedImageView choiceImpressionView;
	private ViewFlipper bannerFlipper;
	private boolean isLoading;
	private boolean isRefreshing;
	private AppConfig config;
	/**
	 * Becomes true once the choice ad has been handled by showChoiceAd, or once a rebuild found no
	 * pending offer. While false, a portrait rebuild with banners leaves the first flipper slot as
	 * an empty placeholder image that is filled later. onCustomConfigurationChanged sets it back
	 * to false.
	 */
	private boolean isInitialized;
	private CampaignDetailDialog campaignDetailDialog;
	private WebView webview;
	private AdParameters adParameters;
	/**
	 * Campaign keys whose banner-header click has already been logged, so each key goes to
	 * collectAction once per initialize, which creates a fresh list.
	 */
	private ArrayList<String> campaignKeys;
	/**
	 * Index into campaignList of the selected sub-tab pill; buildTabViews sets it back to 0, and
	 * updateTabs changes it only after both pill rows were restyled without an exception.
	 */
	private int selectedSubTabIndex;
	/**
	 * Seen-key set for one rebuild: isNewOffer maps each accepted campaign key to itself here and
	 * rejects keys already present. rebuildOfferLists clears it first, and destroy sets it to null
	 * when it holds keys, after which isNewOffer no longer checks duplicates.
	 */
	private HashMap<String, String> extraParams = new HashMap<>();
	/**
	 * Number of offers flagged through the participateFlag preference (participation types 7 and
	 * 23) counted so far in the current rebuild of this tab; enabled offers are inserted at this
	 * index so they follow the flagged group.
	 */
	private int pageSize;
	/**
	 * The count given to setOfferwallType, returned by getOfferwallType and passed to the
	 * OfferListAdapter constructor; outside compact mode a value of 2 makes selectTab give every
	 * tab displayMode 2.
	 */
	private int totalCount = 0;
	/**
	 * Index of the selected top tab, starting at tabInfo's start index; selectTab ignores a tap on
	 * this index and updates it only after the list has been rebuilt.
	 */
	private int selectedTabIndex = 0;

    /**
     * Routes a tapped offer by its participation type: 43 sends request 27, 48 sends request 2, 46 and 53
     * either open a landing page, show a detail dialog or send requests 29/32, and every other
     * value sends request 0.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // 더블 클릭 방지
            try {

                // getConfirmDialog returns campaignDialog, the participation dialog from
                // showTabDialog, and getCampaignAdapter returns detailDialog, so a tap is dropped
                // while either of them is on screen.
                if (ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this) != null
                        && ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this).isShowing()) {
                    return;
                }
                if (ApRewardOfferWallLayout.getCampaignAdapter(ApRewardOfferWallLayout.this) != null
                        && ApRewardOfferWallLayout.getCampaignAdapter(ApRewardOfferWallLayout.this).isShowing()) {
                    return;
                }
                JSONObject jsonObj = null;

                // arg2 indexes allOffers, the list getOfferList returns; setCurrentBanner writes
                // currentCampaign, which every branch below and the later reply handlers read.
                ApRewardOfferWallLayout.setCurrentBanner(ApRewardOfferWallLayout.this,
                        (SessionState) ApRewardOfferWallLayout.getOfferList(ApRewardOfferWallLayout.this).get(arg2));

                // rebuildOfferLists leaves such offers out, but filterCampaignsByTab copies
                // sub-tab offers without that check, so this guard is what drops them on a tap.
                if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isCancelable()) {    // 캠페인 종료된 고객.
                    return;
                }
                if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPartiTypeCode() != 43) {
                    // Participation type 48 shows a non-cancelable progress dialog, which also blocks
                    // further taps until the response handler dismisses it.
                    if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPartiTypeCode() == 48) {

                        // 액션을 위한 dialog 출력(progressBar)
                        String message = ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).loadingMessage;

                        showProgressDialog(message, false);
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl());

                        // channelCode is sent as channel_code in the later join request; the list
                        // taps here use 1, the choice banner and choice-ad clicks use 2, and the
                        // banner header uses 3.
                        ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 1);

                        jsonObj = new JSONObject();
                        // For participation type 48 the "auth" value is the offer's own auth, unlike the
                        // default branch, which uses getAuthValue.
                        jsonObj.put("auth", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAuth());
                        jsonObj.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));

                        // Request 2 goes to the check URL (getPlacementId returns requestUrl). Its
                        // reply runs handleCheckCampaignResult in mode 2, which joins directly
                        // without the participation dialog unless the type is 6, 7 or 23.
                        ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(2,
                                ApRewardOfferWallLayout.getPlacementId(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);
                    }

                    else if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPartiTypeCode() == 46) {
                        // With landing enabled, an ad that lands in a web browser opens the landing URL
                        // there; any other shows the campaign detail dialog instead.
                        if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLoading()) {
                            // isLoading() is set true by the detail dialog's finish callback in
                            // callbackJoinNewsCampaign after the completion is sent, so a repeat
                            // tap reopens the content with empty auth and sign and sends no join
                            // request.
                            if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLandingWebBrowser()) {
                                PreferenceStore.getInstance().saveNewsId(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getId());

                                // auth and sign are always formatted as empty strings here.
                                // minViewSec comes from getRewardConditionSec and scrollTH from
                                // getWebViewScrollThreshold. For example, a landing URL u with values 10 and 30
                                // on "wifi" gives
                                // "u?auth=&minViewSec=10&scrollTH=30&sign=&network=wifi".
                                String landingUrl = String.format(
                                        "%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl(), "",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRewardConditionSec(),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getWebViewScrollThreshold(),
                                        "", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
                                ApRewardOfferWallLayout.openUrlInBrowser(ApRewardOfferWallLayout.this, landingUrl);
                            } else {
                                // The new detail dialog is stored through setOfferWallAdapter and
                                // then read back with getCampaignAdapter, so those two accessors
                                // must refer to the same field for show() to reach this dialog.
                                ApRewardOfferWallLayout.setOfferWallAdapter(ApRewardOfferWallLayout.this,
                                        new CampaignDetailDialog(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getTabCount(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this), new AbstractCallback() {
                                    // Finishing this dialog only runs super.onFinished(), so no
                                    // completion request is sent, unlike the detail dialogs opened
                                    // from the join replies.
                                    @Override
                                    public void onFinished() {
                                        super.onFinished();
                                    }
                                }));

                                ApRewardOfferWallLayout.getCampaignAdapter(ApRewardOfferWallLayout.this).show();
                            }

                        } else {

                            // Not yet completed: the join request carries the user identity from
                            // the manager's settings plus the offer's values, and its reply,
                            // request 29, goes to callbackJoinNewsCampaign.
                            jsonObj = new JSONObject();
                            jsonObj.put("app_key", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getAppKey());
                            jsonObj.put("adid", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getAdid());
                            jsonObj.put("usn", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getUsn());
                            // "integration_type_no" is filled from getIntegrationType and "point" from
                            // getReward.
                            jsonObj.put("integration_type_no", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getIntegrationType());
                            jsonObj.put("point", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getReward());
                            jsonObj.put("newsId", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getId());
                            // getTitleKey returns joinNewsCampaignUrl, one of the endpoints chosen
                            // by initRequestUrls.
                            ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(29,
                                    ApRewardOfferWallLayout.getTitleKey(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);
                        }

                        // The click is logged in both sub-branches, after the browser, dialog or
                        // request has been started.
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl());
                    }

                    else if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPartiTypeCode() == 53) {

                        // Type 53 follows the same steps as type 46, but stores the id with
                        // markWebtoonViewed, sends webtoon_id instead of newsId, and uses request
                        // 32, whose reply goes to onJoinWebtoonResult; the isLoading() flag is set
                        // by the detail dialog opened there.
                        if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLoading()) {
                            if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLandingWebBrowser()) {

                                PreferenceStore.getInstance().markWebtoonViewed(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getId());

                                String landingUrl = String.format(
                                        "%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl(), "",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRewardConditionSec(),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getWebViewScrollThreshold(),
                                        "", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
                                ApRewardOfferWallLayout.openUrlInBrowser(ApRewardOfferWallLayout.this, landingUrl);
                            } else {
                                ApRewardOfferWallLayout.setOfferWallAdapter(ApRewardOfferWallLayout.this,
                                        new CampaignDetailDialog(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getTabCount(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this), new AbstractCallback() {
                                    @Override
                                    public void onFinished() {
                                        super.onFinished();
                                    }
                                }));

                                ApRewardOfferWallLayout.getCampaignAdapter(ApRewardOfferWallLayout.this).show();
                            }

                        } else {

                            jsonObj = new JSONObject();
                            jsonObj.put("app_key", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getAppKey());
                            jsonObj.put("adid", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getAdid());
                            jsonObj.put("usn", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getUsn());
                            jsonObj.put("integration_type_no", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getIntegrationType());
                            jsonObj.put("point", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getReward());
                            jsonObj.put("webtoon_id", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getId());
                            // getEngagementKey returns joinWebtoonCampaignUrl.
                            ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(32,
                                    ApRewardOfferWallLayout.getEngagementKey(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);
                        }

                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl());

                    }

                    else {
                        // The offer's participation type, auth and campaign key are stored as the current tab
                        // state before request 0, so the response handler can read them.
                        ApRewardOfferWallLayout.setSelectedTabIndex(ApRewardOfferWallLayout.this,
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPartiTypeCode());
                        ApRewardOfferWallLayout.setTabKey(ApRewardOfferWallLayout.this,
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAuth());
                        ApRewardOfferWallLayout.setTabContentId(ApRewardOfferWallLayout.this,
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getCampaignKey());

                        // 액션을 위한 dialog 출력(progressBar)
                        String message = ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).loadingMessage;

                        // This loading dialog is closed by a later reply handler, not by this
                        // click.
                        showProgressDialog(message, false);
                        // Unlike the other branches, the default branch logs the current tab id
                        // instead of the offer's landing URL.
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));
                        ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 1);
                        jsonObj = new JSONObject();
                        // getAuthValue returns authValue, which setTabKey has just set to this
                        // offer's auth.
                        jsonObj.put("auth", ApRewardOfferWallLayout.getAuthValue(ApRewardOfferWallLayout.this));
                        jsonObj.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
                        // Request 0 runs handleCheckCampaignResult in mode 0, which opens the
                        // participation dialog, queries the package or shows an error depending on
                        // the type and the Status in the reply.
                        ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(0,
                                ApRewardOfferWallLayout.getPlacementId(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);

                    }
                } else {

                    // Participation type 43 posts user identity and offer values as request 27, with no
                    // progress dialog.
                    jsonObj = new JSONObject();
                    jsonObj.put("app_key", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getAppKey());
                    jsonObj.put("adid", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getAdid());
                    jsonObj.put("usn", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getSettings().getUsn());
                    jsonObj.put("integration_type_no", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getIntegrationType());
                    jsonObj.put("point", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getReward());
                    // getCurrencyKey returns joinCpmCampaignUrl. The reply arrives as request 27
                    // in callbackJoinCPMCampaign, which reads the offer type from currentCampaign;
                    // campaignType is not updated in this branch.
                    ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(27,
                            ApRewardOfferWallLayout.getCurrencyKey(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);

                    ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                            ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl());
                }
            }catch (Exception e){
                // Any exception, for example no offer at arg2 or a failed JSON put, is printed and
                // the tap ends there.
                e.printStackTrace();
            }
        }
    };

    /**
     * On every scroll callback this recomputes the visibility of the overlaid tab bar, the
     * floating choice banner and the list container from the first visible child and the visible
     * range.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {

            // Show the sub tab bar once the list has scrolled past the tab container
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                // scrollY is how far the first visible child has moved above the top edge; a child
                // whose top is at -120 px gives 120.
                int scrollY = -firstChild.getTop();
                if (firstVisibleItem >= 1) {
                    if (ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this) != null) {
                        ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                    }
                } else if (ApRewardOfferWallLayout.getOfferList2(ApRewardOfferWallLayout.this) != null
                        && ApRewardOfferWallLayout.getOfferList2(ApRewardOfferWallLayout.this).size() > 0) {
                    if (scrollY < ((ApRewardOfferWallLayout.getTabContainer(ApRewardOfferWallLayout.this) != null)
                            ? ApRewardOfferWallLayout.getTabContainer(ApRewardOfferWallLayout.this).getHeight() : 0)) {
                        if (ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this) != null) {
                        ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no child on screen the overlaid bar is hidden.
                if (ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this) != null) {
                    ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
                }
            }

            ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).invalidate();

            // The floating choice banner (getListAdapter returns choiceBanner) can show only when
            // there is a pending offer (getSelectedCampaign returns pendingOffer) and the current
            // tab type (getTabIndex) is 8; in every other case it is hidden.
            if (ApRewardOfferWallLayout.getSelectedCampaign(ApRewardOfferWallLayout.this) != null
                    && ApRewardOfferWallLayout.getTabIndex(ApRewardOfferWallLayout.this) == 8) {
                if (firstChild != null) {
                    int scrollY = -firstChild.getTop();
                    if (firstVisibleItem >= 1) {
                        if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    } else if (!ApRewardStyle.useSpecialOffer) {
                        // With special offers turned off, it shows only once a row after the first
                        // reaches the top.
                        if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                        }
                    } else if (ApRewardOfferWallLayout.isSingleTabMode(ApRewardOfferWallLayout.this)
                            || scrollY < ApRewardOfferWallLayout.getDataStore(ApRewardOfferWallLayout.this).getHeight()) {
                        // In compact mode (isSingleTabMode returns isCompact) it stays hidden
                        // while the first row is at the top. Otherwise it appears once the banner
                        // header (getDataStore) has scrolled past its height, the same threshold
                        // the overlaid bar uses.
                        if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                        }
                    } else {
                        if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                        ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                    }
                }
            } else {
                if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                    ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                }
            }

            try {
                // At the very top with at least two banners, reloadView runs trackSpecialOffer,
                // which records the shown banner's key once; failures here are ignored so
                // scrolling goes on.
                if (firstVisibleItem == 0) {
                    if (ApRewardOfferWallLayout.getOfferList2(ApRewardOfferWallLayout.this) != null
                            && ApRewardOfferWallLayout.getOfferList2(ApRewardOfferWallLayout.this).size() > 1) {
                        ApRewardOfferWallLayout.reloadView(ApRewardOfferWallLayout.this);
                    }
                }
            } catch (Exception e) {

            }

            // Show the list footer only when the last item is visible
            if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                // Both branches post the change through a new Handler on the calling thread, so it
                // runs after this callback returns; getListLayout returns listContainer, and the
                // null check sits inside the posted task.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ApRewardOfferWallLayout.getListLayout(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListLayout(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ApRewardOfferWallLayout.getListLayout(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListLayout(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
	private Context context;
	private Context appContext;
    /**
     * The participation dialog from showTabDialog. Its dismiss listener sets this back to null.
     * getConfirmDialog and getCampaignDialog both return it, so the tap guards read this field.
     */
    private Dialog campaignDialog;

    private CampaignGridView tabController;

    /**
     * The offer being acted on. List taps, banner clicks and choice-ad clicks set it, and every
     * reply handler reads it to pick paths and build URLs, keys and signs.
     */
    private SessionState currentCampaign;

    /**
     * Floating item view created in buildLayout and pinned below the header and tab bars;
     * selectTab and showChoiceAd bind it to pendingOffer and set its click to a check request with
     * channel code 2.
     */
    private OfferItemInflater choiceBanner;
    /**
     * The banner offer the flipper is on; rebuildOfferLists picks it, showNextBanner moves it
     * along, and banner-header clicks use it as the current offer.
     */
    private SessionState selectedOffer;
    /**
     * The last enabled offer found by a rebuild with banners reset, or null when there is none; it
     * starts as an empty instance, and getSelectedCampaign and getPendingOffer both return it.
     */
    private SessionState pendingOffer = new SessionState();

    /**
     * Raw offers from all loaded pages in arrival order; mergeOfferList replaces it on page 1 and
     * appends later pages, and both rebuilds and sub-tab filters read from it.
     */
    private List<SessionState> offerList;
    /**
     * Offers shown in the banner flipper, in the same order as the flipper children
     * rebuildOfferLists adds; getOfferList2 returns it.
     */
    private ArrayList<SessionState> bannerOffers;
    /**
     * Type 43 and 48 offers of the current tab, refilled on each rebuild.
     */
    private ArrayList<SessionState> completedItems;
    /**
     * The list given to the OfferListAdapter constructor in buildLayout. Rebuilds and sub-tab
     * filters clear and refill this same object rather than assigning a new one, and notifyAdapter
     * then tells the adapter its data changed.
     */
    private ArrayList<SessionState> allOffers;
    private OfferListAdapter listAdapter;

    private CampaignDetailDialog detailDialog;
    private boolean inMultiWindow;
    private boolean refreshing = false;
    private boolean hasMore = false;
    private boolean hasMore2 = false;
    private boolean hasData = false;
    /**
     * Set from initOfferwallLayout's second argument; when true the header bar hides its reload
     * and back buttons and moves the title to the left.
     */
    private boolean hideNavigation = false;
    /**
     * When true, DisplayUtil.reset is skipped, finishActivity does nothing, and each campaign-list
     * reply sizes the display to rootFrame's width.
     */
    private boolean customViewMode = false;
    private int channelCode;
    private int responseCount = 0;
    /**
     * Next campaign-list page: it starts at 1, refreshViewFor adds 1 after each reply that parses
     * through, and reloadOfferWall sets it back to 1. It is also mergeOfferList's mode, so only
     * page 1 replaces offerList.
     */
    private int currentPage = 1;
    /**
     * 0 for the normal list, 2 for image-only; setOfferwallType and selectTab set it and the
     * adapter receives it.
     */
    private int displayMode = 0;
    private int retryCount = 0;
    private boolean loadFailed;
    private int currentTabType = 0;
    /**
     * Index into bannerOffers of the shown banner; initialize starts it at 1, and showNextBanner
     * advances it and wraps to 0.
     */
    private int bannerIndex = 0;

    /**
     * The check-campaign endpoint from initRequestUrls; getPlacementId returns it, and requests 0
     * and 2 go there.
     */
    private String requestUrl;
    /**
     * Campaign key of the current offer. It is logged with click and engagement events, used as
     * the preference key for participateFlag, and used to build the install-completion sign.
     * getCurrentTabId returns it.
     */
    private String campaignId;
    private String appId;
    private String rewardCurrency = "";

    /**
     * Sum of reward quantities from the last rebuild, which refreshSplashReward shows and stores.
     */
    private long rewardTotal = 0L;

    private FrameLayout rootFrame;

    /**
     * Click listener handed to the participation dialog in showTabDialog: a view with id 1 opens
     * the inquiry dialog, and any other view joins the current offer.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v.getId() == 1){
                ApRewardOfferWallLayout.invokeShowFilterDialog(ApRewardOfferWallLayout.this);
            }else{
                try{
                    // The check reply copied isLoaded from currentCampaign.isOverseaOffer(). When
                    // it is true, resumeBannerTimer opens showParticipateDialog, which asks again
                    // and then sends the same join request. When it is false, the join is sent
                    // right here.
                    if (ApRewardOfferWallLayout.isLoaded(ApRewardOfferWallLayout.this)) {
                        ApRewardOfferWallLayout.resumeBannerTimer(ApRewardOfferWallLayout.this);
                    } else {
                        // For types 7 and 23 the campaign key is flagged in participateFlag before
                        // joining, so the next rebuild counts the offer in pageSize and moves it
                        // to the front of the list.
                        if (ApRewardOfferWallLayout.getCampaignType(ApRewardOfferWallLayout.this) == 7
                                || ApRewardOfferWallLayout.getCampaignType(ApRewardOfferWallLayout.this) == 23) {
                            PreferenceStore.getInstance().putBoolean(ApRewardOfferWallLayout.getPackageContext(ApRewardOfferWallLayout.this), "participateFlag",
                                    ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this), true);
                            ApRewardOfferWallLayout.refreshFooter(ApRewardOfferWallLayout.this);
                        }

                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this)
                                .collectAction("media_offerwall_tab_content_engagement",
                                ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));

                        try {
                            JSONObject jsonObject = new JSONObject();
                            // getJoinCodeKey returns authToken2, the Auth from the check reply.
                            jsonObject.put("auth", ApRewardOfferWallLayout.getJoinCodeKey(ApRewardOfferWallLayout.this));
                            jsonObject.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));

                            // getPageNo returns the channelCode field.
                            jsonObject.put("channel_code", ApRewardOfferWallLayout.getPageNo(ApRewardOfferWallLayout.this));
                            // Request 1 goes to joinCampaignUrl (getJoinCode), and its reply runs
                            // callbackJoinCampaign.
                            ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this)
                                    .requestPostJson(1, ApRewardOfferWallLayout.getJoinCode(ApRewardOfferWallLayout.this), jsonObject,
                                    ApRewardOfferWallLayout.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The participation dialog is closed and its field cleared right after the
                        // join is sent; its own dismiss listener clears the field as well.
                        if (ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this).dismiss();
                            ApRewardOfferWallLayout.setCampaignDialog(ApRewardOfferWallLayout.this, null);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
  /**
   * Bar under the tab rows that holds emptyView, the single-line text refreshSplashReward fills;
   * createNoticeBar sizes it and selectTab resizes it from footerHeight.
   */
  private LinearLayout noticeBar;
  /**
   * Overlay copy of the top tab row plus firstTabScroll, added straight to rootFrame by
   * createTabBars; getSubTabContainer returns it for the scroll listener.
   */
  private LinearLayout contentLayout2;
  private String campaignCode;
  private TextView emptyView;
  /**
   * Status from the last successful check reply; handleCheckCampaignResult and handleOfferResult
   * branch on its values 0, 50 and 125.
   */
  private int actionType;
  /**
   * Participation type of the offer being joined, copied from currentCampaign; setSelectedTabIndex
   * writes it, and getTabCount and getCampaignType read it.
   */
  private int campaignType;
  /**
   * Second row of sub-tab pills, in secondTabScroll inside the list header; badgeViews holds the
   * first row, in the overlaid firstTabScroll. Both rows have one pill per campaignList entry.
   */
  private List<TextView> firstRowLabels;
  private List<TextView> badgeViews;
  /**
   * Auth of the offer being checked; the general and news join replies overwrite it with their own
   * Auth, which the completion and reward-video detail requests then send.
   */
  private String authValue;
  /**
   * Auth from the check reply, and from the webtoon join reply. It is sent with join requests and
   * with the install and webtoon completions, and it is passed to the video screen.
   */
  private String authToken2;
  private IViewTypeEventListener eventListener;
  /**
   * Sub tabs parsed from page 1 of the campaign list; buildTabViews draws a pill for each, and
   * filterCampaignsByTab filters by the selected one's category.
   */
  private List<SubTab> campaignList;
  /**
   * Child 0 of the banner header; refreshContent shows it only when selectedOffer is set.
   */
  private LinearLayout headerContainer;
  private TextView bannerText;
  private boolean isLoaded;
  /**
   * Slot for the general popup: dismissDialog closes the one stored here and clears the field, and
   * the dialogs that use this slot call dismissDialog first, so a new popup replaces the old one.
   */
  private Dialog popupDialog;
  /**
   * Set when a Status 125 package reply sends the join; callbackJoinCampaign then completes the
   * install and clears it instead of opening the redirect.
   */
  private boolean engagementSent;
  private int viewType;
    private LinearLayout footerContainer;
    /**
     * Sub-tab pill scroller inside the list header; selectTab shows or hides it together with
     * firstTabScroll depending on the display mode and tab type.
     */
    private HorizontalScrollView secondTabScroll;
    private HorizontalScrollView firstTabScroll;
    /**
     * Labels and underlines of the two top tab rows: bottomTabViews and firstRowIcons belong to
     * row 0 in the overlay, secondRowTitles and secondRowIcons to row 1 in the list header; each
     * list has one entry per tab in tab order.
     */
    private List<TextView> secondRowTitles;
    private List<TextView> bottomTabViews;
    private List<ImageView> secondRowIcons;
    private List<ImageView> firstRowIcons;
    /**
     * Campaign keys from setFilterCampaignKeyList that isNewOffer rejects.
     */
    private List<String> excludedKeys;
    private OfferWallHeaderView dataStore;
    /**
     * Set by setApOfferWallOrientation, and isLandscapeMode(context, false) returns it. It
     * therefore chooses the two-column grid, the 44 dp header and displayMode 0.
     */
    private boolean isCompact;
    /**
     * Banner campaign keys already recorded by trackSpecialOffer.
     */
    private ArrayList<String> trackedOfferKeys;
    private int viewMode;
	private String completeInstallCampaignUrl;
	private String rewardVideoDetailUrl;
	private String signKey;
	private String campaignKey;
	private int selectedTab;
	private boolean campaignListLoaded;
	private boolean lastPageReached;
	private int tabCount;
	/**
	 * Container of the empty-list message from createEmptyView; hideEmptyView and setEmptyMessage
	 * toggle it.
	 */
	private LinearLayout emptyContainer;
	private ArrayList<SessionState> campaignItems;
	private int offerWallType;
	/**
	 * Last page number from the campaign-list reply; once currentPage reaches it, lastPageReached
	 * is set.
	 */
	private int totalPage;
	/**
	 * RedirectURL from the last join reply, or an empty string when it is missing or null.
	 */
	private String redirectUrl;
	/**
	 * ParticipatedTid from a join reply as decimal text, passed to notifyParticipated; a reply
	 * without it leaves the previous value.
	 */
	private String participatedTid;
	private LinearLayout listContainer;
	private int pageId;
	private ViewFlipper adView;
	private ArrayList<SessionState> offerList2;
	/**
	 * Dialog built by showErrorDialog(boolean), kept apart from popupDialog.
	 */
	private Dialog dialog;
	/**
	 * HideBrowser from the last join reply; true opens the redirect in the hidden WebView instead
	 * of handing it to another app.
	 */
	private boolean useHiddenBrowser;
	private boolean dismissed;
    private String joinCampaignUrl;
    private String joinCpmCampaignUrl;
    private String joinNewsCampaignUrl;
    private String joinWebtoonCampaignUrl;
    /**
     * Main-thread handler that runs bannerAutoSlideTask; initMainHandler creates both once.
     */
    private Handler mainHandler;
    private Runnable bannerAutoSlideTask;
    private int currentTab;
    private boolean webtoonJoinSuccess;
    /**
     * The one loading dialog: showProgressDialog closes any current one before making a new one.
     * dismissLoadingDialog closes and clears it, and hideLoading, dismissProgressDialog and
     * hideProgressDialog all call it.
     */
    private DialogFactory.LoadingDialog loadingDialog2;
    /**
     * Host activity from setOfferwallActivity; finishActivity and exitOfferwall finish it, and the
     * multi-window checks read it.
     */
    private Activity activity;
    private boolean isBound;
    /**
     * Hidden WebView that openWebViewBrowser adds to this layout on first use and that destroy
     * destroys.
     */
    private WebView webView;
    private int maxPage = 1;
    private String lastOpenUrl;
    /**
     * Becomes true when today's day of year matches the stored splash-reward day; nothing in this
     * class sets it back to false.
     */
    private boolean splashRewardShownToday;
	private LinearLayout contentLayout;
	private int screenWidth;
	/**
	 * Sizes in dp set by initialize: tab bar 42, sub-tab scroller 48, notice bar 42.
	 */
	private int tabBarHeight;
	private int tabScrollHeight;
	private int noticeBarHeight;
	private OfferWallHeaderView offerWallHeader;
	/**
	 * Each buildLayout builds only one grid: the landscape one with two columns when
	 * isLandscapeMode(context, false) is true, the portrait one with one column otherwise.
	 */
	private CampaignGridView portraitGridView;
	private CampaignGridView landscapeGridView;
	private boolean hideHeaderBar;
    /**
     * Set to 1 by onCustomConfigurationChanged and read through getPageIndex2 and
     * incrementPageIndex2.
     */
    private int pageIndex2;

	/**
	 * Views are not built here; initOfferwallLayout does that. The frame fills its parent, and
	 * field initializers supply the starting state.
	 */
	public ApRewardOfferWallLayout(Context context) {
		super(context);
		this.context = context;
		appContext = context.getApplicationContext();
		isBound = false;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

    /**
     * Resets fields to the values of their initializers; unlike the one-argument constructor it
     * sets no layout params, so size comes from the attributes.
     */
    public ApRewardOfferWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        appContext = context.getApplicationContext();
        responseCount = 0;
        refreshing = false;
        hasMore = false;
        pendingOffer = new SessionState();
        extraParams = new HashMap<>();
        totalCount = 0;
        currentPage = 1;
        displayMode = 0;
        hasMore2 = false;
        hasData = false;
        hideNavigation = false;
        pageIndex = 1;
        retryCount = 0;
        animationDuration = 0;
        customViewMode = false;
        rewardTotal = 0L;
        rewardCurrency = "";
        currentTabType = 0;
        selectedTabIndex = 0;
        bannerIndex = 0;
    }

  /**
   * Writes config.splashRewardFormat filled with rewardTotal into the notice bar and saves the
   * quantity and currency for initCampaignLoading's count-up dialog. callbackGetCampaignList runs
   * refreshContent before refreshViewFor increments currentPage, so the first page's rebuild still
   * sees page 1 here.
   */
  private void refreshSplashReward() {
    try {
      // Only view type 1 shows the splash reward, and only when a positive quantity was stored in
      // rewardTotal.
      if (currentPage != 1 || rewardTotal <= 0L) {
        return;
      }
      String amount = "";
      try {
        // Groups by thousands: 1234567 becomes 1,234,567. If formatting throws, the finally block
        // still shows the text with an empty amount.
        amount = new DecimalFormat("###,###").format(rewardTotal);
      } catch (Exception ignored) {
        // the reward text is shown without an amount
      } finally {
        TextStyler.applyText(emptyView, String.format(config.splashRewardFormat, amount), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);
        noticeBar.setVisibility(VISIBLE);
        // These values feed the count-up dialog that initCampaignLoading shows on the next load
        // where it has not been shown that day.
        PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", rewardTotal);
        PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", rewardCurrency);
      }
    } catch (Exception ignored) {
    }
  }

  public static void callRefreshOfferWall(ApRewardOfferWallLayout self) {
    self.refreshOfferWall();
  }

  public static Context getAppContext(ApRewardOfferWallLayout self) {
    return self.appContext;
  }

  /**
   * Removing the pending task before posting keeps one slide scheduled; showNextBanner calls this
   * again after each slide, so banners advance every 5 seconds while there are at least two.
   */
  private void restartAutoSlide() {
    try {
      if (mainHandler != null) {
        mainHandler.removeCallbacks(bannerAutoSlideTask);
        mainHandler.postDelayed(bannerAutoSlideTask, 5000L);
      }
    } catch (Exception ex) {
      // ignore
    }
  }

  public static String getAuthToken2(ApRewardOfferWallLayout self) {
    return self.authToken2;
  }

  /**
   * Cancels the next slide; restartAutoSlide starts the chain again.
   */
  private void stopAutoSlide() {
    if (mainHandler != null) mainHandler.removeCallbacks(bannerAutoSlideTask);
  }

  public static String getRequestUrl(ApRewardOfferWallLayout self) {
    return self.requestUrl;
  }

  public static Dialog getPopupDialog(ApRewardOfferWallLayout self) {
    return self.popupDialog;
  }

  public static void callLoadOfferList(ApRewardOfferWallLayout self) {
    self.loadOfferList();
  }

  public static void callLoadMoreOffers(ApRewardOfferWallLayout self) {
    self.loadMoreOffers();
  }

  public static FrameLayout getRootFrame(ApRewardOfferWallLayout self) {
    return self.rootFrame;
  }

  /**
   * Returns allOffers, the adapter's list, so grid positions index it.
   */
  public static List getOfferList(ApRewardOfferWallLayout self) {
    return self.allOffers;
  }

  public static int getCurrentPage(ApRewardOfferWallLayout self) {
    return self.currentPage;
  }

  public static int getThemeId(ApRewardOfferWallLayout self) {
    return self.themeId;
  }

  public static void callShowBanner(ApRewardOfferWallLayout self) {
    self.showBanner();
  }

  public static void callResetScroll(ApRewardOfferWallLayout self) {
    self.resetScroll();
  }

  public static void callUpdateRewardInfo(ApRewardOfferWallLayout self) {
    self.updateRewardInfo();
  }

  public static void callHideLoading(ApRewardOfferWallLayout self) {
    self.hideLoading();
  }

  public static AdParameters getAdapter(ApRewardOfferWallLayout self) {
    return self.adParameters;
  }

  public static IViewTypeEventListener getEventListener(ApRewardOfferWallLayout self) {
    return self.eventListener;
  }

  /**
   * Returns detailDialog, the field setOfferWallAdapter and setCampaignAdapter both write.
   */
  public static CampaignDetailDialog getCampaignAdapter(ApRewardOfferWallLayout self) {
    return self.detailDialog;
  }

  public static ArrayList getAllOffers(ApRewardOfferWallLayout self) {
    return self.allOffers;
  }

  public static String getAuthToken(ApRewardOfferWallLayout self) {
    return self.authToken;
  }

  public static String getAppId(ApRewardOfferWallLayout self) {
    return self.appId;
  }

  public static String getCampaignCode(ApRewardOfferWallLayout self) {
    return self.campaignCode;
  }

  public static LinearLayout getContentLayout2(ApRewardOfferWallLayout self) {
    return self.contentLayout2;
  }

  public static LinearLayout getHeaderContainer(ApRewardOfferWallLayout self) {
    return self.headerContainer;
  }

  public static int getCurrentTabType(ApRewardOfferWallLayout self) {
    return self.currentTabType;
  }

  public static void callInitLayout(ApRewardOfferWallLayout self) {
    self.initLayout();
  }

  public static SessionState setCurrentCampaign(ApRewardOfferWallLayout self, SessionState pair) {
    self.currentCampaign = pair;
    return pair;
  }

  public static CampaignDetailDialog setCampaignAdapter(ApRewardOfferWallLayout self, CampaignDetailDialog adapter) {
    self.detailDialog = adapter;
    return adapter;
  }

  public static List setCampaignList(ApRewardOfferWallLayout self, List list) {
    self.campaignList = list;
    return list;
  }

  public static Context getLayoutContext(ApRewardOfferWallLayout self) {
    return self.context;
  }

  public static String setAuthValue(ApRewardOfferWallLayout self, String value) {
    self.authValue = value;
    return value;
  }

  public static int setCampaignType(ApRewardOfferWallLayout self, int value) {
    self.campaignType = value;
    return value;
  }

  public static Dialog setConfirmDialog(ApRewardOfferWallLayout self, Dialog dialog) {
    self.confirmDialog = dialog;
    return dialog;
  }

  public static void callShowNoticeDialog(ApRewardOfferWallLayout self, String title, String message, boolean flag) {
    self.showNoticeDialog(title, message, flag);
  }

  public static void callShowMessage(ApRewardOfferWallLayout self, String message, boolean visible) {
    self.showMessage(message, visible);
  }

  public static void callMergeOfferList(ApRewardOfferWallLayout self, List list, int mode) {
    self.mergeOfferList(list, mode);
  }

  public static void callUpdateListVisibility(ApRewardOfferWallLayout self, boolean flag) {
    self.updateListVisibility(flag);
  }

  public static void callUpdateJoinState(ApRewardOfferWallLayout self, boolean first, boolean second) {
    self.updateJoinState(first, second);
  }

  /**
   * bannerIndex is bumped before the size check, so with zero or one banner it still grows while
   * nothing is shown.
   */
  private void showNextBanner() {
    try {
      bannerIndex++;
      if (bannerOffers != null && bannerOffers.size() > 1) {
        // Wraps around: with three banners and index 2, the bump gives 3, which resets to 0, and
        // the counter shows 1/3.
        if (bannerIndex >= bannerOffers.size()) {
          bannerIndex = 0;
        }
        selectedOffer = bannerOffers.get(bannerIndex);
        if (selectedOffer != null) {
          // showNext moves the flipper to its following child and wraps after the last one.
          bannerFlipper.showNext();
          restartAutoSlide();
          TextStyler.applyText(bannerText, (bannerIndex + 1) + "/" + bannerOffers.size(), 10,
              Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void onDialogClicked(View confirmLabel) {
    dismissPopup();
  }

  /**
   * Marks the pill at selected as chosen in both rows, filled with white text, and draws the rest
   * outlined with grey text, then filters allOffers for that sub tab. Tapping the pill already
   * chosen does nothing.
   */
  private void updateTabs(int selected) {
    try {
    if (selectedSubTabIndex == selected) return;
    for (int row = 0; row < 2; row++) {
      // Both pill rows are restyled the same way; each row must hold at least campaignList.size()
      // views, or get(i) throws and the catch drops the whole update, leaving selectedSubTabIndex
      // unchanged.
      List<TextView> row2 = (row == 0) ? badgeViews : firstRowLabels;
      for (int i = 0; i < campaignList.size(); i++) {
        TextView pill = row2.get(i);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPx(appContext, 28));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DisplayUtil.dpToPx(appContext, 8);
        pill.setLayoutParams(params);
        pill.setGravity(Gravity.CENTER);
        if (selected == i) {
          TextStyler.applyText(pill, campaignList.get(i).getTitle(), 14,
                  Color.parseColor("#ffffff"), null, 0, 1, TextUtils.TruncateAt.END, false);
          pill.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
        } else {
          TextStyler.applyText(pill, campaignList.get(i).getTitle(), 14,
                  Color.parseColor("#808C99"), null, 0, 1, TextUtils.TruncateAt.END, false);
          pill.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
        }
        pill.setPadding(DisplayUtil.dpToPx(appContext, 10), 0, DisplayUtil.dpToPx(appContext, 10), 0);
      }
    }
    // The index is stored before filtering because filterCampaignsByTab reads selectedSubTabIndex.
    selectedSubTabIndex = selected;
    refreshSubTabContent();
    } catch (Exception ex) {
    }
  }

  /**
   * Creates a centered black label over rootFrame on first use; later calls only change its text.
   * A true second argument shows it, and false makes it invisible.
   */
  private void showMessage(String message, boolean transparent) {
    try {
    if (subtitleView == null) {
      subtitleView = new TextView(appContext);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      subtitleView.setLayoutParams(params);
      subtitleView.setGravity(Gravity.CENTER);
      subtitleView.setText(message);
      subtitleView.setTextColor(Color.parseColor("#000000"));
      subtitleView.setTextSize(15.0F);
      rootFrame.addView(subtitleView);
    } else {
      subtitleView.setText(message);
    }
    subtitleView.setVisibility(transparent ? VISIBLE : View.INVISIBLE);
    } catch (Exception ignored) {
    }
  }

  /**
   * Handles replies to requests 0 and 2, passed as mode. A timeout or empty reply ends in a popup.
   * On Result true the Auth and Status are kept. Mode 2 then joins at once, or queries the package
   * first for types 6, 7 and 23 (request 4). Mode 0 checks Status for types 1 and 2, queries the
   * package for 6, 7 and 23 (request 3), and otherwise opens the participation dialog.
   */
  private void handleCheckCampaignResult(int mode, NetResponse resp) {
    String errTitle;
    String errMsg;
    if (resp != null && resp.isTimedOut()) {
      hideLoading();
      errTitle = config.errorText;
      errMsg = config.networkErrorMessage;
    } else if (resp != null && resp.getTitle().length() > 0) {
    try {
      Logger.log(context, "ApRewardOfferWallLayout", "callbackCheckCampaign result = " + resp.getTitle(), 3);
      JSONObject jObject = new JSONObject(resp.getTitle());
      int resultCode = jObject.getInt("ResultCode");
      boolean result = jObject.getBoolean("Result");
      // isLoaded is taken from the offer before Result is checked, and tabClickListener later
      // reads it to decide whether to ask again before joining.
      isLoaded = currentCampaign.isOverseaOffer();
      if (result) {
        authToken2 = jObject.getString("Auth");
        actionType = jObject.getInt("Status");
        campaignType = currentCampaign.getPartiTypeCode();
        if (mode == 2) {
          if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
            // Request 4's reply runs handleOfferResult, which sends the join in most cases.
            requestManager.requestUrlOrPackage(4, currentCampaign.getPackageName(), "", this);
          } else {
            analytics.collectAction("media_offerwall_tab_content_engagement", campaignId);
            try {
              JSONObject params = new JSONObject().put("auth", authToken2).put("network", NetworkUtil.getNetworkType(context));
              params.put("channel_code", channelCode);
              // The join carries the Auth just received and the channel code of the tap that
              // started this flow.
              requestManager.requestPostJson(1, joinCampaignUrl, params, this);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        } else if (campaignType == 1 || campaignType == 2) {
          hideLoading();
          // Types 1 and 2 go on only with Status 0, 50 or 125; any other Status shows the
          // code-1004 dialog, whose button requests the list page again when online.
          if (actionType == 0 || actionType == 50 || actionType == 125) {
            proceedCampaign();
          } else {
            showStatusError(1004);
          }
        } else if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
          // Request 3's reply runs handleOfferResult with the package answer.
          requestManager.requestUrlOrPackage(3, currentCampaign.getPackageName(), "", this);
        } else {
          proceedCampaign();
        }
      } else {
        hideLoading();
        // ResultCode 2000 shows the participation-failure popup and rebuilds the list without
        // resetting banners; other failures show the generic check-failure popup.
        if (resultCode == 2000) {
          showJoinPopup(config.participationFailTitle, config.participationFailMessage, true);
          updateJoinState(false, false);
        } else {
          showJoinPopup(config.errorText, config.checkCampaignFailMessage, true);
        }
      }
    } catch (JSONException ex) {
      // Also reached when a Result true reply lacks Auth or Status, because getString and getInt
      // throw on missing keys.
      hideLoading();
      showJoinPopup(config.noticeTitle, config.errorText, true);
      ex.printStackTrace();
    }
      // The parsed path ends here, so the popup after this block is reached only for the timeout
      // and empty cases.
      return;
    } else {
      hideLoading();
      errTitle = config.noticeTitle;
      errMsg = config.emptyResponseMessage;
    }
    showJoinPopup(errTitle, errMsg, true);
  }

  /**
   * Handles replies to completion requests 28, 30, 31 and 33. A timeout shows a popup. A Result
   * true reply tells the manager a campaign was completed. A false Result, a parse error or an
   * empty reply shows nothing.
   */
  private void handleCompleteCampaignResult(NetResponse resp) {
    hideLoading();
    if (resp != null && resp.isTimedOut()) {
      showJoinPopup(config.errorText, config.networkErrorMessage, false);
    } else if (resp != null && resp.getTitle().length() > 0) {
      try {
        Logger.log(context, "ApRewardOfferWallLayout", "callbackCompletCampaign result = " + resp.getTitle(), 3);
        JSONObject jObject = new JSONObject(resp.getTitle());
        // Completion is reported only when Result is true and the AdPopcornManager instance
        // exists.
        if (jObject.getBoolean("Result") && AdPopcornManager.getInstance(context) != null) {
          AdPopcornManager.getInstance(context).notifyCampaignCompleted();
        }
      } catch (JSONException ignored) {
        // ignore
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Packs the video details into extras for ApVideoAdActivity and starts it; the PartiTypeCode
   * extra comes from the campaignType field, not a parameter, and a failed start is ignored.
   */
  private void startVideoActivity(String cKey, String joinAuth, double averageRating, String landscapeImageURL,
                                  String clickAction, String campaignDescription, String iconImageURL, String campaignName,
                                  String numberOfDownloads, String redirectURL, String videoURL, int ADType, boolean AutoRedirect,
                                  String rewardName, int skipAllowSeconds, String videoImpressionURL, String moreClickReportURL,
                                  String campaignCondition) {
    try {
      Intent in = new Intent(context, ApVideoAdActivity.class)
              .putExtra("cKey", cKey)
              .putExtra("joinAuth", joinAuth)
              .putExtra("averageRating", averageRating)
              .putExtra("landscapeImageURL", landscapeImageURL)
              .putExtra("clickAction", clickAction)
              .putExtra("campaignDescription", campaignDescription)
              .putExtra("iconImageURL", iconImageURL)
              .putExtra("campaignName", campaignName)
              .putExtra("numberOfDownloads", numberOfDownloads)
              .putExtra("redirectURL", redirectURL)
              .putExtra("videoURL", videoURL)
              .putExtra("ADType", ADType)
              .putExtra("AutoRedirect", AutoRedirect)
              .putExtra("fromVideoAPI", false)
              .putExtra("rewardName", rewardName)
              .putExtra("skipAllowSeconds", skipAllowSeconds)
              .putExtra("videoImpressionURL", videoImpressionURL)
              .putExtra("moreClickReportURL", moreClickReportURL)
              .putExtra("PartiTypeCode", campaignType)
              .putExtra("campaignCondition", campaignCondition);
      context.startActivity(in);
    } catch (Exception ex) {
      // ignore
    }
  }

  /**
   * The mode is the page number, since appendCampaigns passes currentPage. Page 1 replaces
   * offerList with the new list after clearing the old one; later pages append, so 20 offers then
   * 10 give 30. A null or empty new list clears offerList on page 1 and changes nothing on later
   * pages.
   */
  private void mergeOfferList(List<SessionState> newList, int mode) {
    try {
    if (newList == null) {
      if (offerList != null && mode == 1) offerList.clear();
      return;
    } else if (newList.size() <= 0) {
      if (mode == 1 && offerList != null) offerList.clear();
      return;
    }
    if (mode == 1) {
      if (offerList != null) offerList.clear();
      offerList = newList;
    } else {
      offerList.addAll(newList);
    }
    } catch (Exception ex) {
    }
  }

  /**
   * Closes loading and any popup, then shows a one-button notice that back presses and outside
   * touches cannot close; its button only dismisses it.
   */
  private void showJoinPopup(String title, String message, boolean hasOffers) {
    hideLoading();
    dismissPopup();
    String buttonText = config.confirmText;
    try {
      popupDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, buttonText,
          view -> ApRewardOfferWallLayout.handleDialogConfirm(ApRewardOfferWallLayout.this), isLandscapeMode(context, false), false);
      popupDialog.setCancelable(false);
      popupDialog.setCanceledOnTouchOutside(false);

      popupDialog.show();
    } catch (Exception ignored) {
    }
  }

  private void startVideoCampaign(String message, View clickItem) {
    dismissPopup();
    openVideoCampaign(message);
  }

    /**
     * Rebuilds allOffers, completedItems and, when resetBanner is true, the banner state from
     * offerList for the current tab. Offers flagged for participation (participation type 7 or 23) are
     * counted in pageSize and pushed to the front; enabled offers are inserted at pageSize so they
     * land right after that leading group. With pageSize 2, an enabled offer goes to index 2,
     * behind the two flagged ones.
     */
    private void rebuildOfferLists(boolean resetBanner) {
        try {

            // The lists are emptied in place because allOffers is the object the adapter was built
            // with.
            if (allOffers.size() != 0) {
                allOffers.clear();
            }
            if (completedItems.size() != 0) {
                completedItems.clear();
            }
            // Clearing the seen-key set makes duplicate detection apply within this one pass.
            if (extraParams != null) {
                extraParams.clear();
            }

            // With banners reset, selectedOffer and pendingOffer start from null, so they end up
            // set only if this pass finds a fitting offer.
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

            pageSize = 0;
            for (int i = 0; i < offerList.size(); i++) {
                SessionState offer = offerList.get(i);
                // isNewOffer records the key as it answers, and the checks short-circuit. A
                // cancelable first copy never records its key, so a later copy can still pass. A
                // completed first copy does record it, which blocks later copies.
                if (offer.isCancelable() || !isNewOffer(offer.getCampaignKey()) || PreferenceStore.getInstance().isCampaignCompleted(context, offer.getCampaignKey()))
                    continue;
                boolean condition;
                // Tab type 8 keeps only offers that no other specific tab claims
                if (currentTabType == 8) {
                    // Example: with tab types 8, 9 and 3, an offer matching type 3 is left off tab
                    // 8, while tabs of type 8 and 0 never claim offers.
                    condition = true;
                    for (int t = 0; t < tabInfo.getTabCount(); t++) {
                        if (tabInfo.getTabType(t) != 8 && tabInfo.getTabType(t) != 0
                                && TextStyler.isTabMatch(tabInfo.getTabType(t), offer.getPartiTypeCode())) {
                            condition = false;
                        }
                    }
                } else {
                    condition = TextStyler.isTabMatch(currentTabType, offer.getPartiTypeCode());
                }

                // Participation types 43 and 48 are also collected in completedItems, and they still go
                // on to the normal list insertion below.
                if (condition && (offer.getPartiTypeCode() == 43 || offer.getPartiTypeCode() == 48)) {
                    completedItems.add(offer);
                } else if (condition && offer.getPartiTypeCode() == 46) {
                    // Participation type 46 is dropped once its id has been participated in, and 53 once
                    // its id is completed.
                    if (PreferenceStore.getInstance().isNewsHidden(context, offer.getId())) {
                        condition = false;
                    }
                } else if (condition && offer.getPartiTypeCode() == 53) {
                    if (PreferenceStore.getInstance().isWebtoonHidden(context, offer.getId())) {
                        condition = false;
                    }
                } else if (condition && (offer.getPartiTypeCode() == 7 || offer.getPartiTypeCode() == 23)) {
                    // Only offers that fit this tab reach here, so pageSize counts flagged offers
                    // of the current tab.
                    if (PreferenceStore.getInstance().getBoolean(context, "participateFlag", offer.getCampaignKey(), false)) {
                        offer.setSdkEnabled(true);
                        pageSize++;
                    }
                }

                // Placement trace with banners reset: flagged A and then flagged B each go to
                // index 0, giving B, A. Enabled C goes to index pageSize 2, giving B, A, C, and a
                // plain D is appended: B, A, C, D.
                if (condition) {
                    if (resetBanner) {
                        if (offer.isEnabled()) {
                            // Each enabled offer overwrites pendingOffer, so the last enabled one
                            // in offerList order becomes the choice offer.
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
                                    // Math.min keeps the index inside the list: with pageSize 2
                                    // and one banner so far, the offer goes to index 1.
                                    bannerOffers.add(Math.min(pageSize, bannerOffers.size()), offer);
                                }
                                selectedOffer = offer;
                            }
                        } else if (ApRewardStyle.useSpecialOffer && offer.isSpecialOffer()) {
                            // A special offer that is not enabled joins the banners at the end;
                            // when it is the first banner and no enabled offer came before it, it
                            // also becomes selectedOffer and goes in at pageSize.
                            bannerOffers.add(offer);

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
                            // displayMode 2 is the image-only display mode set in selectTab. Offers
                            // without an image URL are left out of the list in that mode.
                            if (displayMode == 2) {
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

                    } else if (displayMode == 2) {
                        // Without a banner reset, allOffers gets the same ordering and the banner
                        // state is left as it was; in image-only mode offers lacking an image URL
                        // are left out.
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

                // The continue here only skips adding to rewardTotal; the offer has already
                // been placed above. Any exception is ignored so one bad reward quantity cannot abort
                // the rebuild.
                try {
                    // With several tabs, offers of tab types 9, 10 and 11 count only when they have an image
                    if (tabInfo != null && tabInfo.getTabCount() > 1
                            && (TextStyler.isTabMatch(9, offer.getPartiTypeCode()) || TextStyler.isTabMatch(10, offer.getPartiTypeCode()) || TextStyler.isTabMatch(11, offer.getPartiTypeCode()))
                            && (offer.getImageUrl() == null || offer.getImageUrl().length() <= 0)) {
                        // The sum below sits outside the condition check, so offers of every tab
                        // count, not only those placed for the current one; with quantities 100
                        // and 250 rewardTotal reaches 350.
                        continue;
                    }
                    // rewardTotal is a running sum of offer reward quantities. refreshContent resets
                    // it to 0 before each rebuild.
                    rewardTotal += offer.getRewardQuantity();
                } catch (Exception e) {
                }

            }

            // The flipper is refilled only outside compact mode and only with banners reset. The
            // first child is an empty placeholder when a choice offer exists on the first portrait
            // load, and refreshContent or showChoiceAd fills it later. Every other child loads its
            // special-offer image now.
            if (!isCompact && bannerOffers != null && resetBanner) {
                if (bannerFlipper != null) {
                    bannerFlipper.removeAllViews();
                }

                for (int i = 0; i < bannerOffers.size(); i++) {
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
                        ImageLoader.load(context, bannerOffers.get(i).getSpecialOfferImgUrl(), bannerView, 0, 0, null);
                    }
                }

                // The counter starts at 1 of the banner count, for example 1/3, and is hidden when
                // there are no banners.
                if (bannerOffers.size() > 0) {
                    TextStyler.applyText(bannerText, "1/" + bannerOffers.size(), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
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
     * Rebuilds and redraws the list. resetBanner only chooses the wording of the no-campaign
     * dialog; workBanner is what rebuildOfferLists receives, and it also decides whether the slide
     * timer starts. An empty offerList stops early with that dialog and the empty message.
     */
    private void refreshContent(boolean resetBanner, boolean workBanner) {
        try {
            rewardTotal = 0L;

            dismissLoadingDialog();

            if (offerList == null || offerList.size() == 0) {
                showConfirmDialog(resetBanner);
                showMessage(config.emptyMessage, true);
                return;
            } else {
                showMessage("", false);
                // The loading dialog covers the rebuild and is closed at the end or on any
                // exception.
                showProgressDialog(config.loadingMessage, false);
            }

            if (adParameters != null && adParameters.isSign1()) {
                Logger.log(context, "ApRewardOfferWallLayout", "sign1 : true", 3);
                // With sign1 set, the app signature is checked before each rebuild.
                AppKeyValidator.checkSignature(context);
            }

            rebuildOfferLists(workBanner);

            // Tab type 8 with nothing left shows the no-campaign dialog and stops; other tabs show
            // only the empty message and go on.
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

            // With a choice offer and neither initialized nor compact, showChoiceAd runs and fills
            // the placeholder itself. Otherwise the timer starts when banners were rebuilt, and
            // the first banner image goes straight into the placeholder.
            if (pendingOffer != null) {
                if (isInitialized || isLandscapeMode(context, false)) {
                    if (workBanner) startBannerTimer();
                    if (choiceImpressionView != null) {
                        ImageLoader.load(context, bannerOffers.get(0).getSpecialOfferImgUrl(), choiceImpressionView, 0, 0, null);
                    }
                } else {
                    showChoiceAd(true);
                }
            } else {
                // Without a choice offer there is nothing to wait for, so later rebuilds build
                // every flipper child with its own image.
                isInitialized = true;
                if (workBanner) startBannerTimer();
                if (choiceImpressionView != null) {
                    ImageLoader.load(context, bannerOffers.get(0).getSpecialOfferImgUrl(), choiceImpressionView, 0, 0, null);
                }
            }

            if (selectedOffer != null && headerContainer != null) {
                headerContainer.setVisibility(View.VISIBLE);
            } else {
                if (headerContainer != null) {
                    headerContainer.setVisibility(View.GONE);
                }
            }

            // The adapter is attached only while currentPage is 1, as during the first page's
            // rebuild; later rebuilds rely on notifyAdapter.
            if (isLandscapeMode(context, false)) {
                if (currentPage == 1) {
                    landscapeGridView.setAdapter(listAdapter);
                }

            } else {
                if (currentPage == 1)
                    portraitGridView.setAdapter(listAdapter);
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
     * An empty or null key always counts as new and is not recorded. Otherwise a key seen earlier
     * in this rebuild, or listed by setFilterCampaignKeyList, is rejected, and a fresh key is
     * recorded: keys a, a, b give true, false, true. With extraParams null only the filter list
     * applies.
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
     * Adds the shown banner's campaign key once, and only while the flipper is visible on screen.
     */
    private void trackSpecialOffer() {
        try {
            if (trackedOfferKeys != null && !trackedOfferKeys.contains(selectedOffer.getCampaignKey()) && TextStyler.isViewVisible(bannerFlipper)) {
                trackedOfferKeys.add(selectedOffer.getCampaignKey());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches the top tab: restyles both tab rows, sets the tab type and display mode, resizes
     * the notice bar, rebuilds the list without touching banners, rebinds the choice banner to
     * pendingOffer and logs the visit. Choosing the tab already selected does nothing.
     */
    private void selectTab(int index) {
        try {

            if (selectedTabIndex == index)
                return;

            // The chosen tab gets a 2 dp underline in the dark text color and a bold label; the
            // others get a 1 dp light line and normal text.
            FrameLayout.LayoutParams selectedIndicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 2));
            selectedIndicatorParams.gravity = Gravity.BOTTOM;
            FrameLayout.LayoutParams deselectedIndicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 1.0F));
            deselectedIndicatorParams.gravity = Gravity.BOTTOM;

            for (int row = 0; row < 2; row++) {
                for (int i = 0; i < tabInfo.getTabCount(); i++) {
                    TextView textView = null;
                    List<ImageView> iconList = null;

                    if (row == 0) {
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

            // The tab type is stored before refreshContent because rebuildOfferLists filters by
            // currentTabType.
            currentTabType = tabInfo.getTabType(index);

            // displayMode acts as the display mode: 2 means image-only, 0 means the normal list.
            // Compact mode always uses 0. With totalCount 2 every tab uses 2. Otherwise tab types
            // 9, 10, 11 and 0 use 2. The sub-tab scrollers are shown only in mode 0, or on tab
            // type 8 in the first two cases.
            if (isCompact) {
                displayMode = 0;
                if (currentTabType != 8) {
                    firstTabScroll.setVisibility(View.GONE);
                    secondTabScroll.setVisibility(View.GONE);
                } else {
                    firstTabScroll.setVisibility(View.VISIBLE);
                    secondTabScroll.setVisibility(View.VISIBLE);
                }
            } else {
                if (totalCount == 2) {
                    displayMode = 2;
                    if (currentTabType != 8) {
                        firstTabScroll.setVisibility(View.GONE);
                        secondTabScroll.setVisibility(View.GONE);
                    } else {
                        firstTabScroll.setVisibility(View.VISIBLE);
                        secondTabScroll.setVisibility(View.VISIBLE);
                    }
                } else {
                    displayMode = 0;
                    if (currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0) {
                        displayMode = 2;
                    }

                    if (displayMode != 0) {
                        firstTabScroll.setVisibility(View.GONE);
                        secondTabScroll.setVisibility(View.GONE);
                    } else {
                        firstTabScroll.setVisibility(View.VISIBLE);
                        secondTabScroll.setVisibility(View.VISIBLE);
                    }
                }
            }



            // The notice bar is resized from footerHeight: 38 dp centered, or 26 dp with top
            // gravity on tab type 8.
            if (!isCompact) {
                LinearLayout.LayoutParams lp;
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
                listAdapter.setDisplayMode(displayMode);
            }

            if (choiceBanner != null)
                choiceBanner.setVisibility(View.GONE);

            // selectedTabIndex changes only after this rebuild, so an exception earlier leaves the
            // old index and the same tap can try again.
            refreshContent(false, false);

            selectedTabIndex = index;

            // Tapping the choice banner checks pendingOffer with request 0 and channel code 2;
            // this handler waits while popupDialog shows, while the similar handlers in
            // showChoiceAd wait on campaignDialog.
            if (pendingOffer != null && choiceBanner != null) {
                choiceBanner.bind(choiceBanner, context, pendingOffer, false, customViewMode, 0);

                choiceBanner.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (ApRewardOfferWallLayout.getPopupDialog(ApRewardOfferWallLayout.this) != null
                                    && ApRewardOfferWallLayout.getPopupDialog(ApRewardOfferWallLayout.this).isShowing()) {
                                return;
                            }

                            ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                            ApRewardOfferWallLayout.setCurrentCampaign(layout, ApRewardOfferWallLayout.getPendingOffer(layout));
                            ApRewardOfferWallLayout.setCampaignType(layout, ApRewardOfferWallLayout.getCurrentCampaign(layout).getPartiTypeCode());
                            // setAdId writes authValue, which the request below sends.
                            ApRewardOfferWallLayout.setAdId(layout, ApRewardOfferWallLayout.getCurrentCampaign(layout).getAuth());
                            ApRewardOfferWallLayout.setCampaignId(layout, ApRewardOfferWallLayout.getCurrentCampaign(layout).getCampaignKey());

                            layout.showProgressDialog(ApRewardOfferWallLayout.getConfig(layout).loadingMessage, false);
                            ApRewardOfferWallLayout.getAnalytics(layout).collectAction("media_offerwall_tab_content_click", ApRewardOfferWallLayout.getCurrentTabId(layout));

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
                // The visit is logged with the tab type as text, for example "9".
                analytics.collectAction("media_offerwall_tab_visit", "" + currentTabType);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Handles the package queries sent after a check: request 3 from mode 0 and request 4 from
     * mode 2. The branches depend on response.isVisible(), on campaignType and on the Status kept
     * in actionType. The outcome is an error-code dialog, an install completion, a join request or
     * the participation dialog.
     */
    private void handleOfferResult(int requestType, NetResponse response) {
        try {
            if (response != null && response.isVisible()) {
                if (campaignType != 6) {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    // Types 7 and 23 with a visible reply: Status 0 shows code 1002. Status 50
                    // shows code 1013 for type 23 and completes the install for type 7. Status 125
                    // marks engagementSent and joins.
                    if (actionType == 0) {
                        dismissLoadingDialog();
                        showErrorByCode(1002);
                        return;
                    }
                    if (actionType == 50) {
                        if (campaignType == 23) {
                            dismissLoadingDialog();
                            showErrorByCode(1013);
                            return;
                        }
                        completeInstallCampaign(currentCampaign.getPackageName());
                        return;
                    }
                    if (actionType != 125) {
                        return;
                    }
                    engagementSent = true;
                    analytics.collectAction("media_offerwall_tab_content_engagement", campaignId);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("auth", authToken2);
                        j.put("network", NetworkUtil.getNetworkType(context));
                        j.put("channel_code", channelCode);

                        requestManager.requestPostJson(1, joinCampaignUrl, j, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Type 6 with a visible reply: Status 0 shows code 1002; with Status 50 or 125,
                // request 4 joins while request 3 falls through to the participation dialog.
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

                        requestManager.requestPostJson(1, joinCampaignUrl, j, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            } else {
                // Without a visible reply, request 4 joins whatever the type or Status.
                if (requestType == 4) {
                    analytics.collectAction("media_offerwall_tab_content_engagement", campaignId);
                    try {
                        JSONObject j = new JSONObject();
                        j.put("auth", authToken2);
                        j.put("network", NetworkUtil.getNetworkType(context));
                        j.put("channel_code", channelCode);

                        requestManager.requestPostJson(1, joinCampaignUrl, j, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                dismissLoadingDialog();
                // For request 3, type 6 goes on to the participation dialog with Status 0, 50 or
                // 125. Types 7 and 23 go on only with Status 0, and Status 50 or 125 shows code
                // 1003 instead.
                if (campaignType == 6) {
                    if (actionType != 0 && actionType != 50 && actionType != 125) {
                        return;
                    }
                } else {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (actionType != 0) {
                        if (actionType != 50 && actionType != 125) {
                            return;
                        }
                        showErrorByCode(1003);
                        return;
                    }
                }
            }

            // Example: type 7, request 3, a reply whose isVisible() is false and Status 0 reach
            // this line and open the participation dialog.
            showTabDialog();

        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    private void onCloseClicked(View v) {
        finishActivity();
    }

	/**
	 * Handles the campaign-list reply, request 6. The page-1 cache clear runs on the calling
	 * thread. Everything else is posted to the main looper, where the reply is parsed, merged and
	 * rebuilt before the page counter step, or turned into error dialogs.
	 */
	private void callbackGetCampaignList(final NetResponse response) {
		if (currentPage == 1) {
			PreferenceStore.getInstance().clearCampaignCache(context);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
				boolean failed = false;
				setEmptyMessage(layout, "", false);
				// Custom view mode sizes the display to rootFrame's width; otherwise DisplayUtil
				// is reset.
				if (isTabletLayout(layout)) {
					DisplayUtil.applyWidth((Activity) contextOf(layout), getRootFrame(layout).getWidth());
				} else {
					DisplayUtil.reset();
				}
				// With sign2 or sign3 set, the list is not shown: an alert that closes the wall
				// and the service-unavailable message replace it, and the host listener is not
				// told.
				if (getAdParameters(layout) != null
						&& (getAdParameters(layout).isSign2() || getAdParameters(layout).isSign3())) {
					showAlertDialogFor(layout, getConfig(layout).serviceUnavailableMessage, getConfig(layout).confirmButtonText, true);
					setEmptyMessage(layout, getConfig(layout).serviceUnavailableMessage, true);
					return;
				}
				// A timeout on page 1 shows an alert that closes the wall on confirm; on later
				// pages a notice keeps it open. The empty message appears only when no offers are
				// held yet, and this path does not set the failure flag.
				if (response != null && response.isTimedOut()) {
					if (getCurrentPage(layout) == 1) {
						showAlertDialogFor(layout, getConfig(layout).listLoadErrorMessage,
								getConfig(layout).confirmButtonText, true);
					} else {
						showErrorDialogFor(layout, getConfig(layout).errorTitle, getConfig(layout).errorMessage, false);
					}
					if (getCampaignList(layout) == null
							|| getCampaignList(layout) != null && getCampaignList(layout).size() == 0) {
						setEmptyMessage(layout, getConfig(layout).listLoadErrorMessage, true);
					}
				} else if (response != null && response.getTitle() != null && response.getTitle().length() > 0) {
					try {
						CampaignPage page = CampaignJsonParser.parseCampaignList(contextOf(layout), response.getTitle());
						int resultCode;
						if (page != null && page.isResult()) {
							// The current page number is the merge mode, so page 1 replaces
							// earlier offers.
							appendCampaigns(layout, page.getItems(), getCurrentPage(layout));
							resultCode = page.getResultCode();
							setTotalPage(layout, page.getTotalPageIdx());
							setTotalCount(layout, page.getRewardCurrency());
						} else {
							resultCode = 0;
						}
						Logger.log(contextOf(layout), "AP_OFFER",
								"callbackGetCampaignList: resultCode : " + resultCode, 3);
						// Example: with totalPage 3, handling page 3 sets lastPageReached.
						if (getCurrentPage(layout) >= getTotalPage(layout)) {
							setLastPageReached(layout, true);
						}
						setRetryCount(layout, 0);
						// updateListView reruns initRequestUrls, and updateHeaderView shows or
						// hides the test-mode label.
						updateListView(layout);
						updateHeaderView(layout);
						try {
							// featured campaigns come only with the first page
							if (getCurrentPage(layout) == 1) {
								setFeaturedCampaigns(layout,
										CampaignJsonParser.parseSubTabs(contextOf(layout), response.getTitle()));
								showFeaturedCampaigns(layout);
							}
						} catch (Exception e) {}
						// Both calls rebuild with banners reset; ResultCode 500 only switches the
						// no-campaign dialog for an empty offerList to its update wording.
						if (resultCode == 500) {
							updateFooter(layout, true, true);
						} else {
							updateFooter(layout, false, true);
						}
						// The page counter advances only here, after the rebuild, so after a
						// failed parse currentPage still names the page that failed.
						refreshViewFor(layout);
						onCampaignListUpdated(layout);
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				} else {
					failed = true;
				}
				// The loaded flag is set for success and failure alike.
				setCampaignListLoaded(layout, true);
				if (failed) {
					if (getCurrentPage(layout) == 1) {
						showAlertDialogFor(layout, getConfig(layout).listLoadErrorMessage,
								getConfig(layout).confirmButtonText, true);
						if (getCampaignList(layout) == null
								|| getCampaignList(layout) != null && getCampaignList(layout).size() == 0) {
							setEmptyMessage(layout, getConfig(layout).listLoadErrorMessage, true);
						}
					} else {
						// On later pages a failure shows the empty container, posted to run after
						// this pass.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								showLoadMoreError(ApRewardOfferWallLayout.this, true);
							}
						});
					}
					setLoadFailed(layout, true);
					onCampaignListUpdated(layout);
				}
				if (getEventListener(layout) != null) {
					getEventListener(layout).OnLoadedOfferWallPage();
				}
			}
		});
	}

	public static void dismissDialogFor(ApRewardOfferWallLayout layout) {
		layout.dismissDialog();
	}

	public static void showErrorDialogFor(ApRewardOfferWallLayout layout, String title, String message, boolean finish) {
		layout.showErrorDialog(title, message, finish);
	}

	/**
	 * Sends request 28 with a sign made from the offer's getToken() value and the given auth; the
	 * manager's static testMode flag picks between two fixed endpoints. A failure before sending
	 * shows a notice.
	 */
	private void completeCPMCampaign(String auth) {
		try {
			if (currentCampaign == null) {
				Logger.log(context, "ApRewardOfferWallLayout", "completeCPMCampaign failed", 3);
				return;
			}
			String campaignSignKey = currentCampaign.getToken();
			Logger.log(context, "ApRewardOfferWallLayout", "completeCPMCampaign success", 3);
			// The network requestManager is created lazily, because this can run before any other
			// request has created it.
			if (requestManager == null) {
				requestManager = new NetworkController(context);
			}
			JSONObject params = new JSONObject();
			params.put("auth", auth);
			params.put("network", NetworkUtil.getNetworkType(context));
			params.put("sign", NetworkUtil.makeSign(campaignSignKey, auth));
			String url;
			if (AdPopcornManager.testMode) {
				url = "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick";
			} else {
				url = "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick";
			}
			requestManager.requestPostJson(28, url, params, this);
		} catch (Exception e) {
			Logger.log(context, "ApRewardOfferWallLayout", "completeCPMCampaign failed : " + e.getMessage(), 3);
			AppConfig config1 = config;
			showErrorDialog(config1.noticeTitle, config1.errorMessage, false);
		}
	}

	/**
	 * One-button alert in the popupDialog slot that back cannot close; its button dismisses it
	 * and, with closeOnConfirm set, also ends the wall through finishActivity.
	 */
	private void showAlertDialog(String message, String buttonText, final boolean closeOnConfirm) {
		try {
			hideProgressDialog();
			dismissDialog();
			String title = config.alertTitle;
			(popupDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, 1, buttonText,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissDialogFor(ApRewardOfferWallLayout.this);
							if (closeOnConfirm) {
								closeOfferWall(ApRewardOfferWallLayout.this);
							}
						}
					}, isLandscapeMode(context, false), false)).setCancelable(false);
			popupDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Requests the reward-video details as request 11, answered in onVideoAdDetailResult, with
	 * authValue, which callbackJoinCampaign has just set from the join reply's Auth.
	 */
	private void requestRewardInfo(boolean showProgress) {
		try {
			if (showProgress) {
				showProgressDialog(config.loadingMessage, false);
			}
			if (requestManager == null) {
				requestManager = new NetworkController(context);
			}
			JSONObject params = new JSONObject();
			params.put("auth", authValue);
			params.put("network", NetworkUtil.getNetworkType(context));
			requestManager.requestPostJson(11, rewardVideoDetailUrl, params, this);
		} catch (Exception e) {
			hideProgressDialog();
		}
	}

	public static boolean setLastPageReached(ApRewardOfferWallLayout layout, boolean lastPageReached) {
		layout.lastPageReached = lastPageReached;
		return lastPageReached;
	}

	public static OfferWallHeaderView getHeaderView(ApRewardOfferWallLayout layout) {
		return layout.headerView;
	}

	/**
	 * The header view's children are found by ids 0 (container) and 1 (text); the container starts
	 * hidden, and setEmptyMessage and hideEmptyView change it later.
	 */
	private TabHeaderView createEmptyView(int position) {
		TabHeaderView wrapper = new TabHeaderView(appContext, position);

		emptyContainer = (LinearLayout) wrapper.findViewById(0);
		TextView emptyText = (TextView) wrapper.findViewById(1);

		emptyContainer.setVisibility(View.GONE);

		emptyText.setText(config.emptyListMessage);

		return wrapper;
	}

	public static ArrayList getCampaignItems(ApRewardOfferWallLayout layout) {
		return layout.campaignItems;
	}

	private void onBottomBarLinkClicked() {
		try {
			String linkUrl = StyleConfig.getInstance().getString("BOTTOM_BAR_LINK_URL");
			if (linkUrl != null && linkUrl.contentEquals("https://www.offerwall.example")) {
				dismissDialog();
				AppConfig config1 = config;
				String title = config1.noticeTitle;
				String message = config1.redirectMessage;
				String cancelText = config1.cancelButtonText;
				String linkText = config1.redirectTitle;
				ApRewardOfferWallLayout layout = this;
				(popupDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, cancelText,
						view -> layout.onLinkDialogCancel(view), linkText,
						view -> layout.onLinkDialogConfirm(linkUrl, view), isLandscapeMode(context, false))).setCancelable(true);
				popupDialog.show();
			} else {
				openUrl(linkUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onBackClicked(View view) {
		goBack();
	}

	/**
	 * Handles the CPM join reply, request 27. On success it opens the landing page, adding the
	 * participation id for type 16 and sending completion once for type 40. It then fires each
	 * click-tracking URL with request 14 and ignores the replies. A false Result or bad JSON shows
	 * an error; a timeout or empty reply shows a notice.
	 */
	private void callbackJoinCPMCampaign(NetResponse response) {
		hideProgressDialog();
		String title;
		String message;
		if (response != null && response.isTimedOut()) {
			AppConfig config1 = config;
			title = config1.errorTitle;
			message = config1.errorMessage;
		} else {
			if (response != null && response.getTitle().length() > 0) {
				try {
					Logger.log(context, "ApRewardOfferWallLayout", "callbackJoinCPMCampaign result = " + response.getTitle(), 3);
					JSONObject result = new JSONObject(response.getTitle());
					boolean success = result.getBoolean("Result");
					// CPMParticipatedTid is read before Result is checked, so a reply without it
					// is handled like bad JSON.
					String participatedTid = result.getString("CPMParticipatedTid");
					if (!success) {
						AppConfig config1 = config;
						showErrorDialog(config1.errorTitle, config1.errorMessage, false);
						return;
					}
					String landingUrl;
					if (currentCampaign.getPartiTypeCode() != 16) {
						if (currentCampaign.getPartiTypeCode() == 40) {
							// Type 40 completes only while isLoading() is false and then sets it,
							// so a second join for the same offer opens the page without
							// completing again.
							if (!currentCampaign.isLoading()) {
								completeCPMCampaign(result.getString("Auth"));
								currentCampaign.setLoading(true);
							} else {
								Logger.log(context, "ApRewardOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
							}
						}
						landingUrl = currentCampaign.getLandingUrl();
					} else {
						// type 16 passes the participation id along as a custom parameter
						JSONObject custom = new JSONObject();
						// Example: tid 123 becomes the JSON {"tid":"123"}, which is URL-encoded to
						// %7B%22tid%22%3A%22123%22%7D and appended after the landing URL as the
						// custom parameter.
						custom.put("tid", participatedTid);
						String customValue = custom.toString();
						try {
							customValue = URLEncoder.encode(custom.toString(), "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						landingUrl = currentCampaign.getLandingUrl() + "&custom=" + customValue;
					}
					openUrl(landingUrl);
				} catch (JSONException e) {
					AppConfig config1 = config;
					showErrorDialog(config1.errorTitle, config1.errorMessage, false);
					e.printStackTrace();
					return;
				}
				try {
					for (String trackingUrl : currentCampaign.getClickTrackingUrls()) {
						requestManager.requestUrlOrPackage(14, trackingUrl, "", new NetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int action, NetResponse trackingResponse) {}
						});
					}
					return;
				} catch (Exception e) {
					return;
				}
			}
			// Reached only for a null or empty reply.
			AppConfig config1 = config;
			title = config1.noticeTitle;
			message = config1.networkErrorMessage;
		}
		showErrorDialog(title, message, false);
	}

	public static void loadPageFor(ApRewardOfferWallLayout layout, int page) {
		layout.loadPage(page);
	}

	private void completeInstallCampaign(String packageName) {
		// The signature uses the campaign key and the check's Auth, not the per-campaign key used for
		// CPM completion.
		String auth = authToken2;
		String key = campaignId;
		String installer = null;
		try {
			// The installer is the package that installed the app, or null when unknown or when
			// the lookup fails; org.json drops a key put with a null value, so the request then
			// has no installer field.
			installer = context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {}
		try {
			Logger.log(context, "ApRewardOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
			JSONObject params = new JSONObject();
			params.put("auth", auth);
			params.put("network", NetworkUtil.getNetworkType(context));
			params.put("sign", NetworkUtil.makeSign(key, auth));
			params.put("installer", installer);
			// Request 5's reply runs onRewardAppInstallResult.
			requestManager.requestPostJson(5, completeInstallCampaignUrl, params, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideEmptyView(boolean hide) {
		View container;
		int visibility;
		if (hide) {
			container = emptyContainer;
			visibility = View.GONE;
		} else {
			container = emptyContainer;
			visibility = View.VISIBLE;
		}
		container.setVisibility(visibility);
	}

	public static boolean isAppInstalledFor(ApRewardOfferWallLayout layout, String packageName) {
		return layout.isAppInstalled(packageName);
	}

	public static boolean setCampaignListLoaded(ApRewardOfferWallLayout layout, boolean loaded) {
		layout.campaignListLoaded = loaded;
		return loaded;
	}

	public static void reloadOfferWallFor(ApRewardOfferWallLayout layout) {
		layout.reloadOfferWall();
	}

	public static int setTotalPage(ApRewardOfferWallLayout layout, int totalPage) {
		layout.totalPage = totalPage;
		return totalPage;
	}

	/**
	 * Only a showing dialog is dismissed and cleared; one that is set but no longer showing keeps
	 * its reference.
	 */
	private void dismissDialog() {
		Dialog dialog = this.popupDialog;
		if (dialog != null && dialog.isShowing()) {
			this.popupDialog.dismiss();
			this.popupDialog = null;
		}
	}

	/**
	 * Maps result codes to configured messages. Codes 1000, 1001, 1002, 1004 and 1005 get a
	 * one-button notice. Codes 1003 and 1012 reopen the participation dialog. Code 1013 offers to
	 * close or to launch the app. Any other code shows nothing, though loading and the popup are
	 * still closed.
	 */
	private void showResultCodeDialog(final int resultCode) {
		try {
			dismissDialog();
			hideProgressDialog();
			AppConfig config1 = config;
			String title = config1.noticeTitle;
			String message = "";
			if (resultCode == 1000) {
				message = config1.code1000Message;
			} else if (resultCode == 1001) {
				message = config1.code1001Message;
			} else if (resultCode == 1002) {
				message = config1.code1002Message;
			} else if (resultCode == 1004) {
				message = config1.code1004Message;
			} else if (resultCode == 1003) {
				message = config1.code1003Message;
			} else if (resultCode == 1005) {
				message = config1.code1005Message;
			} else if (resultCode == 1012) {
				message = config1.code1012Message;
			} else if (resultCode == 1013) {
				message = config1.code1013Message;
			}
			if (resultCode == 1000 || resultCode == 1001 || resultCode == 1002 || resultCode == 1004 || resultCode == 1005) {
				String buttonText = config1.confirmButtonText;
				(popupDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, buttonText,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									// 1004: reload the current page once the network is available
									if (resultCode == 1004) {
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										if (NetworkUtil.isConnected(contextOf(layout))) {
											layout.showProgressDialog(getConfig(layout).loadingMessage, false);
											// getCurrentPage is the next page to load, so once
											// page 1 has loaded this requests page 2.
											getNetworkController(layout).requestCampaignList(getCurrentPage(layout), layout);
										} else {
											showAlertDialogFor(layout, getConfig(layout).networkErrorMessage,
													getConfig(layout).confirmButtonText, false);
										}
									}
									// Clears the load-failure flag and closes the notice for every
									// code in this group.
									clearErrorState(ApRewardOfferWallLayout.this);
									dismissDialogFor(ApRewardOfferWallLayout.this);
								} catch (Exception e) {}
							}
						}, isLandscapeMode(context, false), false)).setCancelable(false);
				popupDialog.show();
			} else if (resultCode == 1003 || resultCode == 1012) {
				handleAuthError();
			} else if (resultCode == 1013) {
				String closeText = config1.closeButtonText;
				String launchText = config1.launchAppButton;
				(popupDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, closeText,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dismissDialogFor(ApRewardOfferWallLayout.this);
							}
						}, launchText, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
									// The launch uses pendingOffer through getSelectedCampaign,
									// and the static launchApp sends the install completion only
									// if the launch worked.
									if (isAppInstalledFor(layout, getSelectedCampaign(layout).getPackageName())) {
										launchApp(layout, getSelectedCampaign(layout).getPackageName());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dismissDialogFor(ApRewardOfferWallLayout.this);
							}
						}, isLandscapeMode(context, false))).setCancelable(false);
				popupDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onRefreshClicked(View view) {
		refreshView();
	}

	/**
	 * Handles the general join reply, request 1. It stores RedirectURL, HideBrowser and
	 * ParticipatedTid and shows a popup on failure. On success it keeps the new Auth and picks the
	 * next step by campaignType: install completion after an engagement, an app launch, the video
	 * details, a detail dialog for type 51, or opening the redirect.
	 */
	private void callbackJoinCampaign(NetResponse netResponse) {

		String title, message;

		if (netResponse != null && netResponse.isTimedOut()) {

			dismissLoadingDialog();

			title = config.defaultTitle;
			message = config.defaultMessage;

			showJoinPopup(title, message, false);

		} else {
			if (netResponse == null || netResponse.getTitle().length() <= 0) {

				dismissLoadingDialog();

				title = config.loadErrorTitle;
				message = config.loadErrorMessage;

				showJoinPopup(title, message, false);

				return;
			}
			try {
				Logger.log(context, "ApRewardOfferWallLayout",
						"callbackJoinCampaign result = " + netResponse.getTitle(), 3);

				JSONObject rootJSON = new JSONObject(netResponse.getTitle());

				boolean result = rootJSON.getBoolean("Result");

				String resultMsg = rootJSON.getString("ResultMsg");

				int resultCode = rootJSON.getInt("ResultCode");

				// A missing or null RedirectURL becomes an empty string, and a missing or null
				// HideBrowser becomes false.
				this.redirectUrl = ((!rootJSON.has("RedirectURL") || rootJSON.isNull("RedirectURL"))
						? ""
						: rootJSON.getString("RedirectURL"));

				this.useHiddenBrowser = ((rootJSON.has("HideBrowser") && !rootJSON.isNull("HideBrowser"))
						? rootJSON.getBoolean("HideBrowser")
						: false);

				// ParticipatedTid is kept only when present; otherwise participatedTid keeps
				// whatever value it had before.
				if ((rootJSON.has("ParticipatedTid") && !rootJSON.isNull("ParticipatedTid"))) {
					participatedTid = Long.toString(rootJSON.getLong("ParticipatedTid"));
				}
				if (!result) {

					dismissLoadingDialog();

					// ResultCode 999 or 1000 shows the configured limit message; other failures
					// show the server's ResultMsg.
					if (resultCode == 999 || resultCode == 1000) {

						showJoinPopup(config.errorTitle, config.limitMessage, true);

					} else {

						showJoinPopup(config.errorTitle, resultMsg, true);
					}

				} else {
					Logger.log(context, "ApRewardOfferWallLayout",
							"callbackJoinCampaign success, useHiddenBrowser = " + this.useHiddenBrowser
									+ ", redirectURL = " + this.redirectUrl,
							3);

					authValue = rootJSON.getString("Auth");

					// After a Status 125 package reply, the join is followed by the install
					// completion instead of any redirect.
					if (engagementSent) {
						completeInstallCampaign(currentCampaign.getPackageName());
						engagementSent = false;
						return;
					}

					// Type 10 launches an app using the redirect value; types 16, 26 and 27 request the
					// reward video detail and leave the loading dialog open for that request.
					if (campaignType == 10) {
						dismissLoadingDialog();
						// The redirect value is used as the package name to launch.
						launchApp(redirectUrl);
					} else if (campaignType == 16
							|| campaignType == 26
							|| campaignType == 27) {
						requestRewardInfo(false);

					} else if (campaignType == 51) {
						dismissLoadingDialog();
						// The redirect reaches the detail dialog through the offer's title.
						// Finishing the dialog sends the CPC completion with authValue, marks the
						// campaign completed in the store, rebuilds the list without resetting
						// banners and processes pending rewards.
						currentCampaign.setTitle(redirectUrl);
						detailDialog = new CampaignDetailDialog(context, themeId, currentCampaign, config,
								new AbstractCallback() {

									@Override
									public void onFinished() {
										super.onFinished();
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										ApRewardOfferWallLayout.completeWebViewCampaignFor(layout,
												ApRewardOfferWallLayout.getAuthValue(layout));
										PreferenceStore.getInstance().markCampaignCompleted(
												ApRewardOfferWallLayout.getContext(layout),
												ApRewardOfferWallLayout.getCurrentCampaign(layout).getCampaignKey());
										ApRewardOfferWallLayout.loadCampaignList(layout, false, false);

										if (ApRewardOfferWallLayout.getAnalytics(layout) != null)
											ApRewardOfferWallLayout.getAnalytics(layout).processPendingRewards(false);
									}
								});
						detailDialog.show();
						detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								ApRewardOfferWallLayout.refreshFillerAd(ApRewardOfferWallLayout.this);
							}
						});

					} else {

						dismissLoadingDialog();

						// For participation type 48, every click tracking URL is requested once and
						// the replies are dropped. An exception ends the loop quietly, so the join
						// still goes on.
						if (currentCampaign.getPartiTypeCode() == 48) {
							currentCampaign.setLoading(true);
							try {
								for (String trackingUrl : currentCampaign.getClickTrackingUrls()) {
									requestManager.requestUrlOrPackage(14,
											trackingUrl, "", new NetworkController.NetResponseListener() {

												@Override
												public void onNetResponseListener(int responseCode,
														NetResponse netResponse) {
													// the response of this request is not used
												}
											});
								}
							} catch (Exception e) {
							}
						}

						// With isUseRedirectUrl set, the offer's title replaces the server
						// redirect.
						if (currentCampaign.isUseRedirectUrl()) {
							redirectUrl = currentCampaign.getTitle();
						}

						// With PASS_PARTICIPATE_EVENT on, the host receives the redirect, campaign
						// key and participation id through notifyParticipated, and nothing is
						// opened here.
						if (StyleConfig.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {

							analytics.notifyParticipated(redirectUrl, campaignId,
									participatedTid, null);

						} else {

							if (this.useHiddenBrowser) {
								openWebViewBrowser(redirectUrl);
							} else {
								// Otherwise the redirect opens with ACTION_VIEW, and a start
								// failure shows an error popup.
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(redirectUrl));
								try {
									context.startActivity(intent);
								} catch (Exception e) {
									showJoinPopup(config.errorTitle, config.errorMessage, true);
									e.printStackTrace();
								}
							}

						}

					}
				}
			} catch (JSONException e) {

				dismissLoadingDialog();

				title = config.defaultTitle;
				message = config.defaultMessage;

				showJoinPopup(title, message, false);

				e.printStackTrace();

				return;
			}
		}
	}

	/**
	 * Only restarts the banner slide timer.
	 */
	public static void refreshOfferList(ApRewardOfferWallLayout adView) {
		adView.startBannerTimer();
	}

	/**
	 * Sends the install completion for the given package name as request 5.
	 */
	public static void requestCompleteWebViewCampaign(ApRewardOfferWallLayout adView, String arg0) {
		adView.completeInstallCampaign(arg0);
	}

	/**
	 * Shows the empty container for true and hides it for false.
	 */
	public static void requestErrorDialog(ApRewardOfferWallLayout adView, boolean arg0) {
		adView.setEmptyVisible(arg0);
	}

	/**
	 * Sends the CPC completion with request code 31, and a sign built from the campaign's
	 * getCampaignKey() value and the given auth. The host is notified right after sending, before any
	 * reply.
	 */
	private void completeWebViewCampaign(String auth) {
		try {
			if (currentCampaign != null) {
				String token = currentCampaign.getCampaignKey();
				Logger.log(context, "ApRewardOfferWallLayout", "completeWebViewCampaign success", 3);
				if (requestManager == null) {
					requestManager = new NetworkController(context);
				}
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("auth", auth);
				jsonObj.put("network", NetworkUtil.getNetworkType(context));
				jsonObj.put("sign", NetworkUtil.makeSign(token, auth));
				if (AdPopcornManager.testMode) {
					requestManager.requestPostJson(31,
							"https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign",
							jsonObj, this);

				} else {
					requestManager.requestPostJson(31,
							"https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign",
							jsonObj, this);
				}
				if (eventListener != null)
					eventListener.OnCompletedWebViewCampaign();
			} else {
				Logger.log(context, "ApRewardOfferWallLayout", "completeWebViewCampaign failed", 3);
			}
		} catch (Exception e) {
			Logger.log(context, "ApRewardOfferWallLayout", "completeWebViewCampaign failed : " + e.getMessage(), 3);
			showJoinPopup(config.loadErrorTitle, config.defaultMessage, false);
		}
	}

	/**
	 * Two-button notice kept in the dialog field. Its text is retryMessage for true and
	 * defaultMessage for false. The negative button passes true to setFinishRequested, which
	 * finishes the activity.
	 */
	private void showErrorDialog(boolean visible) {
		try {
			dismissLoadingDialog();
			dismissDialog();
			String title = config.dialogTitle;
			String positiveText = config.positiveText;
			String negativeText = config.negativeText;

			String message;
			if (visible)
				message = config.retryMessage;
			else
				message = config.defaultMessage;

			dialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, positiveText,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ApRewardOfferWallLayout.dismissDialogFor(ApRewardOfferWallLayout.this);
						}
					}, negativeText, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ApRewardOfferWallLayout.setFinishRequested(ApRewardOfferWallLayout.this, true);
							ApRewardOfferWallLayout.dismissDialogFor(ApRewardOfferWallLayout.this);
						}
					}, isLandscapeMode(context, false));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	public static LinearLayout getListLayout(ApRewardOfferWallLayout adView) {
		return adView.listContainer;
	}

	/**
	 * Writes bannerIndex.
	 */
	public static int setTabIndex(ApRewardOfferWallLayout adView, int arg1) {
		adView.bannerIndex = arg1;
		return arg1;
	}

	public static RoundedImageView getChoiceImpressionView(ApRewardOfferWallLayout adView) {
		return adView.choiceImpressionView;
	}

	/**
	 * Sends the news completion as request 30 with authValue, the Auth of the news join reply, and
	 * a sign made from the offer's getToken() value; the host listener is told right after
	 * sending.
	 */
	private void completeNewsCampaign() {
		try {
			String auth = this.authValue;
			if (currentCampaign != null) {
				String token = currentCampaign.getToken();
				Logger.log(context, "ApRewardOfferWallLayout", "completeNewsCampaign : " + token, 3);
				if (requestManager == null) {
					requestManager = new NetworkController(context);
				}
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("auth", authValue);
				jsonObj.put("network", NetworkUtil.getNetworkType(context));
				jsonObj.put("sign", NetworkUtil.makeSign(token, auth));
				if (AdPopcornManager.testMode) {
					requestManager.requestPostJson(30,
							"https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign",
							jsonObj, this);

				} else {
					requestManager.requestPostJson(30,
							"https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign",
							jsonObj, this);
				}
				if (eventListener != null)
					eventListener.OnCompletedWebViewCampaign();
			} else {
				Logger.log(context, "ApRewardOfferWallLayout", "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(context, "ApRewardOfferWallLayout", "completeNewsCampaign failed : " + e.getMessage(), 3);
		}
	}

	/**
	 * Pill tags hold their index, set in buildTabViews.
	 */
	private void onTabClicked(View view) {
		updateTabs((Integer) view.getTag());
	}

	/**
	 * Handles the news join reply, request 29. Auth is read before Result, so a reply without it
	 * ends in the generic popup. On success the content opens in the browser with auth and sign,
	 * or in a detail dialog whose finish sends the completion once.
	 */
	private void callbackJoinNewsCampaign(NetResponse netResponse) {
		dismissLoadingDialog();
		String title;
		String message;
		if (netResponse != null && netResponse.isTimedOut()) {
			title = config.defaultTitle;
			message = config.defaultMessage;
			showJoinPopup(title, message, false);
		} else {
			if (netResponse == null || netResponse.getTitle().length() <= 0) {
				title = config.loadErrorTitle;
				message = config.loadErrorMessage;
				showJoinPopup(title, message, false);
				return;
			}
			try {
				Logger.log(context, "ApRewardOfferWallLayout",
						"callbackJoinNewsCampaign result = " + netResponse.getTitle(), 3);
				JSONObject rootJSON = new JSONObject(netResponse.getTitle());
				boolean result = rootJSON.getBoolean("Result");

				this.authValue = rootJSON.getString("Auth");
				if (result) {
					// Campaigns that land in a web browser open the content page straight away. The
					// others first show the detail dialog.
					if (currentCampaign.isLandingWebBrowser()) {
						// show ad content webview
						PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
						// The view time and scroll threshold come from getRewardConditionSec() and
						// getWebViewScrollThreshold(). The %d slots need integer values, or format throws and
						// the generic handler shows the popup.
						String adPopcornChoiceAdUrl = String.format(
								"%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								currentCampaign.getLandingUrl(),
								authValue,
								currentCampaign.getRewardConditionSec(),
								currentCampaign.getWebViewScrollThreshold(),
								NetworkUtil.makeSign(currentCampaign.getToken(), authValue),
								NetworkUtil.getNetworkType(context));
						openWebBrowser(adPopcornChoiceAdUrl);
					} else {
						// show ad detail dialog
						detailDialog = new CampaignDetailDialog(context, themeId, currentCampaign, config,
								new AbstractCallback() {
									@Override
									public void onFinished() {
										super.onFinished();
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										// The key is saved and loading is set only when the
										// campaign is not refreshing, after the news completion is sent.
										if (!ApRewardOfferWallLayout.getCurrentCampaign(layout).isLoading()) {
											layout.completeNewsCampaign();
											PreferenceStore.getInstance().saveNewsId(
													ApRewardOfferWallLayout.getContext(layout),
													ApRewardOfferWallLayout.getCurrentCampaign(layout).getId());
											ApRewardOfferWallLayout.getCurrentCampaign(layout).setLoading(true);
										}
									}
								});
						detailDialog.show();
						// Closing the detail dialog refreshes the grid through notifyAdapter.
						detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								ApRewardOfferWallLayout.refreshFillerAd(ApRewardOfferWallLayout.this);
							}
						});
					}
				} else {
					showJoinPopup(config.defaultTitle, config.defaultMessage, false);
				}
			} catch (JSONException e) {
				showJoinPopup(config.defaultTitle, config.defaultMessage, false);
				e.printStackTrace();
			} catch (Exception e) {
				showJoinPopup(config.defaultTitle, config.defaultMessage, false);
				e.printStackTrace();
			}
		}
	}

	public static void completeWebViewCampaignFor(ApRewardOfferWallLayout adView, String arg0) {
		adView.completeWebViewCampaign(arg0);
	}

	/**
	 * Shows the choice-ad dialog for pendingOffer at most once a day per campaign key, using the
	 * day of year stored in the choice-impression preferences, which initialize clears on a new
	 * visit day. Closing the dialog, or skipping it, starts the banner timer when banners exist
	 * and binds the choice banner. Either way the day is stored and isInitialized becomes true.
	 */
	private void showChoiceAd(boolean isFromCallback) {
		try {
			if (videoAdLoader != null) {
				videoAdLoader.dismiss();
			}
			String searchKey = pendingOffer.getCampaignKey();
			// Example: on day 45 with 45 stored for this key the dialog is skipped; with 44 or no
			// value (-1) it is shown when called from refreshContent.
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			int lastAdShowDay = PreferenceStore.getInstance().getInt(context, "adpopcorn_choice_impression_sp",
					searchKey, -1);
			// the choice ad dialog is shown at most once a day per campaign
			if (isFromCallback && lastAdShowDay != dayOfYear) {
				// Tapping the dialog runs onTabContentClicked, which checks pendingOffer with
				// request 2.
				videoAdLoader = new VideoAdLoader(context, themeId, pageId, pendingOffer,
						view -> onChoiceAdClicked((View) view));
				videoAdLoader.show();
				videoAdLoader.setCancelable(true);
				videoAdLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						try {
							ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
							// getOfferList2 returns bannerOffers; the timer, the first image and
							// the choice banner are restored only when banners exist, and the grid
							// is refreshed either way.
							if (ApRewardOfferWallLayout.getOfferList2(layout) != null
									&& ApRewardOfferWallLayout.getOfferList2(layout).size() > 0) {
								ApRewardOfferWallLayout.refreshOfferList(layout);
								if (ApRewardOfferWallLayout.getChoiceImpressionView(layout) != null) {
									ImageLoader.load(ApRewardOfferWallLayout.getContext(layout),
											((SessionState) ApRewardOfferWallLayout.getOfferList2(layout).get(0))
													.getSpecialOfferImgUrl(),
											ApRewardOfferWallLayout.getChoiceImpressionView(layout), 0, 0, null);
								}
								if (ApRewardOfferWallLayout.getChoiceAdView(layout) != null) {
									ApRewardOfferWallLayout.getChoiceAdView(layout).bindCampaign(
											ApRewardOfferWallLayout.getChoiceAdView(layout),
											ApRewardOfferWallLayout.getContext(layout),
											ApRewardOfferWallLayout.getSelectedCampaign(layout), false,
											ApRewardOfferWallLayout.getDismissed(layout), 0);
									ApRewardOfferWallLayout.getChoiceAdView(layout)
											.setOnClickListener(new View.OnClickListener() {

												@SuppressLint("SuspiciousIndentation")
												@Override
												public void onClick(View v) {
													try {
														ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
														if (ApRewardOfferWallLayout.getConfirmDialog(layout) != null
																&& ApRewardOfferWallLayout.getConfirmDialog(layout)
																		.isShowing())
															return;

														// setCurrentBanner, setSelectedTabIndex, setTabKey
														// and setTabContentId write currentCampaign,
														// campaignType, authValue and campaignId, the state
														// the check reply reads.
														ApRewardOfferWallLayout.setCurrentBanner(layout,
																ApRewardOfferWallLayout.getSelectedCampaign(layout));
														ApRewardOfferWallLayout.setSelectedTabIndex(layout,
																ApRewardOfferWallLayout.getCurrentCampaign(layout)
																		.getPartiTypeCode());
														ApRewardOfferWallLayout.setTabKey(layout,
																ApRewardOfferWallLayout.getCurrentCampaign(layout)
																		.getAuth());
														ApRewardOfferWallLayout.setTabContentId(layout,
																ApRewardOfferWallLayout.getCurrentCampaign(layout)
																		.getCampaignKey());
														layout.showProgressDialog(
																ApRewardOfferWallLayout.getConfig(layout).loadingMessage,
																false);
														ApRewardOfferWallLayout.getAnalytics(layout).collectAction(
																"media_offerwall_tab_content_click",
																ApRewardOfferWallLayout.getJoinCodeKey(layout));
														ApRewardOfferWallLayout.setChannelCode(layout, 2);
														JSONObject jsonObj = new JSONObject();
														jsonObj.put("auth",
																ApRewardOfferWallLayout.getAuthValue(layout));
														jsonObj.put("network", NetworkUtil.getNetworkType(
																ApRewardOfferWallLayout.getContext(layout)));
														ApRewardOfferWallLayout.getOfferWallAdapter(layout)
																.requestPostJson(0,
																		ApRewardOfferWallLayout.getPlacementId(layout),
																		jsonObj, layout);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								}
							}
							ApRewardOfferWallLayout.refreshFillerAd(layout);
						} catch (Exception ex) {
						}
					}
				});
				if (choiceImpressionView != null) {
					ImageLoader.load(context, offerList2.get(0).getSpecialOfferImgUrl(), choiceImpressionView, 0, 0, null);
				}
			} else {
				Logger.log(context, "ApRewardOfferWallLayout", "Today AdpopcornChoiceAd already showed", 3);
				try {
					if (offerList2 != null && offerList2.size() > 0) {
						startBannerTimer();
						if (choiceImpressionView != null) {
							ImageLoader.load(context, offerList2.get(0).getSpecialOfferImgUrl(), choiceImpressionView, 0, 0, null);
						}
						if (choiceBanner != null)
							choiceBanner.setCampaign(choiceBanner, pendingOffer);
					}
					refreshFooter();
				} catch (Exception ex) {
				}
				if (choiceBanner != null) {
					choiceBanner.bindCampaign(choiceBanner, context, pendingOffer, false, dismissed, 0);
					choiceBanner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
								if (ApRewardOfferWallLayout.getConfirmDialog(layout) != null
										&& ApRewardOfferWallLayout.getConfirmDialog(layout).isShowing()) {
									return;
								}
								ApRewardOfferWallLayout.setCurrentBanner(layout,
										ApRewardOfferWallLayout.getSelectedCampaign(layout));
								ApRewardOfferWallLayout.setSelectedTabIndex(layout,
										ApRewardOfferWallLayout.getCurrentCampaign(layout).getPartiTypeCode());
								ApRewardOfferWallLayout.setTabKey(layout,
										ApRewardOfferWallLayout.getCurrentCampaign(layout).getAuth());
								ApRewardOfferWallLayout.setTabContentId(layout,
										ApRewardOfferWallLayout.getCurrentCampaign(layout).getCampaignKey());
								layout.showProgressDialog(ApRewardOfferWallLayout.getConfig(layout).loadingMessage,
										false);
								ApRewardOfferWallLayout.getAnalytics(layout).collectAction(
										"media_offerwall_tab_content_click",
										ApRewardOfferWallLayout.getJoinCodeKey(layout));
								ApRewardOfferWallLayout.setChannelCode(layout, 2);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("auth", ApRewardOfferWallLayout.getAuthValue(layout));
								jsonObj.put("network",
										NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(layout)));
								ApRewardOfferWallLayout.getOfferWallAdapter(layout).requestPostJson(0,
										ApRewardOfferWallLayout.getPlacementId(layout), jsonObj, layout);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			// Runs whether the dialog was shown or not, so the key's stored day is refreshed on
			// every call.
			isInitialized = true;
			PreferenceStore.getInstance().putInt(context, "adpopcorn_choice_impression_sp", searchKey, dayOfYear);
		} catch (Exception e) {
		}
	}

    public static boolean setWebtoonJoinSuccess(ApRewardOfferWallLayout layout, boolean joinSuccess) {
        layout.webtoonJoinSuccess = joinSuccess;
        return joinSuccess;
    }

    /**
     * getLaunchIntentForPackage returns null for a package that is not installed or has no
     * launcher entry, so setFlags throws and false is returned; NEW_TASK lets the start work from
     * a non-activity context.
     */
    private boolean launchApp(String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) { return false; }
    }

    public static void callShowNextBanner(ApRewardOfferWallLayout layout) {
        layout.showNextBanner();
    }

    public static OfferItemInflater getOfferItemInflater(ApRewardOfferWallLayout layout) {
        return layout.choiceBanner;
    }

    public static String setLastOpenUrl(ApRewardOfferWallLayout layout, String url) {
        layout.lastOpenUrl = url;
        return url;
    }

    /**
     * Sends the webtoon completion as request 33 with authToken2, the Auth of the webtoon join
     * reply, and a sign made from the offer's getToken() value; the host listener is told right
     * after sending.
     */
    private void completeWebtoonCampaign() {
        try {
            String auth = this.authToken2;
            SessionState campaignData = this.currentCampaign;

            if (campaignData != null) {
                String signKey = campaignData.getToken();
                Logger.log(context, "ApRewardOfferWallLayout", "completeWebtoonCampaign : "  + signKey, 3);
                if(requestManager == null)
                    requestManager = new NetworkController(context);
                JSONObject paramJsonObject = new JSONObject();
                paramJsonObject.put("auth", this.authToken2);
                paramJsonObject.put("network", NetworkUtil.getNetworkType(context));
                paramJsonObject.put("sign", NetworkUtil.makeSign(signKey, auth));

                if (AdPopcornManager.testMode)
                    requestManager.requestPostJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", paramJsonObject, this);
                else
                    requestManager.requestPostJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", paramJsonObject, this);
                if (eventListener != null)
                    eventListener.OnCompletedWebViewCampaign();

            }else Logger.log(context, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed", 3);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.log(context, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed : " + e.getMessage(), 3);
        }
    }

    /**
     * Click on the choice-ad dialog: it is closed, pendingOffer becomes the current offer, and
     * request 2 checks it with channel code 2, so for most types the reply joins without the
     * participation dialog.
     */
    private void onTabContentClicked(View view){
        try{
            Dialog popup = this.videoAdLoader;
            if(popup != null)
                popup.dismiss();

            currentCampaign = pendingOffer;
            campaignType = currentCampaign.getPartiTypeCode();
            authValue = currentCampaign.getAuth();
            campaignId = currentCampaign.getCampaignKey();
            showProgressDialog(config.joinProgressMessage, false);
            analytics.collectAction("media_offerwall_tab_content_click", campaignId);
            channelCode = 2;
            JSONObject paramJsonObject = new JSONObject();
            paramJsonObject.put("auth", authValue);
            paramJsonObject.put("network", NetworkUtil.getNetworkType(context));
            requestManager.requestPostJson(2, requestUrl, paramJsonObject, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the webtoon join reply, request 32; its Auth goes to authToken2, which
     * completeWebtoonCampaign then sends. Success opens the content in the browser, or in a detail
     * dialog whose finish completes once. Failures show an alert whose button text is
     * retryMessage.
     */
    private void onJoinWebtoonResult(NetResponse response){
        dismissLoadingDialog();
        if (response != null && response.isTimedOut()) {
            showAlertDialog(config.errorMessage, config.retryMessage, false);
        } else if (response != null && response.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getTitle(), 3);
                JSONObject jsonObject = new JSONObject(response.getTitle());
                boolean isSuccess = jsonObject.getBoolean("Result");
                authToken2 = jsonObject.getString("Auth");
                if (isSuccess) {
                    if (currentCampaign.isLandingWebBrowser()) {
                        PreferenceStore.getInstance().markWebtoonViewed(context, currentCampaign.getId());
                        String wl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", currentCampaign.getLandingUrl(), authToken2, currentCampaign.getRewardConditionSec(), currentCampaign.getWebViewScrollThreshold(), NetworkUtil.makeSign(currentCampaign.getToken(), authToken2), NetworkUtil.getNetworkType(context));
                        openWebBrowser(wl);
                    } else {
                        campaignDetailDialog = new CampaignDetailDialog(context, themeId, currentCampaign, config, new AbstractCallback() {
                            @Override
                            public void onFinished() {
                                super.onFinished();
                                if (!ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLoading()) {
                                    ApRewardOfferWallLayout.this.completeWebtoonCampaign();
                                    PreferenceStore.getInstance().markWebtoonViewed(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                            ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getId());
                                    ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).setLoading(true);
                                }
                            }
                        });
                        campaignDetailDialog.show();
                        campaignDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ApRewardOfferWallLayout.refreshFooter(ApRewardOfferWallLayout.this);
                            }
                        });
                    }
                } else {
                    showAlertDialog(config.errorMessage, config.retryMessage, false);
                }
            } catch (JSONException jsonEx) {
                showAlertDialog(config.errorMessage, config.retryMessage, false);
                jsonEx.printStackTrace();
            } catch (Exception e) {
                showAlertDialog(config.errorMessage, config.retryMessage, false);
                e.printStackTrace();
            }
        } else {
            showAlertDialog(config.networkErrorMessage, config.confirmButtonText, false);
        }
    }

    /**
     * A failure to start, for example when no app handles the address, is ignored.
     */
    private void openWebBrowser(String url){
        try {
            Logger.log(context, "ApRewardOfferWallLayout", "openWebBrowser = " + url, 3);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        catch (Exception e) {
        }
    }

    // Shows the "no campaign" notice with a confirm button and a button that opens the FAQ page
    private void showNoCampaignDialog(boolean updated) {
        try {
            dismissLoadingDialog();
            stopLoading();
            String title = config.noticeTitle;
            String defaultMessage = config.noCampaignMessage + config.noCampaignFooter;
            String confirmText = config.confirmText;
            String faqText = config.faqText;
            // With updated true, the text is the update message, a line break and the footer; with
            // false, the message and footer are joined without a break.
            String message = updated ? config.noCampaignUpdateMessage + "\n" + config.noCampaignFooter : defaultMessage;
            (confirmDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, confirmText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming closes the dialog and finishes the wall.
                    ApRewardOfferWallLayout.dismissConfirmDialog(ApRewardOfferWallLayout.this);
                    ApRewardOfferWallLayout.onNoCampaignConfirmed(ApRewardOfferWallLayout.this);
                }
            }, faqText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApRewardOfferWallLayout.dismissConfirmDialog(ApRewardOfferWallLayout.this);
                    // The FAQ button opens the stored landing address, falling back to the fixed
                    // default when it is missing or empty.
                    String landingUrl = PreferenceStore.getInstance()
                            .getString(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this), "adpopcorn_sdk_flag",
                            "no_ad_landingurl", "https://help.offerwall.example/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022");
                    String url = landingUrl != null && landingUrl.length() > 0 ? landingUrl
                            : "https://help.offerwall.example/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022";
                    ApRewardOfferWallLayout.openUrlInBrowser(ApRewardOfferWallLayout.this, url);
                }
            }, isLandscapeMode(context, false))).setCancelable(false);
            confirmDialog.show();
        } catch (Exception e) {
        }
    }

    public static SessionState getSelectedCampaign(ApRewardOfferWallLayout layout) {
        return layout.pendingOffer;
    }

    /**
     * The handler and the slide task are created only once, so later calls keep the same task
     * object that removeCallbacks targets.
     */
    private void initMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        if (bannerAutoSlideTask == null) {
            bannerAutoSlideTask = () -> callShowNextBanner(this);
        }
    }

    /**
     * Handles request 19's reply. Success shows code 1004, rebuilds, and tells the manager that
     * the wall closed and a campaign was completed. ResultCode 2000 shows code 1005. 2050 clears
     * the participateFlag for campaignId, so rebuilds stop counting the offer in pageSize. Other
     * failures show ResultMsg with a button that closes the wall.
     */
    private void onRewardAppExecuteResult(NetResponse response) {
        dismissLoadingDialog();
        if(response != null && response.isTimedOut()) {
            showAlertDialog(config.errorMessage, config.retryMessage, false);
        } else if(response != null && response.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackRewardAppExecute result = " + response.getTitle(), 3);

                JSONObject jsonObject = new JSONObject(response.getTitle());
                boolean isSuccess = jsonObject.getBoolean("Result");
                int resultCode = jsonObject.getInt("ResultCode");
                String resultMsg = jsonObject.getString("ResultMsg");

                if(isSuccess) {
                    showParticipationResult(1004);
                    refreshContent(false, false);
                    if(analytics != null) {
                        analytics.notifyOfferWallClosed(null);
                    }

                    if(AdPopcornManager.getInstance(context) != null) {
                        AdPopcornManager.getInstance(context).notifyCampaignCompleted();
                    }

                } else {
                    if(resultCode == 2000) {
                        showParticipationResult(1005);
                    } else if(resultCode == 2050) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignId, false);
                    } else {
                        showAlertDialog(resultMsg, config.confirmButtonText, true);
                        return;
                    }
                    refreshContent(false, false);
                }
            } catch (JSONException e) {
                showAlertDialog(config.errorMessage, config.confirmButtonText, true);
                e.printStackTrace();
            }
        } else {
            showAlertDialog(config.networkErrorMessage, config.confirmButtonText, false);
        }
    }

    public static void openUrlInBrowser(ApRewardOfferWallLayout layout, String url) {
        layout.openWebBrowser(url);
    }

    /**
     * Creates the hidden WebView once, with JavaScript on, and loads the address in it. Store web
     * addresses under the apps path are rewritten to the market: scheme and handed to
     * openWebBrowser; returning false then lets the WebView load the original request too. Other
     * addresses load in the same WebView.
     */
    private void openWebViewBrowser(String url) {
        try {
            if (webView == null) {
                webView = new WebView(appContext);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new WebChromeClient());
                addView(webView);
                webView.setVisibility(View.INVISIBLE);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    @SuppressLint("SuspiciousIndentation")
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Logger.log(context, "ApRewardOfferWallLayout", "shouldOverrideUrlLoading = " + url, 3);
                            if (url != null && url.startsWith("http://play.google.com/store/apps/")) url = url.replace("http://play.google.com/store/apps/", "market://");
                            else if (url != null && url.startsWith("https://play.google.com/store/apps/")) url = url.replace("https://play.google.com/store/apps/", "market://");

                            if (url != null && url.contains("market://")) {
                                openUrlInBrowser(ApRewardOfferWallLayout.this, url);
                                return false;
                            }
                            view.loadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }

            Logger.log(context, "ApRewardOfferWallLayout", "openWebViewBrowser = " + url, 3);
            webView.loadUrl(url);
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the field after dismissing keeps a later showProgressDialog from dismissing the
     * same dialog twice.
     */
    private void dismissLoadingDialog(){
        try {
            Dialog dialog = this.loadingDialog2;
            if(dialog != null)
            {
                dialog.dismiss();
                loadingDialog2 = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the install-completion reply, request 5. For campaignType 23 nothing is shown:
     * success or ResultCode 2000 marks the campaign completed, and 2050 clears its
     * participateFlag. Other types show code 1004 or 1005, mark completion, rebuild the list, and
     * show an alert that closes the wall for other failures.
     */
    private void onRewardAppInstallResult(NetResponse response) {
        dismissLoadingDialog();
        // campaign type 23 is handled silently: no result dialogs are shown
        boolean isAutoExpiry = campaignType == 23;
        if(response != null && response.isTimedOut()) {
            if(isAutoExpiry) return;
            showAlertDialog(config.errorMessage, config.retryMessage, false);

        } else if(response != null && response.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackRewardAppInstall result = " + response.getTitle(), 3);

                JSONObject jsonObject = new JSONObject(response.getTitle());
                boolean isSuccess = jsonObject.getBoolean("Result");
                int resultCode = jsonObject.getInt("ResultCode");
                String resultMsg = jsonObject.getString("ResultMsg");

                if(isSuccess) {
                    if(isAutoExpiry) {
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                    } else {
                        showParticipationResult(1004);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        refreshContent(false, false);
                        if(analytics != null) {
                            analytics.notifyOfferWallClosed(null);
                        }
                    }

                    if(AdPopcornManager.getInstance(context) != null) {
                        AdPopcornManager.getInstance(context).notifyCampaignCompleted();
                    }

                } else {
                    if(isAutoExpiry) {
                        if(resultCode == 2000) {
                            PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        } else if(resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignId, false);
                        }
                        return;
                    }

                    if(resultCode == 2000) {
                        showParticipationResult(1005);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                    } else if(resultCode == 2050) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignId, false);
                    } else {
                        showAlertDialog(resultMsg, config.confirmButtonText, true);
                        return;
                    }
                    refreshContent(false, false);
                }
            } catch (JSONException e) {
                if(isAutoExpiry == false)
                    showAlertDialog(config.errorMessage, config.confirmButtonText, true);
                e.printStackTrace();
            }
        } else {
            if(isAutoExpiry) return;
            showAlertDialog(config.networkErrorMessage, config.confirmButtonText, false);
        }
    }

    public static boolean isDismissed(ApRewardOfferWallLayout layout) {
        return layout.dismissed;
    }

    /**
     * Does nothing in custom view mode or without a host activity; otherwise it finishes the
     * activity with no transition and tells the manager the wall closed.
     */
    private void finishActivity() {
        try {
            if (!customViewMode) {
                Activity activity = this.activity;
                if (activity != null) {
                    activity.finish();
                    this.activity.overridePendingTransition(0, 0);
                    AdPopcornManager analytics = this.analytics;
                    if (analytics != null) {
                        analytics.notifyOfferWallClosed((String) null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles request 11's reply. Only a Result true reply that parses into a detail starts the
     * video screen, with authToken2 passed as joinAuth. Every other path reaches
     * showVideoLoadFailed(false).
     */
    private void onVideoAdDetailResult(NetResponse response) {
        if (response != null && response.isTimedOut()) {
            showVideoLoadFailed(true);
        } else if (response != null && response.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getTitle(), 3);
                if (new JSONObject(response.getTitle()).getBoolean("Result")) {
                    RewardVideoDetail videoDetail = RewardVideoDetailParser.parse(response.getTitle());
                    if(videoDetail != null){
                        dismissLoadingDialog();
                        startVideoActivity(currentCampaign.getCampaignKey(), authToken2, videoDetail.getAverageRating(), videoDetail.getLandscapeImageUrl(), videoDetail.getClickAction(), videoDetail.getCampaignDescription(), videoDetail.getIconImageUrl(),
                                videoDetail.getCampaignName(), videoDetail.getNumberOfDownloads(), videoDetail.getRedirectUrl(), videoDetail.getVideoUrl(), videoDetail.getAdType(), videoDetail.isAutoRedirect(), currentCampaign.getRewardName(),
                                videoDetail.getSkipAllowSeconds(), videoDetail.getVideoImpressionUrl(), videoDetail.getMoreClickReportUrl(), currentCampaign.getRewardCondition());
                        return;
                    }
                }
            }
            catch (JSONException e) {
            }
        }
        showVideoLoadFailed(false);
    }

    public static SessionState getCurrentCampaign(ApRewardOfferWallLayout layout) {
        return layout.currentCampaign;
    }

    /**
     * Chooses the test or live set of endpoints by the manager's static testMode flag; it also
     * runs after each parsed list page through updateListView, so a changed flag applies from the
     * next request.
     */
    private void initRequestUrls() {
        String webtoonUrl;
        if (AdPopcornManager.testMode) {
            requestUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
            joinCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
            completeInstallCampaignUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            rewardVideoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
            joinNewsCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
            webtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
        } else {
            requestUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
            joinCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
            completeInstallCampaignUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            rewardVideoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
            joinNewsCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
            webtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
        }
        joinWebtoonCampaignUrl = webtoonUrl;
    }

    public static int getCampaignType(ApRewardOfferWallLayout layout) {
        return layout.campaignType;
    }

    /**
     * Starts loading page 1. It resets paging, resets the news and webtoon stores on a new day,
     * and requests the list unless adParameters.isActive(). Without a connection it shows a
     * network alert that closes the wall. A splash reward stored earlier is shown once a day in a
     * count-up dialog.
     */
    private void initCampaignLoading() {
        isLoading = false;
        isRefreshing = false;
        pageIndex = 1;
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        long splashRewardQuantity = PreferenceStore.getInstance().getLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        // news and webtoon impression data is reset once a day
        if (PreferenceStore.getInstance().getInt(context, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != today) {
            PreferenceStore.getInstance().resetNewsData(context);
        }
        PreferenceStore.getInstance().putInt(context, "adpopcorn_news_sp", "adpopcorn_news_imp_day", today);
        if (PreferenceStore.getInstance().getInt(context, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != today) {
            PreferenceStore.getInstance().resetWebtoonData(context);
        }
        PreferenceStore.getInstance().putInt(context, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", today);
        if (today == PreferenceStore.getInstance().getInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0)) {
            splashRewardShownToday = true;
        }
        if (!isRefreshing && pageIndex <= maxPage) {
            Logger.log(context, "ApRewardOfferWallLayout", "initCampaignLoading", 3);
            if (NetworkUtil.isConnected(context)) {
                // The loading dialog is skipped when a stored quantity has not been shown today;
                // the count-up dialog's dismiss listener opens one if adParameters.isActive().
                if (splashRewardQuantity == 0L || splashRewardShownToday) {
                    showProgressDialog(config.loadingMessage, false);
                }
                if (!adParameters.isActive()) {
                    requestManager.requestCampaignList(pageIndex, this);
                }
            } else {
                showNetworkErrorDialog(config.networkErrorMessage, config.confirmText, true);
            }
        } else {
            setEmptyVisible(true);
        }
        try {
            // Example: 500 stored with a currency, and today not yet marked, shows the count-up
            // dialog for 500; today's day is then saved so it stays hidden until another day.
            if (!splashRewardShownToday && splashRewardQuantity > 0L) {
                String currency = PreferenceStore.getInstance().getString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                Dialog dialog = new CountUpDialog(context, splashRewardQuantity, currency, themeId);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (ApRewardOfferWallLayout.getDataLoader(ApRewardOfferWallLayout.this).isActive()) {
                            ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                            layout.showProgressDialog(ApRewardOfferWallLayout.getConfig(layout).loadingMessage, true);
                        }
                    }
                });
                PreferenceStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAuthValue(ApRewardOfferWallLayout layout) {
        return layout.authValue;
    }

	/**
	 * Builds the view tree. rootFrame holds headerLayout (optional header bar over the grid), the
	 * empty view, the floating choice banner, the overlaid tab bar added while the grid header is
	 * made, and the bottom strip. Later children draw over earlier ones. The grid header holds the
	 * banner header, the in-list tab row and the notice bar.
	 */
	private void buildLayout() {
		rootFrame = new FrameLayout(appContext);
		FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootFrame.setLayoutParams(localLayoutParams1);
		rootFrame.setBackgroundColor(Color.parseColor("#ffffff"));

		headerLayout = new LinearLayout(this.appContext);
		localLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		headerLayout.setLayoutParams(localLayoutParams1);
		rootFrame.addView(headerLayout);

		rootFrame.addView(createEmptyView(this.footerHeight));

		// The choice banner's top offset is 42 + 48 - 12 = 78 dp, plus the 46 dp header (44 in
		// compact) unless the header bar is hidden; at density 2 that is 156 + 92 = 248 px.
		int i = DisplayUtil.dpToPx(this.appContext, tabBarHeight + tabScrollHeight - 12);
		if (hideHeaderBar){
			choiceBanner = OfferItemInflater.create(this.context, i);
		}else{
			i = i +  DisplayUtil.dpToPx(this.context, headerHeight);
			choiceBanner = OfferItemInflater.create(this.context, i);
		}
		choiceBanner.setVisibility(GONE);
		rootFrame.addView(choiceBanner);

		if (!hideHeaderBar){
			headerLayout.addView(createHeaderBar());
		}

		// Blank grid footer as tall as the bottom strip, so the last rows can scroll above it.
		View footerPad = new LinearLayout(this.appContext);
		footerPad.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, this.footerHeight)));
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		if (isLandscapeMode(this.context, false)) {
			this.landscapeGridView = new CampaignGridView(this.appContext);
			this.landscapeGridView.setLayoutParams(localLayoutParams2);
			this.landscapeGridView.setSelector(new StateListDrawable());
			this.landscapeGridView.setPadding(DisplayUtil.dpToPx(this.context, 14), 0, DisplayUtil.dpToPx(this.context, 14), 0);
			this.landscapeGridView.setNumColumns(2);
			this.landscapeGridView.setHorizontalSpacing(DisplayUtil.dpToPx(this.context, 8));

			this.landscapeGridView.setHeaderView(createContent());
			this.landscapeGridView.setFooterView(footerPad);
			headerLayout.addView(landscapeGridView);
			// The adapter gets allOffers, the config, the landscape flag, totalCount and
			// displayMode as they are now; selectTab updates its display mode later.
			listAdapter = new OfferListAdapter(this.appContext, this.allOffers, this.config, true, this.totalCount, this.displayMode);
			this.landscapeGridView.setOnItemClickListener(this.itemClickListener);
			this.landscapeGridView.setOnScrollListener(this.scrollListener);
			this.landscapeGridView.setOverScrollMode(OVER_SCROLL_NEVER);

			rootFrame.addView(createFooter());
		} else {
			this.portraitGridView = new CampaignGridView(this.appContext);
			this.portraitGridView.setVerticalScrollBarEnabled(false);
			this.portraitGridView.setLayoutParams(localLayoutParams2);
			this.portraitGridView.setSelector(new StateListDrawable());
			this.portraitGridView.setNumColumns(1);
			this.portraitGridView.setHorizontalSpacing(0);
			this.portraitGridView.setVerticalSpacing(0);
			this.portraitGridView.setHeaderView(createContent());

			headerLayout.addView(portraitGridView);
			portraitGridView.setFooterView(footerPad);
			rootFrame.addView(createFooter());
			listAdapter = new OfferListAdapter(this.appContext, this.allOffers, this.config, false, this.totalCount, this.displayMode);
			portraitGridView.setSelector(new StateListDrawable());
			portraitGridView.setOnItemClickListener(this.itemClickListener);
			portraitGridView.setOnScrollListener(this.scrollListener);
			portraitGridView.setOverScrollMode(OVER_SCROLL_NEVER);
		}

		this.addView(rootFrame);
	}

	/**
	 * Prepares state that buildLayout reads. this.context must be an Activity, because
	 * DisplayUtil.init casts it. It loads the config, makes empty lists, reads the screen width
	 * and creates the network controller once. It also clears the daily choice-impression record
	 * on a new visit day and sets the fixed dp sizes.
	 */
	private void initialize() {
		this.analytics = AdPopcornManager.getInstance(this.context);
		this.adParameters = this.analytics.getSettings();
		ImageLoader.init(this.context);
		if (!this.customViewMode) {
			DisplayUtil.reset();
		}

		DisplayUtil.init((Activity) this.context);
		this.config = AppConfig.getInstance();
		this.config.load();
		this.bannerIndex = 1;
		this.isRefreshing = false;
		this.isLoaded = false;
		this.hasMore = false;
		this.isInitialized = false;
		this.channelCode = 1;
		this.pageSize = 0;
		this.allOffers = new ArrayList();
		this.bannerOffers = new ArrayList();
		this.completedItems = new ArrayList();
		// selectedOffer is non-null before the first rebuild, so a banner-header click finds an
		// offer.
		this.selectedOffer = new SessionState();
		this.trackedOfferKeys = new ArrayList();
		this.campaignKeys = new ArrayList();

		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		android.view.Display display = windowManager.getDefaultDisplay();
		this.screenWidth = display.getWidth();

		// An existing request requestManager is reused, so calling initialize() again does not replace
		// it.
		if (this.requestManager == null) {
			this.requestManager = new NetworkController(this.context);
		}

		this.themeId = DialogFactory.getTheme(this.context);
		PreferenceStore.getInstance().putBoolean(this.context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
		this.initMainHandler();
		try {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			int lastDay = PreferenceStore.getInstance().getInt(this.context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1);
			// A day of year different from the stored last visit clears the choice-impression
			// record, so each choice ad may show again that day.
			if (day != lastDay) {
				PreferenceStore.getInstance().clear(this.context, "adpopcorn_choice_impression_sp");
				PreferenceStore.getInstance().putInt(this.context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", day);
			}
		} catch (Exception e) {
		}

		// The header is 44 dp in compact mode and 46 dp otherwise, so setApOfferWallOrientation
		// has to run before this.
		this.headerHeight = isCompact ? 44 : 46;
		this.tabBarHeight = 42;
		this.tabScrollHeight = 48;
		this.noticeBarHeight = 42;
		this.footerHeight = 38;
	}

	public static void refreshLayout(ApRewardOfferWallLayout paramLayout) {
		paramLayout.finishActivity();
	}

	/**
	 * Header children are found by ids 0 to 3: reload, title, close and back. Reload starts over
	 * from page 1, back calls exitOfferwall and close calls finishActivity. With hideNavigation,
	 * reload and back become invisible but keep their space, and the title moves left with a 16 dp
	 * margin.
	 */
	private RelativeLayout createHeaderBar() {
		RewardHeaderView header = new RewardHeaderView(this.appContext, this.headerHeight);
		header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, this.headerHeight)));
		ImageView reloadBtn = (ImageView)header.findViewById(0);
		TextView titleText = (TextView)header.findViewById(1);
		ImageView closeBtn = (ImageView)header.findViewById(2);
		LinearLayout backBtn = (LinearLayout)header.findViewById(3);

		reloadBtn.setOnClickListener(v -> onReloadClick(v));
		backBtn.setOnClickListener(v -> onBackClick(v));
		closeBtn.setOnClickListener(v -> onCloseClick(v));

		if (hideNavigation){
			reloadBtn.setVisibility(INVISIBLE);
			backBtn.setVisibility(INVISIBLE);
			RelativeLayout.LayoutParams
					layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleText.setLayoutParams(layoutParams);
		}
		return header;
	}

	public static String getCurrentTabId(ApRewardOfferWallLayout layout) {
		return layout.campaignId;
	}


	/**
	 * Compact mode makes the bar 30 dp (42 - 12) with a 6 dp top margin; otherwise it is 42 dp. A
	 * failure leaves an empty bar.
	 */
	private LinearLayout createNoticeBar() {
		this.noticeBar = new LinearLayout(this.appContext);
		try {
			LinearLayout.LayoutParams layCon;
			if (this.isCompact) {
				layCon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.appContext, this.noticeBarHeight - 12));
				layCon.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				layCon.topMargin = DisplayUtil.dpToPx(this.appContext, 6);
				this.noticeBar.setOrientation(LinearLayout.HORIZONTAL);
				this.noticeBar.setGravity(Gravity.CENTER);;
				this.noticeBar.setLayoutParams(layCon);
			} else {
				layCon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.appContext, this.noticeBarHeight));
				layCon.gravity = Gravity.CENTER;
				this.noticeBar.setOrientation(LinearLayout.HORIZONTAL);
				this.noticeBar.setGravity(Gravity.CENTER);;
				this.noticeBar.setLayoutParams(layCon);
			}
			this.noticeBar.setBackgroundColor(Color.parseColor("#ffffff"));

			this.emptyView = new TextView(this.appContext);
			layCon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layCon.leftMargin = DisplayUtil.dpToPx(this.appContext, 16);
			this.emptyView.setLayoutParams(layCon);
			this.emptyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			this.emptyView.setSingleLine();
			this.noticeBar.addView(this.emptyView);
		} catch (Exception e) {
		}
		return this.noticeBar;
	}

	public static AdPopcornManager getAnalytics(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.analytics;
	}

	public static int getPageNo(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.channelCode;
	}

	/**
	 * Builds the top tab row twice. Row 0 sits in contentLayout2, the overlay added to rootFrame
	 * and pushed down by the header height. Row 1 sits in footerContainer, which is returned for
	 * the grid header. Each row has a hidden sub-tab scroller below it. The view lists are cleared
	 * first, so a rebuild after a configuration change starts empty.
	 */
	private LinearLayout createTabBars() {
		contentLayout2 = new LinearLayout(appContext);
		LinearLayout firstTabbar = new LinearLayout(appContext);
		firstTabScroll = new HorizontalScrollView(appContext);

		footerContainer = new LinearLayout(appContext);
		LinearLayout lastTabbar = new LinearLayout(appContext);
		secondTabScroll = new HorizontalScrollView(appContext);

		try {
			int tabCount = tabInfo.getTabCount();
			int headerOffset = hideHeaderBar ? 0 : headerHeight;

			LinearLayout.LayoutParams layBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			contentLayout2.setOrientation(LinearLayout.VERTICAL);
			contentLayout2.setGravity(Gravity.CENTER);
			contentLayout2.setLayoutParams(layBar);

			FrameLayout.LayoutParams layBar2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
			layBar2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layBar2.topMargin = DisplayUtil.dpToPx(appContext, headerOffset);
			firstTabbar.setOrientation(LinearLayout.HORIZONTAL);
			firstTabbar.setGravity(Gravity.CENTER);
			firstTabbar.setLayoutParams(layBar2);
			firstTabbar.setBackgroundColor(Color.parseColor("#ffffff"));
			contentLayout2.addView(firstTabbar);

			LinearLayout.LayoutParams layBar3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			footerContainer.setOrientation(LinearLayout.VERTICAL);
			footerContainer.setGravity(Gravity.CENTER);
			footerContainer.setLayoutParams(layBar3);

			LinearLayout.LayoutParams layBar4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
			lastTabbar.setOrientation(LinearLayout.HORIZONTAL);
			lastTabbar.setGravity(Gravity.CENTER);
			lastTabbar.setLayoutParams(layBar4);
			lastTabbar.setBackgroundColor(Color.parseColor("#ffffff"));
			footerContainer.addView(lastTabbar);

			//Add tabs
			if (secondRowTitles == null) {
				secondRowTitles = new ArrayList<TextView>();
			} else {
				secondRowTitles.clear();
			}

			if (bottomTabViews == null) {
				bottomTabViews = new ArrayList<TextView>();
			} else {
				bottomTabViews.clear();
			}

			if (secondRowIcons == null) {
				secondRowIcons = new ArrayList<ImageView>();
			} else {
				secondRowIcons.clear();
			}

			if (firstRowIcons == null) {
				firstRowIcons = new ArrayList<ImageView>();
			} else {
				firstRowIcons.clear();
			}

			if (firstRowLabels == null) {
				firstRowLabels = new ArrayList<TextView>();
			} else {
				firstRowLabels.clear();
			}


			if (badgeViews == null) {
				badgeViews = new ArrayList<TextView>();
			} else {
				badgeViews.clear();
			}
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < tabCount; j++) {
					FrameLayout onTab = new FrameLayout(appContext);
					// Width 0 with weight 1 gives every tab an equal share: four tabs each take a
					// quarter of the row.
					LinearLayout.LayoutParams layOnTab = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(appContext, tabBarHeight), 1);
					layOnTab.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					onTab.setLayoutParams(layOnTab);
					onTab.setTag(j);
					onTab.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View paramView) {
							// The tag is the tab index; setItemState runs selectTab with it.
							ApRewardOfferWallLayout.setItemState(ApRewardOfferWallLayout.this, ((Integer)paramView.getTag()).intValue());
						}

					});

					TextView tabLabel = new TextView(appContext);
					tabLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext ,tabBarHeight)));
					tabLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					TextStyler.applyText(
							tabLabel,
							tabInfo.getTabTitle(j),
							16,
							Color.parseColor("#212529"),
							null,
							0,
							1, TextUtils.TruncateAt.END,
							false);
					tabLabel.setTag(j);

					onTab.addView(tabLabel);

					ImageView onTabUndline = new ImageView(appContext);
					onTabUndline.setTag(j);
					FrameLayout.LayoutParams
							laylationTab = null;
					// The starting style comes from here because selectTab returns early when its
					// index equals selectedTabIndex.
					if (j == selectedTabIndex) {
						laylationTab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 2));
						tabLabel.setTextColor(Color.parseColor("#212529"));
						onTabUndline.setBackgroundColor(Color.parseColor("#212529"));
						tabLabel.setTypeface(tabLabel.getTypeface(), Typeface.BOLD);
						tabLabel.setPaintFlags(tabLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

					} else {
						laylationTab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 1f));
						tabLabel.setTextColor(Color.parseColor("#808C99"));
						onTabUndline.setBackgroundColor(Color.parseColor("#F1F2F4"));
						tabLabel.setTypeface(null, Typeface.NORMAL);
						tabLabel.setPaintFlags(tabLabel.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
					}
					laylationTab.gravity = Gravity.BOTTOM;
					onTabUndline.setLayoutParams(laylationTab);

					onTab.addView(onTabUndline);

					if (i == 0) {
						firstTabbar.addView(onTab);
						bottomTabViews.add(tabLabel);
						firstRowIcons.add(onTabUndline);
					} else {
						lastTabbar.addView(onTab);
						secondRowTitles.add(tabLabel);
						secondRowIcons.add(onTabUndline);
					}
				}
			}
			FrameLayout.LayoutParams layTabHoriOn = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabScrollHeight));
			firstTabScroll.setLayoutParams(layTabHoriOn);
			firstTabScroll.setVisibility(View.GONE);
			firstTabScroll.setHorizontalScrollBarEnabled(false);
			firstTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
			contentLayout2.addView(firstTabScroll);

			secondTabScroll.setLayoutParams(layTabHoriOn);
			secondTabScroll.setVisibility(View.GONE);
			secondTabScroll.setHorizontalScrollBarEnabled(false);
			secondTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
			footerContainer.addView(secondTabScroll);
			footerContainer.invalidate();
			contentLayout2.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		rootFrame.addView(contentLayout2);
		return footerContainer;
	}

	/**
	 * Builds the banner header; its children with ids 0, 1 and 2 are the container, the flipper
	 * and the counter. Slides enter from the right and leave to the left over 1000 ms each. On
	 * error a zero-height view is returned, and the banner fields stay unset.
	 */
	private View createBannerHeader() {
		try {
			if (headerContainer != null) {
				headerContainer.removeAllViews();
				headerContainer = null;
			}

			this.offerWallHeader = new OfferWallHeaderView(this.appContext, this.screenWidth, this.isLandscapeMode(this.context, false), new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// Clicks are ignored while the choice-ad dialog shows; getProgressDialog
						// returns videoAdLoader.
						if (ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this) != null && ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) {
							return;
						}

						((Integer) view.getTag()).intValue();
						if (NetworkUtil.isConnected(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this))) {
							// selectedOffer, the banner on screen, becomes the current offer and
							// is checked with request 0 and channel code 3.
							ApRewardOfferWallLayout.setCurrentBanner(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this));
							ApRewardOfferWallLayout.setSelectedTabIndex(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getCurrentBanner(ApRewardOfferWallLayout.this).getPartiTypeCode());
							ApRewardOfferWallLayout.setTabKey(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getCurrentBanner(ApRewardOfferWallLayout.this).getAuth());
							ApRewardOfferWallLayout.setTabContentId(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getCurrentBanner(ApRewardOfferWallLayout.this).getCampaignKey());
							ApRewardOfferWallLayout.this.showProgressDialog(ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
							ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 3);
							JSONObject params = new JSONObject();
							params.put("auth", ApRewardOfferWallLayout.getAuthValue(ApRewardOfferWallLayout.this));
							params.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
							ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(0, ApRewardOfferWallLayout.getPlacementId(ApRewardOfferWallLayout.this), params, ApRewardOfferWallLayout.this);

							// The click is logged once per campaign key, tracked in campaignKeys.
							if (ApRewardOfferWallLayout.getCampaignKeys(ApRewardOfferWallLayout.this) != null && !ApRewardOfferWallLayout.getCampaignKeys(ApRewardOfferWallLayout.this).contains(ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getCampaignKey())) {
								ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click", ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));
								ApRewardOfferWallLayout.getCampaignKeys(ApRewardOfferWallLayout.this).add(ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));
							}
						} else {
							// Without a connection only a network popup is shown.
							ApRewardOfferWallLayout.this.showJoinPopup(ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).networkErrorTitle, ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).networkErrorMessage, false);
						}
					} catch (Exception ignored) {
					}
				}
			});
			this.headerContainer = (LinearLayout)this.offerWallHeader.findViewById(0);
			this.bannerFlipper = (ViewFlipper)this.offerWallHeader.findViewById(1);
			this.bannerText = (TextView)this.offerWallHeader.findViewById(2);

			TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			inAnim.setFillAfter(true);
			inAnim.setDuration(1000);
			TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			outAnim.setFillAfter(false);
			outAnim.setDuration(1000);
			this.bannerFlipper.setInAnimation(inAnim);
			this.bannerFlipper.setOutAnimation(outAnim);
			return this.offerWallHeader;
		} catch (Exception e) {
			e.printStackTrace();
			View view = new View(this.appContext);
			view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			return view;
		}
	}

	public static String getPlacementId(ApRewardOfferWallLayout layout) {
		return layout.requestUrl;
	}

	/**
	 * Grid header, in order: banner header, in-list tab row with its scroller, notice bar.
	 * createTabBars also adds the overlay row to rootFrame as it runs.
	 */
	private LinearLayout createContent() {
		this.contentLayout = new LinearLayout(this.appContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER;
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setGravity(Gravity.CENTER);
		this.contentLayout.setLayoutParams(localLayoutParams);
		this.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		this.contentLayout.addView(this.createBannerHeader());
		this.contentLayout.addView(this.createTabBars());
		this.contentLayout.addView(this.createNoticeBar());
		return this.contentLayout;
	}

	public static NetworkController getOfferWallAdapter(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.requestManager;
	}

	/**
	 * Fixed-height strip pinned to the bottom of rootFrame, using the same height as the grid's
	 * footer spacer.
	 */
	private LinearLayout createFooter() {
		LinearLayout emptyContainer = new LinearLayout(this.appContext);
		FrameLayout.LayoutParams
				localLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.appContext, this.footerHeight));
		localLayoutParams.gravity = Gravity.BOTTOM;
		emptyContainer.setLayoutParams(localLayoutParams);
		emptyContainer.setBackgroundColor(Color.parseColor("#F8F9FA"));
		emptyContainer.setOrientation(LinearLayout.HORIZONTAL);
		emptyContainer.setGravity(Gravity.CENTER_VERTICAL);

		TextView emptyCopyright = new TextView(appContext);
		LinearLayout.LayoutParams layEmployt = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		layEmployt.leftMargin = DisplayUtil.dpToPx(context, 16);
		emptyCopyright.setLayoutParams(layEmployt);
		emptyCopyright.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		TextStyler.applyText(
				emptyCopyright,
				"Example Vendor All Rights Reserved",
				12,
				Color.parseColor("#9CA6AF"),
				null,
				0,
				1,
				TextUtils.TruncateAt.END,
				false);
		emptyCopyright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				ApRewardOfferWallLayout.invokeRefreshTabs(ApRewardOfferWallLayout.this);
			}
		});

		TextView emptyPrivacy = new TextView(appContext);
		LinearLayout.LayoutParams layEmployt3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layEmployt3.rightMargin = DisplayUtil.dpToPx(context, 16);
		emptyPrivacy.setLayoutParams(layEmployt3);
		emptyPrivacy.setGravity(Gravity.CENTER);

		TextStyler.applyText(
				emptyPrivacy,
				config.privacyLabel,
				12,
				Color.parseColor("#9CA6AF"),
				null,
				0,
				1,
				TextUtils.TruncateAt.END,
				false);
		emptyPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				ApRewardOfferWallLayout.openUrlInBrowser(ApRewardOfferWallLayout.this, "https://www.vendor.example/policy/privacy");
			}
		});

		emptyContainer.addView(emptyCopyright);
		emptyContainer.addView(emptyPrivacy);
		return emptyContainer;
	}

	public static void refreshFooter(ApRewardOfferWallLayout paramLayout) {
		paramLayout.notifyAdapter();
	}

	public static SessionState getSelectedOffer(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.selectedOffer;
	}

    public static ArrayList getCampaignKeys(ApRewardOfferWallLayout layout) {
        return layout.campaignKeys;
    }

    public static AppConfig getConfig(ApRewardOfferWallLayout layout) {
        return layout.config;
    }

    public static int getPageIndex2(ApRewardOfferWallLayout layout) {
        return layout.pageIndex2;
    }

    // Returns the current page index and then advances it
    public static int incrementPageIndex2(ApRewardOfferWallLayout layout) {
        return layout.pageIndex2++;
    }

    /**
     * Closes loading and opens the participation dialog for currentCampaign with tabClickListener;
     * its dismiss clears campaignDialog, which lifts the tap guards that check it.
     */
    private void showTabDialog() {
        dismissProgressDialog();
        try {
            campaignDialog = new CampaignDialog2(
                    context, themeId, currentCampaign, config, tabClickListener, isCompact, false);
            campaignDialog.show();
            campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getCampaignDialog(ApRewardOfferWallLayout.this) != null) {
                        setCampaignDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second confirmation before joining. Cancel closes the popup. Confirm flags types 7 and 23
     * (getTabCount returns campaignType) and sends the join as request 1 with authToken2 and the
     * channel code. It then closes both the participation dialog and this popup.
     */
    private void showParticipateDialog() {
        try {
            dismissDialog();
            popupDialog = new DialogFactory.ConfirmDialog(context, themeId, config.participateTitle, config.participateMessage, -1, config.cancelButtonText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePopup(ApRewardOfferWallLayout.this);
                }
            }, config.confirmButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getTabCount(ApRewardOfferWallLayout.this) == 7 || getTabCount(ApRewardOfferWallLayout.this) == 23) {
                        PreferenceStore.getInstance().putBoolean(getPackageContext(ApRewardOfferWallLayout.this), "participateFlag", getCurrentTabId(ApRewardOfferWallLayout.this), true);
                        refreshFooter(ApRewardOfferWallLayout.this);
                    }
                    try {
                        JSONObject joinParams = new JSONObject();
                        joinParams.put("auth", getJoinCodeKey(ApRewardOfferWallLayout.this));
                        joinParams.put("network", NetworkUtil.getNetworkType(getContext(ApRewardOfferWallLayout.this)));
                        joinParams.put("channel_code", getPageNo(ApRewardOfferWallLayout.this));

                        getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(1, getJoinCode(ApRewardOfferWallLayout.this), joinParams, ApRewardOfferWallLayout.this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (getCampaignDialog(ApRewardOfferWallLayout.this) != null) {
                        getCampaignDialog(ApRewardOfferWallLayout.this).dismiss();
                        setCampaignDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                    }
                    closePopup(ApRewardOfferWallLayout.this);
                }
            }, isLandscapeMode(context, false));
            popupDialog.setCancelable(false);
            popupDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the inquiry dialog in the confirmDialog slot and stops the banner slide while it
     * shows; dismissing it restarts the slide. The fifth argument tells the dialog whether the
     * theme is the translucent full-screen one.
     */
    private void showInquiryDialog() {
        try {
            confirmDialog = new OfferwallInquiryDialog(
                    context,
                    themeId,
                    isLandscapeMode(context, false),
                    config,
                    themeId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                    this
            );

            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    runMainRefresh(ApRewardOfferWallLayout.this);
                }
            });

            confirmDialog.show();
            stopBannerTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeShowFilterDialog(ApRewardOfferWallLayout layout) {
        layout.showInquiryDialog();
    }


    private void showTestModeLabel() {
        try {
            // The label is created and added to rootFrame only once. Later calls just update its
            // visibility from AdPopcornManager.testMode.
            if (titleView == null) {
                titleView = new TextView(appContext);
                LayoutParams lp = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.gravity = Gravity.CENTER;
                titleView.setLayoutParams(lp);
                titleView.setGravity(Gravity.CENTER);
                TextStyler.applyText(
                        titleView, "Test Mode", 20,
                        StyleConfig.getInstance().getInt("OFFERWALL_THEME_COLOR"),
                        null,
                        Typeface.NORMAL,
                        1, TextUtils.TruncateAt.END,
                        false
                );
                rootFrame.addView(titleView);
            }
            titleView.setVisibility(AdPopcornManager.testMode ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    public static boolean isLoaded(ApRewardOfferWallLayout layout) {
        return layout.isLoaded;
    }

    /**
     * Tears down in order: loading dialog, slide timer (stopped while the task reference still
     * exists), showing dialogs, the seen-key set, the adapter, the WebView, image caches and the
     * view tree. Dialogs that are not showing keep their references.
     */
    public void destroy() {
        try {
            dismissProgressDialog();
            stopBannerTimer();
            if(bannerAutoSlideTask != null)
            {
                bannerAutoSlideTask = null;
            }

            if(this.campaignDialog != null && this.campaignDialog.isShowing())
            {
                this.campaignDialog.dismiss();
                this.campaignDialog = null;
            }
            if(this.confirmDialog != null && this.confirmDialog.isShowing())
            {
                this.confirmDialog.dismiss();
                this.confirmDialog = null;
            }
            if(this.videoAdLoader != null && this.videoAdLoader.isShowing())
            {
                this.videoAdLoader.dismiss();
                this.videoAdLoader = null;
            }
            if(this.extraParams != null && this.extraParams.size() > 0)
            {
                this.extraParams.clear();
                this.extraParams = null;
            }
            if(this.listAdapter != null)
            {
                this.listAdapter.release();
            }
            if(this.webView != null)
            {
                this.webView.destroy();
                this.webView = null;
            }
            ImageLoader2.clearCache();
            ImageLoader.clear(context);
            ViewRecycler.recycle(this);
        } catch (Exception e) {
        }
    }


    /**
     * Tells the manager the wall closed, then finishes the host activity, or, without one,
     * rebuilds the layout through onCustomConfigurationChanged.
     */
    public void exitOfferwall() {
        try {
            if (analytics != null) {
                analytics.notifyOfferWallClosed((String) null);
            }
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else {
                onCustomConfigurationChanged(new Configuration());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns totalCount, the value given to setOfferwallType.
     */
    public int getOfferwallType() {
        return totalCount;
    }


    /**
     * The first argument goes to hasMore and the second to hideNavigation. Call this after
     * setApOfferWallOrientation, setTabOfferwallInfo, setOfferwallType and setOfferwallActivity,
     * since initialize and buildLayout read isCompact, tabInfo, totalCount and displayMode.
     * Loading starts later with resume.
     */
    public void initOfferwallLayout(boolean vtypeYn, boolean isTablet) {
        hasMore = vtypeYn;
        hideNavigation = isTablet;
        try {
            initialize();
            initUrls();
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With an activity in multi-window mode this is false. Otherwise, with isForceLandScape it
     * reads the real orientation from the context, which must be an Activity; without it, it
     * returns isCompact, so isCompact true gives true.
     */
    public boolean isLandscapeMode(Context context, boolean isForceLandScape) {
        if (activity == null || !activity.isInMultiWindowMode()) {
            Configuration config;
            if (isForceLandScape) {
                config = ((Activity) context).getResources().getConfiguration();
                return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return isCompact;
            }
        } else {
            return false;
        }
    }

    /**
     * Rebuilds everything for a new configuration: display metrics, endpoints and choice-ad state.
     * It closes showing dialogs, stops the slide timer, removes all views, builds the layout again
     * and resumes with true. The offer lists are kept.
     */
    public void onCustomConfigurationChanged(Configuration newConfig) {
        try {
            // 处理配置变化
            if (!customViewMode) {
                DisplayUtil.reset();
            }
            DisplayUtil.init((Activity) context);

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            lastWidth = display.getWidth();

            // 重置状态
            pageIndex2 = 1;
            isRefreshing = false;
            isInitialized = false;
            animationDuration = 1;

            initUrls();

            // 清理现有对话框
            if (campaignDialog != null && campaignDialog.isShowing()) {
                campaignDialog.dismiss();
                campaignDialog = null;
            }
            if (videoAdLoader != null && videoAdLoader.isShowing()) {
                videoAdLoader.dismiss();
                videoAdLoader = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (detailDialog != null && detailDialog.isShowing()) {
                detailDialog.dismiss();
                detailDialog = null;
            }

            stopBannerTimer();

            // 移除所有视图
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();

            // 重新构建布局
            buildLayout();
            resume(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each reply by the request code it was sent with; codes not listed are ignored, and
     * click-tracking requests (14) pass their own listener.
     */
    @Override
    public void onNetResponseListener(int requestType, NetResponse response) {
        switch (requestType) {
            case 11:
                onVideoAdDetailResult(response);
                break;
            case 0:
            case 2:
                handleCheckCampaignResult(requestType, response);
                break;
            case 19:
                onRewardAppExecuteResult(response);
                break;
            case 5:
                onRewardAppInstallResult(response);
                break;
            case 6:
                callbackGetCampaignList(response);
                break;
            case 28:
            case 30:
            case 31:
            case 33:
                handleCompleteCampaignResult(response);
                break;

            case 3:
            case 4:
                handleOfferResult(requestType, response);
                break;

            case 27:
                callbackJoinCPMCampaign(response);
                break;

            case 29:
                callbackJoinNewsCampaign(response);
                break;

            case 1:
                callbackJoinCampaign(response);
                break;

            case 32:
                onJoinWebtoonResult(response);
                break;
        }

    }


    /**
     * Stops the detail dialog's progress while paused; resume restarts it.
     */
    public void pause() {

        try {
            if (detailDialog != null && detailDialog.isShowing()) {
                detailDialog.stopProgress();
            }
        } catch (Exception e) {

        }
    }

    public void resume() {
        resume(false);
    }

    /**
     * Does nothing while confirmDialog, the no-campaign or inquiry dialog, shows. In multi-window
     * mode the window must be wider than 300 dp and taller than 260 dp, or a toast shows and the
     * wall finishes. With a detail dialog open its progress restarts. Otherwise pending rewards
     * are processed, and loading starts or, without a stored agreement, the agreement dialog
     * opens.
     */
    public void resume(boolean isRunable) {
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            inMultiWindow = false;
            if (activity != null && activity.isInMultiWindowMode()) {
                inMultiWindow = true;
            }
            // In multi-window mode the offerwall needs a minimum window size
            if (!inMultiWindow || (DisplayUtil.getScreenWidth() > DisplayUtil.dpToPx(context, 300) && DisplayUtil.getScreenHeight() > DisplayUtil.dpToPx(context, 260))) {
                if (detailDialog == null || !detailDialog.isShowing()) {
                    if (analytics != null)
                        analytics.processPendingRewards(false);
                    if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_parameter", "check_user_agreement", false)) {
                        initCampaignLoading();
                    } else {
                        dismissDialog();
                        // Declining tells the manager, closes the popup and finishes through
                        // refreshLayout; accepting is handled by ResumeListener, which checks the
                        // agree state and calls resume again.
                        popupDialog = new DialogFactory.AgreementDialog(context, themeId, config.agreementTitle, "", -1, config.agreementDeclineText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AdPopcornManager.getInstance(getContext(ApRewardOfferWallLayout.this)) != null)
                                    AdPopcornManager.getInstance(getContext(ApRewardOfferWallLayout.this)).notifyPrivacyDisagreed();
                                closePopup(ApRewardOfferWallLayout.this);
                                refreshLayout(ApRewardOfferWallLayout.this);
                            }
                        }, config.agreementAcceptText, new ResumeListener(this, isRunable), isLandscapeMode(context, false));
                        popupDialog.setCancelable(false);
                        popupDialog.show();

                    }
                } else {
                    detailDialog.restartProgress();
                }
            } else {
                // Example: a 280 dp wide window in multi-window mode ends here.
                Toast.makeText(context, config.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Call before initOfferwallLayout; isCompact decides the grid columns, header height and
     * display mode.
     */
    public void setApOfferWallOrientation(boolean isLandscape) {
        isCompact = isLandscape;
    }


    public void setCustomViewMode(boolean flag) {
        customViewMode = flag;
    }


    /**
     * isNewOffer rejects these keys during each rebuild.
     */
    public void setFilterCampaignKeyList(List<String> keys) {
        excludedKeys = keys;
    }


    public void setOfferwallActivity(Activity act) {
        activity = act;
    }


    /**
     * displayMode is 2 only when not compact and either count is 2 or the current tab type is 0, 9,
     * 10 or 11. For example, count 2 in portrait gives 2, while compact mode always gives 0.
     */
    public void setOfferwallType(int count) {
        // Without tabInfo the tab type keeps its last value, 0 at first, which outside compact
        // mode also gives displayMode 2, so setTabOfferwallInfo should come first.
        if (tabInfo != null) {
            currentTabType = tabInfo.getTabType(selectedTabIndex);
        }
        totalCount = count;
        if (isCompact) {
            displayMode = 0;
        } else if (count == 2 || currentTabType == 9 || currentTabType == 10 ||
                currentTabType == 11 || currentTabType == 0) {
            displayMode = 2;
        } else {
            displayMode = 0;
        }
    }

    /**
     * The start index becomes selectedTabIndex, which createTabBars styles as selected and
     * setOfferwallType reads.
     */
    public void setTabOfferwallInfo(APOfferwallTabInfo info) {
        tabInfo = info;
        selectedTabIndex = info.getStartTabIndex();
    }


    public void setViewTypeLoadListener(IViewTypeEventListener listener) {
        eventListener = listener;
    }


    /**
     * Closes any current loading dialog first so only one exists, and makes none when the activity
     * is finishing; the second argument sets whether back can cancel it.
     */
    public void showProgressDialog(String title, boolean show) {
        try {
            dismissProgressDialog();
            if (!((Activity) context).isFinishing()) {
                loadingDialog2 = new DialogFactory.LoadingDialog(context, themeId);
                loadingDialog2.setCancelable(show);
                loadingDialog2.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the adapter are ignored so a failed refresh never stops the caller.
     */
    private void notifyAdapter() {
        try {
            BaseAdapter adapter = listAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Category 0 rebuilds the full list for the tab. Any other category refills allOffers with the
     * offerList entries whose sub-tab number matches, in offerList order and without the rebuild's
     * skip rules: category 3 keeps only offers whose getSubTabNo() is 3.
     */
    private void filterCampaignsByTab() {
        try {

            if (campaignList == null) return;

            // selectedSubTabIndex must be a valid index into campaignList. An out-of-range value
            // throws, which is caught and printed.
            SubTab currentTab = campaignList.get(selectedSubTabIndex);
            if (currentTab.getCategory() == 0) {
                refreshContent(false, false);
                return;
            }

            if (allOffers.size() != 0) {
                allOffers.clear();
            }

            SubTab selectedTab = campaignList.get(selectedSubTabIndex);
            for (int i = 0; i < offerList.size(); i++) {
                SessionState campaignInfo = offerList.get(i);
                if (campaignInfo.getSubTabNo() == selectedTab.getCategory()) {
                    allOffers.add(campaignInfo);
                }

            }

            notifyAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both pill rows from campaignList after page 1 arrives. Pill 0 starts selected and
     * selectedSubTabIndex goes back to 0. Row 0 fills badgeViews in the overlaid scroller, and row
     * 1 fills firstRowLabels in the in-list one. Each pill is tagged with its index for
     * onTabClicked.
     */
    private void buildTabViews() {
        try {
            if (this.firstTabScroll != null) {
                this.firstTabScroll.removeAllViews();
            }

            if (this.secondTabScroll != null) {
                this.secondTabScroll.removeAllViews();
            }

            if (this.firstRowLabels == null) {
                this.firstRowLabels = new ArrayList<>();
            } else {
                this.firstRowLabels.clear();
            }

            if (this.badgeViews == null) {
                this.badgeViews = new ArrayList<>();
            } else {
                this.badgeViews.clear();
            }
            selectedSubTabIndex = 0;

            for (int rowIndex = 0; rowIndex < 2; ++rowIndex) {
                LinearLayout rowContainer = new LinearLayout(this.appContext);
                rowContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rowContainer.setPadding(DisplayUtil.dpToPx(this.appContext, 16), 0, DisplayUtil.dpToPx(this.appContext, 8), 0);
                rowContainer.setGravity(Gravity.CENTER_VERTICAL);
                rowContainer.setOrientation(LinearLayout.HORIZONTAL);

                if (rowIndex == 0) {
                    this.firstTabScroll.addView(rowContainer);
                } else {
                    this.secondTabScroll.addView(rowContainer);
                }

                for (int tabIndex = 0; tabIndex < this.campaignList.size(); ++tabIndex) {
                    TextView tabView = new TextView(this.appContext);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.appContext, 28));
                    tabParams.gravity = 0x10;
                    tabParams.rightMargin = DisplayUtil.dpToPx(this.appContext, 8);
                    tabView.setLayoutParams(tabParams);
                    tabView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    int backgroundResId;
                    if (tabIndex == 0) {
                        TextStyler.applyText(tabView, this.campaignList.get(tabIndex).getTitle(), 14, Color.parseColor("#ffffff"), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
                        backgroundResId = R.drawable.ap_reward_subtab_select_round_bg;
                    } else {
                        TextStyler.applyText(tabView, this.campaignList.get(tabIndex).getTitle(), 14, Color.parseColor("#808C99"), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
                        backgroundResId = R.drawable.ap_reward_subtab_unselect_round_bg;
                    }

                    tabView.setBackgroundResource(backgroundResId);
                    tabView.setTag(Integer.valueOf(tabIndex));
                    rowContainer.addView(tabView);
                    tabView.setPadding(DisplayUtil.dpToPx(this.appContext, 10), 0, DisplayUtil.dpToPx(this.appContext, 10), 0);
                    if (rowIndex == 0) {
                        this.badgeViews.add(tabView);
                    } else {
                        this.firstRowLabels.add(tabView);
                    }
                    tabView.setOnClickListener(v -> onTabClicked((View) v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static Context getContext(ApRewardOfferWallLayout layout) {
		return layout.context;
	}

	public static Context contextOf(ApRewardOfferWallLayout layout) {
		return layout.context;
	}

	public static Context getPackageContext(ApRewardOfferWallLayout layout) {
		return layout.appContext;
	}

	/**
	 * Returns campaignDialog, the same field getCampaignDialog returns, not the confirmDialog
	 * field.
	 */
	public static Dialog getConfirmDialog(ApRewardOfferWallLayout layout) {
		return layout.campaignDialog;
	}

	public static Dialog getCampaignDialog(ApRewardOfferWallLayout layout) {
		return layout.campaignDialog;
	}

	public static Dialog setCampaignDialog(ApRewardOfferWallLayout layout, Dialog value) {
		layout.campaignDialog = value;
		return value;
	}

	/**
	 * getCurrentBanner and setCurrentBanner work on currentCampaign, like getCurrentCampaign and
	 * setCurrentCampaign.
	 */
	public static SessionState getCurrentBanner(ApRewardOfferWallLayout layout) {
		return layout.currentCampaign;
	}

	public static SessionState setCurrentBanner(ApRewardOfferWallLayout layout, SessionState value) {
		layout.currentCampaign = value;
		return value;
	}

	public static SessionState getPendingOffer(ApRewardOfferWallLayout layout) {
		return layout.pendingOffer;
	}

	public static OfferItemInflater getChoiceAdView(ApRewardOfferWallLayout layout) {
		return layout.choiceBanner;
	}

	/**
	 * getDataLoader and getAdParameters both return adParameters.
	 */
	public static AdParameters getDataLoader(ApRewardOfferWallLayout layout) {
		return layout.adParameters;
	}

	public static AdParameters getAdParameters(ApRewardOfferWallLayout layout) {
		return layout.adParameters;
	}

	public static NetworkController getNetworkController(ApRewardOfferWallLayout layout) {
		return layout.requestManager;
	}

	public static boolean getDismissed(ApRewardOfferWallLayout layout) {
		return layout.dismissed;
	}

	public static String getJoinCode(ApRewardOfferWallLayout layout) {
		return layout.joinCampaignUrl;
	}

	public static String getJoinCodeKey(ApRewardOfferWallLayout layout) {
		return layout.authToken2;
	}

	public static ArrayList getOfferList2(ApRewardOfferWallLayout layout) {
		return layout.bannerOffers;
	}

	public static VideoAdLoader getProgressDialog(ApRewardOfferWallLayout layout) {
		return layout.videoAdLoader;
	}

	/**
	 * setAdId and setTabKey both write authValue, as setAuthValue does.
	 */
	public static String setAdId(ApRewardOfferWallLayout layout, String value) {
		layout.authValue = value;
		return value;
	}

	public static String setTabKey(ApRewardOfferWallLayout layout, String value) {
		layout.authValue = value;
		return value;
	}

	public static String setTabContentId(ApRewardOfferWallLayout layout, String value) {
		layout.campaignId = value;
		return value;
	}

	/**
	 * Writes campaignType; getTabCount and getCampaignType read it.
	 */
	public static int setSelectedTabIndex(ApRewardOfferWallLayout layout, int value) {
		layout.campaignType = value;
		return value;
	}

	public static int getTabCount(ApRewardOfferWallLayout layout) {
		return layout.campaignType;
	}

	/**
	 * Forwards both flags to refreshContent: the first picks the no-campaign wording and the
	 * second resets banners.
	 */
	public static void loadCampaignList(ApRewardOfferWallLayout layout, boolean resetBanner, boolean keepPosition) {
		layout.refreshContent(resetBanner, keepPosition);
	}

	/**
	 * Opens the participation confirm dialog.
	 */
	public static void resumeBannerTimer(ApRewardOfferWallLayout layout) {
		layout.showParticipateDialog();
	}

	public static void closePopup(ApRewardOfferWallLayout layout) {
		layout.dismissDialog();
	}

	/**
	 * Restarts the banner slide timer.
	 */
	public static void runMainRefresh(ApRewardOfferWallLayout layout) {
		layout.restartAutoSlide();
	}

	public static void setItemState(ApRewardOfferWallLayout layout, int index) {
		layout.selectTab(index);
	}

	/**
	 * Dismisses confirmDialog but keeps the reference.
	 */
	public static void dismissConfirmDialog(ApRewardOfferWallLayout layout) {
		if (layout.confirmDialog != null) layout.confirmDialog.dismiss();
	}

	private void dismissPopup() {
		dismissDialog();
	}

	private void hideLoading() {
		dismissLoadingDialog();
	}

	private void dismissProgressDialog() {
		dismissLoadingDialog();
	}

	private void hideProgressDialog() {
		dismissLoadingDialog();
	}

	private void initUrls() {
		initRequestUrls();
	}

	private void proceedCampaign() {
		showTabDialog();
	}

	private void refreshSubTabContent() {
		filterCampaignsByTab();
	}

	private void showErrorByCode(int code) {
		showResultCodeDialog(code);
	}

	private void showStatusError(int code) {
		showResultCodeDialog(code);
	}

	private void showParticipationResult(int code) {
		showResultCodeDialog(code);
	}

	private void startBannerTimer() {
		restartAutoSlide();
	}

	private void stopBannerTimer() {
		stopAutoSlide();
	}

	private void showConfirmDialog(boolean closeOnConfirm) {
		showNoCampaignDialog(closeOnConfirm);
	}

	private void updateJoinState(boolean resetBanner, boolean keepPosition) {
		refreshContent(resetBanner, keepPosition);
	}

	private void setEmptyVisible(boolean visible) {
		hideEmptyView(!visible);
	}

	private void onChoiceAdClicked(View view) {
		onTabContentClicked(view);
	}

	private void onReloadClick(View view) {
		onRefreshClicked(view);
	}

	private void onBackClick(View view) {
		onBackClicked(view);
	}

	private void onCloseClick(View view) {
		onCloseClicked(view);
	}
	// Join URLs that the item click reads for CPM, news and webtoon offers.
	public static String getCurrencyKey(ApRewardOfferWallLayout layout) {
		return layout.joinCpmCampaignUrl;
	}

	public static String getTitleKey(ApRewardOfferWallLayout layout) {
		return layout.joinNewsCampaignUrl;
	}

	public static String getEngagementKey(ApRewardOfferWallLayout layout) {
		return layout.joinWebtoonCampaignUrl;
	}

	// The sticky copy of the tab bar that createTabBars lays over the list.
	public static LinearLayout getSubTabContainer(ApRewardOfferWallLayout layout) {
		return layout.contentLayout2;
	}

	// The special-offer banner header; the sticky tabs show once it has scrolled away.
	public static View getTabContainer(ApRewardOfferWallLayout layout) {
		return layout.offerWallHeader;
	}

	/**
	 * Returns the banner header, like getTabContainer.
	 */
	public static View getDataStore(ApRewardOfferWallLayout layout) {
		return layout.offerWallHeader;
	}

	public static int getTabIndex(ApRewardOfferWallLayout layout) {
		return layout.currentTabType;
	}

	// The floating choice-offer banner under the sticky tabs.
	public static OfferItemInflater getListAdapter(ApRewardOfferWallLayout layout) {
		return layout.choiceBanner;
	}

	public static boolean isSingleTabMode(ApRewardOfferWallLayout layout) {
		return layout.isCompact;
	}

	/**
	 * Records the shown banner through trackSpecialOffer.
	 */
	public static void reloadView(ApRewardOfferWallLayout layout) {
		layout.trackSpecialOffer();
	}

	public static CampaignDetailDialog setOfferWallAdapter(ApRewardOfferWallLayout layout, CampaignDetailDialog dialog) {
		layout.detailDialog = dialog;
		return dialog;
	}

	public static void handleDialogConfirm(ApRewardOfferWallLayout layout) {
		layout.dismissPopup();
	}

	public static void refreshFillerAd(ApRewardOfferWallLayout layout) {
		layout.notifyAdapter();
	}

	/**
	 * Finishes the wall only when passed true, and returns the flag.
	 */
	public static boolean setFinishRequested(ApRewardOfferWallLayout layout, boolean finish) {
		if (finish) {
			layout.finishActivity();
		}
		return finish;
	}

	public static void onNoCampaignConfirmed(ApRewardOfferWallLayout layout) {
		layout.finishActivity();
	}

	public static void invokeRefreshTabs(ApRewardOfferWallLayout layout) {
		layout.showInquiryDialog();
	}

	public static void closeOfferWall(ApRewardOfferWallLayout layout) {
		layout.finishActivity();
	}

	// Custom view mode sizes the layout by its own width instead of the screen's.
	public static boolean isTabletLayout(ApRewardOfferWallLayout layout) {
		return layout.customViewMode;
	}

	public static void showAlertDialogFor(ApRewardOfferWallLayout layout, String message, String buttonText, boolean closeOnConfirm) {
		layout.showAlertDialog(message, buttonText, closeOnConfirm);
	}

	/**
	 * Sets the text of the empty container's child 1 when it exists, then shows the container for
	 * true and hides it for false.
	 */
	public static void setEmptyMessage(ApRewardOfferWallLayout layout, String message, boolean show) {
		if (layout.emptyContainer != null) {
			TextView emptyText = (TextView) layout.emptyContainer.findViewById(1);
			if (emptyText != null) {
				emptyText.setText(message);
			}
		}
		layout.hideEmptyView(!show);
	}

	public static List<SessionState> getCampaignList(ApRewardOfferWallLayout layout) {
		return layout.offerList;
	}

	/**
	 * The page number is the merge mode: page 1 replaces offerList, later pages append.
	 */
	public static void appendCampaigns(ApRewardOfferWallLayout layout, List<SessionState> campaigns, int page) {
		layout.mergeOfferList(campaigns, page);
	}

	public static int getTotalPage(ApRewardOfferWallLayout layout) {
		return layout.totalPage;
	}

	// The list's reward currency, saved with the splash reward quantity.
	public static String setTotalCount(ApRewardOfferWallLayout layout, String currency) {
		layout.rewardCurrency = currency;
		return currency;
	}

	public static int setRetryCount(ApRewardOfferWallLayout layout, int count) {
		layout.retryCount = count;
		return count;
	}

	/**
	 * Reruns initRequestUrls.
	 */
	public static void updateListView(ApRewardOfferWallLayout layout) {
		layout.initRequestUrls();
	}

	/**
	 * Shows or hides the test-mode label.
	 */
	public static void updateHeaderView(ApRewardOfferWallLayout layout) {
		layout.showTestModeLabel();
	}

	public static List<SubTab> setFeaturedCampaigns(ApRewardOfferWallLayout layout, List<SubTab> subTabs) {
		layout.campaignList = subTabs;
		return subTabs;
	}

	/**
	 * Redraws the sub-tab pills from campaignList.
	 */
	public static void showFeaturedCampaigns(ApRewardOfferWallLayout layout) {
		layout.buildTabViews();
	}

	/**
	 * Forwards to refreshContent; the first flag picks the no-campaign wording and the second
	 * resets banners.
	 */
	public static void updateFooter(ApRewardOfferWallLayout layout, boolean resetBanner, boolean workBanner) {
		layout.refreshContent(resetBanner, workBanner);
	}

	// Moves on to the next page once a page has been shown.
	public static void refreshViewFor(ApRewardOfferWallLayout layout) {
		layout.currentPage++;
	}

	/**
	 * Closes the loading dialog.
	 */
	public static void onCampaignListUpdated(ApRewardOfferWallLayout layout) {
		layout.dismissLoadingDialog();
	}

	/**
	 * Shows the empty container for true.
	 */
	public static void showLoadMoreError(ApRewardOfferWallLayout layout, boolean show) {
		layout.hideEmptyView(!show);
	}

	public static boolean setLoadFailed(ApRewardOfferWallLayout layout, boolean failed) {
		layout.loadFailed = failed;
		return failed;
	}

	public static void clearErrorState(ApRewardOfferWallLayout layout) {
		layout.loadFailed = false;
	}

	/**
	 * The install completion, request 5, is sent only when the launch intent started.
	 */
	public static void launchApp(ApRewardOfferWallLayout layout, String packageName) {
		if (layout.launchApp(packageName)) {
			layout.completeInstallCampaign(packageName);
		}
	}

	private void onLinkDialogCancel(View view) {
		dismissDialog();
	}

	private void onLinkDialogConfirm(String url, View view) {
		dismissDialog();
		openUrl(url);
	}

	private void goBack() {
		exitOfferwall();
	}

	// Codes 1003 and 1012 ask again through the participation dialog.
	private void handleAuthError() {
		showTabDialog();
	}

	private void openUrl(String url) {
		openWebBrowser(url);
	}

	/**
	 * Requests the given page with this layout as listener, so the reply runs
	 * callbackGetCampaignList.
	 */
	private void loadPage(int page) {
		requestManager.requestCampaignList(page, this);
	}

	/**
	 * getPackageInfo throws when the package is not installed, which gives false.
	 */
	private boolean isAppInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Starts over from page 1, so the next parsed page replaces offerList.
	 */
	private void reloadOfferWall() {
		currentPage = 1;
		initCampaignLoading();
	}

	private void refreshView() {
		reloadOfferWall();
	}

	/**
	 * Rebuilds from offerList with the update wording for an empty list and without resetting
	 * banners.
	 */
	private void refreshOfferWall() {
		refreshContent(true, false);
	}

	private void loadOfferList() {
		reloadOfferWall();
	}

	/**
	 * Requests currentPage, which after page n has loaded is n + 1.
	 */
	private void loadMoreOffers() {
		loadPage(currentPage);
	}

	private void showBanner() {
		showNextBanner();
	}

	/**
	 * Scrolls whichever grid was built back to its first row.
	 */
	private void resetScroll() {
		CampaignGridView grid = isLandscapeMode(context, false) ? landscapeGridView : portraitGridView;
		if (grid != null) {
			grid.setSelection(0);
		}
	}

	private void updateRewardInfo() {
		refreshSplashReward();
	}

	private void initLayout() {
		buildLayout();
	}

	private void showNoticeDialog(String title, String message, boolean finish) {
		showErrorDialog(title, message, finish);
	}

	/**
	 * Passing true hides the empty container.
	 */
	private void updateListVisibility(boolean visible) {
		hideEmptyView(visible);
	}

	private void openVideoCampaign(String message) {
		showProgressDialog(message, false);
		requestRewardInfo(false);
	}

	private void stopLoading() {
		dismissConfirmDialog(this);
	}

	/**
	 * true shows retryMessage and false shows defaultMessage.
	 */
	private void showVideoLoadFailed(boolean error) {
		showErrorDialog(error);
	}

	private void showNetworkErrorDialog(String message, String buttonText, boolean closeOnConfirm) {
		showAlertDialog(message, buttonText, closeOnConfirm);
	}

	private void refreshFooter() {
		notifyAdapter();
	}

	/**
	 * A notice with one confirm button; with finish set, confirming also closes the offer wall.
	 */
	private void showErrorDialog(String title, String message, final boolean finish) {
		try {
			dismissLoadingDialog();
			dismissDialog();
			(popupDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, config.confirmButtonText,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissDialogFor(ApRewardOfferWallLayout.this);
							// finishActivity does nothing in custom view mode or without a host
							// activity.
							if (finish) {
								finishActivity();
							}
						}
					}, isLandscapeMode(context, false), false)).setCancelable(false);
			popupDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The agree button of the agreement dialog: with the agree box ticked the agreement is stored
	 * and loading resumes, otherwise a notice asks for it and the dialog opens again.
	 */
	public static class ResumeListener implements View.OnClickListener {
		private final ApRewardOfferWallLayout layout;
		private final boolean isRunable;

		public ResumeListener(ApRewardOfferWallLayout layout, boolean isRunable) {
			this.layout = layout;
			this.isRunable = isRunable;
		}

		@Override
		public void onClick(View view) {
			try {
				if (view.isSelected()) {
					PreferenceStore.getInstance().putBoolean(layout.context, "adpopcorn_parameter", "check_user_agreement", true);
					layout.dismissDialog();
					if (AdPopcornManager.getInstance(layout.context) != null) {
						AdPopcornManager.getInstance(layout.context).notifyPrivacyAgreed();
					}
					// With the agreement now stored, this resume goes on to initCampaignLoading
					// unless a confirm or detail dialog is showing.
					layout.resume(isRunable);
				} else {
					// Without the selection, only a toast with the agreement title appears and the
					// dialog stays open.
					Toast.makeText(layout.context, layout.config.agreementTitle, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
