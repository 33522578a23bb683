/*
 * The last step of device setup, run in one of two modes chosen in loadData from the SSID in
 * Content.mNetBean. In share mode, initView hides the form and applyShare sends the application at
 * once; the reply arrives in onSucceed or onError. In hotspot mode, the code is checked, the form
 * is filled from Content, a placeholder code opens the hotspot picker first, and startConfig runs
 * the SDK configuration and reports each step until onBound hands the new appliance to the naming
 * screen. onDestroy stops a configuration that was started.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.ShareDeviceActivity;
import com.branoro.ai.aircondition.activities.net.ble.ConfigBean;
import com.branoro.ai.aircondition.activities.net.ble.ConfigManger;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.Utils;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Last setup step. The device SSID of Content.mNetBean is either an appliance hotspot
 * (net_xx_...), which joins the home Wi-Fi typed here (hotspot provisioning, no Bluetooth) and,
 * once bound, is named on DeviceNameListActivity; or a scanned share code
 * (ShareDeviceActivity.SHARE_SCHEME), which files a share application to the device's owner.
 */
public class ConfigNet4 extends JBaseActivity {
    private static final int REQUEST_HOTSPOT = 1;

    /**
     * Holds either an appliance hotspot SSID or a full share code, depending on mShare.
     */
    private String mCode;
    private boolean mShare;
    /**
     * Set once configuration has started, so onDestroy stops it only then.
     */
    private boolean mStarted;
    private TextView mDeviceTxt, mStateTxt;
    private EditText mWifiName, mWifiPassword;
    private ProgressBar mProgress;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_4);
        super.onCreate(savedInstanceState);
        // The screen is registered under its runtime class's simple name; for a subclass that is
        // the subclass's name. closeSteps uses the same keying to close the earlier steps.
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        mCode = Content.mNetBean.getDeviceSSID();
        // A null SSID is not a share code; initView then rejects it as invalid.
        mShare = mCode != null && mCode.startsWith(ShareDeviceActivity.SHARE_SCHEME);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(mShare ? R.string.addSharedDevice : R.string.net_connect_title);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.action_bar_quit);
    }

    @Override
    public void initView() {
        super.initView();
        mDeviceTxt = findViewById(R.id.device_ssid);
        mStateTxt = findViewById(R.id.config_state);
        mWifiName = findViewById(R.id.et_wifi_name);
        mWifiPassword = findViewById(R.id.et_wifi_password);
        mProgress = findViewById(R.id.config_progress);
        mButton = findViewById(R.id.button);
        if (mShare) {
            findViewById(R.id.config_form).setVisibility(View.GONE);
            mStateTxt.setText(R.string.net_share_sending);
            applyShare();
            return;
        }
        // The check ignores case. For example, "NET_AC_1234" passes, while "net_a_1" and "net_ac_"
        // fail. A passing code has at least eight characters.
        if (mCode == null || !mCode.toLowerCase().matches("net_[0-9a-z]{2}_.+")) {
            showToast(R.string.net_invalid_code);
            finish();
            return;
        }
        mDeviceTxt.setOnClickListener(this);
        mButton.setOnClickListener(this);
        showDevice();
        ConfigBean bean = Content.mNetBean;
        // The home SSID typed in an earlier setup is preferred over the router SSID stored in the
        // bean.
        mWifiName.setText(!TextUtils.isEmpty(Content.FAMiLY_SSID) ? Content.FAMiLY_SSID : bean.getRouterSSID());
        mWifiPassword.setText(bean.getWifiPd());
        // A placeholder (net_ac_XXXX) names no appliance yet: pick its hotspot first.
        if (mCode.toUpperCase().endsWith("XXXX")) {
            pickHotspot();
        }
    }

    private void showDevice() {
        mDeviceTxt.setText(getString(R.string.net_device_hotspot, Content.mNetBean.getDeviceSSID()));
    }

    private void pickHotspot() {
        Intent intent = new Intent(this, WifiListActivity.class);
        intent.putExtra("type", ConfigManger.TYPE_MIDEA_WIFI);
        // The first seven characters, such as "net_ac_" from "net_ac_XXXX", are lowercased and
        // sent to the picker. The format check above makes this substring safe.
        intent.putExtra("sub_type", Content.mNetBean.getDeviceSSID().substring(0, 7).toLowerCase());
        startActivityForResult(intent, REQUEST_HOTSPOT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HOTSPOT && resultCode == RESULT_OK) {
            // showDevice reads the SSID from Content.mNetBean again, so the label shows whatever
            // the picker left there.
            showDevice();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button) {
            startConfig();
        } else if (id == R.id.device_ssid) {
            pickHotspot();
        } else if (id == R.id.right_part) {
            goHome();
        }
    }

    private void startConfig() {
        String ssid = mWifiName.getText().toString().trim();
        // Only the SSID is trimmed; the password is used exactly as typed.
        String password = mWifiPassword.getText().toString();
        if (ssid.isEmpty()) {
            showToast(R.string.net_wifi_name_empty);
            return;
        }
        ConfigBean bean = Content.mNetBean;
        bean.setRouterSSID(ssid);
        bean.setWifiPd(password);
        // Remembering the SSID in Content prefills it the next time this screen opens.
        Content.FAMiLY_SSID = ssid;
        Map<String, String> extra = new HashMap<>();
        extra.put("deviceSSID", bean.getDeviceSSID());
        extra.put("deviceName", Utils.obtainDeviceName(this, bean.getDeviceSSID()));
        // The form is locked while configuration runs, so it cannot be started twice or edited
        // mid-run.
        setRunning(true);
        mStarted = true;
        mStateTxt.setText("");
        MSmartSDKHelper.getUserDeviceManager().startConfigureDevice(ssid, password, bean.getCapabilities(), 0,
                "", "", bean.getFrequency(), 0, new MSmartStepDataCallback<Bundle>() {
                    @Override
                    public void onStepChanged(int totalStep, int currentStep, Bundle extraData) {
                        // The bar is rescaled on each step; for example, step 2 of 5 fills two
                        // fifths of it.
                        mProgress.setMax(totalStep);
                        mProgress.setProgress(currentStep);
                        mStateTxt.setText(getString(R.string.tools_config_step, currentStep, totalStep));
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        // e.g. 3124 wrong Wi-Fi password: the user corrects it and tries again.
                        setRunning(false);
                        // mStarted stays true after an error, so onDestroy still calls
                        // stopConfigureDevice.
                        mButton.setText(R.string.tools_config_retry);
                        String text = StringUtils.handleErrorMessage(errorMessage);
                        mStateTxt.setText(text);
                        showToast(text);
                    }

                    @Override
                    public void onComplete(Bundle data) {
                        onBound(data);
                    }
                }, extra);
    }

    private void setRunning(boolean running) {
        mButton.setEnabled(!running);
        mWifiName.setEnabled(!running);
        mWifiPassword.setEnabled(!running);
        mDeviceTxt.setEnabled(!running);
        mProgress.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    /** The appliance is on the account: close the setup steps and let the user name it. */
    private void onBound(Bundle data) {
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId(data.getString("deviceID"));
        info.setName(data.getString("deviceName"));
        info.setApplianceSN(data.getString("deviceSN"));
        info.setApplianceType(data.getString("deviceType"));
        info.setOnlineStatus(data.getBoolean("isOnline"));
        // The appliance is marked as owned because the signed-in user has just bound it.
        info.setDeviceOwner(true);
        Content.mNetBean.setApplianceInfo(info);
        Content.mNetBean.setDeviceName(info.getName());
        // The earlier setup screens are closed before the naming screen opens, and this screen
        // finishes itself after navigating.
        closeSteps();
        Intent intent = new Intent(this, DeviceNameListActivity.class);
        intent.putExtra(DeviceNameListActivity.APPLIANCE_INFO_KEY, info);
        intent.putExtra(DeviceNameListActivity.CONFIG_KEY, true);
        navigate(intent);
        finish();
    }

    /** Decodes SHARE_SCHEME + Base64(JSON {userId, deviceId}) and applies to the owner. */
    private void applyShare() {
        JSONObject share = null;
        try {
            // Any decoding or parsing failure leaves share null, and it is handled below as an
            // invalid code.
            byte[] json = Base64.decode(mCode.substring(ShareDeviceActivity.SHARE_SCHEME.length()), Base64.DEFAULT);
            share = JSON.parseObject(new String(json, Charset.forName("UTF-8")));
        } catch (Exception e) {
            // not a share code after all
        }
        // Both the user id and the device id must be present, or the screen shows a toast and
        // closes.
        if (share == null || TextUtils.isEmpty(share.getString(ShareDeviceActivity.USER_ID))
                || TextUtils.isEmpty(share.getString(ShareDeviceActivity.DEVICE_ID))) {
            showToast(R.string.net_invalid_code);
            finish();
            return;
        }
        JSONObject body = new JSONObject();
        body.put("userId", share.getString(ShareDeviceActivity.USER_ID));
        body.put("deviceId", share.getString(ShareDeviceActivity.DEVICE_ID));
        showLoadDialog();
        // Passing this as the listener sends the reply to onSucceed or onError.
        RequestUtils.request("/deviceshare/apply", body, this);
    }

    @Override
    public void onSucceed(String url, ResultModel<String> result) {
        dismissLoadDialog();
        showToast(R.string.net_share_request_sent);
        // After a sent application, the earlier steps are closed and the app returns home.
        goHome();
    }

    @Override
    public void onError(String url, Exception e) {
        dismissLoadDialog();
        // On failure the exception's message is shown and only this screen closes, leaving the
        // earlier steps open.
        showToast(e.getMessage());
        finish();
    }

    private void goHome() {
        closeSteps();
        navigate(ActivityUtils.getHomeActivityIntent(this));
        finish();
    }

    /** Finishes the earlier setup screens (registered under their simple names). */
    private void closeSteps() {
        // These are the setup screens registered before this one; each is finished by its simple
        // name.
        for (Class<?> step : new Class<?>[]{ConfigNet1.class, ConfigNet2.class, ConfigNet3.class,
                ConfigNet3_1.class, ConfigNet3_2.class}) {
            ActivityUtils.getInstance().delActivity(step.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        if (mStarted) {
            MSmartSDKHelper.getUserDeviceManager().stopConfigureDevice();
        }
        super.onDestroy();
    }
}
