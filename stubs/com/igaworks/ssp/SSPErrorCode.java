// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.SSPErrorCode: why an ad failed to load or open.
package com.igaworks.ssp;

public class SSPErrorCode {
    public static final int INVALID_PLACEMENT_ID = 1000;
    public static final int AD_NOT_LOADED = 3000;
    public static final int NO_CURRENT_ACTIVITY = 3001;

    private final int errorCode;
    private final String errorMessage;

    public SSPErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
