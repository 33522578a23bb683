/* Stand-in for the vendor's device library (not served): the answer to XPGApplianceApi.checkForUpdate. */
package com.example.mideaoem.api.response;

import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.model.VersionInfo;

import java.util.List;

public interface CheckForUpdateResponse {
    /** The published versions (empty on failure; see message.getCode()). */
    void getVersionList(BaseMessage message, List<VersionInfo> versions);
}
