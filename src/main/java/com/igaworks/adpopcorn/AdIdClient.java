package com.igaworks.adpopcorn;

/**
 * Types of the advertising ID lookup that AdIdRequester runs.
 */
public class AdIdClient {

    /**
     * Called once per request, on the lookup thread, with the result. The result is never null:
     * without Google Play services its ID is "".
     */
    public interface AdIdCallback {
        public void onResult(AdIdResult result);
    }

    /**
     * The advertising ID and whether the user limited ad tracking (opted out).
     */
    public static class AdIdResult {
        /**
         * Both fields are final; a result is set once, at construction.
         */
        private final String adid;
        private final boolean optOutEnabled;

        /**
         * The ID is stored as given. AdIdRequester passes "" when the lookup fails.
         */
        public AdIdResult(String adid, boolean optOutEnabled) {
            this.adid = adid;
            this.optOutEnabled = optOutEnabled;
        }

        public String getAdid() {
            return adid;
        }

        public boolean isOptOutEnabled() {
            return optOutEnabled;
        }
    }
}
