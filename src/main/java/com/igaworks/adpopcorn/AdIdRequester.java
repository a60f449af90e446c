package com.igaworks.adpopcorn;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks up the Google advertising ID. Google Play services must not be asked on the main thread,
 * so every request runs on its own thread and always calls back once. When Play services is
 * missing or fails, the callback gets an empty ID and opt-out false, so no request waiting for
 * the ID is dropped.
 */
public class AdIdRequester {
    /**
     * Created lazily under the class lock. It keeps no context, so the argument to getInstance is
     * not stored.
     */
    private static AdIdRequester instance;

    public static synchronized AdIdRequester getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdRequester();
        }
        return instance;
    }

    /**
     * Starts the lookup and returns the thread running it. A non-null return tells the caller that
     * the result will come through the callback.
     */
    public Object request(Context context, final AdIdClient.AdIdCallback callback) {
        // The application context, so the lookup thread does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                boolean optOut = false;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    adid = info.getId();
                    optOut = info.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    Logger.log(appContext, "AdIdRequester", "advertising id unavailable : " + e, 3);
                }
                // Runs on the lookup thread, not the main thread.
                callback.onResult(new AdIdClient.AdIdResult(adid, optOut));
            }
        }, "AdIdRequester");
        lookup.start();
        return lookup;
    }
}
