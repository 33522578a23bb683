/* Stand-in for the vendor's IoT SDK (not served): progress and result of a multi-step job. */
package com.branoro.iot.sdk.openapi.common;

public interface MSmartStepDataCallback<T> {
    void onStepChanged(int totalStep, int currentStep, T extra);

    void onError(MSmartErrorMessage errorMessage);

    void onComplete(T data);
}
