// Stand-in for Fyber FairBid's com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener: answers to virtual currency
// requests, which the stand-in never makes (it grants nothing).
package com.fyber.fairbid.ads.offerwall;

public interface VirtualCurrencyListener {
    void onVirtualCurrencySuccess(VirtualCurrencySuccessfulResponse response);

    void onVirtualCurrencyError(VirtualCurrencyErrorResponse error);
}
