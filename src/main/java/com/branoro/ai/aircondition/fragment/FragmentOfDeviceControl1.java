/*
 * Shows a page of air-conditioner control buttons that grow in from nothing when the view is
 * created, then repaints some of them from device state. onCreateView caches the eight buttons in
 * fields and starts one shared animation on all of them. update and updateBlowingAvoid later swap
 * buttons between plain and selected images, so they must run after onCreateView.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.example.mideaoem.data.DeviceStatus;
import com.mirage.ac.R;

public class FragmentOfDeviceControl1  extends Fragment {
	
	private ImageView start, mode, fan, power, eco, windBlowing, windAvoid, dehumidification ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicecontrol_1, container, false); 
		
		start = view.findViewById(R.id.home_start) ;
		mode = view.findViewById(R.id.home_mode) ;
		fan = view.findViewById(R.id.home_fan) ;
		power = view.findViewById(R.id.home_turbo) ;
		eco = view.findViewById(R.id.home_eco) ;
		windBlowing = view.findViewById(R.id.home_wind_blowing) ;
		windAvoid = view.findViewById(R.id.home_wind_avoid) ;
		dehumidification = view.findViewById(R.id.home_dehumidification) ;
		
		// Scales from 0 to full size about each view's centre for 800 ms, holds full size
		// afterwards and plays once; sharing one instance makes all buttons grow together.
		ScaleAnimation ani = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
		ani.setDuration(800);
        ani.setFillAfter(true) ;
        ani.setRepeatCount(0);
        
        start.startAnimation(ani);
        mode.startAnimation(ani);
        fan.startAnimation(ani);
        power.startAnimation(ani);
        eco.startAnimation(ani);
        windAvoid.startAnimation(ani);
        windBlowing.startAnimation(ani);
        dehumidification.startAnimation(ani);
		return view;
	}

	/**
	 * Returns on null; otherwise turbo or eco select their button only at exactly 1, and the
	 * dehumidification button is selected only when mode is 6.
	 */
	public void update(DeviceStatus status) {
		if (status == null) {
			return;
		}
		if (status != null) {
			if (status.turbo == 1) {
				power.setImageResource(com.branoro.aircondition.R.drawable.button_power_select);
			} else {
				power.setImageResource(com.branoro.aircondition.R.drawable.button_power);
			}
		}
		if (status.eco == 1) {
			eco.setImageResource(com.branoro.aircondition.R.drawable.button_eco_select);
		} else {
			eco.setImageResource(com.branoro.aircondition.R.drawable.button_eco);
		}
		if (status.mode == 6) {
			dehumidification.setImageResource(com.branoro.aircondition.R.drawable.button_dehumidification_select);
		} else {
			dehumidification.setImageResource(com.branoro.aircondition.R.drawable.button_dehumidification);
		}
	}
	
	/**
	 * Never leaves both wind buttons selected: selecting one redraws the other plain, and avoid is
	 * checked last so it wins; blowing 1 with avoid 1 ends with avoid selected and blowing plain.
	 */
	public void updateBlowingAvoid(byte blowingSetting, byte avoidSetting) {
		if (blowingSetting == 1) {
			windBlowing.setImageResource(R.drawable.button_wind_blowing_select);
			windAvoid.setImageResource(com.branoro.aircondition.R.drawable.button_wind_avoid);
		} else {
			windBlowing.setImageResource(R.drawable.button_wind_blowing);;
		} 
		
		if (avoidSetting == 1) {
			windAvoid.setImageResource(com.branoro.aircondition.R.drawable.button_wind_avoid_select);
			windBlowing.setImageResource(R.drawable.button_wind_blowing);
		} else {
			windAvoid.setImageResource(com.branoro.aircondition.R.drawable.button_wind_avoid);
		}
	}	
}
