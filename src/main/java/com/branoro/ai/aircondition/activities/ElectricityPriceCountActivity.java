/*
 * Shows the electricity price layout with a back button and an OK button, both of which just close
 * the screen.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.mirage.ac.R;

public class ElectricityPriceCountActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_price_count);
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.electricity_price);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.ok);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
            // Back and OK share one branch: neither saves anything, both simply finish the
            // activity.
            case R.id.right_part:
                finish();
                break;
        }
    }
}
