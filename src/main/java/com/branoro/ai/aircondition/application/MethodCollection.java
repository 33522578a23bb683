package com.branoro.ai.aircondition.application;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.ai.aircondition.beans.Device;
import com.example.mideatest.network.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application base holding the runtime Device list. Device objects are kept per appliance id, so
 * their status, capabilities and listeners survive list refreshes.
 */
public class MethodCollection extends Application implements Thread.UncaughtExceptionHandler {

    /** One list instance for the app's life; screens keep the reference. */
    private final List<Device> mDeviceList = new ArrayList<>();
    private final Map<String, Device> mDevices = new HashMap<>();

    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    /** The Device for this appliance id, created on first use. */
    public Device getDeviceById(String applianceId) {
        Device device = mDevices.get(applianceId);
        if (device == null) {
            device = new Device();
            device.setDeviceId(applianceId);
            mDevices.put(applianceId, device);
        }
        return device;
    }

    /** Refills the shared list in place. */
    public void updateDeviceList(List<Device> devices) {
        if (devices == mDeviceList) {
            return;
        }
        mDeviceList.clear();
        if (devices != null) {
            mDeviceList.addAll(devices);
        }
    }

    /** The listed Device of Content.currDevice, or null. */
    public Device getCurrentDevice() {
        if (Content.currDevice == null) {
            return null;
        }
        for (Device device : mDeviceList) {
            if (TextUtils.equals(device.getDeviceId(), Content.currDevice.getApplianceId())) {
                return device;
            }
        }
        return null;
    }

    /** True while a control command sent by a listed device waits for its reply. */
    public boolean isControlling() {
        for (Device device : mDeviceList) {
            if (device.isControlling()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MethodCollection", "uncaught exception in " + thread.getName(), ex);
    }
}
