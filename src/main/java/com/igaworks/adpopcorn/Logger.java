package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

/**
 * SDK log output. Levels as the code passes them: 0 error, 1 warning, 2 info, 3 debug.
 */
public class Logger {
    private static final String DEFAULT_TAG = "AP_OFFER";

    public static void log(Context context, String tag, String message, int level) {
        switch (level) {
            case 0:
                Log.e(tag, message);
                break;
            case 1:
                Log.w(tag, message);
                break;
            case 2:
                Log.i(tag, message);
                break;
            // Any other level, negative or above 3, logs as debug.
            default:
                Log.d(tag, message);
                break;
        }
    }

    /**
     * Logs with the place the caller took the stack trace at (its first element), e.g.
     * "[RewardItemsResponse.parseRewardItems:64] Result = true".
     */
    public static void log(Context context, String tag, StackTraceElement[] stackTrace, String message, int level) {
        String where = "";
        // With no stack trace, the message goes out without a prefix.
        if (stackTrace != null && stackTrace.length > 0) {
            StackTraceElement element = stackTrace[0];
            String className = element.getClassName();
            where = "[" + className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName()
                    + ":" + element.getLineNumber() + "] ";
        }
        log(context, tag, where + message, level);
    }

    /** An error message under the SDK's own tag. */
    public static void log(String message, Context context) {
        log(context, DEFAULT_TAG, message, 0);
    }
}
