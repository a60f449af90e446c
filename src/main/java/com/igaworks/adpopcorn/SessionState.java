/*
 * Holds the values of one campaign or session as plain fields behind getters and setters, with no
 * other logic. Several accessors share a field: the token pair, setAdKey and setKey write the
 * campaign key, and isLoading/setLoading use rewarded. The server-named setters near the end each
 * store into a field that an ordinary getter returns. Lists are stored and returned by reference,
 * so a caller that changes a returned list changes this object's state.
 */
package com.igaworks.adpopcorn;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so each instance starts from the field initialisers below.
 */
public class SessionState {

    /**
     * Every String field is initialised to "" so its getter never returns null until a caller
     * passes null to the setter. Fields from adDescription down have no initialiser and start as null,
     * 0 or false.
     */
    private String auth = "";
    private String appKey = "";
    private String iconImgUrl = "";
    private String campaignKey = "";
    private String packageName = "";
    private String campaignUrl = "";
    /**
     * Also written by setParticipationType, so getPartiTypeCode returns whichever of the two
     * setters ran last.
     */
    private int partiTypeCode = 0;
    /**
     * Also written by setRewardText, which getErrorMessage then returns.
     */
    private String errorMessage = "";
    private String rewardCondition = "";
    private String specialOfferImgUrl = "";
    /**
     * Also written by setChoiceOffer, which isEnabled then reports.
     */
    private boolean enabled = false;
    private boolean useRedirectUrl = false;
    /**
     * Also written by setRedirectUrl, so getTitle returns whichever of setTitle and setRedirectUrl
     * ran last.
     */
    private String title = "";
    private boolean specialOffer = false;
    private boolean overseaOffer = false;
    private int badgeTypeCode = 0;
    /**
     * Also written by setScheduled, which isCancelable then reports.
     */
    private boolean cancelable = false;
    /**
     * Also written by setScheduleTypeCode, so getStatusCode may hold a schedule type code.
     */
    private int statusCode = 0;
    /**
     * Also written by setScheduleTime, so getMessage may hold a schedule time string.
     */
    private String message = "";
    /**
     * Also written by setRewardCurrency, which getDescription then returns.
     */
    private String description = "";
    private long rewardQuantity = 0;
    /**
     * Written by setImageUrl, setFeedMainImgUrl and setImageUrlCopy; the last call decides what
     * getImageUrl returns.
     */
    private String imageUrl = "";
    /**
     * Also written by setFeedTitle, which getBannerUrl then returns.
     */
    private String bannerUrl = "";
    /**
     * Also written by setFeedDesc, which getIconUrl then returns.
     */
    private String iconUrl = "";
    /**
     * Also written by setFeedDetailImgUrl, which getClickUrl then returns.
     */
    private String clickUrl = "";

    private String feedParticipationStep = "";
    /**
     * Also written by setFeedParticipationImgUrl, which getRewardUnit then returns.
     */
    private String rewardUnit = "";
    /**
     * Also written by setFeedMustReadDesc, which getRewardName then returns.
     */
    private String rewardName = "";
    private boolean sdkEnabled = false;

    /**
     * The impression and click-tracking lists start empty, not null, so loops over them need no
     * null check until a setter stores null.
     */
    private List<String> impressionUrls = new ArrayList<String>();
    private List<String> clickTrackingUrls = new ArrayList<String>();

    /**
     * Backs both isRewarded and isLoading, so setting either pair changes both readings.
     */
    private boolean rewarded = false;
    private int rewardConditionSec = 0;
    /**
     * Starts true and is also written by setUseWebViewCache, which isFirstLaunch then reports.
     */
    private boolean firstLaunch = true;
    /**
     * Starts at 1000 until setWebViewScrollThreshold changes it.
     */
    private int webViewScrollThreshold = 1000;

    /**
     * Starts as an empty list; setCampaignList and setSeries both replace it with the list they
     * are given.
     */
    private List<String> campaignList = new ArrayList<String>();

    private String sessionId = "";
    private String id = "";
    private String adTitle = "";
    private String usn = "";
    /**
     * Also written by setIntegrationTypeCode, which getIntegrationType then returns.
     */
    private int integrationType = 0;

    private boolean landingWebBrowser = false;
    private String adDescription;
    private String landingUrl;

    private String lastRequestUrl;
    /**
     * Both lists start null. setHistoryList and setDetailRewardConditionMessageList fill
     * historyList; setRewardList and setParticipationStepMessageList fill rewardList.
     */
    private List<String> historyList;
    private List<String> rewardList;
    private String userSignature;
    private boolean debugMode;
    /**
     * subTabNo and reward start at 0, not at the 1000 used for webViewScrollThreshold.
     */
    private int subTabNo;
    private String callbackUrl;
    private int reward;
    private String placement;

    public int getPartiTypeCode() {
        return partiTypeCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns null until one of its two setters has stored a list.
     */
    public List<String> getRewardList() {
        return rewardList;
    }

    public void setSpecialOfferImgUrl(String specialOfferImgUrl) {
        this.specialOfferImgUrl = specialOfferImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }

    public String getRewardCondition() {
        return rewardCondition;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getRewardQuantity() {
        return rewardQuantity;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getSpecialOfferImgUrl() {
        return specialOfferImgUrl;
    }

    public int getSubTabNo() {
        return subTabNo;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public int getRewardConditionSec() {
        return rewardConditionSec;
    }

    public int getWebViewScrollThreshold() {
        return webViewScrollThreshold;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getCampaignList() {
        return campaignList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * "Done" (joined and rewarded) is one value: isLoading/setLoading and isRewarded/setRewarded
     * both read and write the rewarded field.
     */
    public boolean isLoading() {
        return rewarded;
    }

    public boolean isLandingWebBrowser() {
        return landingWebBrowser;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isOverseaOffer() {
        return overseaOffer;
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isUseRedirectUrl() {
        return useRedirectUrl;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public String getAuth() {
        return auth;
    }

    public void setBadgeTypeCode(int badgeTypeCode) {
        this.badgeTypeCode = badgeTypeCode;
    }

    public void setRewardQuantity(long rewardQuantity) {
        this.rewardQuantity = rewardQuantity;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Stores the given list itself, not a copy. Passing null makes getClickTrackingUrls return
     * null.
     */
    public void setClickTrackingUrls(List<String> clickTrackingUrls) {
        this.clickTrackingUrls = clickTrackingUrls;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getBadgeTypeCode() {
        return badgeTypeCode;
    }

    public void setIntegrationType(int integrationType) {
        this.integrationType = integrationType;
    }

    public void setCampaignKey(String campaignKey) {
        this.campaignKey = campaignKey;
    }

    /**
     * Stores the given list itself. Passing null replaces the empty default, and getImpressionUrls
     * then returns null.
     */
    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setLoading(boolean loading) {
        this.rewarded = loading;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setLastRequestUrl(String lastRequestUrl) {
        this.lastRequestUrl = lastRequestUrl;
    }

    /**
     * setDetailRewardConditionMessageList writes the same field.
     */
    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public void setLandingWebBrowser(boolean landingWebBrowser) {
        this.landingWebBrowser = landingWebBrowser;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    /**
     * The token accessors read and write the campaign key, as getCampaignKey and setCampaignKey do.
     */
    public String getToken() {
        return campaignKey;
    }

    public void setRewardList(List<String> rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Stores the campaign key.
     */
    public void setToken(String token) {
        this.campaignKey = token;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPartiTypeCode(int partiTypeCode) {
        this.partiTypeCode = partiTypeCode;
    }

    /**
     * Returns null until setLandingUrl has been called.
     */
    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * setSeries writes the same field.
     */
    public void setCampaignList(List<String> campaignList) {
        this.campaignList = campaignList;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns null until setAdDescription has been called.
     */
    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public void setOverseaOffer(boolean overseaOffer) {
        this.overseaOffer = overseaOffer;
    }

    public void setSubTabNo(int subTabNo) {
        this.subTabNo = subTabNo;
    }

    public String getUsn() {
        return usn;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }

    public void setSdkEnabled(boolean sdkEnabled) {
        this.sdkEnabled = sdkEnabled;
    }

    public void setRewardConditionSec(int rewardConditionSec) {
        this.rewardConditionSec = rewardConditionSec;
    }

    /**
     * Returns null until setPlacement is called.
     */
    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setWebViewScrollThreshold(int webViewScrollThreshold) {
        this.webViewScrollThreshold = webViewScrollThreshold;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpecialOffer(boolean specialOffer) {
        this.specialOffer = specialOffer;
    }

    /**
     * Returns null until setUserSignature is called.
     */
    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public void setUseRedirectUrl(boolean useRedirectUrl) {
        this.useRedirectUrl = useRedirectUrl;
    }

    public int getIntegrationType() {
        return integrationType;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public int getReward() {
        return reward;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Returns null until a list has been stored.
     */
    public List<String> getHistoryList() {
        return historyList;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setFeedParticipationStep(String feedParticipationStep) {
        this.feedParticipationStep = feedParticipationStep;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }

    public String getFeedParticipationStep() {
        return feedParticipationStep;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public void setRewardCondition(String rewardCondition) {
        this.rewardCondition = rewardCondition;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSpecialOffer() {
        return specialOffer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The parsers write the server's values under the names below. Each stores into the field whose
     * getter above the readers use, so a value has one field whatever name wrote it.
     */
    public void setDesc(String value) {
        // Stores into appKey, the field setAppKey also writes.
        this.appKey = value;
    }

    public void setIconUrlCopy(String value) {
        // Stores into iconImgUrl, which getIconImgUrl returns.
        this.iconImgUrl = value;
    }

    public void setChoiceOffer(boolean value) {
        // Stores into enabled, which isEnabled returns.
        this.enabled = value;
    }

    public void setAdKey(String value) {
        // setAdKey, setKey, setToken and setCampaignKey all write campaignKey; getCampaignKey and
        // getToken both return it.
        this.campaignKey = value;
    }

    public void setKey(String value) {
        this.campaignKey = value;
    }

    public void setParticipationType(int value) {
        // Stores into partiTypeCode, which getPartiTypeCode returns.
        this.partiTypeCode = value;
    }

    public void setRewardText(String value) {
        // Stores into errorMessage, which getErrorMessage returns.
        this.errorMessage = value;
    }

    public void setFeedMainImgUrl(String value) {
        // setFeedMainImgUrl and setImageUrlCopy both write imageUrl, so after calling both,
        // getImageUrl returns the value from the later call.
        this.imageUrl = value;
    }

    public void setImageUrlCopy(String value) {
        this.imageUrl = value;
    }

    public void setRedirectUrl(String value) {
        // Stores into title, which getTitle returns.
        this.title = value;
    }

    public void setRewardCurrency(String value) {
        // Stores into description, which getDescription returns.
        this.description = value;
    }

    public void setFeedTitle(String value) {
        // Stores into bannerUrl, which getBannerUrl returns.
        this.bannerUrl = value;
    }

    public void setFeedDesc(String value) {
        // Stores into iconUrl, which getIconUrl returns.
        this.iconUrl = value;
    }

    public void setFeedDetailImgUrl(String value) {
        // Stores into clickUrl, which getClickUrl returns.
        this.clickUrl = value;
    }

    public void setFeedParticipationImgUrl(String value) {
        // Stores into rewardUnit, which getRewardUnit returns.
        this.rewardUnit = value;
    }

    public void setFeedMustReadDesc(String value) {
        // Stores into rewardName, which getRewardName returns.
        this.rewardName = value;
    }

    public void setUseWebViewCache(boolean value) {
        // Stores into firstLaunch, which isFirstLaunch returns.
        this.firstLaunch = value;
    }

    public void setDetailRewardConditionMessageList(List<String> value) {
        // Stores the list by reference into historyList, which getHistoryList returns.
        this.historyList = value;
    }

    public void setParticipationStepMessageList(List<String> value) {
        // Stores the list by reference into rewardList, which getRewardList returns.
        this.rewardList = value;
    }

    public void setScheduled(boolean value) {
        // Stores into cancelable, which isCancelable returns.
        this.cancelable = value;
    }

    public void setScheduleTypeCode(int value) {
        // Stores into statusCode, which getStatusCode returns.
        this.statusCode = value;
    }

    public void setScheduleTime(String value) {
        // Stores into message, which getMessage returns.
        this.message = value;
    }

    public void setIntegrationTypeCode(int value) {
        // Stores into integrationType, which getIntegrationType returns.
        this.integrationType = value;
    }

    public void setSeries(List<String> value) {
        // Stores the list by reference into campaignList, which getCampaignList returns.
        this.campaignList = value;
    }

    /**
     * CPM, news and runtime values that the campaign-list parser of CampaignParser fills. News items
     * keep their own fields, which the reward-model mapping reads when isNewsCampaign() is true.
     */
    private String name;

    /**
     * Read back through getCtaText, not a getter named after the field.
     */
    private String cta;

    private String conditionText;

    private boolean deeplink;

    private int width;

    private int height;

    private String integrationId;

    /**
     * privacyIconImage and privacyIconUrl are read back through getLinkImageUrl and getLinkUrl.
     */
    private String privacyIconImage;

    private String privacyIconUrl;

    private boolean cpmCampaign;

    private boolean cpcCampaign;

    /**
     * Starts false, as every boolean in this group does, until its setter runs.
     */
    private boolean newsCampaign;

    /** The news completion was sent in this session, so it is not sent again. */
    private boolean newsCompleted;

    /**
     * Starts false and changes only through setImpressionSent.
     */
    private boolean impressionSent;

    private String newsId;

    private String newsKey;

    /**
     * Starts at 0 until setNewsReward runs; the other news strings start null.
     */
    private int newsReward;

    private String newsTitle;

    private String newsDescription;

    private String newsClickUrl;

    private String newsCta;

    private String newsImageUrl;

    private int newsIntegrationType;

    private String newsCondition;

    private boolean newslandingWebBrowser;

    /**
     * Returns null until setName is called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value stored by setCta, or null before that.
     */
    public String getCtaText() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getConditionText() {
        return conditionText;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public void setDeeplink(boolean deeplink) {
        this.deeplink = deeplink;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    /**
     * Returns the value stored by setPrivacyIconImage.
     */
    public String getLinkImageUrl() {
        return privacyIconImage;
    }

    public void setPrivacyIconImage(String privacyIconImage) {
        this.privacyIconImage = privacyIconImage;
    }

    /**
     * Returns the value stored by setPrivacyIconUrl.
     */
    public String getLinkUrl() {
        return privacyIconUrl;
    }

    public void setPrivacyIconUrl(String privacyIconUrl) {
        this.privacyIconUrl = privacyIconUrl;
    }

    public void setCpmCampaign(boolean cpmCampaign) {
        this.cpmCampaign = cpmCampaign;
    }

    public boolean isCpcCampaign() {
        return cpcCampaign;
    }

    public void setCpcCampaign(boolean cpcCampaign) {
        this.cpcCampaign = cpcCampaign;
    }

    /**
     * Reports the flag stored by setNewsCampaign.
     */
    public boolean isNewsCampaign() {
        return newsCampaign;
    }

    public void setNewsCampaign(boolean newsCampaign) {
        this.newsCampaign = newsCampaign;
    }

    public boolean isNewsCompleted() {
        return newsCompleted;
    }

    public void setNewsCompleted(boolean newsCompleted) {
        this.newsCompleted = newsCompleted;
    }

    public boolean isImpressionSent() {
        return impressionSent;
    }

    public void setImpressionSent(boolean impressionSent) {
        this.impressionSent = impressionSent;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsKey() {
        return newsKey;
    }

    public void setNewsKey(String newsKey) {
        this.newsKey = newsKey;
    }

    /**
     * Returns 0 until setNewsReward has been called.
     */
    public int getNewsReward() {
        return newsReward;
    }

    public void setNewsReward(int newsReward) {
        this.newsReward = newsReward;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public String getNewsClickUrl() {
        return newsClickUrl;
    }

    public void setNewsClickUrl(String newsClickUrl) {
        this.newsClickUrl = newsClickUrl;
    }

    public String getNewsCta() {
        return newsCta;
    }

    public void setNewsCta(String newsCta) {
        this.newsCta = newsCta;
    }

    public String getNewsImageUrl() {
        return newsImageUrl;
    }

    public void setNewsImageUrl(String newsImageUrl) {
        this.newsImageUrl = newsImageUrl;
    }

    public int getNewsIntegrationType() {
        return newsIntegrationType;
    }

    public void setNewsIntegrationType(int newsIntegrationType) {
        this.newsIntegrationType = newsIntegrationType;
    }

    public String getNewsCondition() {
        return newsCondition;
    }

    public void setNewsCondition(String newsCondition) {
        this.newsCondition = newsCondition;
    }

    public boolean isNewslandingWebBrowser() {
        return newslandingWebBrowser;
    }

    public void setNewslandingWebBrowser(boolean newslandingWebBrowser) {
        this.newslandingWebBrowser = newslandingWebBrowser;
    }
}
