/* Stand-in for the vendor's IoT SDK (not served): receives SDK events on the main thread. */
package com.branoro.iot.sdk.openapi.event;

public interface MSmartEventListener {
    void onSDKEventNotify(MSmartEvent event);
}
