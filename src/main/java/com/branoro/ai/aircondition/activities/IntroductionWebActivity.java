/*
 * Shows the introduction page bundled with the app as an HTML asset in a WebView. Unlike the other
 * introduction screens, the layout is set before super.onCreate, and the title bar and view setup
 * are in the initBar and initView overrides. initView finds the WebView, initWeb configures it and
 * then calls loadUrl. A loading indicator is shown while a page loads and hidden when it finishes.
 */
package com.branoro.ai.aircondition.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.ai.aircondition.tools.StringUtils;
import com.mirage.ac.R;

public class IntroductionWebActivity extends JBaseActivity {


    /**
     * Points into the app's assets folder, so the page is read from the installed app and not from
     * the network.
     */
    private static String web_url = "file:///android_asset/INTRODUCTION.html";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate runs, so its views already exist for any
        // setup the superclass does at that point.
        setContentView(R.layout.activity_introduction_web);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initBar() {
        super.initBar();

        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);

        initTitle(R.string.intruduction);

        initTopRight(false, 0, 0);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_top_left:

                finish();
                break;


        }

    }


    private void loadUrl() {

        // Loads only when the web view exists and the URL is non-empty, then logs the URL.
        if (mWebView != null && StringUtils.isNotEmpty(web_url)) {


            mWebView.loadUrl(web_url);
            printLog(web_url);
        }

    }


    @Override
    public void initView() {

        mWebView = findViewById(R.id.web);
        initWeb();

    }


    private void initWeb() {

        if (mWebView != null) {


            WebSettings webSettings = mWebView.getSettings();


            webSettings.setJavaScriptEnabled(true);//开启javascript
            webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            //缩放操作
            webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
            webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings.setDisplayZoomControls(false);
            //其他细节操作
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowFileAccess(true); //设置可以访问文件
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
            webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
            webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebView.setWebViewClient(new WebViewClient() {
                //开始加载页面时
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every page load, including links followed below, shows the indicator until
                    // onPageFinished hides it.
                    showLoad();

                }

                // 完成载入页面时
                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    hideLoad();
                }

                //当WebView加载页面时
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links load in this same WebView; returning true stops the system from
                    // opening them elsewhere.
                    view.loadUrl(url);
                    return true;
                }
            });

        }
        // Called even when mWebView is null; loadUrl checks again and then does nothing.
        loadUrl();

    }
}
