/*
 * Callbacks from a reward CPM load: a model list on success, an error on failure, a completion
 * signal and toast messages.
 */
package com.igaworks.adpopcorn.benefit.hybrid;

import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMError;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMModel;

import java.util.List;

public interface AdPopcornBenefitRewardCPMEventListener {
    void onCompleted();

    void onLoadFailed(ApCustomRewardCPMError apCustomRewardCPMError);

    void onLoadSuccess(List<ApCustomRewardCPMModel> list);

    void onShowToast(String str);
}
