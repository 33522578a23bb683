/*
 * Renders and edits the base class's shared mStatus. refresh writes the status into the text
 * views, and the buttons change mStatus fields and then call sendStatus(). setRequest then wraps
 * the edited status into the set frame. Temperature limits and whether the hot-water line is shown
 * come from the capabilities cached in Content.acCmdB5; built-in defaults apply when none are
 * cached. Each edit first passes canChange(), because mStatus may not have arrived yet.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.airtowater.DataBodyAtwRequest;
import com.example.mideaoem.model.CmdB5;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

/**
 * Control screen for the current air-to-water heat pump (Content.currDevice, °C): power and the
 * water temperature setting. While resumed it polls status every 10 s.
 */
public class AirToWaterActivity extends StatusControlActivity<DeviceStatus> {

    /**
     * Mode codes as the unit reports them. modeName shows every value other than auto or cool as
     * heat.
     */
    private static final int MODE_AUTO = 1, MODE_COOL = 2, MODE_HEAT = 4;
    /** Setting limits when the unit's capabilities are unknown. */
    private static final int DEFAULT_MIN = 20, DEFAULT_MAX = 60;

    private TextView mPowerTxt, mModeTxt, mSetTempTxt, mDhwTempTxt;

    public AirToWaterActivity() {
        super(DeviceStatus.class, 3, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_to_water);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        mPowerTxt = (TextView) findViewById(R.id.tv_atw_power);
        mModeTxt = (TextView) findViewById(R.id.tv_atw_mode);
        mSetTempTxt = (TextView) findViewById(R.id.tv_atw_set_temp);
        mDhwTempTxt = (TextView) findViewById(R.id.tv_atw_dhw_temp);
        findViewById(R.id.btn_atw_power).setOnClickListener(this);
        findViewById(R.id.btn_atw_temp_down).setOnClickListener(this);
        findViewById(R.id.btn_atw_temp_up).setOnClickListener(this);
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        DeviceStatus s = mStatus;
        String unknown = getString(R.string.dev_unknown);
        // Before any status has arrived, every line shows the "unknown" text instead of a value.
        mPowerTxt.setText(getString(R.string.dev_power_state, s == null ? unknown : getString(s.powerStatus == 1 ? R.string.dev_on : R.string.dev_off)));
        mModeTxt.setText(getString(R.string.dev_mode_state, s == null ? unknown : getString(modeName(s.mode))));
        // A nonzero half-degree flag appends ".5", so 45 with the flag set reads "45.5℃".
        mSetTempTxt.setText(getString(R.string.dev_atw_set_temp, s == null ? unknown
                : s.setTemperature + (s.setTemperature_dot != 0 ? ".5" : "") + "℃"));
        mDhwTempTxt.setText(getString(R.string.dev_atw_dhw_temp, s == null ? unknown : s.atwDhwSetTemperature + "℃"));
        // A unit without a hot-water tank (its capabilities, cached by the home screen) has no DHW setting.
        mDhwTempTxt.setVisibility(Content.acCmdB5 != null && !Content.acCmdB5.hasDhw ? View.GONE : View.VISIBLE);
    }

    private int modeName(int mode) {
        switch (mode) {
            case MODE_AUTO:
                return R.string.AUTO;
            case MODE_COOL:
                return R.string.COOL;
            default:
                return R.string.HEAT;
        }
    }

    /** The unit's setting limits for its mode (°C), from its capabilities when known. */
    private int[] limits(int mode) {
        // Whole-degree bounds for the given mode: the lower bound is rounded up and the upper one
        // is cut down, so 16.5..30.5 gives 17..30. Any mode other than cool or auto uses the heat
        // limits.
        CmdB5 b5 = Content.acCmdB5;
        if (b5 == null) {
            return new int[]{DEFAULT_MIN, DEFAULT_MAX};
        }
        if (mode == MODE_COOL) {
            return new int[]{(int) Math.ceil(b5.cool_adjust_down_temp), (int) b5.cool_adjust_up_temp};
        }
        if (mode == MODE_AUTO) {
            return new int[]{(int) Math.ceil(b5.auto_adjust_down_temp), (int) b5.auto_adjust_up_temp};
        }
        return new int[]{(int) Math.ceil(b5.hot_adjust_down_temp), (int) b5.hot_adjust_up_temp};
    }

    private void changeTemperature(int delta) {
        // mStatus is read below only after canChange() has passed; a refused change is dropped
        // without a message.
        if (!canChange()) {
            return;
        }
        int[] range = limits(mStatus.mode);
        // Clamps the stepped value into the mode's range; for example, at the 60 upper limit, +1
        // gives 61, which clamps back to 60.
        int t = Math.max(range[0], Math.min(range[1], mStatus.setTemperature + delta));
        // Nothing is sent when the clamp left a whole-degree setting unchanged. At 60.5 the step
        // still sends 60 and clears the half degree.
        if (t == mStatus.setTemperature && mStatus.setTemperature_dot == 0) {
            return;
        }
        mStatus.setTemperature = (byte) t;
        mStatus.setTemperature_dot = 0;
        sendStatus();
    }

    @Override
    protected boolean isOn(DeviceStatus status) {
        return status.powerStatus == 1;
    }

    @Override
    protected FactoryDataBody setRequest(DeviceStatus status) {
        // The factory's result is cast, so this screen depends on that request code producing a
        // DataBodyAtwRequest.
        DataBodyAtwRequest request = (DataBodyAtwRequest) FactoryDataBody.cmdRequest(3);
        request.setDataBodyStatus(status);
        return request;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_atw_power:
                // Power cannot be toggled before a status exists, because the frame is built from
                // the last status.
                if (mStatus == null) {
                    showToast(R.string.Fail);
                    return;
                }
                // Toggles on and off; any value other than 1 counts as off and becomes 1.
                mStatus.powerStatus = (byte) (mStatus.powerStatus == 1 ? 0 : 1);
                sendStatus();
                break;
            case R.id.btn_atw_temp_down:
                changeTemperature(-1);
                break;
            case R.id.btn_atw_temp_up:
                changeTemperature(1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
