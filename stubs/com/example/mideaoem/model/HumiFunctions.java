/*
 * Stand-in for the vendor's device library (not served): the capabilities of a humidifier,
 * parsed from a 0xB5 reply (entry 0x20: bit0 AutoHumi, bit1 SleepMode, bit2 WaterLevel;
 * entry 0x21: FanSpeeds). Cached as JSON.
 */
package com.example.mideaoem.model;

import com.example.mideaoem.data.FactoryDataBody;

import java.util.Map;

public class HumiFunctions {
    /** Offers the auto mode (3). */
    public boolean AutoHumi;
    /** Offers the sleep mode (4). */
    public boolean SleepMode;
    /** Reports the water left in its tank. */
    public boolean WaterLevel;
    /** Fan steps: 2 (40/80) or 3 (40/60/80). */
    public int FanSpeeds = 3;

    /** The capabilities of a 0xB5 reply; null when the frame is not one or lists none. */
    public static HumiFunctions fromFrame(byte[] frame) {
        Map<Integer, byte[]> caps = FactoryDataBody.capabilitiesOf(frame);
        if (caps == null || caps.isEmpty()) {
            return null;
        }
        HumiFunctions f = new HumiFunctions();
        byte[] v = caps.get(0x20);
        if (v != null) {
            f.AutoHumi = (v[0] & 1) != 0;
            f.SleepMode = (v[0] & 2) != 0;
            f.WaterLevel = (v[0] & 4) != 0;
        }
        if ((v = caps.get(0x21)) != null) {
            f.FanSpeeds = v[0];
        }
        return f;
    }

    @Override
    public String toString() {
        return "HumiFunctions{AutoHumi=" + AutoHumi + ", SleepMode=" + SleepMode + ", WaterLevel=" + WaterLevel
                + ", FanSpeeds=" + FanSpeeds + "}";
    }
}
