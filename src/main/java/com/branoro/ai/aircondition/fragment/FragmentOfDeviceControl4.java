/*
 * Builds a fourth control page whose buttons cover power, eco, dehumidification and both swing
 * directions plus start, mode and fan, and repaints the toggles from a device status. onCreateView
 * caches eight buttons but starts the shared grow-in animation on six of them, so the two swing
 * buttons appear at full size straight away. update must follow onCreateView, since it writes to
 * the cached fields.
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

public class FragmentOfDeviceControl4 extends Fragment {

	private ImageView start, mode, fan, power, eco, dehumidification, home_updown, home_leftright;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicecontrol_4, container, false); 
		
		start = view.findViewById(R.id.home_start) ;
		mode = view.findViewById(R.id.home_mode) ;
		fan = view.findViewById(R.id.home_fan) ;
		power = view.findViewById(R.id.home_turbo) ;
		home_updown = view.findViewById(R.id.home_updown);
		home_leftright = view.findViewById(R.id.home_leftright);
		eco = view.findViewById(R.id.home_eco) ;
		dehumidification = view.findViewById(R.id.home_dehumidification) ;
		
		// Scales each animated view from 0 to 1 about its centre over 800 ms; fill-after holds the
		// final size and the zero repeat count plays it once.
		ScaleAnimation ani = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
		ani.setDuration(800);
        ani.setFillAfter(true) ;
        ani.setRepeatCount(0);
        
        start.startAnimation(ani);
        mode.startAnimation(ani);
        fan.startAnimation(ani);
        power.startAnimation(ani);
        eco.startAnimation(ani);
        dehumidification.startAnimation(ani);
        
        
		return view;
	}
	
	/**
	 * Returns on null, then sets the swing, power and eco buttons selected only when their field
	 * is 1 and the dehumidification button selected only when mode is 6; so mode 6 with eco 0
	 * gives a highlighted dehumidification button and a plain eco one.
	 */
	public void update(DeviceStatus status) {
		if (status == null) {
			return;
		}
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

		if (status != null) {
			if (status.turbo == 1) {
				power.setImageResource(com.branoro.aircondition.R.drawable.button_power_select);
			} else {
				power.setImageResource(com.branoro.aircondition.R.drawable.button_power);
			}
		}
		
		// eco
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
}
