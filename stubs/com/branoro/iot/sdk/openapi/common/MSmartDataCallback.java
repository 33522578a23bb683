/* Stand-in for the vendor's IoT SDK (not served): the result of a call that returns data. */
package com.branoro.iot.sdk.openapi.common;

public interface MSmartDataCallback<T> {
    void onComplete(T data);

    void onError(MSmartErrorMessage errorMessage);
}
