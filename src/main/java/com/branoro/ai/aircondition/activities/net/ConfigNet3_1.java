/*
 * QR-code capture step of setup, built on BaseCaptureActivity. It reads the device type and
 * subtype from Content.mNetBean and a SCALE_TYPE extra into mScaleType. A value of 1 switches the
 * title to the QR-code string and hides the hint image. jumpSuc stores the given content as the
 * device SSID and opens ConfigNet4; jumpFai shows a not-in-AP-mode toast and closes the screen.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.BaseCaptureActivity;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.mirage.ac.R;

public class ConfigNet3_1 extends BaseCaptureActivity {

    String mType;
    int mSubType;
    ImageView mHintImg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_1);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which means the device-type title and a visible hint image.
            mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        // Only the four listed types get a device title. Any other type gets none here, and
        // neither do 0xAC split units in iris builds.
        if(mScaleType == 1){
            initTitle(R.string.qr_code);
        }else {
            if ("0xFD".equals(mType)) {
                initTitle(R.string.air_device_humidifier);
            } else if ("0xA1".equals(mType)) {
                initTitle(R.string.air_device_dehum);
            } else if ("0xC3".equals(mType)) {
                initTitle(R.string.air_to_water);
            } else if ("0xAC".equals(mType)) {
                if (mSubType == 3) {
                    initTitle(R.string.air_device_window_ac);
                } else if (mSubType == 2) {
                    initTitle(R.string.air_device_portable_ac);
                } else {
                    if(!this.getPackageName().contains("com.branoro.iris")) {
                        initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        mHintImg = findViewById(R.id.add_device_hint_img);
        if(mScaleType == 1){
            mHintImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_part:
                navigate(ActivityUtils.getHomeActivityIntent(this));
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void jumpSuc(String content) {
        // The content overwrites the SSID in the shared setup bean, the same bean ConfigNet3_2
        // reads its SSID from.
        Content.mNetBean.setDeviceSSID(content);
        navigate(ConfigNet4.class);
    }

    @Override
    public void jumpFai() {
        showToast(R.string.the_device_is_not_in_ap_mode);
        // Closing after the toast takes the user back to the previous screen.
        finish();
    }
}
