/*
 * Loads reward native ad campaigns from the server, reports their impressions and clicks, and runs
 * each click through a chain of network requests that ends in a browser, a detail dialog or a
 * completion call. Requests that pass this object as listener come back through
 * onNetResponseListener, which picks a callback by request type. The load reply fills campaigns,
 * clickCampaign sets campaign, and every later callback acts on that field, so a load must succeed
 * before impressions or clicks do anything. The NetworkController is created on first use and
 * reused. Outcomes reach the app only through the listener.
 */
package com.igaworks.adpopcorn.nativead.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignParser;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkController.NetResponseListener;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.SessionState;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApCustomRewardCPM implements NetResponseListener {
    /**
     * Every notify method checks this for null, so events are dropped silently before a listener
     * is set or after destroy.
     */
    private ApCustomRewardCPMEventListener listener;
    /**
     * Held weakly so this object does not keep the Context alive; get() may return null later, and
     * the calls that use it sit inside try blocks.
     */
    private WeakReference<Context> contextRef;
    private NetworkController requester;
    /**
     * Set from the load reply; indexOfCampaign, impressionCampaign and clickCampaign read it, and
     * destroy clears it.
     */
    private List<SessionState> campaigns;
    /**
     * The campaign of the most recent clickCampaign call; the asynchronous callbacks read it when
     * their reply arrives, so a second click before the first reply changes which campaign they
     * act on.
     */
    private SessionState campaign;

    private CampaignDetailDialog rewardDialog;
    private AppConfig configManager;
    /**
     * Stays -1 until a positive value is set and is passed unchanged to
     * CampaignParser.parseMixedCampaigns.
     */
    private int maxCampaignCount = -1;


    public ApCustomRewardCPM(Context context) {
        contextRef = new WeakReference<Context>(context);
        configManager = AppConfig.getInstance();
        // The AppConfig singleton is loaded here because the detail dialogs opened on news clicks
        // take it.
        configManager.load();
    }

    public void setCustomRewardCPMEventListener(ApCustomRewardCPMEventListener listener) {
        this.listener = listener;
    }

    public void setMaxCampaignCount(int maxCampaignCount) {
        // Zero or negative values are ignored and the previous value is kept.
        if (maxCampaignCount > 0) {
            this.maxCampaignCount = maxCampaignCount;
        }
    }

    /**
     * Posts request type 26 (the staging endpoint when testMode is set); the reply is handled by
     * callbackLoadNativeAd. Any exception while sending is reported as load failure 200
     * "Exception".
     */
    public void loadAd() {
        try {

            if (requester == null) {
                requester = new NetworkController(contextRef.get());
            }

            if (AdPopcornManager.testMode) {
                requester.requestWithUrl(26, "https://api-staging.service.example/v1/sdk/media/nativerewardcpm", this);
            } else {
                requester.requestWithUrl(26, "https://api.service.example/v1/sdk/media/nativerewardcpm", this);
            }

            if(contextRef.get() != null) {
                // The action is recorded only while the Context is still alive.
                AdPopcornManager.getInstance(contextRef.get()).collectAction("load_native_ad", "");
            }


        } catch (Exception e) {
            notifyLoadFailed(200, "Exception");
        }
    }

    /**
     * Sends every impression URL of the campaign at most once: the flag is set before the requests
     * go out, so a repeat call sends nothing even if the earlier requests failed. An unknown key
     * gives index -1, campaigns.get(-1) throws, and the catch ends the call without any event.
     */
    public void impressionCampaign(String campaignKey) {
        try {
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "impressionCampaign : " + campaignKey, 3);
            int index = indexOfCampaign(campaignKey);
            if (campaigns != null && campaigns.get(index) != null) {
                SessionState targetCampaign = campaigns.get(index);
                if (!targetCampaign.isImpressionSent()) {
                    targetCampaign.setImpressionSent(true);
                    if (requester == null) {
                        requester = new NetworkController(contextRef.get());
                    }
                    for (String impressionUrl : targetCampaign.getImpressionUrls()) {
                        // Type 14 with a no-op listener, so these replies never reach the switch
                        // in onNetResponseListener.
                        requester.requestUrlOrPackage(14, impressionUrl, "", new NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int requestType, NetResponse messageInfo) {
                                // do nothing
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Chooses one of five paths. A rewarded campaign that is not integration type 16 tracks the
     * click and opens its click URL at once. CPC campaigns post checkcampaign (type 2), whose
     * reply posts joincampaign (type 1). Completed news campaigns reopen their content in a
     * browser or dialog. Unfinished news campaigns post joinnewscampaign (type 29). All others
     * post joincpmcampaign (type 27).
     */
    public void clickCampaign(String campaignKey) {
        try {
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign : " + campaignKey, 3);

            int index = indexOfCampaign(campaignKey);
            // For an unknown key campaigns.get(-1) throws before this check can return, so that
            // case is logged by the catch at the end.
            if (campaigns == null || campaigns.get(index) == null) {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign failed", 3);
                return;
            }

            if (requester == null) {
                requester = new NetworkController(contextRef.get());
            }

            String redirectUrl = "";
            // Set before any request goes out because every callback of this click reads the
            // field.
            campaign = campaigns.get(index);
            // Type 16 always goes through the join request again, even when rewarded, because its
            // landing URL needs the participation tid that callbackJoinCPMCampaign receives.
            if (campaign.isRewarded() == true && campaign.getIntegrationType() != 16) {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign already rewarded", 3);
                trackClicks();
                redirectUrl = campaign.getClickUrl();
            } else {
                // The reply to this request comes back as type 2 and, on success, sends the join
                // request itself.
                if (campaign.isCpcCampaign() == true) {
                    JSONObject data = new JSONObject();
                    data.put("auth", campaign.getAuth());
                    data.put("network", NetworkUtil.getNetworkType(contextRef.get()));

                    if (AdPopcornManager.testMode) {
                        requester.requestPostJson(2, "https://api-staging.service.example/v1/sdk/media/checkcampaign", data, this);
                    } else {
                        requester.requestPostJson(2, "https://api.service.example/v1/sdk/media/checkcampaign", data, this);
                    }
                    return;
                } else {
                    if (campaign.isNewsCampaign() == true) {
                        if (campaign.isNewsCompleted() == true) {
                            if (campaign.isNewslandingWebBrowser() == true) {
                                PreferenceStore.getInstance().saveNewsId(contextRef.get(), campaign.getNewsId());
                                // auth and sign stay empty here; only callbackJoinNewsCampaign
                                // fills them. With a news click URL u, 10 seconds and threshold 50
                                // this gives "u?auth=&minViewSec=10&scrollTH=50&sign=&network="
                                // plus the network type. The %d fields need integer values or
                                // String.format throws into the catch below.
                                redirectUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", campaign.getNewsClickUrl(), "", campaign.getRewardConditionSec(), campaign.getWebViewScrollThreshold(), "", NetworkUtil.getNetworkType(contextRef.get()));
                            } else {

                                // The callback only calls super, so closing this dialog sends no
                                // completion request, unlike the dialog opened in
                                // callbackJoinNewsCampaign.
                                rewardDialog = new CampaignDetailDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()), campaign, configManager, new AbstractCallback() {
                                    @Override
                                    public void onFinished() {
                                        super.onFinished();
                                    }
                                });
                                rewardDialog.show();
                                return;
                            }
                        } else {
                            // The reply comes back as type 29 and is handled by
                            // callbackJoinNewsCampaign.
                            JSONObject data = new JSONObject();
                            data.put("app_key", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAppKey());
                            data.put("adid", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAdid());
                            data.put("usn", AdPopcornManager.getInstance(contextRef.get()).getSettings().getUsn());
                            data.put("integration_type_no", campaign.getNewsIntegrationType());
                            data.put("point", campaign.getNewsReward());
                            data.put("newsId", campaign.getNewsId());

                            if (AdPopcornManager.testMode) {
                                requester.requestPostJson(29, "https://api-staging.service.example/v1/sdk/media/joinnewscampaign", data, this);
                            } else {
                                requester.requestPostJson(29, "https://api.service.example/v1/sdk/media/joinnewscampaign", data, this);
                            }
                            return;
                        }
                    } else {
                        // The reply comes back as type 27 and is handled by
                        // callbackJoinCPMCampaign.
                        JSONObject data = new JSONObject();
                        data.put("app_key", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAppKey());
                        data.put("adid", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAdid());
                        data.put("usn", AdPopcornManager.getInstance(contextRef.get()).getSettings().getUsn());
                        data.put("integration_type_no", campaign.getIntegrationType());
                        data.put("point", campaign.getReward());

                        if (AdPopcornManager.testMode) {
                            requester.requestPostJson(27, "https://api-staging.service.example/v1/sdk/media/joincpmcampaign", data, this);
                        } else {
                            requester.requestPostJson(27, "https://api.service.example/v1/sdk/media/joincpmcampaign", data, this);
                        }

                        return;
                    }
                }
            }

            // Reached only from the rewarded branch and the completed-news browser branch; every
            // other path has returned already.
            openWebBrowser(redirectUrl);
        } catch (Exception e) {
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign failed : " + e.getMessage(), 3);
        }
    }

    /**
     * Replies still in flight will run their callbacks after this, but without a listener no event
     * reaches the app.
     */
    public void destroy() {
        try {
            listener = null;
            if (campaigns != null) {
                campaigns.clear();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * An empty list is reported as failure 1000. Without a listener the failure is passed on and
     * then dropped by notifyLoadFailed.
     */
    private void deliverLoadResult() {
        if (listener != null) {
            if (campaigns != null && campaigns.size() > 0) {
                listener.onCustomRewardCPMLoadSuccess(CampaignParser.toRewardModelList(campaigns));
            } else {
                notifyLoadFailed(1000, "Can not find available campaign");
            }
        } else {
            notifyLoadFailed(1000, "Can not find available campaign");
        }
    }

    private void notifyLoadFailed(int errorCode, String errorMessage) {
        ApCustomRewardCPMError error = new ApCustomRewardCPMError(errorCode, errorMessage);
        if (listener != null) {
            listener.onCustomRewardCPMLoadFailed(error);
        }
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onCustomRewardCPMCompleted();
        }
    }

    private void notifyClickSuccess() {
        if (listener != null) {
            listener.onCustomRewardCPMClickSuccess();
        }
    }

    private void notifyClickFailed(int errorCode, String errorMessage) {
        ApCustomRewardCPMError error = new ApCustomRewardCPMError(errorCode, errorMessage);
        if (listener != null) {
            listener.onCustomRewardCPMClickFailed(error);
        }
    }

    /**
     * Returns the first match, or -1. campaigns must not be null
     * here, or the loop throws.
     */
    private int indexOfCampaign(String campaignKey) {
        // Keys are compared exactly and case-sensitively against the id chosen for each model.
        for (SessionState campaign : campaigns) {
            // matched by the id the model carries: the news id for news, the content id otherwise
            if (!campaign.isNewsCampaign()) {
                if (campaign.getId().contentEquals(campaignKey)) {
                    return campaigns.indexOf(campaign);
                }
            } else {
                if (campaign.getNewsId().contentEquals(campaignKey)) {
                    return campaigns.indexOf(campaign);
                }
            }
        }
        return -1;
    }

    /**
     * A timeout gives 5000 and an empty or null reply gives 200 "Exception". Otherwise the code
     * and message come from the reply, and a missing or false Result is reported with them:
     * {"Result":false,"ResultCode":3000,"ResultMsg":"x"} ends as failure 3000 "x". Parse errors
     * give 200.
     */
    private void callbackLoadNativeAd(NetResponse messageInfo) {
        try {
            int errorCode = 200;
            String errorMessage = "Exception";
            // isTimedOut() set on a reply is treated as a timeout (5000) in all the callbacks
            // here.
            if (messageInfo != null && messageInfo.isTimedOut()) {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackLoadNativeAd timeout", 3);
                errorCode = 5000;
                errorMessage = "Server Timeout";
            } else if (messageInfo != null && messageInfo.getTitle().length() > 0) {
                // Reset so that a reply without ResultCode or ResultMsg reports code 0 with an
                // empty message.
                errorCode = 0;
                errorMessage = "";

                JSONObject response = new JSONObject(messageInfo.getTitle());
                boolean result = false;
                if (response.has("Result")) {
                    result = response.getBoolean("Result");
                }

                if (response.has("ResultCode")) {
                    errorCode = response.getInt("ResultCode");
                }

                if (response.has("ResultMsg")) {
                    errorMessage = response.getString("ResultMsg");
                }

                if (result) {
                    Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackLoadNativeAd success", 3);
                    // The whole raw reply is parsed again, capped by maxCampaignCount; a null list
                    // becomes failure 1000 below.
                    campaigns = CampaignParser.parseMixedCampaigns(messageInfo.getTitle(), maxCampaignCount);
                    if (campaigns != null) {
                        deliverLoadResult();
                        return;
                    } else {
                        Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackLoadNativeAd success, but no Ad", 3);
                        errorCode = 1000;
                        errorMessage = "Can not find available campaign";
                    }
                }
            } else {
                notifyLoadFailed(errorCode, errorMessage);
                return;
            }

            notifyLoadFailed(errorCode, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoadFailed(200, "Exception");
        }
    }

    /**
     * Last step of the CPC path. On Result true it sends the click trackers, opens RedirectURL
     * (empty when the key is absent or JSON null), marks the campaign rewarded and reports click
     * success. Result false gives 6000, and a missing Result key gives 200.
     */
    private void callbackJoinCampaign(NetResponse messageInfo) {
        int errorCode = 200;
        String errorMessage = "Exception";
        if (messageInfo != null && messageInfo.isTimedOut()) {
            errorCode = 5000;
            errorMessage = "Server Timeout";
        } else if (messageInfo != null && messageInfo.getTitle().length() > 0) {
            try {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCampaign result = " + messageInfo.getTitle(), 3);
                JSONObject response = new JSONObject(messageInfo.getTitle());
                boolean result = response.getBoolean("Result");
                String redirect = "";
                if (response.has("RedirectURL") && !response.isNull("RedirectURL")) {
                    redirect = response.getString("RedirectURL");
                }

                if (result) {
                    trackClicks();
                    Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCampaign success, redirectURL = " + redirect, 3);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(redirect));
                    // If this throws, the trackers have already been sent, the campaign stays
                    // unrewarded, and failure 200 is reported.
                    contextRef.get().startActivity(intent);
                    campaign.setRewarded(true);
                    notifyClickSuccess();
                    return;
                } else {
                    errorCode = 6000;
                    errorMessage = "Participation failed";
                }
            } catch (Exception e) {
                errorCode = 200;
                errorMessage = "Exception";
            }
        }

        notifyClickFailed(errorCode, errorMessage);
    }

    /**
     * On Result true the Auth value from this reply is posted to joincampaign with channel_code 6
     * as type 1, so the click outcome arrives later in callbackJoinCampaign. Only JSONException is
     * caught here; any other exception reaches the catch in onNetResponseListener and no click
     * event is sent.
     */
    private void callbackCheckCampaign(NetResponse messageInfo) {
        int errorCode = 200;
        String errorMessage = "Exception";
        if (messageInfo != null && messageInfo.isTimedOut()) {
            errorCode = 5000;
            errorMessage = "Server Timeout";
        } else if (messageInfo != null && messageInfo.getTitle().length() > 0) {
            try {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackCheckCampaign result = " + messageInfo.getTitle(), 3);
                JSONObject response = new JSONObject(messageInfo.getTitle());
                boolean result = response.getBoolean("Result");

                if (result) {
                    String auth = response.getString("Auth");

                    if (contextRef.get() != null) {
                        AdPopcornManager.getInstance(contextRef.get()).collectAction("media_offerwall_tab_content_engagement", campaign.getCampaignKey());
                    }

                    JSONObject data = new JSONObject();
                    data.put("auth", auth);
                    data.put("network", NetworkUtil.getNetworkType(contextRef.get()));
                    data.put("channel_code", 6);

                    if (AdPopcornManager.testMode) {
                        requester.requestPostJson(1, "https://api-staging.service.example/v1/sdk/media/joincampaign", data, this);
                    } else {
                        requester.requestPostJson(1, "https://api.service.example/v1/sdk/media/joincampaign", data, this);
                    }
                    return;
                } else {
                    errorCode = 6000;
                    errorMessage = "Participation failed";
                }
            } catch (JSONException e) {
                errorCode = 200;
                errorMessage = "Exception";
            }
        }

        notifyClickFailed(errorCode, errorMessage);
    }

    /**
     * CPMParticipatedTid is read before Result is checked, so a reply without it fails with 200
     * even when Result is false. On success the campaign is marked rewarded and click success is
     * reported after the landing page opens.
     */
    private void callbackJoinCPMCampaign(NetResponse messageInfo) {
        int errorCode = 200;
        String errorMessage = "Exception";
        if (messageInfo != null && messageInfo.isTimedOut()) {
            errorCode = 5000;
            errorMessage = "Server Timeout";
        } else if (messageInfo != null && messageInfo.getTitle().length() > 0) {
            try {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCPMCampaign result = " + messageInfo.getTitle(), 3);
                JSONObject response = new JSONObject(messageInfo.getTitle());
                boolean result = response.getBoolean("Result");
                String tid = response.getString("CPMParticipatedTid");

                if (result) {
                    // Click trackers go out before the landing page opens, so they are sent even
                    // if opening it fails.
                    trackClicks();
                    // integration type 16 hands the participation tid to the landing URL
                    if (campaign.getIntegrationType() == 16) {
                        JSONObject o = new JSONObject();
                        o.put("tid", tid);
                        // {"tid":"abc"} encodes to %7B%22tid%22%3A%22abc%22%7D; if encoding
                        // throws, the raw JSON text is appended instead.
                        String encodedUrl = o.toString();
                        try {
                            encodedUrl = URLEncoder.encode(o.toString(), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        openWebBrowser(campaign.getClickUrl() + "&custom=" + encodedUrl);
                        // Type 16 reports completion right away, with no separate completion
                        // request.
                        notifyCompleted();
                    } else {
                        if (campaign.getIntegrationType() == 40) {
                            if (!campaign.isRewarded()) {
                                // The completion request is sent only while the rewarded flag is
                                // false, and its reply comes back as type 28. A missing Auth
                                // throws here, after the trackers were sent but before the landing
                                // page opens, and ends as failure 200.
                                completeCampaign(response.getString("Auth"));
                            } else {
                                Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCPMCampaign already completed", 3);
                            }
                        }
                        openWebBrowser(campaign.getClickUrl());
                    }
                    campaign.setRewarded(true);
                    notifyClickSuccess();
                    return;
                } else {
                    errorCode = 6000;
                    errorMessage = "Participation failed";
                }
            } catch (JSONException e) {
                errorCode = 200;
                errorMessage = "Exception";
            }
        }

        notifyClickFailed(errorCode, errorMessage);
    }

    /**
     * Auth is read before Result, so a reply without it fails with 200. In dialog mode, completion
     * is sent only when the dialog finishes. In browser mode, the news id is saved and the landing
     * URL carries auth and a sign made from the news key. Neither mode sends completion nor marks
     * the news completed here.
     */
    private void callbackJoinNewsCampaign(NetResponse messageInfo) {
        int errorCode = 200;
        String errorMessage = "Exception";
        if (messageInfo != null && messageInfo.isTimedOut()) {
            errorCode = 5000;
            errorMessage = "Server Timeout";
        } else if (messageInfo != null && messageInfo.getTitle().length() > 0) {
            try {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinNewsCampaign result = " + messageInfo.getTitle(), 3);
                JSONObject response = new JSONObject(messageInfo.getTitle());
                boolean result = response.getBoolean("Result");
                final String auth = response.getString("Auth");

                if (result) {
                    if (!campaign.isNewslandingWebBrowser()) {
                        // onFinished runs later and reads the campaign field at that moment, which
                        // a newer click may have replaced.
                        rewardDialog = new CampaignDetailDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()), campaign, configManager, new AbstractCallback() {
                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // The check keeps a reopened dialog from sending the completion
                                // request twice.
                                if (!campaign.isNewsCompleted()) {
                                    completeNewsCampaign(auth);
                                    PreferenceStore.getInstance().saveNewsId(contextRef.get(), campaign.getNewsId());
                                    campaign.setNewsCompleted(true);
                                }
                            }
                        });
                        rewardDialog.show();
                    } else {
                        PreferenceStore.getInstance().saveNewsId(contextRef.get(), campaign.getNewsId());
                        String redirectUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", campaign.getNewsClickUrl(), auth, campaign.getRewardConditionSec(), campaign.getWebViewScrollThreshold(), NetworkUtil.makeSign(campaign.getNewsKey(), auth), NetworkUtil.getNetworkType(contextRef.get()));
                        openWebBrowser(redirectUrl);
                    }
                    notifyClickSuccess();
                    return;
                } else {
                    errorCode = 6000;
                    errorMessage = "Participation failed";
                }
            } catch (Exception e) {
                errorCode = 200;
                errorMessage = "Exception";
            }
        }

        notifyClickFailed(errorCode, errorMessage);
    }

    /**
     * Posts auth, network and a sign made from the campaign key as type 28, and
     * callbackCompleteCampaign reports completion on Result true. signKey is read before the null
     * check, so a null campaign throws and is logged by the catch rather than the else branch.
     */
    private void completeCampaign(String auth) {
        try {
            String signKey = campaign.getCampaignKey();
            if (campaign != null) {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "completeCampaign success", 3);

                if (requester == null) {
                    requester = new NetworkController(contextRef.get());
                }

                JSONObject data = new JSONObject();

                data.put("auth", auth);
                data.put("network", NetworkUtil.getNetworkType(contextRef.get()));
                data.put("sign", NetworkUtil.makeSign(signKey, auth));

                if (AdPopcornManager.testMode) {
                    requester.requestPostJson(28, "https://api-staging.service.example/v1/common/conversion/CompleteCPMClick", data, this);
                } else {
                    requester.requestPostJson(28, "https://api.service.example/v1/common/conversion/CompleteCPMClick", data, this);
                }
            } else {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "completeCampaign failed", 3);
            }
        } catch (Exception e) {
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "completeCampaign failed : " + e.getMessage(), 3);
        }
    }

    /**
     * Same as completeCampaign but signs with the news key and uses type 30.
     */
    private void completeNewsCampaign(String auth) {
        try {
            if (campaign != null) {
                String signKey = campaign.getNewsKey();
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "completeNewsCampaign : " + signKey, 3);

                if (requester == null) {
                    requester = new NetworkController(contextRef.get());
                }

                JSONObject data = new JSONObject();

                data.put("auth", auth);
                data.put("network", NetworkUtil.getNetworkType(contextRef.get()));
                data.put("sign", NetworkUtil.makeSign(signKey, auth));

                if (AdPopcornManager.testMode) {
                    requester.requestPostJson(30, "https://api-staging.service.example/v1/common/conversion/CompleteNewsCampaign", data, this);
                } else {
                    requester.requestPostJson(30, "https://api.service.example/v1/common/conversion/CompleteNewsCampaign", data, this);
                }
            } else {
                Logger.log(contextRef.get(), "ApCustomRewardCPM", "completeNewsCampaign failed", 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "completeNewsCampaign failed : " + e.getMessage(), 3);
        }
    }

    /**
     * Sends every click-tracking URL of the current campaign with a no-op listener and ignores
     * failures. Unlike impressions there is no sent flag, so each call sends them again.
     */
    private void trackClicks() {
        try {
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "clickTracking", 3);
            if (campaign != null) {
                if (requester == null) {
                    requester = new NetworkController(contextRef.get());
                }

                for (String clickUrl : campaign.getClickTrackingUrls()) {
                    requester.requestUrlOrPackage(14, clickUrl, "", new NetResponseListener() {
                        @Override
                        public void onNetResponseListener(int requestType, NetResponse messageInfo) {
                            // do nothing
                        }
                    });
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void openWebBrowser(String url) {
        try {
            Logger.log(contextRef.get(), "ApCustomRewardCPM", "openWebBrowser = " + url, 3);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored Context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            contextRef.get().startActivity(intent);
        } catch (Exception e) {
            // Covers a null Context and a URL no app can open. The failure is reported here and
            // the method returns normally, so callers go on with their next steps.
            notifyClickFailed(6001, "Landing URL exception");
        }
    }

    @Override
    public void onNetResponseListener(int requestType, NetResponse messageInfo) {
        try {
            // Types 28 and 30 share one completion handler; any other type, such as 14, is
            // ignored, and exceptions from the callbacks are swallowed.
            switch (requestType) {
                case 26:
                    callbackLoadNativeAd(messageInfo);
                    break;
                case 1:
                    callbackJoinCampaign(messageInfo);
                    break;
                case 2:
                    callbackCheckCampaign(messageInfo);
                    break;
                case 27:
                    callbackJoinCPMCampaign(messageInfo);
                    break;
                case 29:
                    callbackJoinNewsCampaign(messageInfo);
                    break;
                case 28:
                case 30:
                    callbackCompleteCampaign(messageInfo);
                    break;
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Timeouts, empty replies, parse errors and Result false all end without an event; only Result
     * true reports completion.
     */
    private void callbackCompleteCampaign(NetResponse messageInfo) {
        if (messageInfo == null || (messageInfo != null && !messageInfo.isTimedOut())) {
            if (messageInfo != null && messageInfo.getTitle().length() > 0) {
                try {
                    Logger.log(contextRef.get(), "ApCustomRewardCPM", "callbackCompletCampaign result = " + messageInfo.getTitle(), 3);
                    JSONObject response = new JSONObject(messageInfo.getTitle());
                    boolean result = response.getBoolean("Result");
                    if (result) {
                        notifyCompleted();
                    }
                } catch (JSONException e) {
                    // do nothing
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
