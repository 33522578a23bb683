package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.branoro.ai.aircondition.adapter.PictureAdapter;
import com.branoro.ai.aircondition.model.MenuBean;
import com.mirage.ac.R;

import java.util.ArrayList;

/**
 * One page of menu cells (PictureAdapter). A cell's icon carries the MenuBean's view id and the
 * bean as tag; its clicks go to the activity's onClick. Subclasses set the beans' on/off state and
 * redraw; that may happen before the page has a view.
 */
abstract class MenuPageFragment extends Fragment {
    private static final String KEY_BEANS = "beans";

    private ArrayList<MenuBean> mBeans = new ArrayList<>();
    private PictureAdapter mAdapter;

    /** Gives a new page its beans (kept in its arguments too). */
    static <F extends MenuPageFragment> F withBeans(F fragment, ArrayList<MenuBean> beans) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BEANS, beans);
        fragment.setArguments(args);
        ((MenuPageFragment) fragment).mBeans = beans;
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

    /** Sets the on/off state of the cells with this view id (redraw() shows it). */
    protected void set(int viewId, boolean on) {
        for (MenuBean bean : mBeans) {
            if (bean.getvId() == viewId) {
                bean.setOn(on);
            }
        }
    }

    protected void redraw() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
