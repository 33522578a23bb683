/* Stand-in for the vendor's device library (not served): the answer to an AC or air-to-water capability query. */
package com.example.mideaoem.interfaces;

import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.bean.DeviceBean;

public interface CommandC0Response {
    /** The parsed capabilities (a CmdB5), or null when the unit reports none. */
    void notifyData(DeviceBean data);

    /** The unit answered with something that is not a capability reply. */
    void notifyErrorData(BaseMessage message, DeviceBean data);

    /** The request failed (cloud error code and message). */
    void mSmartError(int code, String message);
}
