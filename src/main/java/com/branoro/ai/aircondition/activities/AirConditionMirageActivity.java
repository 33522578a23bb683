/*
 * Specialises the air-conditioner screen with its own action bar and a mode background image.
 * initBar sizes the bar to 50dp and sets the back icon, title and more icon. deviceMode turns the
 * mode byte reported by the device into a label, a slider lock state and a background picture.
 * Both methods look up the background view lazily, because either one may run first. The mode
 * fields and the seek bar they use are inherited from AirConditionActivity.
 */
package com.branoro.ai.aircondition.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.mideatest.network.Content;
import com.facebook.R;

/**
 * Description:空调
 */
public class AirConditionMirageActivity extends AirConditionActivity {


    ImageView mModeBg;

    @Override
    public void initBar() {
        View actionLayout = findViewById(R.id.action_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionLayout.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(com.mirage.ac.R.dimen.height_50dp);
        actionLayout.setLayoutParams(layoutParams);
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(com.mirage.ac.R.string.cassette);
        initTopRight(true, SHOW_TYPE_ICON, com.branoro.aircondition.R.drawable.icon_more);

        // The same null check appears in deviceMode, so whichever of the two runs first finds the
        // view and makes it visible.
        if (mModeBg == null) {
            mModeBg = findViewById(com.mirage.ac.R.id.mode_bg);
            mModeBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void deviceMode(byte modeStatus) {
        if (mModeBg == null) {
            mModeBg = findViewById(com.mirage.ac.R.id.mode_bg);
            mModeBg.setVisibility(View.VISIBLE);
        }
        //模式背景图片
        drawable_id = new int[]{com.mirage.ac.R.drawable.mirage_mode_auto,//auto
                com.mirage.ac.R.drawable.mirage_mode_cold,//cool
                com.mirage.ac.R.drawable.mirage_mode_dry,//dry
                com.mirage.ac.R.drawable.mirage_mode_heat,//heat
                com.mirage.ac.R.drawable.mirage_mode_fan,//fan
                com.mirage.ac.R.drawable.mirage_mode_dry
        };

        this.modeStatus = modeStatus;
        // The temperature slider can move only while the shared current status says the power is
        // on. Fan mode below locks it again even when the unit is on.
        if (Content.currstatus.powerStatus == 0x1) {
            mSeekBar.setIsMove(true);
        } else {
            mSeekBar.setIsMove(false);
        }

        //设备上报的模式 决定图片信息
        if (modeStatus == 0x1) {
            mode_index = 0;
            mode_text.setText(com.mirage.ac.R.string.AUTO);
            tv_mode.setText(com.mirage.ac.R.string.AUTO);
        } else if (modeStatus == 0x2) {
            mode_index = 1;
            mode_text.setText(com.mirage.ac.R.string.COOL);
            tv_mode.setText(com.mirage.ac.R.string.COOL);
        } else if (modeStatus == 0x3) {
            mode_index = 2;
            mode_text.setText(com.mirage.ac.R.string.DRY);
            tv_mode.setText(com.mirage.ac.R.string.DRY);
        } else if (modeStatus == 0x4) {
            mode_index = 3;
            mode_text.setText(com.mirage.ac.R.string.HEAT);
            tv_mode.setText(com.mirage.ac.R.string.HEAT);
        } else if (modeStatus == 0x5) {
            mode_index = 4;
            mode_text.setText(com.mirage.ac.R.string.FAN);
            tv_mode.setText(com.mirage.ac.R.string.FAN);
            //当风机模式的时候
            mSeekBar.setIsMove(false);
        } else if (modeStatus == 0x6) {
            mode_index = 5;
            mode_text.setText(com.mirage.ac.R.string.CUSTOM_DRY);
            tv_mode.setText(com.mirage.ac.R.string.CUSTOM_DRY);
        }
        // The image is reloaded only when the index changes. For example, repeated reports of mode
        // 0x2 load the cool picture once.
        if (last_mode_index != mode_index) {
            Glide.with(this).load(drawable_id[mode_index]).apply(App.getInstance().mGlideOptions).into(mModeBg);
            last_mode_index = mode_index;
        }
    }
}
