/*
 * Shows the app manual in a WebView by loading a remote document through an embedded viewer page.
 * onCreate inflates the layout and calls initWeb, which configures the WebView and starts the
 * load. It then sets up the title bar and shows a loading indicator, which the page callbacks hide
 * again. Links followed inside the page load in the same WebView.
 */
package com.branoro.ai.aircondition.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirage.ac.R;

public class IntroductionOlimpiaActivity extends JBaseActivity {



    TextView mTextView;
    WebView mWebView;



    /**
     * Viewer address with the manual's location passed as its url parameter; initWeb loads it
     * once.
     */
    String web_url="https://docs.google.com/gview?embedded=true&url=https://files.example/app/manual/app_manual.pdf";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_olimpia_introduction);

        mTextView = findViewById(R.id.textView1);

        mWebView = findViewById(R.id.web);

        initWeb();


        initTopLeft(true, com.branoro.aircondition.R.drawable.icon_back);
        initTitle(R.string.intruduction);
        initTopRight(false, 0, 0);
        // The load has already started in initWeb, so this indicator appears after the request and
        // is removed by whichever page callback fires next.
        showLoad();
    }


    private void initWeb() {

        // Skips all setup and loading if the layout has no view with id web.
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
                    // Hides the indicator as soon as loading starts; onPageFinished hides it again
                    // when the load completes.
                    hideLoad();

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
                    // Loading the URL here and returning true keeps navigation inside this WebView
                    // instead of handing links to another app.
                    view.loadUrl(url);
                    return true;
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                //当WebView得到标题时
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }


            });

            mWebView.loadUrl(web_url);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_top_left:
                finish();
                break;
        }

    }
}
