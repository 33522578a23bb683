/*
 * Stand-in for the vendor's IoT SDK (not served): the signed-in user's appliances, command
 * frames, sharing, BLE scanning and provisioning, answered by the stand-in cloud.
 */
package com.branoro.iot.sdk.openapi;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.cloud.CloudException;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSmartUserDeviceManager {
    /** A refused or unanswered frame reports its error after this delay, as a timeout would. */
    public static final long NO_REPLY_DELAY_MS = 500;
    public static final long SCAN_STEP_MS = 300;
    public static final long CONFIG_STEP_MS = 300;
    public static final int CONFIG_STEPS = 7;
    /** With a wrong Wi-Fi password provisioning fails here (the appliance cannot join the router). */
    private static final int CONFIG_FAIL_STEP = 3;

    private final Object scanToken = new Object();
    private final Object configToken = new Object();

    MSmartUserDeviceManager() {
    }

    /** Sends a whole frame to the appliance; the whole reply frame comes back. */
    public void sendDeviceData(String applianceId, byte[] data, MSmartDataCallback<byte[]> cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().sendFrame(applianceId, data), NO_REPLY_DELAY_MS);
    }

    /**
     * Owned and shared appliances. Keys: deviceID, deviceName, deviceSN, deviceType (text),
     * isOnline, isActivated, isDeviceOwner (boolean), bindUserId (the owner's user id).
     */
    public void getAllDeviceList(MSmartDataCallback<List<Bundle>> cb) {
        MSmartSDK.answer(cb, () -> {
            List<Bundle> list = new ArrayList<>();
            for (JSONObject entry : Cloud.get().deviceList()) {
                list.add(MSmartSDK.toBundle(entry));
            }
            return list;
        }, 0);
    }

    /** The owner unbinds the appliance (and its shares); a share user drops the share. */
    public void deleteDevice(String applianceId, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().deleteDevice(applianceId));
    }

    /** Renames an owned appliance; the description is not kept by the stand-in. */
    public void modifyDeviceInfo(String applianceId, String name, String description, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().renameDevice(applianceId, name));
    }

    /** The owner answers a share application of user userId for the appliance deviceId. */
    public void confirmDeviceApply(String deviceId, String userId, boolean accept, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().confirmShare(deviceId, userId, accept));
    }

    /** Reports each nearby BLE appliance once, SCAN_STEP_MS apart; with Bluetooth off an error. */
    public void startScan(int timeoutSec, MSmartDataCallback<BleScanInfo> cb) {
        stopScan();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt == null || !bt.isEnabled()) {
            MSmartSDK.post(() -> cb.onError(new MSmartErrorMessage(-1, "Bluetooth is off")));
            return;
        }
        long delay = 0;
        for (JSONObject unit : Cloud.get().nearbyBle()) {
            String type = unit.getString("type");
            BleScanInfo info = new BleScanInfo(unit.getString("ssid"), Cloud.mac(unit.getString("id")),
                    type.substring(2).toUpperCase(), unit.getString("sn"), 3, -55, false);
            delay += SCAN_STEP_MS;
            if (delay <= timeoutSec * 1000L) {
                MSmartSDK.later(scanToken, delay, () -> cb.onComplete(info));
            }
        }
    }

    public void stopScan() {
        MSmartSDK.cancel(scanToken);
    }

    /**
     * Provisions a nearby appliance: the one whose BLE name or MAC is given, else (hotspot
     * provisioning: bleName and bleMac empty) the one whose hotspot SSID is extra "deviceSSID".
     * Reports steps 1..CONFIG_STEPS, CONFIG_STEP_MS apart, then binds the appliance to the
     * signed-in account and completes with deviceID, deviceSN, deviceName, deviceSSID, deviceType
     * and isOnline. extra "deviceName" names an appliance the setting gives no name. A wrong
     * Wi-Fi password fails at step 3 with 3124.
     */
    public void startConfigureDevice(String routerSSID, String password, String capabilities, int appId,
                                     String bleName, String bleMac, int frequency, int proVersion,
                                     MSmartStepDataCallback<Bundle> cb, Map<String, String> extra) {
        stopConfigureDevice();
        String deviceSsid = extra != null ? extra.get("deviceSSID") : null;
        String deviceName = extra != null ? extra.get("deviceName") : null;
        JSONObject unit;
        try {
            unit = Cloud.get().configTarget(bleName, bleMac, deviceSsid);
        } catch (CloudException e) {
            MSmartSDK.post(() -> cb.onError(e.toMessage()));
            return;
        }
        String id = unit.getString("id");
        boolean passwordOk = Cloud.get().wifiPasswordOk(unit, password);
        for (int step = 1; step <= CONFIG_STEPS; step++) {
            int current = step;
            MSmartSDK.later(configToken, step * CONFIG_STEP_MS, () -> {
                if (!passwordOk && current == CONFIG_FAIL_STEP) {
                    stopConfigureDevice();
                    cb.onError(new CloudException(3124).toMessage());
                } else {
                    cb.onStepChanged(CONFIG_STEPS, current, new Bundle());
                }
            });
        }
        MSmartSDK.later(configToken, (CONFIG_STEPS + 1) * CONFIG_STEP_MS, () -> {
            try {
                cb.onComplete(MSmartSDK.toBundle(Cloud.get().bindConfigured(id, deviceName)));
            } catch (CloudException e) {
                cb.onError(e.toMessage());
            }
        });
    }

    public void stopConfigureDevice() {
        MSmartSDK.cancel(configToken);
    }
}
