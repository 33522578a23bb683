/*
 * Coordinates device provisioning through one shared instance. It scans for nearby Bluetooth
 * devices and for non-5G Wi-Fi networks, keeps a filtered list of each, and drives the SDK's
 * configure call with the values collected in a ConfigBean. Results reach the UI only through the
 * registered CallBack listeners: each scan's start, stop and completion is reported, and
 * onScanDone is reported once both the Bluetooth and Wi-Fi scanned flags are set. A Bluetooth scan
 * is capped by a Handler timeout that calls stopScanBleDevices. The expected order is to scan,
 * choose a device with setBleInfo, choose a router and password on the bean, then call
 * startConfig. On success the bean receives the appliance info and the new device name.
 */
package com.branoro.ai.aircondition.activities.net.ble;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.beans.Wifi;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.Utils;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * ================================================================================
 * 当前使用的配网类型：
 * ConfigBean实例对象和ConfigManger实例对象
 * ================================================================================
 */
public class ConfigManger {

    public static final String TYPE_MIDEA_WIFI = "MIDEA";
    public static final String TYPE_HOME_WIFI = "HOME";

    private static ConfigManger instance;
    private ConfigBean mConfigBean;
    /**
     * Starts in home-network mode. In this mode the Wi-Fi scan keeps the user's router networks
     * and drops device hotspots. In any other mode no network is added to the list.
     */
    private String mWifiType = TYPE_HOME_WIFI;
    private BleScanInfo mBleInfo;
    private List<BleScanInfo> mBleInfoList;
    private List<Wifi> mWifiList;
    /**
     * Set true when the timeout timer is armed and false when it is cleared. It mirrors the timer,
     * not the SDK's own scan state.
     */
    private boolean isBleScanning = false;
    /**
     * Together with isWifiScanned, this gates onScanDone: listeners hear it only when a scan
     * completion finds both flags true.
     */
    private boolean isBleScanned = false;
    private boolean isWifiScanned = false;
    private CopyOnWriteArrayList<CallBack> mCallBacks;
    private MSmartUserDeviceManager mDeviceManager;
    /**
     * Static flags that removeAllCallbacks checks before clearing listeners. Each one is raised
     * when its scan starts and dropped on the first result or error from that scan.
     */
    private static boolean isScaningBlu = false;
    private static boolean isScaningWifi = false;

    /**
     * Passed in seconds to the SDK scan, and multiplied by 1000 for the Handler delay: 180 s
     * becomes 180000 ms.
     */
    private static final int OUT_TIME = 3 * 60;//蓝牙扫描超时时间（秒）
    // 蓝牙设备过滤参数
    private static final int MIN_BLE_LEVEL = -75;
    // wifi列表显示信息过滤参数
    private static final int MIN_LEVEL = -85;
    // SDK 应用 ID
    private static final int APP_ID = 0;

    /**
     * Any message that arrives, whatever its what value, stops the Bluetooth scan. Without an
     * explicit Looper the Handler binds to the looper of the thread that constructs the singleton.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            stopScanBleDevices();
        }

        ;
    };
    /**
     * Only sends a message. The stop logic itself runs inside handleMessage on the Handler's
     * thread.
     */
    private Runnable mScanTimeoutRunnable = () -> mHandler.sendEmptyMessage(0x00);

    /**
     * Created on the first call and shared afterwards, so the bean, the lists, the flags and the
     * listeners persist across screens until they are replaced.
     */
    public static ConfigManger getInstance() {
        if (instance == null) {
            instance = new ConfigManger();
        }
        return instance;
    }

    /**
     * Creates an empty bean on first access, so callers here never receive null.
     */
    public ConfigBean getConfigBean() {
        if (mConfigBean == null) {
            setConfigBean(new ConfigBean());
        }
        return mConfigBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.mConfigBean = configBean;
    }

    public BleScanInfo getBleInfo() {
        return mBleInfo;
    }

    /**
     * Besides storing the device, derives a display name and a device SSID from it. For example,
     * type AC with SN tail 1A2B gives the name AC_1A2B and the SSID net_AC_1A2B. If either part is
     * empty, or the argument is null, the bean keeps its previous values.
     */
    public void setBleInfo(BleScanInfo bleInfo) {
        mBleInfo = bleInfo;
        if (getBleInfo() != null) {
            if (StringUtils.isNotEmpty(getBleInfo().getDeviceType())
                    && StringUtils.isNotEmpty(getBleInfo().getLastFourForSn())) {

                String deviceName = getBleInfo().getDeviceType() + "_" + getBleInfo().getLastFourForSn();

                getConfigBean().setDeviceName(deviceName);
                getConfigBean().setDeviceSSID("net_" + getBleInfo().getDeviceType() + "_" + getBleInfo().getLastFourForSn());

            }
        }

    }


    public List<BleScanInfo> getBleInfoList() {
        if (mBleInfoList == null) {
            setBleInfoList(new ArrayList<>());
        }
        return mBleInfoList;
    }

    public void setBleInfoList(List<BleScanInfo> bleInfoList) {
        this.mBleInfoList = bleInfoList;
    }

    public List<Wifi> getWifiList() {
        if (mWifiList == null) {
            setWifiList(new ArrayList<>());
        }
        return mWifiList;
    }

    public void setWifiList(List<Wifi> wifiList) {
        this.mWifiList = wifiList;
    }

    public String getWifiType() {
        return mWifiType;
    }

    public void setWifiType(String wifiType) {
        this.mWifiType = wifiType;
    }

    public boolean isBleScanning() {
        return isBleScanning;
    }

    public void setBleScanning(boolean bleScanning) {
        isBleScanning = bleScanning;
    }

    public boolean isBleScanned() {
        return isBleScanned;
    }

    public void setBleScanned(boolean bleScanned) {
        isBleScanned = bleScanned;
    }

    public boolean isWifiScanned() {
        return isWifiScanned;
    }

    public void setWifiScanned(boolean wifiScanned) {
        isWifiScanned = wifiScanned;
    }

    /**
     * Lazily created copy-on-write list, so listeners can be iterated while others are added or
     * removed, and the null checks that follow in this class never fail.
     */
    public CopyOnWriteArrayList<CallBack> getCallBacks() {
        if (mCallBacks == null) {
            setCallBacks(new CopyOnWriteArrayList<>());
        }
        return mCallBacks;
    }

    public void setCallBacks(CopyOnWriteArrayList<CallBack> callBacks) {
        this.mCallBacks = callBacks;
    }

    /**
     * 添加蓝牙设备
     */
    private boolean addBleData(BleScanInfo data) {
        BleScanInfo findResult = findBleData(data);
        if (findResult != null) {
            if (data.rssi < MIN_BLE_LEVEL || data.isConfiged()) {
                getBleInfoList().remove(findResult);
                return false;
            }
        } else {
            if (data.rssi < MIN_BLE_LEVEL || data.isConfiged() || !isBleDeviceTypeValid(data)) {
                return false;
            }

            getBleInfoList().add(data);
            return true;
        }
        return false;
    }

    /**
     * 是否是可以用于配网的设备类型，暂时仅支持空调（"AC"，"A1"）的配网
     */
    private boolean isBleDeviceTypeValid(BleScanInfo data) {
        return "AC".equals(data.getDeviceType().toUpperCase()) || "A1".equals(data.getDeviceType().toUpperCase());
    }

    /**
     * 遍历蓝牙列表，查找同名的蓝牙设备
     */
    private BleScanInfo findBleData(BleScanInfo data) {
        for (BleScanInfo item : getBleInfoList()) {
            if (item != null && data != null && StringUtils.isNotEmpty(item.getName())
                    && item.getName().equals(data.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 停止扫描蓝牙
     */
    public void stopScanBleDevices() {
        getDeviceManager().stopScan();

        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onBleScanStop();
            }
        }


        stopScanBleDevicesTimer();
    }

    /**
     * 开始计时，蓝牙扫描的最大时长为3分钟
     */
    private void startScanBleDevicesTimer() {
        // Clearing first keeps at most one pending timeout. removeCallbacksAndMessages(null) drops
        // every message and runnable on this Handler, not only mScanTimeoutRunnable.
        stopScanBleDevicesTimer();
        mHandler.postDelayed(mScanTimeoutRunnable, OUT_TIME * 1000);
        setBleScanning(true);
    }

    /**
     * 停止计时
     */
    private void stopScanBleDevicesTimer() {
        // 移除所有mHandler消息和mScanTimeoutRunnable
        mHandler.removeCallbacksAndMessages(null);
        setBleScanning(false);
    }

    /**
     * 主动扫描蓝牙
     */
    public void startScanBleDevices() {
        stopScanBleDevices();
        setBleScanned(false);
        getBleInfoList().clear();
        isScaningBlu = true;
        getDeviceManager().startScan(OUT_TIME, new MSmartDataCallback<BleScanInfo>() {
            @Override
            public void onComplete(BleScanInfo data) {
                printLog(data.toString());
                // Cleared on the first reported device, not when the scan ends, so
                // removeAllCallbacks may proceed while the scan is still running.
                isScaningBlu = false;
                if (addBleData(data)) {
                    setBleScanned(true);
                    if (getCallBacks() != null && !getCallBacks().isEmpty()) {
                        for (CallBack callBack : getCallBacks()) {
                            callBack.onBleScanDone();
                            if (isBleScanned && isWifiScanned) {
                                callBack.onScanDone();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                printLog(errorMessage);
                isScaningBlu = false;
                // An SDK error clears the timer and the scanning flag without calling the SDK's
                // stopScan.
                stopScanBleDevicesTimer();
                if (getCallBacks() != null) {
                    for (CallBack callBack : getCallBacks()) {
                        callBack.onBleScanStop();
                        if (isBleScanned && isWifiScanned) {
                            callBack.onScanDone();
                        }
                    }
                }
            }
        });

        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onBleScanStart();
            }
        }


        startScanBleDevicesTimer();

    }

    /**
     * 开始配网
     */
    public void startConfig() {
        stopScanBleDevices();
        if (getConfigBean() != null && getBleInfo() != null) {

            printLog("startConfig");

            try {
                printLog("getConfigBean  =" + getConfigBean().toString());

                // Derived from the device SSID stored in the bean, which setBleInfo normally
                // builds, and passed to the SDK through the extra map built at the end of this
                // call.
                final String deviceName = Utils.obtainDeviceName(App.getInstance().getApplicationContext(), getConfigBean().getDeviceSSID());

                printLog("deviceName old =" + deviceName);

                // The argument order is fixed by the SDK signature: router SSID, password,
                // capabilities, application id, device Bluetooth name, MAC, frequency, protocol
                // version, callback, extras.
                getDeviceManager().startConfigureDevice(getConfigBean().getRouterSSID(),
                        getConfigBean().getWifiPd(),
                        getConfigBean().getCapabilities(),
                        APP_ID,
                        getBleInfo().getName(),
                        getBleInfo().getMac(),
                        getConfigBean().getFrequency(),
                        getBleInfo().getProVersion(), new MSmartStepDataCallback<Bundle>() {

                            @Override
                            public void onStepChanged(int totalStep, int currentStep, Bundle extraData) {
                                printLog("onStepChanged totalStep=" + totalStep + "   currentStep=" + currentStep + "  extraData=" + extraData);
                                if (getCallBacks() != null) {
                                    for (CallBack callBack : getCallBacks()) {
                                        callBack.onStepChanged(totalStep, currentStep, extraData);
                                    }
                                }
                            }

                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                printLog(errorMessage);
                                if (getCallBacks() != null) {
                                    for (CallBack callBack : getCallBacks()) {
                                        callBack.onConfigFail();
                                    }
                                }
                            }

                            @Override
                            public void onComplete(Bundle data) {
                                if (getCallBacks() != null) {
                                    for (CallBack callBack : getCallBacks()) {
                                        // Reports a final step to listeners before the result is
                                        // processed, ahead of onConfigDone.
                                        callBack.onStepChanged(7, 8, null);
                                    }
                                }
                                // data 中包含设备的deviceID String
                                // data 中包含设备的deviceName String
                                // data 中包含设备的deviceSN String
                                printLog("onComplete data=" + data);
                                String deviceID = data.getString("deviceID");

                                String deviceSN = data.getString("deviceSN");
                                String deviceName = data.getString("deviceName");
                                printLog("deviceName new =" + deviceName);
                                String deviceSSID = data.getString("deviceSSID");
                                ApplianceInfo infoBean = new ApplianceInfo();
                                infoBean.setApplianceId(deviceID);
                                infoBean.setName(deviceName);
                                // UI层展示
                                if (getConfigBean() != null) {
                                    getConfigBean().setDeviceName(deviceName);
                                }
                                infoBean.setOnlineStatus(data.getBoolean("isOnline"));
                                infoBean.setApplianceType(data.getString("deviceType"));
                                infoBean.setApplianceSN(deviceSN);

                                // Rebuilds the name as a fixed prefix plus everything from the
                                // first underscore. For example, ac_1234 becomes the prefix
                                // followed by _1234. If the name has no underscore, indexOf
                                // returns -1 and substring throws. The exception is caught, so the
                                // name reported by the SDK is kept and used for the remote rename.
                                if (!TextUtils.isEmpty(deviceName)) {
                                    try {
                                        deviceName = "Mirage" + deviceName.substring(deviceName.indexOf("_"), deviceName.length());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    infoBean.setName(deviceName);
                                    ConfigManger.getInstance().getConfigBean().setDeviceName(deviceName);
                                    updateDevName(deviceName, infoBean);
                                }

                                // Replaces the device SSID with the one the SDK reported, which
                                // may be null if the bundle lacks it.
                                getConfigBean().setDeviceSSID(deviceSSID);
                                getConfigBean().setApplianceInfo(infoBean);
                                printLog("onConfigDone");
                                if (getCallBacks() != null) {
                                    for (CallBack callBack : getCallBacks()) {
                                        callBack.onConfigDone();
                                    }
                                }
                            }
                        }, new HashMap<String, String>() {
                            {
                                put("deviceName", deviceName);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 停止配网
     */
    public void stopConfig() {
        if (getConfigBean() != null && getBleInfo() != null) {
            printLog("stopConfig");
            try {
                getDeviceManager().stopConfigureDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looked up once by the key deviceManager from the SDK singleton and cached, so the SDK must
     * be initialised before the first scan or configuration.
     */
    private MSmartUserDeviceManager getDeviceManager() {
        if (mDeviceManager == null) {
            mDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
        }
        return mDeviceManager;
    }

    public void printLog(String msg) {
        printLog("MAPLE", msg);
    }

    public void printLog(String tag, String msg) {
    }

    /**
     * Writes the error's code, sub-code and message as separate entries through the
     * single-argument printLog.
     */
    public void printLog(MSmartErrorMessage errorMessage) {
        printLog("onError");
        printLog("onError ErrorCode=" + errorMessage.getErrorCode());
        printLog("onError SubErrorCode=" + errorMessage.getSubErrorCode());
        printLog("onError ErrorMessage=" + errorMessage.getErrorMessage());
    }


    /**
     * WiFi 扫描
     */
    public void startScanWifiList() {

        // The flag is reset before searching, so a failed search leaves it false and cannot
        // trigger onScanDone.
        setWifiScanned(false);
        isScaningWifi = true;

        (new WifiSearcher(App.getInstance().getBaseContext(), new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errType) {
                printLog("onSearchWifiFailed");
                isScaningWifi = false;
                if (getCallBacks() != null) {
                    for (CallBack callBack : getCallBacks()) {
                        callBack.onWifiScanDone();
                        if (isBleScanned && isWifiScanned) {
                            callBack.onScanDone();
                        }
                    }
                }
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResults) {
                printLog("onSearchWifiSuccess");


                isScaningWifi = false;
                // Each successful scan rebuilds the list from scratch. Filters run in order: 5G
                // networks, weak signals, then empty SSIDs. Duplicates by SSID keep the first one
                // seen.
                getWifiList().clear();

                for (ScanResult result : scanResults) {
                    // 过滤掉5G频段的wifi
                    if (DeviceConnectUtil.isWifi5G(result.frequency)) {
                        continue;
                    }
                    // 过滤信号太弱的wifi
                    if (result.level <= MIN_LEVEL) {
                        continue;
                    }
                    //过滤掉SSID为空的wifi
                    if (!StringUtils.isNotEmpty(result.SSID)) {
                        continue;
                    }
                    // 构造wifi列表到显示界面
                    Wifi wifi = new Wifi();
                    wifi.setScanResult(result);

                    printLog(wifi.toString());

                    if (!hasSSID(getWifiList(), wifi)) {
                        if (TYPE_HOME_WIFI.equals(getWifiType())) {
                            if (!isMideaSSID(result.SSID)) {
                                getWifiList().add(wifi);

                                printLog(ConfigManger.getInstance().getConfigBean().getRouterSSID());
                                printLog(ConfigManger.getInstance().getConfigBean().getWifiPd());

                                // A network whose SSID equals the router SSID already in the bean
                                // is re-selected. Its SSID is copied into Content.FAMiLY_SSID and
                                // into DataBase's config bean, and setHomeWifi refreshes the
                                // bean's capabilities and frequency from the fresh scan result.
                                if(StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getRouterSSID()) && result.SSID.equals(ConfigManger.getInstance().getConfigBean().getRouterSSID())){

                                    Content.FAMiLY_SSID = wifi.getScanResult().SSID;
                                    DataBase.getInstance().getDeviceConfigBean().setRouterSSID(wifi.getScanResult().SSID);
                                    ConfigManger.getInstance().getConfigBean().setHomeWifi(wifi);

                                    printLog(Content.FAMiLY_SSID);
                                }


                                printLog(wifi.toString());
                            }
                        }
                    }
                }
                printLog(ConfigManger.getInstance().getConfigBean().getRouterSSID());
                printLog(ConfigManger.getInstance().getConfigBean().getWifiPd());

                setWifiScanned(true);

                if (getCallBacks() != null) {
                    for (CallBack callBack : getCallBacks()) {
                        callBack.onWifiScanDone();
                        if (isBleScanned && isWifiScanned) {
                            callBack.onScanDone();
                        }
                    }
                }
            }
        })).search();
    }

    /**
     * wifi去重过滤，SSID相同的wifi仅保留一个
     */
    private boolean hasSSID(List<Wifi> wifiList, Wifi newWifi) {

        if (wifiList != null && newWifi != null && newWifi.getScanResult() != null) {
            for (Wifi wifi : wifiList) {
                if (newWifi.getScanResult().SSID.equals(wifi.getScanResult().SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断ssid是否是美的设备，如果是美的设备，则返回true;否则返回false
     */
    private boolean isMideaSSID(String ssid) {
        boolean result = false;
        try {
            if (isMideaSSID(ssid, "net_ac_")) {
                result = true;
            } else if (isMideaSSID(ssid, "net_a1_")) {
                result = true;
            } else if (isMideaSSID(ssid, "net_c3_")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 判断ssid是否是美的设备，如果是美的设备，则返回true;否则返回false
     *
     * @param prefix 美的SSID前缀
     */
    private boolean isMideaSSID(String ssid, String prefix) {
        // Both sides are trimmed and upper-cased before comparing. For example, " NET_AC_12 "
        // matches the prefix net_ac_. An empty SSID or an empty prefix yields false.
        boolean result = false;
        try {
            result = (StringUtils.isNotEmpty(ssid)
                    && StringUtils.isNotEmpty(prefix)
                    && ssid.toUpperCase().trim().startsWith(prefix.trim().toUpperCase()));
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 清除所有回调方法的listener
     */
    public void removeAllCallbacks() {

        // Skipped entirely while either scan flag is still set. Removal walks from the last index
        // down to 0, so the remaining indices stay valid during removal.
        if (getCallBacks() != null && !isScaningBlu && !isScaningWifi) {
            for (int i = getCallBacks().size() - 1; i >= 0; --i) {
                getCallBacks().remove(i);
            }
        }
    }


    /**
     * 修改设备在美的云端上的名字
     *
     * @param infoBean 新的设备信息
     */
    private void updateDevName(final String name, final ApplianceInfo infoBean) {

        // Sends the new name with an empty third argument. On success the bean's device name is
        // set again to the same value, and a failure is only logged.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(infoBean.getApplianceId(), name, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.e("DevTag", errorMessage.getSubErrorCode() + "");
            }

            @Override
            public void onComplete() {
                ConfigManger.getInstance().getConfigBean().setDeviceName(name);
            }
        });


    }
}
