// Stand-in for Fyber FairBid's com.fyber.fairbid.ads.offerwall.OfferWallError: why the offer wall could not show.
package com.fyber.fairbid.ads.offerwall;

public enum OfferWallError {
    SDK_NOT_STARTED,
    ACTIVITY_NOT_AVAILABLE
}
