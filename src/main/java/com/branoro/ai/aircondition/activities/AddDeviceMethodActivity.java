/*
 * Presents a fixed list of three device kinds to add and forwards the user to a setup screen.
 * onCreate builds the action bar, then the item data and click listener, then binds them to the
 * list. A row tap calls startConfigActivity with a network-name template and a type code picked by
 * the row's position. The scan-code area opens the QR network setup screen instead. Both paths
 * finish this activity, so pressing back does not return to it.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.common.Constants;
import com.branoro.ai.aircondition.common.MainListAdapter;
import com.branoro.ai.aircondition.common.MainListItem;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.mirage.ac.R;

import java.util.ArrayList;

/**
 * Description:添加设备
 */
public class AddDeviceMethodActivity extends FragmentActivity {

    private ListView deviceList;
    private ArrayList<MainListItem> deviceItems;
    private View scanQRCode;
    private ActionBarBackFragment mBackFragment;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * initData must run before initView, because initView hands deviceItems and mOnItemClickListener to
     * the ListView. Swapping the two calls would give the adapter a null list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_method);
        initActionBar();
        initData();
        initView();
    }

    private void initActionBar() {
        FrameLayout barParent = findViewById(R.id.bar_parent);
        ViewGroup.LayoutParams layoutParams = barParent.getLayoutParams();
        // The bar grows by the top margin from Constants on top of the 44dp base, so its content
        // sits below that reserved space.
        layoutParams.height = Constants.getTopMargin() + getResources().getDimensionPixelSize(R.dimen.height_44dp);
        barParent.setLayoutParams(layoutParams);
        mBackFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
        mBackFragment.getTvTitle().setText(R.string.add_device_method);
        mBackFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_black));
        mBackFragment.getBackButton().setText(R.string.action_bar_back);
        mBackFragment.getTvBarRight().setText(R.string.action_bar_quit);
        // The right "quit" button is hidden, but its listener is still set, so making it visible
        // would make it close this screen.
        mBackFragment.getTvBarRight().setVisibility(View.GONE);
        mBackFragment.getTvBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initData() {
        // Row order is the contract with the click listener: position 0 is the air conditioner, 1
        // the humidifier, 2 the dehumidifier.
        deviceItems = new ArrayList<>();
        deviceItems.add(new MainListItem(R.drawable.air_add_device_split_type_ac, getString(R.string.air_device_ac), false, true));
        deviceItems.add(new MainListItem(R.drawable.air_add_device_hum, getString(R.string.air_device_hum), false, true));
        deviceItems.add(new MainListItem(R.drawable.air_add_device_dehum, getString(R.string.air_device_dehum), false, true));
        // Picks the network-name template and type code by row position, so inserting or
        // reordering rows in the list above changes which device type gets configured. For
        // example, tapping the second row passes "net_fd_XXXX" and "0xFD".
        mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               if (position == 0){
                   startConfigActivity("net_ac_XXXX", "0xAC", deviceItems.get(position).getStrName());

               }else if(position == 1){
                   startConfigActivity("net_fd_XXXX", "0xFD", deviceItems.get(position).getStrName());//fd 加湿器

               }else if (position == 2){
                   startConfigActivity("net_a1_XXXX", "0xA1", deviceItems.get(position).getStrName());//a1 除湿机
               } else if (position == 3){
                   startConfigActivity("net_ad_XXXX", "0xAD", deviceItems.get(position).getStrName());
               }
            }
        };
    }

    public void initView() {
        deviceList = findViewById(R.id.device_list);
        scanQRCode = findViewById(R.id.layout_scan_code);
        scanQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceMethodActivity.this, ConfigNet3_1.class);
                startActivity(intent);
                finish();
            }
        });
        // The adapter gets the list built in initData, so any row added there appears here with no
        // other change.
        deviceList.setAdapter(new MainListAdapter(this, deviceItems));
        deviceList.setOnItemClickListener(mOnItemClickListener);

    }


    /**
     * Only the SSID template and type code travel to AddDeviceConfigActivity, as the extras
     * "deviceSSID" and "deviceType". Finishing afterwards removes this chooser from the back
     * stack.
     */
    private void startConfigActivity(String deviceSSID, String deviceType, String deviceName) {
        Intent intent = new Intent(AddDeviceMethodActivity.this, AddDeviceConfigActivity.class);
        intent.putExtra("deviceSSID", deviceSSID);
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
        finish();
    }

}
