/*
 * Checks that PopupAdDataParser.parseList drops campaigns the user hid through PreferenceStore and
 * copies the fields of the kept campaign. It also checks that a truncated body throws
 * JSONException.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupAdDataParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void campaignsHiddenByTheUserAreLeftOut() throws Exception {
        String body = "{\"Result\":true,\"Campaigns\":["
                + "{\"CampaignKey\":\"p1\",\"Auth\":\"x\",\"Title\":\"T1\",\"Reward\":\"100\",\"PortraitImgURL\":\"http://i/p.png\"},"
                + "{\"CampaignKey\":\"p2\",\"Title\":\"T2\"}]}";
        // The hide for p2 is stored before parsing, so only p1 of the two campaigns is returned.
        PreferenceStore.getInstance().hidePopupAd(context, "p2");
        List<PopupAdData> list = PopupAdDataParser.parseList(context, body);
        assertEquals(1, list.size());
        PopupAdData ad = list.get(0);
        assertEquals("x", ad.getAuth());
        // The Reward string "100" stays text and is read back through getRewardAmount.
        assertEquals("100", ad.getRewardAmount());
        assertEquals("http://i/p.png", ad.getPortraitImageUrl());
    }

    @Test(expected = JSONException.class)
    public void malformedBodyThrows() throws Exception {
        // The body breaks off inside the Campaigns array, so the error comes from JSON parsing
        // itself.
        PopupAdDataParser.parseList(context, "{\"Campaigns\":[");
    }
}
