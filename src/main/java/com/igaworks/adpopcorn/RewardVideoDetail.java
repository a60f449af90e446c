/*
 * Plain holder for one video campaign; its fields are package-private, so the parser in the same
 * package writes them directly. Outside code reads through getters and may change only the four
 * values that have setters.
 */
package com.igaworks.adpopcorn;

/**
 * One reward video campaign: an entry of the video list (request 17) or the detail of request 11.
 * RewardVideoDetailParser fills the fields; the join response (request 18) replaces redirect URL, join auth and the two report URLs.
 */
public class RewardVideoDetail {
    /**
     * Filled by getString from CampaignKey, so a parsed campaign always has it; videoUrl below is
     * required the same way.
     */
    String campaignKey;
    String joinAuth;
    /**
     * Defaults to 0 when AverageRating is missing.
     */
    double averageRating;
    /**
     * String fields other than the two required ones come from optString and are empty, not null,
     * when the key is missing.
     */
    String landscapeImageUrl;
    String clickAction;
    String campaignDescription;
    String iconImageUrl;
    /**
     * Filled from Title; campaignDescription above comes from Desc.
     */
    String campaignName;
    String numberOfDownloads;
    String redirectUrl;
    String videoUrl;
    /**
     * adType, skipAllowSeconds and partiTypeCode read as 0 when absent, and autoRedirect as false.
     */
    int adType;
    boolean autoRedirect;
    String rewardName;
    int skipAllowSeconds;
    String videoImpressionUrl;
    String moreClickReportUrl;
    int partiTypeCode;
    /**
     * Filled from RewardCondition.
     */
    String campaignCondition;

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getJoinAuth() {
        return joinAuth;
    }

    public void setJoinAuth(String joinAuth) {
        this.joinAuth = joinAuth;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public String getClickAction() {
        return clickAction;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getNumberOfDownloads() {
        return numberOfDownloads;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getSkipAllowSeconds() {
        return skipAllowSeconds;
    }

    public String getVideoImpressionUrl() {
        return videoImpressionUrl;
    }

    public void setVideoImpressionUrl(String videoImpressionUrl) {
        this.videoImpressionUrl = videoImpressionUrl;
    }

    public String getMoreClickReportUrl() {
        return moreClickReportUrl;
    }

    public void setMoreClickReportUrl(String moreClickReportUrl) {
        this.moreClickReportUrl = moreClickReportUrl;
    }

    public int getPartiTypeCode() {
        return partiTypeCode;
    }

    public String getCampaignCondition() {
        return campaignCondition;
    }

}
