package com.branoro.api.handler;

import com.branoro.ai.aircondition.tools.TimerUtil;

/** Converts the backend's times of day ("HH:mm", UTC) to the phone's time zone. */
public class DateZoomTransformer {
    private static final DateZoomTransformer INSTANCE = new DateZoomTransformer();

    public static DateZoomTransformer getInstance() {
        return INSTANCE;
    }

    /** "HH:mm" in UTC to "HH:mm" here; text that is not a time comes back unchanged. */
    public String toLocal(String serverTime) {
        return TimerUtil.toLOCALTime(serverTime);
    }
}
