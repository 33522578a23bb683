/*
 * Static help screen: a WebView in the introduction's layout that loads a page bundled in the app,
 * with a back button that closes it.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mirage.ac.R;

/**
 * The FAQ, a page shipped with the app.
 */
public class FAQWebActivity extends JBaseActivity {

    private static final String FAQ_URL = "file:///android_asset/FAQ.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The introduction's layout: a title bar over a WebView.
        setContentView(R.layout.activity_introduction_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.lbl_faq);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        ((WebView) findViewById(R.id.web)).loadUrl(FAQ_URL);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_top_left) {
            finish();
        }
    }
}
