package com.igaworks.adpopcorn;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the signed body of the client reward completion request (clientcompletereward), the
 * sibling of RewardRequestBuilder's pending reward body.
 */
public class StatStore {
    private String appKey = null;
    private String secretKey = null;
    private Context context;

    public void setCredentials(String appKey, String secretKey, Context context) {
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.context = context;
    }

    /**
     * The body carries the user (guid), the Signed value and the client_verify of the pending
     * reward response, the reward key and the advertising ID. signature is the HMAC
     * (NetworkUtil.makeSign) of app_key + usn + reward_key + client_verify under the hash key.
     * Without a hash key nothing can be signed and null is returned.
     */
    public JSONObject buildRequest(String guid, String signed, String clientVerify, String rewardKey, String adid)
            throws JSONException {
        if (secretKey == null) {
            Logger.log(context, "StatStore", "buildRequest : no hash key", 3);
            return null;
        }
        String sign = NetworkUtil.makeSign(secretKey, appKey + guid + rewardKey + clientVerify);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_key", appKey);
        jsonObject.put("usn", guid);
        jsonObject.put("adid", adid);
        jsonObject.put("signed", signed);
        jsonObject.put("client_verify", clientVerify);
        jsonObject.put("reward_key", rewardKey);
        jsonObject.put("signature", sign);
        return jsonObject;
    }
}
