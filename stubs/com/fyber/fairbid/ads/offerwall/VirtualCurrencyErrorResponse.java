// Stand-in for Fyber FairBid's com.fyber.fairbid.ads.offerwall.VirtualCurrencyErrorResponse (no member is used).
package com.fyber.fairbid.ads.offerwall;

public class VirtualCurrencyErrorResponse {
}
