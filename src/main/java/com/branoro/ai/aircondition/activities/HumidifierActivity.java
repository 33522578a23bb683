/*
 * loadData reads the unit's cached feature flags, initView hides unsupported mode buttons and
 * wires the seek bar, and refresh renders the base class's shared mStatus into the texts and the
 * bar. Every control follows one path: check canChange(), edit mStatus fields, call sendStatus().
 * setRequest then wraps the edited status into the set frame. The flags stay null when no device
 * is current, so each use of them is null-checked.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.humidification.DataBodyHumiRequest;
import com.example.mideaoem.data.humidification.Humidification;
import com.example.mideaoem.model.HumiFunctions;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

/**
 * Control screen for the current humidifier (Content.currDevice). While resumed it polls status
 * every 10 s; each change edits the last status and sends it as a set frame.
 */
public class HumidifierActivity extends StatusControlActivity<Humidification> {

    /** Target humidity range of the seek bar, in steps of 5 %. */
    private static final int MIN_TARGET = 30, MAX_TARGET = 80, STEP = 5;
    /**
     * Mode codes as the unit reports them; modeName shows any unknown value as target mode.
     */
    private static final int MODE_TARGET = 1, MODE_CONTINUOUS = 2, MODE_AUTO = 3, MODE_SLEEP = 4;
    /**
     * Compared with the status's errCode in refresh, where it takes precedence over the water
     * level.
     */
    private static final int ERR_TANK_EMPTY = 39;

    /**
     * Feature flags read in loadData. Each flag gates the auto and sleep buttons or the
     * water-level line.
     */
    private HumiFunctions mFunctions;

    private TextView mPowerTxt, mCurrentTxt, mTargetTxt, mModeTxt, mWaterTxt;
    private SeekBar mSeekBar;

    public HumidifierActivity() {
        super(Humidification.class, 2, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_humidifier);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (Content.currDevice == null) {
            return;
        }
        // Flags are stored per appliance under its id followed by "hu". A missing key or a null
        // parse falls back to default flags.
        String json = MSharePreference.getInstance(getApplicationContext()).get(Content.currDevice.getApplianceId() + "hu");
        mFunctions = json != null ? JSON.parseObject(json, HumiFunctions.class) : null;
        if (mFunctions == null) {
            mFunctions = new HumiFunctions();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mPowerTxt = (TextView) findViewById(R.id.tv_humi_power);
        mCurrentTxt = (TextView) findViewById(R.id.tv_humi_current);
        mTargetTxt = (TextView) findViewById(R.id.tv_humi_target);
        mModeTxt = (TextView) findViewById(R.id.tv_humi_mode);
        mWaterTxt = (TextView) findViewById(R.id.tv_humi_water);
        findViewById(R.id.btn_humi_power).setOnClickListener(this);
        findViewById(R.id.btn_humi_mode_target).setOnClickListener(this);
        findViewById(R.id.btn_humi_mode_continuous).setOnClickListener(this);
        findViewById(R.id.btn_humi_mode_auto).setOnClickListener(this);
        findViewById(R.id.btn_humi_mode_sleep).setOnClickListener(this);
        // When no device was current, both buttons keep the visibility the layout gives them.
        if (mFunctions != null) {
            findViewById(R.id.btn_humi_mode_auto).setVisibility(mFunctions.AutoHumi ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_humi_mode_sleep).setVisibility(mFunctions.SleepMode ? View.VISIBLE : View.GONE);
        }

        mSeekBar = (SeekBar) findViewById(R.id.sb_humi_target);
        // (80 - 30) / 5 gives 10 steps. Progress p stands for 30 + 5p percent, so 4 means 50 %.
        mSeekBar.setMax((MAX_TARGET - MIN_TARGET) / STEP);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, so the setProgress calls in refresh leave the
                // status text alone.
                if (fromUser) {
                    mTargetTxt.setText(getString(R.string.dev_humi_target, (MIN_TARGET + progress * STEP) + "%"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A refused change redraws from the last status, which snaps the bar back.
                if (!canChange()) {
                    refresh();
                    return;
                }
                // Like the dehumidifier, a new target returns the unit to target mode.
                mStatus.humidity_set = MIN_TARGET + seekBar.getProgress() * STEP;
                mStatus.setMode = MODE_TARGET;
                sendStatus();
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        Humidification s = mStatus;
        String unknown = getString(R.string.dev_unknown);
        mPowerTxt.setText(getString(R.string.dev_power_state, s == null ? unknown : getString(s.powerMode == 1 ? R.string.dev_on : R.string.dev_off)));
        mCurrentTxt.setText(getString(R.string.dev_humi_current, s == null ? unknown : s.humidity + "%"));
        mTargetTxt.setText(getString(R.string.dev_humi_target, s == null ? unknown : s.humidity_set + "%"));
        mModeTxt.setText(getString(R.string.dev_mode_state, s == null ? unknown : getString(modeName(s.setMode))));
        if (s == null) {
            mWaterTxt.setVisibility(View.GONE);
        } else {
            // Clamps into range and maps to a step with integer division. For example, 83 clamps
            // to 80 and gives step 10, while 47 gives step 3 (the 45 % position) although the
            // label still reads 47 %.
            mSeekBar.setProgress((Math.max(MIN_TARGET, Math.min(MAX_TARGET, s.humidity_set)) - MIN_TARGET) / STEP);
            // An empty-tank error overrides the water-level reading.
            if (s.errCode == ERR_TANK_EMPTY) {
                mWaterTxt.setVisibility(View.VISIBLE);
                mWaterTxt.setText(R.string.dev_humi_tank_empty);
            } else if (mFunctions != null && mFunctions.WaterLevel) {
                mWaterTxt.setVisibility(View.VISIBLE);
                mWaterTxt.setText(getString(R.string.dev_humi_water, s.waterLevel + "%"));
            } else {
                mWaterTxt.setVisibility(View.GONE);
            }
        }
    }

    private int modeName(int mode) {
        switch (mode) {
            case MODE_CONTINUOUS:
                return R.string.dev_humi_mode_continuous;
            case MODE_AUTO:
                return R.string.dev_humi_mode_auto;
            case MODE_SLEEP:
                return R.string.dev_humi_mode_sleep;
            default:
                return R.string.dev_humi_mode_target;
        }
    }

    @Override
    protected boolean isOn(Humidification status) {
        return status.powerMode == 1;
    }

    @Override
    protected FactoryDataBody setRequest(Humidification status) {
        // The factory's result is cast, so this screen depends on that request code producing a
        // DataBodyHumiRequest.
        DataBodyHumiRequest request = (DataBodyHumiRequest) FactoryDataBody.cmdRequest(2);
        request.setDataBodyStatus(status);
        return request;
    }

    private void setMode(int mode) {
        // When canChange() refuses, the mode click is dropped with no message.
        if (canChange()) {
            mStatus.setMode = mode;
            sendStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_humi_power:
                // Power cannot be toggled before a status exists, because the frame is built from
                // the last status.
                if (mStatus == null) {
                    showToast(R.string.Fail);
                    return;
                }
                // Any value other than 1 counts as off and becomes 1.
                mStatus.powerMode = mStatus.powerMode == 1 ? 0 : 1;
                sendStatus();
                break;
            case R.id.btn_humi_mode_target:
                setMode(MODE_TARGET);
                break;
            case R.id.btn_humi_mode_continuous:
                setMode(MODE_CONTINUOUS);
                break;
            case R.id.btn_humi_mode_auto:
                setMode(MODE_AUTO);
                break;
            case R.id.btn_humi_mode_sleep:
                setMode(MODE_SLEEP);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
