package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;

/**
 * Shows one page in a WebView with no JS bridge (JavaScript stays off): the protocol pages.
 */
public class BrowserNoJsFragment extends BaseFragment<Object, Presenter> {
    private static final String KEY_URL = "key_url";

    private String url;
    private WebView webView;

    /**
     * Builds the page without showing it, for callers that host it elsewhere.
     */
    public static BaseFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        BrowserNoJsFragment fragment = new BrowserNoJsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Opens the page in a dialog of its own. */
    public static void open(String url) {
        new DialogBuilder(newInstance(url)).show();
    }

    @Override
    protected boolean initArgument(Bundle args) {
        // Null arguments count as no url, and initArgument then returns false.
        url = args == null ? null : args.getString(KEY_URL);
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_browser_no_js";
    }

    @Override
    protected void initView() {
        // Settings stay at WebView defaults, where JavaScript is off, unlike BrowserFragment.
        webView = findViewById("lg_browser_no_js_web_view");
        // Links open inside the page rather than in another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
        // Back leaves the page at once; it never steps through the WebView's history.
        findViewById("lg_browser_no_js_back").setOnClickListener(v -> back());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        webView.loadUrl(url);
    }
}
