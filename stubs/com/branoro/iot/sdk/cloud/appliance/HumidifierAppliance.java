/*
 * Stand-in for the vendor's appliances (not served): a simulated humidifier (0xFD). Setting keys:
 * see Appliance. It answers status queries and set commands with a 0xC8 status and the
 * capability query with its functions; an empty tank (errorCode 39) stops it.
 */
package com.branoro.iot.sdk.cloud.appliance;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class HumidifierAppliance extends Appliance {
    private final int humidity;
    private final int waterLevel;
    private final int fanSpeeds;
    private int target;
    private int fan;

    HumidifierAppliance(JSONObject s) {
        super(0xFD, s);
        mode = integer("mode", 1);
        humidity = integer("humidity", 40);
        target = integer("targetHumidity", 55);
        fan = integer("fanSpeed", 60);
        fanSpeeds = integer("FanSpeeds", 3);
        if (bool("tankEmpty", false)) {
            errorCode = 39;
        }
        waterLevel = errorCode == 39 ? 0 : integer("waterLevel", 80);
    }

    private boolean supports(int m) {
        return m == 1 || m == 2 || (m == 3 && bool("AutoHumi", true)) || (m == 4 && bool("SleepMode", true));
    }

    @Override
    protected byte[] answer(byte[] b) {
        switch (b[0] & 0xFF) {
            case 0x41:
                return status();
            case 0x48:
                if (b.length < 5) {
                    return null;
                }
                power = b[1] != 0 && errorCode != 39;
                if (supports(b[2])) {
                    mode = b[2];
                }
                target = clamp(Math.round((b[3] & 0xFF) / 5f) * 5, 30, 80);
                int f = b[4] & 0xFF;
                if (f == 40 || f == 80 || f == 102 || (f == 60 && fanSpeeds >= 3)) {
                    fan = f;
                }
                return status();
            case 0xB5:
                int bits = (bool("AutoHumi", true) ? 1 : 0) | (bool("SleepMode", true) ? 2 : 0)
                        | (bool("WaterLevel", true) ? 4 : 0);
                return capabilities(cap(0x20, bits), cap(0x21, fanSpeeds));
            default:
                return null;
        }
    }

    private byte[] status() {
        return new byte[]{(byte) 0xC8, (byte) (power ? 1 : 0), (byte) mode, (byte) target, (byte) fan,
                (byte) humidity, (byte) waterLevel, (byte) errorCode, 0};
    }

    @Override
    public Map<String, Object> state() {
        Map<String, Object> m = commonState();
        m.put("humidity", humidity);
        m.put("targetHumidity", target);
        m.put("fanSpeed", fan);
        return m;
    }
}
