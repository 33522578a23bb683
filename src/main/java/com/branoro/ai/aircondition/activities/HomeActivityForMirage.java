/*
 * Runs the home screen that shows the signed-in user's appliances and groups in a grid, keeps that
 * list current, and sends taps on to control, group, setup or sharing pages. On create it starts
 * session updating, requests permissions and asks the server for version info; that reply comes
 * back through UIHandler as message 101, which shows the update dialog. Each onResume registers an
 * SDK event listener, reloads devices through App and starts a 10-second reload timer, and onPause
 * stops the timer. Tapping an online appliance looks up its stored function set by appliance type
 * and opens a control page, or opens a function picker whose choice is saved first. State shared
 * with other screens lives in Content's static fields (currUser, currDevice, acCmdB5) and in App's
 * device list, which the grid adapter reads directly.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.branoro.ai.aircondition.adapter.MainAdapter;
import com.branoro.ai.aircondition.beans.Device;
import com.branoro.ai.aircondition.beans.DeviceIconBean;
import com.branoro.ai.aircondition.beans.DeviceIconUploadBean;
import com.branoro.ai.aircondition.beans.UpdateInfo;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.common.ResponseArrayData;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.ai.aircondition.tools.L;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.OfflineReminderDialog;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.PhotoBitmapUtils;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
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
import com.mirage.ac.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * Implements OnLongClickListener so MainAdapter, which receives this activity, can send long
 * presses on device icons to onLongClick. Views registered with setOnClickListener(this) arrive in
 * onClick below.
 */
public class HomeActivityForMirage extends JBaseActivity implements View.OnLongClickListener {
    private GridView mGridView;

    private RelativeLayout mNoDevicesView;
    /**
     * Check marks of the function dialog; updateFunctionDialog makes the selected one visible and
     * hides the other three.
     */
    private ImageView mFunctionCool, mFunctionIvHeat, mFunctionIvCoolFan, mFunctionIvCoolHeat;
    /**
     * Function-dialog selection flags; every row handler in onClick sets all four, so at most one
     * is true after any row tap.
     */
    boolean is_function_iv_heat, is_function_iv_cool, is_function_iv_cool_fan, is_function_iv_cool_heat;

    /**
     * Picker for the air-conditioner function set, built once in initView and shown by
     * queryB5ForAc or queryB5ForATW when no stored set comes back.
     */
    private Dialog mFunctionDialog;
    private MainAdapter mMainAdapter;
    private TextView mUserName;
    MSmartEventListener mEventListener;
    private ImageView mImageViewHost;

    /**
     * Static, so the "press back twice" window is shared by every instance; onBackPressed clears
     * it again after 3 seconds.
     */
    private static boolean isFirstClick = false;
    /**
     * Folder under external storage that holds takePhoto.jpg (camera capture) and device.jpg
     * (rotated gallery pick).
     */
    private static String file_name = OemConfig.photo_file_name;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (222) from a camera capture
     * (2).
     */
    private final int IMAGE_CODE = 222;
    private final int CAMERA_REQUEST = 2;


    /**
     * Helper used by requestMulti; requestPermission recreates it if it is null.
     */
    PermissionRequest mPermissionRequest = new PermissionRequest();

    /**
     * path_sd is read once when the activity object is constructed; every photo path below is
     * built as path_sd/file_name/<name>.jpg.
     */
    private String path, path_sd = Environment.getExternalStorageDirectory().toString();
    private PermissionPageUtils permissionPageUtils;
    /**
     * Static appliance id of the device whose icon was last long-pressed or clicked, read from the
     * view tag under the devicessid key and checked again when an icon upload returns.
     */
    private static String mDeviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_for_mirage);
        super.onCreate(savedInstanceState);
        // Order after the layout: session updating starts, permissions are requested, then the
        // version check goes out asynchronously and its result arrives later as UIHandler message
        // 101.
        PollingUtils.startUpdateSession(this);
        PermissionUtils.requestAllPermission(this);
        checkUpdate();
        requestPermission();
        requestNotificationPermission();
    }

    /**
     * 升级
     */
    private void checkUpdate() {
        // Checks the server for a newer app version. Only errCode "0" counts as success; any other
        // reply shows nothing. forceUpdate 1 means optional (respect a postponed version) and 2
        // means forced (always prompt), matching the button labels chosen in showDialog.
        XPGApplianceApi applianceApi = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        applianceApi.updateVersionInfo(this, OemConfig.APPID, getPackageName(), getVersionCode(), result -> {
            printLog(result);
            ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
            if ("0".equals(resultModel.getErrCode())) {
                UpdateInfo updateInfo = JSON.parseObject(resultModel.getResult(), UpdateInfo.class);
                setUpdateInfo(updateInfo);
                // Values of forceUpdate other than 1 and 2 match no case in the switch, so no
                // message is sent.
                int forceUpdate = Integer.parseInt(updateInfo.getForceUpdate());
                // handleMsg reads the info through getUpdateInfo on message 101, so setUpdateInfo
                // above must run before this message is sent.
                Message msg = UIHandler.obtainMessage();
                msg.what = 101;
                boolean bUpdate = false;
                // Versions are compared as doubles: the server's versionCode string against
                // getVersionCode() or against the version the user postponed.
                double serverVersion = Double.parseDouble(updateInfo.getVersionCode());
                switch (forceUpdate) {
                    case 1://选择性更新版本 暂不更新   后续升级才会更新
                        // login_update_key holds the server version the user chose to skip in
                        // showDialog. Example: stored "10" and server 12 gives 10 < 12, so the
                        // dialog shows; after "later" the stored value becomes "12", and 12 < 12
                        // is false, so no prompt appears until the server offers 13.
                        String postponedVersion = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "login_update_key", "0");
                        if (StringUtils.isNullorEmpty(postponedVersion)) {
                            bUpdate = serverVersion > getVersionCode();
                        } else {
                            try {
                                // If the stored value does not parse, the exception is caught and
                                // bUpdate stays false, so the optional prompt is not shown.
                                bUpdate = Double.parseDouble(postponedVersion) < serverVersion;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bUpdate) {
                            UIHandler.sendMessage(msg);
                        }
                        break;
                    // A forced update skips the postponed-version check and prompts on every
                    // launch that reaches this point.
                    case 2: //强制更新版本
                        UIHandler.sendMessage(msg);
                        break;
                }
            }
        });
    }


    @Override
    public void loadData() {
        if (getResources().getBoolean(R.bool.isGdprEnable))
            queryPrivacyStatus();//这里发的查询
        super.loadData();
        // The interval argument of 5 and the action string are passed to PollingUtils, which sets
        // up the repeating trigger for PollingService.
        PollingUtils.startPolling(this, 5, PollingService.class, PollingService.ACTION);
        Intent intent = new Intent(this, PollingService.class);
        // From Android 8.0 on, a service started while the app may be in the background has to be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        SharedPreferencesTool.saveIntBySharedPreferences(this, "session_timeout_toast", 0);
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("auto_logout_flag", false)
                .apply();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(false);
        initTitle(R.string.home);
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_set);
        displayRedPoint(App.getInstance().isHaveFirmwareUpdateVersion());
    }

    @Override
    public void initView() {
        super.initView();
        View view = LayoutInflater.from(this).inflate(R.layout.myfunctiondialog, null);
        mFunctionDialog = new Dialog(this, R.style.my_loading_dialog);
        mFunctionDialog.setCanceledOnTouchOutside(false);
        mFunctionDialog.setCancelable(true);
        mFunctionDialog.setContentView(view);
        mFunctionCool = view.findViewById(R.id.funtion_iv_cool);
        mFunctionIvHeat = view.findViewById(R.id.funtion_iv_heat);
        mFunctionIvCoolHeat = view.findViewById(R.id.funtion_iv_cool_heat);
        mFunctionIvCoolFan = view.findViewById(R.id.funtion_iv_cool_fan);
        RelativeLayout reCool = view.findViewById(R.id.fuction_only_cool);
        RelativeLayout reHeat = view.findViewById(R.id.fuction_only_heat);
        RelativeLayout reCoolHeat = view.findViewById(R.id.fuction_cool_heat);
        RelativeLayout reCoolFan = view.findViewById(R.id.fuction_cool_fan);

        reCoolFan.setOnClickListener(this);
        reCool.setOnClickListener(this);
        reHeat.setOnClickListener(this);
        reCoolHeat.setOnClickListener(this);
        view.findViewById(R.id.function_bt_ok).setOnClickListener(this);

        mNoDevicesView = findViewById(R.id.bot_part_no_devices);
        mRefreshView = findViewById(R.id.refresh_root_layout);
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        // Pull-to-refresh reloads without calling autoRefresh again (isShowLoad false), because
        // the pull has already shown the refresh header.
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestDeviceList(false);
            }
        });

        mGridView = findViewById(R.id.layout_container);
        // GridView switches to this empty view by itself when the adapter has no items;
        // setGridViewVisiable also toggles the two views by hand.
        mGridView.setEmptyView(mNoDevicesView);

        // The adapter receives App's list through getDeviceList, so later refreshes only need
        // notifyDataSetChanged rather than a new adapter.
        setMainAdapter(new MainAdapter(this, getDeviceList(), this));
        mGridView.setAdapter(getMainAdapter());
        // Dispatches a tap by item type: device, group, share section or add section. Other types
        // are ignored.
        mGridView.setOnItemClickListener((parent, itemView, position, id) -> {
            Device device = null;
            // The list can change between drawing and tapping; an out-of-range position is caught,
            // device stays null and the tap is ignored.
            try {
                device = getDeviceList().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (device == null) {
                return;
            }
            HomeDeviceAdapter.DeviceItemData itemData = device.getDeviceItemData();
            if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA) {
                Content.currDevice = itemData.getApplianceInfo();
                // Content.currDevice is set before this check, so a device with no appliance type
                // still replaces the current device even though nothing opens.
                if (Content.currDevice == null || !StringUtils.isNotEmpty(Content.currDevice.getApplianceType())) {
                    return;
                }
                // Offline devices only get a toast; none of the queries below run for them.
                if (Content.currDevice.isOnlineStatus()) {
                    // Type strings are compared after upper-casing both sides, so "0xac" and
                    // "0xAC" match. A type not listed falls back to the AC path.
                    if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase())) {
                        queryB5ForDehumi(position);
                    } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xFD".toUpperCase())) {
                        queryB5ForHumi();
                    } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase())) {
                        queryB5ForAc(position);
                    } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xC3".toUpperCase())) {
                        queryB5ForATW();
                    } else {
                        queryB5ForAc(position);
                    }
                } else {
                    showToast(R.string.Deviceisoffline);
                }
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
                // Opens the group with is_control set, passing the GroupInfo itself as an extra.
                Intent intent = new Intent(this, EditGroupActivity.class);
                intent.putExtra("GroupInfo", itemData.getGroupInfo());
                intent.putExtra("is_control", true);
                startActivity(intent);
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE) {
                // Same target and SCALE_TYPE 1 as the "add shared device" popup row in onClick.
                Intent intent = new Intent(this, ConfigNet3_1.class);
                intent.putExtra("SCALE_TYPE", 1);
                navigate(intent);
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE) {
                jumpToAddDevice();
            }
        });

        // Returns true in every case, so a long press never also fires the item click. Device
        // items offer deletion of the appliance, group items offer deletion of the group, and
        // other types are consumed with no action.
        mGridView.setOnItemLongClickListener((parent, itemView, position, id) -> {
            Device device = null;
            try {
                device = getDeviceList().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (device == null) {
                return true;
            }
            HomeDeviceAdapter.DeviceItemData itemData = device.getDeviceItemData();
            if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA) {
                // The appliance id goes to showDeleteDialog, which resets the module and deletes
                // the device from the account.
                showDeleteDialog(itemData.getApplianceInfo().getApplianceId());
            } else if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
                showDeleteGroupDialog(itemData);
            }
            return true;
        });
        // A transparent selector hides the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mImageViewHost = findViewById(R.id.user_head_icon);
        mImageViewHost.setOnClickListener(this);
        mUserName = findViewById(com.branoro.R.id.username);
        // Decided by a substring match on the package name: builds whose package contains it hide
        // the username tag.
        if (getPackageName().contains("com.mirage.ac")) {
            findViewById(R.id.username_tag).setVisibility(View.GONE);
        }
        findViewById(R.id.add_device).setOnClickListener(this);
        setGridViewVisiable();
    }


    /**
     * Shows the refresh layout (with the grid) when App's list has items, otherwise the empty
     * view; a null list counts as empty.
     */
    private void setGridViewVisiable() {
        if (getDeviceList() != null && getDeviceList().size() != 0) {
            //显示gridview
            mRefreshView.setVisibility(View.VISIBLE);
            mNoDevicesView.setVisibility(View.GONE);
        } else {
            // 显示empty 提示没有设备
            mRefreshView.setVisibility(View.GONE);
            mNoDevicesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirms before deletion. Cancel has no listener, so it only closes the dialog.
     */
    public void showDeleteGroupDialog(final HomeDeviceAdapter.DeviceItemData itemData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_group);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteGroup(itemData);
            }
        });
        builder.create().show();
    }

    /**
     * The loading indicator is hidden on any reply. Only errCode 0 reloads the groups (with
     * loading shown); any other reply leaves the grid unchanged.
     */
    public void deleteGroup(HomeDeviceAdapter.DeviceItemData itemData) {
        showLoad();
        BusinessApi.getInstance().deleteGroup(itemData.getGroupInfo().getGroupId(), new ResponseHandler() {
            @Override
            public void DataReceive(String response) {
                hideLoad();
                ResponseData responseData = new Gson().fromJson(response, new TypeToken<ResponseData<String>>() {
                }.getType());
                // A body that Gson cannot map gives null, which is treated like a failure.
                if (responseData != null && responseData.errCode == 0) {
                    getGroupInfo(true);
                }
            }
        });
    }

    /**
     * Fetches the user's groups and splits them by type: groupType 1 goes to the single list and
     * any other value to the multi list. Both lists are stored in App, then refresh() redraws.
     * hideLoad runs even when isShowLoad was false.
     */
    public void getGroupInfo(boolean isShowLoad) {
        if (isShowLoad) {
            showLoad();
        }
        BusinessApi.getInstance().getGroupInfo(MSmartSDKHelper.getUserManager().getUserID(), new ResponseHandler() {
            @Override
            public void DataReceive(String response) {
                hideLoad();
                ResponseArrayData<GroupInfo> responseData = new Gson().fromJson(response, new TypeToken<ResponseArrayData<GroupInfo>>() {
                }.getType());
                if (responseData != null && responseData.errCode == 0) {
                    List<GroupInfo> singleGroupInfos = new ArrayList<>();
                    List<GroupInfo> multiGroupInfos = new ArrayList<>();
                    // A null result still stores two empty lists, so groups from the previous
                    // fetch are cleared.
                    if (responseData.result != null) {
                        for (GroupInfo info : responseData.result) {
                            if (info.getGroupType() == 1) {
                                singleGroupInfos.add(info);
                            } else {
                                multiGroupInfos.add(info);
                            }
                        }
                    }
                    App.getInstance().setSingleGroupInfos(singleGroupInfos);
                    App.getInstance().setMultiGroupInfos(multiGroupInfos);
                    refresh();
                }
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        setGridViewVisiable();
        refreshUserInfo();
        displayRedPoint(App.getInstance().isHaveFirmwareUpdateVersion());
        if (getMainAdapter() != null) {
            getMainAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Last avatar URL handed to Glide. The 10-second reloads call refresh() repeatedly, and this
     * check keeps the same picture from being loaded again each time.
     */
    private String mLoadedAvatarUrl = "";

    /**
     * The shown name is the nickname, else the account email, else the saved login name
     * "userLogin". Anything from the first "@" on is cut, so a value like name@domain becomes
     * name.
     */
    private void refreshUserInfo() {
        String userName = "";
        if (Content.userInfo != null) {
            userName = Content.userInfo.getNickName(); //将用户名改成昵称在上方显示
            if (StringUtils.isNullorEmpty(userName)) {
                userName = Content.userInfo.getEmail();
            }
        } else {
            // With no user info loaded, the stored login name is used; "0" is the default passed
            // to the preference read.
            userName = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        }
        if (!StringUtils.isNullorEmpty(userName) && userName.contains("@")) {
            userName = userName.substring(0, userName.indexOf("@"));
        }
        if (mUserName != null) {
            mUserName.setText(userName);
        }

        if (Content.userInfo != null) {
            String avatarUrl = Content.userInfo.getProfilePicUrl();
            if (StringUtils.isNotEmpty(avatarUrl)) {
                // Glide loads only when the URL differs from the cached one; an empty URL leaves
                // the current image as it is.
                if (!avatarUrl.equals(mLoadedAvatarUrl)) {
                    mLoadedAvatarUrl = avatarUrl;
                    Glide.with(this).load(avatarUrl).apply(App.getInstance().mGlideOptions).into(mImageViewHost);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerSDKUpdate removes the previous listener first, so repeated resumes keep a single
        // listener.
        registerSDKUpdate();
        requestDeviceList();
        startRefresh();
        refresh();
        App.getInstance().queryDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    /**
     * Created on the UI thread, so the timer callbacks run on the main looper.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * Each run schedules the next run 10 seconds later before it reloads, so the chain continues
     * until stopRefresh. Calling this twice without stopRefresh in between would run two chains;
     * the onResume/onPause pair keeps it at one.
     */
    private void startRefresh() {
        if (mTimerHandler != null) {
            // The first reload happens 10 seconds after the call, not immediately; onResume does
            // its own immediate reload.
            mTimerHandler.postDelayed(() -> {
                startRefresh();
                requestDeviceList(false);
            }, 10 * 1000);
        }
    }

    /**
     * Clears every pending callback on the handler, which ends the self-rescheduling chain from
     * startRefresh.
     */
    private void stopRefresh() {
        if (mTimerHandler != null) {
            // A null token removes all queued callbacks and messages, not just one.
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestDeviceList() {
        requestDeviceList(true);
    }

    /**
     * Reloads the device list through App. With no current user it returns before touching the
     * refresh header. The success and error paths both end the header animation and redraw; only
     * success goes on to the geofence query.
     */
    private void requestDeviceList(boolean isShowLoad) {
        printLog("isShowLoad=" + isShowLoad);
        if (Content.currUser == null) {
            return;
        }
        // autoRefresh shows the pull header as the loading indicator; silent reloads (timer, pull,
        // SDK events, deletions) pass false and skip it.
        if (isShowLoad && mRefreshView != null) {
            mRefreshView.autoRefresh();
        }
        // The callback can arrive off the main thread, so view work is posted to the base class
        // handler.
        App.getInstance().updateSDKDeviceList( new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (getMainAdapter() != null) {
                            refresh();
                        }
                    });
                }
                // Runs on the callback's thread, not inside the post, and reads App's list as it
                // stands when the callback fires.
                getLbsConfig();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (getMainAdapter() != null) {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    private SmartRefreshLayout mRefreshView;

    public MainAdapter getMainAdapter() {
        return mMainAdapter;
    }

    public void setMainAdapter(MainAdapter mainAdapter) {
        this.mMainAdapter = mainAdapter;
    }


    /**
     * Runs the geofence query only when App's list has at least one device.
     */
    private void getLbsConfig() {
        if (getDeviceList() != null && !getDeviceList().isEmpty()) {
            queryAllDeviceLbsConfig();
        }
    }

    /**
     * The list is owned by App and shared with MainAdapter; changes made through App show up here
     * without copying.
     */
    public List<Device> getDeviceList() {
        return App.getInstance().getDeviceList();
    }


    /**
     * 获取地理围栏配置信息
     */
    private void queryAllDeviceLbsConfig() {
        try {
            for (Device device : App.getInstance().getDeviceList()) {
                // This is the Device type string, not the appliance type used by the tap handler,
                // and the comparison does not ignore case.
                if ("0xAC".equals(device.getType()) && device.isOwner() && device.isOnline()) {
                    queryDeviceLbsConfig(device.getApplianceInfo().getApplianceId(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Geofence", e);
        }
    }

    /**
     * Back cannot close the dialog; "go" opens the system permission page through a
     * PermissionPageUtils created on first use and reused afterwards.
     */
    public void showLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.permission_request_title);
        builder.setMessage(getString(R.string.permission_request_content, getString(com.branoro.R.string.app_name), getString(com.branoro.R.string.app_name)));
        builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.permission_request_btn_go, (dialog, which) -> {
            // Created on first use and reused afterwards.
            if (permissionPageUtils == null) {
                permissionPageUtils = new PermissionPageUtils(this);
            }
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog customDialog = builder.create();
        // Not cancelable, so the user must choose one of the two buttons.
        customDialog.setCancelable(false);
        customDialog.show();
    }


    /**
     * On confirmation, a Wi-Fi module reset and the account deletion are started together, and the
     * dialog closes at once without waiting for either.
     */
    public void showDeleteDialog(final String applianceId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_device);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reset outcome is ignored; removal from the account below does not depend on
                // it.
                BusinessApi.getInstance().resetWiFiModule(applianceId, new MSmartDataCallback<byte[]>() {
                    @Override
                    public void onComplete(byte[] result) {

                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {

                    }
                });

                // The device manager is looked up by the SDK manager key "deviceManager".
                MSmartUserDeviceManager userDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
                userDeviceManager.deleteDevice(applianceId, new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        showToast(StringUtils.errorCodeToString(errorMessage.getErrorCode()));
                    }

                    @Override
                    public void onComplete() {
                        // After a successful deletion the list reloads silently. Group membership
                        // is removed only when group control is enabled in OemConfig.
                        requestDeviceList(false);
                        if (OemConfig.isGroupControlEnable)
                            deleteGroupAppliance(applianceId);
                        // Drops the MSharePreference entry stored under the bare appliance id.
                        MSharePreference.getInstance(getApplicationContext()).delete(applianceId);
                    }
                });
                // The dialog closes right away; a failure is reported later by toast from onError.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Removes the appliance from its groups on the server; the reply is not read.
     */
    public void deleteGroupAppliance(String applianceId) {
        BusinessApi.getInstance().deleteGroupAppliance(applianceId, response -> {
        });
    }

    /**
     * The reminder dialog is skipped only after its "agree" box was ticked and saved. Then, if
     * fine location is not granted, the permission dialog is shown instead of the setup flow.
     */
    private void jumpToAddDevice() {
        // "0" is the default passed to the boolean preference read for isRemindered.
        if (SharedPreferencesTool.getBooleanBySharedPreferences(this, "isRemindered", "0")) {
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
     * The checkbox toggles on tap. OK saves its state under isRemindered, so an unticked box means
     * the reminder shows again next time, then continues exactly like jumpToAddDevice.
     */
    public void showReminderDialog() {
        ReminderDialog.Builder builder = new ReminderDialog.Builder(this);
        // The click listener toggles the selected state of the agree image inside the dialog view.
        builder.setOnClickListener(view -> {
            ImageView agreeImg = view.findViewById(R.id.iv_agree);
            agreeImg.setSelected(!agreeImg.isSelected());
        });
        builder.setOnOkClickListener(view -> {
            // The saved value is the checkbox state at the moment OK is pressed.
            SharedPreferencesTool.saveBooleanBySharedPreferences(this, "isRemindered", builder.getAgreeImg().isSelected());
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
     * Starts network setup and records the current router for the setup pages.
     */
    private void jumpToConfigNetPage() {

        //获取当前连接的wifi，用于将SSID显示在配网页面
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this)) && !DeviceConnectUtil.isWifi5G(this)) {
            // The current SSID is saved only when the phone is neither on the device's own access
            // point nor on a 5 GHz network; otherwise the previously saved router SSID is kept.
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        }
        // The router SSID and 5 GHz state are copied into Content statics for the setup pages to
        // read.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        // Builds whose package name contains this string skip the method chooser and go straight
        // to ConfigNet1 with type 0xAC and subtype 1 preset; all others open ChooseMethodActivity.
        if (getPackageName().contains("com.branoro.iris")) {
            Intent intent = new Intent(this, ConfigNet1.class);
            Content.mNetBean.setDeviceSubType(1);
            Content.mNetBean.setDeviceType("0xAC");

            // A fixed SSID pattern string is set on the shared net bean before ConfigNet1 opens.
            Content.mNetBean.setDeviceSSID("net_ac_XXXX");
            navigate(intent);
        } else {
            navigate(new Intent(this, ChooseMethodActivity.class));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.iv_device) {
            // Stored in the static mDeviceId so the upload callbacks in onActivityResult can still
            // read it after the picker or camera returns.
            mDeviceId = (String) v.getTag(com.branoro.R.id.devicessid);
            showDeviceIconDialog();
        }
        return true;
    }

    /**
     * Icon picker offering album, camera and cancel; all three route to onClick. mDialog is kept
     * so onClick can close it.
     */
    private void showDeviceIconDialog() {
        View view = View.inflate(this, R.layout.dialog_for_me, null);
        mDialog = new AlertDialog.Builder(this).setView(view).create();
        mDialog.show();
        view.findViewById(R.id.From_the_album).setOnClickListener(this);
        view.findViewById(R.id.Take_picture).setOnClickListener(this);
        View viewRemove = view.findViewById(R.id.remove);
        viewRemove.setOnClickListener(this);
        // The remove option is hidden, so only album, camera and cancel are offered.
        viewRemove.setVisibility(View.GONE);
        view.findViewById(R.id.Cancel).setOnClickListener(this);
    }

    /**
     * 显示窗口
     *
     * @param view 依赖的控件
     */
    private void showPopWindow(View view) {
        if (mPopupWindow == null) {
            initPopWindow();
        }
        // A tap while the popup is showing is ignored.
        if (mPopupWindow.isShowing()) return;
        mPopupWindow.showAsDropDown(view);
    }

    /**
     * Focusable plus outside-touchable lets a tap outside close the popup; its two rows route to
     * onClick, which dismisses it.
     */
    private void initPopWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_main_add_device, null);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(null);
            // Focusable and outside-touchable together let a tap outside dismiss the popup.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(() -> {
            });
            contentView.findViewById(R.id.layout_add_device).setOnClickListener(this);
            contentView.findViewById(R.id.layout_add_shared_device).setOnClickListener(this);
        }

    }

    /**
     * A simple dialog whose OK button only closes it; onClick shows it for switch taps on devices
     * that are offline or carry no Device tag.
     */
    public void showOfflineReminderDialog() {
        OfflineReminderDialog.Builder builder = new OfflineReminderDialog.Builder(this);
        builder.setOnOkClickListener(v -> builder.getDialog().dismiss());
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_part:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.user_head_icon: {
                startActivity(new Intent(this, AboutMeActivity.class));
                break;
            }
            case R.id.From_the_album:
                // The album choice closes the icon dialog with cancel, while the camera and cancel
                // choices use dismiss.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                // Storage permission is requested, and the picker is launched in the same call;
                // its result returns with IMAGE_CODE.
                PermissionUtils.requestStoragePermission(this);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(IMAGE_TYPE);
                startActivityForResult(Intent.createChooser(intent, "Pick any photo"), IMAGE_CODE);
                break;
            case R.id.Take_picture:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    // Captures to path_sd/file_name/takePhoto.jpg, the same path onActivityResult
                    // reads for CAMERA_REQUEST; a failure to start is only logged.
                    PermissionUtils.startActionCapture(this, new File(path_sd + "/" + file_name + "/" + "takePhoto" + ".jpg"), CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_device:
                mDeviceId = (String) v.getTag(com.branoro.R.id.devicessid);
                showDeviceIconDialog();
                break;

            case R.id.Cancel:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            // Each row writes hotcold on the current command when one exists and selects its flag.
            // The mapping is cool 0, cool+heat 1, heat 2, cool+fan 3, the same values that OK
            // passes to setFunctions.
            case R.id.fuction_only_cool:
                if (Content.acCmdB5 != null)
                    Content.acCmdB5.hotcold = 0;
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_only_heat:
                if (Content.acCmdB5 != null)
                    Content.acCmdB5.hotcold = 2;
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_cool_heat:
                if (Content.acCmdB5 != null)
                    Content.acCmdB5.hotcold = 1;
                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_cool_fan:
                if (Content.acCmdB5 != null)
                    Content.acCmdB5.hotcold = 3;
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = true;
                updateFunctionDialog();
                break;
            case R.id.function_bt_ok:
                // OK with nothing selected shows a toast and leaves the dialog open.
                if (!is_function_iv_cool && !is_function_iv_heat && !is_function_iv_cool_heat && !is_function_iv_cool_fan) {
                    Toast.makeText(this, "Please choose the device type!", Toast.LENGTH_LONG).show();
                } else {
                    int functions = 0;
                    if (is_function_iv_cool) {
                        functions = 0;
                    } else if (is_function_iv_heat) {
                        functions = 2;
                    } else if (is_function_iv_cool_heat) {
                        functions = 1;
                    } else if (is_function_iv_cool_fan) {
                        functions = 3;
                    }
                    // The chosen function set is saved under the appliance id plus "ac" ("c3" for
                    // 0xC3), the same key queryB5ForAc (queryB5ForATW) reads. The next tap on this
                    // device then goes straight to the control page.
                    boolean isC3 = "0xC3".equalsIgnoreCase(Content.currDevice.getApplianceType());
                    // setFunctions builds a new command from the current device and the chosen
                    // value, replacing Content.acCmdB5, which the control pages read.
                    Content.acCmdB5 = api.setFunctions(ApplianceInfo.change(Content.currDevice), functions, MSharePreference.getInstance(this));
                    MSharePreference.getInstance(getApplicationContext()).updateObject(Content.currDevice.getApplianceId() + (isC3 ? "c3" : "ac"), Content.acCmdB5);
                    mFunctionDialog.dismiss();
                    if (isC3) {
                        JumpUtils.goToC3ControlPage(this);
                    } else {
                        JumpUtils.goToAcControlPage(this);
                    }
                    // The home screen is closed after opening the control page.
                    finish();
                }
                break;
            case R.id.switcher:
                // The switch's tag holds its Device. Power is toggled through the Device and the
                // grid redraws at once; a missing tag or offline device shows the offline
                // reminder.
                Device device = (Device) v.getTag();
                if (device != null && device.isOnline()) {
                    device.switchPowerStatus();
                    if (getMainAdapter() != null) {
                        getMainAdapter().notifyDataSetChanged();
                    }
                } else {
                    showOfflineReminderDialog();
                }
                break;
            case R.id.add_device:
                showPopWindow(v);
                break;
            case R.id.layout_add_device: {
                // mPopupWindow is set here because these rows exist only inside the popup that
                // initPopWindow created.
                mPopupWindow.dismiss();
                jumpToAddDevice();
                break;
            }
            case R.id.layout_add_shared_device: {
                mPopupWindow.dismiss();
                Intent shareIntent = new Intent(this, ConfigNet3_1.class);
                shareIntent.putExtra("SCALE_TYPE", 1);
                navigate(shareIntent);
                break;
            }
        }
    }

    /**
     * Shows only the check mark whose flag is set, tested in the order cool, heat, cool+heat,
     * cool+fan. With all flags false nothing changes.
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

    @Override
    public void onBackPressed() {
        if (!isFirstClick) {
            Toast.makeText(this, R.string.clicktwicetoexit, Toast.LENGTH_SHORT).show();
            isFirstClick = true;
            // A handler on the main looper clears the flag after 3000 ms.
            new Handler(getMainLooper()).postDelayed(() -> isFirstClick = false, 3000);
        } else {
            // A second press inside the window exits the whole app, not just this activity.
            App.exit();
        }
    }

    private void onLoad() {
        mRefreshView.finishRefresh();
    }

    /**
     * Looks up the function set stored under the appliance id plus "dh", then opens
     * DehumidifierActivity with the grid position and closes home. AutoDehumi and DirtyFilter are
     * passed only when functions come back non-null.
     */
    private void queryB5ForDehumi(final int position) {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            // This query runs only with a current user and device; otherwise the tap does nothing
            // and no loading is shown.
            api.QueryB5ForDehumi(Content.currDevice.getApplianceId() + "dh", MSharePreference.getInstance(getApplicationContext()), new DeHumiB5ResponseHandler() {
                @Override
                public void getDeHumiFuncs(BaseMessage message, DeHumiFunctions functions, String json) {
                    hideLoad();
                    Intent intent = new Intent(getApplicationContext(), DehumidifierActivity.class);
                    // When functions is null the page still opens, only without the two feature
                    // extras.
                    if (functions != null) {
                        intent.putExtra("AutoDehumi", functions.AutoDehumi);
                        intent.putExtra("DirtyFilter", functions.DirtyFilter);
                    }
                    intent.putExtra("DEVICE_INDEX_KEY", position);
                    startActivity(intent);
                    // The home screen is closed after the dehumidifier page opens.
                    finish();
                }

                @Override
                public void mSmartError(int code, String message) {
                    showSLKErrorMsg(code);
                }
            });
        }
    }

    private void queryB5ForHumi() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            // Same flow under the appliance id plus "hu"; the returned functions are not read and
            // HumidifierActivity opens with no extras.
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

    /**
     * Reads the function set stored under the appliance id plus "ac". A non-null bean becomes
     * Content.acCmdB5 and the control page opens with the grid position; home stays open on this
     * path. A null bean shows the function picker, whose OK saves under the same key.
     */
    private void queryB5ForAc(final int position) {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            // The query key is the appliance id plus "ac", the same key the function dialog's OK
            // saves under.
            api.QueryB5ForAc(Content.currDevice.getApplianceId() + "ac", MSharePreference.getInstance(getApplicationContext()), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean bean) {
                    hideLoad();
                    if (bean != null) {
                        // Records under the bare appliance id whether a stored function set was
                        // found ("1") or not ("0").
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "1");
                        Content.acCmdB5 = (CmdB5) bean;
                        JumpUtils.goToAcControlPage(HomeActivityForMirage.this, position);
                    } else {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "0");
                        // The picker is not shown if the activity is already finishing or the
                        // dialog was never built.
                        if (isFinishing() || mFunctionDialog == null) {
                            return;
                        }
                        mFunctionDialog.show();
                    }
                }

                // An error reply only hides loading; no page or dialog opens.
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
     * Same flow as queryB5ForAc under the appliance id plus "c3", except the C3 control page takes
     * no position and home is closed after it opens.
     */
    private void queryB5ForATW() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            api.QueryB5ForATW(Content.currDevice.getApplianceId() + "c3", MSharePreference.getInstance(getApplicationContext()), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean bean) {
                    hideLoad();
                    if (bean != null) {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "1");
                        Content.acCmdB5 = (CmdB5) bean;
                        // The home screen is finished after the C3 page opens.
                        JumpUtils.goToC3ControlPage(HomeActivityForMirage.this);
                        finish();
                    } else {
                        SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "0");
                        if (isFinishing() || mFunctionDialog == null) {
                            return;
                        }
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
        super.onDestroy();
        unregisterSDKUpdate();
        stopRefresh();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case -1:
                BaseMessage errorMsg = (BaseMessage) msg.obj;
                Toast.makeText(this, errorMsg.toString(), Toast.LENGTH_LONG).show();
                // Only these three error codes send the user back to login; other codes just show
                // the toast.
                switch (errorMsg.getCode()) {
                    case 3106:
                    case 3204:
                    case 3205:
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        this.startActivity(loginIntent);
                        this.finish();
                        break;
                }
                break;
            case 0:
                showToast((String) msg.obj);
                break;
            // -2 shows the timeout text and goes to login, clearing activities above it.
            case -2:
                Toast.makeText(getApplicationContext(), R.string.The_request_is_over_time_Please_Login, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
                break;
            // 101 is sent by checkUpdate after it stores the info with setUpdateInfo.
            case 101:
                UpdateInfo updateInfo = getUpdateInfo();
                if (updateInfo != null) {
                    showDialog(this, updateInfo);
                }
                break;
            default:
                break;
        }
        // Runs after every code, including unknown ones.
        hideLoad();
    }

    //更新弹窗
    private void showDialog(final Context context, final UpdateInfo info) {
        // A null info shows nothing.
        if (info == null) {
            return;
        }
        String btnLeft = getString(R.string.update_later);//取消
        String btnRight = getString(R.string.update_now);//确定
        String message = info.getDescription();
        // forceUpdate "1" labels the left button "later" and "2" labels it "exit"; any other value
        // keeps the "later" label from the defaults above.
        if ("1".equals(info.getForceUpdate())) {//显示稍后更新
            btnLeft = getString(R.string.update_later);
            btnRight = getString(R.string.update_now);
        } else if ("2".equals(info.getForceUpdate())) {//显示退出
            btnLeft = getString(R.string.update_exit);
            btnRight = getString(R.string.update_now);
        }
        UpdateDialog.Builder builder = new UpdateDialog.Builder(context);
        builder.setTitle(R.string.update_title);//有新版本啦
        builder.setMessage(message);
        builder.setPositiveButton(btnRight, new DialogInterface.OnClickListener() {//确定
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button opens the store page for this package without closing the
                // dialog.
                JumpUtils.goToMarket(HomeActivityForMirage.this, getPackageName());//跳转到应用市场
            }
        });
        builder.setNegativeButton(btnLeft, new DialogInterface.OnClickListener() {//取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" on an optional update closes the dialog and saves the server version, so
                // checkUpdate stays quiet until a higher version appears.
                if ("1".equals(info.getForceUpdate())) {//选择性更新
                    dialog.dismiss();
                    // The server's version string is saved under the key checkUpdate reads in its
                    // optional-update case.
                    SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "login_update_key", info.getVersionCode());
                } else if ("2".equals(info.getForceUpdate())) {//强制更新
                    // "Exit" on a forced update exits the whole app; for other forceUpdate values
                    // this button does nothing.
                    App.exit();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Shared error path for the B5 queries: hide loading, toast the text mapped from the code,
     * then hand the code to sessionInvalid together with the login screen class.
     */
    private void showSLKErrorMsg(int errorCode) {
        hideLoad();
        showToast(StringUtils.errorCodeToString(errorCode));
        // sessionInvalid receives the error code and LoginActivity as the screen to open.
        api.sessionInvalid(errorCode, getApplicationContext(), LoginActivity.class);
    }

    //GDPR

    /**
     * 查询隐私状态
     */
    private void queryPrivacyStatus() {
        // The saved login name, or the default "0", identifies the user to the privacy service.
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        GDPR gdpr = new GDPR();
        gdpr.setAppId(OemConfig.APPID);
        gdpr.setUserName(userName);
        // The privacy version is fixed at "2.0" in the request.
        gdpr.setPrivacyVersion("2.0");
        // This activity is the callback, so the reply arrives in onSucceed.
        RequestUtils.request("/privacy/queryAgree", gdpr, this);//查询隐私状态
    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        // Any successful request reaches this method; the privacy query is the only request this
        // file sends, so its result is parsed as GDPR.
        super.onSucceed(url, result);
        GDPR gdpr;
        try {
            gdpr = JSON.parseObject(result.getResult(), GDPR.class);
            App.getInstance().setGDPR(gdpr);
            // The parsed object is stored in App even when it is null. Unless isAgree is exactly
            // "1", the agreement page opens with has_login true and has_accept false; the
            // isGDPRUseH5Version flag chooses the web or native page.
            if (gdpr != null && !"1".equals(gdpr.getIsAgree())) {
                //isAgree=1即是已同意，其他比如空或者0等为未同意。
                Intent intent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                intent.putExtra("has_login", true);
                intent.putExtra("has_accept", false);
                startActivity(intent);
            }
        } catch (Exception e) {
            // A parse failure is only logged, and the agreement page is not shown.
            e.printStackTrace();
        }
    }

    public void registerSDKUpdate() {
        Log.i("JUNE", "HomeActivity registerSDKUpdate ----------");
        // Removing the old listener first keeps exactly one registered listener across repeated
        // resumes.
        unregisterSDKUpdate();
        mEventListener = new MSmartEventListener() {

            @Override
            public void onSDKEventNotify(MSmartEvent event) {
                int code = event.getEventCode();
                Log.i("JUNE", "HomeActivity code = " + code + " EventMessage = " + event.getEventMessage());
                Bundle data = event.getExtraData();
                Log.i("JUNE", "HomeActivity code = " + code + " extraData = " + data);
                // Only event codes 4100 and 4101 trigger a silent list reload; all other events
                // are only logged.
                if (code == 4101 || code == 4100) {
                    boolean isOnline = data.getBoolean("isOnline");
                    Log.i("JUNE", "HomeActivity is online ------" + isOnline);
                    // The online flag and device id are read from the event data only for logging;
                    // the whole list is reloaded rather than a single device.
                    String deviceID = data.getString("deviceID");

                    requestDeviceList(false);
                }
            }
        };

        // A new listener is created on each registration, after the previous one is removed.
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    public void unregisterSDKUpdate() {
        // The field keeps its value after removal; registerSDKUpdate overwrites it with a fresh
        // listener.
        if (mEventListener != null) {
            MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
        }
    }

    /**
     * Passes the server's update info from the checkUpdate callback to handleMsg's 101 case.
     */
    private UpdateInfo mUpdateInfo;

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }


    /**
     * Returns true when fine location is not granted; callers then show the location permission
     * dialog instead of starting setup.
     */
    private boolean checkLocationPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck != PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Wi-Fi state, fine location and camera are checked; if any one is missing, all are
        // requested together through requestMulti.
        boolean bWifiStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED;

        boolean bLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean bCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        // If all three are already granted, no request is made.
        if (bWifiStatePermission || bLocationPermission || bCameraPermission) {
            if (mPermissionRequest == null) {
                mPermissionRequest = new PermissionRequest();
            }
            requestMulti();
        }
    }

    private void requestNotificationPermission() {
        // The notification permission exists only from Android 13; the result is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionX.init(this)
                    .permissions(Manifest.permission.POST_NOTIFICATIONS)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                        }
                    });
        }
    }

    /**
     * Grant callback for requestMulti; it takes no action on the result.
     */
    private PermissionRequest.PermissionGrant mPermissionGrant = requestCode -> {
    };

    /**
     * Multi-permission request through PermissionRequest, reporting to mPermissionGrant.
     */
    public void requestMulti() {
        mPermissionRequest.requestMultiPermissions(HomeActivityForMirage.this, mPermissionGrant);
    }

    private Bitmap bm = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker or camera returns here with nothing done.
        if (resultCode != RESULT_OK)
            return;
        // The gallery pick is rotated into device.jpg; the camera path below works on
        // takePhoto.jpg.
        String photoPath = path_sd + "/" + file_name + "/" + "device.jpg";

        if (requestCode == IMAGE_CODE) {
            Log.d("June", "IMAGE_CODE");
            try {
                // The picked image URI is rotated to upright and written to device.jpg; the
                // returned path is the file that gets uploaded.
                String rotatedPath = PhotoBitmapUtils.amendRotatePhoto(data.getData(), photoPath, HomeActivityForMirage.this);
                File file = new File(rotatedPath);
                // The upload starts only if the rotated file exists as a regular file; loading is
                // hidden in the upload callback.
                if (file.isFile() && file.exists()) {
                    showLoad();
                    UploadUtils.uploadImage(file, (msg, resultModel) -> {
                        hideLoad();
                        printLog(resultModel.toString());
                        try {
                            // The upload reply is parsed as a list of DeviceIconUploadBean; parse
                            // errors are caught and logged.
                            List<DeviceIconUploadBean> uploadBeans = JSON.parseArray(resultModel.getResult(), DeviceIconUploadBean.class);
                            if (uploadBeans != null && !uploadBeans.isEmpty()) {
                                if (StringUtils.isNotEmpty(mDeviceId)) {

                                }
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
            String capturePath = path_sd + "/" + file_name + "/" + "takePhoto" + ".jpg";
            // The camera file is rotated in place by path; the call sits outside the try, so an
            // exception here is not caught by the catch below.
            String rotatedPath = PhotoBitmapUtils.amendRotatePhoto(capturePath, HomeActivityForMirage.this);
            try {
                File file = new File(rotatedPath);
                if (file.isFile() && file.exists()) {
                    showLoad();
                    UploadUtils.uploadImage(file, (msg, resultModel) -> {
                        hideLoad();
                        printLog(resultModel.toString());
                        try {
                            // Same parsing as the gallery branch; the two branches differ only in
                            // how the source file is produced.
                            List<DeviceIconUploadBean> uploadBeans = JSON.parseArray(resultModel.getResult(), DeviceIconUploadBean.class);
                            if (uploadBeans != null && !uploadBeans.isEmpty()) {
                                if (StringUtils.isNotEmpty(mDeviceId)) {

                                }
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

    /**
     * Created on first use by initPopWindow and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    /**
     * Icon list held for other classes through the getter and setter below.
     */
    private List<DeviceIconBean> mDeviceIconBeans;

    public List<DeviceIconBean> getDeviceIconBeans() {
        return mDeviceIconBeans;
    }

    public void setDeviceIconBeans(List<DeviceIconBean> deviceIconBeans) {
        this.mDeviceIconBeans = deviceIconBeans;
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        // The check uses the intent's own action, not the action parameter; a red-point broadcast
        // triggers a full refresh, red point included.
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {
            refresh();
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        // Adds the red-point action to the base filter so the broadcast reaches handleAction.
        IntentFilter intentFilter = super.makeIntentFilter();
        intentFilter.addAction("ACTION_RED_POINT_UPDATE");
        return intentFilter;
    }

    /**
     * Called by queryAllDeviceLbsConfig for each owned, online "0xAC" device, always with
     * isShowLoadFlag false.
     */
    private void queryDeviceLbsConfig(String applianceId, boolean isShowLoadFlag) {
    }
}
