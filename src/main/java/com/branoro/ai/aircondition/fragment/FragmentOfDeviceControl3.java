/*
 * Builds a third control page that combines the power, eco, swing and temperature-unit toggles
 * with start, mode and fan buttons, all of which grow in from zero size when the view is created.
 * onCreateView caches the eight buttons and starts one shared animation on each. update then sets
 * five of them to their plain or selected image from a device status. The start, mode and fan
 * buttons are only animated and never repainted here.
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

public class FragmentOfDeviceControl3 extends Fragment {

	private ImageView start, mode, fan, power, eco, home_updown, home_leftright, home_fahrenheit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicecontrol_3, container, false); 
		
		start = view.findViewById(R.id.home_start) ;
		mode = view.findViewById(R.id.home_mode) ;
		fan = view.findViewById(R.id.home_fan) ;
		power = view.findViewById(R.id.home_turbo) ;
		eco = view.findViewById(R.id.home_eco) ;
		home_updown = view.findViewById(R.id.home_updown);
		home_leftright = view.findViewById(R.id.home_leftright);
		home_fahrenheit = view.findViewById(R.id.home_fahrenheit);
		
		// Same grow-in as the first page: scale 0 to 1 about the centre for 800 ms, kept at full
		// size afterwards and played once.
		ScaleAnimation ani = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
		ani.setDuration(800);
        ani.setFillAfter(true) ;
        ani.setRepeatCount(0);
        
        start.startAnimation(ani);
        mode.startAnimation(ani);
        fan.startAnimation(ani);
        power.startAnimation(ani);
        eco.startAnimation(ani);
        home_updown.startAnimation(ani);
        home_leftright.startAnimation(ani);
        home_fahrenheit.startAnimation(ani);
        
		return view;
	}
	
	/**
	 * Ignores a null status. For a non-null one, each of turbo, eco, updownFan, leftRightFan and
	 * tempUnit selects its button's highlighted image only at exactly 1; for example turbo 1 with
	 * eco 0 shows the selected power image beside a plain eco image.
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
		
		// eco
		if (status.eco == 1) {
			eco.setImageResource(com.branoro.aircondition.R.drawable.button_eco_select);
		} else {
			eco.setImageResource(com.branoro.aircondition.R.drawable.button_eco);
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
		
		// fahrenheit
		if (status.tempUnit == 1) {
			home_fahrenheit.setImageResource(com.branoro.aircondition.R.drawable.button_fahrenheit_select);
		} else {
			home_fahrenheit.setImageResource(com.branoro.aircondition.R.drawable.button_fahrenheit);
		}
	}
}
