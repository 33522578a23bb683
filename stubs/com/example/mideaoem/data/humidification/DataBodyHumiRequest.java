/*
 * Stand-in for the vendor's device library (not served): the humidifier (0xFD) set command and
 * its status parser.
 * Set body:    [0] 0x48  [1] power  [2] mode  [3] target %  [4] fan %  [5] beep  [6] 0
 * Status body: [0] 0xC8  [1] power  [2] mode  [3] target %  [4] fan %  [5] room humidity %
 *              [6] water level %  [7] error code  [8] 0
 */
package com.example.mideaoem.data.humidification;

import com.example.mideaoem.data.FactoryDataBody;

public class DataBodyHumiRequest extends FactoryDataBody {
    private Humidification target;

    public DataBodyHumiRequest() {
        super(TYPE_HUMIDIFIER, MSG_SET);
    }

    public void setDataBodyStatus(Humidification status) {
        target = status;
    }

    @Override
    protected byte[] body() {
        Humidification s = target != null ? target : new Humidification();
        return new byte[]{0x48, (byte) s.powerMode, (byte) s.setMode, (byte) s.humidity_set,
                (byte) s.windSpeed, 1, 0};
    }

    /** The Humidification of a 0xC8 reply, else null. */
    @Override
    public Object toObject(byte[] frame) {
        byte[] b = bodyOf(frame);
        if (b == null || b.length < 8 || b[0] != (byte) 0xC8 || frame[2] != TYPE_HUMIDIFIER) {
            return null;
        }
        Humidification s = new Humidification();
        s.deviceType = frame[2];
        s.proVersion = frame[8];
        s.powerMode = b[1];
        s.setMode = b[2];
        s.humidity_set = b[3] & 0xFF;
        s.windSpeed = b[4] & 0xFF;
        s.humidity = b[5] & 0xFF;
        s.waterLevel = b[6] & 0xFF;
        s.errCode = b[7] & 0xFF;
        return s;
    }
}
