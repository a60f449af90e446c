package com.igaworks.adpopcorn;

import java.util.List;

/**
 * Plain holder for one offer. limit defaults to 1000 and visible defaults to true; the other flags
 * default to false. Lists are stored as given, without copying, so changes made by the caller show
 * through.
 */
public class OfferData {

    private String category;
    private String name;
    private String label;
    private String code;
    private String token;
    private String imageUrl;
    private String iconUrl;
    private String linkUrl;
    private String subtitle;
    private String description;
    private String helpText;
    private String footer;
    private String extra;
    private String statusText;

    private List<String> tags;
    private List<String> pendingUrls;
    private List<String> urls;

    /**
     * Several fields, such as description, extra and pendingUrls, have setters but no getters
     * here, so they are write-only within this class.
     */
    private int position;
    private int priority;
    private int total;
    private int limit = 1000;

    private long timestamp;

    private boolean checked = false;
    private boolean enabled = false;
    private boolean visible = true;


    public String getName() {
        return name;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPendingUrls(List<String> pendingUrls) {
        this.pendingUrls = pendingUrls;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getLabel() {
        return label;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotal() {
        return total;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPosition() {
        return position;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getPriority() {
        return priority;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getFooter() {
        return footer;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * CampaignJsonParser.parseDetail writes the offer through the names below, each into the field
     * whose getter the web offerwall reads (auth is getImageUrl, the sign key getLinkUrl, the point
     * getTimestamp, the contents id getStatusText, the opened URL getLabel).
     */
    public void setParticipationTypeNo(int value) {
        this.position = value;
    }

    public void setIntegrationTypeNo(int value) {
        this.total = value;
    }

    public void setAuth(String value) {
        this.imageUrl = value;
    }

    public void setCampaignKey(String value) {
        this.linkUrl = value;
    }

    public void setTitle(String value) {
        this.name = value;
    }

    public void setReward(long value) {
        this.timestamp = value;
    }

    public void setPackageName(String value) {
        this.category = value;
    }

    public void setRedirectUrl(String value) {
        this.subtitle = value;
    }

    public void setCustomParam(String value) {
        this.code = value;
    }

    public void setId(String value) {
        this.statusText = value;
    }

    public void setClickUrl(String value) {
        this.label = value;
    }

    public void setRewardConditionSec(int value) {
        this.priority = value;
    }

    public void setLandingWebBrowser(boolean value) {
        this.enabled = value;
    }

    public void setSeries(List<String> value) {
        this.tags = value;
    }

    public void setLandingUrl(String value) {
        this.extra = value;
    }

    public void setImpressionUrls(List<String> value) {
        this.pendingUrls = value;
    }

    public void setClickTrackingUrls(List<String> value) {
        this.urls = value;
    }

    public void setWebViewScrollThreshold(int value) {
        this.limit = value;
    }

    public void setCompleted(boolean value) {
        this.checked = value;
    }

    public void setSspAppKey(String value) {
        this.token = value;
    }

    public void setSspPlacementId(String value) {
        this.helpText = value;
    }

    public void setScriptId(String value) {
        this.footer = value;
    }

    private boolean useWebViewCache;

    public boolean isUseWebViewCache() {
        return useWebViewCache;
    }

    public void setUseWebViewCache(boolean useWebViewCache) {
        this.useWebViewCache = useWebViewCache;
    }
}
