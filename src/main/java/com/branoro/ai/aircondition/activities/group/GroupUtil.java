package com.branoro.ai.aircondition.activities.group;

import com.branoro.ai.aircondition.activities.App;
import com.branoro.api.model.GroupInfo;

import java.util.Collection;
import java.util.List;

/**
 * Look-ups in the signed-in user's groups (kept in App).
 */
public class GroupUtil {

    /** The multi-unit group that holds the appliance, or null. */
    public static GroupInfo getMultiGroupInfoForId(String applianceId) {
        List<GroupInfo> groups = App.getInstance().getMultiGroupInfos();
        if (groups == null || applianceId == null) {
            return null;
        }
        for (GroupInfo info : groups) {
            if (info.getApplianceIds() != null && info.getApplianceIds().contains(applianceId)) {
                return info;
            }
        }
        return null;
    }

    /** Number of appliances of a group (0 for none). */
    public static int getDevicesCount(Collection<String> applianceIds) {
        return applianceIds == null ? 0 : applianceIds.size();
    }
}
