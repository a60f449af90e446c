/*
 * Hosts the reward offerwall web page in a full-screen WebView and exposes itself to the page's
 * JavaScript as a bridge object. Through the bridge the page checks, joins and completes
 * campaigns, loads and shows reward videos, opens browsers and apps, and stores privacy and
 * splash-reward preferences. initOfferwallLayout must run first, because it creates the network
 * client, config and manager, builds the WebView and loads the wall. Bridge methods post JSON
 * requests with keys 0, 35 and 36, plus key 3 for a package check. onNetResponseListener routes
 * each reply by key to a callback, which answers the page through callEvent; the shared campaign,
 * status and isPendingJoinCampaign fields carry state from one step to the next.
 */
package com.igaworks.adpopcorn.renewal.layout.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.ApWebView;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.OfferData;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignJsonParser;
import com.igaworks.adpopcorn.CountUpDialog;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.style.StyleConfig;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  ApRewardWebOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {
    private final String tag                        = "ApRewardWebOfferWallLayout";
    private final String mapiClassName              = "com.igaworks.ssp.AdPopcornSSP";

    /**
     * Name under which this object is visible to page scripts; createWebLayout registers it, and
     * bindBridge adds or removes it under the same name.
     */
    private final String jsInterfaceName            = "APRewardOfferwall";
    private Context context;

    private NetworkController client;

    /**
     * At most one loading dialog is held here, because showProgressDialog dismisses the current
     * one before creating another, and dismissProgressDialog nulls it after closing it.
     */
    private DialogFactory.LoadingDialog progressDialog = null;

    private ApWebView webView;

    private String offerwallUrl = "";

    /**
     * Both activities are filled only by setOfferwallActivity: close requests finish the first
     * one, and reward-video ads are created with the second one as their activity.
     */
    private Activity newInAppBrowserActivity = null;
    private Activity offerwallActivity = null;

    private AppConfig messages;
    private AdPopcornManager manager;
    private CampaignDetailDialog campaignDialog;
    private OfferData campaign;

    /**
     * Set by the touch listener when a touch ends within the slop, and consumed by
     * openExternalLink, so only a navigation that follows a tap leaves for an external app. It is
     * also cleared on page finish, in loadOfferwall and in openInAppBrowser.
     */
    private boolean mIsClicked                      = false;
    /**
     * Once true, the splash count-up dialog is skipped; loadSplashReward sets it when the dialog
     * was already shown today, and openType 1 sets it outright.
     */
    private boolean mIsRewardShow                   = false;
    /**
     * Set by either page load callback; the splash dialog's dismiss handler shows the loading
     * dialog only while this is still false.
     */
    private boolean mOfferWallInitializeCompleted   = false;

    /**
     * Cumulative reward read from preferences by loadSplashReward; the count-up dialog appears
     * only when it is above zero.
     */
    private long totalReward = 0;

    /**
     * Theme for every dialog built here; it stays 0 until loadSplashReward reads it from
     * DialogFactory during initOfferwallLayout.
     */
    private int dialogStyle                         = 0;

    /**
     * Chosen by the page through the isTestMode bridge call; getApiUrl reads it on each request to
     * pick staging or live endpoints.
     */
    private boolean isTestMode                      = false;

    /**
     * Filled from ParticipatedTid in a successful join reply and passed on to notifyParticipated.
     */
    private String participationTid                 = "";

    /**
     * Status from the last check-campaign reply; callbackCheckPackage runs later for the same
     * campaign and branches on it.
     */
    private int status                              = 0;

    /**
     * Set when the package check asks the page to join; the next successful join of an ordinary
     * campaign then sends the complete request instead of opening the redirect, and clears the
     * flag.
     */
    private boolean isPendingJoinCampaign           = false;

    /**
     * False until loadOfferwall computes it, so reward-video bridge calls made earlier report
     * failure.
     */
    private boolean isRVIntegrated = false;
    /**
     * One ad object per placement id, so showRewardVideo finds the same instance that
     * loadRewardVideo created and loaded.
     */
    private Map<String, AdPopcornSSPRewardVideoAd> rewardVideoMap = new HashMap<>();

    /**
     * Constructor for layouts built in code: it fills the parent and clears the splash flag.
     * Nothing works until initOfferwallLayout has run.
     */
    public ApRewardWebOfferWallLayout(Context context) {
        super(context);
        this.context = context;
        mIsRewardShow = false;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Constructor for inflation from XML; it keeps the XML layout params and, like the other
     * constructor, needs initOfferwallLayout before use.
     */
    public ApRewardWebOfferWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds a FrameLayout that holds a vertical LinearLayout holding the WebView, and stores the
     * WebView in the shared field that every load, event and bridge call goes through.
     */
    private View createWebLayout() {
        FrameLayout parentLayout = new FrameLayout(context);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parentLayout.addView(linearLayout);

        // The WebView is created on the application context, while dialogs and activity starts
        // below use the context given to the constructor.
        webView = new ApWebView(context.getApplicationContext());
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        // Remote inspection of the page is enabled only when the host app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every navigation goes through wvClient, which decides between external launch and
        // in-place loading and rebinds the bridge.
        webView.setWebViewClient(wvClient);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setBackgroundColor(Color.WHITE);

        // The listener only records taps for wvClient and never consumes touches.
        webView.setOnTouchListener(onTouchListener);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // With caching off and the cache cleared, each load fetches the wall from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        // The bridge starts registered; from here on bindBridge adds or removes it before each
        // load according to the target URL.
        webView.addJavascriptInterface(this, jsInterfaceName);

        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        linearLayout.addView(webView);

        return parentLayout;
    }

    /**
     * Passed to evaluateJavascript so the dispatched script's return value is ignored.
     */
    private static void noOp(String value) {
        // no-op for ValueCallback<String> signature
    }

    /**
     * Builds the wall URL from settings and styles and posts its load. Any failure here, such as
     * an encoding error, is only printed, and nothing is loaded.
     */
    private void loadOfferwall(int openType) {
        try{
            mIsClicked = false;

            // The stored agreement goes to the page as the agreement parameter; onAgreePrivacy and
            // onDisagreePrivacy write this same key.
            boolean privacyPolicy = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_parameter", "check_user_agreement", false);
            String appKey = manager.getSettings().getAppKey();

            // The cached flag is also what all later reward-video bridge calls check.
            isRVIntegrated = isRVIntegrated();
            // Only openType 1 sends isViewType=true; %b prints the booleans as true or false.
            boolean isViewType = openType == 1;

            // Title and colour are URL-encoded because they are free text; the colour is first
            // passed through TextStyler.withAlpha with 100.
            String url = String.format("https://offerwall.rewards.example/SDK/list?mediakey=%s&agreement=%b&isRewardVideoIntegrated=%b&platform=android&offerwallTitle=%s&primaryColor=%s&startTabIndex=%d&isViewType=%b",
                    appKey,
                    privacyPolicy,
                    isRVIntegrated,
                    URLEncoder.encode(ApRewardStyle.offerwallTitle, "utf-8"),
                    URLEncoder.encode(TextStyler.withAlpha(ApRewardStyle.mainOfferwallColor, 100), "utf-8"),
                    ApRewardStyle.startTabIndex,
                    isViewType
            );

            Logger.log(context, tag, "loadOfferwall : " + url, Log.DEBUG);

            // The load is posted to the WebView's thread so that this method can be reached from a
            // non-UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a request key to its endpoint: 0 is the campaign check, 35 the join and 36 the
     * completion. The test flag picks staging hosts; any other key, including 3 and 14, gets an
     * empty string.
     */
    private String getApiUrl(int apiType) {
        if (this.isTestMode) {
            switch (apiType) {
                case 0:
                    return "https://api-staging.rewards.example/ap/v1/sdk/media/checkcampaign";
                case 35:
                    return "https://api-staging.rewards.example/ap/v2/sdk/media/join";
                case 36:
                    return "https://api-staging.rewards.example/ap/v2/common/conversion/complete";
            }
        } else {
            switch (apiType) {
                case 0:
                    return "https://api.rewards.example/ap/v1/sdk/media/checkcampaign";
                case 35:
                    return "https://api.rewards.example/ap/v2/sdk/media/join";
                case 36:
                    return "https://api.rewards.example/ap/v2/common/conversion/complete";
            }
        }

        return "";
    }

    /**
     * Replacing newlines with <br> keeps a multi-line message on one line inside the generated
     * script's string literals. A null param is appended as the text null.
     */
    private void evaluateEvent(String param) {
        if (param != null) param = param.replace("\n", "<br>");

        String event = buildEventScript("NativeEvent", param);

        // This must run on the WebView's thread; callEvent posts it there.
        webView.evaluateJavascript(event, ApRewardWebOfferWallLayout::noOp);
    }

    /**
     * Prepares the splash state before the first dialog. For example, if the stored impression day
     * is 45 and today is day 45 of the year, mIsRewardShow becomes true and the count-up dialog is
     * skipped.
     */
    private void loadSplashReward() {
        Calendar now = Calendar.getInstance();
        int currentDate = now.get(Calendar.DAY_OF_YEAR);

        totalReward = PreferenceStore.getInstance().getLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);

        int savedDate = PreferenceStore.getInstance().getInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);
        if (currentDate == savedDate) {
            mIsRewardShow = true;
        }

        // dialogStyle is read here, so dialogs created before initOfferwallLayout use theme 0.
        dialogStyle = DialogFactory.getTheme(context);
    }

    /**
     * Routes every navigation of the wall WebView through openExternalLink.
     */
    private WebViewClient wvClient = new WebViewClient() {
        // Returns true to cancel the in-WebView load when a tap preceded it, handing the URL to
        // ACTION_VIEW instead. Otherwise it rebinds the bridge for the target and lets the WebView
        // load it.
        private boolean openExternalLink(WebView view, String urlLoading) {
            Logger.log(context, tag, "mIsClicked : " + mIsClicked + ", urlLoading : " + urlLoading, Log.DEBUG);

            // The flag is cleared before launching, so one tap sends at most one navigation
            // outside.
            if (mIsClicked && urlLoading != null) {
                mIsClicked = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLoading));
                // NEW_TASK lets startActivity work even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
            // bindBridge runs before the WebView loads the target, so the interface change takes
            // effect for that very page.
            bindBridge(urlLoading);
            return false;
        }

        // Clearing the flag when a page finishes stops a tap that caused no navigation from
        // sending a later script-driven redirect outside.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log(context, tag, "onPageFinished : " + url, Log.DEBUG);

            mIsClicked = false;
        }

        // Request-based overload for newer platform levels; any exception falls through to false,
        // letting the WebView load the URL.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String urlLoading = request.getUrl().toString();
                Logger.log(context, tag, "shouldOverrideUrlLoading : " + urlLoading, Log.DEBUG);

                return openExternalLink(view, urlLoading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        // String-based overload, used on older platform levels, with the same routing and the same
        // fallback.
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlLoading) {
            try {
                Logger.log(context, tag, "shouldOverrideUrlLoading : " + urlLoading, Log.DEBUG);

                return openExternalLink(view, urlLoading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    };

    // The bridge serves only the wall's own pages: a page of any other host loads without it.
    private void bindBridge(String url) {
        Uri uri = Uri.parse(url);
        // Scheme and host must both match exactly; for example, plain http on the same host, or a
        // subdomain, removes the bridge. An interface change applies from the next page load on,
        // which is why every caller runs this before loadUrl or goBack.
        if ("https".equals(uri.getScheme()) && "offerwall.rewards.example".equals(uri.getHost())) {
            webView.addJavascriptInterface(this, jsInterfaceName);
        } else {
            webView.removeJavascriptInterface(jsInterfaceName);
        }
    }

    /**
     * getApplicationInfo throws for an absent package, and any exception, including one from a
     * null name, counts as not installed.
     */
    private boolean isPackageInstalled(Context context, String packages) {
        boolean isInstalled;
        try {
            context.getPackageManager().getApplicationInfo(packages, 0);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // javascript interface for call by javascript ( JSInterface )
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @JavascriptInterface
    public void showRewardVideo() {
        // Shows the ad that loadRewardVideo prepared for the current campaign's placement id. If
        // no ad was created for that id, it returns without sending any event to the page.
        try {
            dismissProgressDialog();

            // The placement id comes from the campaign field, so this relies on a prior check,
            // join or complete call having parsed a campaign.
            String adUnitId = campaign.getSspPlacementId();
            Logger.log(context, tag, "Offerwall RewardVideo show : " + adUnitId, Log.DEBUG);

            if (isRVIntegrated) {    // RV Integrated
                AdPopcornSSPRewardVideoAd rv = null;

                if (rewardVideoMap.containsKey(adUnitId)) {
                    Logger.log(context, tag, "Offerwall RewardVideo already created : " + adUnitId, Log.DEBUG);
                    rv = rewardVideoMap.get(adUnitId);
                } else {
                    Logger.log(context, tag, "Offerwall RewardVideo is not created : " + adUnitId, Log.DEBUG);
                }

                if (rv == null) return;
                // This listener replaces the one set at load time. It differs in one way: a
                // rewarded play completion also sends the complete request through
                // completeSelectedCampaign.
                rv.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
                    @Override
                    public void OnRewardVideoAdLoadFailed(SSPErrorCode sspErrorCode) {
                        callEvent("{Result:false, EventName:'OnRewardVideoAdLoadFailed', EventParam:'" + adUnitId + "', ResultMessage:'" + sspErrorCode.getErrorMessage() + "'}");
                    }

                    @Override
                    public void OnRewardVideoAdLoaded() {
                        callEvent("{Result:true, EventName:'OnRewardVideoAdLoaded', EventParam:'" + adUnitId + "'}");
                    }

                    @Override
                    public void OnRewardVideoAdClicked() {
                        callEvent("{Result:true, EventName:'OnRewardVideoAdClicked', EventParam:'" + adUnitId + "'}");
                    }

                    @Override
                    public void OnRewardVideoAdOpened() {
                        callEvent("{Result:true, EventName:'OnRewardVideoAdOpened', EventParam:'" + adUnitId + "'}");
                    }

                    @Override
                    public void OnRewardVideoAdOpenFalied() {
                        callEvent("{Result:false, EventName:'OnRewardVideoAdOpenFalied', EventParam:'" + adUnitId + "'}");
                    }

                    @Override
                    public void OnRewardVideoPlayCompleted(int i, boolean isReward) {
                        // A completion without a reward sends nothing to the page.
                        if (isReward) {
                            callEvent("{Result:true, EventName:'OnRewardVideoPlayCompleted', EventParam:'" + adUnitId + "'}");
                            completeSelectedCampaign();
                        }
                    }

                    @Override
                    public void OnRewardVideoAdClosed() {
                        callEvent("{Result:true, EventName:'OnRewardVideoAdClosed', EventParam:'" + adUnitId + "'}");
                    }
                });

                // When the ad is not ready, the page gets OnRewardVideoAdOpenFalied, the same
                // event name the SDK failure path uses.
                if (rv.isReady() && campaign != null) {
                    rv.showAd();
                } else {
                    callEvent("{Result:false, EventName:'OnRewardVideoAdOpenFalied', EventParam:'" + adUnitId + "'}");
                }
            } else {
                // When the SSP library is absent, the page hears of it through this event; classes
                // that fail to link later are caught below and swallowed with no event.
                callEvent("{Result:false, EventName:'OnRewardVideoAdOpenFalied', ResultMessage:'RV is not integrated', EventParam:'" + adUnitId + "'}");
            }
        } catch (NoClassDefFoundError | NoSuchMethodError mapiError) {
        } catch (Exception ex) {

        }
    }

    /**
     * Creates or reuses the ad for adUnitId under the given app key and loads it. Results reach
     * the page only as events; the SSP SDK is first initialized with appKey if it is not yet
     * ready.
     */
    @JavascriptInterface
    public void loadRewardVideo(String appKey, String adUnitId, boolean showProgress) {

        try {
            Logger.log(context, tag, "Offerwall RewardVideo isRVIntegrated : " + isRVIntegrated, Log.DEBUG);
            Logger.log(context, tag, "Offerwall RewardVideo loadRewardVideo : " + appKey + "/" + adUnitId, Log.DEBUG);

            // Defensive re-creation; the field is initialized at construction and never set to
            // null in this class.
            if (rewardVideoMap == null) {
                rewardVideoMap = new HashMap<>();
            }

            if (isRVIntegrated) {    // RV Integrated

                // The loading dialog is closed by the load-failed or loaded callbacks, or by the
                // fallback at the end of this method.
                if (showProgress) showProgressDialog(true);

                // If the SDK is ready, the ad is loaded now; otherwise the same setup runs inside
                // the init callback below. Both branches return, so the failure event at the end
                // is reached only after an exception.
                if (AdPopcornSSP.isInitialized(context)) {
                    AdPopcornSSPRewardVideoAd rv;

                    // Reusing the stored instance keeps one ad per placement, so a later
                    // showRewardVideo can find it.
                    if (rewardVideoMap.containsKey(adUnitId)) {
                        Logger.log(context, tag, "Offerwall RewardVideo already created : " + adUnitId, Log.DEBUG);
                        rv = rewardVideoMap.get(adUnitId);
                    } else {
                        Logger.log(context, tag, "Offerwall RewardVideo create : " + adUnitId, Log.DEBUG);
                        rv = new AdPopcornSSPRewardVideoAd(offerwallActivity);
                        rewardVideoMap.put(adUnitId, rv);
                    }
                    rv.setPlacementAppKey(appKey);
                    rv.setPlacementId(adUnitId);
                    rv.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
                        @Override
                        public void OnRewardVideoAdLoadFailed(SSPErrorCode sspErrorCode) {
                            dismissProgressDialog();
                            callEvent("{Result:false, EventName:'OnRewardVideoAdLoadFailed', EventParam:'" + adUnitId + "', ResultMessage:'" + sspErrorCode.getErrorMessage() + "'}");
                        }

                        @Override
                        public void OnRewardVideoAdLoaded() {
                            dismissProgressDialog();
                            callEvent("{Result:true, EventName:'OnRewardVideoAdLoaded', EventParam:'" + adUnitId + "'}");
                        }

                        @Override
                        public void OnRewardVideoAdClicked() {
                            callEvent("{Result:true, EventName:'OnRewardVideoAdClicked', EventParam:'" + adUnitId + "'}");
                        }

                        @Override
                        public void OnRewardVideoAdOpened() {
                            callEvent("{Result:true, EventName:'OnRewardVideoAdOpened', EventParam:'" + adUnitId + "'}");
                        }

                        @Override
                        public void OnRewardVideoAdOpenFalied() {
                            callEvent("{Result:false, EventName:'OnRewardVideoAdOpenFalied', EventParam:'" + adUnitId + "'}");
                        }

                        @Override
                        public void OnRewardVideoPlayCompleted(int i, boolean isReward) {
                            // At load time a rewarded completion only reports the event. The
                            // complete request is sent by the listener that showRewardVideo
                            // installs instead.
                            if (isReward) {
                                callEvent("{Result:true, EventName:'OnRewardVideoPlayCompleted', EventParam:'" + adUnitId + "'}");
                            }
                        }

                        @Override
                        public void OnRewardVideoAdClosed() {
                            callEvent("{Result:true, EventName:'OnRewardVideoAdClosed', EventParam:'" + adUnitId + "'}");
                        }
                    });
                    rv.loadAd();
                    return;

                } else {

                    // Init is asynchronous, so this method returns before the ad exists; a show
                    // call made before the callback finds no ad and returns silently.
                    AdPopcornSSP.init(context, appKey, new SdkInitListener() {
                        @Override
                        public void onInitializationFinished() {

                            AdPopcornSSPRewardVideoAd rv;

                            if (rewardVideoMap.containsKey(adUnitId)) {
                                Logger.log(context, tag, "Offerwall RewardVideo already created : " + adUnitId, Log.DEBUG);
                                rv = rewardVideoMap.get(adUnitId);
                            } else {
                                Logger.log(context, tag, "Offerwall RewardVideo create : " + adUnitId, Log.DEBUG);
                                rv = new AdPopcornSSPRewardVideoAd(offerwallActivity);
                                rewardVideoMap.put(adUnitId, rv);
                            }
                            rv.setPlacementAppKey(appKey);
                            rv.setPlacementId(adUnitId);
                            rv.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
                                @Override
                                public void OnRewardVideoAdLoadFailed(SSPErrorCode sspErrorCode) {
                                    dismissProgressDialog();
                                    callEvent("{Result:false, EventName:'OnRewardVideoAdLoadFailed', EventParam:'" + adUnitId + "', ResultMessage:'" + sspErrorCode.getErrorMessage() + "'}");
                                }

                                @Override
                                public void OnRewardVideoAdLoaded() {
                                    dismissProgressDialog();
                                    callEvent("{Result:true, EventName:'OnRewardVideoAdLoaded', EventParam:'" + adUnitId + "'}");
                                }

                                @Override
                                public void OnRewardVideoAdClicked() {
                                    callEvent("{Result:true, EventName:'OnRewardVideoAdClicked', EventParam:'" + adUnitId + "'}");
                                }

                                @Override
                                public void OnRewardVideoAdOpened() {
                                    callEvent("{Result:true, EventName:'OnRewardVideoAdOpened', EventParam:'" + adUnitId + "'}");
                                }

                                @Override
                                public void OnRewardVideoAdOpenFalied() {
                                    callEvent("{Result:false, EventName:'OnRewardVideoAdOpenFalied', EventParam:'" + adUnitId + "'}");
                                }

                                @Override
                                public void OnRewardVideoPlayCompleted(int i, boolean isReward) {
                                    if (isReward) {
                                        callEvent("{Result:true, EventName:'OnRewardVideoPlayCompleted', EventParam:'" + adUnitId + "'}");
                                    }
                                }

                                @Override
                                public void OnRewardVideoAdClosed() {
                                    callEvent("{Result:true, EventName:'OnRewardVideoAdClosed', EventParam:'" + adUnitId + "'}");
                                }
                            });
                            rv.loadAd();
                        }
                    });
                    return;
                }

            } else {    // RV not Integrated
                // Reported as a load failure with a distinct message, so the page can tell a
                // missing SSP library apart from a failed load.
                callEvent("{Result:false, EventName:'OnRewardVideoAdLoadFailed', ResultMessage:'RV initialize failed', EventParam:'" + adUnitId + "'}");
                return;
            }
        } catch (NoClassDefFoundError | NoSuchMethodError mapiError) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only when an exception or link error was caught above; it reports failure and
        // closes any loading dialog opened for this call.
        callEvent("{Result:false, EventName:'OnRewardVideoAdLoadFailed', ResultMessage:'RV load failed', EventParam:'" + adUnitId + "'}");

        dismissProgressDialog();
    }

    /**
     * Completes a campaign the page describes as JSON: it parses the JSON into the shared campaign
     * field and posts it to the completion endpoint under key 36. callbackCompleteCampaign handles
     * the reply.
     */
    @JavascriptInterface
    public void completeCampaign(String campaignData) {
        try {
            if (campaignData == null) {
                Logger.log(context, tag, "completeCampaign jsonParameter is null", Log.DEBUG);
                return;
            }
            Logger.log(context, tag, "completeCampaign = " + campaignData, Log.DEBUG);

            this.campaign = CampaignJsonParser.parseDetail(campaignData);

            showProgressDialog(true);

            JSONObject param = null;
            String installerPackage = null;

            try {
                // Failing to find the installer is ignored, and installerPackage stays null. The
                // platform JSONObject.put then removes the installer key, so the request simply
                // omits it.
                String packageName = campaign.getPackageName();
                if (packageName != null && packageName.length() > 0) {
                    installerPackage = context.getPackageManager().getInstallerPackageName(packageName);
                }
            } catch (Exception ex) {
            }

            param = new JSONObject();

            showProgressDialog(true);

            param.put("participation_type_no", campaign.getParticipationTypeNo());
            param.put("auth", campaign.getAuth());
            // The sign pairs the campaign key with the current auth; callbackCheckCampaign and
            // callbackJoinCampaign replace that auth from server replies.
            String sign = NetworkUtil.makeSign(campaign.getCampaignKey(), campaign.getAuth());
            param.put("sign", sign);
            param.put("network", NetworkUtil.getNetworkType(context));
            param.put("installer", installerPackage);

            client.requestPostJson(36, getApiUrl(36), param, this);
        } catch (Exception ex) {
            // A parse or request-building failure closes the dialog and shows the request-failed
            // message on the page.
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.requestFailedMessage + "'}");
        }
    }

    /**
     * First step of a participation: it parses the campaign, shows the loading dialog and posts
     * auth and network type under key 0. callbackCheckCampaign stores the returned Status and may
     * chain a package check.
     */
    @JavascriptInterface
    public void checkCampaign(String campaignData) {
        try {
            if (campaignData == null) {
                Logger.log(context, tag, "checkCampaign jsonParameter is null", Log.DEBUG);
                return;
            }
            Logger.log(context, tag, "checkCampaign = " + campaignData, Log.DEBUG);

            this.campaign = CampaignJsonParser.parseDetail(campaignData);

            showProgressDialog(true);

            JSONObject param = new JSONObject();
            param.put("auth", campaign.getAuth());
            param.put("network", NetworkUtil.getNetworkType(context));

            client.requestPostJson(0, getApiUrl(0), param, this);
        } catch (Exception ex) {
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.requestFailedMessage + "'}");
        }
    }

    /**
     * Sets the result to true when at least one include package is installed, or when the include
     * list is null or empty, and no exclude package is installed. Example: with include [A, B] and
     * only B installed, installed is true; exclude [C] with C present leaves the result false.
     */
    @JavascriptInterface
    public void checkCampaignPackageTargetList(String[] includePackages, String[] excludePackages) {
        boolean result = false;
        check:
        {
            try {
                Logger.log(context, tag, "checkCampaignPackageTargetList", Log.DEBUG);

                boolean installed = true;

                // The loop stops at the first installed package, so installed reflects whether any
                // include package is present; when none is, the exclude check is skipped.
                if (includePackages != null) {
                    for (int i=0; i<includePackages.length; i++) {
                        String packageName = includePackages[i];
                        installed = isPackageInstalled(context, packageName);
                        if (installed) {
                            break;
                        }
                    }
                }

                if (excludePackages != null && installed) {
                    for (int i=0; i<excludePackages.length; i++) {
                        String packageName = excludePackages[i];
                        // an installed excluded package leaves the result false
                        if (isPackageInstalled(context, packageName)) {
                            // The labelled break jumps past the assignment below, so the result
                            // keeps its initial false.
                            break check;
                        }
                    }
                }

                // An exception at any point also leaves the result false; the page gets an event
                // in every case.
                result = installed;
            } catch (Exception ex) {

            }
        }

        callEvent("{Result:" + result + ", EventName:'checkCampaignPackageTargetList', ResultMessage:'check success'}");

    }

    /**
     * Reports true when any listed package is installed. An empty array also reports true, because
     * the loop never runs; a null array throws inside the try and reports false.
     */
    @JavascriptInterface
    public void isInstalledPackageList(String[] packages) {
        boolean result = false;

        try {
            Logger.log(context, tag, "isInstalledPackageList", Log.DEBUG);

            boolean installed = true;
            for (int i=0; i<packages.length; i++) {
                String packageName = packages[i];

                installed = isPackageInstalled(context, packageName);

                if (installed) {
                    break;
                }
            }
            result = installed;
        } catch (Exception ex) {

        }

        callEvent("{Result:" + result + ", EventName:'isInstalledPackageList', ResultMessage:'check success'}");
    }

    /**
     * Replaces the shared campaign with the page's data, then posts the join body under key 35.
     * The body is built from the campaign plus the app key, usn and adid from settings.
     * callbackJoinCampaign decides what happens next by participation type.
     */
    @JavascriptInterface
    public void joinCampaign(String campaignData) {
        try {
            if (campaignData == null) {
                Logger.log(context, tag, "joinCampaign jsonParameter is null", Log.DEBUG);
                return;
            }
            Logger.log(context, tag, "joinCampaign = " + campaignData, Log.DEBUG);

            this.campaign = CampaignJsonParser.parseDetail(campaignData);

            showProgressDialog(true);

            JSONObject param = new JSONObject();
            param.put("participation_type_no", campaign.getParticipationTypeNo());
            param.put("auth", campaign.getAuth());
            param.put("network", NetworkUtil.getNetworkType(context));
            param.put("app_key", manager.getSettings().getAppKey());
            param.put("integration_type_no", campaign.getIntegrationTypeNo());
            param.put("usn", manager.getSettings().getUsn());
            param.put("adid", manager.getSettings().getAdid());
            param.put("point", campaign.getReward());
            param.put("contents_id", campaign.getId());
            param.put("custom_param", campaign.getCustomParam());

            client.requestPostJson(35, getApiUrl(35), param, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.requestFailedMessage + "'}");
        }
    }

    /**
     * Stores the agreement that the next loadOfferwall sends to the page, and tells the manager if
     * there is one. The loading dialog it opens stays up until another call dismisses it, such as
     * onOfferwallLoadSuccess.
     */
    @JavascriptInterface
    public void onAgreePrivacy() {
        try {
            Logger.log(context, tag, "onAgreePrivacy", Log.DEBUG);

            PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", true);

            if (manager != null) {
                manager.notifyPrivacyAgreed();
            }

            showProgressDialog(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The preference is always reset to false, but the manager is notified only when the page
     * passes isNative as true.
     */
    @JavascriptInterface
    public void onDisagreePrivacy(boolean isNative) {
        try {
            Logger.log(context, tag, "onDisagreePrivacy", Log.DEBUG);

            PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", false);

            if (isNative && manager != null) {
                manager.notifyPrivacyDisagreed();
            }
        } catch (Exception ex) {

        }
    }

    @JavascriptInterface
    public void openOfferwall() {
        try {
            Logger.log(context, tag, "JavascriptInterface openOfferwall", Log.DEBUG);
            Adpopcorn.openOfferwall(context);
        } catch (Exception ex) {

        }
    }

    /**
     * Notifies the manager of the close with a null argument, then finishes the in-app browser
     * activity without animation if one was registered through setOfferwallActivity.
     */
    @JavascriptInterface
    public void closeOfferwall() {
        try {
            Logger.log(context, tag, "closeOfferwall", Log.DEBUG);

            if (manager != null) {
                manager.notifyOfferWallClosed(null);
            }

            if (newInAppBrowserActivity != null) {
                newInAppBrowserActivity.finish();
                newInAppBrowserActivity.overridePendingTransition(0,0);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Like closeOfferwall, but the manager is not notified.
     */
    @JavascriptInterface
    public void closeNewInAppBrowser() {
        try {
            Logger.log(context, tag, "closeNewInAppBrowser", Log.DEBUG);
            if (newInAppBrowserActivity != null) {
                newInAppBrowserActivity.finish();
                newInAppBrowserActivity.overridePendingTransition(0,0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads url in this same WebView. The tap flag is cleared so the load is not sent outside, and
     * the bridge is rebound for the target before the load.
     */
    @JavascriptInterface
    public void openInAppBrowser(final String url) {
        try {
            mIsClicked = false;

            Logger.log(context, tag, "openInAppBrowser = " + url, Log.DEBUG);

            if (webView != null) {
                // Bridge methods are called off the UI thread, so the WebView calls are posted to
                // its own thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        bindBridge(url);
                        webView.loadUrl(url);
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Starts the offerwall activity in a new task, passing page type 2 and the URL as extras. The
     * transition is disabled when the context is an activity.
     */
    @JavascriptInterface
    public void openNewInAppBrowser(String url) {
        try {
            Logger.log(context, tag, "openNewInAppBrowser : " + url, Log.DEBUG);

            Intent intent = new Intent(context, ApRewardWebOfferWallActivity.class);
            intent.putExtra("offerwallWebPageType", 2);
            intent.putExtra("offerwallOpenURL", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity)context).overridePendingTransition(0, 0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the URL to any app that can view it; failures, such as no matching app, are swallowed.
     * callbackJoinCampaign also calls this directly for landing pages.
     */
    @JavascriptInterface
    public void openWebBrowser(String url) {
        try {
            Logger.log(context, tag, "openWebBrowser = " + url, Log.DEBUG);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * Affects only requests built after this call, since getApiUrl reads the flag each time.
     */
    @JavascriptInterface
    public void isTestMode(boolean isTest) {
        isTestMode = isTest;
    }

    /**
     * Success and failure are handled alike: each marks initialization done, so the splash
     * dialog's dismiss handler will not reopen the loading dialog, and closes the current one.
     */
    @JavascriptInterface
    public void onOfferwallLoadSuccess() {
        try {
            Logger.log(context, tag, "onOfferwallLoadSuccess", Log.DEBUG);

            mOfferWallInitializeCompleted = true;
            dismissProgressDialog();
        } catch (Exception ex) {

        }
    }

    @JavascriptInterface
    public void onOfferwallLoadFailed() {
        try {
            Logger.log(context, tag, "onOfferwallLoadFailed", Log.DEBUG);

            mOfferWallInitializeCompleted = true;
            dismissProgressDialog();
        } catch (Exception ex) {

        }
    }

    @JavascriptInterface
    public void logging(String key, String value) {
        AdPopcornManager pm = AdPopcornManager.getInstance(context);
        pm.collectAction(key, value);
    }

    /**
     * Fires a request under key 14 with a listener that ignores the reply; the client is created
     * here if the page calls this before initOfferwallLayout.
     */
    @JavascriptInterface
    public void tracking(String url) {
        try {
            Logger.log(context, tag, "tracking = " + url, Log.DEBUG);

            if (client == null) {
                client = new NetworkController(context);
            }
            client.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
                @Override
                public void onNetResponseListener(int requestKey, NetResponse response) {

                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the settings parameters as a string and also sends them to the page in a
     * getParameter event. The string is placed inside single quotes in that event; it returns null
     * if building fails, for example before the manager exists.
     */
    @JavascriptInterface
    public Object getParameter() {
        try {
            String resultStr = manager.getSettings().buildParams(context).toString();

            Logger.log(context, tag, "getParameter : " + resultStr, Log.DEBUG);

            callEvent("{Result:true, EventName:'getParameter', EventBody:'" + resultStr + "'}");
            return resultStr;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Sends the completion request for the campaign already stored in the shared field, rather
     * than parsing new data. The reward-video listener, the campaign dialogs and the pending-join
     * path call it. On failure it shows the general error message, not the request-failed one.
     */
    public void completeSelectedCampaign() {
        try {
            showProgressDialog(true);

            JSONObject param = null;
            String installerPackage = null;

            try {
                String packageName = campaign.getPackageName();
                if (packageName != null && packageName.length() > 0) {
                    installerPackage = context.getPackageManager().getInstallerPackageName(packageName);
                }
            } catch (Exception ex) {
            }

            param = new JSONObject();

            showProgressDialog(true);

            param.put("participation_type_no", campaign.getParticipationTypeNo());
            param.put("auth", campaign.getAuth());
            String sign = NetworkUtil.makeSign(campaign.getCampaignKey(), campaign.getAuth());
            param.put("sign", sign);
            param.put("network", NetworkUtil.getNetworkType(context));
            param.put("installer", installerPackage);

            client.requestPostJson(36, getApiUrl(36), param, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.errorMessage + "'}");
        }
    }

    /**
     * Launches the campaign's app, then reports completion. The launch and installer lookup share
     * one inner try, so a failed launch still sends the key 36 request, without an installer. No
     * loading dialog is shown, and an outer failure is only printed.
     */
    @JavascriptInterface
    public void executeAppAndReward() {
        try {
            Logger.log(context, tag, "executeAppAndReward", Log.DEBUG);

            JSONObject param = null;
            String installerPackage = null;

            try {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(campaign.getPackageName());
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);

                String packageName = campaign.getPackageName();
                if (packageName != null && packageName.length() > 0) {
                    installerPackage = context.getPackageManager().getInstallerPackageName(packageName);
                }
            } catch (Exception ex) {
            }

            param = new JSONObject();

            param.put("participation_type_no", campaign.getParticipationTypeNo());
            param.put("auth", campaign.getAuth());
            String sign = NetworkUtil.makeSign(campaign.getCampaignKey(), campaign.getAuth());
            param.put("sign", sign);
            param.put("network", NetworkUtil.getNetworkType(context));
            param.put("installer", installerPackage);

            client.requestPostJson(36, getApiUrl(36), param, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the stored value changes; the parameter shadows the field, so the field takes the new
     * total at the next loadSplashReward.
     */
    @JavascriptInterface
    public void setTotalReward(long totalReward) {
        try {
            Logger.log(context, tag, "setTotalReward : " + totalReward, Log.DEBUG);
            PreferenceStore.getInstance().putLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", totalReward);
        } catch (Exception ex) {

        }
    }

    /**
     * Stored for showSplashRewardDialog, which shows it next to the total in the count-up dialog.
     */
    @JavascriptInterface
    public void setRewardCurrency(String currency) {
        try {
            Logger.log(context, tag, "setRewardCurrency : " + currency, Log.DEBUG);
            PreferenceStore.getInstance().putString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", currency);
        } catch (Exception ex) {

        }
    }

    /**
     * getLaunchIntentForPackage yields null for a package that has no launch activity; the
     * resulting exception is swallowed, so nothing opens and the page is not told.
     */
    @JavascriptInterface
    public void executeApplication(String packageName) {
        try {
            Logger.log(context, tag, "executeApplication", Log.DEBUG);

            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } catch (Exception ex) {

        }
    }

    /**
     * Marks a touch as a tap when its up point lies within 200 pixels of its down point on each
     * axis. Example: down at (100, 100) and up at (250, 320) give differences of 150 and 220, and
     * 220 exceeds 200, so no tap is recorded. Returning false leaves all touches to the WebView.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private int slop = 200;
        private float downX, downY;

        private boolean isInSlop(float x1, float x2, float y1, float y2) {
            float diffX = Math.abs(x1 - x2);
            float diffY = Math.abs(y1 - y2);

            if (diffX > slop || diffY > slop) {
                return false;
            } else {
                return true;
            }
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();

                    if (isInSlop(downX, upX, downY, upY)) {
                        mIsClicked = true;
                    }
                    break;
            }
            return false;
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // callback method
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // check campaign result
    private void callbackCheckCampaign(NetResponse response) {
        // A timeout shows the general error message and an empty reply shows the empty-response
        // message; in both cases nothing is stored.
        if (response != null && response.isTimedOut()) {
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.errorMessage + "'}");
            return;
        }
        if (response == null || response.getTitle().length() <= 0) {
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.responseEmptyMessage + "'}");
            return;
        }

        try {
            Logger.log(context, tag, "callbackCheckCampaign result = " + response.getTitle(), Log.DEBUG);

            // getTitle() holds the reply body. A missing ResultCode, Result, Status or Auth throws
            // JSONException, which ends in the request-failed message below.
            JSONObject result = new JSONObject(response.getTitle());
            int resultCode = result.getInt("ResultCode");
            boolean isSuccess = result.getBoolean("Result");
            // Stored before branching, because callbackCheckPackage reads it when the package
            // check replies.
            status = result.getInt("Status");

            // The default answer asks the page to show the detail page; the branches below replace
            // it.
            String eventCallback = "{Result:true, EventName:'showDetailPage', ResultMessage:'success'}";

            if (isSuccess) {

                String auth = result.getString("Auth");
                if (auth != null && campaign != null) campaign.setAuth(auth);

                // Types 1 and 2 are answered here; for example, status 75 becomes rewardSuccess,
                // while status 0, 50 or 125 keeps showDetailPage. Types 6, 7, 23 and 63 instead
                // send a package check under key 3 and return with the loading dialog still open.
                switch (campaign.getParticipationTypeNo()) {
                    case 1:
                    case 2:
                        dismissProgressDialog();

                        if (status != 0 && status != 50 && status != 125) {
                            eventCallback = "{Result:true, EventName:'rewardSuccess', ResultMessage:'" + messages.rewardSuccessMessage + "'}";
                        }

                        break;

                    case 6:
                    case 7:
                    case 23:
                    case 63:
                        client.requestUrlOrPackage(3, campaign.getPackageName(), "", this);
                        return;

                    default:
                        dismissProgressDialog();

                        break;
                }
            } else {
                dismissProgressDialog();

                // Result code 2000 shows the duplicate message; any other failure shows the
                // join-failed message.
                if (resultCode == 2000) {
                    eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.duplicateMessage + "'}";
                } else {
                    eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.joinFailedMessage + "'}";
                }
            }

            callEvent(eventCallback);
            return;
        } catch (JSONException e) {

        }

        dismissProgressDialog();
        callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.requestFailedMessage + "'}");
    }
    // check package callback
    private void callbackCheckPackage(NetResponse response) {
        // Continues a check for types 6, 7, 23 and 63 using the status stored by
        // callbackCheckCampaign. Some branches return with no event, and in several of them the
        // loading dialog stays open. Example: type 63 with status 125 is neither 0, 50 nor 75, so
        // it sets the pending-join flag and asks the page to join.
        try {
            String eventCallback = "{Result:true, EventName:'showDetailPage', ResultMessage:'success'}";

            // The branch depends on the reply's isVisible() flag; the title is logged here only.
            if (response != null && response.isVisible()) {
                Logger.log(context, tag, "callbackCheckPackageName result = " + response.getTitle(), Log.DEBUG);

                switch (campaign.getParticipationTypeNo()) {
                    case 6:
                        dismissProgressDialog();

                        // Type 6: status 0 shows the pending message, 50 or 125 keep
                        // showDetailPage, and any other status returns with no event.
                        if (status == 0) {
                            eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.pendingMessage + "'}";
                        } else if (status != 50 && status != 125) {
                            return;
                        }

                        break;

                    case 7:
                    case 23:
                        if (status == 0) {
                            dismissProgressDialog();

                            eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.pendingMessage + "'}";

                        } else if (status == 50) {
                            // Type 7 with status 50 goes straight to completion, leaving the
                            // dialog open for callbackCompleteCampaign to close. Type 23 instead
                            // asks the page to run executeAppAndReward.
                            if (campaign.getParticipationTypeNo() != 23) {
                                completeSelectedCampaign();
                                return;
                            }

                            dismissProgressDialog();

                            eventCallback = "{Result:true, EventName:'executeAppAndReward', ResultMessage:'" + messages.executeAppRewardMessage + "'}";
                        } else if (status == 125) {
                            // The loading dialog is not dismissed here; the join that the page is
                            // asked to start reuses it.
                            isPendingJoinCampaign = true;

                            eventCallback = "{Result:true, EventName:'requestJoinCampaign', ResultMessage:'success'}";
                        } else {
                            return;
                        }

                        break;

                    case 63:
                        if (status == 0) {
                            dismissProgressDialog();

                            eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.pendingMessage + "'}";
                        } else if (status == 50) {
                            dismissProgressDialog();

                            eventCallback = "{Result:true, EventName:'executeAppAndReward', ResultMessage:'" + messages.executeAppRewardMessage + "'}";
                        } else if (status != 75) {
                            isPendingJoinCampaign = true;

                            eventCallback = "{Result:true, EventName:'requestJoinCampaign', ResultMessage:'success'}";
                        } else {
                            dismissProgressDialog();
                        }

                        break;

                    default:
                        dismissProgressDialog();

                        break;
                }
            } else {
                dismissProgressDialog();

                // When the reply is not visible, types 6, 7 and 23 with a status outside 0, 50 and
                // 125 end silently. All other cases show the detail page.
                switch (campaign.getParticipationTypeNo()) {
                    case 6:
                    case 7:
                    case 23:
                        if (status != 0 && status != 50 && status != 125) {
                            return;
                        }
                        break;

                    default:
                        break;
                }
            }
            callEvent(eventCallback);

        } catch (Exception ex) {
            dismissProgressDialog();
        }
    }
    // join campaign callback
    private void callbackJoinCampaign(NetResponse response) {
        // Handles the join reply and acts by participation type: it opens landing pages, shows
        // campaign dialogs, asks the page to play a reward video, launches an app, or opens or
        // reports the redirect. Only the type 43 path falls through to the click-tracking loop at
        // the end.
        if (response != null && response.isTimedOut()) {
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.errorMessage + "'}");
            return;
        }
        if (response == null || response.getTitle().length() <= 0) {
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.responseEmptyMessage + "'}");
            return;
        }

        try {
            Logger.log(context, tag, "callbackJoinCampaign result = " + response.getTitle(), Log.DEBUG);

            String eventCallback = "";

            // Result, ResultMsg and ResultCode are all required. A missing one throws, and the
            // outer catch shows the general error message.
            JSONObject result = new JSONObject(response.getTitle());
            boolean isSuccess = result.getBoolean("Result");
            String errorMessage = result.getString("ResultMsg");
            int resultCode = result.getInt("ResultCode");

            if (!isSuccess) {
                dismissProgressDialog();

                // Codes 999 and 1000 show the local duplicate-join message; any other failure
                // shows the server's ResultMsg.
                if (resultCode == 999 || resultCode == 1000) {
                    eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.joinDuplicateMessage + "'}";
                } else {
                    eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + errorMessage + "'}";
                }

                callEvent(eventCallback);
                return;
            }

            dismissProgressDialog();

            // The new auth replaces the campaign's, so later sign values and completion requests
            // use it.
            String authValue = result.getString("Auth");
            if (authValue != null && campaign != null) campaign.setAuth(authValue);

            try {
                // View time and scroll threshold are taken only when present and positive. Any
                // problem reading them is ignored, and the campaign keeps its earlier values.
                if(result.has("MinViewSec") && !result.isNull("MinViewSec")){
                    int minViewableTime = result.getInt("MinViewSec");

                    if(minViewableTime > 0)
                        campaign.setRewardConditionSec(minViewableTime);
                }

                if (result.has("ScrollTH") && !result.isNull("ScrollTH")){
                    int scrollTH = result.getInt("ScrollTH");

                    if(scrollTH > 0)
                        campaign.setWebViewScrollThreshold(scrollTH);
                }

            } catch(Exception e) {}


            if(campaign.getParticipationTypeNo() == 43){     // CPM
                String tid = result.getString("Tid");
                String landingUrl;

                // Integration type 16 appends the transaction id as URL-encoded JSON. Example: Tid
                // 77 gives {"tid":"77"}, which is sent as custom=%7B%22tid%22%3A%2277%22%7D. If
                // encoding fails, the unencoded JSON is used.
                if (campaign.getIntegrationTypeNo() == 16) {
                    JSONObject custom = new JSONObject();
                    custom.put("tid", tid);
                    String customParam = custom.toString();
                    try {
                        customParam = URLEncoder.encode(custom.toString(), "utf-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    landingUrl = campaign.getClickUrl() + "&custom=" + customParam;
                } else {
                    // Integration type 40 sends the completion once, before the landing page
                    // opens; the completed flag blocks a second send on a later join.
                    if (campaign.getIntegrationTypeNo() == 40) {
                        if(!campaign.isCompleted()) {
                            completeSelectedCampaign();

                            campaign.setCompleted(true);
                        } else {
                            Logger.log(context, tag, "callbackJoinCPMCampaign already completed", Log.DEBUG);
                        }
                    }
                    landingUrl = campaign.getClickUrl();
                }

                // This branch does not return, so the click-tracking loop after the try runs for
                // type 43 only.
                openWebBrowser(landingUrl);

            } else if (campaign.getParticipationTypeNo() == 46) { // 뉴스
                if(!campaign.isLandingWebBrowser()){  // campaign dialog 사용

                    // The dialog's finish callback completes the campaign at most once, guarded by
                    // the campaign's completed flag; the dismiss listener does nothing.
                    campaignDialog = new CampaignDetailDialog(context, dialogStyle, campaign, messages, new AbstractCallback() {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            if (!campaign.isCompleted()) {
                                completeSelectedCampaign();
                                campaign.setCompleted(true);
                            }
                        }
                    });

                    campaignDialog.show();
                    campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }else{

                    // In browser mode, the reward rules travel in the query string as auth,
                    // minViewSec, scrollTH, sign and network; the sign is recomputed from the
                    // campaign key and the current auth.
                    String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                            campaign.getClickUrl(),                                                // url
                            campaign.getAuth(),                                             // auth
                            campaign.getRewardConditionSec(),                                             // minViewTime
                            campaign.getWebViewScrollThreshold(),                                                // scrollTH
                            NetworkUtil.makeSign(campaign.getCampaignKey(), campaign.getAuth()),  // sign
                            NetworkUtil.getNetworkType(context)                                 // network
                    );

                    // web browser
                    openWebBrowser(url);
                }
                return;
            } else if (campaign.getParticipationTypeNo() == 53) { // webtoon
                if(!campaign.isLandingWebBrowser()) { // campaign dialog 사용

                    // Same as the type 46 dialog, but the finish callback also tells the page that
                    // this campaign, by its id, is done.
                    campaignDialog = new CampaignDetailDialog(context, dialogStyle, campaign, messages, new AbstractCallback() {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            if (!campaign.isCompleted()) {
                                completeSelectedCampaign();

                                callEvent("{Result:true, EventName:'webtoonCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}");
                                campaign.setCompleted(true);
                            }
                        }
                    });
                    campaignDialog.show();
                    campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }else {
                    // Uses the auth from this reply directly; after the setAuth above it equals
                    // the campaign's auth.
                    String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                            campaign.getClickUrl(),                                                // url
                            authValue,                                                          // auth
                            campaign.getRewardConditionSec(),                                             // minViewTime
                            campaign.getWebViewScrollThreshold(),                                                // scrollTH
                            NetworkUtil.makeSign(campaign.getCampaignKey(), authValue),           // sign
                            NetworkUtil.getNetworkType(context)                                 // network
                    );

                    // web browser
                    openWebBrowser(url);
                }
                return;
            } else if (campaign.getParticipationTypeNo() == 74) { // reward video
                dismissProgressDialog();
                // The page is asked to start playback; the actual show goes through the
                // showRewardVideo bridge method.
                callEvent("{Result:true, EventName:'showRewardVideo', ResultMessage:'success'}");
                return;
            } else {
                String redirectUrl = "";

                // RedirectURL and ParticipatedTid are optional; the tid is read as a long and kept
                // as text.
                if (result.has("RedirectURL") && !result.isNull("RedirectURL")) {
                    redirectUrl = result.getString("RedirectURL");
                }

                if (redirectUrl != null && campaign != null) campaign.setRedirectUrl(redirectUrl);

                if (result.has("ParticipatedTid") && !result.isNull("ParticipatedTid")) {
                    participationTid = "" + result.getLong("ParticipatedTid");
                }

                Logger.log(context, tag, "callbackJoinCampaign success, joinRedirectURL = " + redirectUrl, Log.DEBUG);

                // A join requested by the package check completes the campaign right away and
                // skips the redirect handling below.
                if (isPendingJoinCampaign) {
                    completeSelectedCampaign();
                    isPendingJoinCampaign = false;
                    return;
                }

                // For type 10 the redirect value is passed to executeApplication, which treats it
                // as a package name to launch.
                if (campaign.getParticipationTypeNo() == 10) {
                    dismissProgressDialog();

                    // 직접 실행
                    executeApplication(campaign.getRedirectUrl());
                } else if (campaign.getParticipationTypeNo() == 51) {
                    dismissProgressDialog();

                    campaign.setRedirectUrl(campaign.getRedirectUrl());

                    // Unlike types 46 and 53, this dialog completes the campaign on every finish,
                    // with no completed-flag guard, and then asks the manager to process pending
                    // rewards.
                    campaignDialog = new CampaignDetailDialog(context, dialogStyle, campaign, messages, new AbstractCallback() {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            completeSelectedCampaign();

                            if (manager != null) {
                                manager.processPendingRewards(false);
                            }
                        }
                    });
                    campaignDialog.show();
                    campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                } else {
                    dismissProgressDialog();

                    // Type 48 is marked completed and reported to the page at once, and its
                    // click-tracking URLs fire here because this path returns before the loop at
                    // the end.
                    if (campaign.getParticipationTypeNo() == 48) {
                        campaign.setCompleted(true);

                        String complete = "{Result:true, EventName:'campaignCompleted', EventParam:'" + campaign.getCampaignKey() + "', ResultMessage:'success'}";
                        callEvent(complete);

                        try {
                            for (String trackingUrl : campaign.getClickTrackingUrls()) {
                                client.requestUrlOrPackage(14, trackingUrl, "", new NetworkController.NetResponseListener() {
                                    @Override
                                    public void onNetResponseListener(int requestKey, NetResponse response) {

                                    }
                                });
                            }
                        } catch (Exception ex) {
                        }
                    }

                    // With the PASS_PARTICIPATE_EVENT style flag set, the redirect is handed to
                    // the manager with the campaign key and tid instead of being opened.
                    if (StyleConfig.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {
                        manager.notifyParticipated(redirectUrl, campaign.getCampaignKey(), participationTid, null);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(redirectUrl));
                        try {
                            // If no app can open the redirect, the page shows the
                            // open-browser-failed message.
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.openBrowserFailMessage + "'}";
                            callEvent(eventCallback);
                            ex.printStackTrace();
                        }
                    }
                }

                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgressDialog();
            callEvent("{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.errorMessage + "'}");
            return;
        }

        // Reached only from the type 43 branch, since every other successful path returns inside
        // the try. Each tracking URL is requested under key 14 with its reply ignored.
        try {
            for (String trackingUrl : campaign.getClickTrackingUrls()) {
                client.requestUrlOrPackage(14, trackingUrl, "", new NetworkController.NetResponseListener() {
                    @Override
                    public void onNetResponseListener(int requestKey, NetResponse response) {

                    }
                });
            }
        } catch (Exception ex) {
        }
    }
    // complete campaign callback
    private void callbackCompleteCampaign(NetResponse response) {
        // Closes the loading dialog first, then turns the completion reply into page events. Type
        // 23 campaigns get no error message on timeout, empty reply or parse error.
        dismissProgressDialog();

        String eventCallback = "";

        if (response != null && response.isTimedOut()) {
            if (campaign.getParticipationTypeNo() == 23) {

            } else {
                eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.errorMessage + "'}";
                callEvent(eventCallback);
            }

            return;
        }
        if (response == null || response.getTitle().length() <= 0) {
            if (campaign.getParticipationTypeNo() == 23) {

            } else {
                eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.responseEmptyMessage + "'}";
                callEvent(eventCallback);
            }
            return;
        }

        try {
            Logger.log(context, tag, "callbackCompleteReward result = " + response.getTitle(), Log.DEBUG);

            // A missing Result, ResultCode or ResultMsg throws JSONException, which leads to the
            // request-failed message, except for type 23. ScriptId is stored first, because the
            // type 75 event reports it.
            JSONObject result = new JSONObject(response.getTitle());
            boolean success = result.getBoolean("Result");
            int resultCode = result.getInt("ResultCode");
            String resultMsg = result.getString("ResultMsg");

            if (result.has("ScriptId")) {
                if(campaign != null) {
                    campaign.setScriptId(result.getString("ScriptId"));
                }
            }

            // On success, type 23 gets both rewardSuccess and campaignCompleted. Other types get
            // one completion event named for their type and trigger processing of pending rewards;
            // the manager is then told of the completion in every success case.
            if (success) {
                if (campaign.getParticipationTypeNo() == 23) {
                    eventCallback = "{Result:true, EventName:'rewardSuccess', ResultMessage:'" + messages.rewardSuccessMessage + "'}";
                    callEvent(eventCallback);

                    eventCallback = "{Result:true, EventName:'campaignCompleted', EventParam:'" + campaign.getCampaignKey() + "', ResultMessage:'success'}";
                    callEvent(eventCallback);
                } else {
                    if(campaign.getParticipationTypeNo() == 43){
                        eventCallback = "{Result:true, EventName:'cpmCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}";
                    } else if(campaign.getParticipationTypeNo() == 46){
                        eventCallback = "{Result:true, EventName:'newsCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}";
                    } else if(campaign.getParticipationTypeNo() == 53){
                        eventCallback = "{Result:true, EventName:'webtoonCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}";
                    } else if(campaign.getParticipationTypeNo() == 74) {
                        eventCallback = "{Result:true, EventName:'rewardVideoCampaignCompleted', EventParam:'" + campaign.getSspPlacementId() + "', ResultMessage:'success'}";
                    } else if (campaign.getParticipationTypeNo() == 75) {
                        eventCallback = "{Result:true, EventName:'rcpcCampaignCompleted', EventParam:'" + campaign.getScriptId() + "', ResultMessage:'success'}";
                    } else {
                        eventCallback = "{Result:true, EventName:'campaignCompleted', EventParam:'" + campaign.getCampaignKey() + "', ResultMessage:'success'}";
                    }

                    callEvent(eventCallback);

                    if (manager != null) {
                        manager.processPendingRewards(false);
                    }
                }

                if (manager != null) {
                    manager.notifyCampaignCompleted();
                }
                return;

            } else {
                // A failed type 23 completion is still reported to the page as completed.
                if (campaign.getParticipationTypeNo() == 23) {
                    eventCallback = "{Result:true, EventName:'campaignCompleted', EventParam:'" + campaign.getCampaignKey() + "', ResultMessage:'success'}";
                } else {
                    // Code 2000 sends two events. Example: for type 46 the page first gets the
                    // duplicate message, then newsCampaignCompleted with the campaign id.
                    if(resultCode == 2000){
                        eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.duplicateMessage + "'}";

                        callEvent(eventCallback);

                        if(campaign.getParticipationTypeNo() == 43){
                            eventCallback = "{Result:true, EventName:'cpmCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}";
                        } else if(campaign.getParticipationTypeNo() == 46){
                            eventCallback = "{Result:true, EventName:'newsCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}";
                        } else if(campaign.getParticipationTypeNo() == 53){
                            eventCallback = "{Result:true, EventName:'webtoonCampaignCompleted', EventParam:'" + campaign.getId() + "', ResultMessage:'success'}";
                        } else if(campaign.getParticipationTypeNo() == 74) {
                            eventCallback = "{Result:true, EventName:'rewardVideoCampaignCompleted', EventParam:'" + campaign.getSspPlacementId() + "', ResultMessage:'success'}";
                        } else if (campaign.getParticipationTypeNo() == 75) {
                            eventCallback = "{Result:true, EventName:'rcpcCampaignCompleted', EventParam:'" + campaign.getScriptId() + "', ResultMessage:'success'}";
                        } else {
                            eventCallback = "{Result:true, EventName:'campaignCompleted', EventParam:'" + campaign.getCampaignKey() + "', ResultMessage:'success'}";
                        }

                    } else if(resultCode == 2050){
                        // Code 2050 asks the page to reload its list; any other failure shows the
                        // server's ResultMsg.
                        eventCallback = "{Result:true, EventName:'refreshCampaignList', ResultMessage:'success'}";
                    } else {
                        eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + resultMsg + "'}";
                    }
                }
                callEvent(eventCallback);
                return;
            }

        } catch (JSONException e) {
            if (campaign.getParticipationTypeNo() == 23) {
                return;
            }
            eventCallback = "{Result:false, EventName:'normalDialog', ResultMessage:'" + messages.requestFailedMessage + "'}";
        }

        // Reached only after a JSONException for a type other than 23.
        callEvent(eventCallback);
    }

    /**
     * Routes replies by the key used when posting: 0 check, 35 join, 36 complete, 3 package check.
     * Key 14 requests carry their own listeners, and any other key is ignored.
     */
    @Override
    public void onNetResponseListener(int requestKey, NetResponse response) {
        switch (requestKey) {
            case 0:
                callbackCheckCampaign(response);
                break;

            case 35:
                callbackJoinCampaign(response);
                break;

            case 36:
                callbackCompleteCampaign(response);
                break;

            case 3:
                callbackCheckPackage(response);
                break;
        }
    }

    /**
     * Returns false when the WebView went back a page and true when the caller should handle back
     * itself, which also happens after any exception.
     */
    public boolean onBackPressed() {
        try{
            if (webView != null && webView.canGoBack()) {
                Logger.log(context, tag, "onBackPressed : webview canGoBack", Log.DEBUG);

                WebBackForwardList history = webView.copyBackForwardList();
                // The previous history entry is what goBack will load, so the bridge is set for
                // that URL first.
                bindBridge(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                webView.goBack();
                return false;
            }

        } catch (Exception ex) {

        }

        return true;
    }

    /**
     * Null arguments keep the current values, so each activity can be registered in a separate
     * call.
     */
    public void setOfferwallActivity(Activity inAppBrowserActivity, Activity offerwallActivity) {
        if(inAppBrowserActivity != null) {
            newInAppBrowserActivity = inAppBrowserActivity;
        }

        if (offerwallActivity != null) {
            this.offerwallActivity = offerwallActivity;
        }
    }

    /**
     * Sets up shared objects, builds the WebView, then picks a start mode. openType 0 shows the
     * splash dialog unless already shown today, 1 skips it, and 2 loads urlString as it stands.
     * Other values build the view and load nothing. loadSplashReward must run first because it
     * sets mIsRewardShow and dialogStyle.
     */
    public void initOfferwallLayout(int openType, String urlString) {
        mOfferWallInitializeCompleted = false;
        offerwallUrl = urlString;

        try {
            messages = AppConfig.getInstance();

            client = new NetworkController(context);
            manager = AdPopcornManager.getInstance(context);

            loadSplashReward();

            addView(createWebLayout());

            if (openType == 0) {
                if (!mIsRewardShow) {
                    showSplashRewardDialog();
                } else {
                    showProgressDialog(true);
                }
            } else if (openType == 1) {
                mIsRewardShow = true;
                showProgressDialog(true);
            } else {
                // Mode 2 loads the given URL without building the wall URL, so isRVIntegrated
                // keeps its previous value for this layout.
                if (openType == 2) {
                    reloadOfferwall();
                }
                return;
            }

            loadOfferwall(openType);
        } catch (Exception ex) {
            Logger.log(context, tag, "onCreate Exception", Log.DEBUG);
        }
    }

    /**
     * Returns false in multi-window mode. Otherwise it returns true only when checkOrientation is
     * set and the configuration is landscape; the context must be an Activity, because it is cast.
     */
    public boolean isLandscapeMode(Context context, boolean checkOrientation) {
        if (newInAppBrowserActivity != null) {
            if (newInAppBrowserActivity.isInMultiWindowMode()) {
                return false;
            }
        }

        if (checkOrientation) {
            Configuration config = ((Activity)context).getResources().getConfiguration();
            if (config != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Loads offerwallUrl, as set by initOfferwallLayout, on the WebView's thread, binding the
     * bridge for it first.
     */
    private void reloadOfferwall() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        bindBridge(offerwallUrl);
                        webView.loadUrl(offerwallUrl);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Wraps detail in a CustomEvent dispatch on window. Example: NativeEvent with {Result:true}
     * yields window.dispatchEvent(new CustomEvent("NativeEvent", {detail: {data:
     * {Result:true}}})). detail is inserted unquoted, so it must be a valid script expression; the
     * page reads it as event.detail.data.
     */
    private String buildEventScript(String eventName, String detail) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("window.dispatchEvent(\n")
                .append("   new CustomEvent(\"").append(eventName).append("\", {\n")
                .append("           detail: {\n")
                .append("               data: ").append(detail).append("\n")
                .append("           }\n")
                .append("       }\n")
                .append("   )\n")
                .append(");");

        return buffer.toString();
    }

    /**
     * The single path by which native results reach the page. It posts to the WebView's thread
     * because bridge calls, network replies and ad callbacks may arrive on other threads.
     */
    public void callEvent(final String data) {
        Logger.log(context, tag, "callEvent : " + data, Log.DEBUG);

        webView.post(new Runnable() {
            @Override
            public void run() {
                evaluateEvent(data);
            }
        });
    }

    /**
     * Shows the count-up dialog at most once per day of the year, recording today's day number
     * once the dialog is shown. With no accumulated reward it only opens the loading dialog, if
     * the wall has not reported its load yet.
     */
    private void showSplashRewardDialog() {
        try {
            if (!mIsRewardShow) {
                if (totalReward > 0) {
                    String currency = PreferenceStore.getInstance().getString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                    CountUpDialog countUpDialog = new CountUpDialog(context, totalReward, currency, dialogStyle);
                    countUpDialog.show();
                    countUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // If the page finished loading while the count-up dialog was open, no
                            // loading dialog is reopened.
                            if (!mOfferWallInitializeCompleted) {
                                showProgressDialog(true);
                            }
                        }
                    });

                    Calendar now = Calendar.getInstance();
                    int currentDate = now.get(Calendar.DAY_OF_YEAR);
                    PreferenceStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", currentDate);
                } else {
                    if (!mOfferWallInitializeCompleted) {
                        showProgressDialog(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Referencing the SSP class makes the runtime load it, so an app without the SSP library
     * throws NoClassDefFoundError here and reports false.
     */
    private boolean isRVIntegrated() {
        boolean isIntegrate = false;

        try{
            Logger.log(context, tag, "AdPopcornSSP RewardVideo integrated : " + AdPopcornSSP.class, Log.DEBUG);
            isIntegrate = true;
        }catch (NoClassDefFoundError | NoSuchMethodError mapiError) {
        }catch (Exception ex) {
        }
        return isIntegrate;
    }

    /**
     * Restarts WebView timers; resumeTimers acts on all WebViews in the process, not only this
     * one.
     */
    public void onResume() {
        try {
            if (webView != null) {
                webView.resumeTimers();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            Logger.log(context, tag, "onDetachedFromWindow", Log.DEBUG);

            // Teardown is posted to the main thread: loading a blank page stops the wall's scripts
            // before the WebView is detached from its parent.
            new Handler(Looper.getMainLooper()).post (new Runnable () {
                @Override
                public void run () {
                    try {
                        if (webView != null) {
                            webView.loadUrl("about:blank");
                            webView.clearDisappearingChildren();
                            webView.removeAllViews();

                            if (webView.getParent() != null) {
                                ((ViewGroup)webView.getParent()).removeView(webView);
                            }
                        }
                    } catch (Exception ex) {
                        Logger.log(context, tag, "onDetachedFromWindow" + ex, Log.DEBUG);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.log(context, tag, "onDetachedFromWindow" + ex, Log.DEBUG);
        }
    }

    /**
     * The flag sets whether the dialog can be cancelled. The context must be a non-finishing
     * Activity; otherwise no dialog is shown and the cast failure is swallowed.
     */
    public void showProgressDialog(boolean forced) {
        try {
            dismissProgressDialog();

            if (!((Activity) context).isFinishing()) {
                progressDialog = new DialogFactory.LoadingDialog(context, dialogStyle);
                progressDialog.setCancelable(forced);
                if (!((Activity) context).isFinishing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * A dialog is dismissed and released only while the activity is not finishing; otherwise the
     * reference is kept.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && !((Activity) context).isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {

        }
    }

}
