/*
 * Shows check results in an expandable list with two groups, abnormal then normal. The constructor
 * sorts every item by status into two lists and stores them in child in the same order as the
 * group labels, so one group position indexes both. Group rows show the label and the number of
 * children, while child rows show only the parameter name. The split happens once, so adding or
 * replacing array entries later does not change the groups.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.mideaoem.model.AcCheckItemDetails;
import com.mirage.ac.R;

import java.util.ArrayList;
import java.util.List;

public class DetailAdatperOfExpandablelistview extends BaseExpandableListAdapter {

	AcCheckItemDetails[] details;

	private TextView tv_detail_group;
	private TextView tv_detail_group_childitem_count;
	private TextView tv_detail_title;
	private TextView tv_detail_real;
	private TextView tv_detail_min;
	private TextView tv_detail_max;
	/**
	 * Index 0 is the abnormal label and index 1 the normal one; child must keep this order so a
	 * group position picks its matching list.
	 */
	ArrayList<String> group = new ArrayList<String>();// 分组
	ArrayList<List<AcCheckItemDetails>> child = new ArrayList<List<AcCheckItemDetails>>();// 子
																							// 项

	List<AcCheckItemDetails> abnormalitem = new ArrayList<AcCheckItemDetails>();// 异常
	List<AcCheckItemDetails> normalitem = new ArrayList<AcCheckItemDetails>();// 正常
	LayoutInflater inflater;

	/**
	 * For example, items with statuses 1, 0 and 2 put the first in normal and the other two in
	 * abnormal, so group 0 shows a count of 2 and group 1 a count of 1.
	 */
	public DetailAdatperOfExpandablelistview(Context context, AcCheckItemDetails[] details) {
		inflater = LayoutInflater.from(context);
		this.details = details;
		
		String abnormal = context.getResources().getString(R.string.Abnormal);
		String normal = context.getResources().getString(R.string.Normal);
		// A colon is appended so the label reads as a heading in front of the count shown beside
		// it.
		group.add(abnormal+":");
		group.add(normal+":");

		for (AcCheckItemDetails entity : details) {
			if (entity.getStatus() == 1) {
				normalitem.add(entity);
			} else {
				abnormalitem.add(entity);
			}
		}

		// Added in the same order as the labels, abnormal first, so getChildrenCount and getChild
		// line up with getGroup.
		child.add(abnormalitem);
		child.add(normalitem);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within a group;
		// hasStableIds reports false accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.check_details_listview_group, null);

		tv_detail_group = (TextView) view.findViewById(R.id.detail_group);
		tv_detail_group_childitem_count = (TextView) view.findViewById(R.id.detail_group_childitem_count);

		String groupname = group.get(groupPosition);
		// Read from the same list as getChildrenCount, so the shown number always matches the rows
		// under this group, including 0 for an empty group.
		int childCount = child.get(groupPosition).size();

		tv_detail_group.setText(groupname);
		tv_detail_group_childitem_count.setText(childCount+"");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.check_details_listview_item, null);

		tv_detail_title = (TextView) view.findViewById(R.id.detail_title);

		String title = child.get(groupPosition).get(childPosition).getParameterName();
		child.get(groupPosition).get(childPosition).getMinValue();
		child.get(groupPosition).get(childPosition).getMaxValue();
		child.get(groupPosition).get(childPosition).getRealValue();

		tv_detail_title.setText(title);

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
