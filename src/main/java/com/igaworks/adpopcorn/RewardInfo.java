/*
 * Holds the display fields of one reward entry: an enabled flag, image and link URLs, a title, a
 * description, a label and an integer code. All access goes through plain getters and setters with
 * no checks, so any field stays null, false or 0 until it is set.
 */
package com.igaworks.adpopcorn;

public class RewardInfo {
    private boolean enabled;
    private String imageUrl;
    private String linkUrl;
    private String title;
    private String description;
    private String label;
    private int code;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
