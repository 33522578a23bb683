/*
 * Static introduction screen: it shows its layout with a back button and no right-hand action, and
 * its click handler only closes the screen when back is pressed.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.mirage.ac.R;

public class IntroductionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initTopLeft(true,com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.intruduction);
        initTopRight(false,0,0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_top_left:
                finish();
                break;
        }
    }
}
