/*
 * Builds a mixed home list of section headers, appliance rows and group rows from one list of
 * DeviceItemData, each tagged with an int type. getItemViewType folds that type into one of six
 * view types; getView inflates the matching layout once per recycled view, keeps its widgets in a
 * Holder, then binds the row by type. Appliance rows load a remote icon through Glide or fall back
 * to a bundled drawable chosen by appliance type, and take the click and long-click listeners held
 * by the adapter. Those listeners are read at bind time, so rows bound before the setters run get
 * whatever value was set then.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.group.GroupUtil;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.GroupInfo;
import com.mirage.ac.R;

import java.util.List;

public class HomeDeviceAdapter extends BaseAdapter {

    /**
     * Used both for the inflater and for each Glide request; setContext after construction changes
     * what Glide uses but not the inflater.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public HomeDeviceAdapter(Context context, List<DeviceItemData> list) {
        this.setContext(context);
        this.inflater = LayoutInflater.from(getContext());

        this.list = list;
    }


    /**
     * These ids are public and not final; getView compares against their current values, so
     * reassigning one changes which layout a type gets.
     */
    public static int TYPE_SECTION_GROUP = 0x01;

    /**
     * Has no initializer, so it starts as 0; items with type 0, or any multiple of 6, get the
     * share-device header.
     */
    public static int TYPE_SECTION_SHARE_DEVICE;

    public static int TYPE_ITEM_DEVICE_DATA = 0x02;

    public static int TYPE_ITEM_GROUP_DATA = 0x03;

    public static int TYPE_SECTION_EMPTY = 0x04;

    public static int TYPE_SECTION_ADD_DEVICE = 0x05;

    /**
     * Must exceed every type used, because getItemViewType reduces types modulo this count and
     * ListView requires view types from 0 to count minus 1.
     */
    public static int VIEW_TYPE_COUNT = 0x06;

    LayoutInflater inflater;

    List<DeviceItemData> list;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceItemData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reducing modulo 6 keeps the result in 0 to 5: type 2 stays 2 (device row), type 8 also
        // becomes 2, and type 6 becomes 0, the share header.
        return list.get(position).getType() % getViewTypeCount();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        Holder holder = null;
        // ListView hands back recycled views only for the same view type, so the holder read from
        // the tag always matches the layout built here. Each branch fills only the holder fields
        // its layout has; the rest stay null.
        if (convertView == null) {
            if (type == TYPE_ITEM_DEVICE_DATA) {
                convertView = inflater.inflate(R.layout.device_listview_item,
                        null);

                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_device);
                holder.iv_point = convertView.findViewById(R.id.point);
                holder.tv_state = convertView.findViewById(R.id.tv_device_on_or_off);
                holder.iv_device = convertView.findViewById(R.id.iv_device);
                convertView.setTag(holder);
            } else if (type == TYPE_ITEM_GROUP_DATA) {
                convertView = inflater.inflate(R.layout.device_listview_group_item,
                        null);

                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_device_group_name);
                convertView.setTag(holder);
            }else if (type == TYPE_SECTION_SHARE_DEVICE) {
                convertView = inflater.inflate(R.layout.device_listview_section_share_device_item,
                        null);

                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_device_list_section);
                convertView.setTag(holder);
            } else if (type == TYPE_SECTION_ADD_DEVICE) {
                convertView = inflater.inflate(R.layout.device_listview_section_own_device_item,
                        null);
                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.add_device);
                convertView.setTag(holder);
            } else if (type == TYPE_SECTION_EMPTY) {
                convertView = inflater.inflate(R.layout.device_listview_section_empty_item,
                        null);
                // The empty-section layout has no text field, so tv_name stays null for this type.
                holder = new Holder();
                convertView.setTag(holder);
            } else {
                // Anything not matched above, including TYPE_SECTION_GROUP (1), gets the group
                // section header layout.
                convertView = inflater.inflate(R.layout.device_listview_section_group_item,
                        null);
                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_device_list_section);
                convertView.setTag(holder);
            }

        } else {
            holder = (Holder) convertView.getTag();
        }

        if (type == TYPE_ITEM_DEVICE_DATA) {
            ApplianceInfo applianceData = list.get(position).getApplianceInfo();
            String deviceName = applianceData.getName();
            holder.tv_name.setText(deviceName);
            // The marker shows only when the appliance asks for a firmware update reminder; GONE
            // removes its space otherwise.
            holder.iv_point.setVisibility(applianceData.isFirmwareUpdateNeedRemind() ?  View.VISIBLE : View.GONE);
            // Online needs both flags; an appliance that is online but not active shows Offline.
            if (applianceData.isOnlineStatus() && applianceData.isActiveStatus()) {
                holder.tv_state.setText(R.string.Online);
            } else {
                holder.tv_state.setText(R.string.Offline);
            }

            // Upper-cased so the comparisons below ignore case; the literals are upper-cased too,
            // so "0xac" from the appliance matches "0xAC".
            String deviceType = applianceData.getApplianceType().toUpperCase();
            if(StringUtils.isNotEmpty(applianceData.getIcon())) {
                // tv_name's tag remembers the icon URL last loaded into this row; when it already
                // matches, the load is skipped so redraws do not restart an identical request.
                String tag = (String) holder.tv_name.getTag();
                if (StringUtils.isNullorEmpty(tag) || !tag.equals(applianceData.getIcon())) {
                    Glide.with(getContext()).load(applianceData.getIcon()).apply(App.getInstance().mGlideOptions).into(holder.iv_device);
                    holder.tv_name.setTag(applianceData.getIcon());
                }
            } else {
                // Clearing the tag means that if this row later gets an icon URL, the mismatch
                // forces a load. A load still pending for the row's previous device is cancelled.
                holder.tv_name.setTag("");
                Glide.with(getContext()).clear(holder.iv_device);
                // Without an icon URL, a bundled drawable is chosen by appliance type; 0xAC and
                // any unknown type share the same image.
                if ("0xA1".toUpperCase().equals(deviceType)) { //A1
                    holder.iv_device.setImageResource(R.drawable.applince_device_3);
                } else if ("0xFD".toUpperCase().equals(deviceType)) { //FD
                    holder.iv_device.setImageResource(R.drawable.applince_device_4);
                } else if ("0xAC".toUpperCase().equals(deviceType)){ //AC
                    holder.iv_device.setImageResource(R.drawable.applince_device_2);
                } else if ("0xC3".toUpperCase().equals(deviceType)){ //C3
                    holder.iv_device.setImageResource(R.drawable.air_add_device_air2water);
                } else {
                    holder.iv_device.setImageResource(R.drawable.applince_device_2);
                }
            }

            // Stores the appliance id on the image under a resource key, giving the shared
            // listeners a per-row value to read from the view that was touched.
            holder.iv_device.setTag(com.branoro.R.id.devicessid, applianceData.getApplianceId());
            // Set again on every bind, so a recycled view always carries the adapter's current
            // listener, including null if none has been set.
            holder.iv_device.setOnLongClickListener(getLongClickListener());
            holder.iv_device.setOnClickListener(getOnClickListener());
        } else if (type == TYPE_ITEM_GROUP_DATA) {
            DeviceItemData itemData = list.get(position);
            // Shows the group name followed by the device count, e.g. a group named "Bedroom"
            // whose ids GroupUtil counts as 3 shows "Bedroom(3)".
            holder.tv_name.setText(itemData.getGroupInfo().getGroupName() +
                    "(" + GroupUtil.getDevicesCount(itemData.getGroupInfo().getApplianceIds()) + ")");
        } else if (type == TYPE_SECTION_ADD_DEVICE) {
            DeviceItemData itemData = list.get(position);
            holder.tv_name.setText(itemData.sectionTitle);
        } else if (type == TYPE_SECTION_SHARE_DEVICE) {
            DeviceItemData itemData = list.get(position);
            holder.tv_name.setText(itemData.sectionTitle);
        } else if (type == TYPE_SECTION_EMPTY) {
            // The check is needed because the empty-section layout leaves tv_name null.
            if (holder.tv_name != null)
                holder.tv_name.setText("");
        } else {
            DeviceItemData itemData = list.get(position);
            holder.tv_name.setText(itemData.sectionTitle);
        }

        return convertView;
    }

    private static class Holder {
        TextView tv_name;
        ImageView iv_point;
        TextView tv_state;
        ImageView iv_device;
    }


    View.OnLongClickListener mLongClickListener;

    public View.OnLongClickListener getLongClickListener() {
        return mLongClickListener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    View.OnClickListener mOnClickListener;

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * One row of the home list; the constructor used decides which field is filled: group rows
     * carry GroupInfo, headers a title, device rows an ApplianceInfo. The other fields stay null,
     * so the type given must match the constructor, or getView reads a null field.
     */
    public static class DeviceItemData {
        private int type;
        private String  sectionTitle;
        private ApplianceInfo applianceInfo;
        private GroupInfo groupInfo;

        public DeviceItemData(int type, GroupInfo groupInfo) {
            this.type = type;
            this.groupInfo = groupInfo;
        }

        public DeviceItemData(int type, String  sectionTitle) {
            this.type = type;
            this.sectionTitle = sectionTitle;
        }

        public DeviceItemData(int type, ApplianceInfo applianceInfo) {
            this.type = type;
            this.applianceInfo = applianceInfo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public ApplianceInfo getApplianceInfo() {
            return applianceInfo;
        }

        public void setApplianceInfo(ApplianceInfo applianceInfo) {
            this.applianceInfo = applianceInfo;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public void setGroupInfo(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }
    }
}
