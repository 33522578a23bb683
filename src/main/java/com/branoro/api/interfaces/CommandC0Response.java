package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.example.mideaoem.bean.DeviceBean;

/** The reply of a device command sent through BusinessApi: the parsed status, or an error. */
public interface CommandC0Response {
    void notifyData(DeviceBean data);

    void notifyErrorData(BaseMessage message, DeviceBean data);
}
