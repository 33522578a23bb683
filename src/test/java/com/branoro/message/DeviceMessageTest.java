/*
 * Checks the frame DeviceMessage builds around a bean's body: 0xAA, a length byte 0x0D that counts
 * the thirteen bytes after 0xAA, the device type, zeros, the version and message type, the body,
 * and then the checksum.
 */
package com.branoro.message;

import static org.junit.Assert.assertArrayEquals;

import com.example.mideaoem.bean.DeviceBean;

import org.junit.Test;

public class DeviceMessageTest {

    @Test
    public void framesBodyWithHeaderAndChecksum() {
        DeviceBean bean = new DeviceBean() {
            @Override
            public byte[] toBytes() {
                // A fixed three-byte body keeps the expected frame independent of any real status
                // encoding.
                return new byte[]{0x41, (byte) 0x81, 0x00};
            }
        };
        bean.deviceType = (byte) 0xAC;
        bean.proVersion = 3;

        byte[] frame = new DeviceMessage().getMessage(bean, (byte) 0x03);

        // 0x0D + 0xAC + 0x03 + 0x03 + 0x41 + 0x81 = 0x181; the checksum makes the sum 0 mod 256.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x0D, (byte) 0xAC, 0, 0, 0, 0, 0, 0x03, 0x03,
                0x41, (byte) 0x81, 0x00, 0x7F}, frame);
    }
}
