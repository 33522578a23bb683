/*
 * Stand-in for the vendor's appliances (not served): a simulated dehumidifier (0xA1). Setting
 * keys: see Appliance. It answers status queries and set commands with a 0xC8 status and the
 * capability query with its functions; modes and switches it lacks are not taken.
 */
package com.branoro.iot.sdk.cloud.appliance;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class DehumidifierAppliance extends Appliance {
    private static final String[] FUNCTIONS = {"AutoDehumi", "DirtyFilter", "DryClothes", "Anion", "Pumb",
            "MouldProof", "Pure"};
    /** Fan speeds each motor type offers (0-2: fixed). */
    private static final int[][] SPEEDS = {{}, {}, {}, {40, 80}, {40, 80, 102}, {40, 60, 80, 102},
            {20, 40, 60, 80, 102}, {20, 40, 60, 80, 102}};

    private final int motorType;
    private final int humidity;
    private int target;
    private int fan;
    private boolean ion, pump;

    DehumidifierAppliance(JSONObject s) {
        super(0xA1, s);
        motorType = clamp(integer("motorType", 5), 0, 7);
        mode = integer("mode", 1);
        humidity = integer("humidity", 65);
        target = integer("targetHumidity", 50);
        fan = integer("fanSpeed", 60);
        if (bool("bucketFull", false)) {
            errorCode = 38;
        }
    }

    private boolean has(String function) {
        return bool(function, true);
    }

    private boolean supports(int m) {
        switch (m) {
            case 1:
            case 2:
                return true;
            case 3:
                return has("AutoDehumi");
            case 4:
                return has("DryClothes");
            case 6:
                return has("Pure");
            case 7:
                return has("MouldProof");
            default:
                return false;
        }
    }

    @Override
    protected byte[] answer(byte[] b) {
        switch (b[0] & 0xFF) {
            case 0x41:
                return status();
            case 0x48:
                if (b.length < 8) {
                    return null;
                }
                applySet(b);
                return status();
            case 0xB5:
                int bits = 0;
                for (int i = 0; i < FUNCTIONS.length; i++) {
                    bits |= has(FUNCTIONS[i]) ? 1 << i : 0;
                }
                return capabilities(cap(0x10, bits), cap(0x11, motorType));
            default:
                return null;
        }
    }

    private void applySet(byte[] b) {
        power = b[1] != 0;
        if (supports(b[2])) {
            mode = b[2];
        }
        target = clamp(Math.round((b[3] & 0xFF) / 5f) * 5, 35, 85);
        for (int speed : SPEEDS[motorType]) {
            if (speed == (b[4] & 0xFF)) {
                fan = speed;
            }
        }
        ion = b[5] != 0 && has("Anion");
        if (has("Pumb") && b[7] != 0) {
            pump = b[6] != 0;
        }
        // A running pump drains the bucket.
        if (pump && errorCode == 38) {
            errorCode = 0;
        }
    }

    private byte[] status() {
        return new byte[]{(byte) 0xC8, (byte) (power ? 1 : 0), (byte) mode, (byte) target, (byte) fan,
                (byte) (ion ? 1 : 0), (byte) (pump ? 1 : 0), (byte) humidity, (byte) errorCode, 0};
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
