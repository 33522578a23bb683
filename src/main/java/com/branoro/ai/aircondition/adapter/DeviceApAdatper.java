/*
 * Lists Wi-Fi scan results by SSID and marks at most one row, the one whose position equals
 * chooseId, with a visible select icon. Rows reuse convertView through a tagged holder, and the
 * caller picks the chosen row through setChooseId.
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

public class DeviceApAdatper extends BaseAdapter {
	/**
	 * Shared across calls; each getView overwrites it with the holder of the row being bound.
	 */
	private Hondler mHolder;
	/**
	 * -1 matches no position, so no row shows the icon until a choice is set.
	 */
	int chooseId = -1;
	LayoutInflater inflater;

	List<WifiScanResult> scanResultList;

	public DeviceApAdatper(Context context, List<WifiScanResult> scanResultList) {
		inflater = LayoutInflater.from(context);
		this.scanResultList = scanResultList;
	}

	@Override
	public int getCount() {
		return scanResultList.size();
	}

	@Override
	public WifiScanResult getItem(int position) {
		return scanResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_ap_listview_item, null);
			mHolder = new Hondler();
			mHolder.tvApName = convertView.findViewById(R.id.device_ap_item_name);
			mHolder.ivSelect = convertView.findViewById(R.id.add_network_select);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Hondler) convertView.getTag();
		}

		String deviceApName = scanResultList.get(position).SSID;
		mHolder.tvApName.setText(deviceApName);
		if(position==chooseId){
			mHolder.ivSelect.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
			// not a row is chosen.
			mHolder.ivSelect.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class Hondler {
		TextView tvApName;
		ImageView ivSelect;
	}

	/**
	 * Does not notify the list; visible rows change only when getView runs again, for example
	 * after notifyDataSetChanged.
	 */
	public void setChooseId(int position) {
		this.chooseId = position;
	}
}
