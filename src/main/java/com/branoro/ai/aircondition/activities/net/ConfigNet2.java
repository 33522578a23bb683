/*
 * Shows the second network-setup screen, choosing its title, texts and top image from the device
 * type and subtype in Content.mNetBean and from the app package name. When initView runs, the Next
 * button is disabled for a ten-second countdown, and ConfigManger starts BLE and Wi-Fi scans. A
 * registered callback turns onScanDone into an ON_SCAN_FINISH message for handler, which may open
 * a ConfigNetDialog, but only once and only while countDownTime is still above zero. Next leads to
 * ConfigNet3 or ConfigNet3_2, depending on a boolean resource. onDestroy removes all ConfigManger
 * callbacks and stops configuration and BLE scanning.
 */
package com.branoro.ai.aircondition.activities.net;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.net.ble.CallBack;
import com.branoro.ai.aircondition.activities.net.ble.ConfigManger;
import com.branoro.ai.aircondition.activities.net.ble.ConfigNetDialog;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

public class ConfigNet2 extends JBaseActivity {

    private String mType;
    private int mSubType;

    /**
     * Message code that the scan callback sends to handler when ConfigManger reports onScanDone.
     */
    private final static int ON_SCAN_FINISH = 101;
    /**
     * Seconds left before Next is enabled. Each countdown start resets it to 10, and handler reads
     * it to decide whether the dialog may still open.
     */
    private int countDownTime = 10;
    private Handler countDownHandler;
    private Runnable countDownRunnable;
    private Button button;
    private View mCautionLayout;
    private TextView mCautionTxt, mContentTxt;
    private ImageView mTopImg;
    private ConfigNetDialog mNetDialog;
    /**
     * The first ON_SCAN_FINISH message clears this, so later scan results never open the dialog
     * from handler. onCreate sets it back to true.
     */
    private boolean isFirstShowNetDialog = true;
    private void startCountDownAndScans() {
        // 下一步过渡倒计时 10 秒
        button.setEnabled(false);
        countDownTime = 10;
        button.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");
        countDownHandler = new Handler();
        // The runnable is kept in a field so it can re-post itself. Posting runs the first tick at
        // once, so the label goes from (10) to (9) straight away. Later ticks come every 1000 ms
        // and reach 0 after about 9 seconds. The run one second after that restores the plain
        // label and enables the button, about 10 seconds in total.
        countDownHandler.post(countDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (countDownTime > 0) {
                    countDownTime--;
                    button.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");
                    countDownHandler.postDelayed(countDownRunnable, 1000);
                } else {
                    button.setText(getResources().getString(R.string.next));
                    button.setEnabled(true);
                }
            }
        });
        // Above Android 11 (API R), BLE scanning starts only if every permission tested by
        // checkBlePermission is granted; otherwise a toast is shown. Older versions scan without
        // the check. The Wi-Fi scan below starts in both cases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (checkBlePermission())
                ConfigManger.getInstance().startScanBleDevices();
            else
                ToastUtil.showToast(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings), Toast.LENGTH_SHORT);
        } else {
            ConfigManger.getInstance().startScanBleDevices();
        }
        ConfigManger.getInstance().startScanWifiList();
        // Of these callbacks, only onScanDone acts. It hands off to handler with a message, so the
        // dialog decision runs through the activity's handler and not inside the callback.
        ConfigManger.getInstance().getCallBacks().add(new CallBack() {
            @Override
            public void onStepChanged(int totalStep, int currentStep, Bundle extra) {

            }

            @Override
            public void onBleScanStart() {

            }

            @Override
            public void onBleScanStop() {

            }

            @Override
            public void onBleScanDone() {
                Log.e("","");
                Log.e("","");
                Log.e("","");
            }

            @Override
            public void onWifiScanDone() {
                Log.e("","");
                Log.e("","");
                Log.e("","");
            }

            @Override
            public void onConfigDone() {

            }

            @Override
            public void onConfigError(MSmartErrorMessage errorMessage) {

            }

            @Override
            public void onConfigFail() {

            }

            @Override
            public void onScanDone() {
                handler.sendEmptyMessage(ON_SCAN_FINISH);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_2);
        super.onCreate(savedInstanceState);
        isFirstShowNetDialog = true;
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the open dialog, if any, each time the screen comes back to the foreground.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks first detaches both the scan callback added in
        // startCountDownAndScans and the dialog added in initNetDialog before configuration and
        // BLE scanning are stopped.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();
    }

    /**
     * Handler that reacts only to ON_SCAN_FINISH; other message codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == ON_SCAN_FINISH){
                // 扫描结束。只在第一次扫描结束且倒计时未结束时，若已获取到蓝牙或wifi信息则弹窗。
                if(isFirstShowNetDialog) {
                    isFirstShowNetDialog = false;
                    // The Bluetooth list is checked first and the Wi-Fi list second, and either
                    // non-empty list opens the same dialog. Example: countdown at 4, empty BLE
                    // list and one Wi-Fi entry opens the dialog; countdown at 0 opens nothing,
                    // even with results.
                    if (countDownTime > 0 && !ConfigManger.getInstance().getBleInfoList().isEmpty()) {
                        showNetDialog();
                    }
                    else if(countDownTime > 0 && !ConfigManger.getInstance().getWifiList().isEmpty()){
                        showNetDialog();
                    }
                }
            }
        }
    };

    @Override
    public void refresh() {
        super.refresh();
        // mNetDialog stays null until showNetDialog first runs, so before that only the base
        // refresh happens.
        if(mNetDialog != null){
            mNetDialog.refresh();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // initBar and setText branch on these values, so they must be loaded before those methods
        // run.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.action_bar_quit);
        mCautionLayout = findViewById(R.id.caution);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        mTopImg = findViewById(R.id.top_img);
        mCautionLayout.setVisibility(View.GONE);
        // Defaults used unless a branch below overrides them. Portable units (subtype 2) set their
        // own caution text; the others keep the window caution.
        int cautionRes = R.string.net_caution_window_2;
        int contentRes;
        int topImgRes;
        boolean isSpannableString = false;
        // Type strings are tested before subtype, so a 0xFD, 0xA1 or 0xC3 device never reaches the
        // subtype branches. Example: type "0xA1" with subtype 3 gets the dehumidifier texts, not
        // the window unit ones.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            contentRes = R.string.net_content_humidifier_2;
            topImgRes = com.branoro.aircondition.R.drawable.add_device_config_humi_two;
        } else if ("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
            contentRes = R.string.net_content_dehumidifier_2;
            topImgRes = com.branoro.aircondition.R.drawable.add_device_config_dehu_two;
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
            contentRes = R.string.net_content_air2water_2;
            topImgRes = R.drawable.add_device_config_air2water_two;
            isSpannableString = true;

            // For 0xC3, formatStrImage renders the content with three inline icons.
            // isSpannableString then skips the plain setText calls after the branches, so this
            // styled text is not overwritten.
            SpannableString styledText = StringUtils
                    .formatStrImage(
                            ConfigNet2.this,
                            getResources().getString(R.string.net_content_air2water_2),
                            R.drawable.ic_air2water_config_net_function,
                            R.drawable.ic_air2water_config_net_wifi,
                            R.drawable.ic_air2water_config_net_confirm);
            mContentTxt.setText(styledText);
            setText(mCautionTxt, R.string.net_caution_window_2);
        } else if (mSubType == 3) {
            initTitle(R.string.air_device_window_ac);
            contentRes = R.string.net_content_window_2;
            topImgRes = R.drawable.add_device_config_window_airc_two;
        } else if (mSubType == 2) {
            initTitle(R.string.air_device_portable_ac);
            cautionRes = R.string.net_caution_portable_2;
            contentRes = R.string.net_content_portable_2;
            topImgRes = R.drawable.add_device_config_portable_airc_two;
        } else {
            // Catch-all for subtype 1, 4 and any other value. Iris package builds get no title
            // here; subtype 4 gets the humidifier title.
            if (!this.getPackageName().contains("com.branoro.iris")) {
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
            }
            contentRes = R.string.net_content_split_2;
            // The split-unit image is picked by package name, and the first matching substring
            // wins.
            if (this.getPackageName().contains("com.branoro.iris")) {
                topImgRes = R.drawable.add_device_config_split_twoiris;
            } else if (this.getPackageName().contains("com.mirage.ac")) {
                topImgRes = R.drawable.add_device_config_split_twomirage;
            } else if (this.getPackageName().contains("com.haam")) {
                topImgRes = R.drawable.add_device_config_split_two_haam;
            } else {
                topImgRes = R.drawable.add_device_config_split_two;
            }
        }
        if (!isSpannableString) {
            setText(mCautionTxt, cautionRes);
            setText(mContentTxt, contentRes);
        }
        // Iris builds always load the iris split image, whatever topImgRes was chosen for the
        // type.
        if (this.getPackageName().contains("com.branoro.iris")) {
            Glide.with(this).load(R.drawable.add_device_config_split_twoiris).apply(App.getInstance().mGlideOptions).into(mTopImg);
        } else {
            boolean loadedAsGif = false;
            // Only "0xAC" with subtype 1, outside mirage and haam builds, loads as a GIF. loadedAsGif
            // makes sure exactly one load runs.
            if ("0xAC".equals(mType) && mSubType == 1) {
                if (!this.getPackageName().contains("com.mirage.ac") && !this.getPackageName().contains("com.haam")) {
                    Glide.with(this).asGif().load(topImgRes).apply(App.getInstance().mGlideOptions).into(mTopImg);
                    loadedAsGif = true;
                }
            }
            if (!loadedAsGif) {
                Glide.with(this).load(topImgRes).apply(App.getInstance().mGlideOptions).into(mTopImg);
            }
        }
        // Actron package builds hide the image but keep its space in the layout.
        if(this.getPackageName().contains("com.actron")) {
            mTopImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the string and, only for olimpia package builds on subtype 2, replaces the literal
     * "SWING" with "silent". It then renders the text as HTML, so markup in the resource shows as
     * styled text. Flag 0 on API 24+ is the legacy mode, which matches the older single-argument
     * call.
     */
    @Override
    public void setText(TextView view,int resId){
        String text = getString(resId);
        if (this.getPackageName().contains("com.olimpia.ac") && mSubType == 2) {
            text = text.replace("SWING", "silent");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(text, 0));
        } else {
            view.setText(Html.fromHtml(text));
        }
    }
    @Override
    public void initView() {
        super.initView();
        button = findViewById(com.facebook.R.id.button);
        button.setOnClickListener(this);
        // Starting here means the countdown and scans begin once per activity creation, not on
        // every resume.
        startCountDownAndScans();
    }

    /**
     * isFinishing is checked both before the dialog is built and right before show, so nothing is
     * shown on an activity that is closing.
     */
    public void showNetDialog(){
        if (isFinishing()) {
            return;
        }
        if(mNetDialog == null){
            initNetDialog();
        }
        // A dialog that is already showing is left alone, so repeated scan results don't stack
        // dialogs.
        if(!mNetDialog.isShowing()) {
            if (isFinishing()) {
                return;
            }
            mNetDialog.show();
        }
    }

    /**
     * Builds the dialog once and adds it to ConfigManger's callbacks so it receives the same scan
     * and configuration events. Back and outside touches can't dismiss it. The null check makes a
     * second call do nothing.
     */
    private void initNetDialog() {
        ConfigNetDialog.Builder builder = null;
        if(mNetDialog == null){
            builder = new ConfigNetDialog.Builder(this);
            mNetDialog = builder.create();
            ConfigManger.getInstance().getCallBacks().add(mNetDialog);
            mNetDialog.setCancelable(false);
            mNetDialog.setCanceledOnTouchOutside(false);
            mNetDialog.setActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // When the isScanQrCodeEnable resource is true, Next goes to the method choice in
        // ConfigNet3; otherwise it goes straight to manual setup in ConfigNet3_2.
        if (id == com.facebook.R.id.button) {
            if(this.getResources().getBoolean(R.bool.isScanQrCodeEnable)) {
                navigate(ConfigNet3.class);
            }else{
                navigate(ConfigNet3_2.class);
            }
        } else if (id == R.id.right_part) {
            navigate(ActivityUtils.getHomeActivityIntent(this));
            finish();
        }
    }

    /**
     * True only if all five Bluetooth permissions are granted; the && chain stops at the first one
     * that is missing.
     */
    public boolean checkBlePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
