/*
 * Static screen that shows the app's name and its version name, both read through AppUtil when the
 * view is built, with a back button that closes it.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.ai.aircondition.tools.AppUtil;
import com.mirage.ac.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_about);
        // The right slot of the title bar stays hidden because the screen has no action.
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.about_app_name)).setText(AppUtil.getAppName(this));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.account_version, AppUtil.getVersionName(this)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_top_left) {
            finish();
        }
    }
}
