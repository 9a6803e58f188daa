/*
 * Stand-in for the WindMill ad SDK (an ad service that no registry here serves): the error codes
 * that adapters report.
 */
package com.velrilio.sdk;

public enum WindMillError {
    ERROR_AD_ADAPTER_LOAD(600100),
    ERROR_AD_ADAPTER_PLAY(600101);

    private final int errorCode;

    WindMillError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
