package com.branoro.ai.aircondition.activities.group;

import java.util.List;

/**
 * A mode request checked against the group: its conflict and the members resolving would switch
 * to the requested mode.
 */
public class ModeConflictInfo {
    private final ModeConflictType mConflictType;
    final byte mode;
    final List<String> targetIds;

    ModeConflictInfo(ModeConflictType type, byte mode, List<String> targetIds) {
        mConflictType = type;
        this.mode = mode;
        this.targetIds = targetIds;
    }

    public ModeConflictType getConflictType() {
        return mConflictType;
    }
}
