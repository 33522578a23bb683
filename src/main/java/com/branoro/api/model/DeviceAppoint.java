/*
 * Plain bean for one timer, read through its getters and summarised by toString for logs. toString
 * labels switcher as "on" and status as "enabled", while repeat and week sit beside the time.
 */
package com.branoro.api.model;

/** A timer in the older form: booleans for the backend's 2/1 values, the time already local. */
public class DeviceAppoint {
    private String applianceAppointId;
    private String applianceId;
    private boolean switcher;
    /**
     * Already local per the class comment; passing it through DateZoomTransformer.toLocal again
     * would shift it a second time.
     */
    private String time;
    private String week;
    private boolean repeat;
    private boolean status;

    public String getApplianceAppointId() {
        return applianceAppointId;
    }

    public void setApplianceAppointId(String applianceAppointId) {
        this.applianceAppointId = applianceAppointId;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    /** True for a power-on timer. */
    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The appliance id is left out, so a logged timer is identified only by its own appoint
        // id.
        return "DeviceAppoint{id=" + applianceAppointId + ", on=" + switcher + ", time=" + time + ", week=" + week
                + ", repeat=" + repeat + ", enabled=" + status + "}";
    }
}
