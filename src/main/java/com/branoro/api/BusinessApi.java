package com.branoro.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.CurveSleep;
import com.branoro.bean.BaseMessage;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.config.OemConfig;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.data.DataResponseOld;

/**
 * The business backend: sleep curves, timers, groups, self-check, device names, module reset and
 * the privacy record.
 * Every reply reaches the ResponseHandler as JSON {errCode, errMsg, result}; a refusal too, with
 * its error code and an empty result ("", or [] for the group list, which the homes parse with Gson).
 */
public class BusinessApi {
    private static final BusinessApi INSTANCE = new BusinessApi();

    public static BusinessApi getInstance() {
        return INSTANCE;
    }

    private static JSONObject body(String key, Object value) {
        JSONObject body = new JSONObject();
        body.put(key, value);
        return body;
    }

    private void call(String path, JSONObject body, ResponseHandler handler) {
        call(path, body, "", handler);
    }

    /** empty: the refusal's result, "" or, where the caller reads a list (Gson), an empty list. */
    private void call(String path, JSONObject body, Object empty, ResponseHandler handler) {
        MSmartSDK.getInstance().request(path, body.toJSONString(), new MSmartDataCallback<String>() {
            @Override
            public void onComplete(String json) {
                handler.DataReceive(json);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                JSONObject reply = new JSONObject(true);
                reply.put("errCode", String.valueOf(error.getSubErrorCode()));
                reply.put("errMsg", error.getErrorMessage());
                reply.put("result", empty);
                handler.DataReceive(reply.toJSONString());
            }
        });
    }

    public void stopSleepCurve(String applianceId, ResponseHandler handler) {
        call("/sleepcurve/stop", body("applianceId", applianceId), handler);
    }

    /** Turns the curve on (and every other curve of the appliance off), with its values. */
    public void startSleepCurve(String applianceId, CurveSleep curve, ResponseHandler handler) {
        call("/sleepcurve/start", curveBody(applianceId, curve), handler);
    }

    /** {applianceId, mode, type, value0..value9} of the curve. */
    private static JSONObject curveBody(String applianceId, CurveSleep curve) {
        JSONObject body = body("applianceId", applianceId);
        body.put("mode", curve.getCurveMode());
        body.put("type", curve.getCurveType());
        for (int i = 0; i < curve.getValues().length; i++) {
            body.put("value" + i, curve.getValues()[i]);
        }
        return body;
    }

    /** result: [{status, type, value0..value9}], four curves of the mode. */
    public void getSleepCurveStatus(String applianceId, int mode, ResponseHandler handler) {
        JSONObject body = body("applianceId", applianceId);
        body.put("mode", mode);
        call("/sleepcurve/query", body, handler);
    }

    /** result: the appliance's timers, [{id, applianceid, switcher, time, week, repeat, status}]. */
    public void getAppointList(String applianceId, ResponseHandler handler) {
        call("/applianceappoint/getApplianceAppointList", body("applianceId", applianceId), handler);
    }

    /** Creates the timer (empty id) or updates it; result: the stored timer. */
    public void saveAppoint(Appoint appoint, ResponseHandler handler) {
        call("/applianceappoint/saveApplianceAppoint", (JSONObject) JSON.toJSON(appoint), handler);
    }

    /** Stores the curve's values without turning it on. */
    public void saveSleepCurve(String applianceId, CurveSleep curve, ResponseHandler handler) {
        call("/sleepcurve/save", curveBody(applianceId, curve), handler);
    }

    /** result: [{dateKey, elecValue}], kWh per day of this month. */
    public void getElecByDay(String applianceId, ResponseHandler handler) {
        call("/electricity/day", body("applianceId", applianceId), handler);
    }

    /** result: [{dateKey, elecValue}], kWh per month of this year. */
    public void getElecByMonth(String applianceId, ResponseHandler handler) {
        call("/electricity/month", body("applianceId", applianceId), handler);
    }

    /** Sends the light frame; the status reply is parsed into a DeviceStatus. */
    public void transportCmd41ForLight(byte[] order, String applianceId, CommandC0Response response) {
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, order, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] reply) {
                Object status;
                try {
                    status = new DataResponseOld().toObject(reply);
                } catch (RuntimeException e) {
                    response.notifyErrorData(new BaseMessage(-1, "Unreadable reply"), null);
                    return;
                }
                response.notifyData(status instanceof DeviceBean ? (DeviceBean) status : null);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                response.notifyErrorData(new BaseMessage(error.getSubErrorCode(), error.getErrorMessage()), null);
            }
        });
    }

    /** result: the signed-in user's groups, [{groupId, groupName, groupType, applianceIds, masterId}]. */
    public void getGroupInfo(String userId, ResponseHandler handler) {
        call("/group/list", body("userId", userId), new com.alibaba.fastjson.JSONArray(), handler);
    }

    /** Saves the group's name, type, members and master (an empty groupId creates it); result: the group. */
    public void updateGroup(com.branoro.api.model.GroupInfo group, ResponseHandler handler) {
        JSONObject body = body("groupId", group.getGroupId());
        body.put("groupName", group.getGroupName());
        body.put("groupType", group.getGroupType());
        body.put("applianceIds", group.getApplianceIds());
        body.put("masterId", group.getMasterId());
        call("/group/update", body, handler);
    }

    public void deleteGroup(String groupId, ResponseHandler handler) {
        call("/group/delete", body("groupId", groupId), handler);
    }

    /** Takes the appliance out of every group (a group left empty goes). */
    public void deleteGroupAppliance(String applianceId, ResponseHandler handler) {
        call("/group/deleteAppliance", body("applianceId", applianceId), handler);
    }

    /** Resets the owned appliance's Wi-Fi module: it leaves the network and waits to be provisioned again. */
    public void resetWiFiModule(String applianceId, MSmartDataCallback<byte[]> callback) {
        MSmartSDK.getInstance().request("/appliance/resetWiFiModule", body("applianceId", applianceId).toJSONString(),
                new MSmartDataCallback<String>() {
                    @Override
                    public void onComplete(String json) {
                        callback.onComplete(new byte[0]);
                    }

                    @Override
                    public void onError(MSmartErrorMessage error) {
                        callback.onError(error);
                    }
                });
    }

    /** result: suggested appliance names. */
    public void getDeviceNameList(ResponseHandler handler) {
        call("/devicename/list", new JSONObject(), handler);
    }

    /** result: {checkNum, normNum, seriousFault, generalFailure, minorFault, proposeDes, proposeAction}. */
    public void checkDevice(String applianceId, ResponseHandler handler) {
        call("/selfcheck/check", body("applianceId", applianceId), handler);
    }

    /** The signed-in account's privacy record; result: {isAgree, privacyVersion}. */
    public void queryPrivacyAgree(ResponseHandler handler) {
        call("/privacy/queryAgree", body("appId", OemConfig.APPID), handler);
    }

    /** result: [{parameterName, minValue, maxValue, realValue, status}] (status 1 normal). */
    public void getCheckDetails(String applianceId, ResponseHandler handler) {
        call("/selfcheck/details", body("applianceId", applianceId), handler);
    }
}
