/* Stand-in for PermissionX (the served one takes only AndroidX activities): asks the screen to
 * explain why permissions are needed, before the request or after a denial. */
package com.permissionx.guolindev.callback;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public interface ExplainReasonCallbackWithBeforeParam {
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);
}
