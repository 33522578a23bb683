/*
 * Wraps one Android ScanResult for the home-network list.
 */
package com.branoro.ai.aircondition.beans;

import android.net.wifi.ScanResult;

/** A scanned Wi-Fi network for the home-network list. */
public class Wifi {
    private ScanResult scanResult;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public String toString() {
        // An unset result prints "Wifi{}"; otherwise it prints the SSID, the signal level in dBm
        // and the frequency in MHz.
        return scanResult == null ? "Wifi{}"
                : "Wifi{" + scanResult.SSID + ", " + scanResult.level + " dBm, " + scanResult.frequency + " MHz}";
    }
}
