/*
 * Repaints four toggle buttons (two swing directions, eco and temperature unit) on a second
 * control page from a device status, with no entry animation. onCreateView caches the buttons, and
 * update, which reads them, needs that to have run first.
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

public class FragmentOfDeviceControl2  extends Fragment {

	/**
	 * Cached by onCreateView; each stays null until it runs.
	 */
	private ImageView home_updown, home_leftright, home_eco, home_fahrenheit ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicecontrol_2, container, false); 
		
		home_updown = view.findViewById(R.id.home_updown);
		home_leftright = view.findViewById(R.id.home_leftright);
		home_eco = view.findViewById(R.id.home_eco) ;
		home_fahrenheit = view.findViewById(R.id.home_fahrenheit);
		
		return view;
	}
	
	/**
	 * Expects a non-null status; each flag shows the selected image only when it equals 1, so any
	 * other value, including 0, shows the plain image.
	 */
	public void update(DeviceStatus status) {
		if (status.updownFan == 1) {
			home_updown.setImageResource(com.branoro.aircondition.R.drawable.button_shake_updown_select);
		} else {
			home_updown.setImageResource(com.branoro.aircondition.R.drawable.button_shake_updown);
		}
		
		if (status.leftRightFan == 1) {
			home_leftright.setImageResource(com.branoro.aircondition.R.drawable.button_shake_leftright_select);
		} else {
			home_leftright.setImageResource(com.branoro.aircondition.R.drawable.button_shake_leftright);
		}
		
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
