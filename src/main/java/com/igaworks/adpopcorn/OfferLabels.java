/*
 * Holds three text fields (title, image URL and description). Each starts as an empty string and
 * is read or replaced through plain getters and setters.
 */
package com.igaworks.adpopcorn;

public class OfferLabels {
    private String title = "";
    private String imageUrl = "";
    private String description = "";

    public String getTitle() { return this.title; }
    public void setTitle(String value) { this.title = value; }
    public String getDescription() { return this.description; }
    public void setDescription(String value) { this.description = value; }
    public String getImageUrl() { return this.imageUrl; }
    public void setImageUrl(String value) { this.imageUrl = value; }
}
