// Stand-in for the AMap location SDK (old 1.x API): the outcome of a fix, code 0 for success.
package com.amap.api.location.core;

public class AMapLocException {
    private final int errorCode;
    private final String errorMessage;

    public AMapLocException(int errorCode, String errorMessage) {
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
