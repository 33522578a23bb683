package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.branoro.ai.aircondition.adapter.PictureAdapter;
import com.branoro.ai.aircondition.model.MenuBean;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.mirage.ac.R;

import java.util.ArrayList;

/**
 * One page of dehumidifier menu cells (PictureAdapter); clicks go to the activity's onClick.
 * update() sets the cells' on/off state from a status; it may run before the page has a view.
 */
public class DehuMenuFragment extends Fragment {
    private static final String KEY_BEANS = "beans";

    private ArrayList<MenuBean> mBeans = new ArrayList<>();
    private PictureAdapter mAdapter;

    public static DehuMenuFragment newInstance(ArrayList<MenuBean> beans) {
        DehuMenuFragment fragment = new DehuMenuFragment();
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
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void set(int viewId, boolean on) {
        for (MenuBean bean : mBeans) {
            if (bean.getvId() == viewId) {
                bean.setOn(on);
            }
        }
    }
}
