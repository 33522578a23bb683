/*
 * Lets the user pick a name for an appliance from a server-supplied list, or type one, and saves
 * it through the device SDK. loadData reads the appliance and a configuration flag from the
 * intent, and initView builds a list with a header row and a footer text field. getData collects
 * names already used by 0xAC and 0xA1 appliances, then fetches candidate names and drops those
 * taken by other devices. On save, a selected list item wins over the typed text; the name is
 * validated and sent to modifyDeviceInfo. On success the name goes into the config bean and is
 * either returned as the activity result or, when opened from configuration, the home screen is
 * opened.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.net.ble.ConfigManger;
import com.branoro.ai.aircondition.adapter.DeviceNameListAdapter;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.GsonUtils;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceNameListActivity extends JBaseActivity {
    public static final String APPLIANCE_INFO_KEY = "ApplianceInfo_key";
    public static final String DEVICE_NAME_KEY = "device_name_key";
    public static final String CONFIG_KEY = "config_key";
    public static final String TAG = "JUNE";
    public static final boolean ECHO_OPEN = true;
    View mHeadView;
    View mFootView;
    /**
     * Backing list for the adapter; it holds only the filtered candidate names, in server order.
     */
    List<DeviceNameListAdapter.ItemData> mItemDataList = new ArrayList<>();
    private DeviceNameListAdapter mListAdapter;
    private ListView mListView;
    private EditText mEtDeviceName;
    private ImageView mEditDeviceNameCancel;
    public ApplianceInfo mApplianceInfo;
    /**
     * When true, the screen was reached from device configuration, so back and save both lead to
     * the home screen instead of returning a result.
     */
    private boolean isFromConfig = false;
    /**
     * Names of existing 0xAC and 0xA1 appliances; used both to hide taken names from the list and
     * to reject a duplicate name on save.
     */
    private final List<String> mNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_name_list);
        super.onCreate(savedInstanceState);
        // initListener uses mListView, so initView must have set it before this call or it throws.
        initListener();
        getData();
    }

    @Override
    public void loadData() {
        super.loadData();
        mApplianceInfo = (ApplianceInfo) getIntent().getSerializableExtra(APPLIANCE_INFO_KEY);
        isFromConfig = getIntent().getBooleanExtra(CONFIG_KEY, false);
    }

    @Override
    public void initBar() {
        super.initBar();
        this.initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        this.initTitle(R.string.device_name);
        this.initTopRight(true, SHOW_TYPE_TEXT, R.string.save);
    }

    @Override
    public void initView() {
        mListView = findViewById(R.id.device_name_list_view);
        mHeadView = LayoutInflater.from(this).inflate(R.layout.device_name_listview_header_item, null);
        mListView.addHeaderView(mHeadView);
        mFootView = LayoutInflater.from(this).inflate(R.layout.device_name_listview_footer_item, null);
        mListView.addFooterView(mFootView);
        // The name field lives in the footer view, so it scrolls with the list rather than sitting
        // in the activity layout.
        mEtDeviceName = mFootView.findViewById(R.id.et_device_name);

        /**
         * 文本监听
         */
        mEtDeviceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the list selection, so on save the typed text is used instead of a
                // highlighted item (onClick only prefers the item when the index is 0 or more).
                if (mListAdapter != null && !mEtDeviceName.getText().toString().isEmpty()) {
                    mListAdapter.selectedPosition(-1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        mEditDeviceNameCancel = mFootView.findViewById(R.id.iv_device_item_cancel);
        // Clearing the field fires afterTextChanged, but with empty text the list selection is
        // left as it was.
        mEditDeviceNameCancel.setOnClickListener(view -> mEtDeviceName.setText(""));

        // Builds under the com.branoro.iris package start with an empty field; others prefill the
        // current name, or "AC" when no appliance was passed.
        if (getPackageName().contains("com.branoro.iris")) {
            mEtDeviceName.setText("");
        } else {
            mEtDeviceName.setText(mApplianceInfo != null ? mApplianceInfo.getName() : "AC");
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Log.i(TAG, "position=" + position);
            // ListView positions count the header as 0, so the adapter index is position minus
            // one; a tap on the header itself is ignored.
            if (position > 0) {
                mListAdapter.selectedPosition(position - 1);
            }
        });
    }

    private void getData() {
        // The loading dialog is dismissed only inside the BusinessApi callback, whatever the
        // response.
        showLoadDialog();
        getDeviceNameList();
    }

    public void getDeviceNameList() {
        // Collect the names of the existing 0xAC / 0xA1 devices
        if (App.getInstance().getApplianceInfoList() != null) {
            for (ApplianceInfo applianceInfo : App.getInstance().getApplianceInfoList()) {
                if ("0xAC".equals(applianceInfo.getApplianceType())
                        || "0xA1".equals(applianceInfo.getApplianceType())) {
                    mNameList.add(applianceInfo.getName());
                }
            }
        }

        BusinessApi.getInstance().getDeviceNameList(response -> {
            dismissLoadDialog();
            Log.w(TAG, "json:" + response);
            ResponseData data = GsonUtils.parseJsonToObject(response, ResponseData.class);
            Log.w(TAG, "data:" + data);
            // Only a parsed response with errCode 0 and a non-null result fills the list; a failed
            // parse shows nothing and any other code shows a toast.
            if (data != null && data.errCode == 0 && data.result != null) {
                int selectedPosition = 0;
                // Names used by another device are skipped, but the appliance's own name is kept
                // and its index remembered. Example: existing names Bedroom and Office, appliance
                // Office, result Living, Bedroom, Office gives items Living and Office with
                // selectedPosition 1. If the own name is absent, item 0 stays selected.
                for (String name : (ArrayList<String>) data.result) {
                    if (mNameList.contains(name)
                            && !(mApplianceInfo != null && name.equals(mApplianceInfo.getName()))) {
                        continue;
                    }
                    mItemDataList.add(new DeviceNameListAdapter.ItemData(name));
                    if (mApplianceInfo != null && name.equals(mApplianceInfo.getName())) {
                        selectedPosition = mItemDataList.size() - 1;
                    }
                }
                setData(mItemDataList, selectedPosition);
            } else if (data != null) {
                ToastUtil.show(this, StringUtils.errorCodeToString(data.errCode));
            }
        });
    }

    /**
     * With an empty list the header is removed so only the footer field shows; with a null list
     * the adapter is created but not attached.
     */
    public void setData(List<DeviceNameListAdapter.ItemData> list, int position) {
        mListAdapter = new DeviceNameListAdapter(this, list);
        if (list != null) {
            if (list.isEmpty()) {
                mListView.removeHeaderView(mHeadView);
            }
            mListView.setAdapter(mListAdapter);
            mListAdapter.selectedPosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                onBackPressed();
                break;
            case R.id.right_part:
                // When Content.isVirtual is set, the save button does nothing.
                if (Content.isVirtual) {
                    return;
                }
                String deviceName = "";
                if (mEtDeviceName != null && mEtDeviceName.getText() != null) {
                    deviceName = mEtDeviceName.getText().toString().trim();
                }
                // A selected item overrides the trimmed typed text; list names are used as they
                // are, without trimming.
                int index = mListAdapter != null ? mListAdapter.getSelectedPosition() : -1;
                if (index >= 0) {
                    Object item = mListAdapter.getItem(index);
                    if (item != null) {
                        deviceName = ((DeviceNameListAdapter.ItemData) item).deviceName;
                    }
                }
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtil.show(this, getString(R.string.device_name_should_not_be_empty));
                    return;
                } else if (deviceName.length() > 19) {
                    ToastUtil.show(this, R.string.device_name_should_be_less_than_20_characters);
                    return;
                } else if (mNameList.contains(deviceName) && !deviceName.equals(mApplianceInfo.getName())) {
                    ToastUtil.show(this, getString(R.string.same_name_of_an_existing_device_tips));
                    return;
                }
                updateDevName(deviceName);
                break;
        }
    }

    private void updateDevName(String applianceName) {
        showLoadDialog();
        // The third argument is passed as an empty string; only the name is changed here.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mApplianceInfo.getApplianceId(),
                applianceName, "", new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        dismissLoadDialog();
                        int errorCode = errorMessage.getSubErrorCode();
                        // For these three sub-error codes the user is sent to the login screen and
                        // this screen closes; any other error only hides the dialog.
                        if (errorCode == 3106 || errorCode == 3205 || errorCode == 4103) {
                            LoginActivity.toLoginActivity(DeviceNameListActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        // The config bean gets the new name in both branches, before the screen
                        // decides where to go.
                        ConfigManger.getInstance().getConfigBean().setDeviceName(applianceName);
                        if (!isFromConfig) {
                            Intent intent = new Intent();
                            intent.putExtra(DEVICE_NAME_KEY, applianceName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            onBackPressed();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (isFromConfig) {
            // From configuration, back opens the home screen with index_page "0" and finishes this
            // one instead of returning to the previous screen.
            Intent intent = ActivityUtils.getHomeActivityIntent(DeviceNameListActivity.this);
            intent.putExtra("index_page", "0");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
