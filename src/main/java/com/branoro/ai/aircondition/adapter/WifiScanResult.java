package com.branoro.ai.aircondition.adapter;

/** A mutable copy of a ScanResult, for access-point and Wi-Fi lists. */
public class WifiScanResult {
    public String SSID;
    public String BSSID;
    public String capabilities;
    public int level;
    public int frequency;
}
