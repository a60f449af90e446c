/*
 * Callbacks for a placement load: success, or failure carrying a message.
 */
package com.igaworks.adpopcorn.benefit;

public interface ApBenefitPlacementEventListener {
    void onPlacementLoadFailed(String str);

    void onPlacementLoadSuccess();
}
