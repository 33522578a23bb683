/*
 * Stand-in for the vendor's device library (not served): the humidifier (0xFD) status, parsed
 * from a 0xC8 reply by DataBodyHumiRequest.
 */
package com.example.mideaoem.data.humidification;

import com.example.mideaoem.bean.DeviceBean;

public class Humidification extends DeviceBean {
    public int powerMode;
    /** 1 target, 2 continuous, 3 auto, 4 sleep. */
    public int setMode;
    /** Room humidity, percent. */
    public int humidity;
    /** Target humidity, percent. */
    public int humidity_set;
    /** 40/60/80 percent, 102 auto. */
    public int windSpeed;
    /** Water left in the tank, percent. */
    public int waterLevel;
    /** 0 none, 39 tank empty. */
    public int errCode;

    @Override
    public String toString() {
        return "Humidification{power=" + powerMode + ", mode=" + setMode + ", humidity=" + humidity
                + ", target=" + humidity_set + ", wind=" + windSpeed + ", water=" + waterLevel
                + ", errCode=" + errCode + "}";
    }
}
