/*
 * Stand-in for the vendor's appliances (not served): a simulated air-to-water heat pump (0xC3),
 * heating or cooling water and keeping a domestic hot-water tank. Setting keys: see Appliance.
 * It answers status queries and set commands with a 0xC0 status and the capability query with
 * its modes and limits (°C only).
 */
package com.branoro.iot.sdk.cloud.appliance;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

class AirToWaterAppliance extends Appliance {
    private static final int AUTO = 1, COOL = 2, HEAT = 4;
    // Limits in half degrees: cooling water 7-25 °C, heating (and auto) 25-55 °C, hot water 35-60 °C.
    private static final int COOL_MIN = 14, COOL_MAX = 50, HEAT_MIN = 50, HEAT_MAX = 110, DHW_MIN = 70, DHW_MAX = 120;

    private final int hotcold;
    private final boolean dhw;
    private int setHalf;
    private boolean dhwPower;
    private int dhwHalf;

    AirToWaterAppliance(JSONObject s) {
        super(0xC3, s);
        hotcold = clamp(integer("hotcold", 1), 0, 3);
        dhw = bool("dhw", true);
        mode = integer("mode", HEAT);
        setHalf = Math.round(number("setTemperature", 35) * 2);
        dhwPower = dhw && bool("dhwPower", true);
        dhwHalf = Math.round(number("dhwTemperature", 45) * 2);
    }

    private boolean supports(int m) {
        return (m == COOL && hotcold != 2) || (m == HEAT && (hotcold == 1 || hotcold == 2))
                || (m == AUTO && hotcold == 1);
    }

    @Override
    protected byte[] answer(byte[] b) {
        switch (b[0] & 0xFF) {
            case 0x41:
                return status();
            case 0x40:
                if (b.length < 7) {
                    return null;
                }
                power = b[1] != 0;
                if (supports(b[2])) {
                    mode = b[2];
                }
                setHalf = mode == COOL ? clamp(b[3] & 0xFF, COOL_MIN, COOL_MAX) : clamp(b[3] & 0xFF, HEAT_MIN, HEAT_MAX);
                if (dhw) {
                    dhwPower = b[5] != 0;
                    dhwHalf = clamp(b[6] & 0xFF, DHW_MIN, DHW_MAX);
                }
                return status();
            case 0xB5:
                int modes = (supports(AUTO) ? 1 : 0) | (supports(COOL) ? 2 : 0) | (supports(HEAT) ? 8 : 0);
                return capabilities(cap(0x01, modes), cap(0x02, hotcold),
                        cap(0x04, COOL_MIN, COOL_MAX, HEAT_MIN, HEAT_MAX, HEAT_MIN, HEAT_MAX),
                        cap(0x05, featureBytes(Collections.singletonMap("hasDhw", dhw))),
                        cap(0x07, DHW_MIN, DHW_MAX));
            default:
                return null;
        }
    }

    private byte[] status() {
        byte[] b = new byte[15];
        b[0] = (byte) 0xC0;
        b[1] = (byte) (power ? 1 : 0);
        b[2] = (byte) mode;
        b[3] = (byte) setHalf;
        b[5] = (byte) (dhwPower ? 1 : 0);
        b[6] = (byte) dhwHalf;
        putTenths(b, 7, number("waterTemperature", 32));
        putTenths(b, 9, number("tankTemperature", 44));
        putTenths(b, 11, number("outdoorTemperature", 7));
        b[13] = (byte) errorCode;
        return b;
    }

    @Override
    public Map<String, Object> state() {
        Map<String, Object> m = commonState();
        m.put("setTemperature", setHalf / 2f);
        m.put("dhwTemperature", dhwHalf / 2f);
        return m;
    }
}
