/*
 * Shows a top bar with a home icon, a title and a more icon for an appliance screen. The top-left
 * button closes it, and tapping imgView00 opens the air-conditioner control page and then closes
 * this screen. The public byte fields only hold preset values; nothing in the class reads or
 * changes them.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.example.mideaoem.data.DeviceStatus;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.mirage.ac.R;

public class DeviceOffActivity extends BaseActivity implements
        View.OnClickListener {


    public DeviceStatus statusoff;

    public byte protocol = 0x03;
    public byte[] order;
    public int temp_set = 0x001A;

    public byte powerStatus = 0x00;
    public byte modeStatus = 0x02;
    public byte fanSpeedStatus = 0x003C;
    public byte ecoStatus = 0x00;
    public byte superFanStatus = 0x00;
    public byte updownFanStatus = 0x00;
    public byte leftRightFanStatus = 0x00;
    public byte tempUnitStatus = 0x00;
    public byte cleanFanTimeStatus = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_off);

        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_home);
        initTitle(R.string.Premier);
        // onClick has no case for the right icon, so a tap on it does nothing in this class.
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_more);

        initView();
    }

    private void initView() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                this.finish();
                break;
            case R.id.imgView00:
                // 切换到控制页面
                JumpUtils.goToAcControlPage(this);
                // Finishing after the jump removes this screen from the back stack, so back from
                // the control page does not land here.
                this.finish();
                break;

        }

    }
}
