/*
 * Receives the ad id fetched by ClientRewardKeyTask and sends the completion with the task's
 * client verify value and reward key. A null result sends nothing.
 */
package com.igaworks.adpopcorn;

class ClientRewardKeyCallback implements AdIdClient.AdIdCallback {

    final ClientRewardKeyTask task;

    public ClientRewardKeyCallback(ClientRewardKeyTask source)
    {
        task = source;
    }
    
    @Override
    public void onResult(AdIdClient.AdIdResult result) {
        if (result != null)
        {
            AdPopcornManager.sendCompleteClientRewardForUnity(task.manager, task.key, task.value, result.getAdid());
        }
    }
}
