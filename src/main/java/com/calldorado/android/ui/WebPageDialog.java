package com.calldorado.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog showing one web page (the terms) in a WebView.
 */
public class WebPageDialog extends Dialog {

    public final WebView webView;

    public WebPageDialog(Context context, String url) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
    }
}
