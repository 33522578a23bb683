/*
 * Stand-in for the vendor's device library (not served): the air-to-water (0xC3) set command and
 * its status parser (a DeviceStatus; temperatures in °C).
 * Set body:    [0] 0x40  [1] power  [2] mode (1 auto, 2 cool, 4 heat)  [3] water target in half
 *              degrees  [4] unit  [5] hot-water switch  [6] hot-water target in half degrees
 *              [7] beep  [8] 0
 * Status body: [0] 0xC0  [1]..[6] as in the set  [7..8] leaving water, [9..10] tank,
 *              [11..12] outdoor temperature (signed tenths °C)  [13] error code  [14] 0
 */
package com.example.mideaoem.data.airtowater;

import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;

public class DataBodyAtwRequest extends FactoryDataBody {

    public DataBodyAtwRequest() {
        super(TYPE_AIR_TO_WATER, MSG_SET);
    }

    @Override
    protected byte[] body() {
        DeviceStatus s = status != null ? status : new DeviceStatus();
        return new byte[]{0x40, s.powerStatus, s.mode,
                (byte) ((s.setTemperature & 0xFF) * 2 + (s.setTemperature_dot != 0 ? 1 : 0)), s.tempUnit,
                s.atwDhwPower, (byte) (s.atwDhwSetTemperature * 2), 1, 0};
    }

    /** The DeviceStatus of an air-to-water 0xC0 reply, else null. */
    @Override
    public Object toObject(byte[] frame) {
        byte[] b = bodyOf(frame);
        if (b == null || b.length < 14 || b[0] != (byte) 0xC0 || frame[2] != TYPE_AIR_TO_WATER) {
            return null;
        }
        DeviceStatus s = new DeviceStatus();
        s.deviceType = frame[2];
        s.proVersion = frame[8];
        s.powerStatus = b[1];
        s.mode = b[2];
        s.setTemperature = (byte) ((b[3] & 0xFF) / 2);
        s.setTemperature_dot = (byte) ((b[3] & 0xFF) % 2);
        s.tempUnit = b[4];
        s.atwDhwPower = b[5];
        s.atwDhwSetTemperature = (b[6] & 0xFF) / 2;
        s.atwWaterTemperature = tenths(b, 7);
        s.atwTankTemperature = tenths(b, 9);
        s.outdoor_temp = tenths(b, 11);
        s.errInfo = b[13] & 0xFF;
        return s;
    }
}
