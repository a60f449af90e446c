/*
 * Runs on a new thread to fetch the ad id with the manager's current context. ClientRewardCallback
 * then sends the completion for key.
 */
package com.igaworks.adpopcorn;

class ClientRewardTask implements Runnable {

    final AdPopcornManager manager;
    final String key;

    public ClientRewardTask(AdPopcornManager source, String key)
    {
        manager = source;
        this.key = key;
    }
    
    @Override
    public void run() {
        AdIdRequester.getInstance(AdPopcornManager.getContext(manager)).request(AdPopcornManager.getContext(manager), new ClientRewardCallback(this));
    }
    
}
