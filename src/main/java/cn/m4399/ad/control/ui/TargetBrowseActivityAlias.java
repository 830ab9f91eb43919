/*
 * Shows the ad's target page in a WebView built in code, with no layout file.
 */
package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's target page (the extra cn.m4399.ad.KEY_TARGET_URL) in a WebView.
 */
public class TargetBrowseActivityAlias extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient makes tapped links load inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("cn.m4399.ad.KEY_TARGET_URL"));
        setContentView(webView);
    }
}
