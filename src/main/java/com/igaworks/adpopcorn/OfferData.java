/*
 * Carries one offer's identifiers, URLs, tracking lists, reward figures and display flags from the
 * code that fills it through setters to the code that reads it through getters. No setter
 * validates or converts, so null strings, empty lists and out-of-range numbers are stored as
 * given, and nothing is synchronized. equals and hashCode are not overridden, so two offers with
 * identical fields are still different keys in a HashMap.
 */
package com.igaworks.adpopcorn;

import java.util.List;

/**
 * Plain holder for one offer. webViewScrollThreshold defaults to 1000 and visible defaults to
 * true; the other flags default to false. Lists are stored as given, without copying, so changes
 * made by the caller show through.
 */
public class OfferData {

    private String packageName;
    private String title;
    private String clickUrl;
    private String customParam;
    private String sspAppKey;
    private String auth;
    private String iconUrl;
    private String campaignKey;
    private String redirectUrl;
    private String description;
    private String sspPlacementId;
    private String scriptId;
    private String landingUrl;
    private String id;

    /**
     * These lists stay null until their setters run. Getters hand back the stored list itself, so
     * a reader's changes reach this object too.
     */
    private List<String> series;
    private List<String> impressionUrls;
    private List<String> clickTrackingUrls;

    /**
     * Several fields, such as description, landingUrl and impressionUrls, have setters but no
     * getters here, so they are write-only within this class.
     */
    private int participationTypeNo;
    private int rewardConditionSec;
    private int integrationTypeNo;
    private int webViewScrollThreshold = 1000;

    /**
     * A long, so rewards beyond the int range are kept whole; it reads 0 until setReward runs.
     */
    private long reward;

    private boolean completed = false;
    private boolean landingWebBrowser = false;
    private boolean visible = true;


    public String getTitle() {
        return title;
    }


    public void setParticipationTypeNo(int participationTypeNo) {
        this.participationTypeNo = participationTypeNo;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClickTrackingUrls(List<String> clickTrackingUrls) {
        this.clickTrackingUrls = clickTrackingUrls;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public void setIntegrationTypeNo(int integrationTypeNo) {
        this.integrationTypeNo = integrationTypeNo;
    }

    public void setCampaignKey(String campaignKey) {
        this.campaignKey = campaignKey;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setLandingWebBrowser(boolean landingWebBrowser) {
        this.landingWebBrowser = landingWebBrowser;
    }

    /**
     * Returns the list passed to setClickTrackingUrls, or null if that was never called.
     */
    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public void setRewardConditionSec(int rewardConditionSec) {
        this.rewardConditionSec = rewardConditionSec;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setSeries(List<String> series) {
        this.series = series;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Stores any int, including 0 or a negative value, replacing the 1000 default.
     */
    public void setWebViewScrollThreshold(int webViewScrollThreshold) {
        this.webViewScrollThreshold = webViewScrollThreshold;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Like every String getter here, this returns null until its setter has run.
     */
    public String getId() {
        return id;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public String getCustomParam() {
        return customParam;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The int getters return 0 when their fields were never set, except the scroll threshold,
     * which starts at 1000.
     */
    public int getIntegrationTypeNo() {
        return integrationTypeNo;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }

    public void setSspAppKey(String sspAppKey) {
        this.sspAppKey = sspAppKey;
    }

    public String getSspAppKey() {
        return sspAppKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getParticipationTypeNo() {
        return participationTypeNo;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setSspPlacementId(String sspPlacementId) {
        this.sspPlacementId = sspPlacementId;
    }

    public long getReward() {
        return reward;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public int getRewardConditionSec() {
        return rewardConditionSec;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSspPlacementId() {
        return sspPlacementId;
    }

    public String getScriptId() {
        return scriptId;
    }

    /**
     * Returns the same instance that was passed to setSeries, or null.
     */
    public List<String> getSeries() {
        return series;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getWebViewScrollThreshold() {
        return webViewScrollThreshold;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isLandingWebBrowser() {
        return landingWebBrowser;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * CampaignJsonParser.parseDetail writes the offer through the names below, each into the field
     * whose getter the web offerwall reads (auth is getImageUrl, the sign key getLinkUrl, the point
     * getTimestamp, the contents id getStatusText, the opened URL getLabel).
     */
    private boolean useWebViewCache;

    public boolean isUseWebViewCache() {
        return useWebViewCache;
    }

    public void setUseWebViewCache(boolean useWebViewCache) {
        this.useWebViewCache = useWebViewCache;
    }
}
