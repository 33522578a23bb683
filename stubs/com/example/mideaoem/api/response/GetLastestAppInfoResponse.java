/* Stand-in for the vendor's device library (not served): the answer to XPGApplianceApi.getLastestAppInfo. */
package com.example.mideaoem.api.response;

import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.model.AppInfo;

public interface GetLastestAppInfoResponse {
    /** The latest release (null on failure; see message.getCode()). */
    void notifyData(BaseMessage message, AppInfo app);
}
