/*
 * Shows a web page in a WebView, with the page title and address taken from intent extras.
 * initView sets up the WebView, and initData then loads web_url into it.
 */
package com.mivebex.nurse.activity.circle;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;

/**
 * 网页：标题 title，地址 web_url
 */
public class WebLongSaveActivity extends BaseActivity {
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_long_save;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((ImageView) findViewById(R.id.backview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        // JavaScript is enabled so pages that build their content with scripts can render.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links the user follows inside this WebView instead of
        // passing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("web_url");
        // A missing or empty web_url leaves the WebView blank and loads nothing.
        if (url != null && !url.equals("")) {
            webView.loadUrl(url);
        }
    }
}
