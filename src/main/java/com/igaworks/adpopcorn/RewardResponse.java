/*
 * Parses the HTTP response to a reward request and reduces it to an integer result code. As in
 * RewardItemsResponse, the constructor wraps the raw text in brackets and logs it. parseResponse
 * reads IsTest, Result, ResultCode and ResultMsg into fields that the getters later return and
 * log. A true Result passes the server code through when it is 1, 100, 1000, 1100 or 5000; an
 * unknown code or a false Result is returned as 100. No ClientVerify check is made here.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardResponse {
    private Context context;
    private StackTraceElement[] stackTrace;

    private final String logTag = "[REWARD]";
    private String logMessage;
    private String body;
    private boolean testMode;
    private boolean result;
    private int resultCode;
    private String resultMsg;

    public RewardResponse(Context context, String response) {
        this.context = context;
        body = "[" + response + "]";
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "HTTP Response = " + body;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
    }

    public int parseResponse() throws JSONException {
        try {
            JSONArray jsonArrayResult = new JSONArray(body);
            JSONObject jsonObjectResult = new JSONObject();
            int i = 0;
            // Keeps only the last array element. An empty array leaves the empty object in place,
            // and the required IsTest read below then throws.
            for (i = 0; i < jsonArrayResult.length(); i++) {
                jsonObjectResult = jsonArrayResult.getJSONObject(i);
            }

            // All four keys are required, and any missing one throws JSONException. IsTest is read
            // first, so a response without it fails even when Result is present.
            testMode = jsonObjectResult.getBoolean("IsTest");
            result = jsonObjectResult.getBoolean("Result");
            resultCode = jsonObjectResult.getInt("ResultCode");
            resultMsg = jsonObjectResult.getString("ResultMsg");

            if (result) {
                stackTrace = new Throwable().getStackTrace(); // add for logging
                logMessage = "Result = " + String.valueOf(result);
                Logger.log(context, logTag, stackTrace, logMessage, 2);

                // For these five codes the return value equals resultCode. The two differ only in
                // the default and false-Result paths, which return 100 while resultCode keeps the
                // server's value. For example, Result true with ResultCode 42 returns 100, while
                // getResultCode gives 42.
                switch (resultCode) {
                    case 1:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(1);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return 1;
                    case 100:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(100);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return 100;
                    case 1000:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(1000);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return 1000;
                    case 1100:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(1100);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return 1100;
                    case 5000:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Error Code = " + String.valueOf(5000);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return 5000;
                    default:
                        stackTrace = new Throwable().getStackTrace(); // add for logging
                        logMessage = "Undefined Error Code";
                        Logger.log(context, logTag, stackTrace, logMessage, 2);

                        logMessage = "Error Code = " + String.valueOf(100);
                        Logger.log(context, logTag, stackTrace, logMessage, 2);
                        return 100;
                }

            } else {
                // A false Result gives 100 whatever ResultCode says; for example, Result false
                // with ResultCode 1 returns 100.
                stackTrace = new Throwable().getStackTrace(); // add for logging
                logMessage = "Result" + String.valueOf(result);
                Logger.log(context, logTag, stackTrace, logMessage, 2);

                logMessage = "Error Code = " + String.valueOf(100);
                Logger.log(context, logTag, stackTrace, logMessage, 2);
                return 100;
            }
        } catch (JSONException e) {
            // Logged at level 0 and rethrown. Fields read before the missing key keep their new
            // values.
            e.printStackTrace();
            stackTrace = new Throwable().getStackTrace(); // add for logging
            logMessage = "JSONException";
            Logger.log(context, logTag, stackTrace, logMessage, 0);
            throw e;
        }
    }

    public String getResultMsg() {
        // The getters log and return the parsed values; before parseResponse runs they give null,
        // false or 0.
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mMessage = " + resultMsg;
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return resultMsg;
    }

    public boolean isResult() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mResult = " + String.valueOf(result);
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return result;
    }

    public int getResultCode() {
        stackTrace = new Throwable().getStackTrace(); // add for logging
        logMessage = "mResultCode = " + String.valueOf(resultCode);
        Logger.log(context, logTag, stackTrace, logMessage, 2);
        return resultCode;
    }
}
