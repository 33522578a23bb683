/*
 * Stand-in for the vendor's appliances (not served): one simulated unit per cloud appliance. It
 * keeps its state, applies the app's command frames and answers in DeviceMessage framing (the
 * body layouts are described in com.example.mideaoem.data.FactoryDataBody and the classes it
 * names). A frame that is malformed, meant for another type or not understood gets no reply.
 *
 * Setting keys (all optional; the defaults give a fully capable unit that is switched off):
 *   every type: "power" (false), "mode", "errorCode" (0), "protocol" (3: header byte 8 of
 *     replies), "noB5" (false: true answers the capability query with an empty list)
 *   0xAC: "setTemperature" (24.0 °C), "tempUnit" (0 °C, 1 °F), "fanSpeed" (102 auto),
 *     "indoorTemperature" (27.0), "outdoorTemperature" (32.0), "humidity" (55 %),
 *     "filterFull" (false), "hotcold" (1: 0 cool only, 1 cool and heat, 2 heat only, 3 cool and
 *     fan), "minTemperature" (17), "maxTemperature" (30), "fanSpeedType" (1), "lightType" (1),
 *     "noSwing", "noTurbo", "noEco" (false), "measuresPower" (true), "powerBCD" (false),
 *     "halfDegree" (true), "totalEnergy" (kWh so far, 125.4), and any boolean field named in
 *     CmdB5.FEATURES (on by default but "special_eco", "hasNoWindSpeed", "hasSmartEye",
 *     "isTwins" and "isFourDirection"; e.g. "hasSmartEye": true)
 *   0xA1: "humidity" (65 %), "targetHumidity" (50), "fanSpeed" (60), "bucketFull" (false: true
 *     is errorCode 38), "motorType" (5), and "AutoDehumi", "DirtyFilter", "DryClothes", "Anion",
 *     "Pumb", "MouldProof", "Pure" (all true)
 *   0xFD: "humidity" (40 %), "targetHumidity" (55), "fanSpeed" (60), "waterLevel" (80 %),
 *     "tankEmpty" (false: true is errorCode 39), "AutoHumi", "SleepMode", "WaterLevel" (true),
 *     "FanSpeeds" (3)
 *   0xC3: "setTemperature" (35 °C water), "dhw" (true: has a hot-water tank), "dhwPower" (true),
 *     "dhwTemperature" (45), "waterTemperature" (32.0), "tankTemperature" (44.0),
 *     "outdoorTemperature" (7.0), "hotcold" (1)
 */
package com.branoro.iot.sdk.cloud.appliance;

import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.model.CmdB5;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Appliance {
    protected final byte type;
    protected final JSONObject setting;
    protected boolean power;
    protected int mode;
    protected int errorCode;

    /**
     * type: "0xAC", "0xA1", "0xFD", "0xC3"; setting: that appliance's "setting" object (never
     * null; may be empty).
     */
    public static Appliance create(String type, JSONObject setting) {
        JSONObject s = setting != null ? setting : new JSONObject();
        switch (type.toUpperCase(Locale.ROOT)) {
            case "0XAC":
                return new AcAppliance(s);
            case "0XA1":
                return new DehumidifierAppliance(s);
            case "0XFD":
                return new HumidifierAppliance(s);
            case "0XC3":
                return new AirToWaterAppliance(s);
            default:
                throw new IllegalArgumentException("Unknown appliance type " + type);
        }
    }

    protected Appliance(int type, JSONObject setting) {
        this.type = (byte) type;
        this.setting = setting;
        power = bool("power", false);
        errorCode = integer("errorCode", 0);
    }

    /** One whole request frame in; the whole reply frame out (null when there is none). */
    public byte[] handle(byte[] frame) {
        byte[] b = frame != null && frame.length > 2 && frame[2] == type ? FactoryDataBody.bodyOf(frame) : null;
        byte[] body = b == null || b.length < 2 ? null : answer(b);
        // The reply keeps the request's message type.
        return body == null ? null : FactoryDataBody.frameOf(type, (byte) integer("protocol", 3), frame[9], body);
    }

    /** The reply body to a request body (command id first, two bytes at least); null for none. */
    protected abstract byte[] answer(byte[] b);

    /** Named readings of the current state, for the cloud (self-check, energy records) and tests. */
    public abstract Map<String, Object> state();

    /** The readings, as `cloud appliance ID` prints them in a run. */
    @Override
    public String toString() {
        return state().toString();
    }

    /** The readings every type has. */
    protected Map<String, Object> commonState() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("power", power);
        m.put("mode", mode);
        m.put("errorCode", errorCode);
        return m;
    }

    /** The capability reply body: [0xB5, count, (id, length, value)*count]; none with "noB5". */
    protected byte[] capabilities(byte[]... entries) {
        boolean none = bool("noB5", false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] e : none ? new byte[0][] : entries) {
            out.write(e, 0, e.length);
        }
        return withHeader(0xB5, none ? 0 : entries.length, out);
    }

    /** A reply body: [command, count, entries]. */
    protected static byte[] withHeader(int command, int count, ByteArrayOutputStream entries) {
        byte[] e = entries.toByteArray();
        byte[] body = new byte[2 + e.length];
        body[0] = (byte) command;
        body[1] = (byte) count;
        System.arraycopy(e, 0, body, 2, e.length);
        return body;
    }

    /** One capability entry: id, length, value. */
    protected static byte[] cap(int id, int... value) {
        byte[] e = new byte[2 + value.length];
        e[0] = (byte) id;
        e[1] = (byte) value.length;
        for (int i = 0; i < value.length; i++) {
            e[2 + i] = (byte) value[i];
        }
        return e;
    }

    /** Capability 0x05: the CmdB5.FEATURES switched on in features, as bits, eight a byte, low bit first. */
    protected static int[] featureBytes(Map<String, Boolean> features) {
        int[] bytes = new int[(CmdB5.FEATURES.length + 7) / 8];
        for (int i = 0; i < CmdB5.FEATURES.length; i++) {
            if (Boolean.TRUE.equals(features.get(CmdB5.FEATURES[i]))) {
                bytes[i / 8] |= 1 << (i % 8);
            }
        }
        return bytes;
    }

    /** Signed tenths of a degree, big-endian, into b at i. */
    protected static void putTenths(byte[] b, int i, float degrees) {
        int t = Math.round(degrees * 10);
        b[i] = (byte) (t >> 8);
        b[i + 1] = (byte) t;
    }

    protected static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    protected boolean bool(String key, boolean def) {
        return setting.containsKey(key) ? setting.getBooleanValue(key) : def;
    }

    protected int integer(String key, int def) {
        return setting.containsKey(key) ? setting.getIntValue(key) : def;
    }

    protected float number(String key, float def) {
        return setting.containsKey(key) ? setting.getFloatValue(key) : def;
    }
}
