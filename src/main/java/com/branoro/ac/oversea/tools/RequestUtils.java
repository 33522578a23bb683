package com.branoro.ac.oversea.tools;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.data.FactoryDataBody;

/** The app's backend requests and single device commands, through the SDK. */
public class RequestUtils {

    /**
     * POSTs body (a String is sent as is, anything else as its JSON) to path. A JBaseActivity
     * gets onSucceed(path, ResultModel) or onError(path, Exception); any other callback gets a
     * Bundle whose "data" is the reply JSON, or the SDK error.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void request(String path, Object body, MSmartDataCallback cb) {
        String json = body instanceof String ? (String) body : JSON.toJSONString(body);
        MSmartSDK.getInstance().request(path, json, new MSmartDataCallback<String>() {
            @Override
            public void onComplete(String reply) {
                if (cb instanceof JBaseActivity) {
                    ((JBaseActivity) cb).onSucceed(path, JSON.parseObject(reply, ResultModel.class));
                } else if (cb != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", reply);
                    cb.onComplete(bundle);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (cb instanceof JBaseActivity) {
                    ((JBaseActivity) cb).onError(path, new Exception(error.getErrorMessage()));
                } else if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    /** Sends cmd's frame to the appliance; the reply frame goes to onCmdComplete. */
    public static void send(String applianceId, FactoryDataBody cmd, JBaseActivity activity) {
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, cmd.toBytes(), new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] reply) {
                activity.onCmdComplete(reply);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                activity.onError(error);
            }
        });
    }
}
