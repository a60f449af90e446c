package com.igaworks.adpopcorn;

import android.content.Context;
import android.provider.Settings;

/**
 * sign_2: whether the user has switched on the developer options of the device.
 */
public class OptInChecker {

    public static boolean check(Context context) {
        // A missing setting reads as 0, so an absent value counts as switched off.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
