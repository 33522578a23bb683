/*
 * Stand-in for the vendor's device library (not served): the dehumidifier status, parsed from a
 * 0xC8 reply by DataBodyDeHumiRequest.
 */
package com.example.mideaoem.data.dehumidificator;

import com.example.mideaoem.bean.DeviceBean;

public class DeHumidification extends DeviceBean {
    public int powerMode;
    /** 1 target, 2 continuous, 3 smart, 4 dry clothes, 6 purifier, 7 anti-mould. */
    public int setMode;
    /** Room humidity, percent. */
    public int humidity;
    /** Target humidity, percent. */
    public int humidity_set;
    /** 20/40/60/80 percent, 102 auto. */
    public int windSpeed;
    public int ionSetSwitch;
    public int pumbMode;
    /** Set to 1 when a request changes the pump. */
    public int pumb_flag;
    /** 0 none, 37 bucket removed, 38 bucket full. */
    public int errCode;

    @Override
    public String toString() {
        return "DeHumidification{power=" + powerMode + ", mode=" + setMode + ", humidity=" + humidity
                + ", target=" + humidity_set + ", wind=" + windSpeed + ", ion=" + ionSetSwitch
                + ", pump=" + pumbMode + ", errCode=" + errCode + "}";
    }
}
