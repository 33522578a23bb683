/*
 * A pager adapter over a fixed list of page views built elsewhere. Each position's view is added
 * to the ViewPager when it is instantiated and removed when it is destroyed. The view itself
 * serves as the page key, which isViewFromObject compares by identity.
 */
package com.branoro.ai.aircondition.activities.gdpr.ariston.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the privacy notice, one per language; page i is titled TITLES[i], in the order of
 * GdprAristonNoticeActivity's texts.
 */
public class AristonAdapter extends PagerAdapter {
    private static final String[] TITLES = {"IT", "EN", "FR", "BG", "ES", "EL", "PT", "PL"};

    private final List<View> mViews;

    public AristonAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the eight titles fall back to their 1-based number; for example,
        // position 8 is titled "9".
        return position < TITLES.length ? TITLES[position] : String.valueOf(position + 1);
    }
}
