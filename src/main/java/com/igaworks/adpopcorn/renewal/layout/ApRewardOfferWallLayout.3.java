package com.igaworks.adpopcorn.renewal.layout;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.RequestParams;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.AppConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Field declarations and the constructor, which sets defaults and builds the tab click,
// item click and scroll listeners.
public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {

    private Context appContext;
    private Context context;
    private AppConfig config;
    private Dialog confirmDialog;
    private NetworkController requestManager;
    private Dialog loadingDialog;

    private RequestParams adapter;

    private TextView titleView;
    private TextView subtitleView;

    private CampaignGridView tabController;

    private SessionState currentCampaign;

    private OfferItemInflater choiceBanner;
    private SessionState selectedOffer;
    private SessionState pendingOffer;

    private List<SessionState> offerList;
    private ArrayList<SessionState> bannerOffers;
    private ArrayList<SessionState> completedItems;
    private ArrayList<SessionState> allOffers;
    private OfferListAdapter listAdapter;

    private CampaignDetailDialog campaignAdapter;

    private boolean isInitialized;
    private boolean isLoading;
    private boolean isRefreshing;
    private boolean isAutoLoad;
    private boolean refreshing;
    private boolean hasMore;
    private boolean hasMore2;
    private boolean hasData;
    private boolean hideNavigation;
    private boolean customViewMode;

    private int themeId;
    private int channelCode;
    private int responseCount;
    private int totalCount;
    private int currentPage;
    private int errorCount;
    private int pageIndex;
    private int retryCount;
    private int animationDuration;
    private int currentTabType;
    private int selectedTabIndex;
    private int tabIndex;

    private String requestUrl;
    private String campaignId;
    private String appId;
    private String appKey;
    private String authKey;
    private String authToken;
    private String campaignName;
    private String lastError;

    private long lastUpdateTime;

    private HashMap<String, String> extraParams;

    private FrameLayout rootFrame;

    private final String logTag = "ApRewardOfferWallLayout";

    private final int scrollStateIdle = 0;
    private final int minScrollPx = 50;
    private final int maxScrollPx = 125;

    /**
     * Tab clicks dispatch on view id: id 1 opens the filter dialog; every other id goes through
     * the load/participation path below.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v.getId() == 1){
                ApRewardOfferWallLayout.invokeShowFilterDialog(ApRewardOfferWallLayout.this);
            }else{
                // The whole non-filter path is wrapped in one catch, so any failure (JSON, null
                // accessor, request error) is printed and the click is silently dropped.
                try{
                    // When isLoaded reports true, the click only resumes the banner timer and
                    // sends no request; the request below runs only when it is false.
                    if (ApRewardOfferWallLayout.isLoaded(ApRewardOfferWallLayout.this)) {
                        ApRewardOfferWallLayout.resumeBannerTimer(ApRewardOfferWallLayout.this);
                    } else {
                        // Campaign types 7 and 23 mark the current tab as participated in the
                        // preference store before the footer is refreshed, so the flag is already
                        // stored when refreshFooter reads state.
                        if (ApRewardOfferWallLayout.getCampaignType(ApRewardOfferWallLayout.this) == 7
                                || ApRewardOfferWallLayout.getCampaignType(ApRewardOfferWallLayout.this) == 23) {
                            PreferenceStore.getInstance().setFlag(ApRewardOfferWallLayout.getPackageContext(ApRewardOfferWallLayout.this), "participateFlag",
                                    ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this), true);
                            ApRewardOfferWallLayout.refreshFooter(ApRewardOfferWallLayout.this);
                        }

                        // The engagement event is sent before the request, so it is counted even
                        // when building or sending the request fails.
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this)
                                .collectAction("media_offerwall_tab_content_engagement",
                                ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("auth", ApRewardOfferWallLayout.getJoinCodeKey(ApRewardOfferWallLayout.this));
                            jsonObject.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));

                            // The "channel_code" key carries the value of getPageNo, not the
                            // channelCode field.
                            jsonObject.put("channel_code", ApRewardOfferWallLayout.getPageNo(ApRewardOfferWallLayout.this));
                            // Request type 1 reports its result back to this layout through
                            // NetResponseListener.
                            ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this)
                                    .requestPostJson(1, ApRewardOfferWallLayout.getJoinCode(ApRewardOfferWallLayout.this), jsonObject,
                                    ApRewardOfferWallLayout.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any open confirm dialog is dismissed after the request is queued; the
                        // reference is then cleared through setCampaignDialog, not a
                        // confirm-dialog setter.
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
     * Routes a tapped offer by its page index: 43 sends request 27, 48 sends request 2, 46 and 53
     * either open a landing page, show a detail dialog or send requests 29/32, and every other
     * value sends request 0.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // 더블 클릭 방지
            try {

                // Acts as a double-tap guard: while either the confirm dialog or the campaign
                // detail dialog is showing, further taps are ignored.
                if (ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this) != null
                        && ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this).isShowing()) {
                    return;
                }
                if (ApRewardOfferWallLayout.getCampaignDialog(ApRewardOfferWallLayout.this) != null
                        && ApRewardOfferWallLayout.getCampaignDialog(ApRewardOfferWallLayout.this).isShowing()) {
                    return;
                }
                JSONObject jsonObj = null;

                // The tapped row position indexes straight into the offer list; a position outside
                // it throws and is swallowed by the outer catch.
                ApRewardOfferWallLayout.setCurrentBanner(ApRewardOfferWallLayout.this,
                        (SessionState) ApRewardOfferWallLayout.getOfferList(ApRewardOfferWallLayout.this).get(arg2));

                // Offers whose isCancelable is true are ignored after being stored as the current
                // banner, so the selection still changes but nothing is sent.
                if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isCancelable()) {    // 캠페인 종료된 고객.
                    return;
                }
                if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageIndex() != 43) {
                    // Page index 48 shows a non-cancelable progress dialog, which also blocks
                    // further taps until the response handler dismisses it.
                    if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageIndex() == 48) {

                        // 액션을 위한 dialog 출력(progressBar)
                        String message = ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).loadingMessage;

                        showProgressDialog(message, false);
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAdvertisingKey());

                        // Channel code is set to 1 before the request so the response handler can
                        // tell which flow started it.
                        ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 1);

                        jsonObj = new JSONObject();
                        // For page index 48 the "auth" value is the offer's ad id, unlike the
                        // default branch, which uses getAuthValue.
                        jsonObj.put("auth", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAdId());
                        jsonObj.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));

                        ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(2,
                                ApRewardOfferWallLayout.getPlacementId(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);
                    }

                    else if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageIndex() == 46) {
                        // With landing enabled, a completed ad opens the landing URL in a browser;
                        // an incomplete one shows the campaign detail dialog instead.
                        if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLandingEnabled()) {
                            if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isAdCompleted()) {
                                // The id is saved under the news key before the browser opens, so
                                // it stays recorded even if the browser launch fails.
                                PreferenceStore.getInstance().saveNewsId(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getApiHost());

                                // auth and sign are always formatted as empty strings here.
                                // minViewSec comes from getTotalCount and scrollTH from
                                // getPageLimit. For example, a landing URL u with values 10 and 30
                                // on "wifi" gives
                                // "u?auth=&minViewSec=10&scrollTH=30&sign=&network=wifi".
                                String landingUrl = String.format(
                                        "%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl(), "",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getTotalCount(),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageLimit(),
                                        "", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
                                ApRewardOfferWallLayout.openUrlInBrowser(ApRewardOfferWallLayout.this, landingUrl);
                            } else {
                                // The new detail dialog is stored through setOfferWallAdapter and
                                // then read back with getCampaignDialog, so those two accessors
                                // must refer to the same field for show() to reach this dialog.
                                ApRewardOfferWallLayout.setOfferWallAdapter(ApRewardOfferWallLayout.this,
                                        new CampaignDetailDialog(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getTabCount(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this), new AbstractCallback() {
                                    // The callback only calls the base onFinished and adds no
                                    // handling of its own.
                                    @Override
                                    public void onFinished() {
                                        super.onFinished();
                                    }
                                }));

                                ApRewardOfferWallLayout.getCampaignDialog(ApRewardOfferWallLayout.this).show();
                            }

                        } else {

                            // With landing disabled, the user identity and offer values are posted
                            // as request 29 with the news id; the webtoon branch sends the same
                            // body under "webtoon_id" as request 32.
                            jsonObj = new JSONObject();
                            jsonObj.put("app_key", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getAppKey());
                            jsonObj.put("adid", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getAdid());
                            jsonObj.put("usn", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getUsn());
                            // "integration_type_no" is filled from getRetryCount and "point" from
                            // getRowLimit.
                            jsonObj.put("integration_type_no", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRetryCount());
                            jsonObj.put("point", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRowLimit());
                            jsonObj.put("newsId", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getApiHost());
                            ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(29,
                                    ApRewardOfferWallLayout.getTitleKey(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);
                        }

                        // For page 46 the click is logged after whichever branch ran, and only if
                        // that branch did not throw.
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAdvertisingKey());
                    }

                    else if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageIndex() == 53) {

                        if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isLandingEnabled()) {
                            if (ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isAdCompleted()) {

                                // Mirrors the page-46 branch, but saves the id under the webtoon
                                // key.
                                PreferenceStore.getInstance().saveWebtoonId(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getApiHost());

                                String landingUrl = String.format(
                                        "%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLandingUrl(), "",
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getTotalCount(),
                                        ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageLimit(),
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

                                ApRewardOfferWallLayout.getCampaignDialog(ApRewardOfferWallLayout.this).show();
                            }

                        } else {

                            jsonObj = new JSONObject();
                            jsonObj.put("app_key", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getAppKey());
                            jsonObj.put("adid", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getAdid());
                            jsonObj.put("usn", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getUsn());
                            jsonObj.put("integration_type_no", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRetryCount());
                            jsonObj.put("point", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRowLimit());
                            jsonObj.put("webtoon_id", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getApiHost());
                            ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(32,
                                    ApRewardOfferWallLayout.getEngagementKey(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);
                        }

                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAdvertisingKey());

                    }

                    else {
                        // The offer's page index, ad id and language are stored as the current tab
                        // state before request 0, so the response handler can read them.
                        ApRewardOfferWallLayout.setSelectedTabIndex(ApRewardOfferWallLayout.this,
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getPageIndex());
                        ApRewardOfferWallLayout.setTabKey(ApRewardOfferWallLayout.this,
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAdId());
                        ApRewardOfferWallLayout.setTabContentId(ApRewardOfferWallLayout.this,
                                ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getLanguage());

                        // 액션을 위한 dialog 출력(progressBar)
                        String message = ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).loadingMessage;

                        showProgressDialog(message, false);
                        // Unlike the other branches, the default branch logs the current tab id
                        // instead of the offer's advertising key.
                        ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                                ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));
                        ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 1);
                        jsonObj = new JSONObject();
                        jsonObj.put("auth", ApRewardOfferWallLayout.getAuthValue(ApRewardOfferWallLayout.this));
                        jsonObj.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
                        ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(0,
                                ApRewardOfferWallLayout.getPlacementId(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);

                    }
                } else {

                    // Page index 43 posts user identity and offer values as request 27, with no
                    // progress dialog.
                    jsonObj = new JSONObject();
                    jsonObj.put("app_key", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getAppKey());
                    jsonObj.put("adid", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getAdid());
                    jsonObj.put("usn", ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).getUserInfo().getUsn());
                    jsonObj.put("integration_type_no", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRetryCount());
                    jsonObj.put("point", ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getRowLimit());
                    ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(27,
                            ApRewardOfferWallLayout.getCurrencyKey(ApRewardOfferWallLayout.this), jsonObj, ApRewardOfferWallLayout.this);

                    ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click",
                            ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getAdvertisingKey());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles the sticky sub-tab bar, the special-offer header and the list footer from the list's
     * scroll position.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {

            // Show the sub tab bar once the list has scrolled past the tab container
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                // The first child's top is zero or negative while scrolled, so negating it gives
                // pixels scrolled within the first row. For example, a top of -80 gives scrollY =
                // 80.
                int scrollY = -firstChild.getTop();
                // Once past the first row the sub-tab bar is always shown; on the first row it is
                // hidden only while scrollY is less than the tab container's height, and a missing
                // container counts as height 0.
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
                if (ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this) != null) {
                    ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
                }
            }

            // Unlike the calls above, this line has no null check, so the sub-tab container must
            // exist whenever scroll events fire.
            ApRewardOfferWallLayout.getSubTabContainer(ApRewardOfferWallLayout.this).invalidate();

            // The special-offer header shows only when a campaign is selected and the tab index is
            // 8; in every other case it is set to GONE.
            if (ApRewardOfferWallLayout.getSelectedCampaign(ApRewardOfferWallLayout.this) != null
                    && ApRewardOfferWallLayout.getTabIndex(ApRewardOfferWallLayout.this) == 8) {
                if (firstChild != null) {
                    int scrollY = -firstChild.getTop();
                    if (firstVisibleItem >= 1) {
                        if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    } else if (!ApRewardStyle.useSpecialOffer) {
                        if (ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this) != null) {
                            ApRewardOfferWallLayout.getListAdapter(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                        }
                    } else if (ApRewardOfferWallLayout.isSingleTabMode(ApRewardOfferWallLayout.this)
                            || scrollY < ApRewardOfferWallLayout.getDataStore(ApRewardOfferWallLayout.this).getHeight()) {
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
                // On the first row with more than one entry in the second list, the view is
                // reloaded on every scroll callback; failures are ignored so scrolling continues.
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
                // The visibility change is posted rather than applied during onScroll, so it runs
                // after the current layout pass.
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

    /**
     * Defaults start both page counters at 1 and all counters at 0. The other fields and listeners
     * stay unset until later code fills them, so the listener accessors must tolerate that.
     */
    public ApRewardOfferWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        responseCount = 0;
        refreshing = false;
        hasMore = false;
        // pendingOffer starts as an empty SessionState, so code reading it before the first
        // selection never sees null.
        pendingOffer = new SessionState();
        extraParams = new HashMap<>();
        totalCount = 0;
        currentPage = 1;
        errorCount = 0;
        hasMore2 = false;
        hasData = false;
        hideNavigation = false;
        pageIndex = 1;
        retryCount = 0;
        animationDuration = 0;
        customViewMode = false;
        lastUpdateTime = 0L;
        lastError = "";
        currentTabType = 0;
        selectedTabIndex = 0;
        tabIndex = 0;
    }

}
