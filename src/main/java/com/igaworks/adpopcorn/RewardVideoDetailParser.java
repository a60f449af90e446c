package com.igaworks.adpopcorn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads reward video campaigns. The video list (request 17) holds them in "Campaigns", the video
 * detail (request 11) holds one in "Campaign". Keys of a campaign: CampaignKey, Auth,
 * AverageRating, LandscapeImgURL, ClickAction, Desc, IconImgURL, Title, NumberOfDownloads,
 * RedirectURL, VideoURL, ADType, AutoRedirect, RewardName, SkipAllowSeconds, VideoImpressionURL,
 * MoreClickReportURL, PartiTypeCode, RewardCondition; only CampaignKey and VideoURL are required.
 */
public class RewardVideoDetailParser {

    /**
     * The campaigns of a video list body, in server order; none when "Campaigns" is absent.
     */
    public static List<RewardVideoDetail> parseVideoList(String body) throws JSONException {
        List<RewardVideoDetail> list = new ArrayList<RewardVideoDetail>();
        // A body that is not JSON throws before any campaign is read.
        JSONArray campaigns = new JSONObject(body).optJSONArray("Campaigns");
        if (campaigns == null) {
            return list;
        }
        for (int i = 0; i < campaigns.length(); i++) {
            // One entry missing CampaignKey or VideoURL throws, and the whole list is lost.
            list.add(parseCampaign(campaigns.getJSONObject(i)));
        }
        return list;
    }

    /**
     * The campaign of a video detail body, or null when it has none.
     */
    public static RewardVideoDetail parse(String body) throws JSONException {
        // A missing or non-object "Campaign" gives null, not an exception. Callers must check for
        // it.
        JSONObject campaign = new JSONObject(body).optJSONObject("Campaign");
        if (campaign == null) {
            return null;
        }
        return parseCampaign(campaign);
    }

    private static RewardVideoDetail parseCampaign(JSONObject item) throws JSONException {
        RewardVideoDetail detail = new RewardVideoDetail();
        // getString throws JSONException when the key is missing, so these two keys are required.
        detail.campaignKey = item.getString("CampaignKey");
        detail.videoUrl = item.getString("VideoURL");
        // optString returns "" for a missing key, so these string fields are never null.
        detail.joinAuth = item.optString("Auth");
        // A missing or non-numeric rating becomes 0.
        detail.averageRating = item.optDouble("AverageRating", 0);
        detail.landscapeImageUrl = item.optString("LandscapeImgURL");
        detail.clickAction = item.optString("ClickAction");
        detail.campaignDescription = item.optString("Desc");
        detail.iconImageUrl = item.optString("IconImgURL");
        detail.campaignName = item.optString("Title");
        detail.numberOfDownloads = item.optString("NumberOfDownloads");
        detail.redirectUrl = item.optString("RedirectURL");
        // optInt gives 0 when the key is missing or not a number.
        detail.adType = item.optInt("ADType");
        detail.autoRedirect = item.optBoolean("AutoRedirect");
        detail.rewardName = item.optString("RewardName");
        detail.skipAllowSeconds = item.optInt("SkipAllowSeconds");
        detail.videoImpressionUrl = item.optString("VideoImpressionURL");
        detail.moreClickReportUrl = item.optString("MoreClickReportURL");
        detail.partiTypeCode = item.optInt("PartiTypeCode");
        detail.campaignCondition = item.optString("RewardCondition");
        return detail;
    }
}
