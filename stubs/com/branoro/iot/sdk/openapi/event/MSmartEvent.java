/*
 * Stand-in for the vendor's IoT SDK (not served): an event pushed to the app. Codes: 4100 device
 * list changed, 4101 online state changed (extras "deviceID", "isOnline"), 4103 push message
 * (extra "pushContent").
 */
package com.branoro.iot.sdk.openapi.event;

import android.os.Bundle;

public class MSmartEvent {
    private final int eventCode;
    private final String eventMessage;
    private final Bundle extraData;

    public MSmartEvent(int eventCode, String eventMessage, Bundle extraData) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.extraData = extraData != null ? extraData : new Bundle();
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        return "MSmartEvent{" + eventCode + ", " + eventMessage + ", " + extraData + "}";
    }
}
