/*
 * Stand-in for the vendor's device library (not served): the capabilities of an AC or an
 * air-to-water unit, parsed from a 0xB5 reply. Capability entries (id, length, value):
 *   0x01 modes: bit0 auto, bit1 cool, bit2 dry, bit3 heat, bit4 fan   0x02 hotcold
 *   0x03 fanSpeedType   0x04 cool, auto, heat lower/upper limits in half degrees °C (6 bytes)
 *   0x05 FEATURES as bits, eight a byte, low bit first   0x06 lightType
 *   0x07 hot-water lower/upper limits in half degrees °C
 */
package com.example.mideaoem.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.FactoryDataBody;

import java.util.Map;

public class CmdB5 extends DeviceBean {
    /** The boolean fields carried by capability 0x05, in bit order. */
    public static final String[] FEATURES = {
            "strongCool", "strongHot", "eco", "special_eco", "eightHot", "updownFan", "leftrightFan", "unitChangeable",
            "hasBuzzer", "hasSmartEye", "hasSelfClean", "hasOneKeyNoWindOnMe", "hasBlowingPeople", "hasAvoidPeople",
            "hasHandClearHumidity", "hasIndoorHumidity",
            "hasHorizontalWind", "hasVerticalWind", "hasNoWindSpeed", "isTwins", "isFourDirection", "nestCheck",
            "selfcheck", "dianfure",
            "powerCal", "powerCalBCD", "powerCalSetting", "isHavePoint", "hasDhw"};

    public boolean auto, cool, dry, hot, wind;
    public boolean strongCool, strongHot, eco, special_eco, eightHot, updownFan, leftrightFan, unitChangeable;
    public boolean hasBuzzer, hasSmartEye, hasSelfClean, hasOneKeyNoWindOnMe, hasBlowingPeople, hasAvoidPeople;
    public boolean hasHandClearHumidity, hasIndoorHumidity, hasHorizontalWind, hasVerticalWind, hasNoWindSpeed;
    public boolean isTwins, isFourDirection, nestCheck, selfcheck, dianfure;
    public boolean powerCal, powerCalBCD, powerCalSetting, isHavePoint;
    /** Air-to-water: has a domestic hot-water tank. */
    public boolean hasDhw;
    /** 0 = no display light control. */
    public int lightType;
    /** Fan steps offered: 1, 4, 5, 6 or 7. */
    public int fanSpeedType = 1;
    /** 0 cool only, 1 cool and heat, 2 heat only, 3 cool and fan. */
    public int hotcold = 1;
    public float cool_adjust_down_temp = 17, cool_adjust_up_temp = 30;
    public float auto_adjust_down_temp = 17, auto_adjust_up_temp = 30;
    public float hot_adjust_down_temp = 17, hot_adjust_up_temp = 30;
    public float dhw_adjust_down_temp = 35, dhw_adjust_up_temp = 60;

    /** Same meaning as hotcold (kept out of the JSON, where deviceType is the type byte). */
    @JSONField(serialize = false)
    public int getDeviceType() {
        return hotcold;
    }

    /** Sets hotcold and the modes and heating features that go with it. */
    public void setHotCold(int type) {
        hotcold = type;
        cool = type != 2;
        hot = type == 1 || type == 2;
        auto = type == 0 || type == 1;
        dry = type == 0 || type == 1;
        wind = true;
        if (!hot) {
            strongHot = false;
            eightHot = false;
            dianfure = false;
        }
        if (!cool) {
            strongCool = false;
        }
    }

    /** What a unit that reports no capabilities is taken to offer, for the given hotcold type. */
    public static CmdB5 defaults(int type) {
        CmdB5 b5 = new CmdB5();
        b5.strongCool = b5.strongHot = b5.eco = b5.eightHot = true;
        b5.updownFan = b5.leftrightFan = b5.unitChangeable = true;
        b5.setHotCold(type);
        return b5;
    }

    /** The capabilities of a 0xB5 reply; null when the frame is not one or lists none. */
    public static CmdB5 fromFrame(byte[] frame) {
        Map<Integer, byte[]> caps = FactoryDataBody.capabilitiesOf(frame);
        if (caps == null || caps.isEmpty()) {
            return null;
        }
        CmdB5 b5 = new CmdB5();
        b5.deviceType = frame[2];
        b5.proVersion = frame[8];
        byte[] v = caps.get(0x01);
        if (v != null) {
            b5.auto = (v[0] & 1) != 0;
            b5.cool = (v[0] & 2) != 0;
            b5.dry = (v[0] & 4) != 0;
            b5.hot = (v[0] & 8) != 0;
            b5.wind = (v[0] & 16) != 0;
        }
        if ((v = caps.get(0x02)) != null) {
            b5.hotcold = v[0];
        }
        if ((v = caps.get(0x03)) != null) {
            b5.fanSpeedType = v[0];
        }
        if ((v = caps.get(0x04)) != null && v.length >= 6) {
            b5.cool_adjust_down_temp = (v[0] & 0xFF) / 2f;
            b5.cool_adjust_up_temp = (v[1] & 0xFF) / 2f;
            b5.auto_adjust_down_temp = (v[2] & 0xFF) / 2f;
            b5.auto_adjust_up_temp = (v[3] & 0xFF) / 2f;
            b5.hot_adjust_down_temp = (v[4] & 0xFF) / 2f;
            b5.hot_adjust_up_temp = (v[5] & 0xFF) / 2f;
        }
        if ((v = caps.get(0x05)) != null) {
            for (int i = 0; i < FEATURES.length && i / 8 < v.length; i++) {
                try {
                    CmdB5.class.getField(FEATURES[i]).setBoolean(b5, (v[i / 8] & (1 << (i % 8))) != 0);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if ((v = caps.get(0x06)) != null) {
            b5.lightType = v[0];
        }
        if ((v = caps.get(0x07)) != null && v.length >= 2) {
            b5.dhw_adjust_down_temp = (v[0] & 0xFF) / 2f;
            b5.dhw_adjust_up_temp = (v[1] & 0xFF) / 2f;
        }
        return b5;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("CmdB5{hotcold=").append(hotcold).append(", modes=")
                .append(auto ? "A" : "").append(cool ? "C" : "").append(dry ? "D" : "").append(hot ? "H" : "")
                .append(wind ? "F" : "").append(", fanSpeedType=").append(fanSpeedType)
                .append(", lightType=").append(lightType).append(", cool=").append(cool_adjust_down_temp).append('-')
                .append(cool_adjust_up_temp).append(", heat=").append(hot_adjust_down_temp).append('-')
                .append(hot_adjust_up_temp);
        for (String f : FEATURES) {
            try {
                if (CmdB5.class.getField(f).getBoolean(this)) {
                    s.append(", ").append(f);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return s.append('}').toString();
    }
}
