/*
 * Sends the file's absolute path as JSON {"path": ...} to the SDK's "/upload/image" request and
 * reports the outcome once through the UploadCallback. On success it passes "success" and the
 * reply parsed into a ResultModel. On failure it passes the SDK's message, with a ResultModel
 * built here that holds the sub error code and that same message.
 */
package com.branoro.ai.aircondition.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.File;

/** Uploads pictures (device icons) to the backend. */
public class UploadUtils {

    /** msg is "success" or the error text; result is never null (its result is [{url}] on success). */
    public interface UploadCallback {
        void onResult(String msg, ResultModel<String> result);
    }

    @SuppressWarnings("unchecked")
    public static void uploadImage(File file, UploadCallback callback) {
        JSONObject body = new JSONObject();
        body.put("path", file.getAbsolutePath());
        MSmartSDK.getInstance().request("/upload/image", body.toJSONString(), new MSmartDataCallback<String>() {
            @Override
            public void onComplete(String json) {
                // The reply is parsed as a raw ResultModel, which is why the unchecked warning is
                // suppressed; the type of its result is not checked.
                callback.onResult("success", JSON.parseObject(json, ResultModel.class));
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                ResultModel<String> result = new ResultModel<>();
                // The error code is kept as text, so a sub error code of 401 becomes "401".
                result.setErrCode(String.valueOf(error.getSubErrorCode()));
                result.setErrMsg(error.getErrorMessage());
                callback.onResult(error.getErrorMessage(), result);
            }
        });
    }
}
