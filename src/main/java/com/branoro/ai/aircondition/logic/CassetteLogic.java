package com.branoro.ai.aircondition.logic;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.config.OemConfig;

/** Backend queries made outside any one screen. */
public class CassetteLogic {

    /**
     * The signed-in account's privacy record; the reply is ResultModel JSON whose result holds
     * "isAgree" and the current "privacyVersion". A refusal arrives as {errCode, errMsg} alone.
     */
    public static void queryPrivacyAgree(Context context, ResponseHandler handler) {
        JSONObject body = new JSONObject();
        body.put("appId", OemConfig.APPID);
        RequestUtils.request("/privacy/queryAgree", body, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                handler.DataReceive(data.getString("data"));
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                JSONObject reply = new JSONObject(true);
                reply.put("errCode", String.valueOf(error.getSubErrorCode()));
                reply.put("errMsg", error.getErrorMessage());
                handler.DataReceive(reply.toJSONString());
            }
        });
    }
}
