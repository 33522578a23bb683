/*
 * Lists the app's shared device list so the user can pick one for a firmware update. loadData,
 * onResume and pull-to-refresh all lead to showDeviceList, which rebuilds the adapter's rows from
 * App's devices. Then queryAllIcon asks the server for per-device icons, and updateDeviceIconUI
 * merges them into the rows by appliance id. Tapping an online device with an appliance id opens
 * FirmwareUpdateActivity with that id and type.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.config.OemConfig;
import com.example.mideatest.network.Content;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.beans.Device;
import com.branoro.ai.aircondition.beans.DeviceIconBean;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirmwareListActivity extends JBaseActivity {


    private ListView mDeviceListView;
    /**
     * One list instance is shared with the adapter; showDeviceList clears and refills it rather
     * than replacing it, so notifyDataSetChanged is enough for the ListView to see new rows.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mDeviceItemList;
    private HomeDeviceAdapter mDeviceListAdapter;
    private SmartRefreshLayout mRefreshView;
    /**
     * Icons from the last non-empty server reply, null until then; kept across list rebuilds so
     * fresh rows can reuse them before the next reply arrives.
     */
    private List<DeviceIconBean> mDeviceIconBeans;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_firmware_list);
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
        mRefreshView = findViewById(R.id.layout);
        // Only pull-down refresh is used; load-more is switched off.
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            refreshDeviceList();
        });

        mDeviceListView = findViewById(R.id.device_list_view);
        // Created here only if showDeviceList has not already made it, so the adapter and
        // showDeviceList always work on the same list.
        if (mDeviceItemList == null) {
            mDeviceItemList = new ArrayList<>();
        }
        mDeviceListAdapter = new HomeDeviceAdapter(FirmwareListActivity.this,mDeviceItemList);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        mDeviceListView.setOnItemClickListener((parent, view, position, id) -> {
            final HomeDeviceAdapter.DeviceItemData itemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
            // Non-device rows are ignored.
            if (itemData.getType() != HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA) {
                return;
            }
            if (itemData.getApplianceInfo()!= null){
                if (itemData.getApplianceInfo().getApplianceId() == null){
                    return;
                }
                // Offline devices get a toast and no navigation.
                if(!itemData.getApplianceInfo().isOnlineStatus()){
                    showToast("Please keep the device online");
                    return;
                }


                // The flag is cleared on the appliance object the row holds, and the list is
                // redrawn so the adapter reflects the cleared flag before the update screen opens.
                if (itemData.getApplianceInfo().isFirmwareUpdateNeedRemind()){
                    itemData.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
                    if (mDeviceListAdapter != null){
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                }
                printLog("applianceId="+itemData.getApplianceInfo().getApplianceId());
                Intent intent = new Intent(FirmwareListActivity.this, FirmwareUpdateActivity.class);
                // FirmwareUpdateActivity reads these keys in loadData and closes itself when the
                // id is missing or empty.
                intent.putExtra(FirmwareUpdateActivity.APPLIANCE_ID_KEY,itemData.getApplianceInfo().getApplianceId());
                intent.putExtra(FirmwareUpdateActivity.DEVICE_TYPE_KEY,itemData.getApplianceInfo().getApplianceType());
                navigate(intent);
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads App's list each time the screen returns to the foreground, e.g. after leaving
        // the update screen.
        refresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        // With no cached devices it asks App to query them instead of drawing an empty list;
        // otherwise the cached list is shown at once. Icons are requested in both cases.
        if (getDeviceList() == null || getDeviceList().isEmpty()){
            App.getInstance().queryDeviceList();
        } else {
            showDeviceList(getDeviceList());
        }
        queryAllIcon();
    }

    private void refreshDeviceList() {

        // Both outcomes stop the pull-to-refresh animation; only success redraws the rows from
        // App's updated list.
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                mRefreshView.finishRefresh();
                refresh();
            }
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                mRefreshView.finishRefresh();
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        showDeviceList(getDeviceList());
        queryAllIcon();
    }

    public List<Device> getDeviceList(){
        return App.getInstance().getDeviceList();
    }

    private void showDeviceList(List<Device> deviceList) {

        if (mDeviceItemList == null) {
            mDeviceItemList = new ArrayList<>();
        }
        mDeviceItemList.clear();
        for (Device device : deviceList) {
            // Rows are built from the appliance info alone, so the device name is copied onto it
            // first.
            device.getApplianceInfo().setName(device.getName());
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA, device.getApplianceInfo()));
        }
        // Applies cached icons right away so rebuilt rows keep their icons while the server
        // request is still pending.
        updateDeviceIconUI();
    }

    public void queryAllIcon(){
        // Without a logged-in user no request is sent and rows keep whatever icons are cached.
        if (Content.userInfo == null){
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("appId", OemConfig.APPID);
        params.put("userId",Content.userInfo.getId());
        RequestUtils.request("/deviceinfo/get", JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                printLog("queryAllIcon onComplete");
                for (String key:bundle.keySet()) {
                    printLog("queryAllIcon Key="+key+", content="+bundle.getString(key));
                }
                if (bundle.containsKey("data")){
                    // The reply's "data" is a result envelope whose result is itself a JSON array
                    // string of icon beans, so it is parsed twice; a failure in the second parse
                    // is only printed and leaves the previous icons in place.
                    ResultModel<String> resultModel = JSON.parseObject(bundle.getString("data"),ResultModel.class);
                    try {
                        List<DeviceIconBean> iconBeans = JSON.parseArray(resultModel.getResult(), DeviceIconBean.class);
                        // A null or empty array leaves the cached icons untouched rather than
                        // clearing them.
                        if (iconBeans != null && !iconBeans.isEmpty()){
                            if (getDeviceIconBeans() == null){
                                setDeviceIconBeans(new ArrayList<>());
                            }
                            getDeviceIconBeans().clear();
                            getDeviceIconBeans().addAll(iconBeans);
                            updateDeviceIconUI();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                printLog("queryAllIcon onError ErrorCode="+errorMessage.getErrorCode());
                printLog("queryAllIcon onError SubErrorCode="+errorMessage.getSubErrorCode());
                printLog("queryAllIcon onError ErrorMessage="+errorMessage.getErrorMessage());
            }
        });
    }
    private void updateDeviceIconUI() {
        // The loading indicator is hidden even when there is nothing to merge yet.
        if (mDeviceItemList == null || getDeviceIconBeans() == null){
            hideLoad();
            return;
        }
        // Example: a row with applianceId "123" and icon beans with deviceIds "99" and "123" takes
        // the second bean's headImg; a row with no matching bean keeps its current icon.
        for (HomeDeviceAdapter.DeviceItemData deviceItemData : mDeviceItemList){
            if (deviceItemData.getApplianceInfo() == null){
                continue;
            }
            String applianceId = deviceItemData.getApplianceInfo().getApplianceId();
            if (StringUtils.isNotEmpty(applianceId)){
                for (DeviceIconBean iconBean : getDeviceIconBeans()){
                    // The first bean whose device id matches wins; blank ids never match.
                    if (StringUtils.isNotEmpty(iconBean.getDeviceId()) && iconBean.getDeviceId().equals(applianceId)){
                        deviceItemData.getApplianceInfo().setIcon(iconBean.getHeadImg());
                        break;
                    }
                }
            }
        }
        if (mDeviceListAdapter != null){
            mDeviceListAdapter.notifyDataSetChanged();
        }
        hideLoad();
    }

    public List<DeviceIconBean> getDeviceIconBeans() {
        return mDeviceIconBeans;
    }

    public void setDeviceIconBeans(List<DeviceIconBean> deviceIconBeans) {
        mDeviceIconBeans = deviceIconBeans;
    }
}
