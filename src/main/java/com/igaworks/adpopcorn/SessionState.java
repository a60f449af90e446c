package com.igaworks.adpopcorn;

import java.util.ArrayList;
import java.util.List;

public class SessionState {

    /**
     * Every String field is initialised to "" so its getter never returns null until a caller
     * passes null to the setter. Fields from deviceId down have no initialiser and start as null,
     * 0 or false.
     */
    private String adId = "";
    private String appKey = "";
    private String sessionToken = "";
    private String language = "";
    private String countryCode = "";
    private String campaignUrl = "";
    /**
     * Starts at 0. Nothing in this class checks the range.
     */
    private int pageIndex = 0;
    private String errorMessage = "";
    private String mediaId = "";
    private String userName = "";
    private boolean enabled = false;
    private boolean loaded = false;
    private String title = "";
    private boolean shown = false;
    private boolean adFinished = false;
    private int resultCode = 0;
    private boolean cancelable = false;
    private int statusCode = 0;
    private String message = "";
    private String description = "";
    private long timestamp = 0;
    private String imageUrl = "";
    private String bannerUrl = "";
    private String iconUrl = "";
    private String clickUrl = "";

    private String trackingUrl = "";
    private String rewardUnit = "";
    private String rewardName = "";
    private boolean sdkEnabled = false;

    /**
     * The list setters store the caller's list itself, and the getters hand back that same live
     * list. A change made through either reference shows up in both.
     */
    private List<String> completedList = new ArrayList<String>();
    private List<String> pendingList = new ArrayList<String>();

    private boolean rewarded = false;
    private int totalCount = 0;
    /**
     * This is the only boolean that starts as true. A fresh state counts as a first launch until
     * something calls setFirstLaunch(false).
     */
    private boolean firstLaunch = true;
    /**
     * The default cap is 1000. The setter accepts any int, including zero or negative values.
     */
    private int pageLimit = 1000;

    private List<String> campaignList = new ArrayList<String>();

    private String sessionId = "";
    private String apiHost = "";
    private String slotId = "";
    private String usn = "";
    private int retryCount = 0;

    private boolean loading = false;
    private String lastMessage = "";

    private boolean adCompleted = false;
    private String deviceId;
    private String advertisingKey;

    private String lastRequestUrl;
    /**
     * historyList and rewardList start as null, unlike the three lists above. Callers must set
     * them before iterating over the getter's result.
     */
    private List<String> historyList;
    private List<String> rewardList;
    private String userSignature;
    private boolean debugMode;
    /**
     * reqCount and rowLimit start at 0, not at the 1000 used for pageLimit.
     */
    private int reqCount;
    private String callbackUrl;
    private int rowLimit;
    private String placement;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns null until setRewardList has been called.
     */
    public List<String> getRewardList() {
        return rewardList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }

    public String getMediaId() {
        return mediaId;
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

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUserName() {
        return userName;
    }

    public int getReqCount() {
        return reqCount;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageLimit() {
        return pageLimit;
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

    public boolean isLoading() {
        return loading;
    }

    public boolean isAdCompleted() {
        return adCompleted;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isAdFinished() {
        return adFinished;
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public String getAdId() {
        return adId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPendingList(List<String> pendingList) {
        this.pendingList = pendingList;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCompletedList(List<String> completedList) {
        this.completedList = completedList;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRowLimit(int rowLimit) {
        this.rowLimit = rowLimit;
    }

    public void setLastRequestUrl(String lastRequestUrl) {
        this.lastRequestUrl = lastRequestUrl;
    }

    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public void setAdCompleted(boolean adCompleted) {
        this.adCompleted = adCompleted;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The token accessors read and write the lastMessage field, not sessionToken. getToken and
     * getSessionToken are therefore independent values.
     */
    public String getToken() {
        return lastMessage;
    }

    public void setRewardList(List<String> rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Stores into lastMessage. setSessionToken is the one that writes sessionToken.
     */
    public void setToken(String token) {
        this.lastMessage = token;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Returns null until setAdvertisingKey has been called.
     */
    public String getAdvertisingKey() {
        return advertisingKey;
    }

    public void setCampaignList(List<String> campaignList) {
        this.campaignList = campaignList;
    }

    public void setAdvertisingKey(String advertisingKey) {
        this.advertisingKey = advertisingKey;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns null until setDeviceId has been called.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdFinished(boolean adFinished) {
        this.adFinished = adFinished;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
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

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns null until setPlacement has been called.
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

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Returns null until setUserSignature has been called.
     */
    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public int getRowLimit() {
        return rowLimit;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public List<String> getPendingList() {
        return pendingList;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getCompletedList() {
        return completedList;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Returns null until setHistoryList has been called.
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

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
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

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isShown() {
        return shown;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
