/*
 * Stand-in for the vendor's device library (not served): the status of an AC or an air-to-water
 * unit as parsed from a 0xC0 reply (energy fields from a 0xC1 reply). Temperatures are in the
 * unit tempUnit names (0 °C, 1 °F); setTemperature_dot adds half a degree in °C.
 */
package com.example.mideaoem.data;

import com.example.mideaoem.bean.DeviceBean;

public class DeviceStatus extends DeviceBean {
    public byte powerStatus;
    /** 1 auto, 2 cool, 3 dry, 4 heat, 5 fan, 6 custom dry. */
    public byte mode;
    public byte setTemperature;
    public byte setTemperature_dot;
    public byte tempUnit;
    /** Percent; 101/102 = auto. */
    public byte fanSpeed;
    public byte eco;
    public byte turbo;
    public byte updownFan;
    public byte leftRightFan;
    /** 8 °C frost-protection heating. */
    public byte Eight_Hot;
    /** 1 in a set frame resets the filter timer. */
    public byte cleanFanTime;
    public byte cleanUp;
    public byte sleepFunc;
    /** Target humidity of custom dry, percent. */
    public byte humidity;
    /** Electric auxiliary heating. */
    public byte ptcAssis;
    /** 1 = the filter needs cleaning. */
    public byte dusFull;
    /** 0 = no error; 38 = water full. */
    public int errInfo;
    public float indoor_temp;
    public float outdoor_temp;
    public boolean powerCal;
    public boolean powerCalBCD;
    public boolean powerCalSetting;
    /** Current draw in kW. */
    public float curRealTimePower;
    /** Energy used so far in kWh. */
    public float totalEnergy;

    // Air-to-water: domestic hot water switch and target, water and tank readings.
    public byte atwDhwPower;
    public int atwDhwSetTemperature;
    public float atwWaterTemperature;
    public float atwTankTemperature;

    @Override
    public String toString() {
        return "DeviceStatus{power=" + powerStatus + ", mode=" + mode + ", setTemperature=" + setTemperature
                + (setTemperature_dot != 0 ? ".5" : "") + ", tempUnit=" + tempUnit + ", fanSpeed=" + fanSpeed
                + ", eco=" + eco + ", turbo=" + turbo + ", updownFan=" + updownFan + ", leftRightFan=" + leftRightFan
                + ", Eight_Hot=" + Eight_Hot + ", sleep=" + sleepFunc + ", cleanUp=" + cleanUp + ", humidity=" + humidity
                + ", ptcAssis=" + ptcAssis + ", dusFull=" + dusFull + ", errInfo=" + errInfo
                + ", indoor=" + indoor_temp + ", outdoor=" + outdoor_temp + ", power=" + curRealTimePower
                + " kW, dhw=" + atwDhwPower + "/" + atwDhwSetTemperature + "}";
    }
}
