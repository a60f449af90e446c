/*
 * Shows a scrollable offer wall. It loads campaigns from the server page by page, sorts them into
 * the visible list, a rotating special-offer banner and, in landscape, two reward slots beside the
 * banner. It then runs each tap through a chain of network requests that end in dialogs, a
 * browser, a hidden WebView, a video activity or another app. Callers first use the setters, then
 * call setupOfferWall to build state, URLs and views, then startOfferWall, which asks once for
 * user agreement or starts loading page 1. Each request names this view as listener, and
 * onNetResponseListener routes each response by request code to one handler. Fields such as
 * currentCampaign, campaignType, campaignKey, authToken and resultStatus carry one participation
 * across those callbacks, and a new tap overwrites them.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallLayout2 extends FrameLayout implements NetworkController.NetResponseListener, OfferwallInquiryDialog.PartnerOfferwall {
   private final String logTag;
   /**
    * Width in pixels passed to the banner view. It is read from the default display in initState
    * and refreshForConfiguration, and offer-wall type 1 subtracts 18dp of side padding from it.
    */
   private int screenWidth;
   private Context context;
   private Context appContext;
   /**
    * String table for every dialog, label and toast. It is loaded in initState, so any method that
    * builds text must run after setupOfferWall.
    */
   private AppConfig messages;
   /**
    * Settings taken from the manager in initState. isSign1, isSign2, isSign3 and isActive change
    * how the list is loaded and shown.
    */
   private AdParameters settings;
   /**
    * Root child of this view. It holds the list container, the paging footer, the tab bar overlay,
    * the empty-list label and the test-mode label.
    */
   private FrameLayout contentLayout;
   private LinearLayout listContainer;
   private TextView testModeLabel;
   private TextView emptyLabel;
   private CampaignListAdapter adapter;
   private CampaignGridView listView;
   private CampaignGridView gridView;
   /**
    * Every campaign downloaded so far across pages. updateCampaignList replaces it on page 1 and
    * appends to it on later pages, and classifyCampaigns filters it again on each redraw.
    */
   private List<SessionState> campaignList;
   /**
    * Filtered list the adapter draws. The adapter is built with this same list object, so
    * classifyCampaigns clears and refills it in place. Assigning a new list here would leave the
    * adapter showing the old one.
    */
   private ArrayList<SessionState> offers;
   private ArrayList<SessionState> tempOffers;
   /**
    * Campaigns rotated through the banner flipper, one image view each. An enabled campaign is
    * inserted at index 0 ahead of flagged special offers.
    */
   private ArrayList<SessionState> specialOffers;
   /**
    * Matching campaigns of part types 43 and 48. They are still also added to offers, and the list
    * is cleared at the start of each classification.
    */
   private ArrayList<SessionState> pendingOffers;
   /**
    * Campaign behind the banner image now shown. A banner tap with tag 0 participates in this
    * campaign, and showNextSpecialOffer moves it along specialOffers.
    */
   private SessionState specialOffer;
   /**
    * Last enabled campaign seen during classification. While it is set, a later special offer is
    * appended to offers instead of being moved to the front.
    */
   private SessionState topSpecialOffer;
   /**
    * Landscape only. Up to two campaigns are moved out of the front of offers to sit beside the
    * banner. A banner tap with tag n (n > 0) uses rewardOffers[n - 1].
    */
   private ArrayList<SessionState> rewardOffers;
   /**
    * Index into specialOffers of the shown banner. classifyCampaigns resets it to 0, and
    * showNextSpecialOffer wraps it back to 0 past the end.
    */
   private int specialOfferIndex;
   private AdPopcornManager offerWallManager;
   /**
    * The seven endpoint fields here are set together by initApiUrls, in test or live form
    * according to AdPopcornManager.testMode at that moment.
    */
   private String checkCampaignUrl;
   private String joinCampaignUrl;
   private String completeInstallUrl;
   private String rewardVideoDetailUrl;
   private String joinCpmUrl;
   private String joinNewsUrl;
   private String joinWebtoonUrl;
   /**
    * Main-looper handler and runnable that advance the banner. They are created once in
    * initRefreshHandler, posted with a 5 second delay by scheduleRefresh and removed by
    * cancelScheduledRefresh.
    */
   private Handler refreshHandler;
   private Runnable refreshRunnable;
   /**
    * Status field of the last check-campaign response. The shown branches act on the values 0, 50
    * and 125 and ignore others in several places.
    */
   private int resultStatus;
   /**
    * Part type code of the campaign in the current flow. It is set on tap or from the check
    * result, and every later callback branches on it.
    */
   private int campaignType;
   /**
    * Set when a package check sees status 125 for a type 7 or 23 campaign. The next successful
    * join then reports the install instead of opening the redirect.
    */
   private boolean pendingCompletion;
   private final int initialTabType;
   private final int statusPending;
   private final int statusDone;
   /**
    * Key, tap-time auth and server auth of the campaign in flight. authToken is overwritten by
    * each check, join, news or webtoon response and is sent with the next request.
    */
   private String campaignKey;
   private String offerKey;
   private String authToken;
   /**
    * Set from the join response. redirectUrl falls back to an empty string when the field is
    * absent or null, and participatedTid keeps its old value in that case.
    */
   private String redirectUrl;
   /**
    * HideBrowser flag of the last join response. When true the redirect loads in the invisible
    * WebView, otherwise it opens in an external activity.
    */
   private String participatedTid;
   private boolean hideBrowser;
   /**
    * Starts as an empty SessionState so methods that read it before any tap do not hit null. A
    * list or banner tap replaces it.
    */
   private SessionState currentCampaign;
   /**
    * Reward notice dialog of the current campaign. While it shows, list and banner taps are
    * ignored, and its dismiss listener clears this field.
    */
   private Dialog campaignDialog;
   private Dialog inquiryDialog;
   /**
    * Detail dialog used for news, webtoon and part type 51 content. While it shows, list taps are
    * ignored, and startOfferWall only restarts its progress.
    */
   private CampaignDetailDialog rewardDialog;
   /**
    * Keys already accepted in the current classification pass. It drops duplicate keys and is
    * cleared at the start of each pass. release sets it to null.
    */
   private HashMap<String, String> visitedKeys;
   private NetworkController networkRequester;
   /**
    * False while a page request is in flight. onScroll checks it so reaching the bottom again
    * cannot send a second request. onCampaignListResult sets it back to true.
    */
   private boolean canLoadMore;
   private boolean lastPageReached;
   /**
    * Stops all further paging once set, on an offline scroll or a failed page. Of the shown
    * methods only initState clears it again.
    */
   private boolean scrollLocked;
   /**
    * Next page to request. It starts at 1, is used as the page number when the response is stored,
    * and is incremented only after a page parses.
    */
   private int pageIndex;
   /**
    * Total pages reported by the server, starting at 1. Paging stops when pageIndex goes past it
    * or reaches it in the list callback.
    */
   private int maxPageCount;
   private LinearLayout pagingFooter;
   private CampaignListView bannerView;
   private LinearLayout bannerContainer;
   private ViewFlipper bannerFlipper;
   /**
    * Layout orientation chosen by the host. isOfferWallLandscape returns it unless the activity is
    * in multi-window mode or the live configuration is asked for.
    */
   private boolean landscapeOrientation;
   /**
    * Copied from currentCampaign.isOverseaOffer() on each successful check. When true, the notice
    * dialog's participate button opens an extra confirmation instead of joining.
    */
   private boolean confirmRequired;
   /**
    * Single slot shared by all alert, action, result, agreement and participate dialogs. Each show
    * method first calls dismissDialog, so at most one of them is tracked at a time.
    */
   private Dialog dialog;
   private DialogFactory.LoadingDialog loadingDialog;
   /**
    * Theme for every dialog, read once from DialogFactory in initState. showInquiryDialog compares
    * it with the platform fullscreen translucent theme.
    */
   private int dialogTheme;
   /**
    * Skips the header view, removes the top bar height from the tab bar margin and makes
    * closeActivity do nothing.
    */
   private boolean hideHeader;
   private boolean hideTitleBar;
   private Activity activity;
   /**
    * Passed to the adapter. When set, DisplayUtil is not reset on init or refresh, and each list
    * response applies the content width through DisplayUtil.applyWidth.
    */
   private boolean customViewMode;
   private WebView webView;
   /**
    * Campaign keys whose banner was seen while the flipper was visible. clickedBannerKeys holds
    * keys whose banner tap was logged, so each is logged once.
    */
   private ArrayList<String> seenKeys;
   private ArrayList<String> clickedBannerKeys;
   /**
    * Sent as channel_code in every join request. List taps set it to 1, banner taps to 3, and
    * refresh and init reset it to 1.
    */
   private int channelCode;
   private LinearLayout contentContainer;
   /**
    * Tab bar drawn over the content at a fixed top margin. The header only holds a same-height
    * placeholder, and type 3 walls hide or show it while scrolling.
    */
   private LinearLayout tabBar;
   private List<TextView> tabTextsCache;
   private List<TextView> tabTexts;
   private List<ImageView> tabIcons;
   private List<ImageView> tabLines;
   /**
    * Layout variant set by setOfferwallType. Types 1, 2 and 3 each change the background, the
    * classification rules, the banner or the tab bar behavior.
    */
   private int offerwallType;
   /**
    * 0 by default and 2 when the current tab type is 10 or 11. Values 2 and 3 turn off special
    * offers and keep only non-cancelable campaigns with an image.
    */
   private int tabFilterType;
   private boolean inMultiWindow;
   /**
    * Sum of reward quantities of the campaigns accepted in the last classification.
    */
   private long rewardTotal;
   private OfferWallLoadListener viewTypeLoadListener;
   private APOfferwallTabInfo tabInfo;
   /**
    * Tab type driving tab matching. Type 8 matches what no other specific tab claims, and type 0
    * (type 3 walls) or 8 (other walls) gets the stricter empty-list handling.
    */
   private int currentTabType;
   private int selectedTab;
   /**
    * Campaign keys the host wants hidden. The list is kept by reference and checked on every
    * classification pass.
    */
   private List<String> filterKeys;
   View.OnClickListener campaignClickListener;
   AdapterView.OnItemClickListener itemClickListener;
   AbsListView.OnScrollListener scrollListener;

   /**
    * Only sets defaults and builds the three listeners here. Views, strings and network state come
    * later from setupOfferWall. The listeners read fields when an event fires, not when they are
    * created.
    */
   public OfferWallLayout2(Context context) {
      super(context);
      this.logTag = "ApLottemMemOfferWallLayout";
      this.specialOfferIndex = 0;
      this.pendingCompletion = false;
      this.initialTabType = 0;
      this.statusPending = 50;
      this.statusDone = 125;
      this.hideBrowser = false;
      this.currentCampaign = new SessionState();
      this.visitedKeys = new HashMap<>();
      this.pageIndex = 0;
      this.maxPageCount = 1;
      this.dialogTheme = 0;
      this.hideHeader = false;
      this.hideTitleBar = false;
      this.customViewMode = false;
      this.channelCode = 1;
      this.offerwallType = 0;
      this.tabFilterType = 0;
      this.inMultiWindow = false;
      this.rewardTotal = 0L;
      this.currentTabType = 0;
      this.selectedTab = 0;
      // Participate button of the reward notice dialog, passed in by showRewardNoticeDialog. It
      // joins with the authToken from the check response.
      this.campaignClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            try {
               // Overseas offers go through showParticipateDialog, which performs the same join
               // after the user agrees.
               if (confirmRequired) {
                  showParticipateDialog();
               } else {
                  if (campaignType == 7 || campaignType == 23) {
                     // The flag is written before the join so the adapter redraw right after can
                     // read it. The reward callbacks set it back to false on result code 2050.
                     PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
                  offerWallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
                  try {
                     JSONObject body = new JSONObject();
                     body.put("auth", authToken);
                     body.put("network", NetworkUtil.getNetworkType(OfferWallLayout2.this.context));
                     body.put("channel_code", channelCode);
                     // Request code 1 routes the response to onJoinCampaignResult.
                     networkRequester.requestPostJson(1, joinCampaignUrl, body, OfferWallLayout2.this);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
                  if (campaignDialog != null) {
                     campaignDialog.dismiss();
                     campaignDialog = null;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      };
      // Tap on a list row. It picks the flow by part type code: 43 joins a CPM campaign, 48 checks
      // with request code 2, 46 handles news, 53 handles webtoons, and every other type checks
      // with request code 0.
      this.itemClickListener = new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
               // A tap while a notice or detail dialog is open is dropped, so a second flow cannot
               // overwrite currentCampaign mid-request.
               if (campaignDialog != null && campaignDialog.isShowing()) {
                  return;
               }
               if (rewardDialog != null && rewardDialog.isShowing()) {
                  return;
               }
               // The position indexes offers, the same list the adapter draws.
               currentCampaign = offers.get(position);
               // Cancelable campaigns do nothing when tapped.
               if (currentCampaign.isCancelable()) {
                  return;
               }
               Context ctx = OfferWallLayout2.this.context;
               if (currentCampaign.getPartiTypeCode() != 43) {
                  int type = currentCampaign.getPartiTypeCode();
                  // Request code 2 makes onCheckCampaignResult skip the notice dialog. It then
                  // runs package check code 4 for types 6, 7 and 23 or joins directly.
                  if (type == 48) {
                     showLoadingDialog(messages.refreshMessage, false);
                     offerWallManager.collectAction("media_offerwall_tab_content_click", currentCampaign.getToken());
                     channelCode = 1;
                     JSONObject body = new JSONObject();
                     body.put("auth", currentCampaign.getAuth());
                     body.put("network", NetworkUtil.getNetworkType(ctx));
                     networkRequester.requestPostJson(2, checkCampaignUrl, body, OfferWallLayout2.this);
                     return;
                  }
                  if (currentCampaign.getPartiTypeCode() == 46) {
                     // A news item already rewarded only reopens its content, with empty auth and
                     // sign, so nothing is joined or completed again.
                     if (currentCampaign.isRewarded()) {
                        if (currentCampaign.isLandingWebBrowser()) {
                           PreferenceStore.getInstance().saveNewsId(ctx, currentCampaign.getId());
                           // For landing URL L, a 10 second condition and threshold 70 this gives
                           // L?auth=&minViewSec=10&scrollTH=70&sign=&network= followed by the
                           // network type.
                           String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                 currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
                                 Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "", NetworkUtil.getNetworkType(ctx));
                           openWebBrowser(url);
                        } else {
                           // Detail dialog for rewarded news. Its finish callback does nothing
                           // extra, because completion was already paid.
                           rewardDialog = new CampaignDetailDialog(ctx, dialogTheme, currentCampaign, messages, new AbstractCallback() {
                              @Override
                              public void onFinished() {
                                 super.onFinished();
                              }
                           });
                           rewardDialog.show();
                        }
                     } else {
                        // Unrewarded news is joined first. Request code 29 leads to
                        // onJoinNewsResult, which opens the content with the returned auth.
                        JSONObject body = new JSONObject();
                        body.put("app_key", offerWallManager.getSettings().getAppKey());
                        body.put("adid", offerWallManager.getSettings().getAdid());
                        body.put("usn", offerWallManager.getSettings().getUsn());
                        body.put("integration_type_no", currentCampaign.getIntegrationType());
                        body.put("point", currentCampaign.getReward());
                        body.put("newsId", currentCampaign.getId());
                        networkRequester.requestPostJson(29, joinNewsUrl, body, OfferWallLayout2.this);
                     }
                  } else {
                     // Every type other than 53 reaching here takes the common check path. The key
                     // and tap-time auth are stored for the callbacks that follow.
                     if (currentCampaign.getPartiTypeCode() != 53) {
                        campaignType = currentCampaign.getPartiTypeCode();
                        offerKey = offers.get(position).getAuth();
                        campaignKey = offers.get(position).getCampaignKey();
                        showLoadingDialog(messages.refreshMessage, false);
                        offerWallManager.collectAction("media_offerwall_tab_content_click", campaignKey);
                        // List taps use channel 1, banner taps channel 3. The value is read later
                        // when the join body is built.
                        channelCode = 1;
                        JSONObject body = new JSONObject();
                        body.put("auth", offerKey);
                        body.put("network", NetworkUtil.getNetworkType(ctx));
                        // Request code 0 leads to onCheckCampaignResult, which may show the notice
                        // dialog, run a package check or report a result.
                        networkRequester.requestPostJson(0, checkCampaignUrl, body, OfferWallLayout2.this);
                        return;
                     }
                     // Webtoon handling mirrors the news branch but stores the viewed ID through
                     // markWebtoonViewed.
                     if (currentCampaign.isRewarded()) {
                        if (currentCampaign.isLandingWebBrowser()) {
                           PreferenceStore.getInstance().markWebtoonViewed(ctx, currentCampaign.getId());
                           String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                 currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
                                 Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "", NetworkUtil.getNetworkType(ctx));
                           openWebBrowser(url);
                        } else {
                           rewardDialog = new CampaignDetailDialog(ctx, dialogTheme, currentCampaign, messages, new AbstractCallback() {
                              @Override
                              public void onFinished() {
                                 super.onFinished();
                              }
                           });
                           rewardDialog.show();
                        }
                     } else {
                        // Unrewarded webtoons are joined with request code 32, whose response
                        // reaches onJoinWebtoonResult.
                        JSONObject body = new JSONObject();
                        body.put("app_key", offerWallManager.getSettings().getAppKey());
                        body.put("adid", offerWallManager.getSettings().getAdid());
                        body.put("usn", offerWallManager.getSettings().getUsn());
                        body.put("integration_type_no", currentCampaign.getIntegrationType());
                        body.put("point", currentCampaign.getReward());
                        body.put("webtoon_id", currentCampaign.getId());
                        networkRequester.requestPostJson(32, joinWebtoonUrl, body, OfferWallLayout2.this);
                     }
                  }
               } else {
                  // Part type 43 skips the check and joins the CPM campaign at once. No loading
                  // dialog is shown, and onCpmJoinResult dismisses any that is open.
                  JSONObject body = new JSONObject();
                  body.put("app_key", offerWallManager.getSettings().getAppKey());
                  body.put("adid", offerWallManager.getSettings().getAdid());
                  body.put("usn", offerWallManager.getSettings().getUsn());
                  body.put("integration_type_no", currentCampaign.getIntegrationType());
                  body.put("point", currentCampaign.getReward());
                  networkRequester.requestPostJson(27, joinCpmUrl, body, OfferWallLayout2.this);
               }
               // Reached only by types 43, 46 and 53. Types 48 and the common path log their own
               // click and return earlier.
               offerWallManager.collectAction("media_offerwall_tab_content_click", currentCampaign.getToken());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      };
      // Scrolling drives three things: the tab bar of type 3 walls, banner impression records and
      // loading of the next page.
      this.scrollListener = new AbsListView.OnScrollListener() {
         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Type 3 hides the tab bar while the first row shows less than the summary bar height.
            // For a 60dp bar at density 2 (120px), a first child top of -80 hides it and -130
            // shows it.
            if (offerwallType == 3) {
               View firstChild = view.getChildAt(0);
               if (firstChild != null) {
                  int scrolled = -firstChild.getTop();
                  int summaryBarHeight = StyleConfig.getInstance().getInt("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT");
                  if (firstVisibleItem >= 1) {
                     if (tabBar != null) {
                        tabBar.setVisibility(View.VISIBLE);
                     }
                  } else if (scrolled < DisplayUtil.dpToPx(appContext, summaryBarHeight)) {
                     if (tabBar != null) {
                        tabBar.setVisibility(View.GONE);
                     }
                  } else if (tabBar != null) {
                     tabBar.setVisibility(View.VISIBLE);
                  }
               } else if (tabBar != null) {
                  tabBar.setVisibility(View.GONE);
               }
            }
            try {
               // A banner impression counts only when the first row is on screen and more than one
               // special offer rotates.
               if (firstVisibleItem == 0 && specialOffers != null && specialOffers.size() > 1) {
                  recordSeenCampaign();
               }
            } catch (Exception e) {
            }
            if (canLoadMore && !scrollLocked) {
               if (!lastPageReached && pageIndex <= maxPageCount) {
                  // The last row is visible when first plus visible count reaches the total. With
                  // first 5, 6 visible and 11 in total, 5 + 6 = 11 starts the next page.
                  if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                     // The work is posted to run after this scroll callback returns, so footer
                     // changes happen outside the scroll event.
                     new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                           setPagingFooterHidden(false);
                           if (NetworkUtil.isConnected(OfferWallLayout2.this.context)) {
                              // canLoadMore is cleared before the request so further scroll events
                              // at the bottom do not send duplicates until the response arrives.
                              canLoadMore = false;
                              lastPageReached = false;
                              networkRequester.requestCampaignList(pageIndex, OfferWallLayout2.this);
                           } else {
                              // Offline at the bottom locks paging for good, and the footer is
                              // hidden again.
                              scrollLocked = true;
                              setPagingFooterHidden(true);
                           }
                        }
                     });
                  }
               } else {
                  // No more pages (lastPageReached set, or pageIndex past maxPageCount), so the
                  // loading footer is hidden.
                  new Handler().post(new Runnable() {
                     @Override
                     public void run() {
                        setPagingFooterHidden(true);
                     }
                  });
               }
            }
         }

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }
      };
      this.context = context;
      this.appContext = context.getApplicationContext();
      setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
   }

   /**
    * Rebuilds offers, specialOffers, rewardOffers and the banner images from campaignList for the
    * current tab and offer-wall type. Any exception is swallowed and leaves the lists partly
    * filled.
    */
   private void classifyCampaigns() {
      try {
         if (specialOffer != null) {
            specialOffer = null;
         }
         if (topSpecialOffer != null) {
            topSpecialOffer = null;
         }
         if (specialOffers != null) {
            specialOffers.clear();
         }
         if (offers.size() != 0) {
            offers.clear();
         }
         if (tempOffers.size() != 0) {
            tempOffers.clear();
         }
         if (pendingOffers.size() != 0) {
            pendingOffers.clear();
         }
         if (visitedKeys != null) {
            visitedKeys.clear();
         }
         // Special offers can be turned off by style config, and are always off when the tab
         // filter is 2 or 3.
         boolean specialOfferDisabled = StyleConfig.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
         if (tabFilterType == 2 || tabFilterType == 3) {
            specialOfferDisabled = true;
         }
         for (int i = 0; i < campaignList.size(); i++) {
            SessionState campaign = campaignList.get(i);
            // isCampaignAllowed also records the key, so a later campaign with the same key fails
            // here. Campaigns marked completed in preferences are skipped too.
            if (isCampaignAllowed(campaign.getCampaignKey())
                  && !PreferenceStore.getInstance().isCampaignCompleted(context, campaign.getCampaignKey())) {
               boolean matches;
               // Tab type 8 takes everything no other specific tab claims. With tabs [0, 8, 9], a
               // campaign that matches tab 9 is left out of tab 8.
               if (currentTabType == 8) {
                  matches = true;
                  for (int tab = 0; tab < tabInfo.getTabCount(); tab++) {
                     if (tabInfo.getTabType(tab) != 8 && tabInfo.getTabType(tab) != 0
                           && TextStyler.isTabMatch(tabInfo.getTabType(tab), campaign.getPartiTypeCode())) {
                        matches = false;
                     }
                  }
               } else {
                  matches = TextStyler.isTabMatch(currentTabType, campaign.getPartiTypeCode());
               }
               // Part types 43 and 48 are also collected in pendingOffers. matches stays true, so
               // they are placed in offers below as well.
               if (matches && (campaign.getPartiTypeCode() == 43 || campaign.getPartiTypeCode() == 48)) {
                  pendingOffers.add(campaign);
               } else if (matches && campaign.getPartiTypeCode() == 46
                     ? PreferenceStore.getInstance().isNewsHidden(context, campaign.getId())
                     : matches && campaign.getPartiTypeCode() == 53
                           && PreferenceStore.getInstance().isWebtoonHidden(context, campaign.getId())) {
                  matches = false;
               }
               // Type 2 keeps only non-cancelable campaigns with an image URL. The continue also
               // leaves the rest out of rewardTotal.
               if (offerwallType == 2) {
                  if (campaign.isCancelable() || campaign.getImageUrl() == null || campaign.getImageUrl().length() <= 0) {
                     continue;
                  }
                  if (matches) {
                     offers.add(campaign);
                  }
               } else if (offerwallType == 3) {
                  if (matches && !campaign.isCancelable()) {
                     if (campaign.isEnabled()) {
                        topSpecialOffer = campaign;
                        offers.add(0, campaign);
                        if (!specialOfferDisabled) {
                           specialOffers.add(0, campaign);
                           specialOffer = campaign;
                        }
                     } else if (!specialOfferDisabled && campaign.isSpecialOffer()) {
                        specialOffers.add(campaign);
                        // A special offer goes to the front of offers only when it is the first
                        // one and no enabled campaign has taken the front.
                        if (specialOffers != null && specialOffers.size() <= 1 && topSpecialOffer == null) {
                           specialOffer = campaign;
                           offers.add(0, campaign);
                        } else {
                           offers.add(campaign);
                        }
                     } else {
                        offers.add(campaign);
                     }
                  }
                  // Cancelable campaigns never reach offers in type 3 and are also left out of
                  // rewardTotal.
                  if (campaign.isCancelable()) {
                     continue;
                  }
               } else {
                  if (matches) {
                     // Tab filters 2 and 3 keep only non-cancelable campaigns with an image and
                     // put none of them in the banner. Otherwise the same ordering as type 3
                     // applies.
                     if (tabFilterType != 2 && tabFilterType != 3) {
                        if (!campaign.isCancelable()) {
                           if (campaign.isEnabled()) {
                              topSpecialOffer = campaign;
                              offers.add(0, campaign);
                              if (!specialOfferDisabled) {
                                 specialOffers.add(0, campaign);
                                 specialOffer = campaign;
                              }
                           } else if (!specialOfferDisabled && campaign.isSpecialOffer()) {
                              specialOffers.add(campaign);
                              if (specialOffers != null && specialOffers.size() <= 1 && topSpecialOffer == null) {
                                 specialOffer = campaign;
                                 offers.add(0, campaign);
                              } else {
                                 offers.add(campaign);
                              }
                           } else {
                              offers.add(campaign);
                           }
                        }
                     } else if (!campaign.isCancelable() && campaign.getImageUrl() != null && campaign.getImageUrl().length() > 0) {
                        offers.add(campaign);
                     }
                  }
                  try {
                     // With several tabs, campaigns matching tab types 9, 10 or 11 count toward
                     // rewardTotal only if they have an image and are not cancelable. Errors here
                     // also skip the count.
                     if (tabInfo != null && tabInfo.getTabCount() > 1
                           && (TextStyler.isTabMatch(9, campaign.getPartiTypeCode())
                                 || TextStyler.isTabMatch(10, campaign.getPartiTypeCode())
                                 || TextStyler.isTabMatch(11, campaign.getPartiTypeCode()))) {
                        if (campaign.isCancelable() || campaign.getImageUrl() == null || campaign.getImageUrl().length() <= 0) {
                           continue;
                        }
                     }
                  } catch (Exception e) {
                     continue;
                  }
               }
               try {
                  // rewardTotal adds up the reward quantities of the campaigns allowed through.
                  // displayCampaignList resets it to 0 before each rebuild.
                  rewardTotal = rewardTotal + campaign.getRewardQuantity();
               } catch (Exception e) {
               }
            }
         }
         // In landscape, the first two entries of offers move into rewardOffers and are handed to
         // the banner view, but only while a special offer exists.
         if (isOfferWallLandscape(context, false)) {
            if (rewardOffers != null) {
               rewardOffers.clear();
            }
            if (specialOffer != null) {
               if (offers != null && offers.size() > 0) {
                  rewardOffers.add(offers.get(0));
                  offers.remove(0);
               }
               if (offers != null && offers.size() > 0) {
                  rewardOffers.add(offers.get(0));
                  offers.remove(0);
               }
               bannerView.setItems(rewardOffers, customViewMode);
            }
         }
         // The flipper is rebuilt with one image view per special offer, in list order, so flipper
         // child i matches specialOffers[i].
         if (specialOffers != null) {
            specialOfferIndex = 0;
            if (bannerFlipper != null) {
               bannerFlipper.removeAllViews();
            }
            // Rounded corners apply only in portrait, and landscape banners get a zero radius.
            int roundDp = !isOfferWallLandscape(context, false)
                  ? StyleConfig.getInstance().getInt("SPECIAL_OFFER_TOP_ROUND_DP") : 0;
            for (int i = 0; i < specialOffers.size(); i++) {
               RoundedImageView bannerImage = new RoundedImageView(context, DisplayUtil.dpToPx(context, roundDp));
               FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
               bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
               bannerImage.setLayoutParams(params);
               bannerFlipper.addView(bannerImage);
               ImageLoader.load(context, specialOffers.get(i).getSpecialOfferImgUrl(), bannerImage, 0, 0, null);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Switching tabs restyles the tab strip and refilters the downloaded list. No request is sent.
    * A tap on the already selected tab is ignored.
    */
   private void selectTab(int index) {
      try {
         if (selectedTab == index) {
            return;
         }
         // The selected tab gets a 1dp underline, the others a 0dp one, both pinned to the bottom
         // left.
         FrameLayout.LayoutParams selectedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 1));
         selectedParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
         FrameLayout.LayoutParams unselectedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 0.0F));
         unselectedParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
         for (int i = 0; i < tabInfo.getTabCount(); i++) {
            TextView tabText = tabTexts.get(i);
            ImageView tabLine = tabLines.get(i);
            FrameLayout.LayoutParams lineParams;
            if (index == i) {
               tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
               tabLine.setBackgroundColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_LINE_COLOR"));
               lineParams = selectedParams;
            } else {
               tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
               tabLine.setBackgroundColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_UNSELECT_LINE_COLOR"));
               lineParams = unselectedParams;
            }
            tabLine.setLayoutParams(lineParams);
         }
         int tabType = tabInfo.getTabType(index);
         currentTabType = tabType;
         tabFilterType = 0;
         // Tab types 10 and 11 switch the adapter and classification into filter mode 2, and every
         // other type resets it to 0.
         if (tabType == 11 || tabType == 10) {
            tabFilterType = 2;
         }
         if (adapter != null) {
            adapter.setDisplayMode(tabFilterType);
         }
         displayCampaignList(false);
         // selectedTab is updated only after the redraw. If anything above throws, the next tap on
         // the same tab is not ignored.
         selectedTab = index;
         if (offerWallManager != null) {
            offerWallManager.collectAction("media_offerwall_tab_visit", "" + currentTabType);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Handles request codes 0 and 2. Code 0 shows the notice dialog, a result dialog or a package
    * check. Code 2 runs a package check or joins at once.
    */
   private void onCheckCampaignResult(int requestCode, NetResponse response) {
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         dismissLoadingDialog();
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         // The body is read from response.getTitle(). An empty body falls through to the network
         // error alert below.
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackCheckCampaign result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               int resultCode = result.getInt("ResultCode");
               boolean success = result.getBoolean("Result");
               confirmRequired = currentCampaign.isOverseaOffer();
               if (!success) {
                  dismissLoadingDialog();
                  // Code 2000 on failure shows the already-participated notice and redraws the
                  // list from the downloaded data.
                  if (resultCode == 2000) {
                     showAlertDialog(messages.noticeTitle, messages.alreadyParticipatedMessage, true);
                     displayCampaignList(false);
                     return;
                  }
                  showAlertDialog(messages.errorText, messages.participationFailedMessage, true);
                  return;
               }
               // Auth and Status from this response drive every later step of the flow.
               authToken = result.getString("Auth");
               resultStatus = result.getInt("Status");
               int type = currentCampaign.getPartiTypeCode();
               campaignType = type;
               if (requestCode != 2) {
                  // Types 1 and 2 show the notice only when the status is 0, 50 or 125. Any other
                  // status shows result 1004 instead.
                  if (type == 1 || type == 2) {
                     dismissLoadingDialog();
                     if (resultStatus != 0 && resultStatus != 50 && resultStatus != 125) {
                        showResultDialog(1004);
                        return;
                     }
                     showRewardNoticeDialog();
                     return;
                  }
                  if (type != 6 && type != 7 && type != 23) {
                     showRewardNoticeDialog();
                     return;
                  }
                  // Types 6, 7 and 23 first run a package check. Code 3 comes from the normal path
                  // and code 4 from the code-2 path, and onPackageCheckResult branches on that code.
                  networkRequester.requestUrlOrPackage(3, currentCampaign.getPackageName(), "", this);
                  return;
               }
               // Request code 2 for these types uses package check code 4. onPackageCheckResult
               // then joins directly instead of showing the notice.
               if (type == 6 || type == 7 || type == 23) {
                  networkRequester.requestUrlOrPackage(4, currentCampaign.getPackageName(), "", this);
                  return;
               }
               // Request code 2 for any other type logs engagement and falls through to the join
               // below, with no notice dialog.
               offerWallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
            } catch (JSONException e) {
               dismissLoadingDialog();
               showAlertDialog(messages.dialogTitle, messages.errorText, true);
               e.printStackTrace();
               return;
            }
            try {
               // Join request code 1. Its response arrives in onJoinCampaignResult.
               JSONObject body = new JSONObject();
               body.put("auth", authToken);
               body.put("network", NetworkUtil.getNetworkType(context));
               body.put("channel_code", channelCode);
               networkRequester.requestPostJson(1, joinCampaignUrl, body, this);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         }
         dismissLoadingDialog();
         title = messages.dialogTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, true);
   }

   /**
    * Handles request code 6. The page is stored, paging state updated and the list redrawn on the
    * main looper, and the load listener is told at the end.
    */
   private void onCampaignListResult(final NetResponse response) {
      // The campaign cache in preferences is cleared only for the first page, before the posted
      // work runs.
      if (pageIndex == 1) {
         PreferenceStore.getInstance().clearCampaignCache(context);
      }
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            boolean failed = false;
            showCenterText("", false);
            // Custom-view mode applies the content layout's width to DisplayUtil, otherwise
            // DisplayUtil is reset.
            if (customViewMode) {
               DisplayUtil.applyWidth((Activity) context, contentLayout.getWidth());
            } else {
               DisplayUtil.reset();
            }
            // Sign2 or sign3 settings stop here with a service-unavailable message. canLoadMore
            // stays false, and the load listener is not called.
            if (settings != null && (settings.isSign2() || settings.isSign3())) {
               showActionDialog(messages.serviceUnavailableMessage, messages.confirmText, true);
               showCenterText(messages.serviceUnavailableMessage, true);
               return;
            }
            // A timeout does not count as failure. canLoadMore becomes true and scrollLocked stays
            // clear, so the next scroll to the bottom asks again.
            if (response != null && response.isTimedOut()) {
               if (pageIndex == 1) {
                  showActionDialog(messages.listLoadErrorMessage, messages.confirmText, true);
               } else {
                  showAlertDialog(messages.errorText, messages.retryMessage, false);
               }
               if (campaignList == null || campaignList != null && campaignList.size() == 0) {
                  showCenterText(messages.listLoadErrorMessage, true);
               }
            } else if (response != null && response.getTitle() != null && response.getTitle().length() > 0) {
               try {
                  CampaignPage page = CampaignJsonParser.parseCampaignList(context, response.getTitle());
                  int resultCode;
                  if (page != null && page.isResult()) {
                     // The page number is pageIndex before its increment, so the first response
                     // replaces campaignList and later ones append.
                     updateCampaignList(page.getItems(), pageIndex);
                     resultCode = page.getResultCode();
                     // Example: with 3 pages in total, after page 1 pageIndex becomes 2; after
                     // page 3, 3 >= 3 sets lastPageReached and pageIndex becomes 4.
                     maxPageCount = page.getTotalPageIdx();
                  } else {
                     resultCode = 0;
                  }
                  Logger.log(context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);
                  // lastPageReached is set once the last page is reached, so onScroll stops asking
                  // for more.
                  if (pageIndex >= maxPageCount) {
                     lastPageReached = true;
                  }
                  // URLs are set again after each page, so a change of test mode between pages
                  // takes effect.
                  initApiUrls();
                  showTestModeLabel();
                  // Result code 500 marks a server error, so an empty list shows the load-failure
                  // text instead of the no-campaign text.
                  if (resultCode == 500) {
                     displayCampaignList(true);
                  } else {
                     displayCampaignList(false);
                  }
                  pageIndex++;
                  dismissLoadingDialog();
               } catch (Exception e) {
                  e.printStackTrace();
                  failed = true;
               }
            } else {
               failed = true;
            }
            // Set on every path that gets here, so the scroll listener can page again unless
            // scrollLocked is set just below.
            canLoadMore = true;
            if (failed) {
               // A failed first page shows a dialog that closes the activity. A failed later page
               // only hides the footer.
               if (pageIndex == 1) {
                  showActionDialog(messages.listLoadErrorMessage, messages.confirmText, true);
                  if (campaignList == null || campaignList != null && campaignList.size() == 0) {
                     showCenterText(messages.listLoadErrorMessage, true);
                  }
               } else {
                  new Handler().post(new Runnable() {
                     @Override
                     public void run() {
                        setPagingFooterHidden(true);
                     }
                  });
               }
               scrollLocked = true;
               dismissLoadingDialog();
            }
            if (viewTypeLoadListener != null) {
               viewTypeLoadListener.OnLoadedOfferWallPage();
            }
         }
      });
   }

   /**
    * Starts the video activity with the detail fields as extras, plus the current campaignType as
    * PartiTypeCode and fromVideoAPI false. A failure to start is swallowed.
    */
   private void startVideoAdActivity(String campaignKey, String joinAuth, double averageRating, String landscapeImageUrl,
         String clickAction, String description, String iconImageUrl, String campaignName, String numberOfDownloads,
         String redirectUrl, String videoUrl, int adType, boolean autoRedirect, String rewardName, int skipAllowSeconds,
         String videoImpressionUrl, String moreClickReportUrl, String campaignCondition) {
      try {
         Intent intent = new Intent(context, ApVideoAdActivity.class).putExtra("cKey", campaignKey).putExtra("joinAuth", joinAuth)
               .putExtra("averageRating", averageRating).putExtra("landscapeImageURL", landscapeImageUrl).putExtra("clickAction", clickAction)
               .putExtra("campaignDescription", description).putExtra("iconImageURL", iconImageUrl).putExtra("campaignName", campaignName)
               .putExtra("numberOfDownloads", numberOfDownloads).putExtra("redirectURL", redirectUrl).putExtra("videoURL", videoUrl)
               .putExtra("ADType", adType).putExtra("AutoRedirect", autoRedirect).putExtra("fromVideoAPI", false)
               .putExtra("rewardName", rewardName).putExtra("skipAllowSeconds", skipAllowSeconds).putExtra("videoImpressionURL", videoImpressionUrl)
               .putExtra("moreClickReportURL", moreClickReportUrl).putExtra("PartiTypeCode", campaignType).putExtra("campaignCondition", campaignCondition);
         context.startActivity(intent);
      } catch (Exception e) {
      }
   }

   /**
    * Single-button alert. It first closes any loading dialog and tracked dialog, and cannot be
    * dismissed by back or an outside touch.
    */
   private void showAlertDialog(String title, String message, boolean fatal) {
      dismissLoadingDialog();
      dismissDialog();
      String buttonText = messages.confirmText;
      try {
         (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
            }
         }, isOfferWallLandscape(context, false), false)).setCancelable(false);
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
      } catch (Exception e) {
      }
   }

   /**
    * A non-empty page 1 drops the old list and adopts the new one; later non-empty pages append.
    * An empty or null page 1 clears the list, and empty later pages are ignored. Example: 20 items
    * on page 1, 20 on page 2, then an empty page 3 leaves 40.
    */
   private void updateCampaignList(List<SessionState> list, int page) {
      try {
         List<SessionState> target;
         if (list == null) {
            target = campaignList;
            if (target == null || page != 1) {
               return;
            }
         } else {
            if (list.size() > 0) {
               if (page == 1) {
                  // The old list is cleared before being replaced.
                  if (campaignList != null) {
                     campaignList.clear();
                  }
                  campaignList = list;
                  return;
               }
               campaignList.addAll(list);
               return;
            }
            if (page != 1) {
               return;
            }
            target = campaignList;
            if (target == null) {
               return;
            }
         }
         target.clear();
      } catch (Exception e) {
      }
   }

   /**
    * Asks for the reward video details (request code 11) with the auth from the join response. The
    * answer reaches onVideoAdDetailResult.
    */
   private void requestRewardVideoDetail(boolean showLoading) {
      try {
         if (showLoading) {
            showLoadingDialog(messages.refreshMessage, false);
         }
         // The requester is created on demand, so this also works if it was not yet set up.
         if (networkRequester == null) {
            networkRequester = new NetworkController(context);
         }
         JSONObject body = new JSONObject();
         body.put("auth", authToken);
         body.put("network", NetworkUtil.getNetworkType(context));
         networkRequester.requestPostJson(11, rewardVideoDetailUrl, body, this);
      } catch (Exception e) {
         dismissLoadingDialog();
      }
   }

   /**
    * Empty keys are always allowed and never recorded. A recorded key or a host-filtered key is
    * refused, and any other key is recorded and allowed. Keys [A, B, A] with filter [B] give
    * allow, refuse, refuse.
    */
   private boolean isCampaignAllowed(String key) {
      if (!TextStyler.isNotEmpty(key)) {
         return true;
      }
      if (visitedKeys != null && visitedKeys.containsKey(key)) {
         return false;
      }
      if (filterKeys != null && filterKeys.contains(key)) {
         return false;
      }
      if (visitedKeys != null) {
         visitedKeys.put(key, key);
      }
      return true;
   }

   /**
    * The bar here is the paging footer. It starts gone and is shown only while a next page
    * is loading.
    */
   private TabHeaderView createPagingFooter(int bottomBarHeight) {
      TabHeaderView header = new TabHeaderView(appContext, bottomBarHeight);
      // The child views are looked up by IDs 0 and 1 and must be a LinearLayout and a TextView, or
      // the casts throw.
      pagingFooter = (LinearLayout) header.findViewById(0);
      TextView text = (TextView) header.findViewById(1);
      pagingFooter.setVisibility(View.GONE);
      text.setText(messages.emptyListText);
      return header;
   }

   /**
    * Called by the refresh runnable and after the inquiry dialog closes. With three offers the
    * index goes 1, 2, then wraps to 0. With one offer or none nothing is shown or scheduled, so
    * rotation stops.
    */
   private void showNextSpecialOffer() {
      try {
         specialOfferIndex++;
         if (specialOffers != null && specialOffers.size() > 1) {
            if (specialOfferIndex >= specialOffers.size()) {
               specialOfferIndex = 0;
            }
            // The flipper's children match specialOffers by index, so showNext stays in step with
            // the index.
            if ((specialOffer = specialOffers.get(specialOfferIndex)) != null) {
               bannerFlipper.showNext();
               // Each step schedules the next one, which keeps the rotation going every 5 seconds.
               scheduleRefresh();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Handles package-check request codes 3 and 4 and branches on response.isVisible(),
    * campaignType and resultStatus from the check.
    */
   private void onPackageCheckResult(int requestCode, NetResponse response) {
      try {
         if (response != null && response.isVisible()) {
            int type = campaignType;
            // Types 7 and 23 when visible: status 0 shows result 1002. Status 50 shows the launch
            // dialog for 23 or completes the install for 7. Status 125 joins with completion
            // pending.
            if (type != 6) {
               if (type != 7 && type != 23) {
                  return;
               }
               int status = resultStatus;
               if (status == 0) {
                  dismissLoadingDialog();
                  showResultDialog(1002);
                  return;
               }
               if (status == 50) {
                  if (type == 23) {
                     dismissLoadingDialog();
                     showResultDialog(1013);
                     return;
                  }
                  completeInstallCampaign(currentCampaign.getPackageName());
                  return;
               }
               if (status != 125) {
                  return;
               }
               pendingCompletion = true;
               offerWallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
               try {
                  JSONObject body = new JSONObject();
                  body.put("auth", authToken);
                  body.put("network", NetworkUtil.getNetworkType(context));
                  body.put("channel_code", channelCode);
                  networkRequester.requestPostJson(1, joinCampaignUrl, body, this);
               } catch (JSONException e) {
                  e.printStackTrace();
               }
               return;
            }
            // Type 6 when visible: status 0 shows result 1002. Status 50 or 125 joins for code 4
            // and shows the notice dialog for code 3.
            dismissLoadingDialog();
            int status = resultStatus;
            if (status == 0) {
               showResultDialog(1002);
               return;
            }
            if (status != 50 && status != 125) {
               return;
            }
            if (requestCode == 4) {
               offerWallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
               try {
                  JSONObject body = new JSONObject();
                  body.put("auth", authToken);
                  body.put("network", NetworkUtil.getNetworkType(context));
                  body.put("channel_code", channelCode);
                  networkRequester.requestPostJson(1, joinCampaignUrl, body, this);
               } catch (Exception e) {
                  e.printStackTrace();
               }
               return;
            }
         } else {
            // When not visible, code 4 always joins. Code 3 shows the notice for type 6 and for
            // status 0 of types 7 and 23, while status 50 or 125 shows result 1003.
            if (requestCode == 4) {
               offerWallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
               try {
                  JSONObject body = new JSONObject();
                  body.put("auth", authToken);
                  body.put("network", NetworkUtil.getNetworkType(context));
                  body.put("channel_code", channelCode);
                  networkRequester.requestPostJson(1, joinCampaignUrl, body, this);
               } catch (Exception e) {
                  e.printStackTrace();
               }
               return;
            }
            dismissLoadingDialog();
            int type = campaignType;
            if (type == 6) {
               int status = resultStatus;
               if (status != 0 && status != 50 && status != 125) {
                  return;
               }
            } else {
               if (type != 7 && type != 23) {
                  return;
               }
               int status = resultStatus;
               if (status != 0) {
                  if (status != 50 && status != 125) {
                     return;
                  }
                  showResultDialog(1003);
                  return;
               }
            }
         }
         // Reached only by the code 3 branches above that fall through to the notice dialog.
         showRewardNoticeDialog();
      } catch (Exception e) {
         dismissLoadingDialog();
      }
   }

   /**
    * Handles request code 27. A successful CPM join opens the landing page and fires each
    * click-tracking URL. Failures show an alert.
    */
   private void onCpmJoinResult(NetResponse response) {
      dismissLoadingDialog();
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         if (response != null && response.getTitle().length() > 0) {
            String landingUrl;
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinCPMCampaign result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               boolean success = result.getBoolean("Result");
               // CPMParticipatedTid is required. If it is missing, getString throws and the catch
               // shows the retry alert even when Result is true.
               String tid = result.getString("CPMParticipatedTid");
               if (!success) {
                  showAlertDialog(messages.errorText, messages.retryMessage, false);
                  return;
               }
               // Integration type 40 also reports completion the first time, unless the campaign
               // is already rewarded.
               if (currentCampaign.getIntegrationType() != 16) {
                  if (currentCampaign.getIntegrationType() == 40) {
                     if (!currentCampaign.isRewarded()) {
                        completeCampaign(result.getString("Auth"));
                        currentCampaign.setLoading(true);
                     } else {
                        Logger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
                     }
                  }
                  landingUrl = currentCampaign.getLandingUrl();
               } else {
                  // Integration type 16 appends the tid as URL-encoded JSON. Tid 123 becomes
                  // {"tid":"123"}, which is sent as %7B%22tid%22%3A%22123%22%7D after &custom=.
                  JSONObject custom = new JSONObject();
                  custom.put("tid", tid);
                  String customValue = custom.toString();
                  try {
                     customValue = URLEncoder.encode(custom.toString(), "utf-8");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  landingUrl = currentCampaign.getLandingUrl() + "&custom=" + customValue;
               }
               openWebBrowser(landingUrl);
            } catch (JSONException e) {
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               e.printStackTrace();
               return;
            }
            try {
               for (String url : currentCampaign.getClickTrackingUrls()) {
                  // Request code 14 has its own listener that ignores the response, so tracking
                  // results never reach the dispatcher.
                  networkRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                     @Override
                     public void onNetResponseListener(int requestCode, NetResponse result) {
                     }
                  });
               }
            } catch (Exception e) {
            }
            return;
         }
         title = messages.noticeTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, false);
   }

   /**
    * Reports a CPM click completion (request code 28) to the test or live endpoint, chosen by
    * AdPopcornManager.testMode.
    */
   private void completeCampaign(String auth) {
      try {
         // Request code 28 has no case in onNetResponseListener, so its response is not handled.
         // The sign is built from the campaign token and the given auth.
         String token = currentCampaign.getToken();
         if (currentCampaign == null) {
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeCampaign failed", 3);
            return;
         }
         Logger.log(context, "ApLottemMemOfferWallLayout", "completeCampaign success", 3);
         if (networkRequester == null) {
            networkRequester = new NetworkController(context);
         }
         JSONObject body = new JSONObject();
         body.put("auth", auth);
         body.put("network", NetworkUtil.getNetworkType(context));
         body.put("sign", NetworkUtil.makeSign(token, auth));
         String url;
         if (AdPopcornManager.testMode) {
            url = "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick";
         } else {
            url = "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick";
         }
         networkRequester.requestPostJson(28, url, body, this);
      } catch (Exception e) {
         Logger.log(context, "ApLottemMemOfferWallLayout", "completeCampaign failed : " + e.getMessage(), 3);
         showAlertDialog(messages.noticeTitle, messages.retryMessage, false);
      }
   }

   /**
    * Alert with one action button, type 1, no cancel by back. When finishOnConfirm is true the
    * button also closes the hosting activity.
    */
   private void showActionDialog(String message, String buttonText, final boolean finishOnConfirm) {
      try {
         dismissLoadingDialog();
         dismissDialog();
         String title = messages.dialogTitle;
         (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, 1, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
               if (finishOnConfirm) {
                  closeActivity();
               }
            }
         }, isOfferWallLandscape(context, false), false)).setCancelable(false);
         dialog.show();
      } catch (Exception e) {
      }
   }

   /**
    * The label is created the first time it is needed and added to contentLayout. Later calls only
    * change its text and visibility.
    */
   private void showCenterText(String text, boolean visible) {
      try {
         if (emptyLabel == null) {
            emptyLabel = new TextView(appContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            emptyLabel.setLayoutParams(params);
            emptyLabel.setGravity(Gravity.CENTER);
            emptyLabel.setText(text);
            emptyLabel.setTextColor(Color.parseColor("#000000"));
            emptyLabel.setTextSize(15.0F);
            contentLayout.addView(emptyLabel);
         } else {
            emptyLabel.setText(text);
         }
         // 0 is VISIBLE and 4 is INVISIBLE, so a hidden label keeps its place in the layout.
         emptyLabel.setVisibility(visible ? 0 : 4);
      } catch (Exception e) {
      }
   }

   // true hides the bar, false shows it
   private void setPagingFooterHidden(boolean hidden) {
      // 8 is GONE and 0 is VISIBLE. pagingFooter exists only after buildLayout, so calls before
      // setupOfferWall throw.
      pagingFooter.setVisibility(hidden ? 8 : 0);
   }

   /**
    * Builds the real tab bar as an overlay in contentLayout and returns an empty white placeholder
    * of the same height to hold its place in the list header.
    */
   private LinearLayout createTabBar(int extraTopMargin) {
      tabBar = new LinearLayout(appContext);
      LinearLayout placeholder = new LinearLayout(appContext);
      try {
         int tabCount = tabInfo.getTabCount();
         int topBarHeight = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
         int tabBarHeight = StyleConfig.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");
         boolean expandMenu = StyleConfig.getInstance().getBoolean("ENABLE_TOP_BAR_EXPAND_MENU");
         int expandMenuHeight = expandMenu ? StyleConfig.getInstance().getInt("TOP_BAR_EXPAND_MENU_HEIGHT") : 0;
         // Without a header the bar sits at the top. Otherwise its margin is top bar plus expand
         // menu plus extra. Example: 56dp, 40dp and 0 give a 96dp margin.
         if (hideHeader) {
            topBarHeight = 0;
            expandMenuHeight = 0;
         }
         FrameLayout.LayoutParams tabBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
         tabBarParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
         tabBarParams.topMargin = DisplayUtil.dpToPx(appContext, topBarHeight + expandMenuHeight + extraTopMargin);
         tabBar.setOrientation(LinearLayout.HORIZONTAL);
         tabBar.setGravity(Gravity.LEFT);
         tabBar.setLayoutParams(tabBarParams);
         tabBar.setBackgroundColor(Color.parseColor("#ffffff"));
         LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
         placeholder.setOrientation(LinearLayout.HORIZONTAL);
         placeholder.setGravity(Gravity.LEFT);
         placeholder.setLayoutParams(placeholderParams);
         placeholder.setBackgroundColor(Color.parseColor("#ffffff"));
         // The tab lists are reused and cleared, so a rebuild after a refresh does not keep views
         // from the old bar.
         if (tabTextsCache == null) {
            tabTextsCache = new ArrayList<>();
         } else {
            tabTextsCache.clear();
         }
         if (tabTexts == null) {
            tabTexts = new ArrayList<>();
         } else {
            tabTexts.clear();
         }
         if (tabIcons == null) {
            tabIcons = new ArrayList<>();
         } else {
            tabIcons.clear();
         }
         if (tabLines == null) {
            tabLines = new ArrayList<>();
         } else {
            tabLines.clear();
         }
         for (int i = 0; i < tabCount; i++) {
            FrameLayout tabLayout = new FrameLayout(appContext);
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
            tabParams.gravity = Gravity.LEFT;
            if (i == 0) {
               tabParams.leftMargin = DisplayUtil.dpToPx(appContext, 16);
            }
            tabParams.rightMargin = DisplayUtil.dpToPx(appContext, 20);
            tabLayout.setLayoutParams(tabParams);
            // The tab index is stored as the tag, and the click listener passes it to selectTab.
            tabLayout.setTag(Integer.valueOf(i));
            tabLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  selectTab(((Integer) view.getTag()).intValue());
               }
            });
            TextView tabText = new TextView(appContext);
            tabText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 50)));
            tabText.setGravity(Gravity.CENTER);
            tabText.setTextColor(Color.parseColor("#222222"));
            tabText.setTextSize(1, 14.0F);
            tabText.setText(tabInfo.getTabTitle(i));
            tabText.setTag(Integer.valueOf(i));
            tabLayout.addView(tabText);
            ImageView tabLine = new ImageView(appContext);
            tabLine.setTag(Integer.valueOf(i));
            FrameLayout.LayoutParams lineParams;
            StyleConfig style;
            String lineColorKey;
            // Tab 0 starts with the selected colors and the 1dp underline, matching the default
            // selectedTab of 0.
            if (i == 0) {
               lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 1));
               tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
               style = StyleConfig.getInstance();
               lineColorKey = "OFFERWALL_TAB_SELECT_LINE_COLOR";
            } else {
               lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 0.0F));
               tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
               style = StyleConfig.getInstance();
               lineColorKey = "OFFERWALL_TAB_UNSELECT_LINE_COLOR";
            }
            tabLine.setBackgroundColor(style.getInt(lineColorKey));
            lineParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            tabLine.setLayoutParams(lineParams);
            tabLayout.addView(tabLine);
            tabBar.addView(tabLayout);
            tabTexts.add(tabText);
            tabLines.add(tabLine);
         }
      } catch (Exception e) {
      }
      // The bar is added even if building it threw, so a partly built bar can still show.
      contentLayout.addView(tabBar);
      return placeholder;
   }

   /**
    * Records the shown banner's key once, and only while the flipper is visible. Errors such as no
    * special offer are ignored.
    */
   private void recordSeenCampaign() {
      try {
         if (seenKeys != null && !seenKeys.contains(specialOffer.getCampaignKey()) && TextStyler.isViewVisible(bannerFlipper)) {
            seenKeys.add(specialOffer.getCampaignKey());
         }
      } catch (Exception e) {
      }
   }

   /**
    * Handles request code 1. The optional redirect, hidden-browser and tid fields are stored, and
    * on success the next step is chosen by pending completion, campaignType and style flags.
    */
   private void onJoinCampaignResult(NetResponse response) {
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         dismissLoadingDialog();
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinCampaign result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               boolean success = result.getBoolean("Result");
               String resultMsg = result.getString("ResultMsg");
               int resultCode = result.getInt("ResultCode");
               redirectUrl = result.has("RedirectURL") && !result.isNull("RedirectURL") ? result.getString("RedirectURL") : "";
               if (result.has("HideBrowser") && !result.isNull("HideBrowser")) {
                  hideBrowser = result.getBoolean("HideBrowser");
               } else {
                  hideBrowser = false;
               }
               if (result.has("ParticipatedTid") && !result.isNull("ParticipatedTid")) {
                  participatedTid = "" + result.getLong("ParticipatedTid");
               }
               if (!success) {
                  dismissLoadingDialog();
                  // Codes 999 and 1000 show the fixed join-limit message; any other failure shows
                  // the server's message.
                  if (resultCode != 999 && resultCode != 1000) {
                     showAlertDialog(messages.joinTitle, resultMsg, true);
                     return;
                  }
                  showAlertDialog(messages.joinTitle, messages.joinLimitMessage, true);
                  return;
               }
               Logger.log(context, "ApLottemMemOfferWallLayout",
                     "callbackJoinCampaign success, useHiddenBrowser = " + hideBrowser + ", redirectURL = " + redirectUrl, 3);
               // The join auth replaces the check auth, and the completion, video and webview
               // calls that follow sign with it.
               authToken = result.getString("Auth");
               // Set by onPackageCheckResult for status 125. The flag is cleared so a later join behaves
               // normally.
               if (pendingCompletion) {
                  completeInstallCampaign(currentCampaign.getPackageName());
                  pendingCompletion = false;
                  return;
               }
               int type = campaignType;
               // Type 10 passes redirectUrl to launchApp as a package name.
               if (type == 10) {
                  dismissLoadingDialog();
                  launchApp(redirectUrl);
                  return;
               }
               // Types 16, 26 and 27 keep the loading dialog open while the video details are
               // fetched.
               if (type == 16 || type == 26 || type == 27) {
                  requestRewardVideoDetail(false);
                  return;
               }
               if (type == 51) {
                  dismissLoadingDialog();
                  // The redirect URL is stored as the campaign title before the detail dialog is
                  // built from the campaign.
                  currentCampaign.setTitle(redirectUrl);
                  (rewardDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, messages, new AbstractCallback() {
                     @Override
                     public void onFinished() {
                        super.onFinished();
                        completeWebViewCampaign(authToken);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        displayCampaignList(false);
                        if (offerWallManager != null) {
                           offerWallManager.processPendingRewards(false);
                        }
                     }
                  })).show();
                  rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialogInterface) {
                        if (adapter != null) {
                           adapter.notifyDataSetChanged();
                        }
                     }
                  });
                  return;
               }
               dismissLoadingDialog();
               // Part type 48 marks the campaign as loading and fires its click-tracking URLs,
               // whose responses are ignored.
               if (currentCampaign.getPartiTypeCode() == 48) {
                  currentCampaign.setLoading(true);
                  try {
                     for (String url : currentCampaign.getClickTrackingUrls()) {
                        networkRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                           @Override
                           public void onNetResponseListener(int requestCode, NetResponse trackResponse) {
                           }
                        });
                     }
                  } catch (Exception e) {
                  }
               }
               // Campaigns flagged to use their own redirect take it from the title instead of the
               // server's RedirectURL.
               if (currentCampaign.isUseRedirectUrl()) {
                  redirectUrl = currentCampaign.getTitle();
               }
               // With PASS_PARTICIPATE_EVENT set, the redirect, key and tid go to the host through
               // the manager, and nothing is opened here.
               if (StyleConfig.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {
                  offerWallManager.notifyParticipated(redirectUrl, campaignKey, participatedTid, null);
                  return;
               }
               if (hideBrowser) {
                  openWebViewBrowser(redirectUrl);
                  return;
               }
               // Default: the redirect opens as an ACTION_VIEW intent. If no activity can handle
               // it, a browser error alert is shown.
               Intent intent = new Intent("android.intent.action.VIEW");
               intent.setData(Uri.parse(redirectUrl));
               try {
                  context.startActivity(intent);
               } catch (Exception e) {
                  showAlertDialog(messages.joinTitle, messages.browserErrorMessage, true);
                  e.printStackTrace();
               }
               return;
            } catch (JSONException e) {
               dismissLoadingDialog();
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               e.printStackTrace();
               return;
            }
         }
         dismissLoadingDialog();
         title = messages.noticeTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, false);
   }

   /**
    * Reports an install (request code 5, handled by onRewardInstallResult). The sign is built from
    * campaignKey and authToken, and the installer package is sent, or null when the lookup fails.
    */
   private void completeInstallCampaign(String packageName) {
      String auth = authToken;
      String key = campaignKey;
      String installer = null;
      try {
         installer = context.getPackageManager().getInstallerPackageName(packageName);
      } catch (Exception e) {
      }
      try {
         Logger.log(context, "ApLottemMemOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
         JSONObject body = new JSONObject();
         body.put("auth", authToken);
         body.put("network", NetworkUtil.getNetworkType(context));
         body.put("sign", NetworkUtil.makeSign(key, auth));
         body.put("installer", installer);
         networkRequester.requestPostJson(5, completeInstallUrl, body, this);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Redraws from campaignList without a request. An empty download shows the no-campaign dialog,
    * otherwise the lists are reclassified, the banner set up and the adapter refreshed.
    */
   private void displayCampaignList(boolean serverError) {
      try {
         rewardTotal = 0L;
         dismissLoadingDialog();
         if (campaignList == null || campaignList.size() == 0) {
            showNoCampaignDialog(serverError);
            showCenterText(messages.noCampaignText, true);
            return;
         }
         showCenterText("", false);
         if (settings != null && settings.isSign1()) {
            Logger.log(context, "ApLottemMemOfferWallLayout", "sign1 : true", 3);
            AppKeyValidator.checkSignature(context);
         }
         classifyCampaigns();
         int type = offerwallType;
         // The catch-all tab (tab 0 on type 3 walls, tab 8 on others) treats an empty result as no
         // campaigns at all. In landscape, filled reward slots still count as content.
         if (type == 3 && currentTabType == 0 || type != 3 && currentTabType == 8) {
            if (offers == null || offers.size() == 0) {
               if (!isOfferWallLandscape(context, false)) {
                  showNoCampaignDialog(false);
                  showCenterText(messages.noCampaignText, true);
                  return;
               }
               if (rewardOffers == null || rewardOffers.size() == 0) {
                  showNoCampaignDialog(false);
                  showCenterText(messages.noCampaignText, true);
                  return;
               }
            }
         } else if (offers == null || offers.size() == 0) {
            showCenterText(messages.noCampaignText, true);
         }
         // Type 2 walls have no banner. All others restart the rotation timer and show the banner
         // container only when a special offer exists.
         if (offerwallType != 2) {
            scheduleRefresh();
            if (specialOffer != null && bannerContainer != null) {
               bannerContainer.setVisibility(View.VISIBLE);
            } else if (bannerContainer != null) {
               bannerContainer.setVisibility(View.GONE);
            }
         }
         // The adapter is attached only while pageIndex is still 1, before the first response
         // increments it. Later pages just notify, since the adapter shares the offers list.
         if (isOfferWallLandscape(context, false)) {
            if (pageIndex == 1) {
               gridView.setAdapter(adapter);
            }
         } else if (pageIndex == 1) {
            listView.setAdapter(adapter);
         }
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      } catch (Exception e) {
         e.printStackTrace();
         dismissLoadingDialog();
      }
   }

   /**
    * Dismisses the tracked dialog only if it is showing. A dialog that exists but is not showing
    * keeps its reference.
    */
   private void dismissDialog() {
      Dialog current = this.dialog;
      if (current != null && current.isShowing()) {
         this.dialog.dismiss();
         this.dialog = null;
      }
   }

   /**
    * Maps a result code to a dialog. 1000, 1001, 1002, 1004 and 1005 show a single confirm; 1003
    * and 1012 open the reward notice instead; 1013 offers to launch the app; other codes show
    * nothing.
    */
   private void showResultDialog(final int code) {
      try {
         dismissDialog();
         dismissLoadingDialog();
         String title = messages.noticeTitle;
         String message = "";
         if (code == 1000) {
            message = messages.campaignEndedMessage;
         } else if (code == 1001) {
            message = messages.campaignUnavailableMessage;
         } else if (code == 1002) {
            message = messages.notCompletedMessage;
         } else if (code == 1004) {
            message = messages.rewardCompletedMessage;
         } else if (code == 1003) {
            message = messages.rewardPendingMessage;
         } else if (code == 1005) {
            message = messages.alreadyParticipatedMessage;
         } else if (code == 1012) {
            message = messages.installCheckMessage;
         } else if (code == 1013) {
            message = messages.launchAppMessage;
         }
         if (code != 1000 && code != 1001 && code != 1002 && code != 1004 && code != 1005) {
            if (code != 1003 && code != 1012) {
               if (code != 1013) {
                  return;
               }
               try {
                  String cancelText = messages.cancelText;
                  String launchText = messages.launchText;
                  (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, cancelText, new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        dismissDialog();
                     }
                  }, launchText, new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        try {
                           if (launchApp(currentCampaign.getPackageName())) {
                              completeInstallCampaign(currentCampaign.getPackageName());
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        dismissDialog();
                     }
                  }, isOfferWallLandscape(context, false))).setCancelable(false);
                  dialog.show();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               try {
                  showRewardNoticeDialog();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } else {
            String buttonText = messages.confirmText;
            try {
               (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, buttonText, new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     try {
                        // After a reward (1004), confirming reloads the list at the current
                        // pageIndex when online, or shows a network error that keeps the activity
                        // open.
                        if (code == 1004) {
                           if (NetworkUtil.isConnected(context)) {
                              showLoadingDialog(messages.loadingText, false);
                              networkRequester.requestCampaignList(pageIndex, OfferWallLayout2.this);
                           } else {
                              showActionDialog(messages.networkErrorMessage, messages.confirmText, false);
                           }
                        }
                        if (adapter != null) {
                           adapter.notifyDataSetChanged();
                        }
                        dismissDialog();
                     } catch (Exception e) {
                     }
                  }
               }, isOfferWallLandscape(context, false), false)).setCancelable(false);
               dialog.show();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Handles request code 29. On success the news content opens in a browser with a signed URL or
    * in the detail dialog. Every failure ends in a retry or network alert.
    */
   private void onJoinNewsResult(NetResponse response) {
      dismissLoadingDialog();
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinNewsCampaign result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               boolean success = result.getBoolean("Result");
               // The tid value is not kept, but a missing field throws and leads to the retry
               // alert.
               result.getString("NewsParticipatedTid");
               authToken = result.getString("Auth");
               if (success) {
                  if (currentCampaign.isLandingWebBrowser()) {
                     PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
                     // Unlike the rewarded-tap URL, this one carries the join auth and a sign
                     // built from the campaign token and that auth.
                     openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                           currentCampaign.getLandingUrl(), authToken, Integer.valueOf(currentCampaign.getRewardConditionSec()),
                           Integer.valueOf(currentCampaign.getWebViewScrollThreshold()),
                           NetworkUtil.makeSign(currentCampaign.getToken(), authToken), NetworkUtil.getNetworkType(context)));
                     return;
                  }
                  (rewardDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, messages, new AbstractCallback() {
                     @Override
                     public void onFinished() {
                        super.onFinished();
                        // Completion (request code 30) is sent only once: the rewarded check skips
                        // it for items already paid.
                        if (!currentCampaign.isRewarded()) {
                           completeNewsCampaign();
                           PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
                           currentCampaign.setLoading(true);
                        }
                     }
                  })).show();
                  // Closing the dialog redraws the rows so the loading state set above shows.
                  rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialogInterface) {
                        if (adapter != null) {
                           adapter.notifyDataSetChanged();
                        }
                     }
                  });
                  return;
               }
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               return;
            } catch (JSONException e) {
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               e.printStackTrace();
               return;
            } catch (Exception e) {
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               e.printStackTrace();
               return;
            }
         }
         title = messages.noticeTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, false);
   }

   /**
    * Reports type 51 content completion with request code 31, which the dispatcher does not
    * handle. The sign uses the campaign key, not the token.
    */
   private void completeWebViewCampaign(String auth) {
      try {
         String key = currentCampaign.getCampaignKey();
         if (currentCampaign != null) {
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeWebViewCampaign success", 3);
            if (networkRequester == null) {
               networkRequester = new NetworkController(context);
            }
            JSONObject body = new JSONObject();
            body.put("auth", auth);
            body.put("network", NetworkUtil.getNetworkType(context));
            body.put("sign", NetworkUtil.makeSign(key, auth));
            String url;
            if (AdPopcornManager.testMode) {
               url = "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign";
            } else {
               url = "https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign";
            }
            networkRequester.requestPostJson(31, url, body, this);
         } else {
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeWebViewCampaign failed", 3);
         }
      } catch (Exception e) {
         Logger.log(context, "ApLottemMemOfferWallLayout", "completeWebViewCampaign failed : " + e.getMessage(), 3);
         showAlertDialog(messages.noticeTitle, messages.retryMessage, false);
      }
   }

   /**
    * Reports news completion with request code 30, which the dispatcher does not handle. It signs
    * the token with the current authToken.
    */
   private void completeNewsCampaign() {
      try {
         String auth = authToken;
         SessionState campaign = currentCampaign;
         if (campaign != null) {
            String token = campaign.getToken();
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeNewsCampaign : " + token, 3);
            if (networkRequester == null) {
               networkRequester = new NetworkController(context);
            }
            JSONObject body = new JSONObject();
            body.put("auth", authToken);
            body.put("network", NetworkUtil.getNetworkType(context));
            body.put("sign", NetworkUtil.makeSign(token, auth));
            String url;
            if (AdPopcornManager.testMode) {
               url = "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign";
            } else {
               url = "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign";
            }
            networkRequester.requestPostJson(30, url, body, this);
         } else {
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeNewsCampaign failed", 3);
         }
      } catch (Exception e) {
         e.printStackTrace();
         Logger.log(context, "ApLottemMemOfferWallLayout", "completeNewsCampaign failed : " + e.getMessage(), 3);
      }
   }

   /**
    * Handles request code 32, the webtoon twin of onJoinNewsResult, using markWebtoonViewed and
    * completeWebtoonCampaign.
    */
   private void onJoinWebtoonResult(NetResponse response) {
      dismissLoadingDialog();
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               boolean success = result.getBoolean("Result");
               // Auth is read before the success check, so a missing Auth fails through the JSON
               // catch even on success.
               authToken = result.getString("Auth");
               if (success) {
                  if (currentCampaign.isLandingWebBrowser()) {
                     PreferenceStore.getInstance().markWebtoonViewed(context, currentCampaign.getId());
                     openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                           currentCampaign.getLandingUrl(), authToken, Integer.valueOf(currentCampaign.getRewardConditionSec()),
                           Integer.valueOf(currentCampaign.getWebViewScrollThreshold()),
                           NetworkUtil.makeSign(currentCampaign.getToken(), authToken), NetworkUtil.getNetworkType(context)));
                     return;
                  }
                  (rewardDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, messages, new AbstractCallback() {
                     @Override
                     public void onFinished() {
                        super.onFinished();
                        if (!currentCampaign.isRewarded()) {
                           completeWebtoonCampaign();
                           PreferenceStore.getInstance().markWebtoonViewed(context, currentCampaign.getId());
                           currentCampaign.setLoading(true);
                        }
                     }
                  })).show();
                  rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialogInterface) {
                        if (adapter != null) {
                           adapter.notifyDataSetChanged();
                        }
                     }
                  });
                  return;
               }
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               return;
            } catch (JSONException e) {
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               e.printStackTrace();
               return;
            } catch (Exception e) {
               showAlertDialog(messages.errorText, messages.retryMessage, false);
               e.printStackTrace();
               return;
            }
         }
         title = messages.noticeTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, false);
   }

   /**
    * Two-button dialog for video detail failures. networkError picks the list-load message,
    * otherwise the retry message. Retry asks for the details again with a loading dialog.
    */
   private void showLoadErrorDialog(boolean networkError) {
      try {
         dismissLoadingDialog();
         dismissDialog();
         String title = messages.dialogTitle;
         String buttonText = messages.confirmText;
         String retryText = messages.retryText;
         String message = networkError ? messages.listLoadErrorMessage : messages.retryMessage;
         (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
            }
         }, retryText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               requestRewardVideoDetail(true);
               dismissDialog();
            }
         }, isOfferWallLandscape(context, false))).setCancelable(false);
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns false when the app has no launch intent (the null result throws here) or cannot be
    * started. 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
    */
   private boolean launchApp(String packageName) {
      try {
         Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
         launchIntent.setFlags(268435456);
         context.startActivity(launchIntent);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Reports webtoon completion with request code 33, which the dispatcher does not handle. It
    * signs the token with the current authToken.
    */
   private void completeWebtoonCampaign() {
      try {
         String auth = authToken;
         SessionState campaign = currentCampaign;
         if (campaign != null) {
            String token = campaign.getToken();
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeWebtoonCampaign : " + token, 3);
            if (networkRequester == null) {
               networkRequester = new NetworkController(context);
            }
            JSONObject body = new JSONObject();
            body.put("auth", authToken);
            body.put("network", NetworkUtil.getNetworkType(context));
            body.put("sign", NetworkUtil.makeSign(token, auth));
            String url;
            if (AdPopcornManager.testMode) {
               url = "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign";
            } else {
               url = "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign";
            }
            networkRequester.requestPostJson(33, url, body, this);
         } else {
            Logger.log(context, "ApLottemMemOfferWallLayout", "completeWebtoonCampaign failed", 3);
         }
      } catch (Exception e) {
         e.printStackTrace();
         Logger.log(context, "ApLottemMemOfferWallLayout", "completeWebtoonCampaign failed : " + e.getMessage(), 3);
      }
   }

   /**
    * Handles request code 19. Success shows the reward notice, redraws and processes pending
    * rewards. Code 2000 shows already-participated, and code 2050 clears the participate flag.
    */
   private void onRewardAppResult(NetResponse response) {
      dismissLoadingDialog();
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackRewardAppExecute result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               boolean success = result.getBoolean("Result");
               int resultCode = result.getInt("ResultCode");
               String resultMsg = result.getString("ResultMsg");
               if (success) {
                  showResultDialog(1004);
                  displayCampaignList(false);
                  if (offerWallManager != null) {
                     offerWallManager.processPendingRewards(false);
                  }
                  return;
               }
               if (resultCode == 2000) {
                  showResultDialog(1005);
               } else {
                  if (resultCode != 2050) {
                     showAlertDialog(messages.joinTitle, resultMsg, true);
                     return;
                  }
                  PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
               }
               displayCampaignList(false);
               return;
            } catch (JSONException e) {
               showAlertDialog(messages.dialogTitle, messages.errorText, true);
               e.printStackTrace();
               return;
            }
         }
         title = messages.dialogTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, false);
   }

   private void openWebBrowser(String url) {
      try {
         Logger.log(context, "ApLottemMemOfferWallLayout", "openWebBrowser = " + url, 3);
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         context.startActivity(intent);
      } catch (Exception e) {
      }
   }

   private void showNoCampaignDialog(boolean serverError) {
      try {
         dismissLoadingDialog();
         dismissDialog();
         String title = messages.dialogTitle;
         String noCampaignMessage = messages.noCampaignText + "\n" + messages.noAdHelpMessage;
         String buttonText = messages.confirmText;
         String faqText = messages.faqText;
         String message = serverError ? messages.loadFailMessage + "\n" + messages.noAdHelpMessage : noCampaignMessage;
         (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
               closeActivity();
            }
         }, faqText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
               String landingUrl = PreferenceStore.getInstance().getString(context, "adpopcorn_sdk_flag", "no_ad_landingurl",
                     "https://help.offerwall.example/faq");
               String url = landingUrl != null && landingUrl.length() > 0 ? landingUrl : "https://help.offerwall.example/faq";
               openWebBrowser(url);
            }
         }, isOfferWallLandscape(context, false))).setCancelable(false);
         dialog.show();
      } catch (Exception e) {
      }
   }

   private void initRefreshHandler() {
      if (refreshHandler == null) {
         refreshHandler = new Handler(Looper.getMainLooper());
      }
      if (refreshRunnable == null) {
         refreshRunnable = new Runnable() {
            @Override
            public void run() {
               showNextSpecialOffer();
            }
         };
      }
   }

   /**
    * Handles request code 5. Type 23 runs silently: no dialogs on any outcome, with success or
    * code 2000 marking the campaign completed and code 2050 clearing the participate flag.
    */
   private void onRewardInstallResult(NetResponse response) {
      dismissLoadingDialog();
      String title;
      String message;
      if (response != null && response.isTimedOut()) {
         if (campaignType == 23) {
            return;
         }
         title = messages.errorText;
         message = messages.retryMessage;
      } else {
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackRewardAppInstall result = " + response.getTitle(), 3);
               JSONObject result = new JSONObject(response.getTitle());
               boolean success = result.getBoolean("Result");
               int resultCode = result.getInt("ResultCode");
               String resultMsg = result.getString("ResultMsg");
               // Other types: success shows the reward notice, marks the campaign completed,
               // redraws and processes pending rewards. Code 2000 marks completed and shows the
               // notice, and other codes show the server message.
               if (success) {
                  if (campaignType != 23) {
                     showResultDialog(1004);
                     PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                     displayCampaignList(false);
                     if (offerWallManager != null) {
                        offerWallManager.processPendingRewards(false);
                     }
                     return;
                  }
               } else {
                  if (campaignType != 23) {
                     if (resultCode == 2000) {
                        showResultDialog(1005);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                     } else {
                        if (resultCode != 2050) {
                           showAlertDialog(messages.joinTitle, resultMsg, true);
                           return;
                        }
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                     }
                     displayCampaignList(false);
                     return;
                  }
                  if (resultCode != 2000) {
                     if (resultCode == 2050) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                     }
                     return;
                  }
               }
               // Reached only by type 23 when it succeeded or got code 2000.
               PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
               return;
            } catch (JSONException e) {
               if (campaignType != 23) {
                  showAlertDialog(messages.dialogTitle, messages.errorText, true);
               }
               e.printStackTrace();
               return;
            }
         }
         if (campaignType == 23) {
            return;
         }
         title = messages.dialogTitle;
         message = messages.networkErrorMessage;
      }
      showAlertDialog(title, message, false);
   }

   /**
    * Loads a URL in a WebView created once, kept invisible and added to this layout. Links are
    * followed inside it, except store links, which go to an external view intent.
    */
   private void openWebViewBrowser(String url) {
      try {
         if (webView == null) {
            (webView = new WebView(appContext)).getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            addView(webView);
            webView.setVisibility(View.INVISIBLE);
            webView.setWebViewClient(new WebViewClient() {
               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
                  try {
                     Logger.log(context, "ApLottemMemOfferWallLayout", "shouldOverrideUrlLoading = " + loadingUrl, 3);
                     if (loadingUrl != null && loadingUrl.startsWith("http://play.google.com/store/apps/")) {
                        loadingUrl = loadingUrl.replace("http://play.google.com/store/apps/", "market://");
                     } else if (loadingUrl != null && loadingUrl.startsWith("https://play.google.com/store/apps/")) {
                        loadingUrl = loadingUrl.replace("https://play.google.com/store/apps/", "market://");
                     }
                     if (loadingUrl != null && loadingUrl.contains("market://")) {
                        openWebBrowser(loadingUrl);
                        // Returning false lets the WebView go on with the load. Other URLs are
                        // loaded manually, and true marks them handled.
                        return false;
                     }
                     view.loadUrl(loadingUrl);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  return true;
               }
            });
         }
         Logger.log(context, "ApLottemMemOfferWallLayout", "openWebViewBrowser = " + url, 3);
         webView.loadUrl(url);
      } catch (Exception e) {
      }
   }

   /**
    * Handles request code 11. A Result of true with parsable details starts the video activity
    * with the current campaign's reward name and condition. Anything else shows the retry dialog.
    */
   private void onVideoAdDetailResult(NetResponse response) {
      if (response != null && response.isTimedOut()) {
         // Timeouts show the list-load message variant. Parse failures and false results show the
         // retry message.
         showLoadErrorDialog(true);
      } else {
         if (response != null && response.getTitle().length() > 0) {
            try {
               Logger.log(context, "ApLottemMemOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getTitle(), 3);
               if (new JSONObject(response.getTitle()).getBoolean("Result")) {
                  RewardVideoDetail detail = RewardVideoDetailParser.parse(response.getTitle());
                  if (detail != null) {
                     dismissLoadingDialog();
                     startVideoAdActivity(currentCampaign.getCampaignKey(), authToken, detail.getAverageRating(),
                           detail.getLandscapeImageUrl(), detail.getClickAction(), detail.getCampaignDescription(),
                           detail.getIconImageUrl(), detail.getCampaignName(), detail.getNumberOfDownloads(),
                           detail.getRedirectUrl(), detail.getVideoUrl(), detail.getAdType(), detail.isAutoRedirect(),
                           currentCampaign.getRewardName(), detail.getSkipAllowSeconds(), detail.getVideoImpressionUrl(),
                           detail.getMoreClickReportUrl(), currentCampaign.getRewardCondition());
                     return;
                  }
               }
            } catch (JSONException e) {
            }
         }
         showLoadErrorDialog(false);
      }
   }

   /**
    * Safe to call when nothing is showing, and errors during dismiss are only printed.
    */
   private void dismissLoadingDialog() {
      try {
         Dialog current = this.loadingDialog;
         if (current != null) {
            current.dismiss();
            this.loadingDialog = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Does nothing when the header is hidden or no activity was set. Otherwise the activity
    * finishes with no transition and the manager is told.
    */
   private void closeActivity() {
      try {
         if (!hideHeader) {
            if (activity != null) {
               activity.finish();
               activity.overridePendingTransition(0, 0);
               if (offerWallManager != null) {
                  offerWallManager.notifyOfferWallClosed((String) null);
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Picks test or live endpoints from the static test flag. It runs in setup, after each list
    * page and on refresh, so later calls follow a changed flag.
    */
   private void initApiUrls() {
      if (AdPopcornManager.testMode) {
         checkCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
         joinCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
         completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
         rewardVideoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
         joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
         joinNewsUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
         joinWebtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
      } else {
         checkCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
         joinCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
         completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
         rewardVideoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
         joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
         joinNewsUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
         joinWebtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
      }
   }

   /**
    * Starts loading from page 1. It resets paging and the stored splash reward and clears news and
    * webtoon data once per day, then requests the page if online.
    */
   private void startCampaignLoading() {
      canLoadMore = false;
      lastPageReached = false;
      pageIndex = 1;
      PreferenceStore.getInstance().putLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
      // Calendar field 6 is DAY_OF_YEAR. A stored 45 and a current 46 reset the news data, then 46
      // is stored.
      int today = Calendar.getInstance().get(6);
      if (PreferenceStore.getInstance().getInt(context, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != today) {
         PreferenceStore.getInstance().resetNewsData(context);
      }
      PreferenceStore.getInstance().putInt(context, "adpopcorn_news_sp", "adpopcorn_news_imp_day", today);
      if (PreferenceStore.getInstance().getInt(context, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != today) {
         PreferenceStore.getInstance().resetWebtoonData(context);
      }
      PreferenceStore.getInstance().putInt(context, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", today);
      // pageIndex is 1 here, so the request is skipped only if maxPageCount from an earlier
      // response is below 1.
      if (!lastPageReached && pageIndex <= maxPageCount) {
         Logger.log(context, "ApLottemMemOfferWallLayout", "initCampaignLoading", 3);
         if (NetworkUtil.isConnected(context)) {
            showLoadingDialog(messages.loadingText, false);
            // No request is sent while the settings report active, and the loading dialog opened
            // above stays up.
            if (!settings.isActive()) {
               networkRequester.requestCampaignList(pageIndex, this);
            }
         } else {
            showActionDialog(messages.networkErrorMessage, messages.confirmText, true);
         }
      } else {
         setPagingFooterHidden(true);
      }
   }

   /**
    * Builds the view tree. contentLayout holds listContainer (header and list or grid) and, drawn
    * after it, the paging footer. Landscape gets a two-column grid with the banner header,
    * portrait a single column headed by the tab placeholder and banner.
    */
   private void buildLayout() {
      int bottomBarHeight = StyleConfig.getInstance().getInt("BOTTOM_BAR_HEIGHT");
      if (offerwallType == 1) {
         setBackgroundColor(Color.parseColor("#a6000000"));
      }
      contentLayout = new FrameLayout(appContext);
      FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      contentLayout.setLayoutParams(contentParams);
      contentLayout.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getString("OFFERWALL_BG_COLOR")));
      listContainer = new LinearLayout(appContext);
      FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      listContainer.setOrientation(LinearLayout.VERTICAL);
      listContainer.setBackgroundColor(StyleConfig.getInstance().getInt("OFFERWALL_BG_COLOR"));
      listContainer.setLayoutParams(listParams);
      // Bottom padding equal to the bottom bar height keeps the last rows clear of the paging
      // footer drawn over them.
      listContainer.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, bottomBarHeight));
      contentLayout.addView(listContainer);
      contentLayout.addView(createPagingFooter(bottomBarHeight));
      int sidePadding = StyleConfig.getInstance().getInt("OFFERWALL_LR_PADDING");
      if (!hideHeader) {
         listContainer.addView(createHeaderView());
      }
      int footerMargin = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");
      View footer = new LinearLayout(appContext);
      footer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, footerMargin)));
      LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      if (isOfferWallLandscape(context, false)) {
         (gridView = new CampaignGridView(appContext)).setLayoutParams(gridParams);
         gridView.setSelector(new StateListDrawable());
         gridView.setPadding(DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8), 0);
         gridView.setNumColumns(2);
         gridView.setHorizontalSpacing(DisplayUtil.dpToPx(context, 8));
         gridView.setVerticalSpacing(0);
         gridView.setHeaderView(createBannerHeader());
         gridView.setFooterView(footer);
         listContainer.addView(gridView);
         // The adapter is built on the offers list object, which classifyCampaigns refills in
         // place.
         adapter = new CampaignListAdapter(appContext, offers, messages, true, offerwallType, tabFilterType, customViewMode);
         gridView.setOnItemClickListener(itemClickListener);
         gridView.setOnScrollListener(scrollListener);
      } else {
         (listView = new CampaignGridView(appContext)).setVerticalScrollBarEnabled(false);
         listView.setLayoutParams(gridParams);
         listView.setSelector(new StateListDrawable());
         listView.setNumColumns(1);
         listView.setHorizontalSpacing(0);
         listView.setVerticalSpacing(0);
         listView.setHeaderView(createContentLayout());
         listContainer.addView(listView);
         adapter = new CampaignListAdapter(appContext, offers, messages, false, offerwallType, tabFilterType, customViewMode);
         listView.setSelector(new StateListDrawable());
         listView.setOnItemClickListener(itemClickListener);
         listView.setOnScrollListener(scrollListener);
         listView.setPadding(DisplayUtil.dpToPx(context, sidePadding), 0, DisplayUtil.dpToPx(context, sidePadding), 0);
      }
      addView(contentLayout);
   }

   private void initState() {
      // Needs a context that is an Activity, because of the DisplayUtil cast. It loads manager,
      // settings and strings and resets paging and all lists. This must run before buildLayout,
      // which reads messages and offers.
      settings = (offerWallManager = AdPopcornManager.getInstance(context)).getSettings();
      ImageLoader.init(context);
      if (!customViewMode) {
         DisplayUtil.reset();
      }
      DisplayUtil.init((Activity) context);
      (messages = AppConfig.getInstance()).load();
      pageIndex = 1;
      lastPageReached = false;
      confirmRequired = false;
      scrollLocked = false;
      channelCode = 1;
      offers = new ArrayList<>();
      tempOffers = new ArrayList<>();
      specialOffers = new ArrayList<>();
      pendingOffers = new ArrayList<>();
      specialOffer = new SessionState();
      rewardOffers = new ArrayList<>();
      seenKeys = new ArrayList<>();
      clickedBannerKeys = new ArrayList<>();
      // Example: a 1080 px wide display at density 3 on a type 1 wall gives 1080 - 54 = 1026.
      screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
      if (offerwallType == 1) {
         setPadding(DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15));
         screenWidth -= DisplayUtil.dpToPx(context, 18);
      }
      if (networkRequester == null) {
         networkRequester = new NetworkController(context);
      }
      dialogTheme = DialogFactory.getTheme(context);
      PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
      initRefreshHandler();
      try {
         // Impression preferences are cleared the first time the wall opens on a new day of the
         // year.
         int today = Calendar.getInstance().get(6);
         if (today != PreferenceStore.getInstance().getInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
            PreferenceStore.getInstance().clear(context, "adpopcorn_choice_impression_sp");
            PreferenceStore.getInstance().putInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", today);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Close button and title both close the activity, and the menu button opens the inquiry dialog.
    * With hideTitleBar the close button and title become invisible but keep their space.
    */
   private RelativeLayout createHeaderView() {
      HeaderView header = new HeaderView(appContext);
      ImageView closeButton = (ImageView) header.findViewById(0);
      View titleArea = (LinearLayout) header.findViewById(1);
      View menuButton = (ImageView) header.findViewById(2);
      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            closeActivity();
         }
      });
      titleArea.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            closeActivity();
         }
      });
      menuButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            showInquiryDialog();
         }
      });
      if (hideTitleBar) {
         closeButton.setVisibility(View.INVISIBLE);
         titleArea.setVisibility(View.INVISIBLE);
      }
      return header;
   }

   /**
    * Builds the banner header and wires its taps. Tag 0 means the special offer and tag n means
    * rewardOffers[n - 1], and the tap starts a check with request code 0 on channel 3. On error an
    * empty zero-height view is returned.
    */
   private View createBannerHeader() {
      try {
         if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer = null;
         }
         bannerView = new CampaignListView(appContext, screenWidth, isOfferWallLandscape(context, false), offerwallType, messages, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  // Taps are ignored while a notice dialog is open, and offline taps show a
                  // network error that keeps the activity open.
                  if (campaignDialog != null && campaignDialog.isShowing()) {
                     return;
                  }
                  int index = (Integer) view.getTag();
                  if (NetworkUtil.isConnected(context)) {
                     if (index == 0) {
                        currentCampaign = specialOffer;
                     } else {
                        index--;
                        currentCampaign = rewardOffers.get(index);
                     }
                     campaignType = currentCampaign.getPartiTypeCode();
                     offerKey = currentCampaign.getAuth();
                     campaignKey = currentCampaign.getCampaignKey();
                     showLoadingDialog(messages.refreshMessage, false);
                     channelCode = 3;
                     JSONObject body = new JSONObject();
                     body.put("auth", offerKey);
                     body.put("network", NetworkUtil.getNetworkType(context));
                     networkRequester.requestPostJson(0, checkCampaignUrl, body, OfferWallLayout2.this);
                     if (clickedBannerKeys != null && !clickedBannerKeys.contains(specialOffer.getCampaignKey())) {
                        offerWallManager.collectAction("media_offerwall_tab_content_click", campaignKey);
                        clickedBannerKeys.add(campaignKey);
                     }
                  } else {
                     showActionDialog(messages.networkErrorMessage, messages.confirmText, false);
                  }
               } catch (Exception e) {
               }
            }
         });
         View flipperView;
         if (isOfferWallLandscape(context, false)) {
            bannerContainer = (LinearLayout) bannerView.findViewById(0);
            flipperView = bannerView.findViewById(1);
         } else {
            bannerContainer = (LinearLayout) bannerView.findViewById(0);
            flipperView = bannerView.findViewById(1);
         }
         bannerFlipper = (ViewFlipper) flipperView;
         // The new image slides in from one own-width to the right and the old one leaves one
         // own-width to the left, both over 1 second.
         Animation inAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
         inAnimation.setFillAfter(true);
         inAnimation.setDuration(1000L);
         Animation outAnimation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
         outAnimation.setFillAfter(false);
         outAnimation.setDuration(1000L);
         bannerFlipper.setInAnimation(inAnimation);
         bannerFlipper.setOutAnimation(outAnimation);
         return bannerView;
      } catch (Exception e) {
         e.printStackTrace();
         View empty = new View(appContext);
         empty.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
         return empty;
      }
   }

   /**
    * Portrait list header: the tab bar placeholder above the banner, so the overlay tab bar lines
    * up with the placeholder.
    */
   private LinearLayout createContentLayout() {
      contentContainer = new LinearLayout(appContext);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      contentContainer.setOrientation(LinearLayout.VERTICAL);
      contentContainer.setGravity(Gravity.CENTER);
      contentContainer.setLayoutParams(params);
      contentContainer.setBackgroundColor(Color.parseColor("#ffffff"));
      contentContainer.addView(createTabBar(0));
      contentContainer.addView(createBannerHeader());
      return contentContainer;
   }

   /**
    * Confirmation for overseas offers. Participate sets the flag for types 7 and 23, joins with
    * request code 1 and closes the notice dialog. Unlike the direct path it logs no engagement.
    */
   private void showParticipateDialog() {
      try {
         dismissDialog();
         String title = messages.dialogTitle;
         String message = messages.participateNoticeMessage;
         String cancelText = messages.cancelText;
         String participateText = messages.participateText;
         (dialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
            }
         }, participateText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (campaignType == 7 || campaignType == 23) {
                  PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }
               }
               try {
                  JSONObject body = new JSONObject();
                  body.put("auth", authToken);
                  body.put("network", NetworkUtil.getNetworkType(context));
                  body.put("channel_code", channelCode);
                  networkRequester.requestPostJson(1, joinCampaignUrl, body, OfferWallLayout2.this);
               } catch (JSONException e) {
                  e.printStackTrace();
               }
               if (campaignDialog != null) {
                  campaignDialog.dismiss();
                  campaignDialog = null;
               }
               dismissDialog();
            }
         }, isOfferWallLandscape(context, false))).setCancelable(false);
         dialog.show();
      } catch (Exception e) {
      }
   }

   /**
    * Banner rotation stops while the inquiry dialog is open. Closing it calls
    * showNextSpecialOffer, which moves the banner one step at once and restarts the timer.
    */
   private void showInquiryDialog() {
      try {
         boolean fullscreen = dialogTheme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
         (inquiryDialog = new OfferwallInquiryDialog(context, dialogTheme, isOfferWallLandscape(context, false), messages, fullscreen, this))
               .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
               showNextSpecialOffer();
            }
         });
         inquiryDialog.show();
         cancelScheduledRefresh();
      } catch (Exception e) {
      }
   }

   /**
    * Shows the notice for currentCampaign, with campaignClickListener on its participate button.
    * Its dismiss listener clears the field, so list taps are accepted again.
    */
   private void showRewardNoticeDialog() {
      dismissLoadingDialog();
      try {
         (campaignDialog = new RewardNoticeDialog(context, dialogTheme, currentCampaign, messages, campaignClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  showInquiryDialog();
               } catch (Exception e) {
               }
            }
         })).show();
         campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
               if (campaignDialog != null) {
                  campaignDialog = null;
               }
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The label is created once on top of the content and is visible only in test mode.
    */
   private void showTestModeLabel() {
      try {
         if (testModeLabel == null) {
            testModeLabel = new TextView(appContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            testModeLabel.setLayoutParams(params);
            testModeLabel.setGravity(Gravity.CENTER);
            TextStyler.applyText(testModeLabel, "Test Mode", 20, StyleConfig.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1,
                  TextUtils.TruncateAt.END, false);
            contentLayout.addView(testModeLabel);
         }
         testModeLabel.setVisibility(AdPopcornManager.testMode ? 0 : 4);
      } catch (Exception e) {
      }
   }

   /**
    * Removing before posting keeps one pending step. Two calls 3 seconds apart fire once, 5
    * seconds after the second.
    */
   private void scheduleRefresh() {
      try {
         Handler handler = refreshHandler;
         if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, 5000L);
         }
      } catch (Exception e) {
      }
   }

   private void cancelScheduledRefresh() {
      Handler handler = refreshHandler;
      if (handler != null) {
         handler.removeCallbacks(refreshRunnable);
      }
   }

   /**
    * Rebuilds everything for a new configuration. Width and paging are reset, dialogs and rotation
    * stopped, the views rebuilt and startOfferWall(true) reloads page 1. The passed configuration
    * is not read.
    */
   public void refreshForConfiguration(Configuration configuration) {
      try {
         if (!customViewMode) {
            DisplayUtil.reset();
         }
         DisplayUtil.init((Activity) context);
         screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
         if (offerwallType == 1) {
            setPadding(DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15));
            screenWidth -= DisplayUtil.dpToPx(context, 18);
         }
         pageIndex = 1;
         lastPageReached = false;
         channelCode = 1;
         initApiUrls();
         if (campaignDialog != null && campaignDialog.isShowing()) {
            campaignDialog.dismiss();
            campaignDialog = null;
         }
         if (inquiryDialog != null && inquiryDialog.isShowing()) {
            inquiryDialog.dismiss();
            inquiryDialog = null;
         }
         if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
            rewardDialog = null;
         }
         cancelScheduledRefresh();
         removeAllViewsInLayout();
         removeAllViews();
         invalidate();
         buildLayout();
         // campaignList is kept, and the first page response replaces it.
         startOfferWall(true);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Requires an Activity context and shows nothing while it is finishing. Any previous loading
    * dialog is closed first, so only one is tracked.
    */
   public void showLoadingDialog(String message, boolean cancelable) {
      try {
         dismissLoadingDialog();
         if (!((Activity) context).isFinishing()) {
            (loadingDialog = new DialogFactory.LoadingDialog(context, dialogTheme)).setCancelable(cancelable);
            loadingDialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Entry point after construction. Setters for type, tabs, orientation and custom mode must come
    * first, because buildLayout reads them. A failure part way leaves a partial layout.
    */
   public void setupOfferWall(boolean hideHeader, boolean hideTitleBar) {
      this.hideHeader = hideHeader;
      this.hideTitleBar = hideTitleBar;
      try {
         initState();
         initApiUrls();
         buildLayout();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public boolean isOfferWallLandscape(Context context, boolean checkConfiguration) {
      Activity current = this.activity;
      // In multi-window mode the portrait layout is always used.
      if (current != null && current.isInMultiWindowMode()) {
         return false;
      }
      // checkConfiguration reads the live orientation (2 is landscape) instead of the host's flag.
      if (checkConfiguration) {
         Configuration configuration = ((Activity) context).getResources().getConfiguration();
         return configuration != null && configuration.orientation == 2;
      }
      return landscapeOrientation;
   }

   /**
    * Runs checks, then loads. A landscape device outside multi-window, or a multi-window area of
    * at most 300dp by 260dp, shows a toast and closes. Example: 580 px at density 2 is under 600
    * px, so it closes.
    */
   public void startOfferWall(boolean refresh) {
      try {
         inMultiWindow = false;
         Activity current = this.activity;
         if (current != null && current.isInMultiWindowMode()) {
            inMultiWindow = true;
         }
         boolean multiWindow = inMultiWindow;
         if (!multiWindow) {
            if (isOfferWallLandscape(context, true)) {
               Toast.makeText(context, messages.landscapeNotSupportedMessage, Toast.LENGTH_LONG).show();
               closeActivity();
               return;
            }
         } else if (multiWindow && (DisplayUtil.getScreenWidth() <= DisplayUtil.dpToPx(context, 300)
               || DisplayUtil.getScreenHeight() <= DisplayUtil.dpToPx(context, 260))) {
            Toast.makeText(context, messages.windowTooSmallMessage, Toast.LENGTH_LONG).show();
            closeActivity();
            return;
         }
         // Returning while a detail dialog is open only restarts its progress, so the list is not
         // reloaded under it.
         if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.restartProgress();
            return;
         }
         if (offerWallManager != null) {
            offerWallManager.processPendingRewards(false);
         }
         // Until the agreement is stored, the agreement dialog replaces loading. refresh is only
         // handed to its listener, which passes it back to this method.
         if (!PreferenceStore.getInstance().getBoolean(context, "adpopcorn_parameter", "check_user_agreement", false)) {
            dismissDialog();
            String title = messages.agreementTitle;
            String disagreeText = messages.disagreeText;
            String agreeText = messages.agreeText;
            (dialog = new DialogFactory.AgreementDialog(context, dialogTheme, title, "", -1, disagreeText, new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  if (AdPopcornManager.getInstance(context) != null) {
                     AdPopcornManager.getInstance(context).notifyPrivacyDisagreed();
                  }
                  dismissDialog();
                  closeActivity();
               }
            }, agreeText, new AgreementClickListener(this, refresh), isOfferWallLandscape(context, false))).setCancelable(false);
            dialog.show();
         } else {
            startCampaignLoading();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public int getOfferwallType() {
      return offerwallType;
   }

   /**
    * Tears down dialogs, rotation, image caches, the adapter's views and the WebView. Nothing is
    * rebuilt afterwards; a new setupOfferWall is needed.
    */
   public void release() {
      try {
         dismissLoadingDialog();
         cancelScheduledRefresh();
         if (refreshRunnable != null) {
            refreshRunnable = null;
         }
         if (campaignDialog != null && campaignDialog.isShowing()) {
            campaignDialog.dismiss();
            campaignDialog = null;
         }
         if (inquiryDialog != null && inquiryDialog.isShowing()) {
            inquiryDialog.dismiss();
            inquiryDialog = null;
         }
         if (visitedKeys != null && visitedKeys.size() > 0) {
            visitedKeys.clear();
            visitedKeys = null;
         }
         if (adapter != null) {
            adapter.recycleViews();
         }
         if (webView != null) {
            webView.destroy();
            webView = null;
         }
         ImageLoader2.clearCache();
         ImageLoader.clear(context);
         ViewRecycler.recycle(this);
      } catch (Exception e) {
      }
   }

   /**
    * Tells the manager, then finishes the activity. Without one, the embedded view is reset
    * through refreshForConfiguration.
    */
   public void closeOfferWall() {
      try {
         if (offerWallManager != null) {
            offerWallManager.notifyOfferWallClosed((String) null);
         }
         if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
         } else {
            refreshForConfiguration(new Configuration());
         }
      } catch (Exception e) {
      }
   }

   /**
    * Routes responses by request code. Codes 14, 28, 30, 31 and 33 are sent elsewhere but fall to
    * default here and are ignored.
    */
   @Override
   public void onNetResponseListener(int requestCode, NetResponse response) {
      switch (requestCode) {
         case 0:
         case 2:
            onCheckCampaignResult(requestCode, response);
            break;
         case 1:
            onJoinCampaignResult(response);
            break;
         case 3:
         case 4:
            onPackageCheckResult(requestCode, response);
            break;
         case 5:
            onRewardInstallResult(response);
            break;
         case 6:
            onCampaignListResult(response);
            break;
         case 11:
            onVideoAdDetailResult(response);
            break;
         case 19:
            onRewardAppResult(response);
            break;
         case 27:
            onCpmJoinResult(response);
            break;
         case 29:
            onJoinNewsResult(response);
            break;
         case 32:
            onJoinWebtoonResult(response);
            break;
         default:
            break;
      }
   }

   public void setApOfferWallOrientation(boolean landscape) {
      this.landscapeOrientation = landscape;
   }

   public void setCustomViewMode(boolean customViewMode) {
      this.customViewMode = customViewMode;
   }

   public void setFilterCampaignKeyList(List<String> list) {
      filterKeys = list;
   }

   public void setOfferwallActivity(Activity activity) {
      this.activity = activity;
   }

   /**
    * The first tab becomes current only if setTabOfferwallInfo was called earlier. Example: first
    * tab type 10 sets the filter to 2.
    */
   public void setOfferwallType(int type) {
      if (tabInfo != null) {
         currentTabType = tabInfo.getTabType(0);
      }
      offerwallType = type;
      tabFilterType = 0;
      if (currentTabType == 11 || currentTabType == 10) {
         tabFilterType = 2;
      }
   }

   public void setTabOfferwallInfo(APOfferwallTabInfo info) {
      tabInfo = info;
   }

   public void setViewTypeLoadListener(OfferWallLoadListener listener) {
      viewTypeLoadListener = listener;
   }

   /**
    * Does not hide anything. It only restarts the progress of a showing detail dialog.
    */
   public void hideRewardDialog() {
      try {
         if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.restartProgress();
         }
      } catch (Exception e) {
      }
   }

   public void restartOfferWall() {
      startOfferWall(false);
   }

   /**
    * Called on the main looper after each list response is handled, except when sign2 or sign3
    * stops it early.
    */
   public interface OfferWallLoadListener {
      void OnLoadedOfferWallPage();
   }

   /**
    * Called by the CS dialog after the user withdraws the agreement.
    */
   public void exitOfferwall() {
      closeOfferWall();
   }

   /**
    * The agree button of the agreement dialog. It counts only while the button is selected (the
    * box is checked): the agreement is stored, the privacy listener told and the wall started
    * again with the same refresh flag. Otherwise a notice asks for the agreement and reopens it.
    */
   private static class AgreementClickListener implements View.OnClickListener {
      /**
       * Being nested, the listener reads the layout's private fields, such as context, dialog and
       * messages, directly.
       */
      private final OfferWallLayout2 layout;
      private final boolean refresh;

      AgreementClickListener(OfferWallLayout2 layout, boolean refresh) {
         this.layout = layout;
         this.refresh = refresh;
      }

      @Override
      public void onClick(View v) {
         try {
            final Context context = layout.context;
            if (v != null && v.isSelected()) {
               layout.dismissDialog();
               PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", true);
               // The flag is stored first, so this call skips the agreement dialog and goes
               // straight to loading.
               layout.startOfferWall(refresh);
               if (AdPopcornManager.getInstance(context) != null) {
                  AdPopcornManager.getInstance(context).notifyPrivacyAgreed();
               }
            } else {
               layout.dismissDialog();
               (layout.dialog = new DialogFactory.ConfirmDialog(context, layout.dialogTheme, layout.messages.noticeTitle, layout.messages.agreementRequiredMessage, -1, layout.messages.confirmText, new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     layout.dismissDialog();
                     layout.startOfferWall(refresh);
                  }
               }, layout.isOfferWallLandscape(context, false), false)).setCancelable(true);
               layout.dialog.show();
            }
         } catch (Exception e) {
         }
      }
   }
}
