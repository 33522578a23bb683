package com.branoro.ai.aircondition.activities.group;

import android.os.Handler;
import android.os.Looper;

import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DataResponseOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Master/slave control of a multi-unit group: it reads every member's status and keeps running
 * members from cooling and heating at once (they share one outdoor unit). Cooling kinds are
 * cool (2), dry (3) and custom dry (6); heating is heat (4); auto (1) and fan (5) never conflict.
 *
 * checkModeConflict, for a member asking for a mode of one kind:
 * - the master asks: running slaves of the other kind follow it (SLAVE_MODE_FIX);
 * - a slave asks while the master runs the other kind: MASTER_COOL/HEAT_MODE_FIX, resolving
 *   switches the master and the running slaves of that kind;
 * - a slave asks while the master is off: running slaves all of the other kind win
 *   (COOL/HEAT_PRIORITY_..._CONFLICT); running slaves of both kinds: SLAVE_COOL/HEAT_MODE_CONFLICT.
 * Members whose status is unknown (not answered yet) are left out.
 */
public class GroupControl {
    private static final int KIND_NONE = 0;
    private static final int KIND_COOL = 1;
    private static final int KIND_HEAT = 2;

    public interface ControlCallback {
        void onControlResult(boolean success, int errorCode, int subErrorCode);
    }

    private final GroupInfo mGroupInfo;
    private final Map<String, DeviceStatus> mStatus = new HashMap<>();
    private final Map<String, Byte> mProtocol = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GroupControl(GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
    }

    /** Queries every member's status; success when all of them answered. */
    public void queryAllStatus(ControlCallback callback) {
        List<String> ids = members();
        Batch batch = new Batch(ids.size(), callback);
        for (String id : ids) {
            MSmartSDKHelper.getUserDeviceManager().sendDeviceData(id, FactoryDataBody.createQueryRequest().toBytes(), new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] reply) {
                    batch.done(store(id, reply) ? null : new int[]{0, 0});
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    batch.done(new int[]{error.getErrorCode(), error.getSubErrorCode()});
                }
            });
        }
    }

    /** How a member's request for the mode fits the rest of the group. */
    public ModeConflictInfo checkModeConflict(String applianceId, byte mode) {
        int kind = kindOf(mode);
        List<String> none = new ArrayList<>();
        if (kind == KIND_NONE) {
            return new ModeConflictInfo(ModeConflictType.NONE, mode, none);
        }
        String master = masterId();
        List<String> others = new ArrayList<>();
        boolean slavesCool = false;
        boolean slavesHeat = false;
        for (String id : members()) {
            if (id.equals(applianceId) || id.equals(master)) {
                continue;
            }
            int k = runningKind(id);
            slavesCool |= k == KIND_COOL;
            slavesHeat |= k == KIND_HEAT;
            if (k != KIND_NONE && k != kind) {
                others.add(id);
            }
        }
        if (applianceId.equals(master)) {
            return new ModeConflictInfo(others.isEmpty() ? ModeConflictType.NONE : ModeConflictType.SLAVE_MODE_FIX,
                    mode, others);
        }
        int masterKind = runningKind(master);
        if (masterKind != KIND_NONE) {
            if (masterKind == kind) {
                return new ModeConflictInfo(ModeConflictType.NONE, mode, none);
            }
            List<String> targets = new ArrayList<>(others);
            targets.add(0, master);
            return new ModeConflictInfo(masterKind == KIND_COOL ? ModeConflictType.MASTER_COOL_MODE_FIX
                    : ModeConflictType.MASTER_HEAT_MODE_FIX, mode, targets);
        }
        if (others.isEmpty()) {
            return new ModeConflictInfo(ModeConflictType.NONE, mode, none);
        }
        ModeConflictType type;
        if (slavesCool && slavesHeat) {
            type = kind == KIND_HEAT ? ModeConflictType.SLAVE_COOL_MODE_CONFLICT : ModeConflictType.SLAVE_HEAT_MODE_CONFLICT;
        } else {
            type = kind == KIND_HEAT ? ModeConflictType.COOL_PRIORITY_HEAT_MODE_CONFLICT
                    : ModeConflictType.HEAT_PRIORITY_COOL_MODE_CONFLICT;
        }
        return new ModeConflictInfo(type, mode, others);
    }

    /**
     * Switches the conflicting members to the requested mode with set frames; the callback gets
     * success when every member took it (the first failure's codes otherwise).
     */
    public void resolveConflict(ModeConflictInfo info, ControlCallback callback) {
        List<String> targets = info == null ? new ArrayList<>() : info.targetIds;
        Batch batch = new Batch(targets.size(), callback);
        for (String id : targets) {
            DeviceStatus status = mStatus.get(id);
            if (status == null) {
                batch.done(new int[]{0, 0});
                continue;
            }
            final byte oldMode = status.mode;
            status.mode = info.mode;
            FactoryDataBody body = FactoryDataBody.createFactoryDataBody(0x40);
            Byte protocol = mProtocol.get(id);
            body.updateProtocol(protocol != null && protocol != 0 ? protocol : (byte) 0x03);
            body.setDataBodyStatus(status);
            MSmartSDKHelper.getUserDeviceManager().sendDeviceData(id, ((DataBodyDevOld) body).toBytes(false), new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] reply) {
                    batch.done(store(id, reply) ? null : new int[]{0, 0});
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    status.mode = oldMode;
                    batch.done(new int[]{error.getErrorCode(), error.getSubErrorCode()});
                }
            });
        }
    }

    /** Keeps a 0xC0 status reply; false for anything else. */
    private boolean store(String id, byte[] reply) {
        if (reply == null || reply.length <= 10 || reply[10] != (byte) 0xC0) {
            return false;
        }
        Object status = new DataResponseOld().toObject(reply);
        if (!(status instanceof DeviceStatus)) {
            return false;
        }
        mStatus.put(id, (DeviceStatus) status);
        mProtocol.put(id, reply[8]);
        return true;
    }

    private int runningKind(String id) {
        DeviceStatus status = id == null ? null : mStatus.get(id);
        return status == null || status.powerStatus != 1 ? KIND_NONE : kindOf(status.mode);
    }

    private static int kindOf(byte mode) {
        if (mode == 2 || mode == 3 || mode == 6) {
            return KIND_COOL;
        }
        return mode == 4 ? KIND_HEAT : KIND_NONE;
    }

    private List<String> members() {
        List<String> ids = new ArrayList<>();
        if (mGroupInfo != null && mGroupInfo.getApplianceIds() != null) {
            ids.addAll(mGroupInfo.getApplianceIds());
        }
        return ids;
    }

    /** The group's master; the first member when the group names none. */
    private String masterId() {
        String master = mGroupInfo == null ? null : mGroupInfo.getMasterId();
        if (master == null || master.isEmpty()) {
            List<String> ids = members();
            master = ids.isEmpty() ? null : ids.get(0);
        }
        return master;
    }

    /** Counts the answers of a set of requests and reports once, on the main thread. */
    private class Batch {
        private int mLeft;
        private int[] mError;
        private final ControlCallback mCallback;

        Batch(int count, ControlCallback callback) {
            mLeft = count;
            mCallback = callback;
            if (count == 0) {
                finish();
            }
        }

        void done(int[] error) {
            if (error != null && mError == null) {
                mError = error;
            }
            if (--mLeft == 0) {
                finish();
            }
        }

        private void finish() {
            if (mCallback == null) {
                return;
            }
            final int[] error = mError;
            mHandler.post(() -> mCallback.onControlResult(error == null,
                    error == null ? 0 : error[0], error == null ? 0 : error[1]));
        }
    }
}
