package com.igaworks.adpopcorn.renewal.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.AdParameters;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.DeviceUtil;
import com.igaworks.adpopcorn.LoadingDialog;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.ParameterManager;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.RewardVideoDetail;
import com.igaworks.adpopcorn.RewardVideoDetailParser;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.SplashRewardDialog;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener{
    private String joinCampaignUrl;
    private String completeInstallCampaignUrl;
    private String rewardVideoDetailUrl;
    private String joinCpmCampaignUrl;
    private String joinNewsCampaignUrl;
    private String joinWebtoonCampaignUrl;
    private Handler mainHandler;
    private Runnable bannerAutoSlideTask;
    private int campaignType;
    private List<ImageView> firstRowIcons;
    private String campaignId;
    private String authValue;
    private String authToken2;
    private IViewTypeEventListener eventListener;
    private Dialog popupDialog;
    private CampaignDetailDialog campaignDetailDialog;
    private int currentTab;
    private NetworkController requestManager;
    private boolean isLoading;
    private boolean isRefreshing;
    private AppConfig config;
    private boolean webtoonJoinSuccess;
    private int choiceBanner;
    private AdParameters dataLoader;
    private FrameLayout rootFrame;
    private LinearLayout headerLayout;
    private TextView titleView;
    private LoadingDialog progressDialog;
    private TextView subtitleView;
    private CampaignGridView campaignGridView;
    private OfferListAdapter mainListAdapter;
    private ViewFlipper bannerFlipper;
    private OfferListAdapter subListAdapter;
    private Dialog confirmDialog;
    private DeviceUtil.ProgressDialogHolder loadingDialog2;
    private SessionState pendingCampaign;
    private SessionState selectedCampaign;
    private OfferItemInflater offerItemInflater;
    private Activity activity;
    private boolean isBound;
    private WebView webView;
    private ParameterManager analytics;
    private String requestUrl;
    private final String logTag;
    private final int stateIdle;
    private final int maxScrollPx;
    private boolean isInitialized;
    private SessionState currentCampaign;
    private int pageIndex;
    private int maxPage;
    private int themeId;
    private boolean customViewMode;
    private boolean dismissed;
    private int pageIndex2;
    private String lastOpenUrl;
    AdapterView.OnItemClickListener itemClickListener;
    AbsListView.OnScrollListener scrollListener;
    private Context context;
    private Context appContext;
    private boolean splashRewardShownToday;

    /**
     * Callbacks for webtoon completion and for the offer-wall page finishing loading.
     */
    public interface IViewTypeEventListener {
        public void OnCompletedWebViewCampaign();
        public void OnLoadedOfferWallPage();
    }

    /**
     * Returns the value it stored so callers can use the assignment inline.
     */
    public static boolean setWebtoonJoinSuccess(ApRewardOfferWallLayout layout, boolean joinSuccess) {
        layout.webtoonJoinSuccess = joinSuccess;
        return joinSuccess;
    }

    /**
     * Returns false when no launch intent exists for the package, because the null intent throws
     * and the catch turns that into false.
     */
    private boolean launchApp(String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-activity context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) { return false; }
    }

    public static void callShowNextBanner(ApRewardOfferWallLayout layout) {
        layout.showNextBanner();
    }

    public static OfferItemInflater getOfferItemInflater(ApRewardOfferWallLayout layout) {
        return layout.offerItemInflater;
    }

    /**
     * Returns the stored URL so it can be used inline.
     */
    public static String setLastOpenUrl(ApRewardOfferWallLayout layout, String url) {
        layout.lastOpenUrl = url;
        return url;
    }

    private void completeWebtoonCampaign() {
        try {
            // The auth token from the webtoon join response is used both as a request parameter
            // and as the input signed with the campaign's sign key.
            String auth = this.authToken2;
            SessionState campaignData = this.currentCampaign;

            if (campaignData != null) {
                String signKey = campaignData.getSignKey();
                Logger.log(context, "ApRewardOfferWallLayout", "completeWebtoonCampaign : "  + signKey, 3);
                if(requestManager == null)
                    requestManager = new NetworkController(context);
                JSONObject paramJsonObject = new JSONObject();
                paramJsonObject.put("auth", this.authToken2);
                paramJsonObject.put("network", NetworkUtil.getNetworkType(context));
                paramJsonObject.put("sign", NetworkUtil.makeSignature(signKey, auth));

                // Request id 33 identifies this completion call in the shared response listener.
                // The staging host is used only in test mode.
                if (ParameterManager.testMode)
                    requestManager.requestPost(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", paramJsonObject, this);
                else
                    requestManager.requestPost(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", paramJsonObject, this);
                // The listener is told the campaign is complete as soon as the request is queued,
                // without waiting for the server's reply.
                if (eventListener != null)
                    eventListener.OnCompletedWebViewCampaign();

            }else Logger.log(context, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed", 3);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.log(context, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed : " + e.getMessage(), 3);
        }
    }

    private void onTabContentClicked(View view){
        try{
            Dialog popup = this.progressDialog;
            if(popup != null)
                popup.dismiss();

            // The selected campaign becomes the current one. Its type, auth and key are kept in
            // fields because the response callbacks read them later.
            currentCampaign = selectedCampaign;
            campaignType = currentCampaign.getCampaignType();
            authValue = currentCampaign.getAuth();
            campaignId = currentCampaign.getCampaignKey();
            // A null selected campaign throws on the next line; the catch below only prints it, so
            // no request is sent.
            showProgressDialog(config.joinProgressMessage, false);
            analytics.collectAction("media_offerwall_tab_content_click", campaignId);
            // This sets the page marker to 2 before the check-campaign request, which uses request
            // id 2.
            pageIndex2 = 2;
            JSONObject paramJsonObject = new JSONObject();
            paramJsonObject.put("auth", authValue);
            paramJsonObject.put("network", NetworkUtil.getNetworkType(context));
            requestManager.requestPost(2, requestUrl, paramJsonObject, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onJoinWebtoonResult(NetResponse response){
        dismissLoadingDialog();
        // An error response shows a retry alert; a null or empty body is treated as a network
        // error.
        if (response != null && response.isError()) {
            showAlertDialog(config.errorMessage, config.retryMessage, false);
        } else if (response != null && response.getBody().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getBody(), 3);
                JSONObject jsonObject = new JSONObject(response.getBody());
                boolean isSuccess = jsonObject.getBoolean("Result");
                // Auth is read before Result is checked, so a body missing Auth fails through the
                // JSON catch even when Result is false.
                authToken2 = jsonObject.getString("Auth");
                if (isSuccess) {
                    // External-browser campaigns are marked as participated before the browser
                    // opens. The landing URL gets auth, the minimum view seconds, the scroll
                    // threshold, a signature and the network type appended as query parameters.
                    if (currentCampaign.isExternalBrowser()) {
                        PreferenceStore.getInstance().saveParticipatedCampaign(context, currentCampaign.getTrackingId());
                        // The format assumes the landing URL has no query string of its own, since
                        // "?" is always added.
                        String wl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", currentCampaign.getLandingUrl(), authToken2, currentCampaign.getMinViewSec(), currentCampaign.getScrollThreshold(), NetworkUtil.makeSignature(currentCampaign.getSignKey(), authToken2), NetworkUtil.getNetworkType(context));
                        openWebBrowser(wl);
                    } else {
                        campaignDetailDialog = new CampaignDetailDialog(context, themeId, currentCampaign, config, new AbstractCallback() {
                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // The participation is recorded and the list refreshed only the
                                // first time the detail dialog finishes; setCompleted guards
                                // against repeating it.
                                if (!ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).isCompleted()) {
                                    ApRewardOfferWallLayout.invokeRefresh(ApRewardOfferWallLayout.this);
                                    PreferenceStore.getInstance().saveParticipatedCampaign(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this),
                                            ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).getTrackingId());
                                    ApRewardOfferWallLayout.getCurrentCampaign(ApRewardOfferWallLayout.this).setCompleted(true);
                                }
                            }
                        });
                        campaignDetailDialog.show();
                        // The listener is set after show(); the dialog's dismissal refreshes the
                        // footer.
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
            showAlertDialog(config.networkErrorTitle, config.networkErrorMessage, false);
        }
    }

    /**
     * Failures to resolve or start a viewer are swallowed, so this method never throws.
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
            // An updated notice uses the update message with a newline before the footer, while
            // the default message joins its parts without one.
            String message = updated ? config.noCampaignUpdateMessage + "\n" + config.noCampaignFooter : defaultMessage;
            (confirmDialog = new DeviceUtil.ConfirmDialog(context, themeId, title, message, -1, confirmText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApRewardOfferWallLayout.dismissConfirmDialog(ApRewardOfferWallLayout.this);
                    ApRewardOfferWallLayout.onNoCampaignConfirmed(ApRewardOfferWallLayout.this);
                }
            }, faqText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApRewardOfferWallLayout.dismissConfirmDialog(ApRewardOfferWallLayout.this);
                    // The FAQ URL comes from stored preferences and falls back to the built-in
                    // address when the stored value is empty or null.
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
        return layout.selectedCampaign;
    }

    /**
     * Both the handler and the auto-slide task are created lazily and only once. The handler is
     * bound to the main looper so banner slides run on the UI thread.
     */
    private void initMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        if (bannerAutoSlideTask == null) {
            bannerAutoSlideTask = () -> callShowNextBanner(this);
        }
    }

    private void onRewardAppExecuteResult(NetResponse response) {
        dismissLoadingDialog();
        if(response != null && response.isError()) {
            showAlertDialog(config.errorMessage, config.retryMessage, false);
        } else if(response != null && response.getBody().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackRewardAppExecute result = " + response.getBody(), 3);

                JSONObject jsonObject = new JSONObject(response.getBody());
                boolean isSuccess = jsonObject.getBoolean("Result");
                int resultCode = jsonObject.getInt("ResultCode");
                String resultMsg = jsonObject.getString("ResultMsg");

                if(isSuccess) {
                    // On success the result dialog comes first, then the list refresh, then the
                    // offer-wall and campaign-completed notifications.
                    showParticipationResult(1004);
                    refreshContent(false, false);
                    if(analytics != null) {
                        analytics.notifyOfferWallClosed(false);
                    }

                    if(ParameterManager.getInstance(context) != null) {
                        ParameterManager.getInstance(context).notifyCampaignCompleted();
                    }

                } else {
                    // Same result-code handling as the install callback, except that code 2000
                    // does not touch pending installs here.
                    if(resultCode == 2000) {
                        showParticipationResult(1005);
                    } else if(resultCode == 2050) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignId, false);
                    } else {
                        showAlertDialog(config.failTitle, resultMsg, true);
                        return;
                    }
                    refreshContent(false, false);
                }
            } catch (JSONException e) {
                showAlertDialog(config.noticeTitle, config.errorMessage, true);
                e.printStackTrace();
            }
        } else {
            showAlertDialog(config.noticeTitle, config.networkErrorMessage, false);
        }
    }

    public static void openUrlInBrowser(ApRewardOfferWallLayout layout, String url) {
        layout.openWebBrowser(url);
    }

    private void openWebViewBrowser(String url) {
        try {
            // The WebView is created once, on the application context, added to this layout and
            // kept invisible; later calls only load a new URL into it.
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
                            // Play Store links in either scheme are rewritten to the market scheme
                            // so the store app handles them, not the hidden WebView.
                            if (url != null && url.startsWith("http://play.google.com/store/apps/")) url = url.replace("http://play.google.com/store/apps/", "market://");
                            else if (url != null && url.startsWith("https://play.google.com/store/apps/")) url = url.replace("https://play.google.com/store/apps/", "market://");

                            // Market links leave the WebView and go to an external activity;
                            // returning false here still lets the WebView attempt the market URL
                            // itself.
                            if (url != null && url.contains("market://")) {
                                openUrlInBrowser(ApRewardOfferWallLayout.this, url);
                                return false;
                            }
                            // Every other URL is loaded into the same WebView by hand, and
                            // returning true tells the WebView not to load it a second time.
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
     * The field is cleared after dismissal so a second call does nothing.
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

    private void onRewardAppInstallResult(NetResponse response) {
        dismissLoadingDialog();
        // campaign type 23 is handled silently: no result dialogs are shown
        boolean isAutoExpiry = campaignType == 23;
        if(response != null && response.isError()) {
            if(isAutoExpiry) return;
            showAlertDialog(config.errorMessage, config.retryMessage, false);

        } else if(response != null && response.getBody().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackRewardAppInstall result = " + response.getBody(), 3);

                JSONObject jsonObject = new JSONObject(response.getBody());
                boolean isSuccess = jsonObject.getBoolean("Result");
                int resultCode = jsonObject.getInt("ResultCode");
                String resultMsg = jsonObject.getString("ResultMsg");

                if(isSuccess) {
                    if(isAutoExpiry) {
                        PreferenceStore.getInstance().removePendingInstall(context, currentCampaign.getCampaignKey());
                    } else {
                        showParticipationResult(1004);
                        PreferenceStore.getInstance().removePendingInstall(context, currentCampaign.getCampaignKey());
                        refreshContent(false, false);
                        if(analytics != null) {
                            analytics.notifyOfferWallClosed(false);
                        }
                    }

                    if(ParameterManager.getInstance(context) != null) {
                        ParameterManager.getInstance(context).notifyCampaignCompleted();
                    }

                } else {
                    if(isAutoExpiry) {
                        if(resultCode == 2000) {
                            PreferenceStore.getInstance().removePendingInstall(context, currentCampaign.getCampaignKey());
                        } else if(resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignId, false);
                        }
                        return;
                    }

                    // Result code 2000 shows result 1005 and drops the pending install; 2050
                    // clears the participate flag for this campaign. Both then refresh the list,
                    // while any other code shows the server message and returns without a refresh.
                    if(resultCode == 2000) {
                        showParticipationResult(1005);
                        PreferenceStore.getInstance().removePendingInstall(context, currentCampaign.getCampaignKey());
                    } else if(resultCode == 2050) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignId, false);
                    } else {
                        showAlertDialog(config.failTitle, resultMsg, true);
                        return;
                    }
                    refreshContent(false, false);
                }
            } catch (JSONException e) {
                if(isAutoExpiry == false)
                    showAlertDialog(config.noticeTitle, config.errorMessage, true);
                e.printStackTrace();
            }
        } else {
            if(isAutoExpiry) return;
            showAlertDialog(config.noticeTitle, config.networkErrorMessage, false);
        }
    }

    public static boolean isDismissed(ApRewardOfferWallLayout layout) {
        return layout.dismissed;
    }

    public static Dialog getPopupDialog(ApRewardOfferWallLayout layout) {
        return layout.popupDialog;
    }

    private void finishActivity() {
        try {
            // In custom view mode the host activity is left open.
            if (!customViewMode) {
                Activity activity = this.activity;
                if (activity != null) {
                    activity.finish();
                    // Passing 0 and 0 turns off the exit animation for the finishing activity.
                    this.activity.overridePendingTransition(0, 0);
                    ParameterManager analytics = this.analytics;
                    if (analytics != null) {
                        analytics.notifyActivityFinished((String) null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any path that does not show the video falls through to the non-error failure notice. That
     * covers a false Result, an unparsable body, a null detail or an empty response.
     */
    private void onVideoAdDetailResult(NetResponse response) {
        if (response != null && response.isError()) {
            showVideoLoadFailed(true);
        } else if (response != null && response.getBody().length() > 0) {
            try {
                Logger.log(context, "ApRewardOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);
                if (new JSONObject(response.getBody()).getBoolean("Result")) {
                    RewardVideoDetail videoDetail = RewardVideoDetailParser.parse(response.getBody());
                    if(videoDetail != null){
                        showRewardVideo(currentCampaign.getCampaignKey(), authToken2, videoDetail.getVideoUrl(), videoDetail.getTitle(), videoDetail.getDescription(), videoDetail.getIconUrl(), videoDetail.getThumbnailUrl(),
                                videoDetail.getClickUrl(), videoDetail.getLandingUrl(), videoDetail.getRewardText(), videoDetail.getRewardQuantity(), videoDetail.getAdId(), videoDetail.getCurrencyName(),
                                currentCampaign.getRewardCondition(), videoDetail.getButtonText(), videoDetail.getDuration(), videoDetail.getTrackingUrl(), currentCampaign.getDisplayMode());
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
     * Every endpoint switches between staging and production hosts together, based on the test
     * mode flag read when this method runs.
     */
    private void initRequestUrls() {
        String webtoonUrl;
        if (ParameterManager.testMode) {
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

    private void initCampaignLoading() {
        isLoading = false;
        isRefreshing = false;
        pageIndex = 1;
        // Calendar day of year is compared with stored days of year, so the daily reset rule works
        // on that day number, e.g. 37. The same number comes back a year later, and in that case
        // no reset happens.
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
        // isRefreshing and pageIndex were just set to false and 1, so this check comes down to
        // maxPage being at least 1.
        if (!isRefreshing && pageIndex <= maxPage) {
            Logger.log(context, "ApRewardOfferWallLayout", "initCampaignLoading", 3);
            if (NetworkUtil.isNetworkAvailable(context)) {
                // When a splash reward is still due today, its dialog takes the place of the
                // loading dialog. The dialog's dismiss listener shows the loading dialog later if
                // the campaign list is still loading.
                if (splashRewardQuantity == 0L || splashRewardShownToday) {
                    showProgressDialog(config.loadingMessage, false);
                }
                // No new list request is sent while the data loader is already loading.
                if (!dataLoader.isLoading()) {
                    requestManager.requestCampaignList(pageIndex, this);
                }
            } else {
                showNetworkErrorDialog(config.networkErrorMessage, config.confirmText, true);
            }
        } else {
            setEmptyVisible(true);
        }
        try {
            // The splash reward dialog is shown at most once per day. The day is saved right after
            // show, so a second load on the same day skips it.
            if (!splashRewardShownToday && splashRewardQuantity > 0L) {
                String currency = PreferenceStore.getInstance().getString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                Dialog dialog = new SplashRewardDialog(context, splashRewardQuantity, currency, themeId);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (ApRewardOfferWallLayout.getDataLoader(ApRewardOfferWallLayout.this).isLoading()) {
                            ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                            layout.showProgressDialog(ApRewardOfferWallLayout.getConfig(layout).loadingMessage, true);
                        }
                    }
                });
                // The shown day is stored only after the dialog was built and shown without an
                // exception.
                PreferenceStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAuthValue(ApRewardOfferWallLayout layout) {
        return layout.authValue;
    }

}
