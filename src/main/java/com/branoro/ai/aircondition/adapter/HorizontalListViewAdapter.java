/*
 * Shows Bluetooth scan results in a horizontal list, each bound as an icon and a label made of the
 * device type and the last four characters of its serial. The list comes from the ConfigManger
 * singleton once, when the adapter is built, and every method reads it through getBleInfoList, so
 * setBleInfoList changes what all later calls see. Rows reuse convertView through a tagged holder.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.net.ble.ConfigManger;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.mirage.ac.R;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	LayoutInflater mLayoutInflater;
	
	public HorizontalListViewAdapter(Context context){
		mLayoutInflater = LayoutInflater.from(context);
		// Holds the list object returned now; no later call fetches it again.
		this.setBleInfoList(ConfigManger.getInstance().getBleInfoList());
	}

	@Override
    public int getCount() {
        return this.getBleInfoList().size();
    }

    @Override
    public Object getItem(int position) {
    	// Returns null for a null or empty list or a position past the end, so getView can skip
    	// binding instead of failing.
    	if (this.getBleInfoList() == null || this.getBleInfoList().isEmpty() || position >= this.getBleInfoList().size())
    		return null;
        return this.getBleInfoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder = null; 
        if(convertView == null) {
        	convertView = mLayoutInflater.inflate(R.layout.dialog_config_net_ble_1_item, null);
        	holder = new Holder();
        	holder.mDeviceIcon = convertView.findViewById(com.branoro.R.id.icon);
        	holder.mDeviceName = convertView.findViewById(R.id.name);
        	convertView.setTag(holder);
        }else{
        	holder = (Holder)convertView.getTag();
        }
        
        BleScanInfo bleInfo = (BleScanInfo) getItem(position);
        // With no item the recycled row is returned as it was, keeping any earlier name and icon.
        if (bleInfo != null) {
        	// For example, type "A1" with a serial ending in "1234" gives the label "A1_1234".
        	holder.mDeviceName.setText(bleInfo.getDeviceType() + "_" + bleInfo.getLastFourForSn());

			// The split-type AC image is the default; only the exact strings "C3" and "A1" switch
			// it, since equals is case-sensitive.
			int deviceImageRes = R.drawable.air_add_device_split_type_ac;
			String deviceType = bleInfo.getDeviceType();
			if ("C3".equals(deviceType)) {
				deviceImageRes = R.drawable.air_add_device_air2water_connect;
			} else if ("A1".equals(deviceType)) {
				deviceImageRes = R.drawable.air_add_device_dehum1;
			}

			holder.mDeviceIcon.setImageResource(deviceImageRes);

		}
        return convertView;
    }
    
    private class Holder {
    	ImageView	mDeviceIcon;
    	TextView	mDeviceName;
    }
	public static class ItemData{
		public ItemData(String deviceName) {
			super();
			this.deviceName = deviceName;
		}
		public String deviceName;
	}

	private List<BleScanInfo> mBleInfoList;

	public List<BleScanInfo> getBleInfoList() {
		return mBleInfoList;
	}

	public void setBleInfoList(List<BleScanInfo> bleInfoList) {
		this.mBleInfoList = bleInfoList;
	}
}
