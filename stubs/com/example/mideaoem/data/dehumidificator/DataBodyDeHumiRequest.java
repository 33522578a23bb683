/*
 * Stand-in for the vendor's device library (not served): the dehumidifier (0xA1) set command and
 * its status parser.
 * Set body:    [0] 0x48  [1] power  [2] mode  [3] target %  [4] fan %  [5] ion  [6] pump
 *              [7] 1 = pump changed  [8] beep  [9] 0
 * Status body: [0] 0xC8  [1] power  [2] mode  [3] target %  [4] fan %  [5] ion  [6] pump
 *              [7] room humidity %  [8] error code  [9] 0
 */
package com.example.mideaoem.data.dehumidificator;

import com.example.mideaoem.data.FactoryDataBody;

public class DataBodyDeHumiRequest extends FactoryDataBody {
    private DeHumidification target;

    public DataBodyDeHumiRequest() {
        super(TYPE_DEHUMIDIFIER, MSG_SET);
    }

    public void setDataBodyStatus(DeHumidification status) {
        target = status;
    }

    @Override
    protected byte[] body() {
        DeHumidification s = target != null ? target : new DeHumidification();
        return new byte[]{0x48, (byte) s.powerMode, (byte) s.setMode, (byte) s.humidity_set,
                (byte) s.windSpeed, (byte) s.ionSetSwitch, (byte) s.pumbMode, (byte) s.pumb_flag, 1, 0};
    }

    /** The DeHumidification of a 0xC8 reply, else null. */
    @Override
    public Object toObject(byte[] frame) {
        byte[] b = bodyOf(frame);
        if (b == null || b.length < 9 || b[0] != (byte) 0xC8 || frame[2] != TYPE_DEHUMIDIFIER) {
            return null;
        }
        DeHumidification s = new DeHumidification();
        s.deviceType = frame[2];
        s.proVersion = frame[8];
        s.powerMode = b[1];
        s.setMode = b[2];
        s.humidity_set = b[3] & 0xFF;
        s.windSpeed = b[4] & 0xFF;
        s.ionSetSwitch = b[5];
        s.pumbMode = b[6];
        s.humidity = b[7] & 0xFF;
        s.errCode = b[8] & 0xFF;
        return s;
    }
}
