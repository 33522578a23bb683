/*
 * Keeps one appliance's state and talks to it through the SDK's sendDeviceData. Each query builds
 * a request frame from the appliance type, passes it to send() and handles the reply in a Reply
 * lambda that stores the parsed B1, energy or status. Status replies go through updateStatus(),
 * which notifies DeviceBean listeners and broadcasts ACTION_UPDATE. queryB5Data fills b5, and
 * queryStatusDataB1, queryExpress, needQueryB1 and isDM all read it, so they act as if no
 * capabilities are known until a B5 reply has been stored. switchPowerStatus edits the status
 * object in place before sending and flips it back on error.
 */
package com.branoro.ai.aircondition.beans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.response.dehumidification.DeHumiB5ResponseHandler;
import com.example.mideaoem.api.response.humidification.HumiB5ResponseHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.DataResponseOldEnergy;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideaoem.model.HumiFunctions;
import com.example.mideatest.network.Content;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-side model of one appliance: cloud info, the last status, the cached B0/B1/B5 replies and
 * status listeners. It sends its own queries; replies arrive on the main thread.
 */
public class Device {

    /** Broadcast that makes the home screen redraw its cards and red point. */
    public static final String ACTION_UPDATE = "ACTION_RED_POINT_UPDATE";

    /**
     * Target of every frame sent and prefix of the B5 query key; while it is null, send(),
     * queryB5Data and queryFirmwareVersion do nothing.
     */
    private String deviceId;
    private String name;
    /**
     * Type code string such as "0xAC", compared case-insensitively by isType; it picks the frame
     * builders and parsers, and an unknown or null type turns status queries off.
     */
    private String type;
    private String sn;
    private boolean online;
    private boolean active;
    private boolean owner;
    /**
     * True from the moment switchPowerStatus sends its frame until either callback clears it;
     * MethodCollection.isControlling reads it through isControlling().
     */
    private boolean controlling;
    /**
     * Last OTA answer from queryFirmwareVersion, also copied into applianceInfo when that is set.
     */
    private boolean firmwareUpdateNeedRemind;
    private HomeDeviceAdapter.DeviceItemData deviceItemData;
    private ApplianceInfo applianceInfo;
    /** DeviceStatus (0xAC, 0xC3), DeHumidification (0xA1) or the humidifier status (0xFD). */
    private Object status;
    /** CmdB5 (0xAC, 0xC3), DeHumiFunctions (0xA1) or HumiFunctions (0xFD). */
    private Object b5;
    /**
     * Last B1 report, replaced only by a queryStatusDataB1 reply whose byte 10 is 0xB1.
     */
    private B1Status b1;
    private B0Status b0;
    /**
     * Copy-on-write, so a listener may add or remove listeners while updateStatus iterates without
     * a ConcurrentModificationException; the loop sees the list as it was when the loop began.
     */
    private final List<OnStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Handler for a reply frame; send() calls it only with frames longer than 10 bytes, so index
     * 10 is always readable.
     */
    private interface Reply {
        void on(byte[] frame);
    }

    /**
     * Sends the status query for this type and stores the parsed reply through updateStatus; for
     * an unknown type nothing is sent, and a reply that does not parse leaves status unchanged.
     */
    public void queryStatusData() {
        int code = typeCode();
        if (code < 0) {
            return;
        }
        // queryRequest takes the same code that typeCode() returns, e.g. 0 for "0xAC".
        send(((FactoryDataBody) FactoryDataBody.queryRequest(code)).toBytes(), frame -> {
            Object parsed = parseStatus(frame);
            if (parsed != null) {
                updateStatus(parsed);
            }
        });
    }

    /** Capabilities through the device library's B5 queries (cached per appliance). */
    public void queryB5Data() {
        // Without an id there is neither a target nor a key prefix.
        if (deviceId == null) {
            return;
        }
        XPGApplianceApi api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        MSharePreference pref = MSharePreference.getInstance(App.getInstance().getApplicationContext());
        if (isType("0xA1")) {
            // The first argument is the id plus a per-type suffix, e.g. id 123 of type 0xA1 passes
            // "123dh".
            api.QueryB5ForDehumi(deviceId + "dh", pref, new DeHumiB5ResponseHandler() {
                @Override
                public void getDeHumiFuncs(BaseMessage msg, DeHumiFunctions funcs, String json) {
                    // A null result or an error keeps the previous b5.
                    if (funcs != null) {
                        b5 = funcs;
                    }
                }

                @Override
                public void mSmartError(int status, String msg) {
                }
            });
        } else if (isType("0xFD")) {
            api.QueryB5ForHumi(deviceId + "hu", pref, new HumiB5ResponseHandler() {
                @Override
                public void getHumiFuncs(BaseMessage msg, HumiFunctions funcs, String json) {
                    if (funcs != null) {
                        b5 = funcs;
                    }
                }

                @Override
                public void mSmartError(int status, String msg) {
                }
            });
        } else {
            CommandC0Response cb = new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean data) {
                    if (data != null) {
                        b5 = data;
                    }
                }

                @Override
                public void notifyErrorData(BaseMessage msg, DeviceBean data) {
                }

                @Override
                public void mSmartError(int status, String msg) {
                }
            };
            // 0xC3 and 0xAC share this handler, which stores the DeviceBean it receives as b5; any
            // type other than the four handled here sends no B5 query.
            if (isType("0xC3")) {
                api.QueryB5ForATW(deviceId + "c3", pref, cb);
            } else if (isType("0xAC")) {
                api.QueryB5ForAc(deviceId + "ac", pref, cb);
            }
        }
    }

    /**
     * Only type 0xAC queries B1; with a stored CmdB5 the request is built from it, otherwise a
     * plain B1 request is sent.
     */
    public void queryStatusDataB1() {
        if (!isType("0xAC")) {
            return;
        }
        FactoryDataBody query = b5 instanceof CmdB5
                ? FactoryDataBody.createB1QueryRequestWithB5((CmdB5) b5) : FactoryDataBody.createB1QueryRequest();
        send(query.toBytes(), frame -> {
            // Byte 10 names the reply kind; any other reply is ignored and b1 keeps its value.
            if (frame[10] == (byte) 0xB1) {
                b1 = new B1Status().getB1Status(frame);
            }
        });
    }

    /** Real-time power, for an AC whose B5 says it measures power. */
    public void queryExpress() {
        // Nothing is sent until a stored CmdB5 has powerCal set.
        if (!isType("0xAC") || !(b5 instanceof CmdB5) || !((CmdB5) b5).powerCal) {
            return;
        }
        // Read now, so the reply is decoded with the flag as it was when the request was sent.
        final boolean bcd = ((CmdB5) b5).powerCalBCD;
        send(FactoryDataBody.createQueryEnergyRequest().toBytes(), frame -> {
            // Only replies with 0xC1 or 0xBF at byte 10 are parsed as energy data.
            if (frame[10] != (byte) 0xC1 && frame[10] != (byte) 0xBF) {
                return;
            }
            Object energy = ((DataResponseOldEnergy) FactoryDataBody.cmdResponse(3)).toObject(bcd, frame);
            // Only the power field is copied, and only when both objects are DeviceStatus; no
            // listener is called and nothing is broadcast here.
            if (energy instanceof DeviceStatus && status instanceof DeviceStatus) {
                ((DeviceStatus) status).curRealTimePower = ((DeviceStatus) energy).curRealTimePower;
            }
        });
    }

    /** Asks the cloud for this appliance's Wi-Fi module OTA state; status 1 = update available. */
    public void queryFirmwareVersion() {
        // The request body needs both the appliance id and the signed-in user.
        if (deviceId == null || Content.userInfo == null) {
            return;
        }
        // e.g. id 123 and user 45 give {"applianceId":123,"userId":45}.
        String body = "{\"applianceId\":" + deviceId + ",\"userId\":" + Content.userInfo.getId() + "}";
        RequestUtils.request("/ota/queryOtaStaus", body, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = bundle == null ? null : bundle.getString("data");
                ResultModel result = data == null ? null : JSON.parseObject(data, ResultModel.class);
                // A missing body or an errCode other than "0" leaves the flag as it was.
                if (result == null || !"0".equals(result.getErrCode())) {
                    return;
                }
                Firmware firmware = JSON.parseObject(result.getResult(), Firmware.class);
                // A firmware status other than 1, or no firmware object, means no reminder.
                boolean remind = firmware != null && firmware.getStatus() == 1;
                // Broadcasts only on a change, so repeated identical answers send no
                // ACTION_UPDATE.
                if (remind != firmwareUpdateNeedRemind) {
                    firmwareUpdateNeedRemind = remind;
                    if (applianceInfo != null) {
                        applianceInfo.setFirmwareUpdateNeedRemind(remind);
                    }
                    broadcastUpdate();
                }
            }

            // On error the flag keeps its last value.
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
    }

    /** Flips power at once (the card redraws), sends a set frame and takes the reply as status. */
    public void switchPowerStatus() {
        // old is the same object that is flipped below, not a copy, so the rollback in onError
        // flips that object back.
        final Object old = status;
        byte[] frame;
        // AC and 0xC3 status use cmdRequest code 0 or 3; the dehumidifier branch tests only the
        // status class, not the type string.
        if (status instanceof DeviceStatus && (isType("0xAC") || isType("0xC3"))) {
            DeviceStatus s = (DeviceStatus) status;
            // Toggle: 1 becomes 0, and any other value becomes 1.
            s.powerStatus = (byte) (s.powerStatus == 1 ? 0 : 1);
            FactoryDataBody body = (FactoryDataBody) FactoryDataBody.cmdRequest(isType("0xAC") ? 0 : 3);
            body.setDataBodyStatus(s);
            frame = body.toBytes();
        } else if (status instanceof DeHumidification) {
            DeHumidification d = (DeHumidification) status;
            d.powerMode = d.powerMode == 1 ? 0 : 1;
            DataBodyDeHumiRequest body = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(1);
            body.setDataBodyStatus(d);
            frame = body.toBytes();
        } else {
            // A null status or any other status class sends nothing and leaves controlling as it
            // was.
            return;
        }
        // Set before the send, so MethodCollection.isControlling reports true until a callback
        // clears it.
        controlling = true;
        // Calls the SDK directly rather than send(), so an error can undo the flip and clear
        // controlling.
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(deviceId, frame, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] reply) {
                controlling = false;
                Object parsed = parseStatus(reply);
                // A reply that does not parse keeps the locally flipped object as status.
                updateStatus(parsed != null ? parsed : old);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                controlling = false;
                // undo the local flip
                if (old instanceof DeviceStatus) {
                    DeviceStatus s = (DeviceStatus) old;
                    s.powerStatus = (byte) (s.powerStatus == 1 ? 0 : 1);
                } else if (old instanceof DeHumidification) {
                    DeHumidification d = (DeHumidification) old;
                    d.powerMode = d.powerMode == 1 ? 0 : 1;
                }
                // updateStatus then notifies listeners and broadcasts, so the card shows the
                // restored power state.
                updateStatus(old);
            }
        });
    }

    /**
     * Drops the frame without an id; errors are ignored, and replies of 10 bytes or fewer never
     * reach the handler.
     */
    private void send(byte[] frame, final Reply reply) {
        if (deviceId == null) {
            return;
        }
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(deviceId, frame, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {
                if (data != null && data.length > 10) {
                    reply.on(data);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
    }

    private boolean isType(String t) {
        // Case-insensitive, so "0xac" matches "0xAC"; false while type is null.
        return type != null && t.equalsIgnoreCase(type);
    }

    /** FactoryDataBody.queryRequest / cmdRequest code of this type, -1 if unknown. */
    private int typeCode() {
        // Checked in the order 0xAC, 0xA1, 0xFD, 0xC3.
        return isType("0xAC") ? 0 : isType("0xA1") ? 1 : isType("0xFD") ? 2 : isType("0xC3") ? 3 : -1;
    }

    private Object parseStatus(byte[] frame) {
        int code = typeCode();
        // Returns null for a missing frame, a frame of 10 bytes or fewer, or an unknown type.
        if (frame == null || frame.length <= 10 || code < 0) {
            return null;
        }
        // status parsers: 0 AC, 1 dehumidifier, 2 humidifier, 4 air-to-water
        return ((FactoryDataBody) FactoryDataBody.cmdResponse(code == 3 ? 4 : code)).toObject(frame);
    }

    /**
     * Stores the object before notifying, so listeners and broadcast receivers reading getStatus()
     * see the new value; listeners hear only DeviceBean statuses, while the broadcast is sent for
     * every update.
     */
    private void updateStatus(Object newStatus) {
        status = newStatus;
        if (newStatus instanceof DeviceBean) {
            for (OnStatusChangeListener listener : listeners) {
                listener.onStatusChange((DeviceBean) newStatus);
            }
        }
        broadcastUpdate();
    }

    private void broadcastUpdate() {
        // Goes through LocalBroadcastManager, so only receivers in this app get ACTION_UPDATE;
        // skipped when there is no application context.
        Context context = App.getInstance().getApplicationContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE));
        }
    }

    /** True for an AC whose B5 lists a feature whose state comes only from B1 replies. */
    public boolean needQueryB1() {
        // False until a CmdB5 has been stored.
        if (!isType("0xAC") || !(b5 instanceof CmdB5)) {
            return false;
        }
        CmdB5 c = (CmdB5) b5;
        return c.isTwins || c.isFourDirection || c.hasBlowingPeople || c.hasIndoorHumidity || c.hasAvoidPeople
                || c.hasSelfClean || c.hasOneKeyNoWindOnMe || c.hasSmartEye || c.hasBuzzer
                || c.hasHorizontalWind || c.hasVerticalWind;
    }

    /** The dehumidifier variant with its own card icon (motor type 7). */
    public boolean isDM() {
        return b5 instanceof DeHumiFunctions && ((DeHumiFunctions) b5).MotorType == 7;
    }

    public void addStatusChangeListener(OnStatusChangeListener listener) {
        // Null and already registered listeners are ignored, so registering twice still gives one
        // call per status.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStatusChangeListener(OnStatusChangeListener listener) {
        // Removing a listener that is not registered changes nothing.
        listeners.remove(listener);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isControlling() {
        return controlling;
    }

    public boolean isFirmwareUpdateNeedRemind() {
        return firmwareUpdateNeedRemind;
    }

    public HomeDeviceAdapter.DeviceItemData getDeviceItemData() {
        return deviceItemData;
    }

    public void setDeviceItemData(HomeDeviceAdapter.DeviceItemData deviceItemData) {
        this.deviceItemData = deviceItemData;
    }

    public ApplianceInfo getApplianceInfo() {
        return applianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        this.applianceInfo = applianceInfo;
    }

    public Object getStatus() {
        return status;
    }

    /** Stores a status set by a screen; listeners are not called (the screen is the source). */
    public void setStatus(Object status) {
        this.status = status;
    }

    public Object getB5() {
        return b5;
    }

    public void setB5(Object b5) {
        this.b5 = b5;
    }

    public B1Status getB1() {
        return b1;
    }

    public void setB1(B1Status b1) {
        this.b1 = b1;
    }

    public B0Status getB0() {
        return b0;
    }

    public void setB0(B0Status b0) {
        this.b0 = b0;
    }
}
