/* Stand-in for the vendor's IoT SDK (not served): the result of a call that returns no data. */
package com.branoro.iot.sdk.openapi.common;

public interface MSmartCallback {
    void onComplete();

    void onError(MSmartErrorMessage errorMessage);
}
