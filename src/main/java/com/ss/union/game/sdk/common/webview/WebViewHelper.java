/*
 * Builds WebView settings fluently: with returns a fresh helper and does not use the context,
 * setJavaScriptEnabled records the flag, and apply writes that flag along with DOM storage on and
 * UTF-8 as the default text encoding.
 */
package com.ss.union.game.sdk.common.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the settings the SDK's web pages share to a WebView.
 */
public class WebViewHelper {

    private boolean javaScriptEnabled;

    public static WebViewHelper with(Context context) {
        return new WebViewHelper();
    }

    public WebViewHelper setJavaScriptEnabled(boolean enabled) {
        this.javaScriptEnabled = enabled;
        return this;
    }

    public void apply(WebView webView) {
        // A null view is skipped, so callers need no check of their own.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
