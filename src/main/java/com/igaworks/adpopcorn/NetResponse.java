package com.igaworks.adpopcorn;

/**
 * One network result as NetworkController hands it to NetResponseListener.onNetResponseListener.
 * title holds the response body, timedOut is true when the request timed out, url carries the
 * request's extra for GET requests, subtitle the extra of request 16, and visible tells whether
 * the package asked for by requests 3 and 4 is installed.
 */
public class NetResponse {
    /**
     * Both flags are false until set, and title, url and subtitle stay null until set.
     */
    private boolean timedOut = false;
    private String title;
    private String url;
    private String subtitle;
    private boolean visible = false;

    /**
     * true when the request ended with a socket timeout.
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /**
     * The response body; "" when the request failed.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * true when the checked package is installed (requests 3 and 4).
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
