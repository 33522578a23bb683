/*
 * Shows a QR code that another user can scan to request sharing of the current device, and answers
 * such requests while the screen is open. The code text is SHARE_SCHEME followed by the Base64 of
 * a JSON object holding the current user ID and device ID. While the activity is resumed, a local
 * broadcast receiver waits for share applications from PollingService. Each one opens an
 * accept-or-refuse dialog, and confirmDeviceApply sends the choice to the SDK's device manager and
 * reports the result in a toast.
 */
package com.branoro.ai.aircondition.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.QRCodeUtil;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

public class ShareDeviceActivity extends BaseActivity {

    private static final String TAG = "ShareDeviceActivity";

    /**
     * Prefix that marks scanned text as a device-share code; USER_ID and DEVICE_ID are the JSON
     * keys inside it.
     */
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";

    private ImageView mIvQrCode;

    CustomDialog.Builder mBuilder;
    CustomDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.share_device);
        initTopRight(false, 0, 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on each resume (BaseActivity's onResume too) and unregistered at pause.
        registerLocalReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterLocalReceiver();
    }

    private void initView() {
        mIvQrCode = findViewById(R.id.iv_qr_code);

        JSONObject jsObject = new JSONObject();
        // A missing current user or device gives an empty string for that key instead of failing,
        // so a QR code is still drawn.
        jsObject.put(USER_ID, Content.currUser != null ? Content.currUser.getUserId() : "");
        jsObject.put(DEVICE_ID, Content.currDevice != null ? Content.currDevice.getApplianceId() : "");

        // Only the JSON part is Base64-encoded; the scheme prefix stays readable, and QRCodeUtil
        // renders the whole string as the image.
        String qrContent = SHARE_SCHEME + EncryptUtil.base64encode(jsObject.toString());
        Log.w(TAG, "jsObject==" + jsObject + ";  qrContent==" + qrContent);
        mIvQrCode.setImageBitmap(QRCodeUtil.createQRImage(qrContent));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                this.finish();
                break;
        }

    }

    @Override
    protected void registerLocalReceiver() {
        // Unregistering first keeps repeated resumes from adding the same receiver twice, which
        // would deliver each broadcast twice.
        if (mReceiver != null) {
            unregisterLocalReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    @Override
    protected void unregisterLocalReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION);//收到用户申请绑定，某人申请绑定您名下的设备
        return intentFilter;
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION.equals(action)) {
            // The request details arrive as the parcelable extra named ShareApplyData.
            ShareApplyData shareApplyData = intent.getParcelableExtra("ShareApplyData");
            showShareApplyDialog(shareApplyData);
        }
    }

    /**
     * Kept as a field so the same instance is registered and unregistered; each received action is
     * passed to handleAction.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    public void showShareApplyDialog(ShareApplyData shareApplyData) {
        // While a request dialog is open, further requests are dropped rather than queued, so only
        // the first pending request gets answered.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }
        mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.receive_share_request_title));
        mBuilder.setMessage(shareApplyData.getUserAccount()+getString(R.string.receive_share_request_content));
        mBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDeviceApply(shareApplyData,false);
            }
        });
        mBuilder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDeviceApply(shareApplyData,true);
            }
        });
        mCustomDialog = mBuilder.create();
        if (mCustomDialog != null) {
            mCustomDialog.show();
        }
    }

    public void confirmDeviceApply(final ShareApplyData shareApplyData, final boolean isAccept) {
        // The dialog is closed before the SDK call, so either button dismisses it whatever the
        // outcome.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
        MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(shareApplyData.getDeviceID(), shareApplyData.getUserID(), isAccept, new MSmartCallback() {
            @Override
            public void onComplete() {
                    ToastUtil.show(ShareDeviceActivity.this,getString(isAccept?R.string.accept_share_device:R.string.refuse_share_device));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On failure the SDK's sub error code is turned into a readable message for the
                // toast.
                ToastUtil.show(ShareDeviceActivity.this, StringUtils.errorCodeToString(errorMessage.getSubErrorCode()));
            }
        });
    }
}
