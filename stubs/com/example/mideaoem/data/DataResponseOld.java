/*
 * Stand-in for the vendor's device library (not served): parses the AC status reply (0xC0).
 * Body:
 *   [0] 0xC0  [1] power  [2] mode  [3] set temperature in half degrees °C  [4] shown unit
 *   [5] fan %  [6] swing bits  [7] flag bits (as in the 0x40 set, bit2 unused)
 *   [8] custom-dry target humidity  [9..10] indoor, [11..12] outdoor temperature (signed tenths °C)
 *   [13] bit0 filter needs cleaning  [14] error code
 *   [15] power metering: bit0 measured, bit1 BCD energy replies, bit2 power-limit setting  [16] 0
 * With unit 1 the temperatures come out in °F (whole degrees for the set point).
 */
package com.example.mideaoem.data;

public class DataResponseOld extends FactoryDataBody {

    /** The DeviceStatus of a 0xC0 reply, else null. */
    @Override
    public Object toObject(byte[] frame) {
        byte[] b = bodyOf(frame);
        if (b == null || b.length < 16 || b[0] != (byte) 0xC0) {
            return null;
        }
        DeviceStatus s = new DeviceStatus();
        s.deviceType = frame[2];
        s.proVersion = frame[8];
        s.powerStatus = b[1];
        s.mode = b[2];
        int half = b[3] & 0xFF;
        s.tempUnit = b[4];
        s.fanSpeed = b[5];
        s.updownFan = (byte) (b[6] & 1);
        s.leftRightFan = (byte) ((b[6] >> 1) & 1);
        s.turbo = (byte) (b[7] & 1);
        s.eco = (byte) ((b[7] >> 1) & 1);
        s.sleepFunc = (byte) ((b[7] >> 3) & 1);
        s.Eight_Hot = (byte) ((b[7] >> 4) & 1);
        s.ptcAssis = (byte) ((b[7] >> 5) & 1);
        s.cleanUp = (byte) ((b[7] >> 6) & 1);
        s.humidity = b[8];
        s.indoor_temp = tenths(b, 9);
        s.outdoor_temp = tenths(b, 11);
        s.dusFull = (byte) (b[13] & 1);
        s.errInfo = b[14] & 0xFF;
        s.powerCal = (b[15] & 1) != 0;
        s.powerCalBCD = (b[15] & 2) != 0;
        s.powerCalSetting = (b[15] & 4) != 0;
        if (s.tempUnit == 1) {
            s.setTemperature = (byte) Math.round(half / 2f * 1.8f + 32);
            s.indoor_temp = toFahrenheit(s.indoor_temp);
            s.outdoor_temp = toFahrenheit(s.outdoor_temp);
        } else {
            s.setTemperature = (byte) (half / 2);
            s.setTemperature_dot = (byte) (half % 2);
        }
        return s;
    }

    static float toFahrenheit(float celsius) {
        return Math.round((celsius * 1.8f + 32) * 10) / 10f;
    }
}
