package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.branoro.ai.aircondition.adapter.PictureAdapter;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.api.command.B1Status;
import com.example.mideaoem.data.DeviceStatus;
import com.mirage.ac.R;

import java.util.ArrayList;

/**
 * One page of AC menu cells (PictureAdapter). A cell's icon carries the MenuBean's view id and the
 * bean as tag; its clicks go to the activity's onClick. The update methods set the beans' on/off
 * state and redraw; they may run before the page has a view.
 */
public class AirMenuFragment extends Fragment {
    private static final String KEY_BEANS = "beans";

    private ArrayList<MenuBean> mBeans = new ArrayList<>();
    private PictureAdapter mAdapter;

    public static AirMenuFragment newInstance(ArrayList<MenuBean> beans) {
        AirMenuFragment fragment = new AirMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BEANS, beans);
        fragment.setArguments(args);
        fragment.mBeans = beans;
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable(KEY_BEANS) != null) {
            mBeans = (ArrayList<MenuBean>) getArguments().getSerializable(KEY_BEANS);
        }
        View root = inflater.inflate(R.layout.fragment_menu_page, container, false);
        mAdapter = new PictureAdapter(mBeans, getActivity()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                MenuBean bean = getItem(position);
                View icon = bean == null ? null : cell.findViewById(bean.getvId());
                if (icon != null) {
                    icon.setSelected(bean.isOn());
                    if (bean.isAble() && getActivity() instanceof View.OnClickListener) {
                        icon.setOnClickListener((View.OnClickListener) getActivity());
                    }
                }
                return cell;
            }
        };
        ((GridView) root.findViewById(R.id.menu_grid)).setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        mAdapter = null;
        super.onDestroyView();
    }

    /** Power, mode, fan, turbo, eco, custom dry, swing and unit cells from a status report. */
    public void update(DeviceStatus status) {
        if (status == null) {
            return;
        }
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
        if (b1 == null) {
            return;
        }
        set(R.id.home_twins, anyOpen(b1.mMasterValues) || anyOpen(b1.mSlaveValues));
        redraw();
    }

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

    private void set(int viewId, boolean on) {
        for (MenuBean bean : mBeans) {
            if (bean.getvId() == viewId) {
                bean.setOn(on);
            }
        }
    }

    private void redraw() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
