package com.branoro.api.command;

import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.FactoryDataBody;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The AC's answer to a property set (0xB0): the properties it applied, keyed by
 * (id << 8 | group), with their values (ids: FactoryDataBody.PROP_*).
 */
public class B0Status extends DeviceBean {
    public final Map<Integer, byte[]> applied = new LinkedHashMap<>();

    /** Fills this from a 0xB0 reply frame; null when the frame is not one. */
    public B0Status getB0Status(byte[] frame) {
        byte[] b = FactoryDataBody.bodyOf(frame);
        if (b == null || b.length < 2 || b[0] != (byte) 0xB0) {
            return null;
        }
        deviceType = frame[2];
        proVersion = frame[8];
        int i = 2;
        for (int k = 0; k < (b[1] & 0xFF) && i + 3 <= b.length; k++) {
            int n = b[i + 2] & 0xFF;
            if (i + 3 + n > b.length) {
                break;
            }
            applied.put((b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF), Arrays.copyOfRange(b, i + 3, i + 3 + n));
            i += 3 + n;
        }
        return this;
    }
}
