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

/**
 * Lists scanned access points by SSID and shows a mark on the chosen one.
 */
public class DeviceApAdatper extends BaseAdapter {
	private Hondler mhHondler;
	/**
	 * -1 means nothing is chosen, since no row position can equal it.
	 */
	int chooseId = -1;
	LayoutInflater inflater;

	List<WifiScanResult> result;

	public DeviceApAdatper(Context context, List<WifiScanResult> result) {
		inflater = LayoutInflater.from(context);
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public WifiScanResult getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_ap_listview_item, null);
			mhHondler = new Hondler();
			mhHondler.tv_decive_ap = (TextView) convertView.findViewById(R.id.device_ap_item_name);
			mhHondler.iv_select = (ImageView) convertView.findViewById(R.id.add_network_select);
			convertView.setTag(mhHondler);
		} else {
			mhHondler = (Hondler) convertView.getTag();
		}

		String deviceApName = result.get(position).SSID;
		mhHondler.tv_decive_ap.setText(deviceApName);
		if(position==chooseId){
			mhHondler.iv_select.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
			// shows.
			mhHondler.iv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class Hondler {
		TextView tv_decive_ap;
		ImageView iv_select;
	}

	/**
	 * This does not refresh the list, so callers must call notifyDataSetChanged for the mark to
	 * move.
	 */
	public void setChooseId(int position) {
		this.chooseId = position;
	}
}
