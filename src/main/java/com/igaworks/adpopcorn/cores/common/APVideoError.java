/*
 * An immutable pair of an error code and a message. The video load and show failure callbacks
 * receive it, and both fields are fixed at construction.
 */
package com.igaworks.adpopcorn.cores.common;

/**
 * 비디오 광고 오류 (오류 코드와 메시지).
 */
public class APVideoError {
    private final int errorCode;
    private final String errorMessage;

    public APVideoError(int errorCode, String errorMessage) {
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
