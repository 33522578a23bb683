/*
 * Shows the further pages menu of the current device. JBaseActivity.onCreate runs initBar and then
 * initView once the layout is set, and onClick opens the information screen or, when offered, the
 * sharing screen.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.config.OemConfig;
import com.example.mideatest.network.Content;
import com.mirage.ac.R;

/**
 * The further pages of the current device (Content.currDevice): its information and, for its
 * owner, sharing.
 */
public class MoreDHActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because that call runs initView, whose
        // findViewById lookups need the layout.
        setContentView(R.layout.activity_more_dh);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.dev_more);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.tv_more_information).setOnClickListener(this);
        // Sharing is offered only when enabled and the signed-in user owns the device.
        boolean share = OemConfig.isShareDeviceEnable && Content.currDevice != null && Content.currDevice.isDeviceOwner();
        findViewById(R.id.tv_more_share).setVisibility(share ? View.VISIBLE : View.GONE);
        // The listener is cleared as well as the row hidden, so when share is false a click can
        // never reach the sharing case in onClick.
        findViewById(R.id.tv_more_share).setOnClickListener(share ? this : null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_more_information:
                startActivity(new Intent(this, InformationActivity.class));
                break;
            case R.id.tv_more_share:
                startActivity(new Intent(this, ShareDeviceActivity.class));
                break;
            default:
                break;
        }
    }
}
