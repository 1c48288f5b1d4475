/*
 * Connects a WebView page to its host screen. JSInitBuilder collects the WebView, an Activity or
 * BaseFragment and a list of JSViewHandler objects, then wraps the host as a BrowserView through
 * BrowserFactory. JSInit.build tells each handler the view is attached and registers a new
 * JSInterface under the JavaScript name game_js_obj. Handlers see activity results only through
 * the returned JSInterface's onActivityResult.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class JSInit {

    private WebView webView;
    private BrowserView jsView;
    private List<JSViewHandler> handlers;

    private JSInit(WebView webView, BrowserView jsView, List<JSViewHandler> handlers) {
        this.webView = webView;
        this.jsView = jsView;
        this.handlers = handlers;
    }

    /**
     * 创建JSInterface并注册到WebView
     */
    public JSInterface build() {

        // With a null WebView no handler is attached and null is returned, so callers have to
        // check the result.
        if (webView == null) {
            Logger.log("初始化JSInit失败，webView == null");
            return null;
        }
        // Handlers are told of attachment in list order, before the interface exists.
        for (JSViewHandler handler : handlers) {
            handler.onViewAttached(jsView);
        }
        // JSInterface copies the list, so handlers added to the builder after this point are not
        // reached.
        final JSInterface jsInterface = new JSInterface(jsView, handlers);
        // Page scripts reach the annotated methods through this name.
        webView.addJavascriptInterface(jsInterface, "game_js_obj");
        return jsInterface;
    }

    public static class JSInitBuilder {
        private BaseFragment fragment;
        private Activity activity;
        private WebView webView;
        private List<JSViewHandler> handlers;

        /**
         * 添加默认handler
         *
         * @return
         */
        public JSInitBuilder addDefaultHandler() {
            // No duplicate check is made, so two calls register two adapters and each result toast
            // would show twice.
            handlers.add(new ActivityResultAdapter());
            return this;
        }

        public JSInitBuilder(@NonNull WebView webView) {
            this.handlers = new ArrayList<>();
            this.webView = webView;
            init();
        }

        private void init() {

        }

        public JSInitBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public JSInitBuilder setFragment(BaseFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public JSInitBuilder addHandler(JSViewHandler handler) {
            if (handler != null) {
                this.handlers.add(handler);
            }
            return this;
        }

        public JSInit build() {
            BrowserView jsView = null;
            // Setting both is allowed: the activity branch runs last, so the activity wins over
            // the fragment.
            if (fragment == null && activity == null) {
                throw new RuntimeException("JSInit失败,必须要有view");
            }
            if (fragment != null) {
                jsView = BrowserFactory.fromFragment(fragment);
            }
            if (activity != null) {
                jsView = BrowserFactory.fromActivity(activity);
            }
            return new JSInit(webView, jsView, handlers);
        }
    }
}
