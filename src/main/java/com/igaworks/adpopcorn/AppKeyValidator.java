package com.igaworks.adpopcorn;

import android.content.Context;

/**
 * Keeps the advertising ID this install was validated with (sign_1). The first ID seen is
 * stored; a later, different ID is not valid until the offer wall has reported it
 * (checkSignature) or the server resets the stored state (ResetSgn in the list response).
 */
public class AppKeyValidator {
    private static final String PREF_FILE = "adpopcorn_parameter";
    private static final String KEY_VALIDATED_ADID = "validated_ad_id";

    /**
     * true when adid is the stored validated ID. With nothing stored, adid becomes the validated
     * ID and is valid.
     */
    public static boolean isValid(Context context, String adid) {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        String validated = prefStore.getString(context, PREF_FILE, KEY_VALIDATED_ADID, "");
        // An empty stored value counts as nothing stored; reset writes exactly that.
        if (validated.length() == 0) {
            // An empty adid stores "" here, so nothing is validated and the next call stores
            // again.
            prefStore.putString(context, PREF_FILE, KEY_VALIDATED_ADID, adid);
            return true;
        }
        // Exact, case-sensitive match.
        return validated.equals(adid);
    }

    /**
     * Called once sign_1 has been sent with a campaign list: the current advertising ID (stored
     * under google_ad_id) becomes the validated one.
     */
    public static void checkSignature(Context context) {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        // With no google_ad_id stored, "" is written, which acts like reset.
        String current = prefStore.getString(context, PREF_FILE, "google_ad_id", "");
        prefStore.putString(context, PREF_FILE, KEY_VALIDATED_ADID, current);
    }

    /**
     * Forgets the validated ID; the next isValid stores the ID it is given.
     */
    public static void reset(Context context) {
        PreferenceStore.getInstance().putString(context, PREF_FILE, KEY_VALIDATED_ADID, "");
    }
}
