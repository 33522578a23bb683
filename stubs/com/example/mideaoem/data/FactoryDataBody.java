/*
 * Stand-in for the vendor's device library (not served): builds the request frames and picks the
 * reply parsers. Every frame is a DeviceMessage frame (10-byte header, body, checksum); header
 * byte 9 is the message type (MSG_SET or MSG_QUERY, echoed by the reply).
 *
 * Request bodies (byte 0 is the command id):
 *   0x41 query     [0x41, what]  what: 0 status (reply 0xC0, 0xC8 for 0xA1/0xFD), 1 toggle the
 *                  display light (AC, reply 0xC0), 2 energy (AC, reply 0xC1)
 *   0x40 AC set    see DataBodyDevOld;  0x48 (de)humidifier set, see DataBodyDeHumiRequest /
 *                  DataBodyHumiRequest;  air-to-water set, see DataBodyAtwRequest
 *   0xB0 property  [0xB0, 1, id, group, n, value(n), beep, 0]   reply [0xB0, k, (id, group, n, value)*k]
 *   0xB1 property  [0xB1, k, (id, group)*k]                     reply [0xB1, k, (id, group, n, value)*k]
 *   0xB5 caps      [0xB5, 1]                                    reply [0xB5, k, (capId, n, value)*k]
 * Property ids are the PROP_* constants; group 2 marks the four-direction louvre arrays.
 */
package com.example.mideaoem.data;

import com.branoro.message.DeviceMessage;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.airtowater.DataBodyAtwRequest;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.humidification.DataBodyHumiRequest;
import com.example.mideaoem.model.CmdB5;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FactoryDataBody {
    public static final byte TYPE_AC = (byte) 0xAC, TYPE_DEHUMIDIFIER = (byte) 0xA1,
            TYPE_HUMIDIFIER = (byte) 0xFD, TYPE_AIR_TO_WATER = (byte) 0xC3;
    public static final byte MSG_SET = 0x02, MSG_QUERY = 0x03;

    public static final byte PROP_V_WIND = 0x09, PROP_H_WIND = 0x0A, PROP_HUMIDITY = 0x15,
            PROP_BUZZER = 0x2C, PROP_SMART_EYE = 0x30, PROP_MASTER_LOUVRES = 0x30,
            PROP_SLAVE_LOUVRES = 0x31, PROP_BLOWING = 0x32, PROP_AVOID = 0x33,
            PROP_SELF_CLEAN = 0x39, PROP_NO_WIND_ON_ME = 0x42;
    public static final byte GROUP_PLAIN = 0, GROUP_LOUVRES = 2;

    protected byte deviceType = TYPE_AC;
    protected byte proVersion = 3;
    protected byte messageType = MSG_QUERY;
    protected DeviceStatus status;
    private byte[] fixedBody = new byte[0];

    protected FactoryDataBody() {
    }

    protected FactoryDataBody(byte deviceType, byte messageType, byte... body) {
        this.deviceType = deviceType;
        this.messageType = messageType;
        this.fixedBody = body;
    }

    /** The message body of this request. */
    protected byte[] body() {
        return fixedBody;
    }

    /** The whole frame, ready for sendDeviceData. */
    public byte[] toBytes() {
        return frame(body());
    }

    protected byte[] frame(byte[] body) {
        return frameOf(deviceType, proVersion, messageType, body);
    }

    /** A DeviceMessage frame around body (also the appliance stand-ins' replies). */
    public static byte[] frameOf(byte deviceType, byte proVersion, byte messageType, final byte[] body) {
        DeviceBean bean = new DeviceBean() {
            @Override
            public byte[] toBytes() {
                return body;
            }
        };
        bean.deviceType = deviceType;
        bean.proVersion = proVersion;
        return new DeviceMessage().getMessage(bean, messageType);
    }

    public void updateProtocol(byte version) {
        proVersion = version;
    }

    public void setDataBodyStatus(DeviceStatus status) {
        this.status = status;
    }

    /** Parses a reply frame; plain requests parse nothing. */
    public Object toObject(byte[] frame) {
        return null;
    }

    /** The body of a well-formed frame (start byte, length and checksum checked), else null. */
    public static byte[] bodyOf(byte[] frame) {
        if (frame == null || frame.length < 12 || frame[0] != (byte) 0xAA
                || (frame[1] & 0xFF) != frame.length - 1) {
            return null;
        }
        byte sum = 0;
        for (int i = 1; i < frame.length; i++) {
            sum += frame[i];
        }
        if (sum != 0) {
            return null;
        }
        byte[] body = new byte[frame.length - 11];
        System.arraycopy(frame, 10, body, 0, body.length);
        return body;
    }

    /** The capabilities of a 0xB5 reply by id (empty when it lists none), else null. */
    public static Map<Integer, byte[]> capabilitiesOf(byte[] frame) {
        byte[] b = bodyOf(frame);
        if (b == null || b.length < 2 || b[0] != (byte) 0xB5) {
            return null;
        }
        Map<Integer, byte[]> caps = new HashMap<>();
        int i = 2;
        for (int k = 0; k < (b[1] & 0xFF) && i + 1 < b.length; k++) {
            int n = b[i + 1] & 0xFF;
            if (i + 2 + n > b.length) {
                break;
            }
            caps.put(b[i] & 0xFF, Arrays.copyOfRange(b, i + 2, i + 2 + n));
            i += 2 + n;
        }
        return caps;
    }

    /** Big-endian signed 16-bit tenths of a degree. */
    public static float tenths(byte[] b, int i) {
        return (short) (((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF)) / 10f;
    }

    public static FactoryDataBody createQueryRequest() {
        return queryFor(TYPE_AC, 0);
    }

    public static FactoryDataBody createQueryEnergyRequest() {
        return queryFor(TYPE_AC, 2);
    }

    public static FactoryDataBody createB5QueryRequest(byte deviceType) {
        return new FactoryDataBody(deviceType, MSG_QUERY, (byte) 0xB5, (byte) 0x01);
    }

    /** Asks for every property. */
    public static FactoryDataBody createB1QueryRequest() {
        return createB1QueryRequestWithB5(null);
    }

    /** Asks for the properties the capabilities list (all of them without capabilities). */
    public static FactoryDataBody createB1QueryRequestWithB5(CmdB5 b5) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xB1);
        out.write(0);
        boolean all = b5 == null;
        addProp(out, all || b5.hasVerticalWind, PROP_V_WIND, GROUP_PLAIN);
        addProp(out, all || b5.hasHorizontalWind, PROP_H_WIND, GROUP_PLAIN);
        addProp(out, all || b5.hasIndoorHumidity, PROP_HUMIDITY, GROUP_PLAIN);
        addProp(out, all || b5.hasBuzzer, PROP_BUZZER, GROUP_PLAIN);
        addProp(out, all || b5.hasSmartEye, PROP_SMART_EYE, GROUP_PLAIN);
        addProp(out, all || b5.isFourDirection || b5.isTwins, PROP_MASTER_LOUVRES, GROUP_LOUVRES);
        addProp(out, all || b5.isTwins, PROP_SLAVE_LOUVRES, GROUP_LOUVRES);
        addProp(out, all || b5.hasBlowingPeople, PROP_BLOWING, GROUP_PLAIN);
        addProp(out, all || b5.hasAvoidPeople, PROP_AVOID, GROUP_PLAIN);
        addProp(out, all || b5.hasSelfClean, PROP_SELF_CLEAN, GROUP_PLAIN);
        addProp(out, all || b5.hasOneKeyNoWindOnMe, PROP_NO_WIND_ON_ME, GROUP_PLAIN);
        byte[] body = out.toByteArray();
        body[1] = (byte) ((body.length - 2) / 2);
        return new FactoryDataBody(TYPE_AC, MSG_QUERY, body);
    }

    private static void addProp(ByteArrayOutputStream out, boolean add, byte id, byte group) {
        if (add) {
            out.write(id);
            out.write(group);
        }
    }

    /** Only 0x40 (the full AC set command) is known. */
    public static FactoryDataBody createFactoryDataBody(int command) {
        if (command != 0x40) {
            throw new IllegalArgumentException("Unknown command " + command);
        }
        return new DataBodyDevOld();
    }

    /** A one-property set (0xB0) frame. */
    public static FactoryDataBody createNewDataBodyDev(byte cmd, byte value, byte sound) {
        return createNewDataBodyDev(cmd, value, null, sound, GROUP_PLAIN);
    }

    /** A one-property set frame; with hPos the value is that array, windPos is the group. */
    public static FactoryDataBody createNewDataBodyDev(byte cmd, byte value, byte[] hPos, byte sound, byte windPos) {
        byte[] v = hPos != null ? hPos : new byte[]{value};
        byte[] body = new byte[7 + v.length];
        body[0] = (byte) 0xB0;
        body[1] = 1;
        body[2] = cmd;
        body[3] = windPos;
        body[4] = (byte) v.length;
        System.arraycopy(v, 0, body, 5, v.length);
        body[5 + v.length] = sound;
        return new FactoryDataBody(TYPE_AC, MSG_SET, body);
    }

    /** Toggles the AC's display light; the reply is a 0xC0 status. */
    public static Object cmdLightRequest() {
        return new FactoryDataBody(TYPE_AC, MSG_SET, (byte) 0x41, (byte) 0x01);
    }

    /** 0 AC, 1 dehumidifier, 2 humidifier, 3 air-to-water: a status query. */
    public static Object queryRequest(int kind) {
        byte[] types = {TYPE_AC, TYPE_DEHUMIDIFIER, TYPE_HUMIDIFIER, TYPE_AIR_TO_WATER};
        return queryFor(types[kind], 0);
    }

    private static FactoryDataBody queryFor(byte type, int what) {
        return new FactoryDataBody(type, MSG_QUERY, (byte) 0x41, (byte) what);
    }

    /** 0 AC set, 1 dehumidifier set, 2 humidifier set, 3 air-to-water set. */
    public static Object cmdRequest(int kind) {
        switch (kind) {
            case 0:
                return new DataBodyDevOld();
            case 1:
                return new DataBodyDeHumiRequest();
            case 2:
                return new DataBodyHumiRequest();
            case 3:
                return new DataBodyAtwRequest();
            default:
                throw new IllegalArgumentException("Unknown request " + kind);
        }
    }

    /** 0 AC status, 1 dehumidifier status, 2 humidifier status, 3 AC energy, 4 air-to-water status. */
    public static Object cmdResponse(int kind) {
        switch (kind) {
            case 0:
                return new DataResponseOld();
            case 1:
                return new DataBodyDeHumiRequest();
            case 2:
                return new DataBodyHumiRequest();
            case 3:
                return new DataResponseOldEnergy();
            case 4:
                return new DataBodyAtwRequest();
            default:
                throw new IllegalArgumentException("Unknown response " + kind);
        }
    }
}
