package cn.m4399.support.webview;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * A dialog showing one page in a WebView.
 */
public class SimpleWebviewDialog extends Dialog {

    public SimpleWebviewDialog(Context context, String url) {
        super(context);
        WebView webView = new WebView(context);
        // Loading starts at construction, before show is called.
        webView.loadUrl(url);
        setContentView(webView);
    }
}
