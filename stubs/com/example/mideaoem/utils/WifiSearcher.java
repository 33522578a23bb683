/*
 * Stand-in for the vendor's device library (not served): one Wi-Fi scan. Results (or the error)
 * reach the listener on the main thread.
 */
package com.example.mideaoem.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class WifiSearcher {
    public static final long TIMEOUT_MS = 10 * 1000;

    public enum ErrorType {
        NO_WIFI_FOUND, SEARCH_WIFI_TIMEOUT
    }

    public interface SearchWifiListener {
        void onSearchWifiSuccess(List<ScanResult> results);

        void onSearchWifiFailed(ErrorType errorType);
    }

    private final Context context;
    private final SearchWifiListener listener;
    private final WifiManager wifi;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean done;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            finish(results(), ErrorType.NO_WIFI_FOUND);
        }
    };

    private final Runnable timeout = () -> finish(results(), ErrorType.SEARCH_WIFI_TIMEOUT);

    public WifiSearcher(Context context, SearchWifiListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts a scan and reports its results. When the phone refuses a new scan (throttling), the
     * last results are reported instead; without any, NO_WIFI_FOUND. No answer within
     * TIMEOUT_MS reports the last results, else SEARCH_WIFI_TIMEOUT.
     */
    public void search() {
        done = false;
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (wifi == null || !wifi.startScan()) {
            handler.post(() -> finish(results(), ErrorType.NO_WIFI_FOUND));
        } else {
            handler.postDelayed(timeout, TIMEOUT_MS);
        }
    }

    private List<ScanResult> results() {
        return wifi != null ? wifi.getScanResults() : null;
    }

    private void finish(List<ScanResult> results, ErrorType error) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeout);
        context.unregisterReceiver(receiver);
        if (results != null && !results.isEmpty()) {
            listener.onSearchWifiSuccess(results);
        } else {
            listener.onSearchWifiFailed(error);
        }
    }
}
