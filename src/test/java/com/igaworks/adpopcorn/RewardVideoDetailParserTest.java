/*
 * Checks RewardVideoDetailParser. A Campaigns array becomes RewardVideoDetail objects in server
 * order, and a detail body without Campaign gives null. A campaign without VideoURL, or a non-JSON
 * body, throws JSONException.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoDetailParserTest {

    private static final String CAMPAIGN = "{\"CampaignKey\":\"v1\",\"VideoURL\":\"http://v/1.mp4\",\"Auth\":\"a1\","
            + "\"AverageRating\":4.5,\"ADType\":2,\"AutoRedirect\":true,\"SkipAllowSeconds\":5,\"Title\":\"Clip\"}";

    @Test
    public void videoListKeepsServerOrderAndValues() throws Exception {
        List<RewardVideoDetail> list = RewardVideoDetailParser.parseVideoList(
                "{\"Result\":true,\"Campaigns\":[" + CAMPAIGN + ",{\"CampaignKey\":\"v2\",\"VideoURL\":\"u2\"}]}");
        assertEquals(2, list.size());
        RewardVideoDetail first = list.get(0);
        // Auth is read back through getJoinAuth, and Title through getCampaignName.
        assertEquals("a1", first.getJoinAuth());
        assertEquals(4.5, first.getAverageRating(), 0);
        assertEquals(2, first.getAdType());
        assertTrue(first.isAutoRedirect());
        assertEquals("Clip", first.getCampaignName());
        assertEquals("v2", list.get(1).getCampaignKey());
    }

    @Test
    public void detailWithoutCampaignIsNull() throws Exception {
        assertEquals("v1", RewardVideoDetailParser.parse("{\"Result\":true,\"Campaign\":" + CAMPAIGN + "}").getCampaignKey());
        // A successful result with no Campaign object yields null rather than an exception.
        assertNull(RewardVideoDetailParser.parse("{\"Result\":true}"));
    }

    @Test(expected = JSONException.class)
    public void campaignWithoutVideoUrlIsRejected() throws Exception {
        // VideoURL is required: leaving it out throws even though CampaignKey is present.
        RewardVideoDetailParser.parseVideoList("{\"Campaigns\":[{\"CampaignKey\":\"v1\"}]}");
    }

    @Test(expected = JSONException.class)
    public void malformedBodyThrows() throws Exception {
        RewardVideoDetailParser.parse("<html>busy</html>");
    }
}
