package com.igaworks.adpopcorn.nativead;

/**
 * Load error reported by ApNativeRewardCPM: 9999 unknown exception, 5000 server timeout, 1000 no
 * available campaign, or the ResultCode/ResultMsg the server sent.
 */
public class ApNativeRewardCPMError {
    private int errorCode;
    private String errorMessage;

    /**
     * No setters, so code and message stay as constructed; server codes pass through unchanged.
     */
    public ApNativeRewardCPMError(int errorCode, String errorMessage) {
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
