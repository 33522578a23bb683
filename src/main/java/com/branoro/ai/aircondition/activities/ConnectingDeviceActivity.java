/*
 * Lists nearby Wi-Fi access points whose SSID starts with "net_", lets the user pick one, and then
 * moves on to WifiActivity. Each onResume starts a new WifiSearcher scan. Its success callback
 * filters the results into scanResultList, rebuilds selectedFlags and sets a fresh adapter, and
 * the item-click listener reads all three. A click stores the chosen result in
 * Content.currDeviceScanResult and the SSID tail in selectAPName, and the "next" button only
 * proceeds once selectAPName is set.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.adapter.WifiAdatper;
import com.branoro.ai.aircondition.adapter.WifiScanResult;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//scan wifi

public class ConnectingDeviceActivity extends  BaseActivity {
	/**
	 * Prefix an SSID must have to be listed; every other network in the scan is dropped.
	 */
	private final String NAME_HEAD = "net_"; 

	private ListView listview;
	private List<WifiScanResult> scanResultList;
	private Handler uiHandler;
	/**
	 * Holds one flag per entry of scanResultList, with true only at the chosen row; the adapter
	 * reads it, so its length must match the list.
	 */
	private ArrayList<Boolean> selectedFlags;
	private WifiAdatper wifiAdapter;
	private String selectAPName;
	private String selectedSsid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connecting_device);
		initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
		initTitle(R.string.connecting_device);
		initTopRight(true, SHOW_TYPE_TEXT, R.string.next);
		initView();
	}
	
	private void initView(){
		listview=findViewById(R.id.listview_ap);
		
		// Message 0 shows the String in obj as a toast; message 101 rebuilds the flags and adapter
		// from the current scanResultList.
		uiHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(ConnectingDeviceActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 101:
					selectedFlags=new ArrayList<Boolean>();
					for(int i=0;i<scanResultList.size();i++){
						selectedFlags.add(false);
					}
					wifiAdapter=new WifiAdatper(ConnectingDeviceActivity.this, scanResultList, selectedFlags);
					listview.setAdapter(wifiAdapter);			
					break;
				
				default:
					break;
				}
			}
		};
	}
	

	/**
	 * The top-right "next" part continues only after a list item has set selectAPName; otherwise
	 * it posts a toast message through uiHandler and stays on this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_part: {
			if(selectAPName == null || selectAPName ==""){
				uiHandler.obtainMessage(0, getText(R.string.unable_to_start_the_search).toString()).sendToTarget();
				break;
			}else{
				showLoad();
				judgeCode(selectAPName);
				break;
			}
		}
		case R.id.layout_top_left: {
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		searchAP();
	}

	private void searchAP() {
		WifiSearcher searcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {

			@Override
			public void onSearchWifiSuccess(List<ScanResult> scanResults) {
				// keep only the strongest result per SSID
				HashMap<String, ScanResult> apMap = new HashMap<String, ScanResult>();
				String key;
				ScanResult savedResult;
				List<WifiScanResult> apList = new ArrayList<WifiScanResult>();
				for (ScanResult scanResult : scanResults) {
					key = scanResult.SSID;
					if (key.startsWith(NAME_HEAD) && key.startsWith(NAME_HEAD)) {
						// apList gets an entry only the first time an SSID appears, copied from
						// that first result; later results with the same SSID only replace the
						// apMap entry when their signal level is higher.
						if (apMap.keySet().contains(key)) {
							savedResult = apMap.get(key);
							if (savedResult.level < scanResult.level) {
								apMap.put(key, scanResult);
							}
						} else {
							apMap.put(key, scanResult);
							WifiScanResult ap = new WifiScanResult();
							ap.SSID = scanResult.SSID;
							ap.BSSID =scanResult.BSSID;
							ap.capabilities =scanResult.capabilities;
							ap.level =scanResult.level;
							ap.frequency=scanResult.frequency;
							apList.add(ap);
						}
						Log.i("WIFI", "获取路由器热点列表 成功： key= " + key);
					}
				}

				// The list, flags and adapter are replaced together, so the positions used by the
				// click listener always index into lists of the same size.
				scanResultList = apList;

				selectedFlags=new ArrayList<Boolean>();
				for(int i=0;i<apList.size();i++){
					selectedFlags.add(false);
				}
				wifiAdapter=new WifiAdatper(ConnectingDeviceActivity.this, apList, selectedFlags);
				listview.setAdapter(wifiAdapter);			
					
			}
			
			@Override
			public void onSearchWifiFailed(WifiSearcher.ErrorType error) {
				// NO_WIFI_FOUND gets its own message, and every other error type is reported as a
				// scan timeout.
				if(WifiSearcher.ErrorType.NO_WIFI_FOUND==error){
					ToastUtil.show(ConnectingDeviceActivity.this,
							getString(R.string.no_wifi_info_is_scanned));
				}else{
					ToastUtil.show(ConnectingDeviceActivity.this,
							getString(R.string.scan_wifi_timeout));
				}
			}
		});

		searcher.search();

		// The listener is set again on every resume, replacing the previous one.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedSsid = scanResultList.get(position).SSID;
				// Drops the first seven characters, e.g. "net_ac_1234" becomes "1234"; an SSID of
				// seven characters or fewer leaves selectAPName at its previous value, which is
				// null before any selection.
				if(selectedSsid.length()>7){
					selectAPName = scanResultList.get(position).SSID.substring(7);
				}
				// The flags are rebuilt at the current list size before the clicked position is
				// marked, so exactly one row is highlighted after notifyDataSetChanged.
				selectedFlags.clear();
				for(int i=0;i<scanResultList.size();i++){
					selectedFlags.add(false);
				}
				selectedFlags.set(position, true);
				wifiAdapter.notifyDataSetChanged();
				Content.currDeviceScanResult=scanResultList.get(position);
			}
		});
		
	}
	
	/**
	 * Opens WifiActivity and finishes this activity, so going back does not return to the scan
	 * list.
	 */
	private void judgeCode(String apName){
		Intent intent = new Intent(this, WifiActivity.class);
		this.startActivity(intent);
		this.finish();
	}
}
