/*
 * Walks the user through BLE provisioning on four stacked views; showStep keeps exactly one of
 * them visible and records its index in mStep. The shared state lives in the ConfigManger
 * singleton: the found appliances, the chosen one, the Wi-Fi scan list, and the ConfigBean that
 * startConfig fills before ConfigManger.startConfig() runs. Scan events only refresh the views.
 * Progress and result events are acted on only while mStep is STEP_PROGRESS, so a cancelled run
 * cannot overwrite the screen the user went back to.
 */
package com.branoro.ai.aircondition.activities.net.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.ai.aircondition.adapter.HorizontalListViewAdapter;
import com.branoro.ai.aircondition.beans.Wifi;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.DialogUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.mirage.ac.R;

import java.util.List;

/**
 * BLE provisioning in steps: pick a found appliance, give the home Wi-Fi and its password, watch
 * ConfigManger.startConfig() run, then done or failed. Its owner registers it in
 * ConfigManger.getCallBacks(); the events move it along.
 */
public class ConfigNetDialog extends Dialog implements CallBack {
    /**
     * These constants index mSteps, so their order must match stepIds in the constructor.
     */
    private static final int STEP_DEVICE = 0;
    private static final int STEP_WIFI = 1;
    private static final int STEP_PROGRESS = 2;
    private static final int STEP_RESULT = 3;

    private final View[] mSteps = new View[4];
    private final TextView mTitle;
    private final TextView mDeviceHint;
    private final ProgressBar mScanning;
    private final HorizontalListViewAdapter mAdapter;
    private final EditText mSsid;
    private final EditText mPassword;
    private final ProgressBar mProgress;
    private final TextView mProgressText;
    private final TextView mResultText;
    private final TextView mResultAction;
    private Activity mActivity;
    /**
     * Set only by the "not now" button and never cleared, so it stays true for the life of the
     * dialog.
     */
    private boolean mNotNowClicked;
    /**
     * Outcome of the last run; it decides whether the result button retries or leaves for the home
     * screen.
     */
    private boolean mDone;
    /**
     * The current step, which gates onStepChanged and showResult.
     */
    private int mStep;

    public ConfigNetDialog(Context context) {
        super(context, R.style.my_loading_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_config_net_ble, null);
        setContentView(root);
        DialogUtils.fitWidth(this);
        // Same order as the STEP_ constants, because showStep makes view i visible only when i
        // equals the step.
        int[] stepIds = {R.id.cnd_step_device, R.id.cnd_step_wifi, R.id.cnd_step_progress, R.id.cnd_step_result};
        for (int i = 0; i < stepIds.length; i++) {
            mSteps[i] = root.findViewById(stepIds[i]);
        }
        mTitle = (TextView) root.findViewById(R.id.cnd_title);
        mDeviceHint = (TextView) root.findViewById(R.id.cnd_device_hint);
        mScanning = (ProgressBar) root.findViewById(R.id.cnd_scanning);
        mSsid = (EditText) root.findViewById(R.id.cnd_ssid);
        mPassword = (EditText) root.findViewById(R.id.cnd_password);
        mProgress = (ProgressBar) root.findViewById(R.id.cnd_progress);
        mProgressText = (TextView) root.findViewById(R.id.cnd_progress_text);
        mResultText = (TextView) root.findViewById(R.id.cnd_result_text);
        mResultAction = (TextView) root.findViewById(R.id.cnd_result_action);

        GridView grid = (GridView) root.findViewById(R.id.cnd_device_grid);
        mAdapter = new HorizontalListViewAdapter(context);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            BleScanInfo info = (BleScanInfo) mAdapter.getItem(position);
            // The choice is stored in ConfigManger before the step switch, because the Wi-Fi step
            // reads it back for its title; a null item is ignored.
            if (info != null) {
                ConfigManger.getInstance().setBleInfo(info);
                showStep(STEP_WIFI);
            }
        });
        root.findViewById(R.id.cnd_not_now).setOnClickListener(v -> {
            mNotNowClicked = true;
            dismiss();
        });
        root.findViewById(R.id.cnd_choose_wifi).setOnClickListener(v -> chooseWifi());
        root.findViewById(R.id.cnd_wifi_back).setOnClickListener(v -> showStep(STEP_DEVICE));
        root.findViewById(R.id.cnd_start).setOnClickListener(v -> startConfig());
        root.findViewById(R.id.cnd_cancel).setOnClickListener(v -> {
            // Leaving STEP_PROGRESS here also makes any late done or fail event from the stopped
            // run a no-op in showResult.
            ConfigManger.getInstance().stopConfig();
            showStep(STEP_WIFI);
        });
        root.findViewById(R.id.cnd_result_close).setOnClickListener(v -> dismiss());
        mResultAction.setOnClickListener(v -> {
            // After a failure the button means retry: it goes back to the Wi-Fi step, where the
            // SSID stays and the password is reloaded from the ConfigBean.
            if (!mDone) {
                showStep(STEP_WIFI);
                return;
            }
            dismiss();
            // On success the owning activity, if one was set, is replaced by the home screen.
            if (mActivity != null) {
                mActivity.startActivity(ActivityUtils.getHomeActivityIntent(mActivity));
                mActivity.finish();
            }
        });
        showStep(STEP_DEVICE);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each call builds a new dialog; the builder only carries the context.
         */
        public ConfigNetDialog create() {
            return new ConfigNetDialog(mContext);
        }
    }

    /** The screen that opened the dialog; "done" leaves it for the home screen. */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** Back to choosing an appliance (a provisioning run in progress is stopped). */
    public void toFirstStep() {
        if (mStep == STEP_PROGRESS) {
            ConfigManger.getInstance().stopConfig();
        }
        showStep(STEP_DEVICE);
    }

    /** True once the user pressed "not now": the owner then stops popping the dialog up. */
    public boolean isNotNowClicked() {
        return mNotNowClicked;
    }

    /** Shows the password kept in ConfigManger's ConfigBean (e.g. after it was entered again). */
    public void refreshPassword() {
        String pwd = ConfigManger.getInstance().getConfigBean().getWifiPd();
        mPassword.setText(pwd == null ? "" : pwd);
    }

    /** Re-reads the found appliances and the chosen home Wi-Fi. */
    public void refresh() {
        updateDeviceList();
        // The SSID is filled from the ConfigBean only while the field is empty, so a name the user
        // typed or picked survives later Wi-Fi scans.
        if (TextUtils.isEmpty(mSsid.getText())) {
            String ssid = ConfigManger.getInstance().getConfigBean().getRouterSSID();
            mSsid.setText(ssid == null ? "" : ssid);
        }
    }

    private void showStep(int step) {
        mStep = step;
        for (int i = 0; i < mSteps.length; i++) {
            mSteps[i].setVisibility(i == step ? View.VISIBLE : View.GONE);
        }
        if (step == STEP_DEVICE) {
            mTitle.setText(R.string.tools_config_title);
            updateDeviceList();
        } else if (step == STEP_WIFI) {
            BleScanInfo info = ConfigManger.getInstance().getBleInfo();
            // Without a chosen appliance the generic title stays; otherwise the title is the
            // device type and the last four SN characters joined by "_".
            mTitle.setText(info == null ? getContext().getString(R.string.tools_config_title)
                    : info.getDeviceType() + "_" + info.getLastFourForSn());
            refresh();
            refreshPassword();
        } else if (step == STEP_PROGRESS) {
            mTitle.setText(R.string.tools_config_running);
            // A max of 1 with progress 0 shows an empty bar until the first onStepChanged sets the
            // real step count.
            mProgress.setMax(1);
            mProgress.setProgress(0);
            mProgressText.setText(R.string.tools_config_starting);
        }
    }

    private void updateDeviceList() {
        mAdapter.notifyDataSetChanged();
        // The hint has three states: pick a device when any was found, otherwise searching while a
        // BLE scan runs, otherwise none found.
        boolean scanning = ConfigManger.getInstance().isBleScanning();
        mScanning.setVisibility(scanning ? View.VISIBLE : View.GONE);
        if (!ConfigManger.getInstance().getBleInfoList().isEmpty()) {
            mDeviceHint.setText(R.string.tools_config_pick_device);
        } else {
            mDeviceHint.setText(scanning ? R.string.tools_config_searching : R.string.tools_config_none_found);
        }
    }

    /** Picks the home Wi-Fi from the last Wi-Fi scan (a new scan starts when it found none). */
    private void chooseWifi() {
        // The list is captured once, so the index the picker returns matches both the names and
        // the Wi-Fi object stored as the home Wi-Fi.
        final List<Wifi> list = ConfigManger.getInstance().getWifiList();
        if (list.isEmpty()) {
            Toast.makeText(getContext(), R.string.no_wifi_info_is_scanned, Toast.LENGTH_SHORT).show();
            ConfigManger.getInstance().startScanWifiList();
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getScanResult().SSID;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.tools_choose_wifi)
                .setItems(names, (d, which) -> {
                    ConfigManger.getInstance().getConfigBean().setHomeWifi(list.get(which));
                    mSsid.setText(names[which]);
                })
                .show();
    }

    private void startConfig() {
        String ssid = mSsid.getText().toString().trim();
        if (ssid.isEmpty()) {
            Toast.makeText(getContext(), R.string.tools_wifi_name_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        ConfigBean bean = ConfigManger.getInstance().getConfigBean();
        Wifi scanned = null;
        // There is no break, so when two scanned entries share the SSID, the later one is used.
        for (Wifi wifi : ConfigManger.getInstance().getWifiList()) {
            if (ssid.equals(wifi.getScanResult().SSID)) {
                scanned = wifi;
            }
        }
        // A scanned match stores the full scan entry; a typed name that is not in the scan list
        // sets only the router SSID.
        if (scanned != null) {
            bean.setHomeWifi(scanned);
        } else {
            bean.setRouterSSID(ssid);
        }
        // The password is taken as typed, without the trimming applied to the SSID.
        bean.setWifiPd(mPassword.getText().toString());
        // The step changes before the run starts, so any event raised from startConfig already
        // finds mStep at STEP_PROGRESS.
        showStep(STEP_PROGRESS);
        ConfigManger.getInstance().startConfig();
    }

    /** Only a running provisioning ends in a result (events after "cancel" are dropped). */
    private void showResult(boolean done, String text) {
        if (mStep != STEP_PROGRESS) {
            return;
        }
        mDone = done;
        showStep(STEP_RESULT);
        mTitle.setText(done ? R.string.tools_config_done_title : R.string.tools_config_fail_title);
        mResultText.setText(text);
        mResultAction.setText(done ? R.string.tools_config_done : R.string.tools_config_retry);
        // On success the close button is hidden, leaving only the done action on screen.
        findViewById(R.id.cnd_result_close).setVisibility(done ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStepChanged(int totalStep, int currentStep, Bundle extra) {
        // A non-positive total would give the bar no range, so such events are skipped, along with
        // any that arrive outside a running provisioning.
        if (mStep != STEP_PROGRESS || totalStep <= 0) {
            return;
        }
        // The step is clamped to the total, so the final event (total 7, current 8) shows 7 of 7.
        int step = Math.min(currentStep, totalStep);
        mProgress.setMax(totalStep);
        mProgress.setProgress(step);
        mProgressText.setText(getContext().getString(R.string.tools_config_step, step, totalStep));
    }

    @Override
    public void onBleScanStart() {
        updateDeviceList();
    }

    @Override
    public void onBleScanStop() {
        updateDeviceList();
    }

    @Override
    public void onBleScanDone() {
        updateDeviceList();
    }

    @Override
    public void onWifiScanDone() {
        refresh();
    }

    @Override
    public void onScanDone() {
        updateDeviceList();
    }

    @Override
    public void onConfigDone() {
        String name = ConfigManger.getInstance().getConfigBean().getDeviceName();
        // A null device name is shown as an empty string in the message.
        showResult(true, getContext().getString(R.string.tools_config_done_message, name == null ? "" : name));
    }

    @Override
    public void onConfigFail() {
        showResult(false, getContext().getString(R.string.tools_config_fail_message));
    }

    @Override
    public void onConfigError(MSmartErrorMessage errorMessage) {
        showResult(false, StringUtils.handleErrorMessage(errorMessage));
    }
}
