/*
 * Shows MenuBean items as icon-and-title cells, padding with blank cells so at least MIN_NUM cells
 * appear. Each filled icon carries its bean's view id and the bean as its tag, for use by click
 * handlers.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ai.aircondition.model.MenuBean;
import com.mirage.ac.R;

import java.util.List;

public class PictureAdapter extends BaseAdapter {
	private List<MenuBean> mBeans;
	private LayoutInflater mInflater;
	/**
	 * Floor on the row count; any shortfall is filled with blank rows.
	 */
	private static int MIN_NUM = 5;

	class ViewHolder {
		ImageView mIcon;
		TextView mTitle;
	}

	public PictureAdapter(List<MenuBean> beans, Context context) {
		mBeans = beans;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<MenuBean> items) {
		mBeans = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list or 3 beans give 5 rows, the last two blank; 7 beans give 7.
		if (mBeans != null && mBeans.size() > MIN_NUM)
			return mBeans.size();

		return MIN_NUM;
	}

	@Override
	public MenuBean getItem(int position) {
		if (mBeans != null && position < mBeans.size())
			return mBeans.get(position);

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_devicecontrol_function_base_item, null);
			holder = new ViewHolder();
			holder.mTitle = convertView.findViewById(com.branoro.R.id.title);
			holder.mIcon = convertView.findViewById(com.branoro.R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MenuBean item = getItem(position);
		if (item != null) {
			holder.mTitle.setText(item.getTitle());
			holder.mIcon.setImageResource(item.isOn() ? item.getImageOn() : item.getImageOff());
			holder.mIcon.setEnabled(item.isAble());
			holder.mIcon.setClickable(item.isAble());
			// The icon takes the bean's view id and holds the bean as its tag, so a click handler
			// can identify the function from the clicked view.
			holder.mIcon.setId(item.getvId());
			holder.mIcon.setTag(item);
		} else {
			// Padding rows are cleared and disabled and their id reset to NO_ID, so a recycled
			// cell keeps no earlier bean's id or click state.
			holder.mTitle.setText("");
			holder.mIcon.setImageDrawable(null);
			holder.mIcon.setEnabled(false);
			holder.mIcon.setClickable(false);
			holder.mIcon.setId(View.NO_ID);
		}

		return convertView;
	}


}
