package com.branoro.ai.aircondition.fragment;

import com.branoro.ai.aircondition.model.MenuBean;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.mirage.ac.R;

import java.util.ArrayList;

/**
 * One page of dehumidifier menu cells; update() sets the cells' on/off state from a status.
 */
public class DehuMenuFragment extends MenuPageFragment {

    public static DehuMenuFragment newInstance(ArrayList<MenuBean> beans) {
        return withBeans(new DehuMenuFragment(), beans);
    }

    public void update(DeHumidification status) {
        if (status == null) {
            return;
        }
        boolean power = status.powerMode == 1;
        set(R.id.iv_power, power);
        set(R.id.iv_wind, power);
        set(R.id.iv_continued, power && status.setMode == 2);
        set(R.id.iv_comfort, power && status.setMode == 3);
        set(R.id.iv_dry_clothes, power && status.setMode == 4);
        set(R.id.iv_pure, power && status.setMode == 6);
        set(R.id.iv_mould_proof, power && status.setMode == 7);
        set(R.id.iv_negative_ions, power && status.ionSetSwitch == 1);
        set(R.id.iv_display, power && status.pumbMode == 1);
        redraw();
    }
}
