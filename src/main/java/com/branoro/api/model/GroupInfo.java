/*
 * Describes a group by its id, name, type, member appliance ids and a master id, and is
 * Serializable. copyTo overwrites another instance in place, so any code holding a reference to
 * the target sees the new values without swapping objects.
 */
package com.branoro.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group of appliances controlled together; groupType 1 single-zone, 2 multi-zone. */
public class GroupInfo implements Serializable {
    private String groupId;
    private String groupName;
    private int groupType;
    private List<String> applianceIds;
    /**
     * Kept apart from applianceIds, and nothing here checks that the master is one of the members.
     */
    private String masterId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<String> getApplianceIds() {
        return applianceIds;
    }

    public void setApplianceIds(List<String> applianceIds) {
        this.applianceIds = applianceIds;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /** Copies every field into target (the member list as a new list). */
    public void copyTo(GroupInfo target) {
        target.groupId = groupId;
        target.groupName = groupName;
        target.groupType = groupType;
        // A new list, so later edits to the target's members do not change this group's list. The
        // id strings are shared, which is harmless because String is immutable, and a null list
        // stays null.
        target.applianceIds = applianceIds != null ? new ArrayList<>(applianceIds) : null;
        target.masterId = masterId;
    }
}
