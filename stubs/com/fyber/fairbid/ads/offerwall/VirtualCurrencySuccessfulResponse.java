// Stand-in for Fyber FairBid's com.fyber.fairbid.ads.offerwall.VirtualCurrencySuccessfulResponse (no member is used).
package com.fyber.fairbid.ads.offerwall;

public class VirtualCurrencySuccessfulResponse {
}
