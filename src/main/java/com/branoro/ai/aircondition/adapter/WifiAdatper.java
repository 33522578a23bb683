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
 * Wi-Fi scan list; ispresslist holds one selection flag per entry of list, at the same index.
 */
public class WifiAdatper extends BaseAdapter {

	LayoutInflater inflater;
	List<WifiScanResult> list;
	List<Boolean> ispresslist;

     public WifiAdatper(Context context, List<WifiScanResult> list,List<Boolean> ispresslist) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.ispresslist = ispresslist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the WifiScanResult.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A new row is inflated on every call; convertView is not reused.
		convertView = inflater.inflate(R.layout.wifi_listview_item, null);
		/** 或取ScanResult列表数据 */
		WifiScanResult wifi = list.get(position);
		TextView textView = (TextView)convertView.findViewById(R.id.textView);		
		textView.setText(wifi.SSID);		
		int wifilevel = Math.abs(wifi.level);
		ImageView wifiimage = (ImageView)convertView.findViewById(R.id.wifi_image);
		ImageView add_network_select = (ImageView)convertView.findViewById(R.id.add_network_select);
		if(ispresslist.get(position)){
			// 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the tick's space so
			// rows stay aligned.
			add_network_select.setVisibility(0);
		}else{
			add_network_select.setVisibility(4);			
		}
		// Only an absolute level above 80 picks add_network_wifi_17. For example, -85 gives the
		// _17 icon, while -65 gives add_network_wifi.
		if(Math.abs(wifi.level)>100){
		    wifiimage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi_17);
		}else if(Math.abs(wifi.level)>80){
		    wifiimage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi_17);
		}else if(Math.abs(wifi.level)>70){
		    wifiimage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}else if(Math.abs(wifi.level)>60){
		    wifiimage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}else if(Math.abs(wifi.level)>50){
		    wifiimage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}else{
		    wifiimage.setImageResource(com.branoro.aircondition.R.drawable.add_network_wifi);
		}
		return convertView;
	}

}
