/* Stand-in for PermissionX (the served one takes only AndroidX activities): the request's result. */
package com.permissionx.guolindev.callback;

import java.util.List;

public interface RequestCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
