/*
 * Lists an array of check results as rows of parameter names, building each row from the item
 * layout and colouring the title by the item's status. The row count is the array's length, and
 * the position doubles as the item id.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.mideaoem.model.AcCheckItemDetails;
import com.mirage.ac.R;

public class DetailAdatper extends BaseAdapter {

	
	/**
	 * Held by reference and read directly by every method; the adapter never changes it.
	 */
	AcCheckItemDetails[] details;
	LayoutInflater inflater;
	public DetailAdatper(Context context,AcCheckItemDetails[] details) {
		inflater = LayoutInflater.from(context);
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.length;
	}

	@Override
	public Object getItem(int position) {
		return details[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is built on every call without reading convertView.
		View view = inflater.inflate(R.layout.check_details_listview_item, null);
		
		AcCheckItemDetails detail = details[position];
		TextView tv_title = (TextView)view.findViewById(R.id.detail_title);
		
		String title = detail.getParameterName();
		detail.getMinValue();
		detail.getMaxValue();
		detail.getRealValue();
		
		tv_title.setText(title);
		//判断正常与否，正常为黑色，不正常是红色
		
		if (detail.getStatus() == 1) {
			tv_title.setTextColor(Color.BLACK);
		}
		else {
			tv_title.setTextColor(Color.RED);
		}
		return view;
	}

}
