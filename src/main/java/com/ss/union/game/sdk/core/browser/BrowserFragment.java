/*
 * Browser page shown as a dialog. open puts the url in the arguments, initArgument returns false
 * for a missing or empty one, and initView sets up the WebView with JavaScript on and attaches the
 * JS bridge with this fragment as its BrowserView. loadData then loads the url. The bridge drives
 * the page through the BrowserView methods below, which post view changes to the main thread.
 * Activity results go on to the bridge, and the WebView is destroyed with the view.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.webview.WebViewHelper;

/**
 * The in-SDK browser: a page with a WebView whose JS reaches the SDK through game_js_obj.
 * Back goes back in the page's history, then leaves the page; close always closes.
 */
public class BrowserFragment extends BaseFragment implements BrowserView<String> {

    private static final String KEY_URL = "key_url";

    private String url;
    private String pageData;
    private View backView;
    private View closeView;
    private TextView titleView;
    private WebView webView;
    private JSInterface jsInterface;

    public static void open(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        new DialogBuilder(fragment).show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            url = arguments.getString(KEY_URL);
        }
        // False when there are no arguments or the url is empty; loadData relies on url being set.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_browser";
    }

    @Override
    protected void initView() {
        backView = findViewById("lg_browser_back");
        closeView = findViewById("lg_browser_close");
        titleView = (TextView) findViewById("lg_browser_title");
        webView = (WebView) findViewById("lg_browser_web_view");
        // JavaScript must be on for the bridge; the helper also turns on DOM storage and a UTF-8
        // default encoding.
        WebViewHelper.with(getActivity()).setJavaScriptEnabled(true).apply(webView);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles reach the title bar through setTitle, which posts to the main
                // thread.
                setTitle(title);
            }
        });
        // The bridge is given this fragment so JS calls can act on this page through its
        // BrowserView methods.
        jsInterface = new JSInit.JSInitBuilder(webView).setFragment(this).addDefaultHandler().build().build();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button first steps back in the page's history, and leaves the page only
                // when no history is left.
                if (!onBackPressed()) {
                    back();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void loadData() {
        // Needs initView to have set webView and initArgument to have set url.
        webView.loadUrl(url);
    }

    @Override
    protected boolean onBackPressed() {
        // True means a history step was taken instead of leaving the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsInterface != null) {
            // Results of activities started for the page go on to the bridge, together with the
            // host activity.
            jsInterface.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before the base class tears the view down, which releases the WebView and
            // its loaded page.
            webView.destroy();
        }
        super.onDestroyView();
    }

    // JS calls arrive on the WebView's bridge thread; the page is changed on the main thread.

    @Override
    public void close() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BrowserFragment.super is needed here: a plain close() would call this override
                // again and keep posting.
                BrowserFragment.super.close();
            }
        });
    }

    @Override
    public void setBackButtonVisible(final boolean visible) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE, so the hidden button gives up its space in the
                // layout.
                backView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setCloseVisible(final boolean visible) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setTitle(final String title) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    @Override
    public void setTitleRes(final int title) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    @Override
    public void setPageData(String data) {
        // Not posted to the main thread, because it only stores the string that getData returns.
        pageData = data;
    }

    @Override
    public String getData() {
        return pageData;
    }
}
