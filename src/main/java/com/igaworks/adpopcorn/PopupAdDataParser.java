package com.igaworks.adpopcorn;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the popup response (request 22):
 * {"Result":true, "Campaigns":[{"CampaignKey", "Auth", "Title", "Desc", "RewardCondition",
 * "Reward", "PortraitImgURL", "LandscapeImgURL"}, ...]}.
 */
public class PopupAdDataParser {

    /**
     * Campaigns the user chose not to see again (PreferenceStore.hidePopupAd, file
     * adpopcorn_popup_ad_sp) are left out. A body
     * that is not JSON, or a campaign without CampaignKey, throws JSONException.
     */
    public static List<PopupAdData> parseList(Context context, String body) throws JSONException {
        List<PopupAdData> list = new ArrayList<PopupAdData>();
        JSONObject json = new JSONObject(body);
        // A missing or non-array "Campaigns" gives an empty list. "Result" is never read.
        JSONArray campaigns = json.optJSONArray("Campaigns");
        if (campaigns == null) {
            return list;
        }
        for (int i = 0; i < campaigns.length(); i++) {
            // An entry that is not a JSON object throws, and the campaigns already collected are
            // lost.
            JSONObject item = campaigns.getJSONObject(i);
            String campaignKey = item.getString("CampaignKey");
            // The default false means a campaign that was never hidden is kept.
            if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_popup_ad_sp", campaignKey, false)) {
                continue;
            }
            // Optional keys use optString, so a missing key becomes "" instead of failing the
            // whole list.
            list.add(new PopupAdData(campaignKey,
                    item.optString("Auth"),
                    item.optString("Title"),
                    item.optString("Desc"),
                    item.optString("RewardCondition"),
                    item.optString("Reward"),
                    item.optString("PortraitImgURL"),
                    item.optString("LandscapeImgURL")));
        }
        return list;
    }
}
