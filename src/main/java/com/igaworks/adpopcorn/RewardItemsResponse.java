/*
 * Parses the HTTP response that lists reward items and turns a successful one into RewardItem
 * objects. The constructor wraps the raw text in square brackets so it parses as a JSON array, and
 * logs it. parseRewardItems then reads the result fields into instance state, which the getters
 * return and log. Items come back only when Result is true, ResultCode is 1 and ClientVerify
 * equals the static lastClientVerify that RewardRequestBuilder stores when it builds the request;
 * every other outcome yields null.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardItemsResponse {
    private Context context;
    private StackTraceElement[] stackTrace;

    private final String logTag = "[REWARD]";
    private String logMessage;
    private String body;
    private boolean result;
    private int resultCode;
    private String resultMsg;
    private String clientVerify;
    private String signed;
    private String usn;
    /**
     * Response-level quantity, used for any item that lacks its own Quantity; it stays 0 when the
     * response has none.
     */
    private long quantity = 0;

    /**
     * Shared across instances. RewardRequestBuilder.buildParams writes the client_verify value it
     * sent here, and parseRewardItems accepts a response only if its ClientVerify matches. Being a
     * single static, it holds only the latest request's value, so a reply to an earlier request
     * fails the match once a newer request has been built.
     */
    public static String lastClientVerify;

    public RewardItemsResponse(Context context, String response) {
        this.context = context;
        // Wrapping in brackets lets a single JSON object be read as a one-element array. If the
        // response is itself an array, its elements are read instead.
        body = "[" + response + "]";
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "HTTP Response = " + body;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
    }

    /**
     * Parses the reward items from the response body
     *
     * @return The reward items, or null when the response reports no success
     * @throws JSONException
     */
    public List<APClientRewardItem> parseRewardItems() throws JSONException {
        try {
            JSONArray jsonArrayResult = new JSONArray(body);
            JSONObject jsonObjectResult = new JSONObject();
            // Each pass overwrites jsonObjectResult, so only the last element is kept. For the
            // usual single wrapped object that element is the response itself. For an empty array
            // the fresh empty object remains, and the getBoolean below throws JSONException.
            for (int i = 0; i < jsonArrayResult.length(); i++) {
                jsonObjectResult = jsonArrayResult.getJSONObject(i);
            }

            // Result, ResultCode, ResultMsg, ClientVerify, Signed and USN are required: a missing
            // key throws JSONException, which the catch logs and rethrows. Quantity alone is
            // optional.
            result = jsonObjectResult.getBoolean("Result");
            resultCode = jsonObjectResult.getInt("ResultCode");
            resultMsg = jsonObjectResult.getString("ResultMsg");
            clientVerify = jsonObjectResult.getString("ClientVerify");
            signed = jsonObjectResult.getString("Signed");
            usn = jsonObjectResult.getString("USN");
            if (jsonObjectResult.has("Quantity")) {
                quantity = jsonObjectResult.getLong("Quantity");
            }
            // clientVerify cannot be null after getString returns, so calling equals on it cannot
            // throw. A null lastClientVerify simply fails the match.
            if (result && clientVerify.equals(lastClientVerify)) {
                stackTrace = new Throwable().getStackTrace(); // add for logging
                logMessage = "Result = " + String.valueOf(result);
                Logger.log(context, logTag, stackTrace, logMessage, 2);

                // Only code 1 yields items. Codes 100, 1000, 1100, 5000 and any unknown code each
                // log and return null, so callers can tell them apart only through getResultCode.
                switch (resultCode) {
                    case 1:
                        JSONArray jsonArray = jsonObjectResult.getJSONArray("RewardInfos");
                        List<APClientRewardItem> items = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            // A per-item Quantity overrides the response-level one. For example,
                            // with a response Quantity of 10, an item carrying Quantity 3 gets 3
                            // and an item without the key gets 10.
                            long itemQuantity = quantity;
                            if (itemObject.has("Quantity")) {
                                itemQuantity = itemObject.getLong("Quantity");
                            }
                            // Every item carries the response's ClientVerify. CampaignKey,
                            // CampaignName, ItemName and RTID are required, so one incomplete item
                            // makes the whole parse throw rather than skip that item.
                            RewardItem item = new RewardItem(context,
                                    itemObject.getString("CampaignKey"),
                                    itemObject.getString("CampaignName"),
                                    itemObject.getString("ItemName"),
                                    itemObject.getString("RTID"),
                                    clientVerify, itemQuantity);
                            items.add(item);
                        }


                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Result Code = " + String.valueOf(1);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return items;
                    case 100:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(resultCode);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return null;
                    case 1000:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(resultCode);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return null;
                    case 1100:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(resultCode);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return null;
                    case 5000:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(resultCode);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return null;
                    default:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Undefined Error Code";
                        Logger.log(context, logTag, stackTrace, logMessage, 2);

                        logMessage = "Error Code = " + String.valueOf(100);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return null;
                }

            } else {
                // Reached when Result is false or ClientVerify differs from the last request's
                // value; both cases return null, like an error code.
                stackTrace = new Throwable().getStackTrace(); // add for logging
                logMessage = "Result" + String.valueOf(result);
                Logger.log(context, logTag, stackTrace, logMessage, 2);

                logMessage = "Error Code = " + String.valueOf(100);
                Logger.log(context, logTag, stackTrace, logMessage, 2);
                return null;
            }
        } catch (JSONException e) {
            // The exception is logged at level 0 and rethrown to the caller. Fields read before
            // the failing key keep their new values.
            e.printStackTrace();
            stackTrace = new Throwable().getStackTrace(); // add for logging
            logMessage = "JSONException";
            Logger.log(context, logTag, stackTrace, logMessage, 0);
            throw e;
        }
    }

    /**
     * Gets message from the HTTP response
     *
     * @return The response message
     */
    public String getResultMsg() {
        // Each getter logs the value it returns. Before parseRewardItems runs, or when it threw
        // before reaching a field, the value is null, false or 0.
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mMessage = " + resultMsg;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return resultMsg;
    }

    /**
     * Return the client verify value
     *
     * @return Client Verify
     */
    public String getClientVerify() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mClientVerify = " + clientVerify;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return clientVerify;
    }

    /**
     * Gets the response result
     *
     * @return boolean response result
     */
    public boolean isResult() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mResult = " + String.valueOf(result);
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return result;
    }

    /**
     * Gets the resultCode from HTTP response
     *
     * @return resultCode
     */
    public int getResultCode() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mResultCode = " + String.valueOf(resultCode);
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return resultCode;
    }

    /**
     * Return the Signed value
     *
     * @return Signed
     */
    public String getSigned() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mSigned = " + signed;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return signed;
    }

    /**
     * Return the user's usn
     *
     * @return USN
     */
    public String getUsn() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mUSN = " + usn;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return usn;
    }
}
