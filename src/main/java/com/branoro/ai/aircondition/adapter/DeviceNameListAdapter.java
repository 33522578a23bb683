/*
 * Lists device names with a single-choice marker: index holds the selected position or -1,
 * selectedPosition toggles it, and getView shows the select icon only on the row whose position
 * equals index. setList swaps the backing list and, like a selection change, redraws through
 * notifyDataSetChanged. Rows reuse convertView through a tagged holder.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirage.ac.R;

import java.util.List;

public class DeviceNameListAdapter extends BaseAdapter {

	LayoutInflater inflater;

	List<ItemData> list;
	
	/**
	 * Public and written by selectedPosition; -1 means nothing is selected.
	 */
	public int index = -1;
	/**
	 * 切换列表项
	 * @param list
	 */
	public void setList(List<ItemData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 修改选中位置
	 * @param position
	 */
	public void selectedPosition(int position) {
		
		// Choosing the selected row again clears it: with index 2, selectedPosition(2) sets -1,
		// while selectedPosition(3) moves the mark to 3.
		if (index == position)
			index = -1;
		else
			index = position;
		notifyDataSetChanged();	
	}
	
	/**
	 * 获取被选中位置
	 */
	public int getSelectedPosition() {
		return index;
	}
	
	public DeviceNameListAdapter(Context context, List<ItemData> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a null or empty list or a position past the end;
		// negative positions are not checked.
		if (list == null || list.isEmpty() || position >= list.size())
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_name_listview_item,
					null);

			holder = new Hondler();
			holder.ivDeviceSelect = convertView
					.findViewById(R.id.iv_device_item_select);
			holder.tvDeviceName = convertView
					.findViewById(R.id.tv_device_name);

			convertView.setTag(holder);
		} else {
			holder = (Hondler) convertView.getTag();
		}
		
		ItemData itemData = list.get(position);
		holder.tvDeviceName.setText(itemData.deviceName);
		
			//当一个ListView被选中时候的操作
		if (index == position) {
			holder.ivDeviceSelect.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the icon's space so names line up across selected and unselected
			// rows.
			holder.ivDeviceSelect.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class Hondler {
		TextView tvDeviceName;
		ImageView ivDeviceSelect;
	}
	
	public static class ItemData{
		public ItemData(String deviceName) {
			super();
			this.deviceName = deviceName;
		}
		public String deviceName;
	}
}
