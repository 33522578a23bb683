/*
 * Application class that sets up the platform SDKs and the device SDK, and holds the shared device
 * and group state for the app. onCreate publishes the instance, then initialises Firebase, Glide
 * options, SD-card utilities, the device SDK (initSlk), crash reporting, the API client, Facebook
 * and Twitter. After login, queryDeviceList fetches devices once and starts two self-reposting
 * handler loops: a 55 s device-list refresh and a 19 s status poll of the current device. Both
 * loops route through handleMsg. updateSDKDeviceList turns the SDK's device bundles into
 * ApplianceInfo and Device objects and hands them to the inherited device list.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.config.OemConfig;
import com.example.mideaoem.api.BaseAPI;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideatest.network.Content;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.application.MethodCollection;
import com.branoro.ai.aircondition.beans.Device;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.RxSchedulerHelper;
import com.branoro.ai.aircondition.tools.SDCardUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.mirage.ac.R;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA includes only the listed fields in each report. The mail address given here is replaced in
 * onCreate by the one in the crashReportEmail resource.
 */
@ReportsCrashes(
        customReportContent = {ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE,
                ReportField.LOGCAT},
        mailTo = "crash-reports@support.example"
)
public class App extends MethodCollection {

    // Set in onCreate, so code that runs after the application has started gets the instance the
    // system created.
    private static App sApplication;

    private static final int ACTION_REFRESH_DEVICE_LIST = 103;
    private static final int ACTION_REFRESH_DEVICE_STATUS = 104;

    // Intervals in milliseconds, passed to postDelayed: 55 s between device-list refreshes and 19
    // s between status polls.
    private static final int ACTION_REFRESH_DEVICE_LIST_PER_TIME = 55 * 1000;
    private static final int ACTION_REFRESH_DEVICE_STATUS_PER_TIME = 19 * 1000;

    public static Context context;

    public static XPGApplianceApi api;

    // Only exit() reads this list. It is separate from mActivities, which getActivities returns.
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();

    private SharedPreferences mSettings;
    private boolean isReadGDPR = false;
    private ArrayList<Activity> mActivities = new ArrayList<>();
    private GDPR mGDPR;

    public RequestOptions mGlideOptions;
    private List<ApplianceInfo> applianceInfoList = new ArrayList<>();
    private List<GroupInfo> singleGroupInfos = new ArrayList<>();//单控组
    private List<GroupInfo> multiGroupInfos = new ArrayList<>();//多控组

    public static App getInstance() {
        if (sApplication == null) {
            sApplication = new App();
        }
        return sApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void initFirebase() {
        FirebaseApp.initializeApp(getApplicationContext());
    }

    private void initGlide() {
        // Skipping the memory cache while caching everything on disk means repeated loads, such as
        // mode backgrounds, are decoded again from disk at low priority.
        mGlideOptions = new RequestOptions().centerCrop().priority(Priority.LOW).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(this.getApplicationContext());
    }

    private void initTwitter() {
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.twitter_key),
                        getResources().getString(R.string.twitter_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    private void initSDUtil() {
        SDCardUtils.getInstance().initUtils(getApplicationContext());
    }

    /**
     * 结束所有已记录的activity并退出进程
     */
    public static void exit() {
        // Finishes only the activities recorded in the static list, then ends the process with
        // status 0.
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public SharedPreferences getSettings() {
        return this.mSettings;
    }

    public void setSettings(SharedPreferences settings) {
        this.mSettings = settings;
    }

    public ArrayList<Activity> getActivities() {
        return mActivities;
    }

    public List<ApplianceInfo> getApplianceInfoList() {
        return applianceInfoList;
    }

    public void setApplianceInfoList(List<ApplianceInfo> applianceInfoList) {
        this.applianceInfoList = applianceInfoList;
    }

    public List<GroupInfo> getSingleGroupInfos() {
        return singleGroupInfos;
    }

    public void setSingleGroupInfos(List<GroupInfo> singleGroupInfos) {
        this.singleGroupInfos = singleGroupInfos;
    }

    public List<GroupInfo> getMultiGroupInfos() {
        return multiGroupInfos;
    }

    public void setMultiGroupInfos(List<GroupInfo> multiGroupInfos) {
        this.multiGroupInfos = multiGroupInfos;
    }

    // Joins the device ids of every single-control group and then every multi-control group.
    // Duplicates are kept, and groups whose id list is null add nothing.
    public List<String> getAllGroupDeviceIds() {
        List<String> deviceIds = new ArrayList<>();
        for (GroupInfo groupInfo : singleGroupInfos) {
            if (null != groupInfo.getApplianceIds()) {
                deviceIds.addAll(groupInfo.getApplianceIds());
            }
        }
        for (GroupInfo groupInfo : multiGroupInfos) {
            if (null != groupInfo.getApplianceIds()) {
                deviceIds.addAll(groupInfo.getApplianceIds());
            }
        }
        return deviceIds;
    }

    // Group type 1 selects the single-control list and any other type the multi-control list.
    // copyTo is called on the incoming group, with each stored entry whose id matches as its
    // argument. Null input returns at once.
    public void updateGroupInfo(GroupInfo groupInfo) {
        if (null == groupInfo) {
            return;
        }
        List<GroupInfo> groupInfos = groupInfo.getGroupType() == 1 ? singleGroupInfos : multiGroupInfos;
        for (GroupInfo info : groupInfos) {
            if (TextUtils.equals(info.getGroupId(), groupInfo.getGroupId())) {
                groupInfo.copyTo(info);
            }
        }
    }

    // Mirror of updateGroupInfo: here copyTo is called on each matching stored entry, with the
    // caller's object as its argument.
    public void sysGroupInfoTo(GroupInfo groupInfo) {
        if (null == groupInfo) {
            return;
        }
        List<GroupInfo> groupInfos = groupInfo.getGroupType() == 1 ? singleGroupInfos : multiGroupInfos;
        for (GroupInfo info : groupInfos) {
            if (TextUtils.equals(info.getGroupId(), groupInfo.getGroupId())) {
                info.copyTo(groupInfo);
            }
        }
    }

    public GDPR getGDPR() {
        return mGDPR;
    }

    public void setGDPR(GDPR gdpr) {
        this.mGDPR = gdpr;
    }

    public boolean isReadGDPR() {
        return isReadGDPR;
    }

    public void setReadGDPR(boolean readGDPR) {
        isReadGDPR = readGDPR;
    }


    // Only logs the thread name and exception message. No other handling happens in this method.
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.i("ExceptionLog", "uncaughtException thread=" + thread.getName()
                + ",ex=" + ex.getMessage());
    }

    // Logged in means the SDK's user manager returns a non-empty user ID.
    public boolean isLogin() {
        String userID = MSmartSDKHelper.getUserManager().getUserID();
        return StringUtils.isNotEmpty(userID);
    }

    // Does nothing while logged out. Otherwise it fetches the list once now, and the timer keeps
    // refreshing it afterwards.
    public void queryDeviceList() {
        if (isLogin()) {
            updateSDKDeviceList();
            startTimerToRefreshDeviceList();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so getInstance returns this object during and after
        // startup.
        sApplication = this;


        initFirebase();
        initGlide();
        initSDUtil();
        initUM();
        initSlk();

        ACRA.init(this);
        // Overrides the annotation's mail target with the resource value once ACRA is running.
        ACRA.getConfig().setMailTo(getResources().getString(R.string.crashReportEmail));
        api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        context = getApplicationContext();
        initFacebook();
        initTwitter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    public void initSlk() {
        OemConfig.APPID = getResources().getString(R.string.appId);
        // The debug flag chooses between the debug and release app keys. The chosen key is what
        // both BaseAPI and the SDK receive below.
        OemConfig.APPKEY = getResources().getString(OemConfig.isDebug ? R.string.appKey_debug : R.string.appKey);
        OemConfig.SRC = getResources().getString(R.string.src);

        // 在MSmartSDK初始化之前设置APPID、APPKEY、SRC
        BaseAPI.appId = OemConfig.APPID;
        BaseAPI.appKey = OemConfig.APPKEY;
        BaseAPI.src = OemConfig.SRC;

        MSmartSDK.getInstance().initSDKWithAppID(
                this.getApplicationContext(),
                OemConfig.APPID,
                OemConfig.APPKEY,
                OemConfig.SRC);

        MSmartSDK.getInstance().registerSDKEventListener(this.statusNotifyListener);

        // 客户端个性化配置
        MSmartSDK.getInstance().enableLog(false);
        MSmartSDK.getInstance().setNeedActiveEmail(getResources().getBoolean(R.bool.isNeedActiveEmailEnable));
        // The prefix is a regular expression matching either of two network-name prefixes, the
        // same kind of prefix AddDeviceMethodActivity passes as its SSID template.
        MSmartSDK.getInstance().setSSIDPrefix("(net|midea)");

        if (OemConfig.isDebug) {
            MSmartSDK.getInstance().setServerHost("test-server.example");
        }
        // Runs after the debug check, so when the EU flag is set its host replaces the debug host.
        if (OemConfig.isUseEuVersion) {
            MSmartSDK.getInstance().setServerHost(OemConfig.isDebug ?
                    "eu-dev-server.example" :
                    "eu-server.example:10050");
        }
    }

    public void setDeviceInfos(List<ApplianceInfo> applianceInfoList) {
        this.applianceInfoList = applianceInfoList;
    }

    private void initUM() {
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    // Forwards every message to handleMsg. If setHandler replaces this handler, the refresh
    // runnables post to the new one, and it must route codes 103 and 104 itself.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            App.this.handleMsg(message);
        }
    };


    MSmartEventListener statusNotifyListener = new MSmartEventListener() {
        @Override
        public void onSDKEventNotify(MSmartEvent event) {
            switch (event.getEventCode()) {
            }
        }
    };


    // The flag stops a second call from starting a second pair of loops. It is never reset here,
    // so once set, later calls return at once.
    private void startTimerToRefreshDeviceList() {
        if (isTimerStarted) {
            return;
        }
        // Removes only a pending mDeviceListRunnable. mStatusRunnable is not cleared here.
        stopTimerToRefreshDeviceList();
        // The first runs come 55 s and 19 s after start. With no handler, nothing is posted, but
        // the flag is still set.
        if (getHandler() != null) {
            getHandler().postDelayed(mDeviceListRunnable, ACTION_REFRESH_DEVICE_LIST_PER_TIME);
            getHandler().postDelayed(mStatusRunnable, ACTION_REFRESH_DEVICE_STATUS_PER_TIME);
        }
        isTimerStarted = true;
    }

    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mDeviceListRunnable);
        }
    }

    private void refreshDeviceDisplay() {
        if (getHandler() != null) {
            getHandler().postDelayed(mDeviceListRunnable, ACTION_REFRESH_DEVICE_LIST_PER_TIME);
        }
    }

    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            getHandler().postDelayed(mStatusRunnable, ACTION_REFRESH_DEVICE_STATUS_PER_TIME);
        }
    }

    boolean isTimerStarted = false;

    // Re-posts itself before sending its message, so the list refresh repeats every 55 s until its
    // callback is removed.
    Runnable mDeviceListRunnable = () -> {
        refreshDeviceDisplay();
        getHandler().sendEmptyMessage(ACTION_REFRESH_DEVICE_LIST);
    };

    // Same self-reposting pattern as the list loop, every 19 s. stopTimerToRefreshDeviceList does
    // not remove this one.
    Runnable mStatusRunnable = () -> {
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_DEVICE_STATUS);
    };


    public void updateSDKDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        // When not logged in, returns without calling the callback. The callback may be null.
        if (!isLogin()) {
            return;
        }
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }

            @Override
            public void onComplete(List<Bundle> bundles) {


                // Builds a fresh ApplianceInfo list for the app, while each Device comes from
                // getDeviceById and is updated with the same bundle values.
                List<ApplianceInfo> infoList = new ArrayList<>();
                List<Device> deviceList = new ArrayList<>();
                for (Bundle bundle : bundles) {
                    ApplianceInfo info = new ApplianceInfo();
                    info.setApplianceId(bundle.getString("deviceID"));
                    info.setName(bundle.getString("deviceName"));
                    info.setOnlineStatus(bundle.getBoolean("isOnline"));
                    info.setApplianceType(bundle.getString("deviceType"));
                    info.setApplianceSN(bundle.getString("deviceSN"));
                    info.setActiveStatus(bundle.getBoolean("isActivated"));
                    info.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));
                    infoList.add(info);

                    // The device is used without a null check, so getDeviceById must return a
                    // Device for every id the SDK reports.
                    Device device = getDeviceById(info.getApplianceId());
                    device.setDeviceId(bundle.getString("deviceID"));
                    device.setName(bundle.getString("deviceName"));
                    device.setOnline(bundle.getBoolean("isOnline"));
                    device.setType(bundle.getString("deviceType"));
                    device.setSn(bundle.getString("deviceSN"));
                    device.setActive(bundle.getBoolean("isActivated"));
                    device.setOwner(bundle.getBoolean("isDeviceOwner"));

                    device.setDeviceItemData(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA, info));

                    // An ApplianceInfo already attached to the device keeps its identity and gets
                    // the new field values, so objects that hold it see the update.
                    if (null == device.getApplianceInfo()) {
                        device.setApplianceInfo(info);
                    } else {
                        ApplianceInfo storedInfo = device.getApplianceInfo();
                        storedInfo.setApplianceId(info.getApplianceId());
                        storedInfo.setName(info.getName());
                        storedInfo.setOnlineStatus(info.isOnlineStatus());
                        storedInfo.setApplianceType(info.getApplianceType());
                        storedInfo.setApplianceSN(info.getApplianceSN());
                        storedInfo.setActiveStatus(info.isActiveStatus());
                        storedInfo.setDeviceOwner(info.isDeviceOwner());
                    }
                    // Only online devices are queried. The B1 status query runs on the UI thread
                    // 500 ms after the others are issued.
                    if (device.isOnline()) {
                        device.queryStatusData();
                        device.queryB5Data();
                        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                device.queryStatusDataB1();
                            }
                        }, 500);
                        device.queryExpress();
                        device.queryFirmwareVersion();
                    }
                    deviceList.add(device);
                }
                // The new info list replaces the old one, so devices the SDK no longer reports
                // drop out of it.
                setDeviceInfos(infoList);
                updateDeviceList(deviceList);
                // Records the device count in the shared Content state, e.g. 3 bundles give 3.
                Content.device_size = infoList.size();
                if (callback != null) {
                    callback.onComplete(bundles);
                }
            }
        });
    }

    // Refresh without a callback, used by the timer and by queryDeviceList.
    private void updateSDKDeviceList() {
        if (!isLogin()) {
            return;
        }
        updateSDKDeviceList(null);
    }


    public void handleMsg(final Message message) {
        switch (message.what) {
            default:
                return;
            case ACTION_REFRESH_DEVICE_STATUS:
                // A null list skips the loop and also the broadcast below.
                if (getDeviceList() == null) {
                    break;
                }
                for (final Device device : getDeviceList()) {
                    // Polls only the current device, and only while it is online and no control
                    // action is in progress. Every other device is skipped.
                    if (device != getCurrentDevice() || device == null || !device.isOnline() || isControlling()) {
                        continue;
                    }
                    device.queryStatusData();
                    // B5 data is fetched once, only while none is stored. B1 is re-queried
                    // whenever the device reports it is needed, 500 ms later on the UI thread.
                    if (device.getB5() == null) {
                        device.queryB5Data();
                    }
                    if (device.needQueryB1()) {
                        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                device.queryStatusDataB1();
                            }
                        }, 500);
                    }
                }
                // Sent after every status poll over a non-null list, even when no device was
                // queried.
                LocalBroadcastManager.getInstance(App.this.getApplicationContext()).sendBroadcast(new Intent("ACTION_RED_POINT_UPDATE"));
                break;
            case ACTION_REFRESH_DEVICE_LIST:
                updateSDKDeviceList();
                break;
        }
    }

    // Returns true at the first non-null device flagged for a firmware reminder. A null or empty
    // list gives false.
    public boolean isHaveFirmwareUpdateVersion() {
        if (getDeviceList() != null && !getDeviceList().isEmpty()) {
            for (Device device : getDeviceList()) {
                if (device != null && device.isFirmwareUpdateNeedRemind()) {
                    return true;
                }
            }
        }
        return false;
    }
}
