package com.branoro.ai.aircondition.activities.net.ble;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Listener of ConfigManger's BLE scan, Wi-Fi scan and BLE provisioning events (main thread).
 */
public interface CallBack {

    /** Provisioning progress; the run ends with (7, 8, null) just before onConfigDone. */
    void onStepChanged(int totalStep, int currentStep, Bundle extra);

    void onBleScanStart();

    void onBleScanStop();

    /** A new appliance joined ConfigManger.getBleInfoList(). */
    void onBleScanDone();

    /** The Wi-Fi scan ended (ConfigManger.getWifiList() is filled, or kept after a failure). */
    void onWifiScanDone();

    /** Both scans have delivered. */
    void onScanDone();

    /** Provisioned: ConfigManger's ConfigBean holds the new appliance. */
    void onConfigDone();

    void onConfigFail();

    void onConfigError(MSmartErrorMessage errorMessage);
}
