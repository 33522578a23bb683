package com.branoro.ai.aircondition.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Pages over a fixed array of fragments (a null array gives no pages). */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final Fragment[] mFragments;

    public BaseFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }
}
