/*
 * Reads a 0xB1 reply into this object in place. getB1Status first checks the body's command byte
 * and copies the device type and protocol version from the raw frame. It then walks the property
 * entries. An entry in the louvre group replaces the master or slave array, and any other entry
 * sets one field by its id. Fields with no entry in the frame keep their earlier values.
 */
package com.branoro.api.command;

import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.FactoryDataBody;

/**
 * The AC's extended properties, parsed from a 0xB1 reply: entries of (id, group, length, value)
 * after the command id and the entry count (ids: FactoryDataBody.PROP_*).
 */
public class B1Status extends DeviceBean {
    public boolean isBlowingPeople;
    public boolean isAvoidPeople;
    public boolean isSelfCleanOn;
    public boolean isOneKeyNoWindOnMeOn;
    public boolean isSmartEyeOn;
    public boolean isBuzzerOn;
    public byte indoorHumidity;
    /** Four-direction louvres, 102 open, 0 closed. */
    public byte[] mMasterValues = new byte[4];
    public byte[] mSlaveValues = new byte[4];
    /** Fixed louvre positions 1-100; 0 = none (swinging or unset). */
    public byte hWindDirection;
    public byte vWindDirection;

    /** A louvre is held at a fixed position. */
    public boolean isWindDirectionOn() {
        return hWindDirection > 0 || vWindDirection > 0;
    }

    /** Fills this from a 0xB1 reply frame; null when the frame is not one. */
    public B1Status getB1Status(byte[] frame) {
        byte[] b = FactoryDataBody.bodyOf(frame);
        if (b == null || b.length < 2 || b[0] != (byte) 0xB1) {
            return null;
        }
        // These two values come from the raw frame at offsets 2 and 8, not from the body.
        deviceType = frame[2];
        proVersion = frame[8];
        int i = 2;
        // The entry count b[1] is read unsigned, so it can be up to 255. The loop also stops when
        // fewer than three header bytes remain.
        for (int k = 0; k < (b[1] & 0xFF) && i + 3 <= b.length; k++) {
            byte id = b[i];
            byte group = b[i + 1];
            int n = b[i + 2] & 0xFF;
            // A zero length, or a value that runs past the body, ends the parse early, and the
            // entries already read stay applied. For example, i = 2 with n = 4 needs a body of at
            // least 9 bytes.
            if (i + 3 + n > b.length || n == 0) {
                break;
            }
            byte v = b[i + 3];
            if (group == FactoryDataBody.GROUP_LOUVRES) {
                byte[] values = new byte[4];
                // At most four value bytes are copied. With n = 2 the result is {b[i+3], b[i+4],
                // 0, 0}, and any bytes past the fourth are dropped.
                System.arraycopy(b, i + 3, values, 0, Math.min(4, n));
                if (id == FactoryDataBody.PROP_MASTER_LOUVRES) {
                    mMasterValues = values;
                } else if (id == FactoryDataBody.PROP_SLAVE_LOUVRES) {
                    mSlaveValues = values;
                }
            } else {
                switch (id) {
                    case FactoryDataBody.PROP_V_WIND:
                        vWindDirection = v;
                        break;
                    case FactoryDataBody.PROP_H_WIND:
                        hWindDirection = v;
                        break;
                    case FactoryDataBody.PROP_HUMIDITY:
                        indoorHumidity = v;
                        break;
                    case FactoryDataBody.PROP_BUZZER:
                        isBuzzerOn = v != 0;
                        break;
                    case FactoryDataBody.PROP_SMART_EYE:
                        isSmartEyeOn = v != 0;
                        break;
                    case FactoryDataBody.PROP_BLOWING:
                        isBlowingPeople = v != 0;
                        break;
                    case FactoryDataBody.PROP_AVOID:
                        isAvoidPeople = v != 0;
                        break;
                    case FactoryDataBody.PROP_SELF_CLEAN:
                        isSelfCleanOn = v != 0;
                        break;
                    case FactoryDataBody.PROP_NO_WIND_ON_ME:
                        // Only the value 2 counts as on; 1 or any other value reads as off.
                        isOneKeyNoWindOnMeOn = v == 2;
                        break;
                    default:
                        break;
                }
            }
            // Moves past the 3-byte header and the n value bytes, so from i = 2 with n = 1 the
            // next entry starts at 6.
            i += 3 + n;
        }
        return this;
    }
}
