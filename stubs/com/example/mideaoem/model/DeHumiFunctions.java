/*
 * Stand-in for the vendor's device library (not served): the capabilities of a dehumidifier,
 * parsed from a 0xB5 reply (entry 0x10: bit0 AutoDehumi, bit1 DirtyFilter, bit2 DryClothes,
 * bit3 Anion, bit4 Pumb, bit5 MouldProof, bit6 Pure; entry 0x11: MotorType). Cached as JSON.
 */
package com.example.mideaoem.model;

import com.example.mideaoem.data.FactoryDataBody;

import java.util.Map;

public class DeHumiFunctions {
    public boolean AutoDehumi;
    public boolean DirtyFilter;
    public boolean DryClothes;
    public boolean Anion;
    public boolean Pumb;
    public boolean MouldProof;
    public boolean Pure;
    /** Fan kind 0-7: 0-2 fixed speed, 3 two speeds, 4 and 5 with auto, 6 and 7 chosen in a dialog. */
    public int MotorType;

    /** The capabilities of a 0xB5 reply; null when the frame is not one or lists none. */
    public static DeHumiFunctions fromFrame(byte[] frame) {
        Map<Integer, byte[]> caps = FactoryDataBody.capabilitiesOf(frame);
        if (caps == null || caps.isEmpty()) {
            return null;
        }
        DeHumiFunctions f = new DeHumiFunctions();
        byte[] v = caps.get(0x10);
        if (v != null) {
            f.AutoDehumi = (v[0] & 1) != 0;
            f.DirtyFilter = (v[0] & 2) != 0;
            f.DryClothes = (v[0] & 4) != 0;
            f.Anion = (v[0] & 8) != 0;
            f.Pumb = (v[0] & 16) != 0;
            f.MouldProof = (v[0] & 32) != 0;
            f.Pure = (v[0] & 64) != 0;
        }
        if ((v = caps.get(0x11)) != null) {
            f.MotorType = v[0];
        }
        return f;
    }

    @Override
    public String toString() {
        return "DeHumiFunctions{AutoDehumi=" + AutoDehumi + ", DirtyFilter=" + DirtyFilter + ", DryClothes="
                + DryClothes + ", Anion=" + Anion + ", Pumb=" + Pumb + ", MouldProof=" + MouldProof
                + ", Pure=" + Pure + ", MotorType=" + MotorType + "}";
    }
}
