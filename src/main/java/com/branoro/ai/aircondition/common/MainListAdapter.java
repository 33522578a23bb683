/*
 * Binds a list of MainListItem rows to main_list_item views for a ListView and reuses recycled
 * views.
 */
package com.branoro.ai.aircondition.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirage.ac.R;

import java.util.ArrayList;

/** Rows of icon, name and an optional arrow (layout main_list_item). */
public class MainListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<MainListItem> mItems;

    public MainListAdapter(Context context, ArrayList<MainListItem> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list instead of an exception.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public MainListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, and every shown field is set again below, so nothing from an
        // earlier row remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_list_item, parent, false);
        }
        MainListItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.main_list_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.main_list_name)).setText(item.getStrName());
        // GONE rather than INVISIBLE, so a row without an arrow does not keep that space.
        convertView.findViewById(R.id.main_list_arrow).setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        // Sets the view's selected state from the item on every bind, so a recycled view does not
        // keep an old selection.
        convertView.setSelected(item.isSelected());
        return convertView;
    }
}
