/*
 * Receives the load, click and completion events sent by ApCustomRewardCPM; load and click
 * failures arrive with an ApCustomRewardCPMError.
 */
package com.igaworks.adpopcorn.nativead.custom;

import java.util.List;

public interface ApCustomRewardCPMEventListener {
	void onCustomRewardCPMLoadSuccess(List<ApCustomRewardCPMModel> adMediaGroups);
	void onCustomRewardCPMLoadFailed(ApCustomRewardCPMError error);
	void onCustomRewardCPMCompleted();
	void onCustomRewardCPMClickSuccess();
	void onCustomRewardCPMClickFailed(ApCustomRewardCPMError error);
}
