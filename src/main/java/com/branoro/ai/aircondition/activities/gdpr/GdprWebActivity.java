package com.branoro.ai.aircondition.activities.gdpr;

import android.view.View;
import android.webkit.WebView;

import com.mirage.ac.R;

/**
 * GdprActivity with the notice as a web page shipped with the app.
 */
public class GdprWebActivity extends GdprActivity {

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.gdpr_scroll).setVisibility(View.GONE);
        WebView web = (WebView) findViewById(R.id.gdpr_web);
        web.setVisibility(View.VISIBLE);
        web.loadUrl("file:///android_asset/privacy.html");
    }
}
