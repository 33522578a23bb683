/*
 * Runs the home screen that lists the user's appliances and groups. It loads devices from the SDK
 * device manager, splits them into owned, shared and grouped rows, adds the icons stored on the
 * server, and routes taps to the matching control flow. The row list mDeviceItemList is the same
 * object the adapter holds, so every rebuild clears and refills it in place and then notifies the
 * adapter. onResume registers an SDK event listener, fetches the list and starts a 10-second
 * polling loop that onPause stops; SDK events and pull-to-refresh run the same fetch. Tapping an
 * online device first queries its state and stores the result in static Content fields before
 * jumping. Side flows handle update prompts, privacy consent, add-device reminders, permissions,
 * and photos that are uploaded and saved as device icons.
 */
package com.branoro.ai.aircondition.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.config.OemConfig;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.response.dehumidification.DeHumiB5ResponseHandler;
import com.example.mideaoem.api.response.humidification.HumiB5ResponseHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideaoem.model.HumiFunctions;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.R;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.PermissionPageUtils;
import com.branoro.ac.oversea.tools.PermissionRequest;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprWebActivity;
import com.branoro.ai.aircondition.activities.group.EditGroupActivity;
import com.branoro.ai.aircondition.activities.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet1;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.beans.DeviceIconBean;
import com.branoro.ai.aircondition.beans.DeviceIconUploadBean;
import com.branoro.ai.aircondition.beans.UpdateInfo;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.common.ResponseArrayData;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.DateUtils;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.PhotoBitmapUtils;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SDCardUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.ai.aircondition.tools.UpdateDialog;
import com.branoro.ai.aircondition.tools.UploadUtils;
import com.branoro.ai.aircondition.view.ReminderDialog;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：设备列表页面
 */
public class HomeActivity extends JBaseActivity implements View.OnLongClickListener {
    /**
     * Dialog for choosing a device function (cool, heat, cool and heat, cool and fan). It is shown
     * when the AC or 0xC3 state query returns no bean, and its OK button dismisses it once a
     * choice is saved.
     */
    private Dialog mFunctionDialog;
    private ListView mDeviceListView;
    private TextView mUserName;
    private ImageView mImageViewHost;
    /**
     * Static, so the double-back-to-exit state is shared by every instance of this activity.
     * onBackPressed sets it, and a delayed post clears it again after 3 seconds.
     */
    private static boolean isFirstClick = false;
    /**
     * Set by the checkUpdate callback before message 101 is posted, so handleMsg can read it when
     * it builds the update dialog.
     */
    private UpdateInfo mUpdateInfo;
    /**
     * Folder under external storage that holds both the camera capture (takePhoto.jpg) and the
     * album target file (device.jpg).
     */
    private static String file_name = OemConfig.photo_file_name;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes that onActivityResult uses to tell an album pick (222) from a camera capture
     * (2). Results with any other code are ignored there.
     */
    private final int IMAGE_CODE = 222;
    private final int CAMERA_REQUEST = 2;
    /**
     * Root of external storage, read once when the activity is created and joined with file_name
     * to build the photo paths.
     */
    private String path_sd = Environment.getExternalStorageDirectory().toString();
    private Bitmap bm = null;
    /**
     * The same list object is passed to HomeDeviceAdapter in initView. Rebuilds must therefore
     * clear and refill this list rather than assign a new one, and then call notifyDataSetChanged.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mDeviceItemList = new ArrayList<>();
    private HomeDeviceAdapter mDeviceAdapter;
    /**
     * Handler bound to the thread that creates the activity. startRefresh posts the polling task
     * to it, and stopRefresh removes every pending callback.
     */
    private Handler mTimerHandler = new Handler();
    private String path;
    /**
     * Cache of the server's icon records, filled by queryAllIcon and matched to rows by device id
     * in updateDeviceIconUI. It stays null until the first non-empty reply arrives.
     */
    private List<DeviceIconBean> mDeviceIconBeans;
    /**
     * Id of the device whose icon is being changed. A tap or long press on a device icon sets it,
     * and the upload callbacks in onActivityResult read it later. It is static, so it outlives
     * this instance.
     */
    private static String mDeviceId;
    /**
     * Check marks inside the function dialog. updateFunctionDialog makes exactly one of them
     * visible, according to the is_function flags.
     */
    private ImageView mFunctionCool, mFunctionIvHeat, mFunctionIvCoolHeat, mFunctionIvCoolFan;
    /**
     * Pull-to-refresh wrapper around the device list. onLoad ends its refresh state after each
     * rebuild.
     */
    private SmartRefreshLayout mRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // Startup runs in this order: session polling, a general permission request, the update
        // check, the Wi-Fi/location/camera permission check, and finally the notification
        // permission request on Android 13 and later.
        PollingUtils.startUpdateSession(this);
        PermissionUtils.requestAllPermission(this);
        checkUpdate();
        requestPermission();
        requestNotificationPermission();
    }

    /**
     * Asks the appliance API for the newest version of this package. When a prompt is due, it
     * posts message 101 to UIHandler, and handleMsg then opens the update dialog on the UI thread.
     * forceUpdate 1 respects a version the user has postponed, 2 always prompts, and any other
     * value does nothing.
     */
    private void checkUpdate() {
        XPGApplianceApi applianceApi = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        applianceApi.updateVersionInfo(HomeActivity.this, OemConfig.APPID, getPackageName(), getVersionCode(), result -> {
            printLog(result);
            // Only errCode "0" is handled. Any other reply is logged and dropped.
            ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
            if ("0".equals(resultModel.getErrCode())) {
                UpdateInfo updateInfo = JSON.parseObject(resultModel.getResult(), UpdateInfo.class);
                setUpdateInfo(updateInfo);
                int forceUpdate = Integer.parseInt(updateInfo.getForceUpdate());
                // The message is built once here and is sent only by the branches below that
                // decide a prompt is due.
                Message msg = UIHandler.obtainMessage();
                msg.what = 101;
                double serverVersion = Double.parseDouble(updateInfo.getVersionCode());
                switch (forceUpdate) {
                    case 1:
                        // The stored value is the version code the user deferred with "later" in
                        // showDialog. The default "0" is returned when nothing has been saved.
                        String postponedVersion = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "login_update_key", "0");
                        // When there is no deferred version, the prompt appears only if the server
                        // version is higher than the installed version code.
                        if (StringUtils.isNullorEmpty(postponedVersion)) {
                            if (serverVersion > getVersionCode()) {
                                UIHandler.sendMessage(msg);
                            }
                        } else {
                            // Otherwise the server version is compared only with the deferred one,
                            // so the user is asked again only for a newer release. Example:
                            // deferred "12" and server "12" gives 12.0 < 12.0, which is false, so
                            // no prompt; server "13" prompts. A deferred value that is not a
                            // number is logged and no prompt follows.
                            try {
                                double oldVersion = Double.parseDouble(postponedVersion);
                                if (oldVersion < serverVersion) {
                                    UIHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        // Forced update: the prompt is sent on every check, whatever version was
                        // deferred.
                        UIHandler.sendMessage(msg);
                        break;
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The privacy consent query runs only when the isGdprEnable resource is true. Its reply
        // comes back through onSucceed.
        if (this.getResources().getBoolean(com.mirage.ac.R.bool.isGdprEnable)) {
            queryPrivacyStatus();
        }
        super.loadData();
        // On Android 8.0 and later the polling service is started as a foreground service; older
        // versions use a plain startService.
        Intent intent = new Intent(this, PollingService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // Each load of the home screen resets the session-timeout toast counter to 0 and the
        // auto_logout_flag to false.
        SharedPreferencesTool.saveIntBySharedPreferences(this, "session_timeout_toast", 0);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("auto_logout_flag", false).apply();

        // Placeholder rows so the add-device entry (and the shared-device entry when sharing is
        // enabled) shows before the first fetch. showDeviceList later rebuilds these rows in the
        // same order.
        mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
        mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE, getString(com.mirage.ac.R.string.addDevice)));
        if (OemConfig.isShareDeviceEnable) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE, getString(com.mirage.ac.R.string.addSharedDevice)));
        }
        // Icons are also fetched on pull-to-refresh and again after each icon change in
        // setDeviceIcon.
        queryAllIcon();
    }

    @Override
    public void initBar() {
        super.initBar();
        // The home screen has no back button. Clicks on right_part open SettingActivity in
        // onClick, and the red point shows whether App reports a firmware update.
        initTopLeft(false);
        initTitle(com.mirage.ac.R.string.home);
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_set);
        displayRedPoint(App.getInstance().isHaveFirmwareUpdateVersion());
    }

    @Override
    public void initView() {
        super.initView();
        // The function dialog is built once here and reused. Back can close it, but touching
        // outside cannot.
        View view = LayoutInflater.from(this).inflate(com.mirage.ac.R.layout.myfunctiondialog, null);
        mFunctionDialog = new Dialog(this, com.mirage.ac.R.style.my_loading_dialog);
        mFunctionDialog.setCanceledOnTouchOutside(false);
        mFunctionDialog.setCancelable(true);
        mFunctionDialog.setContentView(view);
        mFunctionCool = view.findViewById(com.mirage.ac.R.id.funtion_iv_cool);
        mFunctionIvHeat = view.findViewById(com.mirage.ac.R.id.funtion_iv_heat);
        mFunctionIvCoolHeat = view.findViewById(com.mirage.ac.R.id.funtion_iv_cool_heat);
        mFunctionIvCoolFan = view.findViewById(com.mirage.ac.R.id.funtion_iv_cool_fan);
        RelativeLayout reCool = view.findViewById(com.mirage.ac.R.id.fuction_only_cool);
        RelativeLayout reHeat = view.findViewById(com.mirage.ac.R.id.fuction_only_heat);
        RelativeLayout reCoolHeat = view.findViewById(com.mirage.ac.R.id.fuction_cool_heat);
        RelativeLayout reCoolFan = view.findViewById(com.mirage.ac.R.id.fuction_cool_fan);
        // The four option rows and the OK button all route to this activity's onClick, which sets
        // the selection flags.
        reCoolFan.setOnClickListener(this);
        reCool.setOnClickListener(this);
        reHeat.setOnClickListener(this);
        reCoolHeat.setOnClickListener(this);
        view.findViewById(com.mirage.ac.R.id.function_bt_ok).setOnClickListener(this);

        //device refresh
        mRefreshView = findViewById(com.mirage.ac.R.id.refresh_root_layout);
        // Only pull-to-refresh is used, and load-more is turned off. A pull refetches the devices
        // without the loading overlay and reloads the icons; onLoad ends the pull when
        // showDeviceList finishes.
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestDeviceList(false);
                queryAllIcon();
            }
        });

        mDeviceListView = findViewById(com.mirage.ac.R.id.device_list_view);
        // The adapter also reports clicks and long presses on inner views, such as the device
        // icon, back to onClick and onLongClick.
        mDeviceAdapter = new HomeDeviceAdapter(this, mDeviceItemList);
        mDeviceAdapter.setLongClickListener(this);
        mDeviceAdapter.setOnClickListener(this);
        mDeviceListView.setAdapter(mDeviceAdapter);
        // Routes a row tap by row type. A device row opens a control flow, a group row opens
        // EditGroupActivity in control mode, and the two section rows start the shared-device or
        // add-device flow. Spacer and group header rows do nothing.
        AdapterView.OnItemClickListener onItemClickListener = (parent, itemView, position, id) -> {
            HomeDeviceAdapter.DeviceItemData itemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
            if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA) {
                // The tapped device goes into the static Content.currDevice. The B5 queries and
                // the function dialog's OK button read it afterwards.
                Content.currDevice = itemData.getApplianceInfo();
                if (Content.currDevice != null && StringUtils.isNotEmpty(Content.currDevice.getApplianceType())) {
                    if (Content.currDevice.isOnlineStatus()) {
                        // The type comparison ignores case, so "0xa1" matches "0xA1". Types 0xA1,
                        // 0xFD, 0xAC and 0xC3 each get their own query, and any other type falls
                        // back to the AC query. An offline device only gets a toast.
                        if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase())) {
                            queryB5ForDehumi();
                        } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xFD".toUpperCase())) {
                            queryB5ForHumi();
                        } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase())) {
                            queryB5ForAc();
                        } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xC3".toUpperCase())) {
                            queryB5ForATW();
                        } else {
                            queryB5ForAc();
                        }
                    } else {
                        showToast(com.mirage.ac.R.string.Deviceisoffline);
                    }
                }
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
                Intent intent = new Intent(HomeActivity.this, EditGroupActivity.class);
                intent.putExtra("GroupInfo", itemData.getGroupInfo());
                intent.putExtra("is_control", true);
                startActivity(intent);
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE) {
                Intent intent = new Intent(this, ConfigNet3_1.class);
                intent.putExtra("SCALE_TYPE", 1);
                navigate(intent);
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE) {
                jumpToAddDevice();
            }
        };

        // Long press on a device row offers to delete the device by its appliance id; on a group
        // row it offers to delete the group. Returning true consumes the event, so no item click
        // follows it.
        AdapterView.OnItemLongClickListener onItemLongClickListener = (parent, itemView, position, id) -> {
            HomeDeviceAdapter.DeviceItemData itemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
            if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA) {
                showDeleteDialog(itemData.getApplianceInfo().getApplianceId());
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
                showDeleteGroupDialog(itemData);
            }
            return true;
        };
        mDeviceListView.setOnItemClickListener(onItemClickListener);
        mDeviceListView.setOnItemLongClickListener(onItemLongClickListener);

        mImageViewHost = findViewById(com.mirage.ac.R.id.user_head_icon);
        mImageViewHost.setOnClickListener(this);
        mUserName = findViewById(R.id.username);

        // For packages whose name contains the checked prefix, the label next to the user name is
        // hidden.
        if (getPackageName().contains("com.mirage.ac")) {
            findViewById(com.mirage.ac.R.id.username_tag).setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Called from onResume and on the red-point broadcast. It redraws the rows, the user name,
        // the avatar and the firmware red point, but does not fetch devices.
        super.refresh();

        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
        refreshUserInfo();
        displayRedPoint(App.getInstance().isHaveFirmwareUpdateVersion());
    }

    /**
     * URL of the avatar that is currently drawn. refreshUserInfo reloads the image with Glide only
     * when this URL changes.
     */
    private String mLoadedAvatarUrl = "";

    /**
     * Picks the name to show: the nickname, then the email if the nickname is empty, and the
     * stored login name when no user info is loaded.
     */
    private void refreshUserInfo() {
        String userName;
        if (Content.userInfo != null) {
            userName = Content.userInfo.getNickName();
            if (StringUtils.isNullorEmpty(userName)) {
                userName = Content.userInfo.getEmail();
            }
        } else {
            userName = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        }

        // Everything from the first "@" onward is cut, so an email shows only the part before the
        // "@". A name without "@" is kept whole.
        if (!StringUtils.isNullorEmpty(userName) && userName.contains("@")) {
            userName = userName.substring(0, userName.indexOf("@"));
        }
        if (mUserName != null) {
            mUserName.setText(userName);
        }

        if (Content.userInfo != null) {
            String avatarUrl = Content.userInfo.getProfilePicUrl();
            // An empty URL leaves the current image as it is.
            if (StringUtils.isNotEmpty(avatarUrl) && !avatarUrl.equals(mLoadedAvatarUrl)) {
                mLoadedAvatarUrl = avatarUrl;
                Glide.with(this).load(avatarUrl).apply(App.getInstance().mGlideOptions).into(mImageViewHost);
            }
        }
    }

    @Override
    protected void onResume() {
        // Order on every return to this screen: replace the SDK listener, fetch devices with the
        // overlay, start the 10-second poll, redraw, and let App refresh its own device list.
        super.onResume();
        registerSDKUpdate();
        requestDeviceList();
        startRefresh();
        refresh();
        App.getInstance().queryDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the screen is hidden. The SDK listener stays registered until the
        // next onResume replaces it or onDestroy removes it.
        stopRefresh();
    }

    /**
     * 启动定时刷新
     */
    private void startRefresh() {
        // Each run posts the next run before it fetches, so a fetch without the overlay happens
        // every 10 * 1000 = 10000 ms. onPause clears the chain and onResume starts a new one, so
        // one chain runs per visible period.
        if (null != mTimerHandler) {
            mTimerHandler.postDelayed(() -> {
                startRefresh();
                requestDeviceList(false);
            }, 10 * 1000);
        }
    }

    /**
     * 关闭定时刷新
     */
    private void stopRefresh() {
        if (null != mTimerHandler) {
            // Passing null removes every pending callback and message on this handler, which ends
            // the polling chain.
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestDeviceList() {
        requestDeviceList(true);
    }

    /**
     * Loads every device from the SDK device manager and turns each bundle into an ApplianceInfo.
     * With no logged-in user it does nothing, not even show the overlay. With group control on,
     * groups are fetched next and getGroupInfo builds the rows; otherwise the rows are built here.
     * On error the rows are rebuilt with no devices.
     */
    private void requestDeviceList(boolean isShowLoad) {
        printLog("isShowLoad=" + isShowLoad);
        if (Content.currUser == null) return;
        if (isShowLoad) {
            showLoad();
        }
        MSmartUserDeviceManager userDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
        userDeviceManager.getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                List<ApplianceInfo> applianceInfoList = new ArrayList<>();
                ApplianceInfo applianceInfo;
                for (Bundle bundle : bundles) {
                    // Null bundles and bundles whose bindUserId is "0" are skipped.
                    if (null == bundle || "0".equals(bundle.get("bindUserId"))) continue;
                    applianceInfo = new ApplianceInfo();
                    applianceInfo.setName(bundle.getString("deviceName"));
                    applianceInfo.setApplianceId(bundle.getString("deviceID"));
                    applianceInfo.setApplianceSN(bundle.getString("deviceSN"));
                    applianceInfo.setApplianceType(bundle.getString("deviceType"));
                    applianceInfo.setOnlineStatus(bundle.getBoolean("isOnline"));
                    applianceInfo.setActiveStatus(bundle.getBoolean("isActivated"));
                    applianceInfo.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));

                    applianceInfoList.add(applianceInfo);

                    // 设备离线调试日志
                    String content = "id=" + applianceInfo.getApplianceId() + " -time=" + DateUtils.getCurrentTime() + " -" + applianceInfo.isOnlineStatus() + " -Name=" + applianceInfo.getName();
                    String fileName = applianceInfo.getApplianceId() + "_" + TimerUtil.getCurrentDate() + "offline_log.txt";
                    // The offline log is written only for appliance ids contained in one of the
                    // three listed strings, and only when the isOfflineLogEnable resource is true.
                    // The file name joins the id, the current date and "offline_log.txt".
                    if (("14293651197807".contains(applianceInfo.getApplianceId())
                            || "15393162827045".contains(applianceInfo.getApplianceId())
                            || "10995116307754".contains(applianceInfo.getApplianceId()))
                            && HomeActivity.this.getResources().getBoolean(com.mirage.ac.R.bool.isOfflineLogEnable)) {
                        SDCardUtils.getInstance().writeLog(fileName, content);
                    }
                }
                // The list is stored in App before the rows are built, so getGroupInfo can read it
                // back with getApplianceInfoList.
                App.getInstance().setApplianceInfoList(applianceInfoList);
                if (OemConfig.isGroupControlEnable) {
                    getGroupInfo(false);
                } else {
                    showDeviceList(applianceInfoList);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // showSLKErrorMsg hides the overlay and passes the code on for the session check.
                // The empty list that follows leaves only the section and group rows.
                showSLKErrorMsg(errorMessage.getErrorCode());
                showDeviceList(new ArrayList<>());
            }
        });
        App.getInstance().updateSDKDeviceList(null);
    }

    /**
     * 上报设备图标地址
     *
     * @param deviceId
     * @param headImg
     */
    public void setDeviceIcon(String deviceId, String headImg) {
        // Saves the icon URL for one device on the server, then reloads every icon so the new one
        // appears. Nothing is sent when no user info is loaded, and errors are only logged.
        if (Content.userInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", OemConfig.APPID);
            params.put("userId", Content.userInfo.getId());
            params.put("deviceId", deviceId);
            params.put("headImg", headImg);
            RequestUtils.request("/deviceinfo/set", JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    printLog("setDeviceIcon onComplete");
                    for (String key : bundle.keySet()) {
                        printLog("setDeviceIcon Key=" + key + ", content=" + bundle.getString(key));
                    }
                    queryAllIcon();
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    printLog("setDeviceIcon onError ErrorCode=" + errorMessage.getErrorCode());
                    printLog("setDeviceIcon onError SubErrorCode=" + errorMessage.getSubErrorCode());
                    printLog("setDeviceIcon onError ErrorMessage=" + errorMessage.getErrorMessage());
                }
            });
        }
    }

    /**
     * get all device icon address
     */
    public void queryAllIcon() {
        // Fetches all icon records for the user. The reply's "data" string is parsed as a
        // ResultModel whose result holds a JSON array of DeviceIconBean. A null or empty array
        // leaves the cached icons as they are; otherwise the cache is refilled and the rows
        // redrawn. Parse failures are logged and ignored.
        if (Content.userInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", OemConfig.APPID);
            params.put("userId", Content.userInfo.getId());
            RequestUtils.request("/deviceinfo/get", JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    printLog("queryAllIcon onComplete");
                    for (String key : bundle.keySet()) {
                        printLog("queryAllIcon Key=" + key + ", content=" + bundle.getString(key));
                    }
                    if (bundle.containsKey("data")) {
                        ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                        try {
                            List<DeviceIconBean> iconBeans = JSON.parseArray(resultModel.getResult(), DeviceIconBean.class);
                            if (null != iconBeans && !iconBeans.isEmpty()) {
                                // The setter is needed only because the field starts as null.
                                // After that, the same list object is cleared and refilled.
                                if (getDeviceIconBeans() == null) setDeviceIconBeans(new ArrayList<>());
                                getDeviceIconBeans().clear();
                                getDeviceIconBeans().addAll(iconBeans);
                                updateDeviceIconUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    printLog("queryAllIcon onError ErrorCode=" + errorMessage.getErrorCode());
                    printLog("queryAllIcon onError SubErrorCode=" + errorMessage.getSubErrorCode());
                    printLog("queryAllIcon onError ErrorMessage=" + errorMessage.getErrorMessage());
                }
            });
        }
    }


    /**
     * Copies each cached icon URL onto the ApplianceInfo of the row with the same device id,
     * stopping at the first match. Rows without an ApplianceInfo or with an empty id are skipped.
     * The loading overlay is hidden every time, even when no icons are cached.
     */
    private void updateDeviceIconUI() {
        if (mDeviceItemList != null && getDeviceIconBeans() != null) {
            for (HomeDeviceAdapter.DeviceItemData deviceItemData : mDeviceItemList) {
                if (null != deviceItemData.getApplianceInfo()) {
                    String applianceId = deviceItemData.getApplianceInfo().getApplianceId();
                    if (StringUtils.isNotEmpty(applianceId)) {
                        for (DeviceIconBean iconBean : getDeviceIconBeans()) {
                            if (StringUtils.isNotEmpty(iconBean.getDeviceId()) && iconBean.getDeviceId().equals(applianceId)) {
                                deviceItemData.getApplianceInfo().setIcon(iconBean.getHeadImg());
                                break;
                            }
                        }
                    }
                }
            }
            if (mDeviceAdapter != null) {
                mDeviceAdapter.notifyDataSetChanged();
            }
        }
        hideLoad();
    }

    /**
     * Rebuilds all rows in this order: spacer, add-device, owned devices, then spacer and
     * shared-device section when sharing is enabled, then shared devices, then group sections.
     * Example: owned A, shared B, and C in a group, with group control on, gives spacer, add, A,
     * spacer, share, B, then the group rows. With sharing off, B follows A directly. Nothing
     * happens before the adapter exists.
     */
    private void showDeviceList(List<ApplianceInfo> dataList) {
        if (mDeviceAdapter != null && mDeviceItemList != null) {
            List<ApplianceInfo> ownerList = new ArrayList<>();
            List<ApplianceInfo> sharedList = new ArrayList<>();
            List<String> groupApplianceIds = App.getInstance().getAllGroupDeviceIds();
            for (ApplianceInfo info : dataList) {
                printLog(info.toString()); // print device info
                // With group control on, any device that belongs to a group is left out of the
                // device rows.
                if ((OemConfig.isGroupControlEnable) && (groupApplianceIds.contains(info.getApplianceId()))) {
                    continue;
                }
                if (info.isDeviceOwner()) {
                    ownerList.add(info);
                } else {
                    sharedList.add(info);
                }
            }
            mDeviceItemList.clear();
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE, getString(com.mirage.ac.R.string.addDevice)));
            for (ApplianceInfo info : ownerList) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA, info));
            }
            if (OemConfig.isShareDeviceEnable) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE, getString(com.mirage.ac.R.string.addSharedDevice)));
            }
            for (ApplianceInfo info : sharedList) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA, info));
            }
            if (OemConfig.isGroupControlEnable) {
                // Groups come from App's stored lists, which getGroupInfo refreshes before it
                // calls here.
                setGroupInfoData(App.getInstance().getSingleGroupInfos(), App.getInstance().getMultiGroupInfos());
            }
            // The ApplianceInfo objects from the latest fetch carry no icon, so the cached icons
            // are copied onto them again; this call also hides the overlay.
            updateDeviceIconUI();
            mDeviceAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh state, whether this rebuild came from a pull, a poll or an
            // event.
            onLoad();
        }
    }

    /**
     * Fetches the user's groups, stores them in App split by groupType, and then rebuilds the rows
     * from the device list App already holds. isShowLoad only controls the overlay, which
     * showDeviceList hides later through updateDeviceIconUI.
     */
    public void getGroupInfo(boolean isShowLoad) {
        if (isShowLoad) {
            showLoad();
        }
        BusinessApi.getInstance().getGroupInfo(MSmartSDKHelper.getUserManager().getUserID(), new ResponseHandler() {
            @Override
            public void DataReceive(String response) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type
                // ResponseArrayData<GroupInfo>, so Gson fills result with GroupInfo objects rather
                // than maps.
                Type type = new TypeToken<ResponseArrayData<GroupInfo>>() {
                }.getType();
                ResponseArrayData<GroupInfo> responseData = gson.fromJson(response, type);
                if (responseData != null) {
                    if (responseData.errCode == 0) {
                        List<GroupInfo> singleGroupInfos = new ArrayList<>();
                        List<GroupInfo> multiGroupInfos = new ArrayList<>();
                        if (responseData.result != null) {
                            for (GroupInfo info : responseData.result) {
                                // groupType 1 goes to the single-zone section and every other
                                // value to multi-zone. The groups are replaced only when errCode
                                // is 0; the rows are rebuilt either way.
                                if (info.getGroupType() == 1) {
                                    singleGroupInfos.add(info);
                                } else {
                                    multiGroupInfos.add(info);
                                }
                            }
                        }
                        App.getInstance().setSingleGroupInfos(singleGroupInfos);
                        App.getInstance().setMultiGroupInfos(multiGroupInfos);
                    }
                }
                showDeviceList(App.getInstance().getApplianceInfoList());
            }
        });
    }

    /**
     * For each non-empty list it appends a spacer, a header and one row per group, single-zone
     * first. Both lists must be non-null, and an empty list adds no header.
     */
    private void setGroupInfoData(List<GroupInfo> singleGroupInfos, List<GroupInfo> multiGroupInfos) {
        if (singleGroupInfos.size() > 0) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_GROUP, getString(com.mirage.ac.R.string.single_zone_group)));
            for (GroupInfo info : singleGroupInfos) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA, info));
            }
        }
        if (multiGroupInfos.size() > 0) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_GROUP, getString(com.mirage.ac.R.string.multi_zone_group)));
            for (GroupInfo info : multiGroupInfos) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA, info));
            }
        }
    }


    /**
     * Created on first use by the location dialog and reused afterwards.
     */
    PermissionPageUtils permissionPageUtils;

    /**
     * 显示定位权限提示
     */
    public void showLocationPermissionDialog() {
        // Dialog shown before adding a device when fine location is not granted. It cannot be
        // cancelled by back; the positive button opens the permission page through
        // PermissionPageUtils, and the negative button only closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(com.mirage.ac.R.string.permission_request_title);
        // The app name fills both placeholders of the message string.
        String message = getString(com.mirage.ac.R.string.permission_request_content, getString(R.string.app_name), getString(R.string.app_name));
        builder.setMessage(message);
        builder.setNegativeButton(com.mirage.ac.R.string.permission_request_btn_cancel, null);
        builder.setPositiveButton(com.mirage.ac.R.string.permission_request_btn_go, (dialog, which) -> {
            if (permissionPageUtils == null) {
                permissionPageUtils = new PermissionPageUtils(HomeActivity.this);
            }
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });

        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Asks for confirmation and then deletes one device. The Wi-Fi module reset is sent first and
     * its result is ignored. The device is then removed from the account; only on success is the
     * list refetched, the device removed from its group (when group control is on) and its
     * MSharePreference entry deleted. The dialog closes at once, without waiting for either call.
     */
    public void showDeleteDialog(final String applianceId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(com.mirage.ac.R.string.delete_device);
        builder.setMessage(com.mirage.ac.R.string.ask_you);
        builder.setNegativeButton(com.mirage.ac.R.string.Cancel, null);
        builder.setPositiveButton(com.mirage.ac.R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //恢復出廠設置
                BusinessApi.getInstance().resetWiFiModule(applianceId, new MSmartDataCallback<byte[]>() {
                    @Override
                    public void onComplete(byte[] result) {
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                    }
                });

                MSmartUserDeviceManager userDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
                userDeviceManager.deleteDevice(applianceId, new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                showToast(StringUtils.errorCodeToString(errorMessage.getErrorCode()));
                            }

                            @Override
                            public void onComplete() {
                                requestDeviceList(false);
                                if (OemConfig.isGroupControlEnable) {
                                    deleteGroupAppliance(applianceId);
                                }
                                MSharePreference.getInstance(getApplicationContext()).delete(applianceId);
                            }
                        }
                );
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * delete device in group
     *
     * @param applianceId
     */
    public void deleteGroupAppliance(String applianceId) {
        // Fire-and-forget: the response is ignored.
        BusinessApi.getInstance().deleteGroupAppliance(applianceId, response -> {
        });
    }

    /**
     * Asks for confirmation before deleting a group. The dialog closes first, and deleteGroup then
     * shows the overlay.
     */
    public void showDeleteGroupDialog(HomeDeviceAdapter.DeviceItemData itemData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(com.mirage.ac.R.string.delete_group);
        builder.setMessage(com.mirage.ac.R.string.ask_you);
        builder.setNegativeButton(com.mirage.ac.R.string.Cancel, null);
        builder.setPositiveButton(com.mirage.ac.R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteGroup(itemData);
            }
        });
        builder.create().show();
    }

    /**
     * Deletes the group. Only on errCode 0 are the groups refetched with the overlay, which also
     * rebuilds the rows. The overlay is hidden as soon as any response arrives.
     */
    public void deleteGroup(HomeDeviceAdapter.DeviceItemData itemData) {
        showLoad();
        BusinessApi.getInstance().deleteGroup(itemData.getGroupInfo().getGroupId(), new ResponseHandler() {
            @Override
            public void DataReceive(String response) {
                hideLoad();
                Gson gson = new Gson();
                Type type = new TypeToken<ResponseData<String>>() {
                }.getType();
                ResponseData<String> responseData = gson.fromJson(response, type);
                if (responseData != null) {
                    if (responseData.errCode == 0) {
                        getGroupInfo(true);
                    }
                }
            }
        });
    }


    /**
     * Start of the add-device flow. The reminder dialog appears until the user confirms it with
     * the agree mark checked; after that, this step goes straight to the location check.
     * checkLocationPermission returns true when fine location is missing, and in that case the
     * settings dialog appears instead of the network configuration.
     */
    private void jumpToAddDevice() {

        if ((SharedPreferencesTool.getBooleanBySharedPreferences(this, "isRemindered", "0"))) {
            if (checkLocationPermission()) {
                showLocationPermissionDialog();
            } else {
                jumpToConfigNetPage();
            }
        } else {
            showReminderDialog();
        }
    }

    /**
     * Each tap on the dialog's view toggles the agree mark. OK saves the mark's state as
     * isRemindered, so leaving it unchecked brings the reminder back next time. In both cases OK
     * then continues to the location check.
     */
    public void showReminderDialog() {
        ReminderDialog.Builder builder = new ReminderDialog.Builder(HomeActivity.this);
        builder.setOnClickListener(view -> {
            ImageView agreeImg = view.findViewById(com.mirage.ac.R.id.iv_agree);
            agreeImg.setSelected(!agreeImg.isSelected());
        });
        builder.setOnOkClickListener(view -> {
            SharedPreferencesTool.saveBooleanBySharedPreferences(HomeActivity.this, "isRemindered", builder.getAgreeImg().isSelected());
            builder.getDialog().dismiss();
            if (checkLocationPermission()) {
                showLocationPermissionDialog();
            } else {
                jumpToConfigNetPage();
            }
        });
        builder.create().show();
    }

    /**
     * Records the router SSID for network configuration and then opens the first configuration
     * page.
     */
    private void jumpToConfigNetPage() {

        // The current SSID replaces the stored router SSID only when both DeviceConnectUtil checks
        // on the current connection return false. Otherwise the earlier stored value is kept and
        // copied into Content below.
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this)) &&
                !DeviceConnectUtil.isWifi5G(this))
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        // For packages containing "com.branoro.iris", the method choice is skipped and the net bean
        // is preset to an AC device before the first config page opens.
        if (getPackageName().contains("com.branoro.iris")) {
            Intent intent = new Intent(this, ConfigNet1.class);
            Content.mNetBean.setDeviceSubType(1);
            Content.mNetBean.setDeviceType("0xAC");
            Content.mNetBean.setDeviceSSID("net_ac_XXXX");
            navigate(intent);
        } else {
            navigate(new Intent(this, ChooseMethodActivity.class));
        }
    }

    /**
     * A long press on a device icon opens the same icon dialog as a tap, keeping the device id
     * from the view's tag. Long presses on other views are consumed and do nothing.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case com.mirage.ac.R.id.iv_device:
                mDeviceId = (String) v.getTag(R.id.devicessid);
                showDeviceIconDialog();
                break;
        }
        return true;
    }

    /**
     * Offers album, camera or cancel; the remove option has a listener but is hidden. The dialog
     * is kept in mDialog so onClick can close it.
     */
    private void showDeviceIconDialog() {
        View view = View.inflate(this, com.mirage.ac.R.layout.dialog_for_me, null);
        mDialog = new AlertDialog.Builder(this).setView(view).create();
        mDialog.show();
        view.findViewById(com.mirage.ac.R.id.From_the_album).setOnClickListener(this);
        view.findViewById(com.mirage.ac.R.id.Take_picture).setOnClickListener(this);
        view.findViewById(com.mirage.ac.R.id.remove).setOnClickListener(this);
        view.findViewById(com.mirage.ac.R.id.remove).setVisibility(View.GONE);
        view.findViewById(com.mirage.ac.R.id.Cancel).setOnClickListener(this);
    }

    /**
     * Which option in the function dialog is selected. Each option click sets one flag and clears
     * the other three. The flags are never reset, so an earlier choice stays selected the next
     * time the dialog opens.
     */
    boolean is_function_iv_cool, is_function_iv_heat, is_function_iv_cool_heat, is_function_iv_cool_fan;

    /**
     * Handles clicks from the avatar, the toolbar, device icons, the icon dialog and the function
     * dialog, matched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mirage.ac.R.id.user_head_icon: {
                startActivity(new Intent(this, AboutMeActivity.class));
                break;

            }
            case com.mirage.ac.R.id.iv_device:
                mDeviceId = (String) v.getTag(R.id.devicessid);
                showDeviceIconDialog();
                break;
            case com.mirage.ac.R.id.right_part: // jump to setting page
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                break;
            case com.mirage.ac.R.id.Cancel:
                if (null != mDialog && mDialog.isShowing()) { // close the icon dialog
                    mDialog.dismiss();
                }
                break;
            case com.mirage.ac.R.id.From_the_album: // 从相册取
                if (null != mDialog && mDialog.isShowing()) { // close the icon dialog
                    mDialog.cancel();
                }
                // Storage permission is requested and the picker is launched in the same step. The
                // picked image comes back in onActivityResult under IMAGE_CODE (222).
                PermissionUtils.requestStoragePermission(this);
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(IMAGE_TYPE);
                startActivityForResult(
                        Intent.createChooser(intent, "Pick any photo"), IMAGE_CODE);

                break;
            case com.mirage.ac.R.id.Take_picture: // 拍照
                if (null != mDialog && mDialog.isShowing()) { // close the icon dialog
                    mDialog.dismiss();
                }
                try {
                    // The camera writes to takePhoto.jpg in the photo folder, and onActivityResult
                    // reads that file back under CAMERA_REQUEST (2). Failures to start the capture
                    // are only logged.
                    PermissionUtils.startActionCapture(this, new File(path_sd + "/" + file_name + "/takePhoto.jpg"), CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Each option writes its code into the cached AC state when one exists: only cool 0,
            // cool and heat 1, only heat 2, cool and fan 3. The OK branch uses the same mapping
            // for functions.
            case com.mirage.ac.R.id.fuction_only_cool:
                if (Content.acCmdB5 != null) {
                    Content.acCmdB5.hotcold = 0;
                }
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case com.mirage.ac.R.id.fuction_cool_heat:
                if (Content.acCmdB5 != null) {
                    Content.acCmdB5.hotcold = 1;
                }
                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case com.mirage.ac.R.id.fuction_only_heat:
                if (Content.acCmdB5 != null) {
                    Content.acCmdB5.hotcold = 2;
                }
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case com.mirage.ac.R.id.fuction_cool_fan:
                if (Content.acCmdB5 != null) {
                    Content.acCmdB5.hotcold = 3;
                }
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = true;
                updateFunctionDialog();
                break;
            case com.mirage.ac.R.id.function_bt_ok:
                // Builds a new state from the chosen code with api.setFunctions and makes it the
                // cached state. Example: selecting heat gives functions 2. With no choice made, a
                // toast asks for one and the dialog stays open.
                int functions = 0;
                if (is_function_iv_cool || is_function_iv_heat || is_function_iv_cool_heat || is_function_iv_cool_fan) {
                    if (is_function_iv_cool) functions = 0;
                    else if (is_function_iv_heat) functions = 2;
                    else if (is_function_iv_cool_heat) functions = 1;
                    else if (is_function_iv_cool_fan) functions = 3;
                    // Needs Content.currDevice, set by the item click that led to this dialog. The
                    // result is saved under id + "ac" ("c3" for 0xC3) so later queries find it.
                    boolean isC3 = "0xC3".equalsIgnoreCase(Content.currDevice.getApplianceType());
                    Content.acCmdB5 = api.setFunctions(ApplianceInfo.change(Content.currDevice), functions, MSharePreference.getInstance(this));
                    MSharePreference.getInstance(getApplicationContext()).updateObject(Content.currDevice.getApplianceId() + (isC3 ? "c3" : "ac"), Content.acCmdB5);
                    mFunctionDialog.dismiss();
                    if (isC3) JumpUtils.goToC3ControlPage(this);
                    else JumpUtils.goToAcControlPage(this);
                    // The home screen finishes after opening the control page, so it leaves the
                    // back stack.
                    finish();
                } else {
                    Toast.makeText(this, "Please choose the device type!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Shows only the check mark of the selected option. When no flag is set, the marks are left as
     * they are.
     */
    public void updateFunctionDialog() {
        if (is_function_iv_cool) {
            mFunctionCool.setVisibility(View.VISIBLE);
            mFunctionIvHeat.setVisibility(View.GONE);
            mFunctionIvCoolHeat.setVisibility(View.GONE);
            mFunctionIvCoolFan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            mFunctionCool.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.VISIBLE);
            mFunctionIvCoolHeat.setVisibility(View.GONE);
            mFunctionIvCoolFan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_heat) {
            mFunctionCool.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.GONE);
            mFunctionIvCoolHeat.setVisibility(View.VISIBLE);
            mFunctionIvCoolFan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_fan) {
            mFunctionCool.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.GONE);
            mFunctionIvCoolHeat.setVisibility(View.GONE);
            mFunctionIvCoolFan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first press shows a toast and sets isFirstClick. A second press within 3 * 1000 = 3000
     * ms calls App.exit; the delayed reset runs on the main looper.
     */
    @Override
    public void onBackPressed() {
        if (!isFirstClick) {
            Toast.makeText(this, com.mirage.ac.R.string.clicktwicetoexit, Toast.LENGTH_SHORT).show();
            // 需要点击两次返回键退出
            isFirstClick = true;
            // 如果在3秒之内再次点击了返回键，就退出
            new Handler(getMainLooper()).postDelayed(() -> isFirstClick = false, 3 * 1000);
        } else {
            App.exit();
        }
    }

    /**
     * Called at the end of showDeviceList, so pulled, polled and event-driven fetches all end the
     * refresh here.
     */
    private void onLoad() {
        mRefreshView.finishRefresh();
    }

    /**
     * Dehumidifier path. It queries the state under the key id + "dh", then opens
     * DehumidifierActivity (with AutoDehumi and DirtyFilter extras when functions were returned)
     * and finishes. Errors go through showSLKErrorMsg. It needs a logged-in user and a selected
     * device; otherwise nothing happens.
     */
    private void queryB5ForDehumi() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            api.QueryB5ForDehumi(Content.currDevice.getApplianceId() + "dh", MSharePreference.getInstance(getApplicationContext()), new DeHumiB5ResponseHandler() {
                @Override
                public void getDeHumiFuncs(BaseMessage message, DeHumiFunctions functions, String json) {
                    hideLoad();
                    Intent intent = new Intent(getApplicationContext(), DehumidifierActivity.class);
                    if (functions != null) {
                        intent.putExtra("AutoDehumi", functions.AutoDehumi);
                        intent.putExtra("DirtyFilter", functions.DirtyFilter);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void mSmartError(int code, String message) {
                    showSLKErrorMsg(code);
                }
            });
        }
    }

    /**
     * Humidifier path with the key id + "hu". The returned functions are not passed to
     * HumidifierActivity.
     */
    private void queryB5ForHumi() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            api.QueryB5ForHumi(Content.currDevice.getApplianceId() + "hu", MSharePreference.getInstance(getApplicationContext()), new HumiB5ResponseHandler() {
                @Override
                public void getHumiFuncs(BaseMessage message, HumiFunctions functions, String json) {
                    hideLoad();
                    Intent intent = new Intent(getApplicationContext(), HumidifierActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void mSmartError(int code, String message) {
                    showSLKErrorMsg(code);
                }
            });
        }
    }

    //ac
    private void queryB5ForAc() {
        // AC path with the key id + "ac". When a bean comes back, the device is marked "1" in
        // preferences, the bean becomes Content.acCmdB5, and the AC control page opens. With no
        // bean, the device is marked "0" and the function dialog lets the user pick one; its OK
        // button saves under this same key. The dialog is skipped while the activity is finishing.
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            api.QueryB5ForAc(Content.currDevice.getApplianceId() + "ac", MSharePreference.getInstance(getApplicationContext()), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean bean) {
                    hideLoad();
                    if (null != bean) {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "1");
                        Content.acCmdB5 = (CmdB5) bean;
                        JumpUtils.goToAcControlPage(HomeActivity.this);
                        finish();
                    } else {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "0");
                        if (!isFinishing() && mFunctionDialog != null)
                            mFunctionDialog.show();
                    }
                }

                @Override
                public void notifyErrorData(BaseMessage message, DeviceBean bean) {
                    hideLoad();
                }

                @Override
                public void mSmartError(int code, String message) {
                    showSLKErrorMsg(code);
                }
            });
        }
    }

    /**
     * Path for type 0xC3 with the key id + "c3". It follows the AC flow but opens the 0xC3 control
     * page. A missing bean also shows the function dialog, whose OK button saves under the "c3"
     * key for this type.
     */
    private void queryB5ForATW() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            api.QueryB5ForATW(Content.currDevice.getApplianceId() + "c3", MSharePreference.getInstance(getApplicationContext()), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean bean) {
                    hideLoad();
                    if (null != bean) {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "1");
                        Content.acCmdB5 = (CmdB5) bean;
                        JumpUtils.goToC3ControlPage(HomeActivity.this);
                        finish();
                    } else {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "0");
                        if (!isFinishing() && mFunctionDialog != null)
                            mFunctionDialog.show();
                    }
                }

                @Override
                public void notifyErrorData(BaseMessage message, DeviceBean bean) {
                    hideLoad();
                }

                @Override
                public void mSmartError(int code, String message) {
                    showSLKErrorMsg(code);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the SDK listener and any pending poll.
        super.onDestroy();
        unregisterSDKUpdate();
        stopRefresh();
    }

    /**
     * Handles UIHandler messages. -2 shows a timeout toast and returns to login with CLEAR_TOP. -1
     * shows the BaseMessage and goes to login for codes 3106, 3204 and 3205. 0 toasts the string
     * in obj. 101 opens the update dialog. The overlay is hidden after every message, including
     * unknown ones.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case -2:
                Toast.makeText(getApplicationContext(), com.mirage.ac.R.string.The_request_is_over_time_Please_Login, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case -1:
                BaseMessage errorMsg = (BaseMessage) msg.obj;
                Toast.makeText(this, errorMsg.toString(), Toast.LENGTH_LONG).show();
                if (errorMsg.getCode() == 3106
                        || errorMsg.getCode() == 3204
                        || errorMsg.getCode() == 3205) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case 0:
                showToast((String) msg.obj);
                break;
            case 101:
                showDialog(this, getUpdateInfo()); // update pop up tip
                break;
        }
        hideLoad();
    }

    /**
     * Builds the update dialog from the saved UpdateInfo; nothing shows when none was saved.
     * forceUpdate "2" labels the left button exit, and any other value keeps later/now. The
     * positive button calls JumpUtils.goToMarket for this package without closing the dialog.
     */
    private void showDialog(Context context, final UpdateInfo info) {
        if (null == info) return;
        String btnLeft = getString(com.mirage.ac.R.string.update_later);
        String btnRight = getString(com.mirage.ac.R.string.update_now);
        String message = info.getDescription();
        if ("1".equals(info.getForceUpdate())) {   // optional updating
            btnLeft = getString(com.mirage.ac.R.string.update_later);
            btnRight = getString(com.mirage.ac.R.string.update_now);
        } else if ("2".equals(info.getForceUpdate())) { // force updating
            btnLeft = getString(com.mirage.ac.R.string.update_exit);
            btnRight = getString(com.mirage.ac.R.string.update_now);
        }
        new UpdateDialog.Builder(context).setTitle(com.mirage.ac.R.string.update_title).setMessage(message)
                .setPositiveButton(btnRight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpUtils.goToMarket(HomeActivity.this, getPackageName());
                    }
                })
                .setNegativeButton(btnLeft, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" stores the offered version code as login_update_key; checkUpdate
                        // compares later versions with it, so the same version is not offered
                        // again. Under forced update, the left button calls App.exit.
                        if ("1".equals(info.getForceUpdate())) {
                            dialog.dismiss();
                            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "login_update_key", info.getVersionCode());
                        } else if ("2".equals(info.getForceUpdate())) {
                            App.exit();
                        }
                    }
                }).create().show();
    }

    /**
     * show error message
     *
     * @param errorCode
     */
    private void showSLKErrorMsg(int errorCode) {
        // Every SDK error hides the overlay, shows a toast with the mapped text, and then passes
        // the code to api.sessionInvalid with LoginActivity as the target.
        hideLoad();
        showToast(StringUtils.errorCodeToString(errorCode));
        api.sessionInvalid(errorCode, getApplicationContext(), LoginActivity.class);
    }

    /**
     * Asks the server whether the stored login name has agreed to privacy version "2.0". This
     * activity is passed as the callback, so the reply arrives in onSucceed.
     */
    private void queryPrivacyStatus() {
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        GDPR gdpr = new GDPR();
        gdpr.setAppId(OemConfig.APPID);
        gdpr.setUserName(userName);
        gdpr.setPrivacyVersion("2.0");
        RequestUtils.request("/privacy/queryAgree", gdpr, this);
    }

    /**
     * Parses the result as a GDPR record and stores it in App. When a record exists and its
     * isAgree is not "1", the consent page opens, marked as logged in and not yet accepted; the
     * isGDPRUseH5Version resource picks the web or native page. Parse errors are logged.
     */
    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);
        try {
            GDPR gdpr = JSON.parseObject(result.getResult(), GDPR.class);
            App.getInstance().setGDPR(gdpr);
            if (null != gdpr && !"1".equals(gdpr.getIsAgree())) {
                Intent intent = new Intent(this, this.getResources().getBoolean(com.mirage.ac.R.bool.isGDPRUseH5Version) ?
                        GdprWebActivity.class : GdprActivity.class);
                intent.putExtra("has_login", true);
                intent.putExtra("has_accept", false);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current SDK listener. Each registerSDKUpdate replaces it, and onDestroy removes it.
     */
    MSmartEventListener mEventListener;

    public void registerSDKUpdate() {
        Log.i("JUNE", "HomeActivity registerSDKUpdate ----------");
        // The old listener is removed first, so repeated onResume calls do not stack listeners
        // that would each trigger a fetch.
        unregisterSDKUpdate();
        mEventListener = new MSmartEventListener() {
            @Override
            public void onSDKEventNotify(MSmartEvent event) {
                int code = event.getEventCode();
                Log.i("JUNE", "HomeActivity code = " + code + " EventMessage = " + event.getEventMessage());
                Bundle data = event.getExtraData();
                Log.i("JUNE", "HomeActivity code = " + code + " extraData = " + data);
                // Event codes 4100 and 4101 trigger a device fetch without the overlay. Other
                // codes are only logged.
                if (code == 4101
                        || code == 4100) {
                    //update device list
                    Log.i("JUNE", "HomeActivity is online ------" + data.getBoolean("isOnline"));
                    data.getString("deviceID");
                    requestDeviceList(false);
                }
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    public void unregisterSDKUpdate() {
        if (mEventListener != null) {
            MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
        }
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    /**
     * Returns true when fine location is not granted, which is the case where callers show the
     * permission dialog.
     */
    private boolean checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * The grant callback is empty, so the results of the multi-permission request are not acted on
     * here.
     */
    private PermissionRequest.PermissionGrant mPermissionGrant = requestCode -> {

    };
    PermissionRequest mPermissionRequest = new PermissionRequest();

    /**
     * Requests the permission set through PermissionRequest when Wi-Fi state change, fine location
     * or camera is missing. Nothing happens when all three are granted.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (mPermissionRequest == null)
                mPermissionRequest = new PermissionRequest();
            requestMulti();
        }
    }

    private void requestNotificationPermission() {
        // The runtime notification permission exists only from Android 13 (TIRAMISU) on, and the
        // result of the request is ignored.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String permission = "android.permission.POST_NOTIFICATIONS";
            PermissionX.init(this).permissions(permission).request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                }
            });
        }
    }


    public void requestMulti() {
        mPermissionRequest.requestMultiPermissions(this, mPermissionGrant);
    }

    /**
     * Both branches make the photo upright, upload it, and save the first returned URL as the icon
     * of mDeviceId through setDeviceIcon. Cancelled results return early. The upload is skipped
     * when the rotated path is not an existing file, and nothing is saved when the upload returns
     * no URL or no device id is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Target path for the album image. Its URI from the picker is passed to amendRotatePhoto
        // together with this path.
        String photoPath = path_sd + "/" + file_name + "/device.jpg";
        if (requestCode == IMAGE_CODE) {   //Pick an image from an album
            Log.d("June", "IMAGE_CODE");
            try {
                String rotatedPath = PhotoBitmapUtils.amendRotatePhoto(data.getData(), photoPath, this);
                File file = new File(rotatedPath);
                if (file.isFile() && file.exists()) {
                    showLoad();
                    UploadUtils.uploadImage(file, (msg, resultModel) -> {
                        printLog(resultModel.toString());
                        try {
                            List<DeviceIconUploadBean> uploadBeans = JSON.parseArray(resultModel.getResult(), DeviceIconUploadBean.class);
                            if (null != uploadBeans && !uploadBeans.isEmpty() && StringUtils.isNotEmpty(mDeviceId)) {
                                setDeviceIcon(mDeviceId, uploadBeans.get(0).getUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            //take photo
            String rotatedPath = PhotoBitmapUtils.amendRotatePhoto(path_sd + "/" + file_name + "/takePhoto.jpg", this);
            try {
                File file = new File(rotatedPath);
                if (file.isFile() && file.exists()) {
                    showLoad();
                    UploadUtils.uploadImage(file, (msg, resultModel) -> {
                        printLog(resultModel.toString());
                        try {
                            List<DeviceIconUploadBean> uploadBeans = JSON.parseArray(resultModel.getResult(), DeviceIconUploadBean.class);
                            if (null != uploadBeans && !uploadBeans.isEmpty() && StringUtils.isNotEmpty(mDeviceId)) {
                                setDeviceIcon(mDeviceId, uploadBeans.get(0).getUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<DeviceIconBean> getDeviceIconBeans() {
        return mDeviceIconBeans;
    }

    public void setDeviceIconBeans(List<DeviceIconBean> deviceIconBeans) {
        this.mDeviceIconBeans = deviceIconBeans;
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        // The red-point broadcast triggers refresh, so the firmware badge and the rows redraw.
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {
            refresh();
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = super.makeIntentFilter();
        // Adds the red-point action to the base filter so that handleAction receives it.
        intentFilter.addAction("ACTION_RED_POINT_UPDATE");
        return intentFilter;
    }
}
