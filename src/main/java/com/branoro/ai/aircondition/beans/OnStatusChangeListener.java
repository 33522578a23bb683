package com.branoro.ai.aircondition.beans;

import com.example.mideaoem.bean.DeviceBean;

/** Called on the main thread when a Device receives a new status. */
public interface OnStatusChangeListener {
    void onStatusChange(DeviceBean status);
}
