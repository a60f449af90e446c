// Stand-in for Fyber FairBid's com.fyber.fairbid.internal.VirtualCurrencySettings: the security token for virtual
// currency requests and the listener for their answers.
package com.fyber.fairbid.internal;

import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener;

public class VirtualCurrencySettings {
    private final String securityToken;
    private final VirtualCurrencyListener listener;

    public VirtualCurrencySettings(String securityToken, VirtualCurrencyListener listener) {
        this.securityToken = securityToken;
        this.listener = listener;
    }
}
