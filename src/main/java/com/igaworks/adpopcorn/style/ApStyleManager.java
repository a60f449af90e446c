package com.igaworks.adpopcorn.style;

import java.util.HashMap;

/**
 * Entry point for the host's offerwall style: the given values are merged into the style map that
 * the screens read through StyleConfig. Keys not given keep their current value.
 */
public class ApStyleManager {
    /**
     * A null map throws NullPointerException; a value of the wrong type for its key fails only
     * when that key is read.
     */
    public static void setCustomOfferwallStyle(HashMap<String, Object> customStyle) {
        StyleConfig.getInstance().putAll(customStyle);
    }
}
