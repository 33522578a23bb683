/*
 * Renders each Wi-Fi scan entry as a row showing its SSID, a tick when its flag in selectedFlags
 * is true, and a signal icon picked from the magnitude of its level. The row count follows
 * scanResultList alone.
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

/**
 * Wi-Fi scan list; selectedFlags holds one selection flag per entry of scanResultList, at the same
 * index.
 */
public class WifiAdatper extends BaseAdapter {

	LayoutInflater inflater;
	List<WifiScanResult> scanResultList;
	List<Boolean> selectedFlags;

     public WifiAdatper(Context context, List<WifiScanResult> scanResultList,List<Boolean> selectedFlags) {
		super();
		inflater = LayoutInflater.from(context);
		this.scanResultList = scanResultList;
		this.selectedFlags = selectedFlags;
	}

	@Override
	public int getCount() {
		// scanResultList must not be null, and selectedFlags needs at least as many entries, since
		// getView indexes both lists by position.
		return scanResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		convertView = inflater.inflate(R.layout.wifi_listview_item, null);
		/** 或取ScanResult列表数据 */
		WifiScanResult wifi = scanResultList.get(position);
		TextView textView = convertView.findViewById(R.id.textView);		
		textView.setText(wifi.SSID);		
		ImageView wifiImage = convertView.findViewById(R.id.wifi_image);
		ImageView ivSelect = convertView.findViewById(R.id.add_network_select);
		// The flag is unboxed, so a null entry would throw.
		if(selectedFlags.get(position)){
			// INVISIBLE keeps the tick's space so rows stay aligned.
			ivSelect.setVisibility(View.VISIBLE);
		}else{
			ivSelect.setVisibility(View.INVISIBLE);			
		}
		// Only magnitudes above 80 choose add_network_wifi_17; for example -85 gives 85 and the
		// _17 icon, while -80 or -55 give the plain add_network_wifi icon.
		if(Math.abs(wifi.level)>100){
		    wifiImage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi_17);
		}else if(Math.abs(wifi.level)>80){
		    wifiImage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi_17);
		}else if(Math.abs(wifi.level)>70){
		    wifiImage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}else if(Math.abs(wifi.level)>60){
		    wifiImage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}else if(Math.abs(wifi.level)>50){
		    wifiImage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}else{
		    wifiImage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}
		return convertView;
	}

}
