/*
 * Stand-in for the vendor's IoT SDK (not served): an error. For refusals by the stand-in cloud,
 * errorCode and subErrorCode carry the same number.
 */
package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

public class MSmartErrorMessage {
    private final int errorCode;
    private final int subErrorCode;
    private final String errorMessage;
    private final Bundle extras;

    public MSmartErrorMessage(int errorCode, int subErrorCode, String errorMessage, Bundle extras) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
    }

    public MSmartErrorMessage(int code, String errorMessage) {
        this(code, code, errorMessage, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Extra details (e.g. boolean "manualOperation" for provisioning errors); may be null. */
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "MSmartErrorMessage{errorCode=" + errorCode + ", subErrorCode=" + subErrorCode
                + ", errorMessage='" + errorMessage + "'}";
    }
}
