/*
 * Runs an ad SDK through one process-wide manager. getInstance builds it once from manifest
 * meta-data and saved preferences. Most public calls, covering campaign pages, participation,
 * video ads, popup ads, benefit placements, client rewards and action collection, post a request
 * through one shared NetworkController tagged with an integer code. onNetResponseListener routes
 * each reply by that code to a handle method, which parses the JSON and reports to the listener
 * stored by the most recent call of that kind. Video and popup ads load as lists and are shown one
 * at a time through videoIndex and popupIndex, where -1 means nothing is left to show. Client
 * reward completion reuses verification values saved from the last pending reward list, and
 * fetches an ad id on a background thread when the settings are not yet done.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.benefit.ApBenefitPlacementEventListener;
import com.igaworks.adpopcorn.benefit.ApRewardBenefitActivity;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPopcornParticipateEventListener;
import com.igaworks.adpopcorn.interfaces.IOnestoreEventListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 애드팝콘 SDK
 */
public class AdPopcornManager implements IAPClientRewardCallbackListener, NetworkController.NetResponseListener {

    /**
     * Log tags: logTag for general calls and clientRewardTag for the client reward flow. The video
     * handlers pass their tag as a literal string instead.
     */
    private final String logTag = "ADPOPCORN";
    private final String clientRewardTag = "ADPOPCORN_CLIENT_REWARD";
    private final String videoAdTag = "ADPOPCORN_VIDEO_AD";

    /**
     * Many calls replace this context, including setActivityContext, showVideoAd, loadVideoAd,
     * openCampaignPage, loadPopupAd and showPopupAdDialog. Dialogs, toasts and started activities
     * therefore use the context of the latest such call, and the dialog code casts it to Activity.
     */
    private Context context;

    /**
     * 애드팝콘 SDK 설정 정보
     */
    private AdParameters settings;
    
    /**
     * Supplies the titles, messages, button text and toast text for alerts. The constructor,
     * setActivityContext and showVideoAd reload it from AppConfig.
     */
    private AppConfig config;
    
    /**
     * The constructor also assigns this field, so a manager built directly becomes the one that
     * getInstance returns from then on.
     */
    private static AdPopcornManager instance;
    
    /**
     * 테스트 모드 여부
     */
    public static boolean testMode;
    
    // popup ad for offerwall
    private IAPPopupAdEventListener popupAdListener;
    
    /**
     * 캠페인 정보
     */
    private SessionState campaign;
    
    /**
     * 캠페인 상세 다이얼로그
     */
    private Dialog campaignDialog;
    
    /**
     * The single alert created by showAlert. dismissPopupDialog drops the reference only when the
     * dialog is showing at that moment.
     */
    private DialogFactory.ConfirmDialog popupDialog;
       
    /**
     * 이벤트 리스너 목록
     */
    private IAdPOPcornEventListener eventListener = null;
    /**
     * The call that starts each flow stores that flow's listener. The matching handle method reads
     * it when the reply arrives, so a later call of the same kind replaces the listener that an
     * earlier, still pending reply will reach.
     */
    private IAPOpenCampaignPageEventListener openCampaignListener;
    private IAPClientRewardCallbackListener clientRewardListener = null;
    private IAdPopcornParticipateEventListener participateListener;
    private IAPRewardInfoCallbackListener rewardInfoListener = null;
    private IAPLoadVideoAdEventListener loadVideoListener;
    private IAPShowVideoAdEventListener showVideoListener;
    /**
     * The map holds listeners by key. It is null rather than empty when none are registered,
     * because release drops the map once its last entry is removed.
     */
    private HashMap<String, IOnestoreEventListener> onestoreListeners = null;
    private ApBenefitPlacementEventListener benefitListener;
    
    /**
     * Credential holders. authStore builds the pending reward request and also holds the usn.
     * statStore builds the completion request. Both are given new credentials when the app key or
     * hash key changes; only authStore is refreshed when the usn changes.
     */
    private RewardRequestBuilder authStore = new RewardRequestBuilder();
    private StatStore statStore = new StatStore();
    /**
     * Holds the result flag, message and verification values of the latest pending reward list.
     * parseClientRewardItems writes them and the completion requests read them back.
     */
    private RewardInfo userInfo = new RewardInfo();
    
    /**
     * 클라이언트 리워드 사용 여부 
     */
    private boolean clientRewardEnabled = false;
    
    /**
     * SDK 초기화 여부
     */
    private boolean initialized = false;
    
    /**
     * 전면 설정 여부
     */
    private boolean fullScreen = false;
    
    /**
     * popup ad list info for offerwall
     */
    private List<PopupAdData> popupAds;
    private int popupIndexCounter = 0;
    /**
     * Index into popupAds of the ad to show next. loadPopupAd's reply sets it to 0, and it becomes
     * -1 when loading fails or the last ad has been shown.
     */
    private int popupIndex = -1;
    
    private List<RewardVideoDetail> videoCampaigns;
    /**
     * Index into videoCampaigns of the video to show next. loadVideoAd sets it to 0, each show
     * moves it forward, and it becomes -1 after the last video.
     */
    private int videoIndex = -1;

    /**
     * 네트워크 요청기
     */
    private NetworkController requester;
    
    /**
     * 현재 액티비티 레퍼런스
     */
    private Activity activity;
    /**
     * Kept static so the static openUrl can start a browser without a manager. setActivity and
     * getInstance set it when given an Activity.
     */
    private static Activity currentActivity;
    
    /**
     * 사용자 ID
     */
    private String usn = "";
    
    /**
     * 진행창
     */
    private DialogFactory.LoadingDialog loadingDialog;
    
    /**
     * 캠페인 참여 버튼 클릭 리스너
     */
    View.OnClickListener joinClickListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            // Does nothing until handleOpenCampaignResult has parsed a campaign. The join request
            // carries code 1, so handleJoinCampaignResult receives the reply and closes the
            // loading dialog opened here.
            if(campaign != null) {
                showLoadingDialog();
                
                try {
                    JSONObject params = new JSONObject();
                    params.put("auth", campaign.getAuth());
                    params.put("network", NetworkUtil.getNetworkType(context));
                    params.put("channel_code", 5);

                    // testMode can have been switched by the IsTest flag of the last campaign page
                    // reply, which chooses the staging or production endpoint.
                    String url = testMode ? "https://api-staging.example/ap/v1/sdk/media/joincampaign"
                            : "https://api.example/ap/v1/sdk/media/joincampaign";
                    requester.requestPostJson(1, url, params, AdPopcornManager.this);
                } catch (Exception e) {
                    // When building or sending the request fails, no reply arrives to close the
                    // loading dialog, so it is closed here.
                    dismissLoadingDialog();
                }
            }
        }
    };
    
    /**
     * 애드팝콘 SDK 인스턴스 생성
     * @param settingsToPut 설정 정보
     */
    public AdPopcornManager(Context context, AdParameters settingsToPut) {
        // Registering as the shared instance comes before any setup. A setup that throws below
        // still leaves this manager as the one getInstance returns.
        this.context = context;
        instance = this;

        config = AppConfig.getInstance();
        if (config != null) {
            config.load();
        }

        // Setup errors are swallowed. If the settings object is unusable, the credential stores
        // simply keep whatever they held before.
        try {
            this.context = context;
            settings = settingsToPut;
            // The network type is captured once, at construction. The join requests look it up
            // again when they are sent.
            settings.setNetwork(NetworkUtil.getNetworkType(context));

            if (authStore == null) authStore = new RewardRequestBuilder();
            // authStore keeps its own copy of the usn, which is why updateUsn and onSettingChanged
            // push the credentials to it again.
            authStore.setCredentials(settings.getAppKey(), settings.getUsn(), settings.getHashKey());
            if (statStore == null) statStore = new StatStore();
            statStore.setCredentials(settings.getAppKey(), settings.getHashKey(), this.context);
        } catch (Exception e) {
        }

        Logger.log(context, "AP_OFFER", "adpopcorn sdk version : " + APUpdateLog.SDK_VERSION, 3);
        Logger.log(context, "AP_OFFER", "adpopcorn sdk app key : " + settingsToPut.getAppKey(), 3);
        // The hash key is masked, so its value never reaches the log.
        Logger.log(context, "AP_OFFER", "adpopcorn sdk hash key : " + maskSecret(settingsToPut.getHashKey()), 3);
    }
    
    /**
     * 로그에 남기지 않도록 비밀 값을 가린다.
     */
    private static String maskSecret(String value) {
        // Returns the same fixed mask for any non-null value, so not even the length of the secret
        // is logged. A null value is shown as the word null.
        return value == null ? "null" : "****";
    }
    
    /**
     * 애드팝콘 SDK 인스턴스를 가져온다.
     * @param context 액티비티 Context
     */
    public static synchronized AdPopcornManager getInstance(Context context) {
        // Lazy singleton, built once: the ad id thread that the settings start calls back in here
        // and waits until this manager is assigned.
        if (context instanceof Activity) setActivity((Activity) context); // the activity openUrl starts the browser from
        // Only the first call builds the manager. Later calls return it unchanged and ignore their
        // context, apart from recording it above as the current activity.
        if (instance == null) {
            AdParameters settings = new AdParameters(context);
            boolean clientRewardType = false;

            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                // The adpopcorn_ keys win over the igaworks_ ones. Prefixing with an empty string
                // turns a numeric meta-data value into text, so a key written as a number in the
                // manifest still works.
                if (appInfo.metaData.containsKey("adpopcorn_app_key")) {
                    String key = "" + appInfo.metaData.get("adpopcorn_app_key");
                    settings.setAppKey(key);
                } else if (appInfo.metaData.containsKey("igaworks_app_key")) {
                    String key = "" + appInfo.metaData.get("igaworks_app_key");
                    settings.setAppKey(key);
                }

                if (appInfo.metaData.containsKey("adpopcorn_hash_key")) {
                    String key = "" + appInfo.metaData.get("adpopcorn_hash_key");
                    settings.setHashKey(key);
                } else if (appInfo.metaData.containsKey("igaworks_hash_key")) {
                    String key = "" + appInfo.metaData.get("igaworks_hash_key");
                    settings.setHashKey(key);
                }

                if (appInfo.metaData.containsKey("igaworks_market_info")) {
                    String key = "" + appInfo.metaData.get("igaworks_market_info");
                    settings.setMarket(key);
                }

                {
                    String rewardType = "";
                    if (appInfo.metaData.containsKey("adpopcorn_reward_server_type")) {
                        rewardType = (String) appInfo.metaData.get("adpopcorn_reward_server_type");
                    } else if (appInfo.metaData.containsKey("igaworks_reward_server_type")) {
                        rewardType = (String) appInfo.metaData.get("igaworks_reward_server_type");
                    }

                    // Only the exact value client turns on client rewards. A missing key, a null
                    // value or any other text means server-to-server rewards.
                    if (rewardType != null && rewardType.equals("client")) {
                        clientRewardType = true;
                        Logger.log(context, "AP_OFFER", "reward server type : client", 3);
                    } else {
                        clientRewardType = false;
                        Logger.log(context, "AP_OFFER", "reward server type : s2s", 3);
                    }
                }
            } catch (Exception e) {
                // A manifest without meta-data, or with a reward type that is not text, ends up
                // here. The manager is still built with whatever settings were applied before the
                // failure.
                e.printStackTrace();
            }

            // Building the manager also hands the app key, usn and hash key to both credential
            // stores.
            instance = new AdPopcornManager(context, settings);

            if (clientRewardType) {
                instance.setRewardEnabled(true);
            }

            // A usn or market saved by an earlier session overrides the values just read from the
            // manifest.
            instance.restoreUsn(context);
            instance.applyMarketSetting(context);

            // Probes several store app packages in turn. getApplicationInfo throws when a package
            // is absent, and the first package found stops the search.
            boolean hasOneStoreApp = false;
            PackageManager packageManager = context.getPackageManager();

            try {
                packageManager.getApplicationInfo("com.skt.skaf.A000Z00040", 0);
                hasOneStoreApp = true;
            } catch (Exception e) {
            }

            if (!hasOneStoreApp) {
                try {
                    packageManager.getApplicationInfo("com.kt.olleh.storefront", 0);
                    hasOneStoreApp = true;
                } catch (Exception e) {
                }
            }

            if (!hasOneStoreApp) {
                try {
                    packageManager.getApplicationInfo("com.kt.olleh.istore", 0);
                    hasOneStoreApp = true;
                } catch (Exception e) {
                }
            }

            if (!hasOneStoreApp) {
                try {
                    packageManager.getApplicationInfo("com.lguplus.appstore", 0);
                    hasOneStoreApp = true;
                } catch (Exception e) {
                }
            }

            if (!hasOneStoreApp) {
                try {
                    packageManager.getApplicationInfo("android.lgt.appstore", 0);
                    hasOneStoreApp = true;
                } catch (Exception e) {
                }
            }

            settings.setHasOneStore(hasOneStoreApp);
        }

        return instance;
    }
    
    /**
     * 클라이언트 리워드 콜백
     */
    @Override
    public void onDidGiveRewardItemResult(boolean result, String message, int code, String rewardKey) {
        // Forwards the completion result to the app's listener. With no listener set, the result
        // is dropped.
        if (clientRewardListener != null) {
            clientRewardListener.onDidGiveRewardItemResult(result, message, code, rewardKey);
        }
    }
    
    @Override
    public void onGetRewardInfo(boolean result, String resultMsg, APClientRewardItem[] rewardItem) {
        if (clientRewardListener != null) {
            clientRewardListener.onGetRewardInfo(result, resultMsg, rewardItem);
        }
    }

    public void onPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {        
    }

    @Override
    public void onNetResponseListener(int what, NetResponse result) {
        // Routes each reply by the code its request was sent with: 1 join, 15 pending rewards, 16
        // reward completion, 17 video list, 18 video join, 20 actions, 21 reward summary, 22 popup
        // list, 24 participation, 25 campaign page and 37 benefit metadata. A new request must use
        // a code handled here, or its reply is silently ignored.
        switch (what) {
        // 참여 후 열기
        case 1:
            handleJoinCampaignResult(result);
            break;
            
        // 미지급 리워드 목록
        case 15:
            handlePendingRewardsResult(result);
            break;
            
        // 리워드 지급 완료
        case 16:
            handleRewardCompletedResult(result);
            break;
            
        // load VideoAd
        case 17:
            handleLoadVideoAdResult(result);
            break;
            
        // join video ad
        case 18:
            handleVideoAdResult(result);
            break;
            
        // 범용 이벤트 수집
        case 20:
            handleCollectActionResult(result);
            break;
            
        // 적립 가능 리워드 정보
        case 21:
        	handleRewardInfoResult(result);
            break;
            
        // load popup Ad
        case 22:
            handlePopupAdResult(result);
            break;
            
        // participate Query
        case 24:
            handleParticipateResult(result);
            break;
            
        case 25:
            handleOpenCampaignResult(result);
            break;
            
        case 37:
            handleBenefitMetadata(result);
            break;
            
        default:
            break;
        }
    }
  
    public void showOfferWallDialog(Activity activity, String hash)
    {
    	try
    	{
    		// Display metrics are initialised from this activity before the dialog measures
    		// itself.
    		DisplayUtil.init(activity);
            AppConfig configToApply = AppConfig.getInstance();
            configToApply.load();
            
            int theme = DialogFactory.getTheme(activity);
            // The dialog runs full screen only when DialogFactory resolves to the translucent
            // full-screen theme for this activity.
            boolean isFullscreen = theme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            
            boolean isLandscape = false;
            
            Configuration config = activity.getResources().getConfiguration();
            if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	isLandscape = true;
            }
            
            OfferwallInquiryDialog dialog = new OfferwallInquiryDialog(activity, theme, isLandscape, configToApply, isFullscreen, hash);
            dialog.show();	
    	}
    	catch(Exception e)
    	{
    		// Failures are only printed. No listener is told that the offerwall did not open.
    		e.printStackTrace();
    	}
    }
    
    /**
     * 액티비티 Context로 SDK 초기화
     * @param context 액티비티 Context
     */
    public void setActivityContext(Activity context) {
        // Replaces both the shared context and the activity used for orientation checks, so later
        // dialogs attach to this activity.
        this.context = context;
        this.activity = context;

        (this.config = AppConfig.getInstance()).load();

        DisplayUtil.init(context);

        if (this.activity != null) this.activity.getResources().getConfiguration();
    }

    /**
     * 클라이언트 상태 검사
     */
    public static void checkEnvironment(Context context) throws PackageManager.NameNotFoundException {
        // Reads only the igaworks_ reward type key, not the adpopcorn_ key that getInstance also
        // accepts.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String rewardType = "";

        if (appInfo.metaData.containsKey("igaworks_reward_server_type")) {
            rewardType = (String) appInfo.metaData.get("igaworks_reward_server_type");
        }

        Boolean clientRewardType;
        if (rewardType != null && rewardType.equals("client")) {
            clientRewardType = true;
        } else {
            clientRewardType = false;
        }

        if (clientRewardType != null && clientRewardType) {
            // This may create the manager as a side effect when getInstance has not run yet.
            AdPopcornManager adpopcorn = AdPopcornManager.getInstance(context);

            if (!adpopcorn.hasClientRewardListener()) {
                Logger.log(context, "Environment setting fail", new Throwable().getStackTrace(), 
                        "you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'", 0);
                Logger.log("you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'", context);
                
                // The exception propagates to the caller, so startup fails when client rewards are
                // configured in the manifest but no listener has been set.
                throw new RuntimeException("you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'");
            }
        }
    }
    
    /**
     * 클라이언트 리워드 사용 여부 설정
     */
    public void setRewardEnabled(boolean enabled) {
        // processPendingRewards asks for pending rewards only while this flag is on. getInstance
        // sets it when the manifest declares client rewards.
        clientRewardEnabled = enabled;
    }

    /**
     * 클라이언트 리워드 리스너 등록 여부
     */
    public boolean hasClientRewardListener() {
        return clientRewardListener != null;
    }
    
    /**
     * 클라이언트 리워드 지급 완료 신호
     * @param rewardKey 리워드 Key
     */
    public void giveRewardItem(String rewardKey) {
        Logger.log(context, clientRewardTag, "didGiveRewardItem", 3);

        try {
            // When the settings report done, the completion is sent at once with the stored ad id.
            // Otherwise ClientRewardTask fetches an ad id on a new thread, and
            // ClientRewardCallback sends the completion once the id arrives.
            if (settings.isDone())
                sendCompleteClientRewardRequest(rewardKey, settings.getAdid());
            else new Thread(new ClientRewardTask(this, rewardKey)).start();
        } catch (Exception e) {
            Logger.log(context, clientRewardTag, "didGiveRewardItem Exception - \n "
                    + e.getMessage(), 0);
            e.printStackTrace();
        }
    }
    
    /**
     * 리워드 Key를 지정한 클라이언트 리워드 지급 완료 신호
     * @param clientVerify 클라이언트 검증 값
     * @param rewardKey 리워드 Key
     */
    public void giveRewardItemWithRewardKey(String clientVerify, String rewardKey) {
        Logger.log(context, clientRewardTag, "didGiveRewardItemWithRewardKey", 3);

        try {
            // Same split as giveRewardItem. The background path passes clientVerify and rewardKey
            // through ClientRewardKeyTask and ClientRewardKeyCallback in that order.
            if (settings.isDone())
                sendCompleteClientRewardForUnityRequest(clientVerify, rewardKey, settings.getAdid());
            else new Thread(new ClientRewardKeyTask(this, clientVerify, rewardKey)).start();
        } catch (Exception e) {
            Logger.log(context, clientRewardTag, "didGiveRewardItemWithRewardKey Exception - \n "
                    + e.getMessage(), 0);
            e.printStackTrace();
        }
    }
    
    /**
     * 미지급 리워드 목록 갱신 요청
     */
    public void processPendingRewards(boolean continueBrowsing) {
        try {
            // Asks only when client rewards are enabled and a listener will receive the list. The
            // reply returns with code 15 to handlePendingRewardsResult.
            if (clientRewardEnabled && hasClientRewardListener()) {
                if (settings.isDone()) {
                    sendPendingClientRewardRequest(settings.getAdid());
                } else {
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The ad id is fetched off the calling thread. A null result sends no
                            // request, and no listener hears of it.
                            AdIdRequester.getInstance(context).request(context, new AdIdClient.AdIdCallback() {
                                
                                @Override
                                public void onResult(AdIdClient.AdIdResult result) {
                                    if (result != null) {
                                        sendPendingClientReward(AdPopcornManager.this, result.getAdid());
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 사용자 ID를 설정한다.
     * @param context 액티비티 Context
     * @param userId 사용자 ID
     * @param ignoreLog 로그 생략 여부
     */
    public void setUserId(Context context, String userId, boolean ignoreLog) {
        try {
            if (!ignoreLog) Logger.log(context, logTag, "AdPopcorn >> setUserId : " + userId, 2);
            // Saved first, so restoreUsn can bring the id back in a later session. Any error,
            // including a failed save, is swallowed.
            PreferenceStore.getInstance().put(context, "adpopcorn_parameter", "adpopcorn_sdk_usn", userId);
            updateUsn(userId);
        } catch (Exception e) {
        }
    }
    
    /**
     * 개인정보 위탁 동의 정보를 저장한다.
     * @param context 액티비티 Context
     * @param status 개인정보 위탁 동의 / 거부 여부
     */
    public void setUserAgreement(Context context, boolean status) {
        PreferenceStore.getInstance().put(context, "adpopcorn_parameter", "check_user_agreement", status);
    }
    
    /**
     * 사용자 ID를 갱신요청한다.
     * @param usn 사용자 ID
     */
    public void updateUsn(final String usn) {
        try {
            // authStore keeps its own copy of the usn, so it gets the full credentials again after
            // every change.
            if (settings != null) settings.setUsn(usn);
            if (authStore != null && settings != null) authStore.setCredentials(settings.getAppKey(), settings.getUsn(), settings.getHashKey());
        } catch (Exception e) {
        }
    }
    
    /**
     * 사용자 ID를 가져온다.
     * @param context 액티비티 Context
     */
    public String restoreUsn(Context context) {
        try {
            // The sentinel default means no id was ever saved. A saved id is applied through
            // setUserId with logging off, which also writes the same value back to preferences.
            String usn = PreferenceStore.getInstance().getString(context, "adpopcorn_parameter", "adpopcorn_sdk_usn", "__UNDEFINED__USN__");

            if (!usn.equals("__UNDEFINED__USN__")) {
                Logger.log(context, "AP_OFFER", "restoreUsn : " + usn, 3);
                setUserId(context, usn, true);
                return usn;
            }
        } catch (Exception e) {
        }

        // Falls back to the in-memory usn, which starts as an empty string and is never assigned
        // in this class.
        return this.usn;
    }

    /**
     * SDK 키 변경 시 호출
     * @param key 변경대상 키
     * @param value 키 값
     */
    public void onSettingChanged(String key, String value) {
        // Every key is stored in the settings. A null key throws at the equals call below and is
        // swallowed, after it has already been stored.
        try {
            if (settings != null) {
                settings.setParameter(key, value);
            }

            // Only app key and hash key changes refresh the credentials of both stores. Other keys
            // change only the settings.
            if (key.equals("igaworks_app_key") || key.equals("adpopcorn_app_key")) {
                authStore.setCredentials(settings.getAppKey(), settings.getUsn(), settings.getHashKey());
                statStore.setCredentials(settings.getAppKey(), settings.getHashKey(), context);
                Logger.log(context, "AP_OFFER", "change adpopcorn sdk app key : " + settings.getAppKey(), 3);
            } else if (key.equals("igaworks_hash_key") || key.equals("adpopcorn_hash_key")) {
                authStore.setCredentials(settings.getAppKey(), settings.getUsn(), settings.getHashKey());
                statStore.setCredentials(settings.getAppKey(), settings.getHashKey(), context);
                Logger.log(context, "AP_OFFER", "change adpopcorn sdk hash key : " + maskSecret(settings.getHashKey()), 3);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 설정값 목록을 가져온다.
     * @return {@link AdParameters}
     */
    public AdParameters getSettings() {
        return settings;
    }
    
    /**
     * 마켓 정보를 설정한다.
     * @param marketInfo 마켓 정보
     */
    public void setMarket(String marketInfo) {
        if (settings != null) settings.setMarket(marketInfo);
    }
    
    /**
     * 저장된 마켓 정보를 적용한다.
     * @param context context 액티비티
     */
    public void applyMarketSetting(Context context) {
        try {
            // The sentinel default means no market was saved, and the current market setting is
            // kept.
            String marketInfo = PreferenceStore.getInstance().getString(context, "adpopcorn_parameter", "adpopcorn_sdk_market", "__UNDEFINED__MARKET__");

            if (!marketInfo.equals("__UNDEFINED__MARKET__")) {
                setMarket(marketInfo);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 애드팝콘 SDK 초기화 상태
     * @return true, SDK 초기화 완료됨, false, SDK 초기화 실패 혹은 미동작
     */
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * 전면 모드 설정
     */
    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }
    
    /**
     * 전면모드를 반환
     * @return true, 전면 모드, false, 일반 모드
     */
    public boolean isFullScreen() {
        return fullScreen;
    }
    
    /**
     * 화면 방향을 설정한다.
     * @param activity 액티비티
     * @return 가로 화면이면 true
     */
    public boolean setScreenOrientation(Activity activity) {
        try {
        	Logger.log(context, "AP_OFFER", "setScreenConfiguration : " + activity.getRequestedOrientation(), 3);
            // -1 is Android's unspecified orientation request. Any other requested orientation is
            // left alone and only reported: true for landscape.
            if (activity.getRequestedOrientation() != -1) {
                int orientation = activity.getResources().getConfiguration().orientation;
                return orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
        } catch (Exception e) {
        }

        // Saved flags default to off for all orientations and for portrait sensor mode, and to on
        // for landscape sensor mode.
        Boolean allScreenOrientation = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "allScreenOrientation", false);
        Configuration config = activity.getResources().getConfiguration();

        Logger.log(context, "AP_OFFER", "isSupportAllScreenOrientation : " + allScreenOrientation + ", config.orientation : " + config.orientation, 3);

        // When all orientations are allowed, nothing is locked and the method only reports whether
        // the screen is landscape now.
        if (allScreenOrientation == true) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Boolean portraitSensorMode = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "portrait_sensor", false);

            if (portraitSensorMode == true) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Boolean landscapeSensorMode = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "landscape_sensor", true);

            if (landscapeSensorMode == true) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            return true;
        }

        return false;
    }
    
    /**
     * 클라이언트 리워드 리스너 설정
     */
    public void setClientRewardListener(IAPClientRewardCallbackListener listener) {
        clientRewardListener = listener;
    }
    
    /**
     * 적립 가능한 리워드 정보를 요청한다.
     * @param listener 결과를 받을 리스너
     */
    public void requestRewardInfo(IAPRewardInfoCallbackListener listener) {
        // The listener is stored before sending. The summary reply comes back with code 21 to
        // handleRewardInfoResult, which always reports to the listener stored by the most recent
        // call.
        this.rewardInfoListener = listener;

        if (requester == null) {
            requester = new NetworkController(context);
        }

        String url = testMode ? "https://api-staging.example/ap/v1/sdk/media/offerwallsummary"
                : "https://api.example/ap/v1/sdk/media/offerwallsummary";
        requester.requestWithUrl(21, url, this);
    }
    
    /**
     * 이벤트 리스너 설정
     */
    public void setEventListener(IAdPOPcornEventListener listener) {
        eventListener = listener;
    }
    
    /**
     * setEventListener로 설정된 이벤트 리스너의 OnClosedOfferWallPage를 호출합니다.
     */
    public void notifyOfferWallClosed(String key) {
        // The general listener hears every close. A keyed listener hears it only when a non-null
        // key matches a registered one.
        if (eventListener != null) {
            Logger.log(context, "AP_OFFER", "called onClosedOfferWallPage", 3);
            eventListener.OnClosedOfferWallPage();
        }
        
        // Null and unknown keys are ignored rather than reported.
        if (key != null && onestoreListeners != null) {
            IOnestoreEventListener listener = onestoreListeners.get(key);
            
            if (listener != null) {
                listener.OnClosedOfferWallPage();
            }
        }
    }
    
    /**
     * setEventListener로 설정된 이벤트 리스너의 OnAgreePrivacy를 호출합니다.
     */
    public void notifyPrivacyAgreed() {
        if (eventListener != null) {
            Logger.log(context, "AP_OFFER", "called OnAgreePrivacy", 3);
            eventListener.OnAgreePrivacy();
        }
    }
    
    /**
     * setEventListener로 설정된 이벤트 리스너의 OnDisagreePrivacy를 호출합니다.
     */
    public void notifyPrivacyDisagreed() {
        if (eventListener != null) {
            Logger.log(context, "AP_OFFER", "called onDisagreePrivacy", 3);
            eventListener.OnDisagreePrivacy();
        }
    }
    
    /**
     * setEventListener로 설정된 이벤트 리스너의 OnCompletedCampaign를 호출합니다.
     */
    public void notifyCampaignCompleted() {
        if (eventListener != null) {
            Logger.log(this.context, "AP_OFFER", "called OnCompletedCampaign", 3);
            eventListener.OnCompletedCampaign();
        }
    }
    
    /**
     * 비디오 광고가 닫혔음을 알린다.
     */
    public void notifyVideoAdClosed() {
        if (showVideoListener != null) {
            showVideoListener.OnVideoAdClose();
        }
    }
    
    /**
     * 키에 해당하는 참여 유도 이벤트 리스너에 참여 성공을 알린다.
     * 키가 없으면 앱 키를 사용한다.
     */
    public void notifyParticipated(String redirectUrl, String campaignKey, String participatedTid, String key) {
        // Without a key, the listener registered under the current app key is used.
        if (key == null) {
            key = getSettings().getAppKey();
        }
        
        if (key != null && onestoreListeners != null) {
            IOnestoreEventListener listener = onestoreListeners.get(key);
            
            if (listener != null) {
                listener.OnParticipatedSuccess(redirectUrl, campaignKey, participatedTid);
            }
        }
    }
    
    /**
     * 참여 유도 이벤트 리스너를 설정합니다.
     * @param key 이벤트 리스너 유일 키
     * @param listener 설정될 이벤트 리스너
     */
    public void addOnestoreListener(String key, IOnestoreEventListener listener) {
        try {
            // The map is created on first use. Putting an existing key replaces the listener
            // registered under it.
            if (onestoreListeners == null) onestoreListeners = new HashMap<String, IOnestoreEventListener>();
            onestoreListeners.put(key, listener);
        }
        catch(Exception e) {}
    }
    
    /**
     * 현재 설정된 참여 유도 이벤트 리스너를 제거합니다.
     * @param key 이벤트 리스너 유일 키
     */
    public void release(String key) {
        try {
            if (onestoreListeners != null) {
                onestoreListeners.remove(key);
                
                // Setting the map to null when empty lets the notify methods use their null check
                // to mean no listeners.
                if (onestoreListeners.isEmpty()) {
                    onestoreListeners = null;
                }
            }
        }
        catch(Exception e) {}
    }
    
    /**
     * 범용 이벤트 수집을 요청한다.
     * @param actionType 수집을 요청할 액션종류
     * @param additionalData 추가 데이터
     */
    public void collectAction(String actionType, String additionalData)
    {
        try
        {
            Logger.log(context, logTag, "collectAdpopcornAction : " + actionType + ", params : " + additionalData, 2);

            JSONObject params = new JSONObject();
            params.put("action_type", actionType);
            // Null or empty additional data leaves the field out entirely instead of sending an
            // empty value.
            if (additionalData != null && additionalData.length() > 0) params.put("additional_data", additionalData);
            // Milliseconds since the epoch, taken when the action is recorded, so stored actions
            // keep their own time when they are sent later.
            params.put("action_timestamp", Calendar.getInstance().getTimeInMillis());

            // Opening the offerwall first sends the stored actions, then sends this action on its
            // own at once without storing it. Every other action is only appended to the stored
            // list and waits for the next flush, both replies arriving with code 20.
            if (actionType.equals("open_offerwall"))
            {
                flushActions();

                if (requester == null) requester = new NetworkController(context);

                JSONArray array = new JSONArray();
                array.put(params);

                String url = testMode ? "https://api-staging.example/ap/v1/sdk/behavior/action"
                        : "https://api.example/ap/v1/sdk/behavior/action";
                requester.requestPostArray(20, url, "action", array, this);
            }
            else
            {
                String collectedItems = PreferenceStore.getInstance().getString(context, "adpopcorn_action", "collected_action_list", "");
                JSONArray collectedArray;
                if (collectedItems != null && collectedItems.length() > 0)
                {
                    // If the stored text does not parse as a JSON array, the exception is
                    // swallowed and this action is not recorded.
                    collectedArray = new JSONArray(collectedItems);
                }
                else
                {
                    collectedArray = new JSONArray();
                }

                collectedArray.put(params);

                PreferenceStore.getInstance().put(context, "adpopcorn_action", "collected_action_list", collectedArray.toString());
            }
        }
        catch (Exception e) {}
    }

    /**
     * 축적된 액션을 비동기로 전송한다.
     */
    public void flushActions() {
        try {
            String collectedItems = PreferenceStore.getInstance().getString(context, "adpopcorn_action", "collected_action_list", "");
            // Nothing is sent while the stored list is empty.
            if (collectedItems != null && collectedItems.length() > 0) {
                Logger.log(context, logTag, "flushAdPopcornAction activity exists", 2);
                JSONArray actionArray = new JSONArray(collectedItems);

                if (requester == null) {
                    requester = new NetworkController(context);
                }
                
                String url = testMode ? "https://api-staging.example/ap/v1/sdk/behavior/action"
                        : "https://api.example/ap/v1/sdk/behavior/action";
                
                // The sent actions leave the stored list only when the server replies Result=true (see
                // handleCollectActionResult). A failed send keeps the actions for a later retry.
                requester.requestPostArray(20, url, "action", actionArray, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 비디오 광고를 시청한다.
     * @param listener {@link IAPShowVideoAdEventListener} 비디오 보기 성공/실패 이벤트 리스너
     */
	public void showVideoAd(Context activity, IAPShowVideoAdEventListener listener) {
        try {
            // -1 means nothing is loaded or every video has been shown. With a load listener set,
            // it is told with code 5003 and nothing plays.
            if (videoIndex == -1) {
                if (loadVideoListener != null) {
                    APVideoError apError;
                    apError = new APVideoError(5003, "No Video Ad Loaded");
                    loadVideoListener.OnLoadVideoAdFailure(apError);
                    return;
                }
            }
            // The shared context is replaced, so the loading dialog and the video activity use the
            // caller's context.
            this.context = activity;
            showVideoListener = listener;
            
            config = AppConfig.getInstance();
            config.load();
            
            if (videoCampaigns != null && videoCampaigns.size() > 0) {
                RewardVideoDetail campaign = videoCampaigns.get(videoIndex);
                // A campaign with a join auth is first joined on the server under code 18, and
                // handleVideoAdResult plays it once that reply arrives.
                if (campaign != null && campaign.getJoinAuth() != null && campaign.getJoinAuth().length() > 0) {
                    
                    showLoadingDialog();
                    
                    if (requester == null) {
                        requester = new NetworkController(context);
                    }
                    
                    JSONObject params = new JSONObject();
                    params.put("auth", campaign.getJoinAuth());
                    params.put("network", NetworkUtil.getNetworkType(activity));
                    
                    String url = testMode ? "https://api-staging.example/ap/v1/sdk/video/joinvideocampaign"
                            : "https://api.example/ap/v1/sdk/video/joinvideocampaign";
                    requester.requestPostJson(18, url, params, this);
                } else {
                    // A campaign without a join auth plays at once, and playVideo moves the index
                    // forward.
                    playVideo(activity, campaign);
                }
            }
        } catch (Exception e) {
            // Errors close any loading dialog and report code 9999 to the show listener passed to
            // this call.
            e.printStackTrace();

            dismissLoadingDialog();
            if (listener != null) {
                APVideoError result;
                result = new APVideoError(9999, "Unknown excepton");
                listener.OnShowVideoAdFailure(result);
            }
        }
    }
    
    private void playVideo(Context activity, RewardVideoDetail campaign) {
        try {
            // Passes every campaign field as an intent extra, so the video activity needs nothing
            // else from this manager.
            startVideoActivity(campaign.getCampaignKey(), campaign.getJoinAuth(), campaign.getAverageRating(), campaign.getLandscapeImageUrl(), campaign.getClickAction(),
                    campaign.getCampaignDescription(), campaign.getIconImageUrl(), campaign.getCampaignName(), campaign.getNumberOfDownloads(),
                    campaign.getRedirectUrl(), campaign.getVideoUrl(), campaign.getAdType(), campaign.isAutoRedirect(), campaign.getRewardName(),
                    campaign.getSkipAllowSeconds(), campaign.getVideoImpressionUrl(), campaign.getMoreClickReportUrl(),
                    campaign.getPartiTypeCode(), campaign.getCampaignCondition());
            
            if(showVideoListener != null) {
                showVideoListener.OnShowVideoAdSuccess();
            }
            
            // already shown
            if (videoIndex >= videoCampaigns.size() - 1) {
                videoIndex = -1;
                
                if (loadVideoListener != null) {
                    APVideoError apError = new APVideoError(5005, "All loaded video shown");
                    loadVideoListener.OnLoadVideoAdFailure(apError);
                }
            } else {
                videoIndex++;
                if(loadVideoListener != null) {
                    loadVideoListener.OnLoadVideoAdSuccess();
                }
            }
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    }
    
    /**
     * 비디오 광고를 요청한다.
     * @param activity 액티비티 Context
     * @param listener {@link IAPLoadVideoAdEventListener} 비디오 광고 요청 성공/실패 이벤트 리스너
     */
    public void loadVideoAd(Context activity, IAPLoadVideoAdEventListener listener) {
        try {
            context = activity;
            this.loadVideoListener = listener;
            // Points at the first video of the list that handleLoadVideoAdResult will store when
            // the code 17 reply arrives.
            videoIndex = 0;
            
            if (requester == null) {
                requester = new NetworkController(activity);
            }
            
            requester.requestWithUrl(17, "https://api.example/ap/v1/sdk/video/videolist", this);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void startVideoActivity(String campaignKey, String joinAuth, double averageRating, String landscapeImageURL, String clickAction, 
            String campaignDescription, String iconImageURL, String campaignName, String numberOfDownloads, 
            String redirectURL, String videoURL, int adType, boolean isAutoRedirect, String rewardName, 
            int skipAllowSeconds, String videoImpressionURL, String moreClickReportURL, int partiTypeCode, String campaignCondition) {
        
        try {
        	Intent retIntent = new Intent(context, ApVideoAdActivity.class)
        	.putExtra("cKey", campaignKey)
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
            .putExtra("ADType", adType)
            .putExtra("AutoRedirect", isAutoRedirect)
            .putExtra("fromVideoAPI", true)
        	.putExtra("rewardName", rewardName)
        	.putExtra("skipAllowSeconds", skipAllowSeconds)
        	.putExtra("videoImpressionURL", videoImpressionURL)
        	.putExtra("moreClickReportURL", moreClickReportURL)
        	.putExtra("PartiTypeCode", partiTypeCode)
        	.putExtra("campaignCondition", campaignCondition);
        	
        	// The shared context may not be an activity, so the video screen starts in a new task.
        	// Android requires this flag when an activity is started from outside another
        	// activity.
        	retIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	
            // A failed start is swallowed, yet playVideo still reports show success and moves the
            // index.
            context.startActivity(retIntent);
        } catch (Exception e) {
        }
        
    }
    
    /**
     * 캠페인 상세정보를 가져온다.
     * @param context 액티비티 Context
     * @param campaignKey 캠페인 key
     * @param listener {@link IAPOpenCampaignPageEventListener} 상세 캠페인 보기 열기성공/실패 이벤트 리스너
     */
    public void openCampaignPage(Context context, String campaignKey, IAPOpenCampaignPageEventListener listener) {
        try {
            // The shared context is replaced, so the campaign dialog built by the handler attaches
            // to this caller's activity.
            this.context = context;
            this.openCampaignListener = listener;
            if (requester == null) {
                requester = new NetworkController(context);
            }
            
            JSONObject params = new JSONObject();
            params.put("campaign_key", campaignKey);
            
            // The loading dialog is shown just before sending. handleOpenCampaignResult closes it
            // on every path.
            showLoadingDialog();
            
            requester.requestPostJson(25, "https://api.example/ap/v1/sdk/media/opencampaignpage", params, this);
        } catch (Exception e) {
            // Only a failure to build or send the request lands here. Errors in the reply are
            // reported by handleOpenCampaignResult.
            if (openCampaignListener != null) {
                openCampaignListener.OnOpenFailure();
            }
        }
    }
    
    /**
     * 캠페인 참여를 시도한다.
     * @param campaignKey 캠페인 key
     * @param listener 참여 결과 이벤트 리스너
     */
    public void tryParticipate(String campaignKey, IAdPopcornParticipateEventListener listener) {
        try {
            // Unlike the other entry points, this call keeps the stored context and shows no
            // loading dialog. The reply arrives with code 24.
            participateListener = listener;
            if (requester == null) {
                requester = new NetworkController(context);
            }
            
            JSONObject params = new JSONObject();
            params.put("campaign_key", campaignKey);
            
            // Unlike most requests here, this one always uses the production endpoint.
            requester.requestPostJson(24, "https://api.example/ap/v1/sdk/media/tryparticipatecampaign", params, this);
        } catch (Exception e) {
            if (participateListener != null) {
                participateListener.OnParticipateResult(false, 200, "Exception", null);
            }
        }
    }
    
    /**
     * 혜택 지면 메타데이터를 요청한다.
     * @param placementId 지면 ID
     * @param listener 지면 로드 실패 이벤트 리스너
     */
    public void loadBenefitPlacement(String placementId, ApBenefitPlacementEventListener listener) {
        // The listener is stored before anything can fail, so handleBenefitMetadata can report to
        // it.
        benefitListener = listener;
        try {
            showLoadingDialog();
            
            // For app key K, usn U and placement P, the query becomes
            // media_key=K&usn=U&placement_id=P, appended to the chosen endpoint.
            String mediaKeyQuery = "media_key=" + settings.getAppKey();
            String usnQuery = mediaKeyQuery + "&usn=" + settings.getUsn();
            String query = usnQuery + "&placement_id=" + placementId;
            
            if (requester == null) {
                requester = new NetworkController(context);
            }
            
            String url = testMode ? "https://rewards-dev.example/metadata?" : "https://rewards.example/metadata?";
            // placementId travels with the request. handleBenefitMetadata reads it back from the
            // reply's url field and passes it to the benefit activity.
            requester.requestUrlOrPackage(37, url + query, placementId, this);
        } catch (Exception e) {
            // Closing the dialog here covers requests that never went out. The listener is not
            // told.
            dismissLoadingDialog();
        }
    }
    
    public static boolean openUrl(String url)
    {
        try
        {
            // Works only after setActivity or getInstance has recorded an activity. It returns
            // false when none is recorded or the start fails, for example when no app can open the
            // URL.
            if (currentActivity != null)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                currentActivity.startActivity(intent);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * 미지급 리워드 목록 요청시 호출된다.
     */
    private void sendPendingClientRewardRequest(String adid) {
        try {
            JSONObject postData = authStore.buildParams(adid);
            Logger.log(context, clientRewardTag, "sendPendingClientRewardRequest", 3);
            
            // If buildParams returns null, no request is sent and no listener is called.
            if(postData != null) {
                if (requester == null) {
                    requester = new NetworkController(context);
                }
                
                requester.requestPostJsonWithKey(15, "https://api.example/ap/v1/sdk/media/clientpendingreward", postData, "", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 알림창을 닫는다.
     */
    private void dismissPopupDialog() {
        // A dialog that exists but is not showing keeps its reference.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }
    
    /**
     * 로딩창을 모두 닫는다.
     */
    private void dismissLoadingDialog() {
        // Does nothing when no loading dialog is open, so handlers call it on every path without
        // checking.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 미지급 리워드 목록 요청시 응답 전달
     */
    public void handlePendingRewardsResult(NetResponse result) {
        try {
            if (result != null && result.getTitle() != null) {
                // Parsing also stores in userInfo the verification values that later completion
                // requests reuse, even when the list comes back empty.
                List<APClientRewardItem> rewardItems = parseClientRewardItems(result.getTitle());
                
                if (rewardItems == null) {
                    Logger.log(context, clientRewardTag, "rewardItem null", 0);
                }

                // An empty list calls no listener. A non-empty one is passed on with the result
                // flag and message taken from this same reply.
                if (rewardItems != null && rewardItems.size() > 0) {
                    APClientRewardItem[] outputItems = rewardItems.toArray(new APClientRewardItem[0]);
                    onGetRewardInfo(userInfo.isEnabled(), userInfo.getTitle(), outputItems);
                }
            } else {
                Logger.log(context, clientRewardTag, "callbackGetPendingRewardItems response Null", 0);
            }
        } catch (Exception e) {
            Logger.log(context, clientRewardTag, "callbackGetPendingRewardItems = \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     *  범용 이벤트 결과
     *  @param result
     */
    private void handleCollectActionResult(NetResponse result) {
        try {
            // Action uploads open no loading dialog, but this still closes one that another flow
            // left open.
            dismissLoadingDialog();

            // isTimedOut() marks a timed-out request here, as in every handler in this class.
            if (result != null && result.isTimedOut()) {
                Logger.log(context, logTag, "callbackCollectAdPopcornAction timeout", 3);
                return;
            }
            
            // A null reply, or one with an empty body, leaves the stored actions as they are.
            if (result == null || result.getTitle().length() <= 0) {
                return;
            }
            
            Logger.log(context, logTag, "callbackCollectAdPopcornAction return string = " + result.getTitle(), 3);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            JSONObject json = new JSONObject(result.getTitle());
            if ((json.has("Result") ? json.getBoolean("Result") : false) == true) {
                Logger.log(context, logTag, "callbackCollectAdPopcornAction success", 3);
                // Only an explicit Result=true takes actions off the stored queue, and only those this
                // request sent: actions of a request that failed, or recorded since, stay for the next flush.
                String collectedItems = PreferenceStore.getInstance().getString(context, "adpopcorn_action", "collected_action_list", "");
                JSONArray collectedArray = new JSONArray(collectedItems.length() > 0 ? collectedItems : "[]");
                JSONArray keptArray = new JSONArray();
                for (int i = 0; i < collectedArray.length(); i++) {
                    // The match is textual. A stored action is dropped only when its exact JSON
                    // string occurs within the response subtitle.
                    if (!result.getSubtitle().contains(collectedArray.getJSONObject(i).toString())) keptArray.put(collectedArray.get(i));
                }
                // An empty remainder is saved as an empty string, which collectAction and
                // flushActions both read as no stored actions.
                PreferenceStore.getInstance().put(context, "adpopcorn_action", "collected_action_list", keptArray.length() > 0 ? keptArray.toString() : "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 클라이언트 리워드 지급 완료 신호 응답 전달
     */
    public void handleRewardCompletedResult(NetResponse result) {
        try {
            Logger.log(context, clientRewardTag, "callbackOnRewardCompleted", 3);

            if(result != null && result.getTitle() != null) {
                // RewardResponse parses the body. Its result, code and message go to the listener
                // unchanged.
                RewardResponse resp = new RewardResponse(context, result.getTitle());
                resp.parseResponse();
                
                boolean rstResult = resp.isResult();
                int  rstCode = resp.getResultCode();
                String rstMessage = resp.getResultMsg();
                // The reward key is taken from the response subtitle, so the app can match the
                // result to the reward it completed.
                String rewardKey = result.getSubtitle();

                Logger.log(context, clientRewardTag, "callback On Reward Completed " + rstResult + "/" + rstMessage + "/" + rstCode + "/" + rewardKey, 3);
                onDidGiveRewardItemResult(rstResult, rstMessage, rstCode, rewardKey);
            }
        } catch (Exception e) {
            Logger.log(context, clientRewardTag, "callbackOnRewardCompleted Exception - \n" + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    private void handleRewardInfoResult(NetResponse result) {
        try {
        	// A timeout reports failure as false, 0 and an empty reward. A parse failure and a
        	// Result of false use the same values.
        	if (result != null && result.isTimedOut()) {
        		Logger.log(context, "ADPOPCORN", "callbackGetEarnableRewardInfo timeout", 3);
        		if(rewardInfoListener != null) {
        			rewardInfoListener.OnEarnableTotalRewardInfo(false, 0, "");
        		}
        		return;
        	}
        	
        	// A null reply, or one with an empty body, returns without telling the listener.
        	if (result == null || result.getTitle().length() <= 0) {
        		return;
        	}
        	
    		Logger.log(context, "ADPOPCORN", "callbackGetEarnableRewardInfo httpString : " + result.getTitle(), 3);
    		
			JSONObject json;
			boolean isResultBoolean = false;
			int totalCount = 0;
			String totalReward = "";
			
			// A body that is not JSON, or lacks Result, leaves the flag false and is reported as a
			// failure. Missing counts fall back to 0 and an empty reward.
			try {
				json = new JSONObject(result.getTitle());
			
				isResultBoolean = (json.has("Result") ? json.getBoolean("Result") : false);
			    totalCount = (json.has("TotalCount") ? json.getInt("TotalCount") : 0);
			    totalReward = (json.has("TotalReward") ? json.getString("TotalReward") : "");
			} catch (Exception e) {}

			if(isResultBoolean == true) {
    			if ((rewardInfoListener != null)) {
					rewardInfoListener.OnEarnableTotalRewardInfo(true, totalCount, totalReward);
				}
    		} else {
				if ((rewardInfoListener != null)) {
					rewardInfoListener.OnEarnableTotalRewardInfo(false, 0, "");
				}
			}
        } catch(Exception e){
        	if(rewardInfoListener != null) {
    			rewardInfoListener.OnEarnableTotalRewardInfo(false, 0, "");
    		}
        }
    }

    private void handleJoinCampaignResult(NetResponse result) {
        // Closed before any branch, so every alert below replaces the loading dialog opened by the
        // join button.
        dismissLoadingDialog();
        
        if (result != null && result.isTimedOut()) {
            showAlert(config.errorTitle, config.errorMessage);
            return;
        }
        
        if (result == null || result.getTitle().length() <= 0) {
            showAlert(config.emptyResponseTitle, config.emptyResponseMessage);
            return;
        }
        
        try {
            Logger.log(context, logTag, "callbackJoinOpenCampaign result = " + result.getTitle(), 3);

            JSONObject jsonResult = new JSONObject(result.getTitle());
            // Result, ResultMsg and ResultCode are required. A missing one throws and shows the
            // generic error alert.
            boolean resultBoolean = jsonResult.getBoolean("Result");
            String message = jsonResult.getString("ResultMsg");
            int resultcode = jsonResult.getInt("ResultCode");
            
            String redirectURL = "";
            if (jsonResult.has("RedirectURL") && !jsonResult.isNull("RedirectURL")) redirectURL = jsonResult.getString("RedirectURL");
            
            if (resultBoolean == true) {
                Logger.log(context, logTag, "callbackJoinOpenCampaign success, redirectURL = " + redirectURL, 3);
                
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(redirectURL);

                // Campaigns flagged to use their own redirect open the URL held in the campaign's
                // title instead of the server's RedirectURL.
                if (campaign.isUseRedirectUrl()) {
                    intent.setData(Uri.parse(campaign.getTitle()));
                }else{
                    intent.setData(uri);
                }
                
                try {
                    // This intent has no new-task flag, so the start needs an Activity context.
                    // Any failure, including no app for the URL, shows the join alert.
                    context.startActivity(intent);
                } catch (Exception e) {
                    showAlert(config.joinTitle, config.joinMessage);
                }
            } else {
                String alertMessage = message;
                
                // Codes 999 and 1000 show the configured message instead of the server's own text.
                if (resultcode == 999 || resultcode == 1000) {
                    alertMessage = config.joinCodeMessage;
                }
                
                showAlert(config.joinTitle, alertMessage);
            }
            
        } catch (Exception e) {
            showAlert(config.errorTitle, config.errorMessage);
        }
    }
    
    private void handleOpenCampaignResult(NetResponse result) {
        try {
            dismissLoadingDialog();
            
            // Empty, timed-out and unparsable replies all end in OnOpenFailure.
            if (result == null || result.getTitle().length() <= 0) {
                if (openCampaignListener != null) {
                    openCampaignListener.OnOpenFailure();
                }
                return;
            }

            if (result.isTimedOut()) {
                if (openCampaignListener != null) {
                    openCampaignListener.OnOpenFailure();
                }
                return;
            }
            
            if (result.getTitle().length() <= 0) {
                if (openCampaignListener != null) {
                    openCampaignListener.OnOpenFailure();
                }
                return;
            }
            
            try {
                Logger.log(context, logTag, "callbackOpenCampaignPage result = " + result.getTitle(), 3);
                
                JSONObject httpResult = new JSONObject(result.getTitle());
                if(httpResult.has("IsTest")) {
                    // IsTest overwrites the static testMode. This reply therefore decides whether
                    // the join request and later calls go to the staging endpoints.
                    testMode = httpResult.getBoolean("IsTest");    // Test Mode를 담습니다.
                }
                
                if (httpResult.getBoolean("Result") && httpResult.getString("Campaign") != null) {
                    String campaignOverview = httpResult.getString("Campaign");
                    // The shared campaign field is what joinClickListener reads when the join
                    // button in the dialog is pressed.
                    campaign = CampaignJsonParser.parseCampaign(context, campaignOverview);
                    
                    Logger.log(context, logTag, "callbackOpenCampaignPage success", 3);
                    
                    // The two branches differ only in the landscape flag passed to the dialog.
                    if (isLandscape(context)) {
                        int theme = DialogFactory.getTheme(context);
                        campaignDialog = new CampaignDialog2(context, theme, campaign, config, joinClickListener, true, false);
                        campaignDialog.show();
                        
                        // Dismissal clears the shared dialog reference and then reports OnClosed
                        // to the campaign page listener.
                        campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (campaignDialog != null) {
                                    campaignDialog = null;
                                }
                                if (openCampaignListener != null)
                                    openCampaignListener.OnClosed();
                            }
                        });
                    } else {
                        int theme = DialogFactory.getTheme(context);
                        campaignDialog = new CampaignDialog2(context, theme, campaign, config, joinClickListener, false, false);
                        campaignDialog.show();
                        
                        campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (campaignDialog != null) {
                                    campaignDialog = null;
                                }
                                if (openCampaignListener != null)
                                    openCampaignListener.OnClosed();
                            }
                        });
                    }
                    
                    // Success is reported only after the dialog is shown.
                    if (openCampaignListener != null)
                        openCampaignListener.OnOpenSuccess();
                } else {
                    if (openCampaignListener != null)
                        openCampaignListener.OnOpenFailure();
                }
            } catch (JSONException e) {
                if (openCampaignListener != null)
                    openCampaignListener.OnOpenFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (openCampaignListener != null)
                openCampaignListener.OnOpenFailure();
        }
    }
    
    public boolean isLandscape(Context context) {
        try {
            // A non-Activity context fails the cast and counts as portrait.
            Configuration config = ((Activity)context).getResources().getConfiguration();
            
            if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } 
        catch (Exception e) {
        }
        return false;
    }
    
    private void handleParticipateResult(NetResponse result) {
        
        try {
            // Every failure path reports false, code 200, the message Exception and no URL.
            if (result == null || result.getTitle().length() <= 0) {
                if (participateListener != null)
                    participateListener.OnParticipateResult(false, 200, "Exception", null);
                
                return;
            }
            
            if (result.isTimedOut()) {
                if (participateListener != null)
                    participateListener.OnParticipateResult(false, 200, "Exception", null);
                
                return;
            }
            
            if (result.getTitle().length() <= 0) {
                if (participateListener != null)
                    participateListener.OnParticipateResult(false, 200, "Exception", null);
                
                return;
            }
            
            try {
                Logger.log(context, logTag, "callbackTryParticipate result = " + result.getTitle(), 3);
                
                JSONObject httpResult = new JSONObject(result.getTitle());
                boolean isResult = httpResult.getBoolean("Result");
                int resultCode = httpResult.getInt("ResultCode");
                String resultMessage = httpResult.getString("ResultMsg");
                String redirectURL = "";
                
                if (httpResult.has("RedirectURL") && !httpResult.isNull("RedirectURL"))
                    redirectURL = httpResult.getString("RedirectURL");
                
                // Success always reports code 1 and the message Success with the landing URL, not
                // the server's own code and message.
                if (isResult == true) {
                    Logger.log(context, logTag, "callbackTryParticipate success, landingURL = " + redirectURL, 3);
                    if (participateListener != null)
                        participateListener.OnParticipateResult(true, 1, "Success", redirectURL);
                } else {
                    // Only the failure branch closes a loading dialog. This call opens none
                    // itself.
                    dismissLoadingDialog();
                    if (participateListener != null)
                        participateListener.OnParticipateResult(false, resultCode, resultMessage, redirectURL);
                }
            } catch (JSONException e) {
                if (participateListener != null)
                    participateListener.OnParticipateResult(false, 200, "Exception", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (participateListener != null)
                participateListener.OnParticipateResult(false, 200, "Exception", null);
        }
    }
    
    /**
     * 응답 데이터를 JSON 형식 -> Object 로 파싱
     * @param body 서버에서 전달된 메시지
     * @return 파싱된 Reward Item 목록
     */
    public List<APClientRewardItem> parseClientRewardItems(String body) throws JSONException {
        List<APClientRewardItem> rows;
        // Each call overwrites userInfo, so completion requests always use the values of the most
        // recent pending list.
        RewardItemsResponse resp = new RewardItemsResponse(context, body);
        rows = resp.parseRewardItems();

        // The field mapping is fixed: verify goes into imageUrl, signed into description and usn into
        // label. sendComplete* reads them back from those same fields.
        userInfo.setEnabled(resp.isResult());
        userInfo.setTitle(resp.getResultMsg());
        userInfo.setCode(resp.getResultCode());
        userInfo.setImageUrl(resp.getClientVerify());
        userInfo.setDescription(resp.getSigned());
        userInfo.setLabel(resp.getUsn());
        
        return rows;
    }
    
    /**
     * 알림창을 보여준다.
     * @param title 알림 제목
     * @param message 알림 메시지
     */
    private void showAlert(String title, String message) {
        // Closing any loading dialog and any earlier alert first keeps at most one alert on
        // screen.
        dismissLoadingDialog();
        dismissPopupDialog();
        
        String buttonText = config.confirmText;
        try {
            // Errors while building or showing the alert, such as a non-Activity context, are
            // swallowed and no alert appears.
            popupDialog = new DialogFactory.ConfirmDialog(context, 
                    DialogFactory.getTheme(context), 
                    title, 
                    message, 
                    -1, 
                    buttonText, 
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissPopupDialog();
                        }
                    }, 
                    isLandscape(context), 
                    false);
            // Back and outside touches cannot close the alert. Only its button, which calls
            // dismissPopupDialog, closes it.
            popupDialog.setCancelable(false);
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 로딩창을 보여준다.
     */
    public void showLoadingDialog() {
    
        try {
            // Requires an Activity context. Any other context throws at the cast and no dialog
            // appears. A finishing activity gets none either.
            if (!((Activity)context).isFinishing()) {
                // Any earlier loading dialog is closed, so the field tracks only the newest one.
                dismissLoadingDialog();
                loadingDialog = new DialogFactory.LoadingDialog(context, DialogFactory.getTheme(context));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } 
        catch (Exception e) {
        }
    }
    
    /**
     * 리워드 지급 완료 신호를 전송한다.
     */
    private void sendCompleteClientRewardRequest(String rewardKey, String adid) {
        try {
            // The usn comes from the label stored by parseClientRewardItems. The signed value is
            // read from description, where that method stores it.
            String nextUsn = userInfo.getLabel();
            String nextSigned = userInfo.getDescription();
            String nextClientVerify = userInfo.getImageUrl();
            
            // The reward key is sent in the body and also as the request key. The reply returns
            // with code 16 to handleRewardCompletedResult.
            JSONObject postData = statStore.buildRequest(nextUsn, nextSigned, nextClientVerify, rewardKey, adid);
            
            if (requester == null) {
                requester = new NetworkController(context);
            }
            
            requester.requestPostJsonWithKey(16, "https://api.example/ap/v1/sdk/media/clientcompletereward", postData, rewardKey, this);
        } catch (Exception e) {
            Logger.log(context, clientRewardTag, "sendCompleteClientRewardRequest Exception - \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }
    
    /**
     * 클라이언트 검증 값을 지정한 리워드 지급 완료 신호를 전송한다.
     */
    private void sendCompleteClientRewardForUnityRequest(String clientVerify, String rewardKey, String adid) {
        try {
            String nextUsn = userInfo.getLabel();
            String nextSigned = userInfo.getDescription();
            
            // The caller's client verify value replaces the stored one. The usn and signed value
            // still come from the last pending list.
            JSONObject postData = statStore.buildRequest(nextUsn, nextSigned, clientVerify, rewardKey, adid);
            
            if (requester == null) {
                requester = new NetworkController(context);
            }
            requester.requestPostJsonWithKey(16, "https://api.example/ap/v1/sdk/media/clientcompletereward", postData, rewardKey, this);
        } catch (Exception e) {
            Logger.log(context, clientRewardTag, "sendCompleteClientRewardRequestForUnity Exception - \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }
    
    /**
     * Static bridges that let helper classes reach private state. ClientRewardTask and
     * ClientRewardKeyTask take the context through getContext.
     */
    public static Context getContext(AdPopcornManager manager) {
        return manager.context;
    }
    
    /**
     * 미지급 리워드 목록을 요청한다.
     */
    public static void sendPendingClientReward(AdPopcornManager manager, String adId) {
        // Used by the ad id callback of processPendingRewards once an id is available.
        manager.sendPendingClientRewardRequest(adId);
    }

    /**
     * 리워드 지급 완료 신호를 전송한다.
     */
    public static void sendCompleteClientReward(AdPopcornManager manager, String rewardKey, String adId) {
        manager.sendCompleteClientRewardRequest(rewardKey, adId);
    }

    /**
     * 클라이언트 검증 값을 지정한 리워드 지급 완료 신호를 전송한다.
     */
    public static void sendCompleteClientRewardForUnity(AdPopcornManager manager, String clientVerify, String rewardKey, String adId) {
        manager.sendCompleteClientRewardForUnityRequest(clientVerify, rewardKey, adId);
    }
    
    /**
     * 현재 액티비티 설정
     * @param context 액티비티
     */
    public static void setActivity(Activity context) {
        // Overwritten on every call, so openUrl uses the most recently recorded activity.
        currentActivity = context;
    }
    
    public static void dismissPopupDialog(AdPopcornManager manager) {
        manager.dismissPopupDialog();
    }
    
    public static void dismissLoadingDialog(AdPopcornManager manager) {
        manager.dismissLoadingDialog();
    }
    
    public static SessionState getCampaign(AdPopcornManager manager) {
        return manager.campaign;
    }
    
    public static NetworkController getRequester(AdPopcornManager manager) {
        return manager.requester;
    }
    
    public static Dialog getCampaignDialog(AdPopcornManager manager) {
        return manager.campaignDialog;
    }
    
    /**
     * Returns the dialog it stored, so a caller can assign and use it in one expression.
     */
    public static Dialog setCampaignDialog(AdPopcornManager manager, Dialog dialog) {
        manager.campaignDialog = dialog;
        return dialog;
    }
    
    public static IAPOpenCampaignPageEventListener getOpenCampaignListener(AdPopcornManager manager) {
        return manager.openCampaignListener;
    }
    
    public static int getPopupIndex(AdPopcornManager adPopcornManager) {
        return adPopcornManager.popupIndex;
    }

    public static int setPopupIndex(AdPopcornManager adPopcornManager, int i) {
        adPopcornManager.popupIndex = i;
        return i;
    }

    public static int incrementPopupIndex(AdPopcornManager adPopcornManager) {
        // Post-increment: the index before the increment is returned.
        return adPopcornManager.popupIndex++;
    }
    
    public static List getPopupAds(AdPopcornManager adPopcornManager) {
        return adPopcornManager.popupAds;
    }
    
    public static IAPPopupAdEventListener getPopupListener(AdPopcornManager adPopcornManager) {
        return adPopcornManager.popupAdListener;
    }
    
    public static void showPopupAd(AdPopcornManager adPopcornManager) {
        // Only preloads the image of the popup ad at popupIndex. showPopupAdDialog is what
        // displays it.
        adPopcornManager.preloadPopupAdImage();
    }

    /**
     * 현재 팝업 광고의 이미지를 화면 방향에 맞게 불러온다.
     */
    private void preloadPopupAdImage() {
        try {
            boolean isLandscape = false;
            Configuration config = null;
            // Without a stored activity, the portrait image is chosen.
            if (activity != null) {
                config = activity.getResources().getConfiguration();
                
                if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandscape = true;
                }
            }
            
            if (isLandscape) {
                // An index of -1 or an empty list throws inside the try, and nothing is loaded.
                ImageLoader.load(context, popupAds.get(popupIndex).getLandscapeImageUrl(), null, 0, 0, null);
            } else {
                ImageLoader.load(context, popupAds.get(popupIndex).getPortraitImageUrl(), null, 0, 0, null);
            }
        } catch (Exception e) {
        }
    }

	public void showPopupAdDialog(Activity activity)
    {
        try
        {
            DisplayUtil.init(activity);
            // With a popup listener set, -1 reports code 5003 and nothing is shown.
            if (popupIndex == -1)
            {
                if (popupAdListener != null)
                {
                    APPopupAdError apError = new APPopupAdError(5003, "No Popup Ad Loaded");
                    popupAdListener.OnShowPopupAdFailure(apError);
                    return;
                }
            }

            // Both the context and the activity are replaced, so the dialog and its orientation
            // check use this caller.
            this.context = activity;
            this.activity = activity;

            if (popupAds != null && popupAds.size() > 0)
            {
                final PopupAdData campaign = popupAds.get(popupIndex);
                if (campaign != null)
                {
                    boolean isLandscape = false;
                    Configuration config = null;
                    if (this.activity != null)
                    {
                        config = this.activity.getResources().getConfiguration();
                        if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            isLandscape = true;
                        }
                    }

                    PopupAdDialog dialog = new PopupAdDialog(this.activity, DialogFactory.getTheme(this.context), isLandscape, campaign);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog) 
                        {
                            try
                            {
                                // With three ads, dismissing index 0 or 1 moves on, reports load
                                // success and preloads the next image. Dismissing index 2 resets
                                // to -1 and reports 5005.
                                if (getPopupIndex(AdPopcornManager.this) >= getPopupAds(AdPopcornManager.this).size() - 1)
                                {
                                    setPopupIndex(AdPopcornManager.this, -1);

                                    if (getPopupListener(AdPopcornManager.this) != null)
                                    {
                                        APPopupAdError apError = new APPopupAdError(5005, "All loaded popup ad shown");
                                        getPopupListener(AdPopcornManager.this).OnLoadPopupAdFailure(apError);
                                    }
                                }
                                else
                                {
                                    incrementPopupIndex(AdPopcornManager.this);
                                    if(getPopupListener(AdPopcornManager.this) != null){
                                        getPopupListener(AdPopcornManager.this).OnLoadPopupAdSuccess();
                                    }
                                    showPopupAd(AdPopcornManager.this);
                                }
                            }
                            catch (Exception e)
                            {
                            }
                            finally
                            {
                                // finally makes OnPopupAdClose run on every dismissal, after the
                                // load result for the next ad.
                                if (getPopupListener(AdPopcornManager.this) != null){
                                    getPopupListener(AdPopcornManager.this).OnPopupAdClose();
                                }
                            }
                        }
                    }); // setOnDismissListener
                    dialog.show();
                    
                    // The impression is only stored locally and goes out with the next offerwall
                    // open or flush.
                    collectAction("impression_popup_ad", campaign.getCampaignKey());
                    
                    if(popupAdListener != null) {
                        // Success is reported right after the dialog is shown, not when it is
                        // dismissed.
                        popupAdListener.OnShowPopupAdSuccess();
                    }
                    
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (popupAdListener != null)
            {
                APPopupAdError apError;
                apError = new APPopupAdError(9999, "Unknown excepton");
                popupAdListener.OnShowPopupAdFailure(apError);
            }
        }
    }
    
    public void loadPopupAd(Context activity, IAPPopupAdEventListener listener)
    {
        try
        {
            this.context = activity;
            this.popupAdListener = listener;
            
            // The old list is emptied at once. popupIndex keeps its value until the reply arrives.
            if(popupAds != null) {
                popupAds.clear();
            }
            
            if (requester == null)
            {
                requester = new NetworkController(activity);
            }
            
            // The reply arrives with code 22 to handlePopupAdResult, which sets the index and
            // parses the list.
            requester.requestWithUrl(22, "https://api.example/ap/v1/sdk/media/popup", this);
            
            // The additional data is empty, so the recorded action has no additional_data field.
            collectAction("load_popup_ad", "");
        }
        catch (Exception e)
        {
            if(listener != null) {
                APPopupAdError apError;
                apError = new APPopupAdError(9999, "Unknown excepton");
                listener.OnLoadPopupAdFailure(apError);
            }
        }
    }
    
    private void handlePopupAdResult(NetResponse result)
    {
        try
        {
            // A timeout is only logged. The load listener hears nothing.
            if (result != null && result.isTimedOut())
            {
                Logger.log(context, "ADPOPCORN", "callbackLoadPopupAd timeout", 3);
            }
            else if (result != null && result.getTitle().length() > 0)
            {
                Logger.log(context, "ADPOPCORN", "callbackLoadPopupAd return string = " + result.getTitle(), 3);
                
                boolean isResultBoolean;
                int resultcode;
                String message = "";
                
                JSONObject json = new JSONObject(result.getTitle());
                isResultBoolean = (json.has("Result") ? json.getBoolean("Result") : false);
                resultcode = json.has("ResultCode") ? json.getInt("ResultCode") : 0;
                if(json.has("ResultMsg")) {
                    message = json.getString("ResultMsg");
                }
                
                if (isResultBoolean == true)
                {
                    Logger.log(context, "ADPOPCORN", "callbackLoadPopupAd success", 3);
                    
                    // The index restarts at the first ad of the new list before it is parsed.
                    popupIndex = 0;
                    popupAds = PopupAdDataParser.parseList(context, result.getTitle());
                    
                    if (popupAds != null && popupAds.size() > 0) {
                        
                        if (popupAdListener != null) {
                            popupAdListener.OnLoadPopupAdSuccess();
                        }
                        
                        // The image of the first ad is fetched in advance, so it is ready before
                        // showPopupAdDialog.
                        preloadPopupAdImage();
                    } else {
                        // The server reported success but the list is empty, so the app is told
                        // with code 1000.
                        Logger.log(context, "ADPOPCORN", "callbackLoadPopupAd success, but no Ad", 3);
                        APPopupAdError apError;
                        apError = new APPopupAdError(1000, "Can not find available campaign");
                        popupAdListener.OnLoadPopupAdFailure(apError);
                    }
                } else {
                    popupIndex = -1;
                    
                    if(popupAdListener != null) {
                        APPopupAdError apError;
                        apError = new APPopupAdError(resultcode, message);
                        popupAdListener.OnLoadPopupAdFailure(apError);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any error, including a body that is not JSON, clears the index, so showPopupAdDialog
            // reports that nothing is loaded.
            popupIndex = -1;
            
            if(popupAdListener != null) {
                APPopupAdError apError;
                apError = new APPopupAdError(9999, "Unknown excepton");
                popupAdListener.OnLoadPopupAdFailure(apError);
            }
        }
    }
    
    private void handleLoadVideoAdResult(NetResponse result)
    {
        try
        {
            dismissLoadingDialog();
        	
            if (result != null && result.isTimedOut())
            {
                // A timeout only shows a toast. The load listener is not told.
                Toast.makeText(context, config.toastMessage, Toast.LENGTH_LONG).show();
            }
            else if (result != null && result.getTitle().length() > 0)
            {
                Logger.log(context, "ADPOPCORN_VIDEO_AD", "callbackLoadVideoAd httpString : " + result.getTitle(), 3);
                
                boolean isResultBoolean = false;
                int resultcode = 0;
                String message = "";
                
                JSONObject json;
                try
                {
                	json = new JSONObject(result.getTitle());
                	isResultBoolean = json.has("Result") ? json.getBoolean("Result") : false;
                	resultcode = json.has("ResultCode") ? json.getInt("ResultCode") : 0;
                	message = json.has("ResultMsg") ? json.getString("ResultMsg") : "";
                }
                catch (Exception e)
                {
                }
                
                if (isResultBoolean == true)
                {
                	// The new list replaces the old one. loadVideoAd already set videoIndex to 0.
                	videoCampaigns = RewardVideoDetailParser.parseVideoList(result.getTitle());
                	
                	if (videoCampaigns != null && videoCampaigns.size() > 0)
                    {
                		if(loadVideoListener != null)
                        {
                    		loadVideoListener.OnLoadVideoAdSuccess();
                        }
                    }
                    else
                    {
                		// A Result of true with no campaigns is reported as a failure, carrying
                		// the server's code and message.
                		if(loadVideoListener != null)
                        {
                			APVideoError apError = new APVideoError(resultcode, message);
                    		loadVideoListener.OnLoadVideoAdFailure(apError);
                        }
                    }
                }
                else
                {
                	if(loadVideoListener != null)
                    {
                		APVideoError apError = new APVideoError(resultcode, message);
                		loadVideoListener.OnLoadVideoAdFailure(apError);
                    }
                }
            }
        }
        catch (Exception e)
        {
        	if(loadVideoListener != null)
            {
        		APVideoError apError = new APVideoError(9999, "Unknown excepton");
        		loadVideoListener.OnLoadVideoAdFailure(apError);
            }
        }
    }
    
    private void handleVideoAdResult(NetResponse result)
    {
        try
        {
            String moreClickURL = "";
        	// Closes the dialog that showVideoAd opened before the join request.
        	dismissLoadingDialog();
        	
            if (result != null && result.isTimedOut())
            {
                Toast.makeText(context, config.toastMessage, Toast.LENGTH_LONG).show();
            }
            else if (result != null && result.getTitle().length() > 0)
            {
                Logger.log(context, "ADPOPCORN_VIDEO_AD", "return string = " + result.getTitle(), 3);
                
                boolean isResultBoolean = false;
                String redirectURL = "";
                String videoImpression = "";
                String auth = "";
                int resultcode = 0;
                
                JSONObject json;
                try
                {
                    json = new JSONObject(result.getTitle());
                    // Each field is optional. Absent or null values keep their defaults, and a
                    // body that fails to parse counts as Result false.
                    isResultBoolean = json.has("Result") && !json.isNull("Result") ? json.getBoolean("Result") : false;
                    redirectURL = json.has("RedirectURL") && !json.isNull("RedirectURL") ? json.getString("RedirectURL") : "";
                    auth = json.has("Auth") && !json.isNull("Auth") ? json.getString("Auth") : "";
                    resultcode = json.has("ResultCode") && !json.isNull("ResultCode") ? json.getInt("ResultCode") : 0;
                    videoImpression = json.has("VideoImpressionURL") && !json.isNull("VideoImpressionURL") ? json.getString("VideoImpressionURL") : "";
                    moreClickURL = json.has("MoreClickReportURL") && !json.isNull("MoreClickReportURL") ? json.getString("MoreClickReportURL") : "";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                if (isResultBoolean == true)
                {
                    RewardVideoDetail campaign = videoCampaigns.get(videoIndex);
                    
                    // Only non-empty values from the reply replace the campaign's stored redirect,
                    // auth, impression and click report URLs.
                    if(redirectURL != null && redirectURL.length() > 0) {
                        campaign.setRedirectUrl(redirectURL); 
                    }
                    
                    if(auth != null && auth.length() > 0) {
                        campaign.setJoinAuth(auth);
                    }
                    
                    if(videoImpression != null && videoImpression.length() > 0) {
                        campaign.setVideoImpressionUrl(videoImpression);
                    }
                    
                    if(moreClickURL != null && moreClickURL.length() > 0) {
                        campaign.setMoreClickReportUrl(moreClickURL);
                    }

                    // playVideo에서 다음 광고로 넘긴다.
                    playVideo(context, campaign);
                    // Returning here skips the index step at the end, which runs only for failed
                    // joins.
                    return;
                } else {
                    
                    // The server refused the join, so a toast appears whether or not a show
                    // listener is set.
                    Toast.makeText(context, config.toastMessage, Toast.LENGTH_LONG).show();
                    
                    if(showVideoListener != null) {
                        
                        // Server codes 980 and 999 both map to error 999. Code 2000 keeps its
                        // value. Every other code becomes 9999.
                        if (resultcode == 980 || resultcode == 999) {
                            APVideoError apError = new APVideoError(999, "Terminated or invalid campaign");
                            showVideoListener.OnShowVideoAdFailure(apError);
                        } else if (resultcode == 2000) {
                            APVideoError apError = new APVideoError(2000, "Already completed campaign");
                            showVideoListener.OnShowVideoAdFailure(apError);
                        } else {
                            APVideoError apError = new APVideoError(9999, "Unknown excepton");
                            showVideoListener.OnShowVideoAdFailure(apError);
                        }
                    }
                }
            }
            else
            {
                Toast.makeText(context, config.toastMessage, Toast.LENGTH_LONG).show();
                
                if(showVideoListener != null) {
                    APVideoError apError = new APVideoError(9999, "Unknown excepton");
                    showVideoListener.OnShowVideoAdFailure(apError);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Toast.makeText(context, config.toastMessage, Toast.LENGTH_LONG).show();
            if(showVideoListener != null) {
                APVideoError apError = new APVideoError(9999, "Unknown excepton");
                showVideoListener.OnShowVideoAdFailure(apError);
            }
        }
        
        // already shown
        if (videoIndex >= videoCampaigns.size() - 1) {
            videoIndex = -1;
            
            if(loadVideoListener != null) {
                APVideoError apError = new APVideoError(5005, "All loaded video shown");
                loadVideoListener.OnLoadVideoAdFailure(apError);
            }
        } else {
            videoIndex++;
            if (loadVideoListener != null)
                loadVideoListener.OnLoadVideoAdSuccess();
        }
    }

    private void handleBenefitMetadata(NetResponse result) {
        dismissLoadingDialog();
        
        // A timeout and an empty reply both report the configured message to the listener and open
        // nothing.
        if (result != null && result.isTimedOut()) {
            if (benefitListener != null)
                benefitListener.onPlacementLoadFailed(config.errorMessage);
            
            return;
        }
        
        if (result == null || result.getTitle().length() <= 0) {
            if (benefitListener != null)
                benefitListener.onPlacementLoadFailed(config.emptyResponseMessage);
            
            return;
        }
        
        try {
            Logger.log(context, logTag, "callbackBenefitMetadata result = " + result.getTitle(), 3);
            
            JSONArray benefitArray = new JSONArray(result.getTitle());
            
            // Only the first element's content_type is used. An empty array is reported as a
            // failure.
            if (benefitArray.length() > 0) {
                JSONObject benefitObj = new JSONObject(benefitArray.getString(0));
                int benefitContentType = benefitObj.getInt("content_type");
                
                Intent benefitIntent = new Intent(context, ApRewardBenefitActivity.class);
                benefitIntent.putExtra("benefitContentType", benefitContentType);
                // The placement id given to loadBenefitPlacement comes back in the reply's url
                // field.
                benefitIntent.putExtra("benefitPlacementId", result.getUrl());
                benefitIntent.putExtra("benefitMediaKey", settings.getAppKey());
                benefitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(benefitIntent);
                
                // When launching from an activity, the transition animation is turned off so the
                // benefit screen appears at once.
                if (context instanceof Activity) {
                    ((Activity)context).overridePendingTransition(0, 0);
                }
                if (benefitListener != null)
                    benefitListener.onPlacementLoadSuccess();
            } else {
                if (benefitListener != null)
                    benefitListener.onPlacementLoadFailed(config.errorMessage);
            }
        } catch (Exception e) {
            if (benefitListener != null)
                benefitListener.onPlacementLoadFailed(config.errorMessage);
        }
    }
}
