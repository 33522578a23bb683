/*
 * Shows the screen where the user picks which kind of appliance to add, and runs Bluetooth LE and
 * Wi‑Fi scans through the ConfigManger singleton in the background. On load it registers itself as
 * a ConfigManger callback. It starts the BLE scan once Bluetooth permissions are granted (on newer
 * API levels) and the adapter is on, and it always starts a Wi‑Fi scan. Scan start and stop events
 * spin or stop the Bluetooth icon, and a finished BLE scan pops up a ConfigNetDialog, shown
 * through a Handler message and also registered as a callback. Tapping an appliance tile stores
 * type, sub-type and SSID pattern in the shared Content.mNetBean and opens ConfigNet1. Each resume
 * clears the ConfigNet step screens from ActivityUtils' registry.
 */
package com.branoro.ai.aircondition.activities.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.net.ble.CallBack;
import com.branoro.ai.aircondition.activities.net.ble.ConfigManger;
import com.branoro.ai.aircondition.activities.net.ble.ConfigNetDialog;
import com.branoro.ai.aircondition.activities.net.ble.InputDialog;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.GPSUtils;
import com.branoro.ai.aircondition.tools.L;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

public class ChooseMethodActivity extends JBaseActivity implements CallBack {
    /**
     * Request code that onRequestPermissionsResult matches to handle the Bluetooth permission
     * prompt.
     */
    public static final int REQUEST_BLE_PERMISSION = 1111;
    BluetoothAdapter bleAdapter;
    RotateAnimation rotateAnimation;
    ImageView mBleIcon;

    private static final int REQUEST_ENABLE_BT = 2;
    private ConfigNetDialog mNetDialog;
    private CustomDialog mCustomDialog;
    /**
     * The first show request skips refresh(); every later one refreshes the dialog before it is
     * shown.
     */
    private boolean isFirstShowNetDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PermissionUtils.requestNetWorkPermission(this);
        setContentView(R.layout.activity_method);
        isFirstShowNetDialog = true;
        super.onCreate(savedInstanceState);
        // The location prompt appears only while GPS is off; the dialog is built once and reused.
        if (!GPSUtils.isOpen(this)) {
            showDialogToOpenLocation();
        }

    }

    @Override
    public void loadData() {
        super.loadData();
        // Routes ConfigManger scan and config events to the CallBack methods below; onDestroy
        // removes every callback again.
        ConfigManger.getInstance().getCallBacks().add(this);
        // On levels above R (API 31 and up) the BLE scan is started only from
        // onRequestPermissionsResult, once all Bluetooth permissions are held and the adapter is
        // on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            requestBlePermission();
        } else {
            // With Bluetooth off, the system is asked to enable it and the icon stops spinning; no
            // scan starts on this path.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                L.i("WJL", "Ble close");
                onBleScanStop();
            } else {
                ConfigManger.getInstance().startScanBleDevices();
            }
        }


        // The Wi‑Fi scan starts whatever the Bluetooth state is.
        ConfigManger.getInstance().startScanWifiList();
    }


    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.add_method);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.split_ac).setOnClickListener(this);
        findViewById(R.id.portable_ac).setOnClickListener(this);
        findViewById(R.id.window_ac).setOnClickListener(this);
        findViewById(com.branoro.R.id.humi).setOnClickListener(this);
        findViewById(R.id.dehu).setOnClickListener(this);
        findViewById(R.id.dm).setOnClickListener(this);
        // Hides two tiles when the package name contains a specific substring.
        if (getPackageName().contains("com.branoro.toshiba")) {
            findViewById(R.id.split_ac).setVisibility(View.GONE);
            findViewById(com.branoro.R.id.humi).setVisibility(View.GONE);
        }
        mBleIcon = findViewById(R.id.ble_icon);
        // The icon spins from the moment the view is built until onBleScanStop clears it.
        startRotate();

        // These tiles are hidden for every package, so only the split and portable tiles remain
        // visible, together with the note.
        findViewById(R.id.window_ac).setVisibility(View.GONE);
        findViewById(com.branoro.R.id.humi).setVisibility(View.GONE);
        findViewById(R.id.dehu).setVisibility(View.GONE);
        findViewById(R.id.dm).setVisibility(View.GONE);
        findViewById(R.id.rl_air2water).setVisibility(View.GONE);
        findViewById(R.id.note).setVisibility(View.VISIBLE);
    }

    private void startRotate() {
        if (rotateAnimation == null) {
            // One full turn around the icon's centre every 600 ms at constant speed, repeated
            // without end; the animation is built once and reused.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (mBleIcon != null) {
            mBleIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopRotate() {
        if (mBleIcon != null) {
            mBleIcon.clearAnimation();
        }
    }

    @Override
    public void onScanDone() {

    }

    @Override
    protected void onDestroy() {
        // Callbacks are dropped first so that stopping config and the BLE scan does not call back
        // into this closing activity, then both dialogs are closed.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        dismissDialog();
        if (mCustomDialog != null) mCustomDialog.dismiss();
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_left:
                break;
            case R.id.right_part:
            case R.id.layout_top_right_text:
            case R.id.layout_top_right_icon:
            // Every top-right action and the scan area route to enableBle.
            case R.id.ble_scan_parent:
                enableBle(v);
                break;

            case R.id.split_ac:
            case R.id.portable_ac:
            case R.id.window_ac:
            case com.branoro.R.id.humi:
            case R.id.dehu:
            case R.id.rl_air2water:
            case R.id.dm:
                // The BLE scan stops before leaving for the manual setup flow.
                ConfigManger.getInstance().stopScanBleDevices();
                Intent intent = new Intent(this, ConfigNet1.class);
                // These defaults apply if no inner case matches; for example portable_ac yields
                // "0xAC", "net_ac_XXXX" and sub-type 2, which ConfigNet1 reads back to pick its
                // title and texts.
                String type = "0xA1";
                String name = "net_a1_XXXX";
                int subType = 1;
                switch (v.getId()) {
                    case R.id.window_ac:
                        type = "0xAC";
                        name = "net_ac_XXXX";
                        subType = 3;
                        break;
                    case R.id.portable_ac:
                        type = "0xAC";
                        name = "net_ac_XXXX";
                        subType = 2;
                        break;
                    case R.id.split_ac:
                        type = "0xAC";
                        name = "net_ac_XXXX";
                        subType = 1;
                        break;
                    case R.id.rl_air2water:
                        type = "0xC3";
                        name = "net_c3_XXXX";
                        subType = 1;
                        break;
                    case R.id.dehu:
                        type = "0xA1";
                        name = "net_a1_XXXX";
                        subType = 0;
                        break;
                    case com.branoro.R.id.humi:
                        type = "0xAC";
                        name = "net_ac_XXXX";
                        subType = 4;
                        break;
                    case R.id.dm:
                        type = "0xA1";
                        name = "net_a1_XXXX";
                        subType = 1;
                        break;
                }
                // Content.mNetBean is static state shared with the next screens;
                // ConfigNet1.loadData reads the type and sub-type from it.
                Content.mNetBean.setDeviceSubType(subType);
                Content.mNetBean.setDeviceType(type);
                Content.mNetBean.setDeviceSSID(name);
                navigate(intent);
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removes each ConfigNet step screen from ActivityUtils by simple class name, so the flow
        // starts fresh, then refreshes the dialog.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
        // On every resume the router SSID stored in DataBase is copied into Content and the
        // ConfigManger config bean, and the result of DeviceConnectUtil.isWifi5G is recorded.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
        refresh();
    }

    private void enableBle(View v) {
        // With Bluetooth off, newer levels request enabling only if permissions are already held
        // and otherwise ask for them; older levels request enabling at once. With Bluetooth on,
        // scans start, the dialog is shown and sent to its first step.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (checkBlePermission()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    onBleScanStop();
                } else {
                    requestBlePermission();
                }
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                onBleScanStop();
            }

        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                requestBlePermission();
            } else {
                ConfigManger.getInstance().startScanBleDevices();
            }

            ConfigManger.getInstance().startScanWifiList();
            showNetDialog();
            // If no dialog exists yet, the first-step jump is tried again once after 1500 ms;
            // exceptions from the immediate call are printed and ignored.
            try {
                if (getNetDialog() != null) {
                    getNetDialog().toFirstStep();
                } else {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNetDialog().toFirstStep();
                        }
                    }, 1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWifiScanDone() {

    }

    @Override
    public void onBleScanDone() {
        // The dialog pops up after each BLE scan unless the user pressed its "not now" choice, and
        // then it is told the scan finished.
        if (getNetDialog() == null || !getNetDialog().isNotNowClicked()) {
            showNetDialog();
        }
        if (getNetDialog() != null) {
            getNetDialog().onBleScanDone();
        }
    }

    @Override
    public void onStepChanged(int totalStep, int currentStep, Bundle extra) {

    }


    /**
     * Builds the dialog only once, makes it impossible to dismiss by back or an outside tap, and
     * binds it to this activity.
     */
    private void initNetDialog() {
        if (getNetDialog() == null) {
            ConfigNetDialog.Builder builder = new ConfigNetDialog.Builder(this);
            ConfigNetDialog netDialog = builder.create();
            setNetDialog(netDialog);
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }

    public void showNetDialog() {
        if (getNetDialog() == null) {
            initNetDialog();

        }
        // Showing is deferred to message 101 on the handler, so the dialog is shown from the
        // handler's looper rather than from the caller.
        handler.sendEmptyMessage(101);
    }

    public void dismissDialog() {
        if (getNetDialog() != null && getNetDialog().isShowing()) {
            getNetDialog().dismiss();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                if (!isFirstShowNetDialog) {
                    refresh();
                }

                isFirstShowNetDialog = false;
                // No dialog is shown once the activity is finishing.
                if (isFinishing()) return;
                if (getNetDialog() == null) {
                    initNetDialog();
                }
                if (!getNetDialog().isShowing()) {
                    getNetDialog().show();
                }
            }
        }
    };

    public ConfigNetDialog getNetDialog() {
        return mNetDialog;
    }

    public void setNetDialog(ConfigNetDialog netDialog) {
        mNetDialog = netDialog;
        // Adds the dialog to ConfigManger's callback list so it receives scan and config events
        // directly.
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }


    @Override
    public void onBleScanStart() {
        startRotate();
    }

    @Override
    public void onBleScanStop() {
        stopRotate();
    }

    /**
     * Holds the manualOperation extra from the latest config error that carried extras; errors
     * without extras leave it unchanged.
     */
    boolean mOperation = false;

    @Override
    public void onConfigError(MSmartErrorMessage errorMessage) {
        String errMsg = errorMessage.getErrorMessage();
        int errCode = errorMessage.getErrorCode();
        printLog("errCode: " + errCode + " Msg: " + errMsg);
        if (errorMessage.getExtras() != null) {
            mOperation = errorMessage.getExtras().getBoolean("manualOperation");
        }
        Log.i("JUNE", "mOperation: " + mOperation);
        Log.i("JUNE", "errCode: " + errCode + " Msg: " + errMsg);
        // Only these three error codes prompt the user to enter the Wi‑Fi password again.
        if (errCode == 12802 || errCode == 14850 || errCode == 13059) {
            showInputDialog();
        }

    }

    @Override
    public void onConfigFail() {


    }

    @Override
    public void onConfigDone() {

    }

    public void showInputDialog() {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The typed text becomes the config bean's Wi‑Fi password, and the dialog then
            // refreshes its password display.
            ConfigManger.getInstance().getConfigBean().setWifiPd(builder.getMessage());
            if (getNetDialog() != null) {
                getNetDialog().refreshPassword();
            }
            dialog.cancel();
        });

        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }


    @Override
    public void refresh() {
        super.refresh();
        if (getNetDialog() != null) {
            getNetDialog().refresh();
        }
    }

    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
            // Cancel only closes the dialog; the positive button opens location settings and then
            // closes it.
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                // jump to Location Settings.
                GPSUtils.jumpToOpenPage(this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }

    public void requestBlePermission() {
        // Asks for all five Bluetooth permissions in one prompt; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLE_PERMISSION);
    }

    public boolean checkBlePermission() {
        // True only when every one of the five permissions is granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLE_PERMISSION) {
            // Permissions are rechecked instead of reading grantResults, so a partial grant counts
            // as a refusal and shows the toast.
            if (checkBlePermission()) {
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    ConfigManger.getInstance().startScanBleDevices();
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    onBleScanStop();
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings), Toast.LENGTH_SHORT);
            }
        }
    }
}
