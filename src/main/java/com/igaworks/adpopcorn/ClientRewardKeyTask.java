/*
 * Runs on a new thread to fetch the ad id with the manager's context. key holds the client verify
 * value and value holds the reward key.
 */
package com.igaworks.adpopcorn;

class ClientRewardKeyTask implements Runnable {

    final AdPopcornManager manager;
    final String key;
    final String value;

    public ClientRewardKeyTask(AdPopcornManager source, String key, String value)
    {
        manager = source;
        this.key = key;
        this.value = value;
    }
    
    @Override
    public void run() {
        AdIdRequester.getInstance(AdPopcornManager.getContext(manager)).request(AdPopcornManager.getContext(manager), new ClientRewardKeyCallback(this));
    }
    
}
