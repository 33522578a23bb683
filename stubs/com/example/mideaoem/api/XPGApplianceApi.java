/*
 * Stand-in for the vendor's device library (not served): the appliance API. App updates go to
 * the cloud through MSmartSDK.request; capability (0xB5) queries go to the appliance through the
 * device manager and are cached in MSharePreference. Callbacks run on the main thread.
 */
package com.example.mideaoem.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.api.response.CheckForUpdateResponse;
import com.example.mideaoem.api.response.GetLastestAppInfoResponse;
import com.example.mideaoem.api.response.dehumidification.DeHumiB5ResponseHandler;
import com.example.mideaoem.api.response.humidification.HumiB5ResponseHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.AppInfo;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideaoem.model.HumiFunctions;
import com.example.mideaoem.model.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class XPGApplianceApi {
    private static XPGApplianceApi instance;

    /** Receives the reply JSON of updateVersionInfo (an error reply on failure: errCode not "0"). */
    public interface UpdateInfoCallback {
        void onResult(String json);
    }

    /** Requests need no signing here (see SecurityBuilder). */
    public static synchronized XPGApplianceApi getInstance(SecurityBuilder security) {
        if (instance == null) {
            instance = new XPGApplianceApi();
        }
        return instance;
    }

    public void updateVersionInfo(Context context, String appId, String packageName, int versionCode,
                                  final UpdateInfoCallback callback) {
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        body.put("packageName", packageName);
        body.put("versionCode", versionCode);
        request("/app/updateVersionInfo", body, new MSmartDataCallback<String>() {
            @Override
            public void onComplete(String json) {
                callback.onResult(json);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                JSONObject reply = new JSONObject();
                reply.put("errCode", String.valueOf(error.getErrorCode()));
                reply.put("errMsg", error.getErrorMessage());
                callback.onResult(reply.toJSONString());
            }
        });
    }

    public void getLastestAppInfo(String versionCode, final GetLastestAppInfoResponse response) {
        JSONObject body = new JSONObject();
        body.put("appId", BaseAPI.appId);
        body.put("versionCode", versionCode);
        request("/app/latestAppInfo", body, new MSmartDataCallback<String>() {
            @Override
            public void onComplete(String json) {
                JSONObject reply = JSON.parseObject(json);
                BaseMessage message = messageOf(reply);
                JSONObject result = reply.getJSONObject("result");
                response.notifyData(message, message.getCode() == 0 && result != null
                        ? result.toJavaObject(AppInfo.class) : null);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                response.notifyData(new BaseMessage(error.getErrorCode(), error.getErrorMessage()), null);
            }
        });
    }

    public void checkForUpdate(final CheckForUpdateResponse response) {
        JSONObject body = new JSONObject();
        body.put("appId", BaseAPI.appId);
        request("/app/versionList", body, new MSmartDataCallback<String>() {
            @Override
            public void onComplete(String json) {
                JSONObject reply = JSON.parseObject(json);
                BaseMessage message = messageOf(reply);
                JSONArray result = reply.getJSONArray("result");
                List<VersionInfo> versions = new ArrayList<>();
                if (message.getCode() == 0 && result != null) {
                    versions = result.toJavaList(VersionInfo.class);
                }
                response.getVersionList(message, versions);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                response.getVersionList(new BaseMessage(error.getErrorCode(), error.getErrorMessage()),
                        new ArrayList<VersionInfo>());
            }
        });
    }

    /** For a code that means the sign-in is no longer valid, clears the task and opens login. */
    public void sessionInvalid(int errorCode, Context context, Class<?> loginActivity) {
        if (errorCode == 3106 || errorCode == 3204 || errorCode == 3205 || errorCode == 4353 || errorCode == 4103) {
            Intent intent = new Intent(context, loginActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Capabilities chosen by the user for a unit that reports none (0 cool only, 1 cool and heat,
     * 2 heat only, 3 cool and fan): the cached ones with that type, else the defaults. Cached
     * under applianceId + "ac".
     */
    public CmdB5 setFunctions(String applianceId, int functions, MSharePreference preference) {
        String json = preference.get(applianceId + "ac");
        CmdB5 b5 = json != null ? JSON.parseObject(json, CmdB5.class) : CmdB5.defaults(functions);
        b5.setHotCold(functions);
        preference.updateObject(applianceId + "ac", b5);
        return b5;
    }

    public void QueryB5ForAc(String key, MSharePreference preference, CommandC0Response response) {
        queryCmdB5(key, preference, FactoryDataBody.TYPE_AC, response);
    }

    public void QueryB5ForATW(String key, MSharePreference preference, CommandC0Response response) {
        queryCmdB5(key, preference, FactoryDataBody.TYPE_AIR_TO_WATER, response);
    }

    private void queryCmdB5(final String key, final MSharePreference preference, byte type,
                            final CommandC0Response response) {
        final String json = preference.get(key);
        if (json != null) {
            post(() -> response.notifyData(JSON.parseObject(json, CmdB5.class)));
            return;
        }
        sendB5Query(key, type, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] frame) {
                if (FactoryDataBody.capabilitiesOf(frame) == null) {
                    response.notifyErrorData(new BaseMessage(-1, "Not a capability reply"), null);
                    return;
                }
                CmdB5 b5 = CmdB5.fromFrame(frame);
                if (b5 != null) {
                    preference.updateObject(key, b5);
                }
                response.notifyData(b5);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                response.mSmartError(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    /** A dehumidifier that reports no capabilities gets the plain set (all false, MotorType 0). */
    public void QueryB5ForDehumi(final String key, final MSharePreference preference,
                                 final DeHumiB5ResponseHandler handler) {
        final String json = preference.get(key);
        if (json != null) {
            post(() -> handler.getDeHumiFuncs(new BaseMessage(0, "OK"),
                    JSON.parseObject(json, DeHumiFunctions.class), json));
            return;
        }
        sendB5Query(key, FactoryDataBody.TYPE_DEHUMIDIFIER, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] frame) {
                DeHumiFunctions functions = DeHumiFunctions.fromFrame(frame);
                if (functions == null) {
                    functions = new DeHumiFunctions();
                }
                preference.updateObject(key, functions);
                handler.getDeHumiFuncs(new BaseMessage(0, "OK"), functions, preference.get(key));
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                handler.mSmartError(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    /** A humidifier that reports no capabilities gets the plain set. */
    public void QueryB5ForHumi(final String key, final MSharePreference preference,
                               final HumiB5ResponseHandler handler) {
        final String json = preference.get(key);
        if (json != null) {
            post(() -> handler.getHumiFuncs(new BaseMessage(0, "OK"),
                    JSON.parseObject(json, HumiFunctions.class), json));
            return;
        }
        sendB5Query(key, FactoryDataBody.TYPE_HUMIDIFIER, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] frame) {
                HumiFunctions functions = HumiFunctions.fromFrame(frame);
                if (functions == null) {
                    functions = new HumiFunctions();
                }
                preference.updateObject(key, functions);
                handler.getHumiFuncs(new BaseMessage(0, "OK"), functions, preference.get(key));
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                handler.mSmartError(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    /** The key is the appliance id plus a two-letter suffix. */
    private void sendB5Query(String key, byte type, MSmartDataCallback<byte[]> callback) {
        String applianceId = key.length() > 2 ? key.substring(0, key.length() - 2) : key;
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager"))
                .sendDeviceData(applianceId, FactoryDataBody.createB5QueryRequest(type).toBytes(), callback);
    }

    private void request(String path, JSONObject body, MSmartDataCallback<String> callback) {
        MSmartSDK.getInstance().request(path, body.toJSONString(), callback);
    }

    private static BaseMessage messageOf(JSONObject reply) {
        int code = reply.getIntValue("errCode");
        String msg = reply.getString("errMsg");
        return new BaseMessage(code, code == 0 ? "OK" : msg);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
