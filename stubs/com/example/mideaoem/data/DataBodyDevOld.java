/*
 * Stand-in for the vendor's device library (not served): the full AC set command (0x40), built
 * from a DeviceStatus. Body:
 *   [0] 0x40  [1] power  [2] mode  [3] set temperature in half degrees °C  [4] shown unit (0 °C, 1 °F)
 *   [5] fan %  [6] swing: bit0 up-down, bit1 left-right
 *   [7] bit0 turbo, bit1 eco, bit2 eco sent in the special form, bit3 sleep, bit4 8 °C heating,
 *       bit5 electric auxiliary heat, bit6 clean-up
 *   [8] custom-dry target humidity  [9] 1 = reset the filter timer  [10] beep on receipt  [11] 0
 * The reply is a 0xC0 status.
 */
package com.example.mideaoem.data;

public class DataBodyDevOld extends FactoryDataBody {

    public DataBodyDevOld() {
        super(TYPE_AC, MSG_SET);
    }

    /** With the beep. */
    @Override
    public byte[] toBytes() {
        return toBytes(true);
    }

    public byte[] toBytes(boolean beep) {
        return frame(body(beep, true));
    }

    /** The special-eco form: unless plainEco, eco goes out as special eco (auto, cool and dry). */
    public byte[] toBytes(boolean beep, boolean plainEco) {
        return frame(body(beep, plainEco));
    }

    @Override
    protected byte[] body() {
        return body(true, true);
    }

    private byte[] body(boolean beep, boolean plainEco) {
        DeviceStatus s = status != null ? status : new DeviceStatus();
        byte[] b = new byte[12];
        b[0] = 0x40;
        b[1] = s.powerStatus;
        b[2] = s.mode;
        b[3] = (byte) halfDegrees(s.setTemperature, s.setTemperature_dot);
        b[4] = s.tempUnit;
        b[5] = s.fanSpeed;
        b[6] = (byte) (bit(s.updownFan, 0) | bit(s.leftRightFan, 1));
        b[7] = (byte) (bit(s.turbo, 0) | bit(s.eco, 1) | (s.eco != 0 && !plainEco ? 4 : 0) | bit(s.sleepFunc, 3)
                | bit(s.Eight_Hot, 4) | bit(s.ptcAssis, 5) | bit(s.cleanUp, 6));
        b[8] = s.humidity;
        b[9] = s.cleanFanTime;
        b[10] = (byte) (beep ? 1 : 0);
        return b;
    }

    private static int bit(byte flag, int n) {
        return flag != 0 ? 1 << n : 0;
    }

    /**
     * The set point in half degrees °C. Settings are 16-31 °C or 60-88 °F, so a value of 50 or
     * more is read as °F (the screen keeps the shown unit's number even right after a unit change).
     */
    static int halfDegrees(byte temperature, byte dot) {
        if (temperature >= 50) {
            return Math.round((temperature - 32) / 1.8f * 2);
        }
        return temperature * 2 + (dot != 0 ? 1 : 0);
    }
}
