package com.ss.union.game.sdk.pay.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import report.PayReporter;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.NotchUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.webview.WebViewHelper;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.presenter.GalaxyPayContract;
import com.ss.union.game.sdk.pay.presenter.GalaxyPayPresenter;

import java.util.HashMap;
import java.util.Map;

public class PayFragment extends BaseFragment implements GalaxyPayContract.GalaxyPayContractView {
    private static final String TAG = "LGPayFragment";
    /**
     * Values stored in payType; it stays -1 until a WeChat link or an Alipay interception is seen,
     * so results sent before then carry the prefix "-1---".
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WEIXIN = 2;
    private static final String CASH_DESK_URL_KEY = "cash_desk_h5_url";
    private static final String PAY_TITLE_KEY = "pay_title";
    private static final String ORDER_NO_KEY = "order_no";
    private static final String REFER_KEY = "refer";
    /**
     * Filled from the saved state in initArgument; payUrl is what loadData and the reload button
     * load, and referer is sent as the Referer for WeChat H5 pages.
     */
    private String payUrl;
    private String payTitle;
    private String orderNo;
    private String referer;
    private int payType = -1; //支付类型 1 支付宝，2 微信

    /**
     * View references bound in initView; the WebView clients and screen-change hooks null-check
     * most of them because they can run outside the view's lifetime.
     */
    private View rootView;
    private View backButton;
    private TextView titleView;
    private WebView webView;
    private View loadFailView;
    private Button reloadButton;
    private ProgressBar progressBar;

    /**
     * Shared by the header back button and the system back key, so both cancel the same way:
     * report, close the dialog, then send 104 to the caller.
     */
    private void cancelPay() {
        PayReporter.reportPayCancel();
        back();
        //返回按钮调起返回
        notifyResult(104, "用户点击返回按钮取消支付");
    }


    //启动支付
    public static void show(String url, String orderNo, String referrer, LGPayCallback callback) {
        new DialogBuilder(newInstance(url, orderNo, referrer, callback)).show();
    }

    /**
     * Builds the fragment without showing it; the callback is attached directly and is not part of
     * the Bundle.
     */
    public static PayFragment newInstance(String url, String orderNo, String referrer, LGPayCallback callback) {
        Bundle args = new Bundle();
        args.putString(CASH_DESK_URL_KEY, url);
        args.putString(ORDER_NO_KEY, orderNo);
        args.putString(REFER_KEY, "http://www." + referrer);
        args.putString(PAY_TITLE_KEY, "收银台");
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }


    //通知结果
    private void notifyResult(int code, String msg) {
        // Every message sent to the caller is prefixed with payType, so a WeChat failure with code
        // 5 and text "x" arrives as code 102 with message "2---5:x".
        if (getCallback() != null) {
            ((LGPayCallback) getCallback()).onPayResult(code, payType + "---" + msg);
        }
    }

    //通知结果并且关闭界面
    public void handlePayResult(final int code, final String msg) {
        // Maps presenter codes to the three caller codes: 0 stays 0, 104 stays 104, and any other
        // value becomes 102 with the original code kept in the message. The dialog is closed in
        // every branch.
        if (code == 0) {
            PayReporter.reportPayResult("success", 0);
            notifyResult(0, "PAID:支付成功");
        } else if (code == 104) {
            PayReporter.reportPayCancel(msg, code);
            notifyResult(104, code + ":" + msg);
        } else {
            PayReporter.reportPayResult("fail", code);
            notifyResult(102, code + ":" + msg);
        }
        back();
    }

    /**
     * 微信支付时处理支付结果
     */
    @Override
    public void onPayResult(int resultCode, String msg) {
        // Presenter results are ignored unless a WeChat payment was started, so a late answer
        // cannot close an Alipay flow.
        if (PAY_TYPE_WEIXIN == payType) {
            handlePayResult(resultCode, msg);
        }
    }

    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        // The cashier URL is required: an empty payUrl, or no saved state at all, makes this
        // return false.
        if (savedInstanceState != null) {
            payUrl = savedInstanceState.getString(CASH_DESK_URL_KEY, "");
            payTitle = savedInstanceState.getString(PAY_TITLE_KEY, "");
            orderNo = savedInstanceState.getString(ORDER_NO_KEY, "");
            referer = savedInstanceState.getString(REFER_KEY, "");
            return !TextUtils.isEmpty(payUrl);
        }
        return false;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_pay";
    }

    @Override
    protected void initListener() {
        // Reload simply reloads payUrl; onPageStarted then hides the failure view again.
        backButton.setOnClickListener((c) -> cancelPay());
        reloadButton.setOnClickListener((c) -> loadData());
    }

    @Override
    protected Presenter initPresenter() {
        return createPayPresenter();
    }

    @Override
    protected void initView() {
        rootView = findViewById("id_lg_pay_root");
        backButton = findViewById("lg_pay_head_back");
        titleView = (TextView) findViewById("lg_pay_head_title");
        webView = (WebView) findViewById("lg_pay_web_view");
        loadFailView = findViewById("lg_pay_loading_fail_container");
        reloadButton = (Button) findViewById("lg_pay_loading_fail_reload");
        progressBar = (ProgressBar) findViewById("lg_pay_progress_bar");

        // The layout depends on orientation, so the back-button margin is set once here; the
        // screen-change overrides below keep it updated later.
        fitStatusBar(rootView);
        if (!TextUtils.isEmpty(payTitle)) {
            titleView.setText(payTitle);
        }
        setupWebView();
        PayReporter.reportPageShow();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenChange2Portrait();
        } else {
            screenChange2Landscape();
        }
    }

    private void setupWebView() {

        // JavaScript is required because the cashier page and the 4.4.3/4.4.4 Referer workaround
        // both redirect through script.
        WebViewHelper.with(getActivity()).setJavaScriptEnabled(true).apply(webView);
        WebSettings webSettings = webView.getSettings();
        //Android 5.0+ https 页面不加载 http 内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());

        //webView 以窄的方向取宽作为自己的宽度
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // Using the smaller screen side keeps the page the same width in portrait and landscape,
        // for example 1080 on a 1080x2340 screen either way.
        int min = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        lp.width = min;
        webView.setLayoutParams(lp);
    }

    @Override
    protected void loadData() {
        if (webView != null) {
            // Called for the first load and from the reload button; the null check covers calls
            // after the view is gone.
            webView.loadUrl(payUrl);
        }
    }

    @Override
    protected void initData() {

    }

    protected GalaxyPayPresenter createPayPresenter() {
        return new GalaxyPayPresenter();
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back key so the dialog only closes through cancelPay, which
        // also notifies the caller.
        cancelPay();
        return true;
    }


    private static String escapeForScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.?=&-_~%#+,;@!$*()".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Only the left margin changes, and only when the parent layout supplies margin params; other
     * layout types leave the button unchanged.
     */
    private void updateBackButtonMargin(final int sideGap) {
        if (backButton == null) {
            return;
        }
        ViewGroup.LayoutParams lp = backButton.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = sideGap;
            backButton.setLayoutParams(lp);
        }
    }

    /**
     * Routes navigations to the matching pay channel and switches between the page and the failure
     * view.
     */
    class PayWebViewClient extends WebViewClient {

        /**
         * loadFailed lets onPageFinished know whether an error came during this load;
         * baseUrlPending makes the 4.4.3/4.4.4 script redirect happen only once for the life of
         * this client.
         */
        boolean loadFailed = false;
        boolean baseUrlPending = true;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //微信支付
            if (url.startsWith("weixin://")) {
                // payType is set even if the app cannot be opened, so onResume will still ask the
                // presenter to check the order.
                payType = PAY_TYPE_WEIXIN;
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastHelper.getInstance().showText("尚未安装微信,请使用其他方式支付");
                    } catch (Exception ex) {
                    }
                } else {
                    ToastHelper.getInstance().showText("尚未安装微信,请使用其他方式支付");
                }
                return true;
            }

            //alipay
            boolean dealWithAlipay = new PayTask(getActivity()).payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleAlipayResult(result);
                        }
                    });
                }
            });

            // Every non-weixin URL is offered to the Alipay interceptor; when it returns true it
            // takes the payment over, and its result later arrives on a background thread and is
            // moved to the UI thread before handleAlipayResult runs.
            if (dealWithAlipay) {
                //支付宝支付
                payType = PAY_TYPE_ALIPAY;
            }

            // Any non-http scheme is consumed here so the WebView never tries to load it.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true;
            }

            //微信h5支付需要带 Referer, 4.4.3/4.4.4 通过 loadDataWithBaseURL 设置
            if (url.contains("wx.tenpay.com")) {
                // On these two releases the Referer comes from the base URL of a small page that
                // redirects by script. Returning false lets the WebView continue its own load.
                String release = Build.VERSION.RELEASE;
                if ("4.4.3".equals(release) || "4.4.4".equals(release)) {
                    if (baseUrlPending) {
                        // The URL is escaped so quotes or other characters in it cannot end the
                        // script string early.
                        view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + escapeForScriptString(url) + "\";</script>", "text/html", "utf-8", null);
                        baseUrlPending = false;//防止重刷
                    }
                    return false;
                } else {
                    // On other releases the page is reloaded with an explicit Referer header, and
                    // true cancels the original load that lacks it.
                    Map<String, String> extraHeaders = new HashMap<>(1);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            }
            //如果支付宝已经处理就不处理
            if (!dealWithAlipay) {
                // Ordinary pages are reloaded in place; Alipay-handled URLs are not, so the
                // interceptor alone drives them.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page starts from a clean state: the flag is reset and the spinner shown
            // until onProgressChanged reaches 100.
            loadFailed = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (loadFailView != null) {
                loadFailView.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Errors reported during the load leave the failure view shown; only a clean load
            // brings the page back.
            if (!loadFailed) {
                loadFailView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so the page does not load over a bad
            // connection.
            handler.cancel();//证书错误时取消加载
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of images or scripts inside the page are ignored; only the main document
            // switches to the failure view.
            if (request.isForMainFrame()) {
                showLoadFailure();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // From Android M on, the request-based overload above reports errors, so this older
            // callback returns early to avoid handling the same error twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            showLoadFailure();
        }

        private void showLoadFailure() {
            // Set before hiding the page so the later onPageFinished does not show it again.
            loadFailed = true;
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (loadFailView != null) {
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * alipay 支付结果处理
     */
    private void handleAlipayResult(final H5PayResultModel result) {
        // A null result does nothing and leaves the dialog open.
        if (result != null) {
            String resultStatus = result.getResultCode();
            // Alipay codes are mapped to the caller's codes: "6001" to 104 (cancel), "9000" to 0
            // (success), anything else to 102 with the raw code as the message.
            if ("6001".equals(resultStatus)) {
                PayReporter.reportPayCancel(null, 6001);
                notifyResult(104, "6001:用户中途取消");
            } else if ("9000".equals(resultStatus)) {
                PayReporter.reportPayResult("success", 9000);
                notifyResult(0, "9000:支付成功");
            } else {
                // The raw code is parsed only for reporting; a non-numeric or null code throws
                // here, is caught, and the 102 result is still sent.
                try {
                    PayReporter.reportPayResult("fail", Integer.parseInt(resultStatus));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyResult(102, String.valueOf(resultStatus));
            }
            // Closes the dialog after any non-null Alipay result.
            back();
        }
    }

    class PayWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The spinner hides at 100 and is shown again by onPageStarted on the next load.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is stopped and destroyed, then taken out of its parent. Errors are swallowed
        // so closing the dialog never fails here.
        try {
            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            ViewGroup webParent = (ViewGroup) webView.getParent();
            if (webParent != null) {
                webParent.removeView(webView);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from WeChat resumes this fragment; the presenter then checks the order by
        // number and answers through onPayResult, and this runs on every resume while payType is
        // WeChat.
        if (PAY_TYPE_WEIXIN == payType) {
            //微信支付返回时按订单号通知 presenter
            ((GalaxyPayPresenter) mPresenter).pay(orderNo);
        }
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        // In landscape the back button is moved past the notch by adding the notch height to a
        // 22dp gap.
        updateBackButtonMargin(DensityUtils.dp2px(22) + NotchUtils.getNotchHeight());
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        // Portrait uses a plain 12dp gap.
        updateBackButtonMargin(DensityUtils.dp2px(12));
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }
}
