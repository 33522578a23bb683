/*
 * Stand-in for the vendor's device library (not served): parses the AC energy reply (0xC1, or
 * the unasked report 0xBF). Body: [0] 0xC1, [1..4] energy used in 0.01 kWh, [5..7] current draw
 * in 0.1 W; both big-endian binary, or packed BCD (two decimal digits a byte) when the unit says
 * so in its capabilities.
 */
package com.example.mideaoem.data;

public class DataResponseOldEnergy extends FactoryDataBody {

    @Override
    public Object toObject(byte[] frame) {
        return toObject(false, frame);
    }

    /** A DeviceStatus carrying curRealTimePower (kW) and totalEnergy (kWh), else null. */
    public Object toObject(boolean bcd, byte[] frame) {
        byte[] b = bodyOf(frame);
        if (b == null || b.length < 8 || (b[0] != (byte) 0xC1 && b[0] != (byte) 0xBF)) {
            return null;
        }
        DeviceStatus s = new DeviceStatus();
        s.deviceType = frame[2];
        s.proVersion = frame[8];
        s.totalEnergy = number(b, 1, 4, bcd) / 100f;
        s.curRealTimePower = number(b, 5, 3, bcd) / 10000f;
        return s;
    }

    private static long number(byte[] b, int from, int count, boolean bcd) {
        long v = 0;
        for (int i = from; i < from + count; i++) {
            int x = b[i] & 0xFF;
            v = bcd ? v * 100 + (x >> 4) * 10 + (x & 0x0F) : (v << 8) | x;
        }
        return v;
    }
}
