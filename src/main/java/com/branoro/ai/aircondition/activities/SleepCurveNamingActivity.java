/*
 * Shows the sleep-curve naming screen with a back icon, the "named" title and an OK text button on
 * the right, and a tap on the top-left area closes it.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.mirage.ac.R;

/**
 * 命名
 */
public class SleepCurveNamingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_curve_naming);
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.named);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.ok);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back area is handled, so taps on any other view fall through with no
        // effect.
        switch (v.getId()){
            case R.id.layout_top_left://返回
                finish();
                break;
        }
    }
}
