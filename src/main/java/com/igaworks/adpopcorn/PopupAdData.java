/*
 * Holds one popup campaign's values, set once in the constructor and only read afterwards.
 */
package com.igaworks.adpopcorn;

/**
 * One popup ad campaign of the popup response (request 22), built by PopupAdDataParser.
 */
public class PopupAdData {
    /**
     * Always present: the parser reads it with getString and uses it as the key for the
     * do-not-show-again check.
     */
    private String campaignKey;
    /**
     * This and the fields below come from optString in the parser, so a key missing from the
     * response arrives as an empty string rather than null.
     */
    private String auth;
    private String title;
    private String description;
    private String rewardCondition;
    private String rewardAmount;
    /**
     * One image URL per orientation; choosing between them is left to the code that shows the
     * popup.
     */
    private String portraitImageUrl;
    private String landscapeImageUrl;

    public PopupAdData(String campaignKey, String auth, String title, String description, String rewardCondition,
                       String rewardAmount, String portraitImageUrl, String landscapeImageUrl) {
        this.campaignKey = campaignKey;
        this.auth = auth;
        this.title = title;
        this.description = description;
        this.rewardCondition = rewardCondition;
        this.rewardAmount = rewardAmount;
        this.portraitImageUrl = portraitImageUrl;
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    /**
     * Sent as auth when the user joins from the popup.
     */
    public String getAuth() {
        return auth;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRewardCondition() {
        return rewardCondition;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }
}
