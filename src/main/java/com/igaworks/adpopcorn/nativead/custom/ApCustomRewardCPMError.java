package com.igaworks.adpopcorn.nativead.custom;

/**
 * Error reported by ApCustomRewardCPM and RewardCpmManager: 200 exception, 1000 no available
 * campaign, 5000 server timeout, 6000 participation failed, 6001 landing URL exception, or the
 * ResultCode/ResultMsg the server sent.
 */
public class ApCustomRewardCPMError {
    private int errorCode;
    private String errorMessage;

    /**
     * Shared by ApCustomRewardCPM and RewardCpmManager; no setters, so code and message, including
     * server codes, stay as constructed.
     */
    public ApCustomRewardCPMError(int errorCode, String errorMessage) {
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
