/*
 * Holds the smallest control page, two toggles for eco and temperature unit, and repaints them
 * from a device status. onCreateView caches both buttons, so update works only after it has run.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.mideaoem.data.DeviceStatus;
import com.mirage.ac.R;

public class FragmentOfDeviceControl5 extends Fragment {

	private ImageView home_eco, home_fahrenheit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicecontrol_5, container, false); 
		
		home_eco = view.findViewById(R.id.home_eco) ;
		home_fahrenheit = view.findViewById(R.id.home_fahrenheit);
		
		return view;
	}
	
	/**
	 * Needs a non-null status; eco and tempUnit each pick the selected image only at 1, and any
	 * other value, such as 0 or 2, leaves the plain image.
	 */
	public void update(DeviceStatus status) {
		// eco
		if (status.eco == 1) {
			home_eco.setImageResource(com.branoro.aircondition.R.drawable.button_eco_select);
		} else {
			home_eco.setImageResource(com.branoro.aircondition.R.drawable.button_eco);
		}
		
		// fahrenheit
		if (status.tempUnit == 1) {
			home_fahrenheit.setImageResource(com.branoro.aircondition.R.drawable.button_fahrenheit_select);
		} else {
			home_fahrenheit.setImageResource(com.branoro.aircondition.R.drawable.button_fahrenheit);
		}
	}
}
