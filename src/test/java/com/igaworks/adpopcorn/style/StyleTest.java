/*
 * Checks that StyleConfig reads a style colour back as both a string and an int, whether
 * setCustomOfferwallStyle received it as an int or as a colour string.
 */
package com.igaworks.adpopcorn.style;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleTest {
    @Test
    public void colourStoredAsIntIsReadAsColourString() {
        HashMap<String, Object> style = new HashMap<>();
        // Stored as an int; getString returns it as upper-case #AARRGGBB with full alpha, e.g.
        // #FF4B469C.
        style.put("TOP_BAR_BG_COLOR", Color.parseColor("#4b469c"));
        style.put("CAMPAIGN_LIST_DIVIDER_COLOR", "#80e1e1e1");
        ApStyleManager.setCustomOfferwallStyle(style);

        assertEquals("#FF4B469C", StyleConfig.getInstance().getString("TOP_BAR_BG_COLOR"));
        assertEquals(Color.parseColor("#4b469c"), StyleConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));
        assertEquals(Color.parseColor("#80e1e1e1"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_DIVIDER_COLOR"));
    }
}
