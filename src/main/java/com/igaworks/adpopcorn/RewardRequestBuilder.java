/*
 * Builds the JSON body for a reward request from credentials given to setCredentials. buildParams
 * takes the current time in milliseconds as the client_verify value and records it in
 * RewardItemsResponse.lastClientVerify so the matching response can be checked. It then signs the
 * app key, usn and that value with the secret key through NetworkUtil.makeSign. setCredentials
 * must be called first; without a secret key, buildParams returns null.
 */
package com.igaworks.adpopcorn;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 적립 API 요청 조합용 객체
 *
 */

public class RewardRequestBuilder {
    private String usn = null;
    private String appKey = null;
    private String secretKey = null;
    private String timestamp;

    private String reservedA = null;
    private String reservedB = null;

    public String getAppKey() {
        return appKey;
    }

    public JSONObject buildParams(String AndroidId) throws InvalidKeyException, NoSuchAlgorithmException, JSONException {
        Date dateTime = new Date();
        Timestamp timestamp = new Timestamp(dateTime.getTime());
        // The millisecond time as decimal text; two calls within the same millisecond produce the
        // same client_verify.
        String tmpstamp = Long.toString(timestamp.getTime());
        setTimestamp(tmpstamp);
        String sign = "";
        if (getSecretKey() != null) {
            // Recorded only when a secret key exists, since only then is a request body built.
            RewardItemsResponse.lastClientVerify = tmpstamp;
            sign = NetworkUtil.makeSign(getSecretKey(),
                    getAppKey() +
                            getUsn() +
                            tmpstamp);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_key", appKey);
            jsonObject.put("usn", usn);
            jsonObject.put("adid", AndroidId);
            jsonObject.put("client_verify", tmpstamp);
            jsonObject.put("signature", sign);
            return jsonObject;
        } else {
            return null;
        }
    }

    public void setCredentials(String appKey, String usn, String secretKey) {
        this.appKey = appKey;
        this.usn = usn;
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Sets the time stamp
     *
     * @param timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsn() {
        return usn;
    }
}
