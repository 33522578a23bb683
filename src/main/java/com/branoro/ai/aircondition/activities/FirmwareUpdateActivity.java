/*
 * Shows the firmware (OTA) status of one appliance and lets the user start, retry or cancel an
 * update. loadData reads the appliance id and type from the intent, queries status with this
 * activity as the callback, and arms a one-shot delayed re-query. onSucceed parses the reply into
 * mFirmware and refresh redraws the screen for status codes 0 to 3. The start and cancel requests
 * use their own callbacks and, on a reply with data, query status again. Any failure of the status
 * query itself hides the loading indicator and closes the screen.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.mideatest.network.Content;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

public class FirmwareUpdateActivity extends JBaseActivity {

    public static final String APPLIANCE_ID_KEY = "applianceId";
    public static final String DEVICE_TYPE_KEY = "deviceType";

    /**
     * Both values come from the intent in loadData; an empty id closes the screen.
     */
    private String applianceId;
    private String deviceType;

    private TextView mCurrentVersion;
    private TextView mLatestVersion;
    private TextView mCurrentDesTxt;
    /**
     * Latest status from the server, null until the first successful query; clicks do nothing
     * while it is null.
     */
    private Firmware mFirmware;
    private TextView mCurrentLabel;
    private TextView mLatestLabel;
    private View mCurrentParent;
    View mButton;
    TextView mButtonTxt;
    ImageView mButtonIcon;
    private Button mButtonCancel;
    private ImageView mIconImg;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            // Posted by mRefreshStatusRunnable; nothing re-posts it, so each timer start gives one
            // extra status query.
            case ACTION_REFRESH_STATUS:
                queryOtaVersion();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_firmware_update);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.firmware_update_section);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {

        // Holds the current-version block, hidden for status 0 and 3 and shown for 1 and 2.
        mCurrentParent = findViewById(R.id.new_version_parent);

        mCurrentVersion = findViewById(R.id.current_version);
        mLatestVersion = findViewById(R.id.latest_version);

        mCurrentLabel = findViewById(R.id.firmware_txt);
        mCurrentDesTxt = findViewById(R.id.current_version_des);
        mLatestLabel = findViewById(R.id.latest_version_firmware_txt);
        mCurrentDesTxt = findViewById(R.id.current_version_des);

        mButton = findViewById(R.id.button);
        mButtonCancel = findViewById(R.id.button_cancel);
        mIconImg = findViewById(R.id.icon);
        // The activity is the click listener for both buttons; onClick dispatches on the view id.
        mButton.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        // Label and spinner icon are children of the main button, so they are looked up inside it.
        mButtonTxt = mButton.findViewById(R.id.button_txt);
        mButtonIcon = mButton.findViewById(R.id.button_icon);

        setDeviceIcon();

    }

    private void setDeviceIcon() {
        // Comparison is case-insensitive and against the literal, so a null or unknown type
        // matches no branch and leaves the icon as it is.
        if ("0xAC".equalsIgnoreCase(deviceType)){
            mIconImg.setImageResource(R.drawable.firmware_device_ac);
            mIconImg.setBackgroundResource(R.drawable.firmware_updating);
        } else if ("0xFD".equalsIgnoreCase(deviceType)){
            // 0xFD keeps the current icon
        } else if ("0xA1".equalsIgnoreCase(deviceType)){
            mIconImg.setImageResource(R.drawable.firmware_device_dehum);
            mIconImg.setBackgroundResource(R.drawable.firmware_updating);
        }else if ("0xC3".equalsIgnoreCase(deviceType)){
            mIconImg.setImageResource(R.drawable.firmware_device_air2water);
            mIconImg.setBackgroundResource(R.drawable.firmware_updating);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // No intent or an empty appliance id closes the screen without any request.
        if (getIntent() != null){
            applianceId = getIntent().getStringExtra(APPLIANCE_ID_KEY);
            deviceType = getIntent().getStringExtra(DEVICE_TYPE_KEY);
            if (StringUtils.isNotEmpty(applianceId)){
                // The indicator shown here is hidden by onSucceed or by either onError override.
                showLoad();
                queryOtaVersion();
                startTimerToRefreshStatus();
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button:
                if (mFirmware != null){
                    // The main button starts an update for status 1 and retries for status 3; at
                    // status 2 it is visible but does nothing.
                    if (mFirmware.getStatus() == 1 || mFirmware.getStatus() == 3){
                        startOTA();
                    }
                }
                break;
            case R.id.button_cancel:
                if (mFirmware != null){
                    // Cancel is only acted on while status is 2, the only state in which refresh
                    // shows it.
                    if (mFirmware.getStatus() == 2){
                        cancelOTA();
                    }
                }
                break;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Nothing is drawn before the first status reply or before the views are bound.
        if (mFirmware == null ||  mCurrentVersion == null){
            return;
        }
        // Reset on every refresh; only status 2 shows the cancel button and the spinner again.
        mButtonCancel.setVisibility(View.GONE);
        stopImgLoading();
        // Status 0 shows only the installed version under a latest-installed label, hides the
        // button and shows a done image; e.g. version "1.2" reads as the firmware_version text
        // followed by " 1.2".
        if (mFirmware.getStatus() == 0){
            mCurrentParent.setVisibility(View.GONE);
            mLatestVersion.setText(getString(R.string.firmware_version) + " " + mFirmware.getVersion());
            mLatestLabel.setText(R.string.firmware_latest_version_installed);
            mButton.setVisibility(View.GONE);
            mIconImg.setImageResource(R.drawable.firmware_update_done);
            mIconImg.setBackground(null);
        } else if (mFirmware.getStatus() == 1){
            mCurrentParent.setVisibility(View.VISIBLE);
            mCurrentVersion.setText("V " + mFirmware.getVersion());
            mCurrentLabel.setText(R.string.firmware_current_version);
            mLatestVersion.setText("V " + mFirmware.getUpdateVersion());
            mLatestLabel.setText(R.string.firmware_latest_version);
            mCurrentDesTxt.setText(mFirmware.getUpdateVersionDesc());
            mButton.setVisibility(View.VISIBLE);
            mButtonTxt.setText(R.string.firmware_update);
            // Restores the device image, since status 0 or 3 may have replaced it with a result
            // image.
            setDeviceIcon();
        } else if (mFirmware.getStatus() == 2){
            mCurrentParent.setVisibility(View.VISIBLE);
            mCurrentVersion.setText("V " + mFirmware.getVersion());
            mCurrentLabel.setText(R.string.firmware_current_version);
            mLatestVersion.setText("V " + mFirmware.getUpdateVersion());
            mLatestLabel.setText(R.string.firmware_latest_version);
            mCurrentDesTxt.setText(mFirmware.getUpdateVersionDesc());
            mButton.setVisibility(View.VISIBLE);
            mButtonTxt.setText(R.string.firmware_updating);
            mButtonCancel.setVisibility(View.VISIBLE);
            // Shows the spinner inside the main button while updating.
            startImgLoading();
            setDeviceIcon();
        } else if (mFirmware.getStatus() == 3){
            mCurrentParent.setVisibility(View.GONE);
            // A failed update shows the version it tried to install, not the current one.
            mLatestVersion.setText(getString(R.string.firmware_version) + " " + mFirmware.getUpdateVersion());
            mLatestLabel.setText(R.string.firmware_failed);
            mButton.setVisibility(View.VISIBLE);
            mButtonTxt.setText(R.string.firmware_retry);
            mIconImg.setImageResource(R.drawable.firmware_update_failed);
            mIconImg.setBackground(null);
        }
    }
    private void startImgLoading(){
        if (mButtonIcon != null){
            mButtonIcon.setVisibility(View.VISIBLE);
        }

    }

    private void stopImgLoading(){
        if (mButtonIcon != null){
            mButtonIcon.setVisibility(View.GONE);
        }
    }

    boolean isTimerStarted = false;
    private static final int ACTION_REFRESH_STATUS = 0x6d;
    /**
     * Delay in milliseconds: 60000 ms is one minute before the single re-query.
     */
    private static final int ACTION_REFRESH_STATUS_PER_TIME = 60000;
    /**
     * Runs on the UI handler and turns into an ACTION_REFRESH_STATUS message, which handleMsg
     * answers with queryOtaVersion.
     */
    Runnable mRefreshStatusRunnable = () -> getUIHandler().sendEmptyMessage(ACTION_REFRESH_STATUS);

    private void queryOtaVersion(){
        if (Content.userInfo == null){
            return;
        }
        // Ids are inserted as bare JSON values: appliance 1234 and user 56 give
        // {"applianceId":1234,"userId":56}.
        String  content = "{\"applianceId\":" +applianceId+ ",\"userId\":"+ Content.userInfo.getId()+"}";
        // Passing this routes the reply to onSucceed or to the onError overrides, which close the
        // screen on failure.
        RequestUtils.request("/ota/queryOtaStaus",content,this);
    }

    private void startOTA(){
        if (Content.userInfo == null){
            return;
        }
        // On success the loading indicator stays up until the follow-up status query hides it;
        // onError hides it directly.
        showLoad();
        String  content = "{\"applianceId\":" +applianceId+ ",\"userId\":"+ Content.userInfo.getId()+"}";
        RequestUtils.request("/ota/upgradeWifi",content,new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null){
                    for (String key:bundle.keySet()) {
                        printLog("Key="+key+", content="+bundle.getString(key));
                    }
                    if (bundle.containsKey("data")){
                        // The start reply's content is not parsed; any reply carrying data just
                        // triggers a fresh status query that redraws the screen.
                        queryOtaVersion();
                    }
                }

            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // A failed start only shows the server's message; unlike a failed status query it
                // keeps the screen open.
                hideLoad();
                printLog("startOTA onError ErrorCode="+errorMessage.getErrorCode());
                printLog("startOTA onError SubErrorCode="+errorMessage.getSubErrorCode());
                printLog("startOTA onError ErrorMessage="+errorMessage.getErrorMessage());
                showToast(errorMessage.getErrorMessage());
            }
        });
    }

    private void cancelOTA(){
        if (Content.userInfo == null){
            return;
        }
        String  content = "{\"applianceId\":" +applianceId+ ",\"userId\":"+ Content.userInfo.getId()+"}";
        RequestUtils.request("/ota/abandonUpgradeWifi",content,new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null){
                    for (String key:bundle.keySet()) {
                        printLog("Key="+key+", content="+bundle.getString(key));
                    }
                    if (bundle.containsKey("data")){
                        ResultModel<String> resultModel = JSON.parseObject(bundle.getString("data"),ResultModel.class);
                        // As with starting, success only triggers a new status query; a failed
                        // cancel is just logged.
                        queryOtaVersion();
                    }
                }

            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                printLog("cancelOTA onError ErrorCode="+errorMessage.getErrorCode());
                printLog("cancelOTA onError SubErrorCode="+errorMessage.getSubErrorCode());
                printLog("cancelOTA onError ErrorMessage="+errorMessage.getErrorMessage());
            }
        });
    }


    @Override
    public void onSucceed(String url, ResultModel<String> result) {
        super.onSucceed(url, result);
        // A reply that parses to null leaves the screen as it was, but the loading indicator is
        // still hidden.
        mFirmware = JSON.parseObject(result.getResult(), Firmware.class);
        if (mFirmware != null){
            printLog(mFirmware.toString());
            refresh();
        }
        hideLoad();
    }

    @Override
    public void onError(String url, Exception e) {
        super.onError(url, e);
        hideLoad();
        // Both failure paths of the status query close the screen, so a transient error during the
        // timed re-query also exits.
        finish();
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        hideLoad();
        finish();
    }

    /**
     * Removes any pending runnable; the flag is cleared only when a handler exists.
     */
    private void stopTimerToRefreshStatus(){
        if (getUIHandler() != null){
            getUIHandler().removeCallbacks(mRefreshStatusRunnable);
            isTimerStarted = false;
        }
    }

    private void startTimerToRefreshStatus(){
        // The flag is never cleared after the runnable fires, so once armed no later call posts
        // another query; each screen instance gets at most one timed re-query.
        if (isTimerStarted){
            return;
        }
        stopTimerToRefreshStatus();
        if (getUIHandler() != null){
            getUIHandler().postDelayed(mRefreshStatusRunnable,ACTION_REFRESH_STATUS_PER_TIME);
        }
        isTimerStarted = true;
    }
}
