/*
 * A plain mutable holder for one campaign's display fields and reward. Each setter stores its
 * value as given, and nothing is checked or derived.
 */
package com.igaworks.adpopcorn.nativead.custom;

/**
 * One reward campaign as handed to the app. The id is the key the app passes back to
 * impressionCampaign and clickCampaign.
 */
public class ApCustomRewardCPMModel {
    private String id;
    private String title;
    private String description;
    private String imageURL;
    private String condition;
    private String cta;
    /**
     * An int with no setter call stays 0, while the String fields stay null until set, so a reader
     * must handle null text.
     */
    private int reward;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
