// Stand-in for Fyber FairBid's com.fyber.fairbid.ads.offerwall.ShowOptions: whether the wall closes when an offer
// sends the user away, and custom parameters for the wall's request.
package com.fyber.fairbid.ads.offerwall;

import java.util.Map;

public class ShowOptions {
    private final boolean closeOnRedirect;
    private final Map<String, String> customParameters;

    public ShowOptions(boolean closeOnRedirect, Map<String, String> customParameters) {
        this.closeOnRedirect = closeOnRedirect;
        this.customParameters = customParameters;
    }
}
