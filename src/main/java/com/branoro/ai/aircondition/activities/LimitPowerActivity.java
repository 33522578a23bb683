package com.branoro.ai.aircondition.activities;

import android.os.Bundle;

import com.mirage.ac.R;

/** Power limit: a titled screen only (nothing in the app sets a limit). */
public class LimitPowerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_power);
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_power_limit);
        initTopRight(false, 0, 0);
    }
}
