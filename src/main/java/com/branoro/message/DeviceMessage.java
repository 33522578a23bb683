/*
 * Builds a device command frame: a 10-byte header, the bean's payload bytes and one trailing
 * checksum byte.
 */
package com.branoro.message;

import com.example.mideaoem.bean.DeviceBean;
import com.branoro.util.Utils;

import java.util.Arrays;

public class DeviceMessage {
    final static private int HEADER_LENGTH = 10;

    public byte[] getMessage(DeviceBean deviceBean, byte messageType) {
        byte deviceType = deviceBean.deviceType;

        byte[] source = deviceBean.toBytes();

        // The payload length is narrowed to a byte, and header byte 1 stores 10 plus it; a 20-byte
        // payload gives 30 in a 31-byte frame.
        byte[] head = getHeaderMessage((byte) source.length, deviceType, deviceBean.proVersion, messageType);

        int length = head.length + source.length + 1;
        byte[] sent = new byte[length];

        System.arraycopy(head, 0, sent, 0, head.length);
        System.arraycopy(source, 0, sent, head.length, source.length);
        // The checksum covers bytes 1 through the end of the payload and leaves out the leading
        // 0xAA.
        sent[length - 1] = makeSum(sent, source.length + head.length);
        System.out.println("aaaa : " + Arrays.toString(Utils.parseBytes2HexStr(sent)));
        return sent;
    }

    private byte[] getHeaderMessage(byte length, byte deviceType, byte proVersion, byte type) {
        byte[] buf = new byte[HEADER_LENGTH];
        buf[0] = (byte) 0xAA;
        buf[1] = (byte) (HEADER_LENGTH + length);
        buf[3] = 0;
        buf[2] = deviceType;
        buf[4] = 0x0;
        buf[5] = 0x0;
        buf[6] = 0x0;
        buf[7] = 0x0;
        buf[8] = proVersion;
        buf[9] = type;
        return buf;
    }

    /**
     * 消息校验
     */
    private byte makeSum(byte[] buf, int length) {
        byte sum = 0;
        for (int index = 1; index < length; index++) {
            sum += buf[index];
        }
        // Returns 256 minus the byte sum, so the covered bytes plus the checksum add to 0 mod 256;
        // a sum of 0x30 gives 0xD0.
        return (byte) (0xFF - sum % 256 + 1);
    }
}
