/*
 * Lets the user choose between QR-code scanning and manual setup. The scan option is shown and
 * clickable only when the isScanQrCodeEnable resource is true. Both choices first need location to
 * be on, as reported by GPSUtils. If it is off, a non-cancellable dialog offers to open location
 * settings; if it is on, the chosen screen opens with this screen's intent extras copied over.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.GPSUtils;
import com.mirage.ac.R;

public class ConfigNet3 extends  JBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.choose_method);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void initView() {
        boolean isScanEnable = this.getResources().getBoolean(R.bool.isScanQrCodeEnable);
        findViewById(R.id.scan_code).setVisibility(isScanEnable ? View.VISIBLE : View.GONE);
        // A null listener removes any click handling, so the scan option does nothing while it is
        // disabled.
        findViewById(R.id.scan_code).setOnClickListener(isScanEnable ? this : null);
        findViewById(R.id.manual_setup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.manual_setup:
                // Returning here skips navigation, so the user must turn location on and tap
                // again.
                if(!GPSUtils.isOpen(this)) {
                    showDialogToOpenLocation();
                    return;
                }else {
                    Intent intent = new Intent(ConfigNet3.this, ConfigNet3_2.class);
                    // Extras are copied only if present, so a launch without extras passes none
                    // on.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    navigate(intent);
                }
                break;
            case R.id.scan_code:
                if(!GPSUtils.isOpen(this)) {
                    showDialogToOpenLocation();
                    return;
                }else {
                    Intent intent = new Intent(ConfigNet3.this, ConfigNet3_1.class);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    navigate(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    /**
     * Created lazily by showDialogToOpenLocation and reused on later taps.
     */
    CustomDialog mCustomDialog;
    public void showDialogToOpenLocation() {
        // The dialog is built once, and later calls only show it again if it is not already
        // visible. The positive button opens location settings through GPSUtils, then dismisses
        // the dialog.
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                GPSUtils.jumpToOpenPage(this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }
}
