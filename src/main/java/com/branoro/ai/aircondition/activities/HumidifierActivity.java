package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.humidification.DataBodyHumiRequest;
import com.example.mideaoem.data.humidification.Humidification;
import com.example.mideaoem.model.HumiFunctions;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

/**
 * Control screen for the current humidifier (Content.currDevice). While resumed it polls status
 * every 10 s; each change copies the last status, edits it and sends it as a set frame.
 */
public class HumidifierActivity extends JBaseActivity {

    /** Target humidity range of the seek bar, in steps of 5 %. */
    private static final int MIN_TARGET = 30, MAX_TARGET = 80, STEP = 5;
    private static final int MODE_TARGET = 1, MODE_CONTINUOUS = 2, MODE_AUTO = 3, MODE_SLEEP = 4;
    private static final int ERR_TANK_EMPTY = 39;

    private final Handler mTimerHandler = new Handler();
    private HumiFunctions mFunctions;
    private Humidification mStatus;
    /** A set frame is on its way (its failure is shown). */
    private boolean mSending;

    private TextView mPowerTxt, mCurrentTxt, mTargetTxt, mModeTxt, mWaterTxt;
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_humidifier);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String json = MSharePreference.getInstance(getApplicationContext()).get(Content.currDevice.getApplianceId() + "hu");
        mFunctions = json != null ? JSON.parseObject(json, HumiFunctions.class) : null;
        if (mFunctions == null) {
            mFunctions = new HumiFunctions();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTopRight(true, 0, com.branoro.aircondition.R.drawable.icon_more);
        initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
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
        if (mFunctions != null) {
            findViewById(R.id.btn_humi_mode_auto).setVisibility(mFunctions.AutoHumi ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_humi_mode_sleep).setVisibility(mFunctions.SleepMode ? View.VISIBLE : View.GONE);
        }

        mSeekBar = (SeekBar) findViewById(R.id.sb_humi_target);
        mSeekBar.setMax((MAX_TARGET - MIN_TARGET) / STEP);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTargetTxt.setText(getString(R.string.dev_humi_target, (MIN_TARGET + progress * STEP) + "%"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
    protected void onResume() {
        super.onResume();
        // The name may have changed on the information page.
        initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
        query();
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimerHandler.removeCallbacksAndMessages(null);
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
            mSeekBar.setProgress((Math.max(MIN_TARGET, Math.min(MAX_TARGET, s.humidity_set)) - MIN_TARGET) / STEP);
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

    /** A status is known and the unit is on; otherwise says why not. */
    private boolean canChange() {
        if (mStatus == null) {
            showToast(R.string.Fail);
            return false;
        }
        if (mStatus.powerMode != 1) {
            showToast(R.string.dev_turn_on_first);
            return false;
        }
        return true;
    }

    private void setMode(int mode) {
        if (canChange()) {
            mStatus.setMode = mode;
            sendStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_humi_power:
                if (mStatus == null) {
                    showToast(R.string.Fail);
                    return;
                }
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
            case R.id.right_part:
                startActivity(new Intent(this, MoreDHActivity.class));
                break;
            case R.id.layout_top_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void query() {
        if (Content.currDevice != null) {
            RequestUtils.send(Content.currDevice.getApplianceId(), (FactoryDataBody) FactoryDataBody.queryRequest(2), this);
        }
    }

    /** Sends the edited status; the screen shows it when the reply comes. */
    private void sendStatus() {
        DataBodyHumiRequest request = (DataBodyHumiRequest) FactoryDataBody.cmdRequest(2);
        request.setDataBodyStatus(mStatus);
        mSending = true;
        showLoad();
        RequestUtils.send(Content.currDevice.getApplianceId(), request, this);
    }

    @Override
    public void onCmdComplete(byte[] data) {
        super.onCmdComplete(data);
        hideLoad();
        mSending = false;
        Object status = data != null ? ((FactoryDataBody) FactoryDataBody.cmdResponse(2)).toObject(data) : null;
        if (status instanceof Humidification) {
            mStatus = (Humidification) status;
            refresh();
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMsg) {
        super.onError(errorMsg);
        hideLoad();
        // The last status may hold an edit that did not arrive: show nothing until the next reply.
        mStatus = null;
        refresh();
        if (mSending) {
            showToast(StringUtils.handleErrorMessage(errorMsg));
        }
        mSending = false;
    }

    private void startRefresh() {
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                query();
                startRefresh();
            }
        }, 10 * 1000);
    }

    @Override
    public void onBackPressed() {
        Intent intent = ActivityUtils.getHomeActivityIntent(this);
        intent.putExtra("index_page", "0");
        startActivity(intent);
        finish();
    }
}
