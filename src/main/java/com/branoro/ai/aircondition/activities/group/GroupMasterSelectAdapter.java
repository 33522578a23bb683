/*
 * Shows a single-choice list of appliances, where each row has the appliance name, an icon picked
 * from its type string and a checkbox, and at most one row is chosen at a time. The chosen row's
 * position lives in selectIndex. Checking a box stores its position and unchecking sets it back to
 * -1. Either way the registered listener gets that position and the whole list redraws so the
 * other boxes match. Callers read or preset the choice through getSelectIndex and setSelectIndex.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.api.model.ApplianceInfo;
import com.mirage.ac.R;

import java.util.List;

public class GroupMasterSelectAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<DeviceItemData> list;
    /**
     * -1 means no row is chosen; any other value is a list position.
     */
    int selectIndex=-1;
    public GroupMasterSelectAdapter(Context context, List<DeviceItemData> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled view is passed in; its child views are
        // cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_create_group_device_item, null);
            holder = new ViewHolder();
            holder.tv_Name = convertView.findViewById(R.id.tv_device_name);
            holder.cbxState = convertView.findViewById(R.id.cbx_device_select);
            holder.iv_device = convertView.findViewById(R.id.iv_device_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplianceInfo info = list.get(position).applianceInfo;
        holder.tv_Name.setText(info.getName());
        // The old listener is removed before setChecked so that resetting a recycled box does not
        // fire another row's listener and overwrite selectIndex.
        holder.cbxState.setOnCheckedChangeListener(null);
        // Only the row whose position equals selectIndex is shown checked; with -1 every box is
        // unchecked.
        holder.cbxState.setChecked(selectIndex==position);
        holder.cbxState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectIndex=position;
                }else {
                    selectIndex=-1;
                }

                if (onItemSelectChangeInterface != null) {
                    onItemSelectChangeInterface.onItemSelectChange(position);
                }
                // Redrawing unchecks the old row, so checking position 5 while 2 was chosen
                // re-renders 2 unchecked and keeps a single choice.
                notifyDataSetChanged();

            }
        });
        // TextUtils.equals accepts null, so an appliance with no type string falls through to the
        // default icon.
        if (TextUtils.equals(info.getApplianceType(), "0xA1")) {
            holder.iv_device.setImageResource(R.drawable.applince_device_3);
        } else if (TextUtils.equals(info.getApplianceType(), "0xFD")) {
            holder.iv_device.setImageResource(R.drawable.applince_device_4);
        } else {
            holder.iv_device.setImageResource(R.drawable.applince_device_2);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_Name;
        CheckBox cbxState;
        ImageView iv_device;
    }

    /**
     * Row model wrapping the appliance whose name and type each row displays.
     */
    public static class DeviceItemData {
        private ApplianceInfo applianceInfo;
        private boolean select;

        public DeviceItemData(ApplianceInfo applianceInfo) {
            this.applianceInfo = applianceInfo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public ApplianceInfo getApplianceInfo() {
            return applianceInfo;
        }

        public void setApplianceInfo(ApplianceInfo applianceInfo) {
            this.applianceInfo = applianceInfo;
        }
    }

    /**
     * May stay null, in which case selection changes are simply not reported.
     */
    OnItemSelectChangeInterface onItemSelectChangeInterface;

    public void setOnItemSelectChangeInterface(OnItemSelectChangeInterface onItemSelectChangeInterface) {
        this.onItemSelectChangeInterface = onItemSelectChangeInterface;
    }

    /**
     * Called with the changed row's position both when it is checked and when it is unchecked.
     */
    interface OnItemSelectChangeInterface {
        void onItemSelectChange(int position);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Redraws the list so the checkboxes match the new value; pass -1 to clear the choice.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
}
