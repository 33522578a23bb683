/*
 * Stand-in for the vendor's appliances (not served): a simulated air conditioner (0xAC). Setting
 * keys: see Appliance. It answers the status (0xC0), energy (0xC1), property (0xB1, 0xB0) and
 * capability (0xB5) requests; sets it cannot honour (a mode it lacks, turbo outside cool/heat,
 * swing without louvres...) are left out of its state.
 */
package com.branoro.iot.sdk.cloud.appliance;

import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.model.CmdB5;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

class AcAppliance extends Appliance {
    private static final int AUTO = 1, COOL = 2, DRY = 3, HEAT = 4, FAN = 5, CUSTOM_DRY = 6;
    private static final int AUTO_BIT = 1, COOL_BIT = 2, DRY_BIT = 4, HEAT_BIT = 8, FAN_BIT = 16;
    private static final byte OPEN = 102;

    private final Map<String, Boolean> caps = new HashMap<>();
    private final int hotcold;
    private final int modeMask;
    private final int minHalf, maxHalf;

    private int setHalf;
    private int unit;
    private int fan;
    private boolean swingUpDown, swingLeftRight;
    private boolean turbo, eco, sleep, eightHot, auxHeat, cleanUp;
    private int dryHumidity = 50;
    private final float indoor, outdoor;
    private final int humidity;
    private boolean filterFull;
    /** The display light, toggled by the light request; off at first, as the control page shows it. */
    private boolean light;

    private int vPosition, hPosition;
    private boolean buzzer = true, smartEye, blowing, avoid, selfClean, noWindOnMe;
    private byte[] master = {OPEN, OPEN, OPEN, OPEN};
    private byte[] slave = {OPEN, OPEN, OPEN, OPEN};

    AcAppliance(JSONObject s) {
        super(0xAC, s);
        for (String f : CmdB5.FEATURES) {
            // Smart eye and the twin/four-direction louvres are off unless the setting names them:
            // with every feature the control page would need more than its two menu pages.
            caps.put(f, !f.equals("special_eco") && !f.startsWith("powerCal") && !f.equals("hasNoWindSpeed")
                    && !f.equals("hasDhw") && !f.equals("hasSmartEye") && !f.equals("isTwins") && !f.equals("isFourDirection"));
        }
        caps.put("powerCal", bool("measuresPower", true));
        caps.put("powerCalBCD", bool("powerBCD", false));
        caps.put("isHavePoint", bool("halfDegree", true));
        if (bool("noSwing", false)) {
            caps.put("updownFan", false);
            caps.put("leftrightFan", false);
        }
        if (bool("noTurbo", false)) {
            caps.put("strongCool", false);
            caps.put("strongHot", false);
        }
        if (bool("noEco", false)) {
            caps.put("eco", false);
        }
        for (String f : CmdB5.FEATURES) {
            if (s.containsKey(f)) {
                caps.put(f, s.getBooleanValue(f));
            }
        }
        hotcold = integer("hotcold", 1);
        int[] masks = {AUTO_BIT | COOL_BIT | DRY_BIT | FAN_BIT, 0x1F, HEAT_BIT | FAN_BIT, COOL_BIT | FAN_BIT};
        modeMask = masks[clamp(hotcold, 0, 3)];
        if ((modeMask & HEAT_BIT) == 0) {
            caps.put("strongHot", false);
            caps.put("eightHot", false);
            caps.put("dianfure", false);
        }
        if ((modeMask & COOL_BIT) == 0) {
            caps.put("strongCool", false);
        }
        minHalf = Math.round(number("minTemperature", 17) * 2);
        maxHalf = Math.round(number("maxTemperature", 30) * 2);
        mode = integer("mode", supports(COOL) ? COOL : HEAT);
        setHalf = clamp(Math.round(number("setTemperature", 24) * 2), minHalf, maxHalf);
        unit = integer("tempUnit", 0);
        fan = integer("fanSpeed", 102);
        indoor = number("indoorTemperature", 27);
        outdoor = number("outdoorTemperature", 32);
        humidity = integer("humidity", 55);
        filterFull = bool("filterFull", false);
    }

    private boolean has(String feature) {
        return caps.get(feature);
    }

    private boolean supports(int m) {
        if (m == CUSTOM_DRY) {
            return supports(DRY) && has("hasHandClearHumidity");
        }
        return m >= AUTO && m <= FAN && (modeMask & (1 << (m - 1))) != 0;
    }

    @Override
    protected byte[] answer(byte[] b) {
        switch (b[0] & 0xFF) {
            case 0x41:
                if (b[1] == 2) {
                    return has("powerCal") ? energy() : null;
                }
                if (b[1] == 1 && integer("lightType", 1) != 0) {
                    light = !light;
                }
                return status();
            case 0x40:
                if (b.length < 11) {
                    return null;
                }
                applySet(b);
                return status();
            case 0xB0:
                return setProperties(b);
            case 0xB1:
                return properties(b);
            case 0xB5:
                return capabilities(cap(0x01, modeMask), cap(0x02, hotcold),
                        cap(0x03, integer("fanSpeedType", 1)),
                        cap(0x04, minHalf, maxHalf, minHalf, maxHalf, minHalf, maxHalf),
                        cap(0x05, featureBytes(caps)), cap(0x06, integer("lightType", 1)));
            default:
                return null;
        }
    }

    private void applySet(byte[] b) {
        power = b[1] != 0;
        if (supports(b[2])) {
            mode = b[2];
        }
        int half = clamp(b[3] & 0xFF, minHalf, maxHalf);
        setHalf = has("isHavePoint") ? half : half & ~1;
        if (has("unitChangeable")) {
            unit = b[4] == 1 ? 1 : 0;
        }
        int f = b[5] & 0xFF;
        if (f >= 1 && f <= 102) {
            fan = f;
        }
        swingUpDown = (b[6] & 1) != 0 && has("updownFan");
        swingLeftRight = (b[6] & 2) != 0 && has("leftrightFan");
        if (swingUpDown) {
            vPosition = 0;
        }
        if (swingLeftRight) {
            hPosition = 0;
        }
        int flags = b[7];
        turbo = (flags & 1) != 0 && ((mode == COOL && has("strongCool")) || (mode == HEAT && has("strongHot")));
        eco = (flags & 2) != 0 && !turbo && ((mode == COOL && has("eco"))
                || (has("special_eco") && (mode == AUTO || mode == COOL || mode == DRY)));
        sleep = (flags & 8) != 0 && (mode == COOL || mode == HEAT);
        eightHot = (flags & 16) != 0 && mode == HEAT && has("eightHot");
        auxHeat = (flags & 32) != 0 && mode == HEAT && has("dianfure");
        cleanUp = (flags & 64) != 0;
        if (b[8] >= 30 && b[8] <= 90) {
            dryHumidity = b[8];
        }
        if (b[9] == 1) {
            filterFull = false;
        }
        if (!power) {
            turbo = eco = sleep = eightHot = false;
        }
    }

    private byte[] status() {
        byte[] b = new byte[17];
        b[0] = (byte) 0xC0;
        b[1] = (byte) (power ? 1 : 0);
        b[2] = (byte) mode;
        b[3] = (byte) setHalf;
        b[4] = (byte) unit;
        b[5] = (byte) fan;
        b[6] = (byte) ((swingUpDown ? 1 : 0) | (swingLeftRight ? 2 : 0));
        b[7] = (byte) ((turbo ? 1 : 0) | (eco ? 2 : 0) | (sleep ? 8 : 0) | (eightHot ? 16 : 0)
                | (auxHeat ? 32 : 0) | (cleanUp ? 64 : 0));
        b[8] = (byte) dryHumidity;
        putTenths(b, 9, indoor);
        putTenths(b, 11, outdoor);
        b[13] = (byte) (filterFull && has("nestCheck") ? 1 : 0);
        b[14] = (byte) errorCode;
        b[15] = (byte) ((has("powerCal") ? 1 : 0) | (has("powerCalBCD") ? 2 : 0) | (has("powerCalSetting") ? 4 : 0));
        return b;
    }

    /** [0xC1, energy in 0.01 kWh (4 bytes), draw in 0.1 W (3 bytes)], BCD when the unit uses BCD. */
    private byte[] energy() {
        byte[] b = new byte[8];
        b[0] = (byte) 0xC1;
        boolean bcd = has("powerCalBCD");
        put(b, 1, 4, Math.round(number("totalEnergy", 125.4f) * 100), bcd);
        put(b, 5, 3, Math.round(powerWatts() * 10), bcd);
        return b;
    }

    private static void put(byte[] b, int from, int count, long v, boolean bcd) {
        for (int i = from + count - 1; i >= from; i--) {
            if (bcd) {
                b[i] = (byte) ((v % 10) | ((v / 10 % 10) << 4));
                v /= 100;
            } else {
                b[i] = (byte) v;
                v >>= 8;
            }
        }
    }

    /**
     * Current draw: the indoor fan, plus the compressor by how far the room is from the target
     * (idling once there), turbo +25 %, eco -25 %, sleep -15 %, and 800 W of electric heat while
     * heating more than 2 °C short. 1.5 W on standby; an error stops the compressor.
     */
    float powerWatts() {
        if (!power) {
            return 1.5f;
        }
        float watts = 12 + 0.4f * (fan > 100 ? 60 : fan);
        if (mode == FAN || errorCode != 0) {
            return watts;
        }
        float target = eightHot ? 8 : setHalf / 2f;
        boolean heating = mode == HEAT || (mode == AUTO && indoor < target);
        float demand = heating ? target - indoor : indoor - target;
        float compressor;
        if (mode == DRY || mode == CUSTOM_DRY) {
            compressor = 270;
        } else {
            compressor = (heating ? 1100 : 950) * (demand <= 0 ? 0.15f : Math.min(1f, 0.3f + demand / 5));
        }
        if (turbo) {
            compressor *= 1.25f;
        }
        if (eco) {
            compressor *= 0.75f;
        }
        if (sleep) {
            compressor *= 0.85f;
        }
        if (auxHeat && heating && demand > 2) {
            compressor += 800;
        }
        return Math.round((watts + compressor) * 10) / 10f;
    }

    /** [0xB0, k, (id, group, n, value)*k] of the properties applied. */
    private byte[] setProperties(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        int i = 2;
        for (int k = 0; k < (b[1] & 0xFF) && i + 3 <= b.length; k++) {
            int n = b[i + 2] & 0xFF;
            if (n == 0 || i + 3 + n > b.length) {
                break;
            }
            byte[] v = new byte[n];
            System.arraycopy(b, i + 3, v, 0, n);
            if (setProperty(b[i], b[i + 1], v)) {
                writeProperty(out, b[i], b[i + 1]);
                count++;
            }
            i += 3 + n;
        }
        return withHeader(0xB0, count, out);
    }

    /** Applies a property the unit has; false when it lacks it or it cannot be set. */
    private boolean setProperty(byte id, byte group, byte[] v) {
        if (propertyValue(id, group) == null) {
            return false;
        }
        if (group == 2) {
            byte[] louvres = new byte[4];
            for (int i = 0; i < 4; i++) {
                louvres[i] = i < v.length && v[i] != 0 ? OPEN : 0;
            }
            if (id == 0x30) {
                master = louvres;
            } else {
                slave = louvres;
            }
            return true;
        }
        boolean on = v[0] != 0;
        switch (id) {
            case 0x09:
                vPosition = clamp(v[0], 1, 100);
                swingUpDown = false;
                return true;
            case 0x0A:
                hPosition = clamp(v[0], 1, 100);
                swingLeftRight = false;
                return true;
            case 0x2C:
                buzzer = on;
                return true;
            case 0x30:
                smartEye = on;
                return true;
            case 0x32:
                blowing = on;
                avoid &= !on;
                return true;
            case 0x33:
                avoid = on;
                blowing &= !on;
                return true;
            case 0x39:
                selfClean = on;
                return true;
            case 0x42:
                noWindOnMe = v[0] == 2;
                return true;
            default:
                return false;
        }
    }

    /** [0xB1, k, (id, group, n, value)*k] for the asked properties the unit has. */
    private byte[] properties(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 2; i + 1 < b.length && (i - 2) / 2 < (b[1] & 0xFF); i += 2) {
            if (writeProperty(out, b[i], b[i + 1])) {
                count++;
            }
        }
        return withHeader(0xB1, count, out);
    }

    /** Writes (id, group, n, value) when the unit has the property. */
    private boolean writeProperty(ByteArrayOutputStream out, byte id, byte group) {
        byte[] v = propertyValue(id, group);
        if (v == null) {
            return false;
        }
        out.write(id);
        out.write(group);
        out.write(v.length);
        out.write(v, 0, v.length);
        return true;
    }

    private byte[] propertyValue(byte id, byte group) {
        if (group == 2) {
            if (id == 0x30 && (has("isFourDirection") || has("isTwins"))) {
                return master.clone();
            }
            return id == 0x31 && has("isTwins") ? slave.clone() : null;
        }
        switch (id) {
            case 0x09:
                return has("hasVerticalWind") ? one(vPosition) : null;
            case 0x0A:
                return has("hasHorizontalWind") ? one(hPosition) : null;
            case 0x15:
                return has("hasIndoorHumidity") ? one(humidity) : null;
            case 0x2C:
                return has("hasBuzzer") ? one(buzzer ? 1 : 0) : null;
            case 0x30:
                return has("hasSmartEye") ? one(smartEye ? 1 : 0) : null;
            case 0x32:
                return has("hasBlowingPeople") ? one(blowing ? 1 : 0) : null;
            case 0x33:
                return has("hasAvoidPeople") ? one(avoid ? 1 : 0) : null;
            case 0x39:
                return has("hasSelfClean") ? one(selfClean ? 1 : 0) : null;
            case 0x42:
                return has("hasOneKeyNoWindOnMe") ? one(noWindOnMe ? 2 : 1) : null;
            default:
                return null;
        }
    }

    private static byte[] one(int v) {
        return new byte[]{(byte) v};
    }

    @Override
    public Map<String, Object> state() {
        Map<String, Object> m = commonState();
        m.put("setTemperature", setHalf / 2f);
        m.put("indoorTemperature", indoor);
        m.put("outdoorTemperature", outdoor);
        m.put("fanSpeed", fan);
        m.put("powerWatts", powerWatts());
        m.put("filterFull", filterFull);
        m.put("humidity", humidity);
        m.put("light", light);
        m.put("eightHot", eightHot);
        m.put("tempUnit", unit);
        m.put("swingUpDown", swingUpDown);
        m.put("swingLeftRight", swingLeftRight);
        m.put("turbo", turbo);
        m.put("eco", eco);
        m.put("dryHumidity", dryHumidity);
        m.put("vPosition", vPosition);
        m.put("hPosition", hPosition);
        m.put("buzzer", buzzer);
        m.put("smartEye", smartEye);
        m.put("blowing", blowing);
        m.put("avoid", avoid);
        m.put("selfClean", selfClean);
        m.put("noWindOnMe", noWindOnMe);
        m.put("masterLouvres", java.util.Arrays.toString(master));
        m.put("slaveLouvres", java.util.Arrays.toString(slave));
        return m;
    }
}
