package com.igaworks.adpopcorn.cores.common;

/**
 * SDK 버전 정보. The version is sent with every request as sdk_version.
 */
public class APUpdateLog {
    /**
     * Public and not final, so it can be reassigned at run time.
     */
    public static String SDK_VERSION = "1.0.0";
}
