package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ai.aircondition.tools.L;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

/**
 * Template base of the screens: subclasses set their layout, then call super.onCreate, which runs
 * loadData, initBar and initView in that order. Messages sent to UIHandler reach handleMsg.
 * SDK replies (raw MSmartDataCallback), RequestUtils results (onSucceed / onError(String, ..))
 * and command replies (onCmdComplete) arrive in the hooks below.
 */
@SuppressWarnings("rawtypes")
public abstract class JBaseActivity extends BaseActivity implements MSmartDataCallback {

    public Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        initBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        UIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadData() {
    }

    public void initBar() {
    }

    public void initView() {
    }

    public void refresh() {
    }

    public void handleMsg(Message msg) {
    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public Handler getHandler() {
        return UIHandler;
    }

    /** Raw SDK reply (a reply frame when this activity is passed to sendDeviceData). */
    @Override
    public void onComplete(Object data) {
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        printLog(errorMessage);
    }

    /** RequestUtils reply for a request made with this activity as callback. */
    public void onSucceed(String url, ResultModel<String> result) {
    }

    public void onError(String url, Exception e) {
        printLog(url + ": " + e);
    }

    /** Reply frame of RequestUtils.send. */
    public void onCmdComplete(byte[] data) {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * An SDK callback for a form's request: either way it hides the loading dialog; on success it
     * runs done (may be null), shows doneRes and closes the screen, on failure it shows the error.
     */
    public MSmartCallback closeOnSuccess(final int doneRes, final Runnable done) {
        return new MSmartCallback() {
            @Override
            public void onComplete() {
                hideLoad();
                if (done != null) {
                    done.run();
                }
                showToast(doneRes);
                finish();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                hideLoad();
                printLog(errorMessage);
                showToast(StringUtils.handleErrorMessage(errorMessage));
            }
        };
    }

    /**
     * A BusinessApi reply: hides the loading dialog and returns the parsed reply, or null after
     * showing its refusal (showRefusal).
     */
    public JSONObject okReply(String json) {
        hideLoad();
        JSONObject reply = JSON.parseObject(json);
        int code = reply.getIntValue("errCode");
        if (code != 0) {
            showRefusal(code);
            return null;
        }
        return reply;
    }

    /** Shows the text of a cloud error code; an ended session goes to sign-in. */
    public void showRefusal(int code) {
        showToast(StringUtils.errorCodeToString(code));
        api.sessionInvalid(code, this, LoginActivity.class);
    }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void showAlertDialog(Context context, int msgRes) {
        new AlertDialog.Builder(context).setMessage(msgRes).setPositiveButton(R.string.ok, null).show();
    }

    /** The setup steps' texts carry simple HTML (bold); it is shown formatted. */
    public void setText(TextView view, int resId) {
        setText(view, getString(resId));
    }

    @SuppressWarnings("deprecation")
    public void setText(TextView view, String text) {
        if (view != null) {
            view.setText(android.text.Html.fromHtml(text));
        }
    }

    public void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void printLog(String msg) {
        L.d(getClass().getSimpleName(), msg);
    }

    public void printLog(Object obj) {
        if (obj instanceof MSmartErrorMessage) {
            MSmartErrorMessage m = (MSmartErrorMessage) obj;
            printLog("error " + m.getErrorCode() + "/" + m.getSubErrorCode() + ": " + m.getErrorMessage());
        } else {
            printLog(String.valueOf(obj));
        }
    }
}
