/*
 * Holds mutable static offerwall style settings; AdPopcornUnityPlugin.setStyle overwrites the
 * title, color and start tab at runtime.
 */
package com.igaworks.adpopcorn.renewal;

import android.graphics.Color;

import com.igaworks.adpopcorn.AppConfig;

public class ApRewardStyle {

    public static String offerwallTitle = AppConfig.getInstance().CLIENT_NAME_LABEL ;
    public static boolean useSpecialOffer = false;
    public static int mainOfferwallColor = Color.parseColor("#2685F4");
    public static int startTabIndex = 0;
}
