/*
 * Binds a list of Device objects to rows of layout_main_item, picking each row's texts, icons,
 * colours and visibility from whether the device is online, its type string and the status object
 * it carries. getView inflates a row once, caches its views in a ViewHolder kept as the row's tag,
 * and on recycled rows resets the shared fields before filling them from the current device. Every
 * row's switch gets the same OnClickListener and carries its Device as a tag. The list is held by
 * reference and can be replaced through setInfoList.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.branoro.ai.aircondition.beans.Device;
import com.example.mideaoem.model.DeHumiFunctions;
import com.mirage.ac.R;

import java.util.List;

public class MainAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; a null list yields zero rows and null items.
	 */
	private List<Device> mInfoList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * One listener shared by every row's switch, read again through getOnClickListener on each
	 * bind.
	 */
	private OnClickListener mOnClickListener;

	/**
	 * Caches the views of one inflated row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView mNameTxt;
		TextView mStatusTxt;
		ImageView mSwitcher, mIcon, mMode;
		TextView mTempTxt, mUnitTxt, mVUnitTxt, mValueTxt;
		View mTempLayout, mValueLayout;
		ImageView mWaterIcon;
	}

	public MainAdapter(final Context context, final List<Device> list, final OnClickListener listener) {
		setInfoList(list);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		setOnClickListener(listener);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows rather than failing.
		if (getInfoList() != null) {
			return getInfoList().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (getInfoList() != null) {
			return getInfoList().get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.layout_main_item, null);
			holder = new ViewHolder();
			holder.mNameTxt = convertView.findViewById(R.id.name);
			holder.mTempTxt = convertView.findViewById(R.id.temp);
			holder.mUnitTxt = convertView.findViewById(com.branoro.R.id.unit);
			holder.mStatusTxt = convertView.findViewById(com.branoro.R.id.status);
			holder.mSwitcher = convertView.findViewById(R.id.switcher);

			holder.mValueTxt = convertView.findViewById(R.id.value);
			holder.mVUnitTxt = convertView.findViewById(R.id.v_unit);
			holder.mMode = convertView.findViewById(com.branoro.R.id.mode);
			holder.mIcon = convertView.findViewById(com.branoro.R.id.icon);

			holder.mTempLayout = convertView.findViewById(R.id.temp_parent);
			holder.mValueLayout = convertView.findViewById(R.id.on_status_parent);

			holder.mWaterIcon = convertView.findViewById(R.id.water_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, and the switch's tag holds the Device, so one listener can tell which
		// row was tapped by reading the view's tag.
		holder.mSwitcher.setOnClickListener(getOnClickListener());
		final Device info = (Device) getItem(position);
		holder.mSwitcher.setTag(info);
		// A null item leaves a recycled row's views as they were last bound.
		if (info != null) {
			holder.mNameTxt.setText(info.getName());
			// Offline rows dim the name to common_gray and the status to main_item_off_color;
			// online rows use common_black for both.
			int nameColor = mContext.getResources().getColor(info.isOnline() ? R.color.common_black : R.color.common_gray);
			int statusColor = mContext.getResources().getColor(
					info.isOnline() ? R.color.common_black : R.color.main_item_off_color);
			holder.mNameTxt.setTextColor(nameColor);
			holder.mStatusTxt.setTextColor(statusColor);

			if (info.isOnline()) {
				// isPowerOn stays false for an unknown type, a missing status or a status of the wrong
				// class, so such a card renders as powered off.
				boolean isPowerOn = false;
				// cleared first so unknown types or missing status show nothing
				holder.mUnitTxt.setText("");
				holder.mVUnitTxt.setText("");
				holder.mValueTxt.setText("");
				holder.mMode.setImageResource(0);
				holder.mIcon.setImageDrawable(null);
				holder.mTempLayout.setVisibility(View.INVISIBLE);
				if (info.getStatus() != null) {
					// Types compare case-insensitively, so "0xa1" also matches; getType() must not
					// be null, since it is upper-cased here and in the later branches.
					if ("0xA1".toUpperCase().equals(info.getType().toUpperCase())) {
						final DeHumidification deHumiStatus = info.getStatus() instanceof DeHumidification ? (DeHumidification) info.getStatus() : null;
						if (deHumiStatus != null) {
							isPowerOn = deHumiStatus.powerMode == 1;
							// The device icon appears only when the B5 object is a
							// DeHumiFunctions; isDM then picks the dm drawables over the dehu
							// ones, each in an on or off variant.
							if(info.getB5() != null && info.getB5() instanceof DeHumiFunctions){
								
							if (info.isDM()) {
								holder.mIcon.setImageResource(isPowerOn ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
							} else {
								holder.mIcon.setImageResource(isPowerOn ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
							}
							
							}else{
								holder.mIcon.setImageDrawable(null);
							}
							
							final int humidity = deHumiStatus.humidity;
							String humidityText ="";
							String humiditySetText ="";
							// Removing ".0" turns a value that prints as 55.0 into "55"; the
							// current humidity goes to the large text and the set humidity to the
							// value text, both with a % unit.
							humiditySetText = String.valueOf(deHumiStatus.humidity_set).replace(".0", "");
							humidityText = String.valueOf(humidity).replace(".0", "");
							holder.mUnitTxt.setText("%");
							holder.mVUnitTxt.setText("%");
							holder.mTempTxt.setText(humidityText);
							holder.mValueTxt.setText(humiditySetText);
							// setMode 3 shows the ai icon and 4 the dc icon; 1, 2 and any other
							// value fall back to the c icon.
							int modeIcon =R.drawable.main_dehu_mode_c;
							if(deHumiStatus.setMode == 1 || deHumiStatus.setMode == 2){
								modeIcon =R.drawable.main_dehu_mode_c;
							}
							else if(deHumiStatus.setMode == 3){
								modeIcon = R.drawable.main_dehu_mode_ai;
							}
							else if(deHumiStatus.setMode == 4){
								modeIcon = R.drawable.main_dehu_mode_dc;
							}
							holder.mMode.setImageResource(modeIcon);
							holder.mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
							holder.mTempLayout.setVisibility(View.VISIBLE);
						}

					} else if ("0xAC".toUpperCase().equals(info.getType().toUpperCase())) {
						final DeviceStatus deviceStatus = info.getStatus() instanceof DeviceStatus ? (DeviceStatus) info.getStatus() : null;
						if (deviceStatus != null) {
							isPowerOn = deviceStatus.powerStatus == 1;
							float setTemp = deviceStatus.setTemperature;
							// 室内温度
							int indoorTemp = (int) deviceStatus.indoor_temp;
							// The set temperature is a float, so 24.0 prints "24.0" and becomes
							// "24"; the indoor reading was cast to int, so 23.7 shows as 23.
							String setTempText = String.valueOf(setTemp).replace(".0", "");
							String indoorTempText = String.valueOf(indoorTemp).replace(".0", "");
							// With tempUnit 0 a non-zero setTemperature_dot appends ".5", so a set
							// value of 24.0 with the flag shows as "24.5".
							if (deviceStatus.tempUnit == 0) {
								if (deviceStatus.setTemperature_dot != 0) {
									setTempText += ".5";
								}
							}
							// tempUnit 0 labels both readings ℃; every other value labels them ℉.
							if (deviceStatus.tempUnit == 0) {
								holder.mUnitTxt.setText("℃");
								holder.mVUnitTxt.setText("℃");
							} else {
								holder.mUnitTxt.setText("℉");
								holder.mVUnitTxt.setText("℉");
							}
							holder.mIcon.setImageResource(isPowerOn ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
							// Modes 1 to 5 each pick an icon; any other mode keeps this default,
							// the same icon mode 2 uses.
							int modeIcon = R.drawable.main_ac_mode_c;
									if(deviceStatus.mode == 4){
										//制热
										modeIcon = R.drawable.main_ac_mode_he;
													}
									else if(deviceStatus.mode == 1){
										//自动
										modeIcon = R.drawable.main_ac_mode_a;
													}
									else if(deviceStatus.mode == 5){
										//送风 
										modeIcon = R.drawable.main_ac_mode_f;
													}else if(deviceStatus.mode == 3){
										//除湿
										modeIcon = R.drawable.main_ac_mode_hu;
													}else if(deviceStatus.mode == 2){
										//制冷 
										modeIcon = R.drawable.main_ac_mode_c;
													}
							holder.mMode.setImageResource(modeIcon);
							holder.mTempTxt.setText(indoorTempText);
							holder.mValueTxt.setText(setTempText);
							// The indoor reading is shown only inside a range that depends on the
							// unit: 16 to 122 with tempUnit 1, -9 to 50 otherwise; for example 130
							// with tempUnit 1 hides the temp layout.
							if (deviceStatus.tempUnit == 1) {
								if (indoorTemp >= 16 && indoorTemp <= 122) {
									holder.mTempLayout.setVisibility(View.VISIBLE);
								} else {
									holder.mTempLayout.setVisibility(View.INVISIBLE);
								}
							} else {
								if (indoorTemp >= -9 && indoorTemp <= 50) {
									holder.mTempLayout.setVisibility(View.VISIBLE);
								} else {
									holder.mTempLayout.setVisibility(View.INVISIBLE);
								}
							}
							holder.mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
						}
					}else if ("0xC3".toUpperCase().equals(info.getType().toUpperCase())) {
						// Uses the same status class as the 0xAC branch, but the large text shows
						// atwDhwSetTemperature instead of an indoor reading, and the mode icon is
						// always atw_heat.
						final DeviceStatus deviceStatus = info.getStatus() instanceof DeviceStatus ? (DeviceStatus) info.getStatus() : null;
						if (deviceStatus != null) {
							isPowerOn = deviceStatus.powerStatus == 1;
							float setTemp = deviceStatus.setTemperature;
							double dhwSetTemp = deviceStatus.atwDhwSetTemperature;
							String setTempText = String.valueOf(setTemp).replace(".0", "");
							// dhwSetTemp is a double, so 50.0 prints "50.0" and becomes "50".
							String dhwSetTempText = String.valueOf(dhwSetTemp).replace(".0", "");
							if (deviceStatus.tempUnit == 0) {
								if (deviceStatus.setTemperature_dot != 0) {
									setTempText += ".5";
								}
							}
							if (deviceStatus.tempUnit == 0) {
								holder.mUnitTxt.setText("℃");
								holder.mVUnitTxt.setText("℃");
							} else {
								holder.mUnitTxt.setText("℉");
								holder.mVUnitTxt.setText("℉");
							}
							holder.mIcon.setImageResource(isPowerOn ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
							int modeIcon = R.drawable.atw_heat;
							

							holder.mMode.setImageResource(modeIcon);
							holder.mTempTxt.setText(dhwSetTempText);
							holder.mValueTxt.setText(setTempText);
							if (deviceStatus.tempUnit == 1) {
								// The same unit-dependent ranges as the 0xAC branch gate the temp
								// layout, applied here to the DHW set value.
								if (dhwSetTemp >= 16 && dhwSetTemp <= 122) {
									holder.mTempLayout.setVisibility(View.VISIBLE);
								} else {
									holder.mTempLayout.setVisibility(View.INVISIBLE);
								}
							} else {
								if (dhwSetTemp >= -9 && dhwSetTemp <= 50) {
									holder.mTempLayout.setVisibility(View.VISIBLE);
								} else {
									holder.mTempLayout.setVisibility(View.INVISIBLE);
								}
							}
							// Only this type sets the water icon to atw_heat_water; the other two
							// types use main_icon_home_bg.
							holder.mWaterIcon.setImageResource(R.drawable.atw_heat_water);
						}
					}
				}
				// Runs for every online row, including types that matched no branch: powered-on
				// rows hide the status text and show the value layout, powered-off rows do the
				// reverse and show the off switch image.
				holder.mStatusTxt.setText(isPowerOn ? R.string.empty_string : R.string.main_card_power_off);
				holder.mStatusTxt.setVisibility(isPowerOn ? View.GONE : View.VISIBLE);
				holder.mValueLayout.setVisibility(isPowerOn ? View.VISIBLE : View.GONE);
				holder.mSwitcher.setImageResource(isPowerOn ? R.drawable.switch_new_on : R.drawable.switch_new_off);
			} else {
				// Offline rows hide readings and show a type-specific offline icon. An unknown
				// type shows no icon.
				holder.mTempLayout.setVisibility(View.INVISIBLE);
				if ("0xA1".toUpperCase().equals(info.getType().toUpperCase())) {
					holder.mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
				} else if ("0xAC".toUpperCase().equals(info.getType().toUpperCase())) {
					holder.mIcon.setImageResource(R.drawable.main_icon_air_offline);
				} else if ("0xC3".toUpperCase().equals(info.getType().toUpperCase())) {
					holder.mIcon.setImageResource(R.drawable.main_icon_atw_offline);
				} else {
					holder.mIcon.setImageDrawable(null);
				}
				holder.mStatusTxt.setText(R.string.Offline);
				holder.mStatusTxt.setVisibility(View.VISIBLE);
				holder.mValueLayout.setVisibility(View.GONE);
			}
			// Offline rows hide the switch with GONE, so they offer nothing to tap.
			holder.mSwitcher.setVisibility(info.isOnline() ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/**
	 * @return the OnClickListener
	 */
	public OnClickListener getOnClickListener() {

		return mOnClickListener;
	}

	/**
	 * @param onClickListener
	 *             the OnClickListener to set
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public List<Device> getInfoList() {
		return mInfoList;
	}

	public void setInfoList(List<Device> infoList) {
		this.mInfoList = infoList;
	}

}
