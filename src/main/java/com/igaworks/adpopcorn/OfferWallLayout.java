/*
 * Builds and runs an offerwall view that fills its parent. It lays out a header, two copies of a
 * tab bar, a rotating special-offer banner and a campaign grid, loads campaign pages from the
 * server, filters them by the selected tab, and runs each participation flow as a chain of network
 * requests. Every request passes this object as its listener along with a numeric request code,
 * and onNetResponseListener sends each response to a handler; that handler may show a dialog, open
 * a browser or activity, or send the next request. Flow state lives in shared fields, mainly
 * currentCampaign, campaignType, auth, trackingId and channelCode: a click sets them and later
 * handlers read them. The type, tab info, host activity and orientation setters must run before
 * initialize, because initData and buildLayout read them while building. checkUserAgreement then
 * asks for consent and starts loading page 1, the scroll listener loads further pages, and release
 * tears down timers, dialogs and caches.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener, OfferwallInquiryDialog.PartnerOfferwall {
    /**
     * Main-looper handler made by initFlipTimer. It stays null until then, so scheduleFlip and
     * cancelFlip do nothing before initialize.
     */
    private Handler handler;
    /**
     * Posted by scheduleFlip to call advanceFlipper. release sets it to null, and initFlipTimer
     * recreates it on its next call.
     */
    private Runnable flipRunnable;
    /**
     * Status value from the last successful check response. The status and join handlers compare
     * it with 0, 50 and 125 to choose a dialog or the next request.
     */
    private int campaignStatus;
    /**
     * Participation type code of the campaign in the current flow. List and banner clicks set it
     * before the check request, handleCheckCampaignResult sets it again from currentCampaign, and
     * the status, join and install handlers branch on it.
     */
    private int campaignType;
    private OfferWallLoadListener loadListener;
    /**
     * Tab titles, count and types. createTabBar and the tab click listener index it by tab
     * position, and setOfferwallType reads the first tab's type only if this field was already
     * set.
     */
    private APOfferwallTabInfo tabInfo;
    /** OfferWall에서 사용하는 식별자(트래킹/참여 키로 사용) */
    private String trackingId;
    /** 캠페인 체크 요청 시 전달할 auth 값 */
    private String campaignAuth;
    private List<String> excludedKeys;
    /**
     * Latest Auth value from a check, join, news or webtoon response. The next join, install,
     * video-detail and completion requests send it, and the install and completion requests also
     * build their signature from it.
     */
    private String auth;
    /**
     * Footer text views for the summed reward amount and its currency. createFooter looks them up
     * and updateRewardDisplay fills them.
     */
    private TextView rewardAmountView;
    private TextView rewardCurrencyView;
    /**
     * Redirect target from the last successful join; it is empty when the response has none.
     * Campaigns flagged with isUseRedirectUrl replace it with their title before it is opened.
     */
    private String redirectUrl;
    private String participatedId;
    /**
     * Participate dialog for currentCampaign. While it is showing, list and banner taps are
     * ignored, and its dismiss listener clears this field.
     */
    private Dialog offerDialog;
    private Dialog inquiryDialog;
    /**
     * Sends every request; responses come back through onNetResponseListener with the code given
     * at the call. Several methods create it lazily when it is still null.
     */
    private NetworkController requester;
    private boolean pagingEnabled;
    /**
     * Set once a list response leaves pageNumber at or past maxPages. From then on the scroll
     * listener hides the loading bar instead of requesting more.
     */
    private boolean reachedEnd;
    /**
     * Set when a page request cannot be sent while offline, or when a list response cannot be
     * used. Once it is true the scroll listener stops paging, and only initData clears it again.
     */
    private boolean pendingLoad;
    /**
     * Display width in pixels. For offerwall type 1 it is reduced by 18 dp to match that type's 9
     * dp side padding. It is passed to the special-offer header.
     */
    private int screenWidth;
    /**
     * Bar inside the header view that setHeaderHidden toggles. It is shown while a next page is
     * being requested and hidden at the last page or after a failed page.
     */
    private LinearLayout headerBar;
    /**
     * Special-offer header. It supplies bannerContainer and flipper by view id, and in landscape
     * it also shows featuredQueue.
     */
    private CampaignListView2 headerView;
    private LinearLayout bannerContainer;
    private AppConfig strings;
    private ViewFlipper flipper;
    /**
     * Settings taken from the manager. isActive decides whether initCampaignLoading requests the
     * list itself, and the sign flags trigger either the signature check or the init-error dialog.
     */
    private AdParameters userSession;
    /**
     * Flag set by setApOfferWallOrientation. isLandscapeMode returns it when asked without the
     * real orientation, and buildLayout uses it to pick the landscape grid.
     */
    private boolean landscapeOnly;
    private FrameLayout rootLayout;
    /**
     * Taken from currentCampaign.isOverseaOffer on every successful check. When it is true, the
     * participate button opens a confirmation dialog before the join request goes out.
     */
    private boolean joinCompleted;
    private LinearLayout contentLayout;
    /**
     * The one generic dialog on screen. Every dialog builder calls dismissCurrentDialog first, so
     * a new confirm, retry or status dialog replaces the previous one.
     */
    private Dialog currentDialog;
    private TextView testModeLabel;
    /**
     * Spinner shown during requests. showLoadingDialog replaces any existing one and
     * dismissLoadingDialog clears the field, so at most one is held.
     */
    private DialogFactory.LoadingDialog loadingDialog;
    private CampaignListAdapter2 adapter;
    /**
     * Detail dialog for news and webtoon campaigns. While it shows, list taps are ignored, and
     * checkUserAgreement and resumeDetailDialog restart its progress.
     */
    private CampaignDetailDialog detailDialog;
    /**
     * buildLayout creates gridView in portrait and listView in landscape. refreshCampaignList
     * attaches the adapter to whichever one matches the current landscape flag.
     */
    private CampaignGridView gridView;
    private CampaignGridView listView;
    private Activity hostActivity;
    /**
     * Every campaign loaded so far. mergeCampaigns replaces it on page 1 and appends later pages,
     * and rebuildCampaignLists filters it into the shown lists.
     */
    private List<SessionState> campaigns;
    private WebView webView;
    /**
     * Filtered list that the grid shows. rebuildCampaignLists clears and refills this same
     * instance, which buildLayout passed to the adapter, and list tap positions index into it.
     */
    private ArrayList<SessionState> visibleCampaigns;
    /**
     * Keys of featured campaigns seen while the banner was visible, each added at most once by
     * recordImpression.
     */
    private ArrayList<String> impressionKeys;
    /**
     * Special offers from the last rebuild, in the same order as their images in the flipper.
     * specialOfferIndex points into this list.
     */
    private ArrayList<SessionState> specialOffers;
    /**
     * Keys already reported for banner clicks, so tapping the same banner again does not report
     * again.
     */
    private ArrayList<String> clickedKeys;
    /**
     * Campaign shown in the banner. After a rebuild it is the first special offer, then whichever
     * offer advanceFlipper shows. A banner tap with tag 0 participates in it.
     */
    private SessionState featuredCampaign;
    /**
     * Used in landscape only: up to two campaigns moved from the front of visibleCampaigns into
     * the header. A banner tap with tag i uses entry i - 1.
     */
    private ArrayList<SessionState> featuredQueue;
    /**
     * Portrait list header that stacks the footer, the in-list tab bar and the special-offer
     * header.
     */
    private LinearLayout tabContainer;
    /**
     * tabBarOuter is the sticky copy of the tab bar, added over the list to rootLayout; the scroll
     * listener toggles it for type 0. tabBarInner holds that copy's tabs.
     */
    private LinearLayout tabBarOuter;
    private LinearLayout tabBarInner;
    private AdPopcornManager sdk;
    /**
     * Endpoints that initUrls picks between the test and production hosts. They are null until
     * initUrls runs.
     */
    private String checkUrl;
    private String joinUrl;
    private String installUrl;
    private String rewardVideoUrl;
    private String joinCpmUrl;
    private String joinNewsUrl;
    private String joinWebtoonUrl;
    /**
     * Per-tab views for both tab rows. The upper lists hold the sticky row and the lower lists the
     * in-list row, and index t in each list is tab t, which the tab click listener relies on.
     */
    private List<TextView> lowerTabTexts;
    private List<TextView> upperTabTexts;
    private List<ImageView> lowerTabIcons;
    private List<ImageView> upperTabIcons;
    private List<LinearLayout> lowerTabLayouts;
    private List<LinearLayout> upperTabLayouts;

    private final String logTag;
    /**
     * Position in specialOffers of the banner being shown. It is reset to 0 on each rebuild and
     * wrapped around by advanceFlipper.
     */
    private int specialOfferIndex;
    /**
     * Set when a type 7 or 23 package check with status 125 sends a join. The join response then
     * completes the install instead of redirecting, and clears this flag.
     */
    private boolean engagementPending;
    private final int statusIdle;
    private final int statusPartial;
    private final int statusComplete;
    /**
     * Taken from the join response's HideBrowser field, and false when that field is absent. When
     * true, the redirect opens in the invisible WebView instead of an external app.
     */
    private boolean hideBrowser;
    /**
     * Campaign whose flow is in progress. List and banner taps set it, and every response handler
     * reads it. It starts as an empty SessionState, so reads before the first tap do not hit null.
     */
    private SessionState currentCampaign;
    /**
     * Keys seen during the current rebuild, used by isNewCampaignKey to drop duplicates. It is
     * cleared at the start of every rebuild.
     */
    private HashMap<String, String> seenKeys;
    /**
     * Next list page to request, starting at 1. handleCampaignListResult raises it after each
     * parsed response, so a value of 1 inside refreshCampaignList means the first page is being
     * shown.
     */
    private int pageNumber;
    /**
     * Total page count from the latest list response. It starts at 1, so the first request is
     * allowed.
     */
    private int maxPages;
    private int dialogTheme;
    /**
     * Sent as channel_code in join requests. List taps set 1 and banner taps set 3, and initData
     * and configuration changes reset it to 1.
     */
    private int channelCode;
    /**
     * Layout variant; the shown branches handle 0 to 3. It selects the background, padding, banner
     * and filtering rules.
     */
    private int offerwallType;
    /**
     * Adapter layout mode derived from offerwallType and, for types 0 and 1, from the tab type.
     * Modes 2 and 3 list only items with an image, and they turn off special offers.
     */
    private int offerwallMode;
    /**
     * Set by checkUserAgreement when the host activity is in multi-window mode, and passed on to
     * the participate dialog.
     */
    private boolean inMultiWindow;
    private String currencyName;
    /**
     * Sum of reward quantities counted during a rebuild. refreshCampaignList zeroes it before each
     * rebuild, and updateRewardDisplay shows it and stores it.
     */
    private long rewardTotal;
    /** 탭 구성에서 선택된 탭 타입 */
    private int tabType;
    /**
     * Index of the highlighted tab. The click listener ignores taps on this tab, and updates the
     * index only after the list has been refreshed.
     */
    private int selectedTab;

    View.OnClickListener tabClickListener;
    View.OnClickListener participateListener;
    AdapterView.OnItemClickListener campaignClickListener;
    AbsListView.OnScrollListener scrollListener;

    private Context context;
    private Context appContext;
    /**
     * True when the daily reward popup must not appear again, because it was already shown on
     * today's day number.
     */
    private boolean splashShown;

    /**
     * Only sets defaults and builds the listeners; no views exist until initialize runs. The
     * context must be an Activity, because initData and the dialog code cast it.
     */
    public OfferWallLayout(Context ctx) {
        super(ctx);
        logTag = "ApTPMNOfferWallLayout";
        specialOfferIndex = 0;
        engagementPending = false;
        statusIdle = 0;
        statusPartial = 50;
        statusComplete = 125;
        hideBrowser = false;
        currentCampaign = new SessionState();
        seenKeys = new HashMap<>();
        pageNumber = 0;
        maxPages = 1;
        dialogTheme = 0;
        channelCode = 1;
        offerwallType = 0;
        offerwallMode = 0;
        inMultiWindow = false;
        currencyName = "";
        rewardTotal = 0L;
        tabType = 0;
        selectedTab = 0;
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The tag is the tab index set in createTabBar. A tap on the tab that is
                    // already selected changes nothing.
                    int index = (Integer) view.getTag();
                    if (selectedTab == index) {
                        return;
                    }
                    GradientDrawable selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{-1, -1});
                    selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                    selectedDrawable.setCornerRadius(DisplayUtil.dpToPx(context, 37.0F));
                    selectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    // 상단 고정 탭과 목록 안의 탭을 함께 갱신한다
                    for (int row = 0; row < 2; row++) {
                        for (int t = 0; t < tabInfo.getTabCount(); t++) {
                            TextView tabText;
                            ImageView tabIcon;
                            List<LinearLayout> layouts;
                            if (row == 0) {
                                tabText = upperTabTexts.get(t);
                                tabIcon = upperTabIcons.get(t);
                                layouts = upperTabLayouts;
                            } else {
                                tabText = lowerTabTexts.get(t);
                                tabIcon = lowerTabIcons.get(t);
                                layouts = lowerTabLayouts;
                            }
                            View tab = layouts.get(t);
                            int drawable;
                            if (index == t) {
                                tab.setBackgroundDrawable(selectedDrawable);
                                tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
                                // Tab 0 uses the point icon and every later tab the shopping-bag
                                // icon, each in an on or off form depending on selection.
                                drawable = t == 0 ? R.drawable.tpmn_point : R.drawable.tpmn_shoppingbag;
                            } else {
                                tab.setBackgroundDrawable(null);
                                tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
                                drawable = t == 0 ? R.drawable.tpmn_pointoff : R.drawable.tpmn_shoppingbagoff;
                            }
                            tabIcon.setImageResource(drawable);
                        }
                    }
                    // The mode follows from the offerwall type and the new tab type. Type 0 gives
                    // 0, or 2 for tab type 9. Type 1 gives 1, or 3 for tab type 9. Type 2 gives 2
                    // and type 3 gives 4. Example: type 1 with a tab of type 9 yields mode 3, so
                    // the list shows image items only.
                    tabType = tabInfo.getTabType(index);
                    if (offerwallType == 0) {
                        offerwallMode = 0;
                        if (tabType == 9) {
                            offerwallMode = 2;
                        }
                    } else if (offerwallType == 1) {
                        offerwallMode = 1;
                        if (tabType == 9) {
                            offerwallMode = 3;
                        }
                    } else if (offerwallType != 2) {
                        if (offerwallType == 3) {
                            offerwallMode = 4;
                        }
                    } else {
                        offerwallMode = 2;
                    }
                    if (adapter != null) {
                        adapter.setLayoutMode(offerwallMode);
                    }
                    // tabType and the adapter mode must be set before this refresh, because
                    // rebuildCampaignLists filters by them. selectedTab changes only after the
                    // refresh.
                    refreshCampaignList(false);
                    selectedTab = index;
                    if (sdk != null) {
                        // Reports the tab visit, with the tab type as the value.
                        sdk.collectAction("media_offerwall_tab_visit", "" + tabType);
                    }
                } catch (Exception e) {
                }
            }
        };
        participateListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If the last check set joinCompleted, the user must confirm first;
                    // showJoinConfirmDialog then sends the same join.
                    if (joinCompleted) {
                        showJoinConfirmDialog();
                    } else {
                        // For types 7 and 23, the participateFlag for trackingId is stored before
                        // joining, and the adapter is told to redraw so the item can reflect the
                        // flag.
                        if (campaignType == 7 || campaignType == 23) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", trackingId, true);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        sdk.collectAction("media_offerwall_tab_content_engagement", trackingId);
                        try {
                            JSONObject body = new JSONObject();
                            body.put("auth", auth);
                            body.put("network", NetworkUtil.getNetworkType(context));
                            body.put("channel_code", channelCode);
                            // The join uses request code 1 with the Auth from the check response
                            // and the current channel code; handleJoinCampaignResponse continues
                            // from there.
                            requester.requestPostJson(1, joinUrl, body, OfferWallLayout.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is closed right after sending and the field is cleared, so
                        // later list taps are no longer blocked by it.
                        if (offerDialog != null) {
                            offerDialog.dismiss();
                            offerDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // List click. An open participate or detail dialog blocks it. Cancelable items do nothing.
        // Participation type decides the flow: 43 is CPM join, 48 is a check with code 2, 46 is news, 53
        // is webtoon, and anything else is a check with code 0.
        campaignClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A tap is ignored while either dialog is showing, so one flow cannot start on
                    // top of another.
                    if (offerDialog != null && offerDialog.isShowing()) {
                        return;
                    }
                    if (detailDialog != null && detailDialog.isShowing()) {
                        return;
                    }
                    // The position is used as an index into visibleCampaigns, and the chosen item
                    // becomes currentCampaign for every later handler.
                    currentCampaign = visibleCampaigns.get(position);
                    if (currentCampaign.isCancelable()) {
                        return;
                    }
                    if (currentCampaign.getPartiTypeCode() != 43) {
                        int type = currentCampaign.getPartiTypeCode();
                        // Type 48 sends a check with code 2 using the item's own auth.
                        // campaignType is set later, from currentCampaign, in
                        // handleCheckCampaignResult.
                        if (type == 48) {
                            showLoadingDialog(strings.joiningMessage, false);
                            sdk.collectAction("media_offerwall_tab_content_click", currentCampaign.getToken());
                            channelCode = 1;
                            JSONObject body = new JSONObject();
                            body.put("auth", currentCampaign.getAuth());
                            body.put("network", NetworkUtil.getNetworkType(context));
                            requester.requestPostJson(2, checkUrl, body, OfferWallLayout.this);
                            return;
                        }
                        if (currentCampaign.getPartiTypeCode() == 46) {
                            // isLoading is set once the item's completion has been sent, so for
                            // such an item no join is sent and the landing page or the detail
                            // dialog opens directly.
                            if (currentCampaign.isLoading()) {
                                if (currentCampaign.isLandingWebBrowser()) {
                                    PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
                                    // The browser URL adds the minimum view seconds, the scroll
                                    // threshold and the network type to the landing URL. The item
                                    // id is stored first.
                                    String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                            currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
                                            Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "", NetworkUtil.getNetworkType(context));
                                    openUrlInBrowser(url);
                                } else {
                                    detailDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, strings,
                                            new AbstractCallback() {
                                        @Override
                                        public void onFinished() {
                                            super.onFinished();
                                        }
                                    });
                                    detailDialog.show();
                                }
                            } else {
                                // For an item not yet joined, a news join goes out with request
                                // code 29, carrying app key, adid, usn, integration type, reward
                                // and the news id.
                                JSONObject body = new JSONObject();
                                body.put("app_key", sdk.getSettings().getAppKey());
                                body.put("adid", sdk.getSettings().getAdid());
                                body.put("usn", sdk.getSettings().getUsn());
                                body.put("integration_type_no", currentCampaign.getIntegrationType());
                                body.put("point", currentCampaign.getReward());
                                body.put("newsId", currentCampaign.getId());
                                requester.requestPostJson(29, joinNewsUrl, body, OfferWallLayout.this);
                            }
                        } else {
                            if (currentCampaign.getPartiTypeCode() != 53) {
                                // The general path records type, auth and key in the shared
                                // fields, because the check, status and join handlers read those
                                // fields instead of the item.
                                campaignType = currentCampaign.getPartiTypeCode();
                                campaignAuth = visibleCampaigns.get(position).getAuth();
                                trackingId = visibleCampaigns.get(position).getCampaignKey();
                                showLoadingDialog(strings.joiningMessage, false);
                                sdk.collectAction("media_offerwall_tab_content_click", trackingId);
                                channelCode = 1;
                                JSONObject body = new JSONObject();
                                body.put("auth", campaignAuth);
                                body.put("network", NetworkUtil.getNetworkType(context));
                                requester.requestPostJson(0, checkUrl, body, OfferWallLayout.this);
                                // Returns here so the trailing click report does not fire twice;
                                // this path reported the click just above, with the campaign key.
                                return;
                            }
                            if (currentCampaign.isLoading()) {
                                if (currentCampaign.isLandingWebBrowser()) {
                                    PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
                                    String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                            currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
                                            Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "", NetworkUtil.getNetworkType(context));
                                    openUrlInBrowser(url);
                                } else {
                                    detailDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, strings,
                                            new AbstractCallback() {
                                        @Override
                                        public void onFinished() {
                                            super.onFinished();
                                        }
                                    });
                                    detailDialog.show();
                                }
                            } else {
                                // The webtoon join uses request code 32 and sends webtoon_id where
                                // the news join sends newsId.
                                JSONObject body = new JSONObject();
                                body.put("app_key", sdk.getSettings().getAppKey());
                                body.put("adid", sdk.getSettings().getAdid());
                                body.put("usn", sdk.getSettings().getUsn());
                                body.put("integration_type_no", currentCampaign.getIntegrationType());
                                body.put("point", currentCampaign.getReward());
                                body.put("webtoon_id", currentCampaign.getId());
                                requester.requestPostJson(32, joinWebtoonUrl, body, OfferWallLayout.this);
                            }
                        }
                    } else {
                        // Type 43 goes straight to a CPM join with code 27, without a check step.
                        JSONObject body = new JSONObject();
                        body.put("app_key", sdk.getSettings().getAppKey());
                        body.put("adid", sdk.getSettings().getAdid());
                        body.put("usn", sdk.getSettings().getUsn());
                        body.put("integration_type_no", currentCampaign.getIntegrationType());
                        body.put("point", currentCampaign.getReward());
                        requester.requestPostJson(27, joinCpmUrl, body, OfferWallLayout.this);
                    }
                    // Reached only by the 43, 46 and 53 paths, which report the click with the
                    // item token.
                    sdk.collectAction("media_offerwall_tab_content_click", currentCampaign.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For type 0 the sticky tab bar appears once the in-list tabs scroll away: either
                // item 1 or later is visible, or the first item has scrolled up by at least
                // TOP_BAR_HEIGHT dp. Example: if that height is 96 px, a first child top of -80
                // gives scrollY 80, which keeps the bar hidden, while -100 shows it.
                if (offerwallType == 0) {
                    View firstChild = view.getChildAt(0);
                    if (firstChild != null) {
                        int scrollY = -firstChild.getTop();
                        int topBarHeight = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
                        if (firstVisibleItem >= 1) {
                            if (tabBarOuter != null) {
                                tabBarOuter.setVisibility(View.VISIBLE);
                            }
                        } else if (scrollY < DisplayUtil.dpToPx(appContext, topBarHeight)) {
                            if (tabBarOuter != null) {
                                tabBarOuter.setVisibility(View.GONE);
                            }
                        } else if (tabBarOuter != null) {
                            tabBarOuter.setVisibility(View.VISIBLE);
                        }
                    } else if (tabBarOuter != null) {
                        tabBarOuter.setVisibility(View.GONE);
                    }
                }
                try {
                    // Records a banner impression while the header row is at the top and more than
                    // one special offer is rotating.
                    if (firstVisibleItem == 0 && specialOffers != null && specialOffers.size() > 1) {
                        recordImpression();
                    }
                } catch (Exception e) {
                }
                if (pagingEnabled && !pendingLoad) {
                    if (!reachedEnd && pageNumber <= maxPages) {
                        // 마지막 항목까지 스크롤되면 다음 페이지를 요청한다
                        if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                            // The posted task shows the loading bar, then clears pagingEnabled
                            // before the request so that further scroll events cannot request the
                            // same page again. While offline it sets pendingLoad, which stops
                            // paging, and hides the bar.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setHeaderHidden(false);
                                    if (NetworkUtil.isConnected(context)) {
                                        pagingEnabled = false;
                                        reachedEnd = false;
                                        requester.requestCampaignList(pageNumber, OfferWallLayout.this);
                                    } else {
                                        pendingLoad = true;
                                        setHeaderHidden(true);
                                    }
                                }
                            });
                        }
                    } else {
                        // At the last page, or past maxPages, the loading bar is hidden instead.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                setHeaderHidden(true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        };
        // Views are built with appContext, while context, the Activity, is used for dialogs, casts
        // and intents.
        context = ctx;
        appContext = ctx.getApplicationContext();
        splashShown = false;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Restarts the five-second countdown to the next banner flip. Removing the pending flip first
     * means repeated calls never leave more than one flip queued.
     */
    private void scheduleFlip() {
        try {
            if (handler != null) {
                handler.removeCallbacks(flipRunnable);
                handler.postDelayed(flipRunnable, 5000L);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops any pending flip but keeps flipRunnable, so scheduleFlip can start it again later.
     */
    private void cancelFlip() {
        if (handler != null) {
            handler.removeCallbacks(flipRunnable);
        }
    }

    /**
     * The header title comes from strings. The bar found by id 0 is kept in headerBar and starts
     * hidden; setHeaderHidden toggles it later.
     */
    private TabHeaderView createHeaderView(int bottomBarHeight) {
        TabHeaderView header = new TabHeaderView(appContext, bottomBarHeight);
        headerBar = (LinearLayout) header.findViewById(0);
        TextView text = (TextView) header.findViewById(1);
        headerBar.setVisibility(View.GONE);
        text.setText(strings.headerTitle);
        return header;
    }

    /**
     * Rebuilds the shown lists from campaigns for the current tab and offerwall type. It clears
     * the old results, drops duplicate and locally completed keys, sorts each item into
     * specialOffers or visibleCampaigns, and adds reward quantities to rewardTotal. Finally it
     * refills the flipper with one image per special offer. rewardTotal is only added to here, so
     * callers must zero it first, as refreshCampaignList does.
     */
    private void rebuildCampaignLists() {
        try {
            if (featuredCampaign != null) featuredCampaign = null;
            if (specialOffers != null) specialOffers.clear();
            if (visibleCampaigns.size() != 0) visibleCampaigns.clear();
            if (seenKeys != null) seenKeys.clear();
            // Modes 2 and 3 are the image-only layouts, so special offers are turned off there
            // whatever the style setting says.
            boolean specialDisabled = StyleConfig.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
            if (offerwallMode == 2 || offerwallMode == 3) specialDisabled = true;
            for (int i = 0; i < campaigns.size(); i++) {
                SessionState item = campaigns.get(i);
                // An item is skipped when its key already appeared in this rebuild or is stored as
                // completed. Empty keys always pass the duplicate test.
                if (!isNewCampaignKey(item.getCampaignKey()) || PreferenceStore.getInstance().isCampaignCompleted(context, item.getCampaignKey())) continue;
                boolean typeMatch;
                // Tab type 8 acts as "everything else". An item matches only if no other specific
                // tab (not 0 and not 8) would claim its participation type.
                if (tabType == 8) {
                    typeMatch = true;
                    for (int t = 0; t < tabInfo.getTabCount(); t++) {
                        if (tabInfo.getTabType(t) != 8 && tabInfo.getTabType(t) != 0 && TextStyler.isTabMatch(tabInfo.getTabType(t), item.getPartiTypeCode())) typeMatch = false;
                    }
                } else {
                    typeMatch = TextStyler.isTabMatch(tabType, item.getPartiTypeCode());
                }
                // Type 2 lists only non-cancelable items that have an image. It counts the reward
                // of each such item even when the item belongs to another tab.
                if (offerwallType == 2) {
                    if (item.isCancelable() || item.getImageUrl() == null || item.getImageUrl().length() <= 0) continue;
                    if (typeMatch) visibleCampaigns.add(item);
                    try {
                        rewardTotal += item.getRewardQuantity();
                    } catch (Exception ignored) { }
                    continue;
                }
                // Type 3 lists only matching items, but counts the reward of every non-cancelable
                // item, whether it matches or not.
                if (offerwallType == 3) {
                    if (typeMatch && !item.isCancelable()) {
                        if (!specialDisabled && item.isSpecialOffer()) {
                            specialOffers.add(item);
                            // The first special offer goes to index 0 and becomes
                            // featuredCampaign; later ones are appended. Example: matching items
                            // A, S1, B, S2, where S1 and S2 are special, become S1, A, B, S2 with
                            // S1 featured.
                            if (specialOffers != null && specialOffers.size() <= 1) { featuredCampaign = item; visibleCampaigns.add(0, item); } else { visibleCampaigns.add(item); }
                        } else { visibleCampaigns.add(item); }
                    }
                    if (item.isCancelable()) continue;
                    try {
                        rewardTotal += item.getRewardQuantity();
                    } catch (Exception ignored) { }
                    continue;
                }
                if (typeMatch) {
                    // Outside the image modes, non-cancelable matches are listed, with special
                    // offers placed as above. In modes 2 and 3, only non-cancelable matches that
                    // have an image are listed.
                    if (offerwallMode != 2 && offerwallMode != 3) {
                        if (!item.isCancelable()) {
                            if (!specialDisabled && item.isSpecialOffer()) {
                                specialOffers.add(item);
                                if (specialOffers != null && specialOffers.size() <= 1) { featuredCampaign = item; visibleCampaigns.add(0, item); } else { visibleCampaigns.add(item); }
                            } else { visibleCampaigns.add(item); }
                        }
                    } else if (!item.isCancelable() && item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                        visibleCampaigns.add(item);
                    }
                }
                try {
                    // With more than one tab, items of tab type 9 or 10 add to the total only if
                    // they could be shown as image items. Every other item adds its quantity, even
                    // if it is cancelable or belongs to another tab.
                    if (tabInfo != null && tabInfo.getTabCount() > 1 && (TextStyler.isTabMatch(9, item.getPartiTypeCode()) || TextStyler.isTabMatch(10, item.getPartiTypeCode()))) {
                        if (item.isCancelable() || item.getImageUrl() == null || item.getImageUrl().length() <= 0) continue;
                    }
                    rewardTotal = rewardTotal + item.getRewardQuantity();
                } catch (Exception ignored) { }
            }
            // In landscape, a featured special offer and the item after it move from the front of
            // visibleCampaigns into the header. Example: S1, A, B becomes featuredQueue S1, A and
            // visibleCampaigns B.
            if (isLandscapeMode(context, false)) {
                if (featuredQueue != null) featuredQueue.clear();
                if (featuredCampaign != null) {
                    if (visibleCampaigns != null && visibleCampaigns.size() > 0) { featuredQueue.add(visibleCampaigns.get(0)); visibleCampaigns.remove(0); }
                    if (visibleCampaigns != null && visibleCampaigns.size() > 0) { featuredQueue.add(visibleCampaigns.get(0)); visibleCampaigns.remove(0); }
                    headerView.setItems(featuredQueue, false);
                }
            }
            if (specialOffers != null) {
                specialOfferIndex = 0;
                if (flipper != null) flipper.removeAllViews();
                // Banner images get the style's top corner radius in portrait and square corners
                // in landscape. Each image is loaded from the offer's special image URL.
                int r = !isLandscapeMode(context, false) ? StyleConfig.getInstance().getInt("SPECIAL_OFFER_TOP_ROUND_DP") : 0;
                for (int i = 0; i < specialOffers.size(); i++) {
                    RoundedImageView img = new RoundedImageView(context, DisplayUtil.dpToPx(context, r));
                    FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setLayoutParams(imgLp);
                    flipper.addView(img);
                    ImageLoader.load(context, specialOffers.get(i).getSpecialOfferImgUrl(), img, 0, 0, null);
                }
            }
        } catch (Exception ignored) { }
    }

    /**
     * Handles the campaign check for both the list (code 0) and the featured banner path. Code 2
     * comes only from participation type 48 items. The order matters: a transport failure and an empty
     * body each show a dialog, while a parsed success ends either in a follow-up request or a
     * join.
     */
    private void handleCheckCampaignResult(int requestCode, NetResponse value) {
        String msg;
        String desc;
        if (value != null && value.isTimedOut()) {
            dismissLoadingDialog();
            msg = strings.errorText;
            desc = strings.requestFailedMessage;
        } else if (value != null && value.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackCheckCampaign result = " + value.getTitle(), 3);
                JSONObject jo = new JSONObject(value.getTitle());
                int resultCode = jo.getInt("ResultCode");
                boolean success = jo.getBoolean("Result");
                // joinCompleted is refreshed on every successful parse, so the participate
                // button's confirmation step follows the campaign that was just checked.
                joinCompleted = currentCampaign.isOverseaOffer();
                if (!success) {
                    dismissLoadingDialog();
                    // Result code 2000 shows the notice text used for status 1005 and refreshes
                    // the list; any other failure shows the check-failed message.
                    if (resultCode == 2000) {
                        showMessageDialog(strings.noticeTitle, strings.code1005Message, true);
                        refreshCampaignList(false);
                        return;
                    }
                    showMessageDialog(strings.errorText, strings.checkFailedMessage, true);
                    return;
                }
                auth = jo.getString("Auth");
                campaignStatus = jo.getInt("Status");
                campaignType = currentCampaign.getPartiTypeCode();
                // Code 0 is the list or banner check. Types 1 and 2 accept only status 0, 50 or
                // 125 and otherwise show the 1004 dialog. Types 6, 7 and 23 query the campaign's
                // package with code 3. Every other type opens the participate dialog.
                if (requestCode != 2) {
                    if (campaignType == 1 || campaignType == 2) {
                        dismissLoadingDialog();
                        if (campaignStatus != 0 && campaignStatus != 50 && campaignStatus != 125) {
                            showStatusDialog(1004);
                            return;
                        }
                        showParticipateDialog();
                        return;
                    }
                    if (campaignType != 6 && campaignType != 7 && campaignType != 23) {
                        showParticipateDialog();
                        return;
                    }
                    requester.requestUrlOrPackage(3, currentCampaign.getPackageName(), "", this);
                    return;
                }
                // Code 2 skips the participate dialog. Types 6, 7 and 23 query the package with
                // code 4, and any other type reports engagement and falls through to the join
                // below.
                if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
                    requester.requestUrlOrPackage(4, currentCampaign.getPackageName(), "", this);
                    return;
                }
                sdk.collectAction("media_offerwall_tab_content_engagement", trackingId);
            } catch (JSONException ex) {
                dismissLoadingDialog();
                showMessageDialog(strings.alertTitle, strings.errorText, true);
                ex.printStackTrace();
                return;
            }
            try {
                JSONObject body = new JSONObject();
                body.put("auth", auth);
                body.put("network", NetworkUtil.getNetworkType(context));
                body.put("channel_code", channelCode);
                requester.requestPostJson(1, joinUrl, body, this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        } else {
            dismissLoadingDialog();
            msg = strings.alertTitle;
            desc = strings.networkUnavailableMessage;
        }
        // A timed-out response gets the error text, and a null or empty body gets the network
        // message; both appear in a one-button dialog.
        showMessageDialog(msg, desc, true);
    }

    /**
     * Handles code 6. On page 1 the cached campaign data is cleared before parsing. The rest runs
     * on the main looper, because it updates views and dialogs.
     */
    private void handleCampaignListResult(final NetResponse msg) {
        if (pageNumber == 1) PreferenceStore.getInstance().clearCampaignCache(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DisplayUtil.reset();
                // If the session's sign2 or sign3 flag is set, the init-error dialog replaces the
                // list and closes the activity on confirm. Nothing else runs in that case, not
                // even the load listener.
                if (userSession != null && (userSession.isSign2() || userSession.isSign3())) {
                    showRetryDialog(strings.initErrorMessage, strings.confirmButton, true);
                    return;
                }
                boolean apiError = false;
                if (msg != null && msg.isTimedOut()) {
                    // A timeout on page 1 offers only a retry dialog that closes the offerwall,
                    // while a timeout on a later page shows a plain error and keeps the list. A
                    // timeout does not count as apiError, so pagingEnabled is restored below
                    // without setting pendingLoad.
                    if (pageNumber == 1) {
                        showRetryDialog(strings.loadFailedMessage, strings.confirmButton, true);
                    } else {
                        showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                    }
                } else if (msg != null && msg.getTitle() != null && msg.getTitle().length() > 0) {
                    try {
                        CampaignPage page = CampaignJsonParser.parseCampaignList(context, msg.getTitle());
                        int resultErrorCode;
                        if (page != null && page.isResult()) {
                            // Items are merged only when the parsed page reports success.
                            // Otherwise the result code is taken as 0 and the current list is
                            // shown again.
                            mergeCampaigns(page.getItems(), pageNumber);
                            resultErrorCode = page.getResultCode();
                            maxPages = page.getTotalPageIdx();
                            currencyName = page.getRewardCurrency();
                        } else {
                            resultErrorCode = 0;
                        }
                        Logger.log(context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultErrorCode, 3);
                        // Example: with maxPages 3 and pageNumber 3, reachedEnd is set, so further
                        // scrolling requests nothing.
                        if (pageNumber >= maxPages) reachedEnd = true;
                        initUrls();
                        showTestModeLabel();
                        // Result code 500 makes an empty list show the server-error wording in the
                        // no-campaign dialog.
                        if (resultErrorCode == 500) { refreshCampaignList(true); } else { refreshCampaignList(false); }
                        // pageNumber rises only after refreshCampaignList, so on the first load
                        // that refresh still sees 1, attaches the adapter and updates the reward
                        // display.
                        pageNumber++;
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiError = true;
                    }
                } else {
                    apiError = true;
                }
                // pagingEnabled true means no list request is in flight and scrolling may request the
                // next page. It is cleared just before each request in the scroll listener.
                pagingEnabled = true;
                // A parse failure or an empty body offers a retry of the whole screen on page 1,
                // and on later pages just hides the loading bar. In both cases pendingLoad stops
                // further paging.
                if (apiError) {
                    if (pageNumber == 1) {
                        showRetryDialog(strings.loadFailedMessage, strings.confirmButton, true);
                    } else {
                        new Handler().post(new Runnable() { @Override public void run() { setHeaderHidden(true); } });
                    }
                    pendingLoad = true;
                    dismissLoadingDialog();
                }
                if (loadListener != null) { loadListener.OnLoadedOfferWallPage(); }
            }
        });
    }

    /**
     * Starts the video activity with every detail field as an extra, plus campaignType as
     * PartiTypeCode and fromVideoAPI set to false. A failure to start is ignored.
     */
    private void openVideoAdActivity(String campaignKey, String joinAuth, double averageRating, String landscapeImageUrl,
            String clickAction, String campaignDescription, String iconImageUrl, String campaignName,
            String numberOfDownloads, String redirectURL, String videoUrl, int adType, boolean autoRedirect,
            String rewardName, int skipAllowSeconds, String videoImpressionUrl, String moreClickReportUrl,
            String campaignCondition) {
        try {
            Intent intent = new Intent(context, ApVideoAdActivity.class)
                    .putExtra("cKey", campaignKey).putExtra("joinAuth", joinAuth).putExtra("averageRating", averageRating)
                    .putExtra("landscapeImageURL", landscapeImageUrl).putExtra("clickAction", clickAction).putExtra("campaignDescription", campaignDescription)
                    .putExtra("iconImageURL", iconImageUrl).putExtra("campaignName", campaignName).putExtra("numberOfDownloads", numberOfDownloads)
                    .putExtra("redirectURL", redirectURL).putExtra("videoURL", videoUrl).putExtra("ADType", adType)
                    .putExtra("AutoRedirect", autoRedirect).putExtra("fromVideoAPI", false).putExtra("rewardName", rewardName)
                    .putExtra("skipAllowSeconds", skipAllowSeconds).putExtra("videoImpressionURL", videoImpressionUrl).putExtra("moreClickReportURL", moreClickReportUrl)
                    .putExtra("PartiTypeCode", campaignType).putExtra("campaignCondition", campaignCondition);
            context.startActivity(intent);
        } catch (Exception ignored) { }
    }

    /**
     * Shows a single-button dialog whose button closes only the dialog. It first removes the
     * loading and current dialogs, and back presses or outside taps cannot cancel it.
     */
    private void showMessageDialog(String title, String message, boolean closeOnConfirm) {
        dismissLoadingDialog();
        dismissCurrentDialog();
        String confirm = strings.confirmButton;
        try {
            currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialog();
                }
            }, isLandscapeMode(context, false), false);
            currentDialog.setCancelable(false);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.show();
        } catch (Exception ignored) { }
    }

    /**
     * Merges a fetched page into campaigns. Page 1 replaces the list, clearing the old one first,
     * and later pages append. A null or empty page 1 clears the list, while a null or empty later
     * page changes nothing. Example: a 5-item page 2 after a 10-item page 1 leaves 15 items.
     */
    private void mergeCampaigns(List<SessionState> next, int page) {
        try {
            if (next == null) {
                if (campaigns == null) return;
                if (page != 1) return;
                campaigns.clear();
                return;
            }
            if (next.size() > 0) {
                if (page == 1) {
                    if (campaigns != null) campaigns.clear();
                    campaigns = next;
                } else {
                    campaigns.addAll(next);
                }
            } else if (page == 1 && campaigns != null) {
                campaigns.clear();
            }
        } catch (Exception ignored) { }
    }

    /**
     * Requests video detail with code 11, using the Auth from the join. The retry button passes
     * true to show a spinner. The join path passes false because its spinner from the tap is still
     * up.
     */
    private void requestRewardVideoDetail(boolean showLoading) {
        try {
            if (showLoading) showLoadingDialog(strings.joiningMessage, false);
            if (requester == null) requester = new NetworkController(context);
            JSONObject jo = new JSONObject();
            jo.put("auth", auth);
            jo.put("network", NetworkUtil.getNetworkType(context));
            requester.requestPostJson(11, rewardVideoUrl, jo, this);
        } catch (Exception ignored) {
            dismissLoadingDialog();
        }
    }

    /**
     * Returns whether a key should be kept, and records the key the first time it is seen.
     * Example: keys a, b, a in one rebuild keep the first two and drop the third. An empty key
     * passes every time and is never recorded, and keys in excludedKeys are rejected.
     */
    private boolean isNewCampaignKey(String key) {
        if (!TextStyler.isNotEmpty(key)) return true;
        if (seenKeys != null && seenKeys.containsKey(key)) return false;
        if (excludedKeys != null && excludedKeys.contains(key)) return false;
        if (seenKeys != null) seenKeys.put(key, key);
        return true;
    }

    /**
     * Builds both tab rows from tabInfo. Row 0 goes into tabBarOuter, the sticky bar added over
     * the list; row 1 goes into the returned bar, which sits in the list header. Both rows start
     * with tab 0 selected, and every tab shares tabClickListener.
     */
    private LinearLayout createTabBar(int index) {
        tabBarOuter = new LinearLayout(appContext);
        tabBarInner = new LinearLayout(appContext);
        LinearLayout tabBar = new LinearLayout(appContext);
        try {
            int tabCount = tabInfo.getTabCount();
            int heightStyle = StyleConfig.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");
            GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1250068, -1250068});
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setCornerRadius(DisplayUtil.dpToPx(context, 37.0F));
            bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            GradientDrawable selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
            selectedDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedDrawable.setCornerRadius(DisplayUtil.dpToPx(context, 37.0F));
            selectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // The sticky bar's height is the tab height plus its 21 dp top padding and 12 dp
            // bottom margin. For a 32 dp tab height that gives 65 dp.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, heightStyle + 21 + 12));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.bottomMargin = DisplayUtil.dpToPx(appContext, 12);
            tabBarOuter.setOrientation(LinearLayout.HORIZONTAL);
            tabBarOuter.setPadding(DisplayUtil.dpToPx(appContext, 50), DisplayUtil.dpToPx(appContext, 21), DisplayUtil.dpToPx(appContext, 50), 0);
            tabBarOuter.setLayoutParams(layoutParams);
            tabBarOuter.setBackgroundColor(Color.parseColor("#fcfcfc"));
            tabBarOuter.setElevation(DisplayUtil.dpToPx(context, 2));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, heightStyle));
            layoutParams2.leftMargin = DisplayUtil.dpToPx(appContext, 50);
            layoutParams2.rightMargin = DisplayUtil.dpToPx(appContext, 50);
            layoutParams2.bottomMargin = DisplayUtil.dpToPx(appContext, 12);
            tabBar.setOrientation(LinearLayout.HORIZONTAL);
            tabBar.setGravity(Gravity.CENTER);
            tabBar.setLayoutParams(layoutParams2);
            tabBar.setBackgroundDrawable(bgDrawable);
            tabBar.setElevation(DisplayUtil.dpToPx(context, 2));
            tabBarInner.setOrientation(LinearLayout.HORIZONTAL);
            tabBarInner.setGravity(Gravity.CENTER);
            tabBarInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, heightStyle)));
            tabBarInner.setBackgroundDrawable(bgDrawable);
            tabBarOuter.addView(tabBarInner);
            // Existing lists are cleared instead of replaced, so after a rebuilt layout they no
            // longer hold the old tab views.
            if (lowerTabTexts == null) lowerTabTexts = new ArrayList<>();
            else lowerTabTexts.clear();
            if (upperTabTexts == null) upperTabTexts = new ArrayList<>();
            else upperTabTexts.clear();
            if (lowerTabIcons == null) lowerTabIcons = new ArrayList<>();
            else lowerTabIcons.clear();
            if (upperTabIcons == null) upperTabIcons = new ArrayList<>();
            else upperTabIcons.clear();
            if (lowerTabLayouts == null) lowerTabLayouts = new ArrayList<>();
            else lowerTabLayouts.clear();
            if (upperTabLayouts == null) upperTabLayouts = new ArrayList<>();
            else upperTabLayouts.clear();
            // 0번 줄은 상단 고정 탭바, 1번 줄은 목록 헤더 안의 탭바
            for (int row = 0; row < 2; row++) {
                for (int t = 0; t < tabCount; t++) {
                    // The second tab gets weight 139 and the others 121. With two tabs, the first
                    // therefore takes 121 of 260 parts of the width, about 47 percent.
                    int weight = t == 1 ? 139 : 121;
                    LinearLayout tab = new LinearLayout(appContext);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(appContext, heightStyle), weight);
                    tabParams.gravity = Gravity.CENTER;
                    tab.setOrientation(LinearLayout.HORIZONTAL);
                    tab.setLayoutParams(tabParams);
                    tab.setGravity(Gravity.CENTER);
                    // tabClickListener reads this index tag back to find which tab was tapped.
                    tab.setTag(Integer.valueOf(t));
                    tab.setOnClickListener(tabClickListener);
                    tab.setPadding(DisplayUtil.dpToPx(appContext, 2), DisplayUtil.dpToPx(appContext, 2), DisplayUtil.dpToPx(appContext, 2), DisplayUtil.dpToPx(appContext, 2));
                    ImageView tabIcon = new ImageView(appContext);
                    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(appContext, 14), DisplayUtil.dpToPx(appContext, 14));
                    iconParams.gravity = Gravity.CENTER_VERTICAL;
                    iconParams.rightMargin = DisplayUtil.dpToPx(appContext, 5);
                    iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 22);
                    tabIcon.setLayoutParams(iconParams);
                    tabIcon.setTag(Integer.valueOf(t));
                    tab.addView(tabIcon);
                    TextView tabText = new TextView(appContext);
                    tabText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 32)));
                    tabText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                    tabText.setText(tabInfo.getTabTitle(t));
                    tabText.setTag(Integer.valueOf(t));
                    tab.addView(tabText);
                    int drawable;
                    if (t == 0) {
                        tab.setBackgroundDrawable(selectedDrawable);
                        tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
                        drawable = R.drawable.tpmn_point;
                    } else {
                        tab.setBackgroundDrawable(null);
                        tabText.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
                        drawable = R.drawable.tpmn_shoppingbagoff;
                    }
                    tabIcon.setImageResource(drawable);
                    if (row == 0) {
                        tabBarInner.addView(tab);
                        upperTabIcons.add(tabIcon);
                        upperTabTexts.add(tabText);
                        upperTabLayouts.add(tab);
                    } else {
                        tabBar.addView(tab);
                        lowerTabIcons.add(tabIcon);
                        lowerTabTexts.add(tabText);
                        lowerTabLayouts.add(tab);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding the bar to rootLayout after the content and header puts it on top. This needs
        // rootLayout to exist, which buildLayout ensures by creating it before the list header.
        rootLayout.addView(tabBarOuter);
        return tabBar;
    }

    /**
     * Shows the next special offer and schedules another flip, so the rotation keeps itself going
     * every five seconds. With one offer or none it does nothing and does not reschedule. Example:
     * with 3 offers, index 2 becomes 3 and wraps to 0.
     */
    private void advanceFlipper() {
        try {
            specialOfferIndex++;
            if (specialOffers != null && specialOffers.size() > 1) {
                if (specialOfferIndex >= specialOffers.size()) specialOfferIndex = 0;
                featuredCampaign = specialOffers.get(specialOfferIndex);
                if (featuredCampaign != null) { flipper.showNext(); scheduleFlip(); }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles codes 3 and 4, the package queries sent after a check. It branches on the response's
     * isVisible value, on campaignType and on campaignStatus. Most branches return; those that
     * fall through end at showParticipateDialog.
     */
    private void handleStatusResponse(int requestCode, NetResponse value) {
        try {
            if (value != null && value.isVisible()) {
                // When isVisible is true, types 7 and 23 are handled here. Status 0 shows 1002.
                // Status 50 shows 1013 for type 23 and completes the install for type 7. Status
                // 125 sets engagementPending and joins. Any type other than 6, 7 and 23 simply
                // returns.
                if (campaignType != 6) {
                    if (campaignType != 7 && campaignType != 23) return;
                    if (campaignStatus == 0) { dismissLoadingDialog(); showStatusDialog(1002); return; }
                    if (campaignStatus == 50) {
                        if (campaignType == 23) { dismissLoadingDialog(); showStatusDialog(1013); return; }
                        completeInstallCampaign(currentCampaign.getPackageName());
                        return;
                    }
                    if (campaignStatus != 125) return;
                    engagementPending = true;
                    sdk.collectAction("media_offerwall_tab_content_engagement", trackingId);
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("auth", auth);
                        jo.put("network", NetworkUtil.getNetworkType(context));
                        jo.put("channel_code", channelCode);
                        requester.requestPostJson(1, joinUrl, jo, this);
                    } catch (JSONException ex) { ex.printStackTrace(); }
                    return;
                }
                // For type 6, status 0 shows 1002, and status 50 or 125 joins at once for code 4
                // or opens the participate dialog for code 3.
                dismissLoadingDialog();
                if (campaignStatus == 0) { showStatusDialog(1002); return; }
                if (campaignStatus != 50 && campaignStatus != 125) return;
                if (requestCode == 4) {
                    sdk.collectAction("media_offerwall_tab_content_engagement", trackingId);
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("auth", auth);
                        jo.put("network", NetworkUtil.getNetworkType(context));
                        jo.put("channel_code", channelCode);
                        requester.requestPostJson(1, joinUrl, jo, this);
                    } catch (Exception ex) { ex.printStackTrace(); }
                    return;
                }
            } else {
                // When isVisible is false, code 4 joins at once whatever the type and status. For
                // code 3, type 6 with status 0, 50 or 125, and types 7 or 23 with status 0, open
                // the participate dialog; types 7 or 23 with status 50 or 125 show 1003.
                if (requestCode == 4) {
                    sdk.collectAction("media_offerwall_tab_content_engagement", trackingId);
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("auth", auth);
                        jo.put("network", NetworkUtil.getNetworkType(context));
                        jo.put("channel_code", channelCode);
                        requester.requestPostJson(1, joinUrl, jo, this);
                    } catch (Exception ex) { ex.printStackTrace(); }
                    return;
                }
                dismissLoadingDialog();
                if (campaignType == 6) {
                    if (campaignStatus != 0 && campaignStatus != 50 && campaignStatus != 125) return;
                } else {
                    if (campaignType != 7 && campaignType != 23) return;
                    if (campaignStatus != 0) {
                        if (campaignStatus != 50 && campaignStatus != 125) return;
                        showStatusDialog(1003);
                        return;
                    }
                }
            }
            showParticipateDialog();
        } catch (Exception ignored) { dismissLoadingDialog(); }
    }

    /**
     * When closeOnConfirm is true, the button also finishes the host activity. The dialog ignores
     * back presses.
     */
    private void showRetryDialog(String message, String button, final boolean closeOnConfirm) {
        try {
            dismissLoadingDialog();
            dismissCurrentDialog();
            String title = strings.alertTitle;
            currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, 1, button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialog();
                    if (closeOnConfirm) closeActivity();
                }
            }, isLandscapeMode(context, false), false);
            currentDialog.setCancelable(false);
            currentDialog.show();
        } catch (Exception ignored) { }
    }

    /**
     * Needs headerBar, so it only works after buildLayout has run.
     */
    private void setHeaderHidden(boolean hidden) {
        headerBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds the featured campaign's key once, and only while the flipper is visible on screen.
     */
    private void recordImpression() {
        try {
            if (impressionKeys != null && !impressionKeys.contains(featuredCampaign.getCampaignKey()) && TextStyler.isViewVisible(flipper)) {
                impressionKeys.add(featuredCampaign.getCampaignKey());
            }
        } catch (Exception ignored) { }
    }

    /**
     * Shows the dialog for a status code. Codes 1000, 1001, 1002, 1004 and 1005 show one confirm
     * button. Codes 1003 and 1012 open the participate dialog instead of a message. Code 1013
     * offers cancel or launch, and any other code shows nothing.
     */
    private void showStatusDialog(final int code) {
        try {
            dismissCurrentDialog();
            dismissLoadingDialog();
            String title = strings.noticeTitle;
            String message = "";
            if (code == 1000) { message = strings.code1000Message; }
            else if (code == 1001) { message = strings.code1001Message; }
            else if (code == 1002) { message = strings.code1002Message; }
            else if (code == 1004) { message = strings.code1004Message; }
            else if (code == 1003) { message = strings.code1003Message; }
            else if (code == 1005) { message = strings.code1005Message; }
            else if (code == 1012) { message = strings.code1012Message; }
            else if (code == 1013) { message = strings.code1013Message; }
            if (code != 1000 && code != 1001 && code != 1002 && code != 1004 && code != 1005) {
                if (code != 1003 && code != 1012) {
                    if (code != 1013) return;
                    try {
                        String cancel = strings.cancelButton;
                        String launch = strings.launchAppButton;
                        currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { dismissCurrentDialog(); }
                        }, launch, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Launches the app first, and reports the install only if the
                                    // launch intent started.
                                    if (launchPackage(currentCampaign.getPackageName())) {
                                        completeInstallCampaign(currentCampaign.getPackageName());
                                    }
                                } catch (Exception ex) { ex.printStackTrace(); }
                                dismissCurrentDialog();
                            }
                        }, isLandscapeMode(context, false));
                        currentDialog.setCancelable(false);
                        currentDialog.show();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        showParticipateDialog();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                String confirm = strings.confirmButton;
                try {
                    currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Confirming 1004 reloads the list with the current pageNumber
                                // when online. Offline, it shows a retry dialog that does not
                                // close the offerwall.
                                if (code == 1004) {
                                    if (NetworkUtil.isConnected(context)) {
                                        showLoadingDialog(strings.loadingMessage, false);
                                        requester.requestCampaignList(pageNumber, OfferWallLayout.this);
                                    } else {
                                        showRetryDialog(strings.networkUnavailableMessage, strings.confirmButton, false);
                                    }
                                }
                                if (adapter != null) adapter.notifyDataSetChanged();
                                dismissCurrentDialog();
                            } catch (Exception ignored) { }
                        }
                    }, isLandscapeMode(context, false), false);
                    currentDialog.setCancelable(false);
                    currentDialog.show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Join result. On success the steps are tried in a fixed order and the first match returns.
     * First, a pending engagement completes the install. Then type 10 launches the package named
     * by RedirectURL, types 16, 26 and 27 fetch video detail, participation type 48 fires the tracking
     * URLs, and finally the redirect is opened in the hidden WebView or an external viewer.
     */
    private void handleJoinCampaignResponse(NetResponse value) {
        String title;
        String message;
        if (value != null && value.isTimedOut()) {
            dismissLoadingDialog();
            title = strings.errorText;
            message = strings.requestFailedMessage;
        } else if (value != null && value.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackJoinCampaign result = " + value.getTitle(), 3);
                JSONObject jo = new JSONObject(value.getTitle());
                boolean success = jo.getBoolean("Result");
                String resultMsg = jo.getString("ResultMsg");
                int resultCode = jo.getInt("ResultCode");
                // RedirectURL and HideBrowser are optional; missing or null values give an empty
                // redirect and false. Result, ResultMsg and ResultCode are required, and if any is
                // absent a JSONException is raised.
                redirectUrl = jo.has("RedirectURL") && !jo.isNull("RedirectURL") ? jo.getString("RedirectURL") : "";
                if (jo.has("HideBrowser") && !jo.isNull("HideBrowser")) {
                    hideBrowser = jo.getBoolean("HideBrowser");
                } else {
                    hideBrowser = false;
                }
                if (jo.has("ParticipatedTid") && !jo.isNull("ParticipatedTid")) {
                    participatedId = "" + jo.getLong("ParticipatedTid");
                }
                if (!success) {
                    dismissLoadingDialog();
                    // Codes 999 and 1000 show the generic unavailable message; any other failure
                    // shows the server's ResultMsg.
                    if (resultCode != 999 && resultCode != 1000) {
                        showMessageDialog(strings.joinFailedTitle, resultMsg, true);
                        return;
                    }
                    showMessageDialog(strings.joinFailedTitle, strings.joinUnavailableMessage, true);
                    return;
                }
                Logger.log(context, "ApTPMNOfferWallLayout",
                        "callbackJoinCampaign success, useHiddenBrowser = " + hideBrowser + ", redirectURL = " + redirectUrl, 3);
                // Auth is read only after success, so a successful response without Auth also ends
                // in the JSONException branch.
                auth = jo.getString("Auth");
                if (engagementPending) {
                    completeInstallCampaign(currentCampaign.getPackageName());
                    engagementPending = false;
                    return;
                }
                // Type 10 treats RedirectURL as a package name and launches that package.
                if (campaignType == 10) {
                    dismissLoadingDialog();
                    launchPackage(redirectUrl);
                    return;
                }
                // Video types keep the loading dialog up and fetch detail with code 11; the video
                // response then opens the player.
                if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
                    requestRewardVideoDetail(false);
                    return;
                }
                dismissLoadingDialog();
                if (currentCampaign.getPartiTypeCode() == 48) {
                    // Marks the item as loading and fires each click-tracking URL with code 14,
                    // ignoring their responses.
                    currentCampaign.setLoading(true);
                    try {
                        for (String url : currentCampaign.getClickTrackingUrls()) {
                            requester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int requestCode, NetResponse response) {
                                }
                            });
                        }
                    } catch (Exception ignored) { }
                }
                // Items with isUseRedirectUrl open their title string instead of the server's
                // RedirectURL.
                if (currentCampaign.isUseRedirectUrl()) {
                    redirectUrl = currentCampaign.getTitle();
                }
                if (hideBrowser) {
                    openHiddenBrowser(redirectUrl);
                    return;
                }
                // Otherwise the redirect goes to an external VIEW intent; if nothing can handle
                // it, the open-failed dialog appears.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(redirectUrl));
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    showMessageDialog(strings.joinFailedTitle, strings.openFailedMessage, true);
                    ex.printStackTrace();
                }
                return;
            } catch (JSONException ex) {
                dismissLoadingDialog();
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                ex.printStackTrace();
                return;
            }
        } else {
            dismissLoadingDialog();
            title = strings.noticeTitle;
            message = strings.networkUnavailableMessage;
        }
        showMessageDialog(title, message, false);
    }

    /**
     * Reports an install with code 5. The signature is built from trackingId and auth, and the
     * installer package name is added. If the installer lookup fails the value stays null, and
     * org.json's put removes a key whose value is null, so the body then has no installer entry.
     */
    private void completeInstallCampaign(String packageName) {
        String currentAuth = auth;
        String key = trackingId;
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception ignored) { }
        try {
            Logger.log(context, "ApTPMNOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
            JSONObject jo = new JSONObject();
            jo.put("auth", auth);
            jo.put("network", NetworkUtil.getNetworkType(context));
            jo.put("sign", NetworkUtil.makeSign(key, currentAuth));
            jo.put("installer", installer);
            requester.requestPostJson(5, installUrl, jo, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraws the list after a load, a tab change or a reward result; serverError only picks the
     * wording of the no-campaign dialog. It zeroes rewardTotal, stops with that dialog when the
     * source list is empty, rebuilds the filtered lists, and then updates the banner, adapter and
     * reward display.
     */
    private void refreshCampaignList(boolean serverError) {
        try {
            rewardTotal = 0L;
            dismissLoadingDialog();
            if (campaigns == null || campaigns.size() == 0) {
                showNoCampaignDialog(serverError);
                return;
            }
            if (userSession != null && userSession.isSign1()) {
                Logger.log(context, "ApTPMNOfferWallLayout", "sign1 : true", 3);
                AppKeyValidator.checkSignature(context);
            }
            rebuildCampaignLists();
            // In portrait an empty filtered list ends here. In landscape the check below may still
            // pass, because items can sit in featuredQueue.
            if (!isLandscapeMode(context, false)) {
                if (visibleCampaigns == null || visibleCampaigns.size() == 0) {
                    showNoCampaignDialog(serverError);
                    return;
                }
            }
            // The catch-all tab, tab type 0 for type 3 and tab type 8 otherwise, gets its own
            // empty check. Example: in landscape, S1 and A both moved to featuredQueue leave
            // visibleCampaigns empty, but the queue holds 2, so the list still shows.
            if (offerwallType == 3 && tabType == 0 || offerwallType != 3 && tabType == 8) {
                if (visibleCampaigns == null || visibleCampaigns.size() == 0) {
                    if (!isLandscapeMode(context, false)) {
                        showNoCampaignDialog(false);
                        return;
                    }
                    if (featuredQueue == null || featuredQueue.size() == 0) {
                        showNoCampaignDialog(false);
                        return;
                    }
                }
            }
            // For every type except 2, the flip timer restarts, and the banner is shown only if a
            // featured campaign exists.
            if (offerwallType != 2) {
                scheduleFlip();
                if (featuredCampaign != null && bannerContainer != null) {
                    bannerContainer.setVisibility(View.VISIBLE);
                } else if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
            }
            // The adapter is attached only for the first page; later pages just notify it of the
            // change.
            if (isLandscapeMode(context, false)) {
                if (pageNumber == 1) {
                    listView.setAdapter(adapter);
                }
            } else if (pageNumber == 1) {
                gridView.setAdapter(adapter);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateRewardDisplay();
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissLoadingDialog();
        }
    }

    /**
     * Dismisses and clears currentDialog only while it is showing; a dialog that is not showing
     * stays referenced.
     */
    private void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Handles code 29. NewsParticipatedTid is read only to require it, so a missing value throws
     * JSONException and shows the error. On success the landing page opens in a browser, or the
     * detail dialog opens and, when it finishes, completes the campaign once, guarded by
     * isLoading.
     */
    private void handleJoinNewsResponse(NetResponse value) {
        dismissLoadingDialog();
        String title;
        String message;
        if (value != null && value.isTimedOut()) {
            title = strings.errorText;
            message = strings.requestFailedMessage;
        } else if (value != null && value.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackJoinNewsCampaign result = " + value.getTitle(), 3);
                JSONObject jo = new JSONObject(value.getTitle());
                boolean success = jo.getBoolean("Result");
                jo.getString("NewsParticipatedTid");
                auth = jo.getString("Auth");
                if (success) {
                    if (currentCampaign.isLandingWebBrowser()) {
                        PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
                        openUrlInBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", currentCampaign.getLandingUrl(), "",
                                Integer.valueOf(currentCampaign.getRewardConditionSec()), Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "", NetworkUtil.getNetworkType(context)));
                        return;
                    }
                    detailDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, strings, new AbstractCallback() {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            if (!currentCampaign.isLoading()) {
                                completeNewsCampaign();
                                PreferenceStore.getInstance().saveNewsId(context, currentCampaign.getId());
                                currentCampaign.setLoading(true);
                            }
                        }
                    });
                    detailDialog.show();
                    // Redraws the list when the detail dialog closes, so the item's new state
                    // shows.
                    detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                return;
            } catch (JSONException ex) {
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                ex.printStackTrace();
                return;
            }
        } else {
            title = strings.noticeTitle;
            message = strings.networkUnavailableMessage;
        }
        showMessageDialog(title, message, false);
    }

    /**
     * loadFailed picks the load-failed text for timeouts and the request-failed text otherwise.
     * The retry button asks for the detail again, with a spinner.
     */
    private void showVideoErrorDialog(boolean loadFailed) {
        try {
            dismissLoadingDialog();
            dismissCurrentDialog();
            String title = strings.alertTitle;
            String confirm = strings.confirmButton;
            String retry = strings.retryButton;
            String message = loadFailed ? strings.loadFailedMessage : strings.requestFailedMessage;
            currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialog();
                }
            }, retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRewardVideoDetail(true);
                    dismissCurrentDialog();
                }
            }, isLandscapeMode(context, false));
            currentDialog.setCancelable(false);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when the package has no launch intent: the null intent fails on setFlags and
     * the exception is caught. It also returns false when starting the activity fails.
     */
    private boolean launchPackage(String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sends the news completion with code 30, signing the campaign token with auth.
     * onNetResponseListener has no case for 30, so the reply is not acted on.
     */
    private void completeNewsCampaign() {
        try {
            String currentAuth = auth;
            if (currentCampaign != null) {
                String token = currentCampaign.getToken();
                Logger.log(context, "ApTPMNOfferWallLayout", "completeNewsCampaign : " + token, 3);
                if (requester == null) {
                    requester = new NetworkController(context);
                }
                JSONObject jo = new JSONObject();
                jo.put("auth", auth);
                jo.put("network", NetworkUtil.getNetworkType(context));
                jo.put("sign", NetworkUtil.makeSign(token, currentAuth));
                if (AdPopcornManager.testMode) {
                    requester.requestPostJson(30, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", jo, this);
                } else {
                    requester.requestPostJson(30, "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", jo, this);
                }
            } else {
                Logger.log(context, "ApTPMNOfferWallLayout", "completeNewsCampaign failed", 3);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(context, "ApTPMNOfferWallLayout", "completeNewsCampaign failed : " + ex.getMessage(), 3);
        }
    }

    /**
     * Handles code 32 in the same way as the news join. Here the browser URL also carries auth and
     * a signature built from the token and auth, and the viewed mark is stored with
     * markWebtoonViewed.
     */
    private void handleJoinWebtoonResponse(NetResponse msg) {
        dismissLoadingDialog();
        String title;
        String message;
        if (msg != null && msg.isTimedOut()) {
            title = strings.errorText;
            message = strings.requestFailedMessage;
        } else if (msg != null && msg.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackJoinWebtoonCampaign result = " + msg.getTitle(), 3);
                JSONObject jo = new JSONObject(msg.getTitle());
                boolean success = jo.getBoolean("Result");
                auth = jo.getString("Auth");
                if (success) {
                    if (currentCampaign.isLandingWebBrowser()) {
                        PreferenceStore.getInstance().markWebtoonViewed(context, currentCampaign.getId());
                        openUrlInBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", currentCampaign.getLandingUrl(), auth,
                                Integer.valueOf(currentCampaign.getRewardConditionSec()), Integer.valueOf(currentCampaign.getWebViewScrollThreshold()),
                                NetworkUtil.makeSign(currentCampaign.getToken(), auth), NetworkUtil.getNetworkType(context)));
                        return;
                    }
                    detailDialog = new CampaignDetailDialog(context, dialogTheme, currentCampaign, strings, new AbstractCallback() {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            if (!currentCampaign.isLoading()) {
                                completeWebtoonCampaign();
                                PreferenceStore.getInstance().markWebtoonViewed(context, currentCampaign.getId());
                                currentCampaign.setLoading(true);
                            }
                        }
                    });
                    detailDialog.show();
                    detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) { if (adapter != null) adapter.notifyDataSetChanged(); }
                    });
                    return;
                }
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                return;
            } catch (JSONException ex) {
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                ex.printStackTrace();
                return;
            } catch (Exception ex) {
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                ex.printStackTrace();
                return;
            }
        } else {
            title = strings.noticeTitle;
            message = strings.networkUnavailableMessage;
        }
        showMessageDialog(title, message, false);
    }

    /**
     * Opens the url in whatever app handles VIEW. Any failure, including having no handler, is
     * ignored without a message.
     */
    private void openUrlInBrowser(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ignored) { }
    }

    /**
     * Confirm closes the offerwall. The second button opens the stored FAQ landing URL, or the
     * built-in one when the stored value is missing or empty.
     */
    private void showNoCampaignDialog(boolean serverError) {
        try {
            dismissLoadingDialog();
            dismissCurrentDialog();
            String title = strings.alertTitle;
            String defaultMessage = strings.noCampaignMessage + "\n" + strings.noCampaignHint;
            String confirm = strings.confirmButton;
            String faq = strings.faqButton;
            String message = serverError ? strings.noCampaignErrorMessage + "\n" + strings.noCampaignHint : defaultMessage;
            currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, message, -1, confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) { dismissCurrentDialog(); closeActivity(); }
            }, faq, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialog();
                    String landingUrl = PreferenceStore.getInstance().getString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");
                    String link = landingUrl != null && landingUrl.length() > 0 ? landingUrl : "https://help.offerwall.example/faq";
                    openUrlInBrowser(link);
                }
            }, isLandscapeMode(context, false));
            currentDialog.setCancelable(false);
            currentDialog.show();
        } catch (Exception ignored) { }
    }

    /**
     * Webtoon counterpart of completeNewsCampaign. It uses code 33, which the dispatcher does not
     * handle either.
     */
    private void completeWebtoonCampaign() {
        try {
            String currentAuth = auth;
            if (currentCampaign != null) {
                String token = currentCampaign.getToken();
                Logger.log(context, "ApTPMNOfferWallLayout", "completeWebtoonCampaign : " + token, 3);
                if (requester == null) {
                    requester = new NetworkController(context);
                }
                JSONObject jo = new JSONObject();
                jo.put("auth", auth);
                jo.put("network", NetworkUtil.getNetworkType(context));
                jo.put("sign", NetworkUtil.makeSign(token, currentAuth));
                if (AdPopcornManager.testMode) {
                    requester.requestPostJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", jo, this);
                } else {
                    requester.requestPostJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", jo, this);
                }
            } else {
                Logger.log(context, "ApTPMNOfferWallLayout", "completeWebtoonCampaign failed", 3);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(context, "ApTPMNOfferWallLayout", "completeWebtoonCampaign failed : " + ex.getMessage(), 3);
        }
    }

    /**
     * Handles code 19. Success shows 1004, refreshes the list and processes pending rewards. Code
     * 2000 shows 1005, and code 2050 clears the participateFlag for trackingId; both then refresh.
     * Any other code shows the server message.
     */
    private void handleRewardAppExecuteResponse(NetResponse value) {
        dismissLoadingDialog();
        String title;
        String message;
        if (value != null && value.isTimedOut()) {
            title = strings.errorText;
            message = strings.requestFailedMessage;
        } else if (value != null && value.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackRewardAppExecute result = " + value.getTitle(), 3);
                JSONObject jo = new JSONObject(value.getTitle());
                boolean success = jo.getBoolean("Result");
                int resultCode = jo.getInt("ResultCode");
                String resultMsg = jo.getString("ResultMsg");
                if (success) {
                    showStatusDialog(1004);
                    refreshCampaignList(false);
                    if (sdk != null) {
                        sdk.processPendingRewards(false);
                    }
                    return;
                }
                if (resultCode == 2000) {
                    showStatusDialog(1005);
                } else {
                    if (resultCode != 2050) {
                        showMessageDialog(strings.joinFailedTitle, resultMsg, true);
                        return;
                    }
                    PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", trackingId, false);
                }
                refreshCampaignList(false);
                return;
            } catch (JSONException ex) {
                showMessageDialog(strings.alertTitle, strings.errorText, true);
                ex.printStackTrace();
                return;
            }
        } else {
            title = strings.alertTitle;
            message = strings.networkUnavailableMessage;
        }
        showMessageDialog(title, message, false);
    }

    /**
     * Loads the url in a single invisible WebView with JavaScript turned on, created on first use
     * and attached to this layout. Redirects stay in that view, except store links, which go to an
     * external app.
     */
    private void openHiddenBrowser(String url) {
        try {
            if (webView == null) {
                webView = new WebView(appContext);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new WebChromeClient());
                addView(webView);
                webView.setVisibility(View.INVISIBLE);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
                        try {
                            String storePrefix = "https://play.google.com/store/apps/";
                            Logger.log(context, "ApTPMNOfferWallLayout", "shouldOverrideUrlLoading = " + loadingUrl, 3);
                            // 스토어 링크는 마켓 스킴으로 바꿔 외부에서 연다
                            if (loadingUrl != null && loadingUrl.startsWith("http://play.google.com/store/apps/")) {
                                storePrefix = "http://play.google.com/store/apps/";
                                loadingUrl = loadingUrl.replace(storePrefix, "market://");
                            } else if (loadingUrl != null && loadingUrl.startsWith("https://play.google.com/store/apps/")) {
                                loadingUrl = loadingUrl.replace(storePrefix, "market://");
                            }
                            // Any URL that contains the market scheme, whether rewritten or
                            // original, is handed to openUrlInBrowser; every other URL loads in
                            // the same view.
                            if (loadingUrl != null && loadingUrl.contains("market://")) {
                                openUrlInBrowser(loadingUrl);
                                return false;
                            }
                            view.loadUrl(loadingUrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }
                });
            }
            Logger.log(context, "ApTPMNOfferWallLayout", "openWebViewBrowser = " + url, 3);
            webView.loadUrl(url);
        } catch (Exception ignored) { }
    }

    /**
     * Creates the handler and runnable only when they are missing, so calling it again is
     * harmless, and it also restores flipping after release set the runnable to null.
     */
    private void initFlipTimer() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        if (flipRunnable == null) {
            flipRunnable = new Runnable() { @Override public void run() { advanceFlipper(); } };
        }
    }

    /**
     * Handles code 5. Type 23 runs without dialogs: timeouts, empty bodies and failures show
     * nothing, success or code 2000 marks the campaign completed, and 2050 clears its
     * participateFlag. Other types show 1004 or 1005 and refresh, mark completion on success and
     * on 2000, clear the flag on 2050, or otherwise show the server message.
     */
    private void handleRewardAppInstallResponse(NetResponse value) {
        dismissLoadingDialog();
        String dialogTitle;
        String dialogMessage;
        if (value != null && value.isTimedOut()) {
            if (campaignType == 23) return;
            dialogTitle = strings.errorText;
            dialogMessage = strings.requestFailedMessage;
        } else if (value != null && value.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackRewardAppInstall result = " + value.getTitle(), 3);
                JSONObject jo = new JSONObject(value.getTitle());
                boolean success = jo.getBoolean("Result");
                int resultCode = jo.getInt("ResultCode");
                String resultMsg = jo.getString("ResultMsg");
                if (success) {
                    if (campaignType != 23) {
                        showStatusDialog(1004);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        refreshCampaignList(false);
                        if (sdk != null) sdk.processPendingRewards(false);
                        return;
                    }
                    PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                    return;
                }
                if (campaignType != 23) {
                    if (resultCode == 2000) {
                        showStatusDialog(1005);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                    } else {
                        if (resultCode != 2050) {
                            showMessageDialog(strings.joinFailedTitle, resultMsg, true);
                            return;
                        }
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", trackingId, false);
                    }
                    refreshCampaignList(false);
                    return;
                }
                if (resultCode != 2000) {
                    if (resultCode == 2050) PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", trackingId, false);
                    return;
                }
                PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                return;
            } catch (JSONException e) {
                if (campaignType != 23) { showMessageDialog(strings.alertTitle, strings.errorText, true); }
                e.printStackTrace();
                return;
            }
        } else {
            if (campaignType == 23) return;
            dialogTitle = strings.alertTitle;
            dialogMessage = strings.networkUnavailableMessage;
        }
        showMessageDialog(dialogTitle, dialogMessage, false);
    }

    /**
     * Handles code 11. Only a Result of true with a parsed detail opens the player. A timeout
     * shows the load-failed retry, and every other outcome, including a parse error, shows the
     * request-failed retry.
     */
    private void handleVideoDetailResponse(NetResponse msg) {
        if (msg != null && msg.isTimedOut()) {
            showVideoErrorDialog(true);
        } else if (msg != null && msg.getTitle().length() > 0) {
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + msg.getTitle(), 3);
                if (new JSONObject(msg.getTitle()).getBoolean("Result")) {
                    RewardVideoDetail detailItem = RewardVideoDetailParser.parse(msg.getTitle());
                    if (detailItem != null) {
                        dismissLoadingDialog();
                        openVideoAdActivity(currentCampaign.getCampaignKey(), auth, detailItem.getAverageRating(), detailItem.getLandscapeImageUrl(),
                                detailItem.getClickAction(), detailItem.getCampaignDescription(), detailItem.getIconImageUrl(),
                                detailItem.getCampaignName(), detailItem.getNumberOfDownloads(), detailItem.getRedirectUrl(),
                                detailItem.getVideoUrl(), detailItem.getAdType(), detailItem.isAutoRedirect(), currentCampaign.getRewardName(),
                                detailItem.getSkipAllowSeconds(), detailItem.getVideoImpressionUrl(), detailItem.getMoreClickReportUrl(),
                                currentCampaign.getRewardCondition());
                        return;
                    }
                }
            } catch (JSONException ignored) { }
        }
        showVideoErrorDialog(false);
    }

    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing without a host activity. Otherwise it finishes the activity without a
     * transition and tells the manager that the offerwall closed.
     */
    private void closeActivity() {
        try {
            if (hostActivity != null) {
                hostActivity.finish();
                hostActivity.overridePendingTransition(0, 0);
                if (sdk != null) sdk.notifyOfferWallClosed((String) null);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Picks staging or production endpoints from the manager's test flag. It runs on initialize,
     * on each list response and on configuration changes, so a change to the flag applies at the
     * next of these.
     */
    private void initUrls() {
        if (AdPopcornManager.testMode) {
            checkUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
            joinUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
            installUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            rewardVideoUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
            joinNewsUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
            joinWebtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
        } else {
            checkUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
            joinUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
            installUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            rewardVideoUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
            joinNewsUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
            joinWebtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
        }
    }

    /**
     * Starts loading page 1 once consent is given, and decides on the daily reward popup. The
     * popup's day is compared by day of year only.
     */
    private void initCampaignLoading() {
        pagingEnabled = false;
        reachedEnd = false;
        pageNumber = 1;
        long splashReward = PreferenceStore.getInstance().getLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        boolean alwaysShowSplash = StyleConfig.getInstance().getBoolean("ALWAYS_SHOW_SPLASH_DIALOG");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // splashShown becomes true when today's day number equals the stored one;
        // ALWAYS_SHOW_SPLASH_DIALOG forces it to false.
        if (!alwaysShowSplash) {
            if (today == PreferenceStore.getInstance().getInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0)) {
                splashShown = true;
            }
        } else {
            splashShown = false;
        }
        // Page 1 was just set, so this fails only when maxPages is below 1. Example: if an earlier
        // response set maxPages to 0, the loading bar is hidden and nothing is requested.
        if (!reachedEnd && pageNumber <= maxPages) {
            Logger.log(context, "ApTPMNOfferWallLayout", "initCampaignLoading", 3);
            if (NetworkUtil.isConnected(context)) {
                // The spinner shows now unless the reward popup will appear instead. Type 3, a
                // stored reward of zero, or a popup already shown today all bring the spinner.
                if (offerwallType == 3 || splashReward == 0L || splashShown) {
                    showLoadingDialog(strings.loadingMessage, false);
                }
                // With an active session the list is not requested here; in that case the popup's
                // dismiss listener shows a cancelable spinner.
                if (!userSession.isActive()) {
                    requester.requestCampaignList(pageNumber, this);
                }
            } else {
                showRetryDialog(strings.networkUnavailableMessage, strings.confirmButton, true);
            }
        } else {
            setHeaderHidden(true);
        }
        try {
            // 하루 한 번 누적 적립 가능 금액 안내 팝업을 띄운다
            if (offerwallType != 3 && !splashShown) {
                // The popup appears only if no other dialog is up and the stored reward is
                // positive. Today is then stored, so it shows once per day.
                if ((offerDialog == null || !offerDialog.isShowing()) && (inquiryDialog == null || !inquiryDialog.isShowing())
                        && (currentDialog == null || !currentDialog.isShowing()) && splashReward > 0L) {
                    String currency = PreferenceStore.getInstance().getString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                    Dialog rewardDialog = new CountUpDialog(context, splashReward, currency, dialogTheme);
                    rewardDialog.show();
                    rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (userSession.isActive()) {
                                showLoadingDialog(strings.loadingMessage, true);
                            }
                        }
                    });
                    PreferenceStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", today);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the view tree. rootLayout holds contentLayout, padded at the bottom for the bottom
     * bar, and the header view. Landscape gets a two-column grid with the special-offer header and
     * a spacer footer; portrait gets a one-column grid whose header holds the footer, tabs and
     * banner. visibleCampaigns must already exist, so initData has to run first.
     */
    private void buildLayout() {
        int bottomBarHeight = StyleConfig.getInstance().getInt("BOTTOM_BAR_HEIGHT");
        if (offerwallType == 1) {
            // Type 1 dims whatever lies behind the offerwall with a translucent black background.
            setBackgroundColor(Color.parseColor("#a6000000"));
        }
        rootLayout = new FrameLayout(appContext);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(mainLayoutParams);
        rootLayout.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getString("OFFERWALL_BG_COLOR")));
        contentLayout = new LinearLayout(appContext);
        FrameLayout.LayoutParams backLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(StyleConfig.getInstance().getInt("OFFERWALL_BG_COLOR"));
        contentLayout.setLayoutParams(backLayoutParams);
        contentLayout.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, bottomBarHeight));
        rootLayout.addView(contentLayout);
        rootLayout.addView(createHeaderView(bottomBarHeight));
        int sidePadding = StyleConfig.getInstance().getInt("OFFERWALL_LR_PADDING");
        if (offerwallType == 2) {
            sidePadding = 0;
        }
        int footerMargin = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");
        View footer = new LinearLayout(appContext);
        footer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, footerMargin)));
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (isLandscapeMode(context, false)) {
            listView = new CampaignGridView(appContext);
            listView.setLayoutParams(listLayoutParams);
            listView.setSelector(new StateListDrawable());
            listView.setPadding(DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8), 0);
            listView.setNumColumns(2);
            listView.setHorizontalSpacing(DisplayUtil.dpToPx(context, 8));
            listView.setVerticalSpacing(0);
            listView.setHeaderView(createSpecialOfferHeader());
            listView.setFooterView(footer);
            contentLayout.addView(listView);
            // The landscape adapter gets true as its fourth argument and the portrait one false.
            // Both receive visibleCampaigns and the mode set so far.
            adapter = new CampaignListAdapter2(appContext, visibleCampaigns, strings, true, offerwallType, offerwallMode, false);
            listView.setOnItemClickListener(campaignClickListener);
            listView.setOnScrollListener(scrollListener);
        } else {
            gridView = new CampaignGridView(appContext);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setLayoutParams(listLayoutParams);
            gridView.setSelector(new StateListDrawable());
            gridView.setNumColumns(1);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
            gridView.setHeaderView(createListContent());
            contentLayout.addView(gridView);
            adapter = new CampaignListAdapter2(appContext, visibleCampaigns, strings, false, offerwallType, offerwallMode, false);
            gridView.setSelector(new StateListDrawable());
            gridView.setOnItemClickListener(campaignClickListener);
            gridView.setOnScrollListener(scrollListener);
            gridView.setPadding(DisplayUtil.dpToPx(context, sidePadding), 0, DisplayUtil.dpToPx(context, sidePadding), 0);
        }
        addView(rootLayout);
    }

    /**
     * Loads the manager, settings, strings and display metrics, and resets paging and flow state.
     * context is cast to Activity here, so the layout must be built with an Activity.
     */
    private void initData() {
        sdk = AdPopcornManager.getInstance(context);
        userSession = sdk.getSettings();
        ImageLoader.init(context);
        DisplayUtil.reset();
        DisplayUtil.init((Activity) context);
        strings = AppConfig.getInstance();
        strings.load();
        pageNumber = 1;
        reachedEnd = false;
        joinCompleted = false;
        pendingLoad = false;
        channelCode = 1;
        visibleCampaigns = new ArrayList<>();
        specialOffers = new ArrayList<>();
        featuredCampaign = new SessionState();
        featuredQueue = new ArrayList<>();
        impressionKeys = new ArrayList<>();
        clickedKeys = new ArrayList<>();
        // Type 1 pads the layout 9 dp on the left and right, so screenWidth drops by 18 dp.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        if (offerwallType == 1) {
            setPadding(DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15));
            screenWidth -= DisplayUtil.dpToPx(context, 18);
        }
        if (requester == null) {
            requester = new NetworkController(context);
        }
        dialogTheme = DialogFactory.getTheme(context);
        PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
        initFlipTimer();
        try {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // On a new day of year, the stored choice impressions are cleared and the day is
            // stored.
            if (today != PreferenceStore.getInstance().getInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
                PreferenceStore.getInstance().clear(context, "adpopcorn_choice_impression_sp");
                PreferenceStore.getInstance().putInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", today);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Footer child views are found by the fixed ids 0, 2, 3, 5, 7 and 8. Their click handlers
     * close the offerwall, open the FAQ, open the inquiry dialog and open the privacy page.
     */
    private RelativeLayout createFooter() {
        FooterView footerView = new FooterView(appContext);
        View closeView = (LinearLayout) footerView.findViewById(0);
        View faqView = (TextView) footerView.findViewById(2);
        View noticeView = (TextView) footerView.findViewById(3);
        View policyView = (TextView) footerView.findViewById(5);
        rewardCurrencyView = (TextView) footerView.findViewById(7);
        rewardAmountView = (TextView) footerView.findViewById(8);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { closeActivity(); }
        });
        faqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String landingUrl = PreferenceStore.getInstance().getString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");
                String faqUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl : "https://help.offerwall.example/faq";
                openUrlInBrowser(faqUrl);
            }
        });
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInquiryDialog();
            }
        });
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openUrlInBrowser("https://www.offerwall.example/policy/privacy"); }
        });
        return footerView;
    }

    /**
     * Creates the banner header, replacing any previous banner container. On failure it returns a
     * zero-height view instead.
     */
    private View createSpecialOfferHeader() {
        try {
            if (bannerContainer != null) { bannerContainer.removeAllViews(); bannerContainer = null; }
            headerView = new CampaignListView2(appContext, screenWidth, isLandscapeMode(context, false), offerwallType, strings, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A banner tap sends a code 0 check like a list tap, but with channel code
                        // 3. Tag 0 means featuredCampaign and tag i means featuredQueue entry i -
                        // 1. Offline taps show a retry dialog that leaves the offerwall open.
                        if (offerDialog != null && offerDialog.isShowing()) return;
                        int index = (Integer) v.getTag();
                        if (NetworkUtil.isConnected(context)) {
                            if (index == 0) { currentCampaign = featuredCampaign; }
                            else { currentCampaign = featuredQueue.get(index - 1); }
                            campaignType = currentCampaign.getPartiTypeCode();
                            campaignAuth = currentCampaign.getAuth();
                            trackingId = currentCampaign.getCampaignKey();
                            showLoadingDialog(strings.joiningMessage, false);
                            channelCode = 3;
                            JSONObject jo2 = new JSONObject();
                            jo2.put("auth", campaignAuth);
                            jo2.put("network", NetworkUtil.getNetworkType(context));
                            requester.requestPostJson(0, checkUrl, jo2, OfferWallLayout.this);
                            // The click is reported when clickedKeys lacks the featured campaign's
                            // key, and the tapped key is then recorded.
                            if (clickedKeys != null && !clickedKeys.contains(featuredCampaign.getCampaignKey())) {
                                sdk.collectAction("media_offerwall_tab_content_click", trackingId);
                                clickedKeys.add(trackingId);
                            }
                        } else {
                            showRetryDialog(strings.networkUnavailableMessage, strings.confirmButton, false);
                        }
                    } catch (Exception ignored) { }
                }
            });
            bannerContainer = (LinearLayout) headerView.findViewById(0);
            flipper = (ViewFlipper) headerView.findViewById(1);
            // The incoming image slides in from the right and the outgoing one slides out to the
            // left, each over one second.
            Animation animIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animIn.setFillAfter(true);
            animIn.setDuration(1000L);
            Animation animOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animOut.setFillAfter(false);
            animOut.setDuration(1000L);
            flipper.setInAnimation(animIn);
            flipper.setOutAnimation(animOut);
            return headerView;
        } catch (Exception ex) {
            ex.printStackTrace();
            View empty = new View(appContext);
            empty.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
            return empty;
        }
    }

    /**
     * Portrait list header: the footer, then the in-list tab bar, then the banner. Type 2 gets no
     * banner.
     */
    private LinearLayout createListContent() {
        tabContainer = new LinearLayout(appContext);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        tabContainer.setGravity(Gravity.CENTER);
        tabContainer.setLayoutParams(containerParams);
        tabContainer.setBackgroundColor(Color.parseColor("#e6fcfcfc"));
        tabContainer.addView(createFooter());
        if (offerwallType == 2) {
            tabContainer.addView(createTabBar(0));
        } else {
            tabContainer.addView(createTabBar(0));
            tabContainer.addView(createSpecialOfferHeader());
        }
        return tabContainer;
    }

    /**
     * Confirmation step for campaigns with joinCompleted set. Its participate button sends the
     * same code 1 join as participateListener, but without the engagement report.
     */
    private void showJoinConfirmDialog() {
        try {
            dismissCurrentDialog();
            String title = strings.alertTitle;
            String confirmJoinText = strings.joinConfirmMessage;
            String cancel = strings.cancelButton;
            String participate = strings.participateButton;
            currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, title, confirmJoinText, -1, cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialog();
                }
            }, participate, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (campaignType == 7 || campaignType == 23) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", trackingId, true);
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("auth", auth);
                        jo.put("network", NetworkUtil.getNetworkType(context));
                        jo.put("channel_code", channelCode);
                        requester.requestPostJson(1, joinUrl, jo, OfferWallLayout.this);
                    } catch (JSONException ex) { ex.printStackTrace(); }
                    if (offerDialog != null) { offerDialog.dismiss(); offerDialog = null; }
                    dismissCurrentDialog();
                }
            }, isLandscapeMode(context, false));
            currentDialog.setCancelable(false);
            currentDialog.show();
        } catch (Exception ignored) { }
    }

    /**
     * Opens the inquiry dialog and pauses the banner. On dismiss, advanceFlipper flips once
     * straight away and restarts the timer.
     */
    private void showInquiryDialog() {
        try {
            // The dialog is full-screen when the theme is the platform's translucent full-screen
            // theme.
            boolean isFullScreen = dialogTheme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            inquiryDialog = new OfferwallInquiryDialog(context, dialogTheme, isLandscapeMode(context, false), strings, isFullScreen, this);
            inquiryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) { advanceFlipper(); }
            });
            inquiryDialog.show();
            cancelFlip();
        } catch (Exception ignored) { }
    }

    /**
     * Picks the landscape dialog from the real screen orientation instead of the configured flag.
     * The dismiss listener clears offerDialog, so taps work again afterwards.
     */
    private void showParticipateDialog() {
        dismissLoadingDialog();
        try {
            Dialog dialog;
            if (isLandscapeMode(context, true)) {
                dialog = new CampaignDialog2(context, dialogTheme, currentCampaign, strings, participateListener, true, inMultiWindow);
            } else {
                dialog = new CampaignDialog2(context, dialogTheme, currentCampaign, strings, participateListener, false, inMultiWindow);
            }
            offerDialog = dialog;
            dialog.show();
            offerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) { if (offerDialog != null) offerDialog = null; }
            });
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Creates the centred label once, then on each list response only updates its visibility from
     * the test flag.
     */
    private void showTestModeLabel() {
        try {
            if (testModeLabel == null) {
                testModeLabel = new TextView(appContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                testModeLabel.setLayoutParams(lp);
                testModeLabel.setGravity(Gravity.CENTER);
                TextStyler.applyText(testModeLabel, "Test Mode", 20, StyleConfig.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
                rootLayout.addView(testModeLabel);
            }
            testModeLabel.setVisibility(AdPopcornManager.testMode ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception ignored) { }
    }

    /**
     * Shows the total only for page 1 and a positive sum, and stores the total and currency for
     * the next day's reward popup. Example: with comma grouping, 1234567 shows as 1,234,567
     * followed by a space.
     */
    private void updateRewardDisplay() {
        try {
            if (pageNumber != 1 || rewardTotal <= 0L) return;
            String formattedAmount = "";
            try { formattedAmount = new DecimalFormat("###,###").format(rewardTotal); }
            catch (Exception ignored) { }
            finally {
                TextStyler.applyText(rewardAmountView, formattedAmount + " ", 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(rewardCurrencyView, currencyName, 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);
                PreferenceStore.getInstance().putLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", rewardTotal);
                PreferenceStore.getInstance().putString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", currencyName);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Rebuilds everything after a configuration change. It re-measures the display, resets paging
     * to page 1, closes open dialogs, stops the banner, removes and rebuilds all views, then
     * reruns the agreement check, which reloads the list.
     */
    public void handleConfigurationChange(Configuration newConfig) {
        try {
            DisplayUtil.reset();
            DisplayUtil.init((Activity) context);
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            if (offerwallType == 1) {
                setPadding(DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15));
                screenWidth -= DisplayUtil.dpToPx(context, 18);
            }
            pageNumber = 1;
            reachedEnd = false;
            channelCode = 1;
            initUrls();
            // Open dialogs belong to the old layout, so they are closed before the views are
            // removed.
            if (offerDialog != null && offerDialog.isShowing()) { offerDialog.dismiss(); offerDialog = null; }
            if (inquiryDialog != null && inquiryDialog.isShowing()) { inquiryDialog.dismiss(); inquiryDialog = null; }
            if (detailDialog != null && detailDialog.isShowing()) { detailDialog.dismiss(); detailDialog = null; }
            cancelFlip();
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();
            buildLayout();
            checkUserAgreement();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Replaces any current spinner; nothing is shown if the Activity is finishing.
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        try {
            dismissLoadingDialog();
            if (!((Activity) context).isFinishing()) {
                loadingDialog = new DialogFactory.LoadingDialog(context, dialogTheme);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Multi-window mode never counts as landscape. With useOrientation the current configuration
     * decides; otherwise the configured landscapeOnly flag does.
     */
    public boolean isLandscapeMode(Context context, boolean useOrientation) {
        if (hostActivity != null && hostActivity.isInMultiWindowMode()) return false;
        if (useOrientation) {
            Configuration configuration = ((Activity) context).getResources().getConfiguration();
            return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return landscapeOnly;
    }

    public int getOfferwallType() {
        return offerwallType;
    }

    /**
     * Stops the flip timer and drops its runnable. After this, initFlipTimer must run again before
     * flipping can resume. seenKeys becomes null, so isNewCampaignKey no longer filters
     * duplicates.
     */
    public void release() {
        try {
            dismissLoadingDialog();
            cancelFlip();
            if (flipRunnable != null) flipRunnable = null;
            if (offerDialog != null && offerDialog.isShowing()) { offerDialog.dismiss(); offerDialog = null; }
            if (inquiryDialog != null && inquiryDialog.isShowing()) { inquiryDialog.dismiss(); inquiryDialog = null; }
            if (seenKeys != null && seenKeys.size() > 0) { seenKeys.clear(); seenKeys = null; }
            // Releases the adapter's views, destroys the hidden WebView, clears both image caches
            // and recycles this view tree. The WebView is recreated on its next use.
            if (adapter != null) adapter.releaseViews();
            if (webView != null) { webView.destroy(); webView = null; }
            ImageLoader2.clearCache();
            ImageLoader.clear(context);
            ViewRecycler.recycle(this);
        } catch (Exception ignored) { }
    }

    /**
     * Reports the close first, then finishes the host. Without a host it rebuilds the view as if
     * the configuration had changed.
     */
    public void closeOfferWall() {
        try {
            if (sdk != null) sdk.notifyOfferWallClosed((String) null);
            if (hostActivity != null) { hostActivity.finish(); hostActivity.overridePendingTransition(0, 0); }
            else { handleConfigurationChange(new Configuration()); }
        } catch (Exception ignored) { }
    }

    @Override
    public void onNetResponseListener(int requestCode, NetResponse value) {
        // Routes each response by the code given when it was requested. Codes 14, 28, 30 and 33,
        // and any others, fall to the default case and are ignored.
        switch (requestCode) {
            case 0: case 2: handleCheckCampaignResult(requestCode, value); break;
            case 1: handleJoinCampaignResponse(value); break;
            case 3: case 4: handleStatusResponse(requestCode, value); break;
            case 5: handleRewardAppInstallResponse(value); break;
            case 6: handleCampaignListResult(value); break;
            case 11: handleVideoDetailResponse(value); break;
            case 19: handleRewardAppExecuteResponse(value); break;
            case 27: handleJoinCpmResponse(value); break;
            case 29: handleJoinNewsResponse(value); break;
            case 32: handleJoinWebtoonResponse(value); break;
            default: break;
        }
    }

    /**
     * initData must come first, because it creates the strings and lists that buildLayout uses.
     * Loading does not start here; checkUserAgreement starts it.
     */
    public void initialize() {
        try {
            initData();
            initUrls();
            buildLayout();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void setApOfferWallOrientation(boolean landscapeOnly) {
        this.landscapeOnly = landscapeOnly;
    }

    public void setOfferwallActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /**
     * Sets the type and its default mode: types 0, 1 and 2 keep their own number as the mode, and
     * type 3 maps to 4. The first tab's type is taken only if setTabOfferwallInfo ran before this.
     */
    public void setOfferwallType(int offerwallType) {
        this.offerwallType = offerwallType;
        if (offerwallType == 0) {
            this.offerwallMode = 0;
        } else if (offerwallType == 1) {
            this.offerwallMode = 1;
        } else if (offerwallType == 2) {
            this.offerwallMode = 2;
        } else if (offerwallType == 3) {
            this.offerwallMode = 4;
        }
        if (tabInfo != null) {
            tabType = tabInfo.getTabType(0);
        }
    }

    public void setTabOfferwallInfo(APOfferwallTabInfo info) {
        this.tabInfo = info;
    }

    /**
     * Acts only while the detail dialog is showing, restarting its progress.
     */
    public void resumeDetailDialog() {
        try {
            if (detailDialog != null && detailDialog.isShowing()) { detailDialog.restartProgress(); }
        } catch (Exception ignored) { }
    }

    /**
     * Entry point for loading. It rejects landscape orientation, keeps a showing detail dialog
     * running, processes pending rewards, and then either asks for consent or starts loading.
     */
    public void checkUserAgreement() {
        try {
            inMultiWindow = false;
            if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                inMultiWindow = true;
            }
            // Landscape orientation, as read from the configuration, is refused: a toast appears
            // and the activity closes.
            if (isLandscapeMode(context, true)) {
                Toast.makeText(context, strings.landscapeNotSupportedMessage, Toast.LENGTH_LONG).show();
                closeActivity();
                return;
            }
            if (detailDialog != null && detailDialog.isShowing()) {
                detailDialog.restartProgress();
                return;
            }
            if (sdk != null) sdk.processPendingRewards(false);
            if (!PreferenceStore.getInstance().getBoolean(context, "adpopcorn_parameter", "check_user_agreement", false)) {
                dismissCurrentDialog();
                String title = strings.agreementTitle;
                String disagree = strings.disagreeButton;
                String agree = strings.agreeButton;
                currentDialog = new DialogFactory.AgreementDialog(context, dialogTheme, title, "", -1, disagree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AdPopcornManager.getInstance(context) != null) {
                            AdPopcornManager.getInstance(context).notifyPrivacyDisagreed();
                        }
                        dismissCurrentDialog();
                        closeActivity();
                    }
                }, agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The agree button counts only when its view is selected. Otherwise a
                            // notice appears and its confirm button asks again. After consent is
                            // stored, the recursive call goes straight on to initCampaignLoading.
                            if (v != null && v.isSelected()) {
                                dismissCurrentDialog();
                                PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", true);
                                checkUserAgreement();
                                if (AdPopcornManager.getInstance(context) != null) {
                                    AdPopcornManager.getInstance(context).notifyPrivacyAgreed();
                                }
                            } else {
                                dismissCurrentDialog();
                                String noticeTitle = strings.noticeTitle;
                                String requiredMessage = strings.agreementRequiredMessage;
                                String confirm = strings.confirmButton;
                                currentDialog = new DialogFactory.ConfirmDialog(context, dialogTheme, noticeTitle, requiredMessage, -1, confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissCurrentDialog();
                                        checkUserAgreement();
                                    }
                                }, isLandscapeMode(context, false), false);
                                currentDialog.setCancelable(true);
                                currentDialog.show();
                            }
                        } catch (Exception ignored) { }
                    }
                }, isLandscapeMode(context, false));
                currentDialog.setCancelable(false);
                currentDialog.show();
            } else {
                initCampaignLoading();
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Handles code 27; Result and CPMParticipatedTid are required. Integration type 16 appends the
     * participation id as a URL-encoded JSON custom parameter. Type 40 completes the CPM click
     * once, guarded by isLoading. The landing page then opens and each click-tracking URL fires
     * with code 14.
     */
    private void handleJoinCpmResponse(NetResponse value) {
        dismissLoadingDialog();
        String title;
        String message;
        if (value != null && value.isTimedOut()) {
            title = strings.errorText;
            message = strings.requestFailedMessage;
        } else if (value != null && value.getTitle().length() > 0) {
            String landingUrl;
            try {
                Logger.log(context, "ApTPMNOfferWallLayout", "callbackJoinCPMCampaign result = " + value.getTitle(), 3);
                JSONObject jo = new JSONObject(value.getTitle());
                boolean success = jo.getBoolean("Result");
                String tid = jo.getString("CPMParticipatedTid");
                if (!success) {
                    showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                    return;
                }
                if (currentCampaign.getIntegrationType() != 16) {
                    if (currentCampaign.getIntegrationType() == 40) {
                        if (!currentCampaign.isLoading()) {
                            completeCpmCampaign(jo.getString("Auth"));
                            currentCampaign.setLoading(true);
                        } else {
                            Logger.log(context, "ApTPMNOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
                        }
                    }
                    landingUrl = currentCampaign.getLandingUrl();
                } else {
                    JSONObject custom = new JSONObject();
                    custom.put("tid", tid);
                    String customParam = custom.toString();
                    try {
                        customParam = URLEncoder.encode(custom.toString(), "utf-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Example: tid 77 becomes a JSON object holding tid 77, encoded as
                    // %7B%22tid%22%3A%2277%22%7D and appended after &custom=.
                    landingUrl = currentCampaign.getLandingUrl() + "&custom=" + customParam;
                }
                openUrlInBrowser(landingUrl);
            } catch (JSONException ex) {
                showMessageDialog(strings.errorText, strings.requestFailedMessage, false);
                ex.printStackTrace();
                return;
            }
            try {
                for (String url : currentCampaign.getClickTrackingUrls()) {
                    requester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                        @Override
                        public void onNetResponseListener(int requestCode, NetResponse response) {
                        }
                    });
                }
            } catch (Exception ignored) { }
            return;
        } else {
            title = strings.noticeTitle;
            message = strings.networkUnavailableMessage;
        }
        showMessageDialog(title, message, false);
    }

    /**
     * Completes a CPM click with code 28. The Auth from the join response serves as auth and,
     * together with the campaign token, as the signature input. Any failure shows a notice.
     */
    private void completeCpmCampaign(String cpmAuth) {
        try {
            String token = currentCampaign.getToken();
            if (currentCampaign == null) {
                Logger.log(context, "ApTPMNOfferWallLayout", "completeCampaign failed", 3);
                return;
            }
            Logger.log(context, "ApTPMNOfferWallLayout", "completeCampaign success", 3);
            if (requester == null) {
                requester = new NetworkController(context);
            }
            JSONObject jo = new JSONObject();
            jo.put("auth", cpmAuth);
            jo.put("network", NetworkUtil.getNetworkType(context));
            jo.put("sign", NetworkUtil.makeSign(token, cpmAuth));
            if (AdPopcornManager.testMode) {
                requester.requestPostJson(28, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", jo, this);
            } else {
                requester.requestPostJson(28, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", jo, this);
            }
        } catch (Exception ex) {
            Logger.log(context, "ApTPMNOfferWallLayout", "completeCampaign failed : " + ex.getMessage(), 3);
            showMessageDialog(strings.noticeTitle, strings.requestFailedMessage, false);
        }
    }

    /**
     * Called by the CS dialog after the user withdraws the agreement.
     */
    public void exitOfferwall() {
        closeOfferWall();
    }

    /**
     * 오퍼월 콜백 리스너.
     */
    public interface OfferWallLoadListener {
        /**
         * Called after every campaign-list response on the main looper, after success or failure,
         * except when the sign2 or sign3 check returns early.
         */
        void OnLoadedOfferWallPage();
    }
}
