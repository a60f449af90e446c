/*
 * Receives the ad id fetched by ClientRewardTask and sends that task's reward completion with it.
 * A null result sends nothing.
 */
package com.igaworks.adpopcorn;

class ClientRewardCallback implements AdIdClient.AdIdCallback {

    final ClientRewardTask task;

    public ClientRewardCallback(ClientRewardTask source)
    {
        task = source;
    }
    
    @Override
    public void onResult(AdIdClient.AdIdResult result) {
        if (result != null)
        {
            AdPopcornManager.sendCompleteClientReward(task.manager, task.key, result.getAdid());
        }
    }
}
