/*
 * Extends MenuPageFragment with methods that map AC status reports to on/off cells. Each update
 * method calls set() for its cell ids and then redraw(), so callers can pass a whole report or a
 * single flag, and the page refreshes after each call.
 */
package com.branoro.ai.aircondition.fragment;

import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.api.command.B1Status;
import com.example.mideaoem.data.DeviceStatus;
import com.mirage.ac.R;

import java.util.ArrayList;

/**
 * One page of AC menu cells; the update methods set the cells' on/off state and redraw.
 */
public class AirMenuFragment extends MenuPageFragment {

    public static AirMenuFragment newInstance(ArrayList<MenuBean> beans) {
        return withBeans(new AirMenuFragment(), beans);
    }

    /** Power, mode, fan, turbo, eco, custom dry, swing and unit cells from a status report. */
    public void update(DeviceStatus status) {
        // A null report leaves every cell as it was.
        if (status == null) {
            return;
        }
        // With power off, every cell set here except Fahrenheit shows off, whatever the other
        // fields hold; e.g. powerStatus 0 with turbo 1 shows turbo off.
        boolean power = status.powerStatus == 1;
        set(R.id.home_start, power);
        set(R.id.home_mode, power);
        set(R.id.home_fan, power);
        set(R.id.home_turbo, power && status.turbo == 1);
        set(R.id.home_eco, power && status.eco == 1);
        set(R.id.home_dehumidification, power && status.mode == 6);
        set(R.id.home_leftright, power && status.leftRightFan != 0);
        set(R.id.home_updown, power && status.updownFan != 0);
        set(R.id.home_fahrenheit, status.tempUnit == 1);
        redraw();
    }

    /**
     * Each flag counts as on only when it equals 1.
     */
    public void updateBlowingAvoid(byte blowing, byte avoid) {
        set(R.id.home_wind_blowing, blowing == 1);
        set(R.id.home_wind_avoid, avoid == 1);
        redraw();
    }

    public void updateSelfClean(boolean on) {
        set(R.id.home_self_clean, on);
        redraw();
    }

    public void updateNoWindOnMe(boolean on) {
        set(R.id.home_no_wind_on_me, on);
        redraw();
    }

    public void updateSmartEye(boolean on) {
        set(R.id.button_smart_eye, on);
        redraw();
    }

    public void updateBuzzer(boolean on) {
        set(R.id.home_beep, on);
        redraw();
    }

    public void updateLed(boolean on) {
        set(R.id.home_led, on);
        redraw();
    }

    public void updateWindDirection(boolean on) {
        set(R.id.home_wind_direct, on);
        redraw();
    }

    /** The four-louvre cell is on while any louvre of the B1 report is open. */
    public void updateB1Status(B1Status b1) {
        // A null report leaves the four-louvre cell as it was.
        if (b1 == null) {
            return;
        }
        set(R.id.home_twins, anyOpen(b1.mMasterValues) || anyOpen(b1.mSlaveValues));
        redraw();
    }

    /**
     * A null array counts as closed and any nonzero byte as open, e.g. {0, 0, 2} gives true.
     */
    private static boolean anyOpen(byte[] values) {
        if (values != null) {
            for (byte v : values) {
                if (v != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
