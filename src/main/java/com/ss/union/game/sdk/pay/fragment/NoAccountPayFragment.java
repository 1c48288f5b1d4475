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
import com.ss.union.game.sdk.common.util.ScreenUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.webview.WebViewHelper;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.presenter.GalaxyPayContract;
import com.ss.union.game.sdk.pay.presenter.NoAccountPayPresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NoAccountPayFragment extends BaseFragment<LGPayCallback, Presenter> implements GalaxyPayContract.GalaxyPayContractView {

	private static final String TAG = "LGPayFragment";

	/**
	 * Bundle keys written by createInstance and read back by initArgument.
	 */
	private static final String CASH_DESK_URL_KEY = "cash_desk_h5_url";
	private static final String ORDER_NO_KEY = "order_no";
	private static final String REFER_KEY = "refer";
	private static final String PAY_TITLE_KEY = "pay_title";
	private static final String CP_USER_ID_KEY = "cp_user_id";

	private View rootView;
	private TextView titleView;
	private View backButton;
	private WebView webView;
	private View loadFailContainer;
	private Button reloadButton;
	private ProgressBar progressBar;

	private String h5Url;
	private String payTitle;
	private String referer;
	private String orderNo;
	private String cpUserId;

	/**
	 * payType value set when PayTask intercepts a link.
	 */
	private static final int PAY_TYPE_INTERCEPT = 1;
	private static final int PAY_TYPE_WECHAT = 2;

	/**
	 * -1 until a payment link is seen. Only PAY_TYPE_WECHAT (2) triggers the order query in
	 * onResume and lets results through onPayResult.
	 */
	private int payType = -1;

	/**
	 * initPresenter returns this presenter and onResume casts mPresenter back to
	 * NoAccountPayPresenter, so the two must stay in step.
	 */
	protected NoAccountPayPresenter createPresenter() {
		return new NoAccountPayPresenter();
	}

	@Override
	protected boolean initArgument(Bundle args) {
		// Returns false when there are no arguments or no cash desk URL; other missing strings
		// become empty.
		if (args != null) {
			h5Url = args.getString(CASH_DESK_URL_KEY, "");
			payTitle = args.getString(PAY_TITLE_KEY, "");
			orderNo = args.getString(ORDER_NO_KEY, "");
			referer = args.getString(REFER_KEY, "");//微信支付要设置 Referer
			cpUserId = args.getString(CP_USER_ID_KEY, "");
			return !TextUtils.isEmpty(h5Url);
		}
		return false;
	}

	@Override
	protected boolean isStatusBarDarkMode() {
		return true;
	}

	@Override
	protected boolean isShowStatusBar() {
		return true;
	}

	@Override
	protected String getLayoutId() {
		return "lg_fragment_pay";
	}

	@Override
	protected void initView() {
		rootView = findViewById("id_lg_pay_root");
		backButton = findViewById("lg_pay_head_back");
		titleView = findViewById("lg_pay_head_title");
		webView = findViewById("lg_pay_web_view");
		loadFailContainer = findViewById("lg_pay_loading_fail_container");
		reloadButton = findViewById("lg_pay_loading_fail_reload");

		progressBar = findViewById("lg_pay_progress_bar");

		fitStatusBar(rootView);

		//set title
		if (!TextUtils.isEmpty(payTitle)) {
			titleView.setText(payTitle);
		}

		initWebView();
		PayReporter.reportPageShow();

		// Applies the back-button margin for the current orientation once, during setup.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenChange2Portrait();
		} else  {
			screenChange2Landscape();
		}
	}

	private void initWebView() {
		WebViewHelper.with(getActivity())
				.setJavaScriptEnabled(true)
				.apply(webView);

		WebSettings settings = webView.getSettings();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 on, http content is blocked inside https pages.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.setWebViewClient(new NoAccountWebViewClient());
		webView.setWebChromeClient(new NoAccountWebChromeClient());

		final ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
		// The WebView width is the shorter screen side, so in landscape it is as wide as the
		// screen is tall.
		final int min = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
		layoutParams.width = min;
		webView.setLayoutParams(layoutParams);

	}

	class NoAccountWebViewClient extends WebViewClient {
		/**
		 * Set by showErrorPage and cleared at each page start, so onPageFinished does not hide the
		 * error page of a failed load.
		 */
		boolean loadFailed = false;
		/**
		 * Lets the Android 4.4.3/4.4.4 tenpay redirect page load only once.
		 */
		boolean baseUrlPending = true;

		private void showErrorPage() {
			loadFailed = true;
			if (webView != null) {
				webView.setVisibility(View.GONE);
			}

			if (loadFailContainer != null) {
				loadFailContainer.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// After a failed load, the error container stays visible.
			if (!loadFailed) {
				loadFailContainer.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			super.onPageStarted(view, url, bitmap);

			loadFailed = false;

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			if (loadFailContainer != null) {
				loadFailContainer.setVisibility(View.GONE);
			}

			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 加载错误的时候展示加载失败页面
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// From API 23 on, the request-based overload below handles errors, so this one returns
			// and each error is acted on once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return;
			}
			showErrorPage();
		}

		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);

			// Only main-frame failures show the error page; a failed image or script leaves the
			// page in place.
			if (request.isForMainFrame()) {
				showErrorPage();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// 微信支付
			if (url.startsWith("weixin://")) {
				// Set before the launch attempt, so even without WeChat installed the next
				// onResume starts an order query.
				payType = PAY_TYPE_WECHAT;
				final boolean hasWeChat = AppUtils.isAppInstalled("com.tencent.mm");
				if (hasWeChat) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException ignore) {
						ToastHelper.getInstance().showText("尚未安装微信,请使用其他方式支付");
					} catch (Exception ignore) {
						//ignore
					}
				} else {
					ToastHelper.getInstance().showText("尚未安装微信,请使用其他方式支付");
				}
				return true;
			}

			// 支付宝等协议
			final PayTask task = new PayTask(getActivity());
			// Every non-weixin link is offered to PayTask first; its result may arrive off the UI
			// thread, so it is posted back before any views are touched.
			final boolean interceptSchema = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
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

			if (interceptSchema) {
				payType = PAY_TYPE_INTERCEPT;
			}

			if (url.startsWith("http") || url.startsWith("https")) {
				if(url.contains("wx.tenpay.com")){
					// On Android 4.4.3 and 4.4.4 extra headers are not used. Instead the URL is
					// reached through a script page whose base URL is referer, and the URL is
					// JSON-quoted so it stays a valid JS string. Once baseUrlPending is false, later
					// tenpay URLs load normally.
					if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
						if (baseUrlPending) {
							baseUrlPending = false;
							view.loadDataWithBaseURL(referer, "<script>window.location.href=" + JSONObject.quote(url) + ";</script>", "text/html", "utf-8", null);
						}
						return false;
					} else {
						// 微信 H5 支付请求带上 Referer
						Map<String, String> extraHeaders = new HashMap<>(1);
						extraHeaders.put("Referer", referer);
						// The URL is loaded here with the header and true is returned, since the
						// WebView's own load would go out without the header.
						view.loadUrl(url, extraHeaders);
						return true;
					}
				}else {
					// A link that PayTask took over is not loaded in the WebView.
					if (interceptSchema) {
						return true;
					}
					view.loadUrl(url);
					return true;
				}
			} else {
				// Links that are not http(s) are consumed without loading.
				return true;
			}
		}
	}

	class NoAccountWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			if (progressBar != null) {
				progressBar.setProgress(newProgress);
				// Hides the bar once loading reaches 100.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 免登陆
	 */
	public static void showNoAccountPay(String h5Url, String orderNo, String referer, String cpUserId, LGPayCallback callback) {
		// Builds the fragment and shows it as a dialog in one step.
		new DialogBuilder(createInstance(h5Url, orderNo, referer, cpUserId, callback)).show();
	}

	public static NoAccountPayFragment createInstance(String h5Url, String orderNo, String referer, String cpUserId, LGPayCallback callback) {
		Bundle args = new Bundle();
		args.putString(CASH_DESK_URL_KEY, h5Url);
		// 订单号
		args.putString(ORDER_NO_KEY, orderNo);
		// refer
		args.putString(REFER_KEY, "http://www." + referer);
		// 收银台
		args.putString(PAY_TITLE_KEY, "收银台");
		// cp user id
		args.putString(CP_USER_ID_KEY, cpUserId);
		NoAccountPayFragment payFragment = new NoAccountPayFragment();
		payFragment.setArguments(args);
		payFragment.setCallback(callback);
		return payFragment;
	}

	/**
	 * 重新加载数据
	 */
	@Override
	protected void loadData() {
		// Loads the cash desk URL; the reload button calls this again after a failure.
		if (webView != null) {
			webView.loadUrl(h5Url);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPay();
			}
		});
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	@Override
	protected Presenter initPresenter() {
		return createPresenter();
	}

	@Override
	public void onPayResult(int retCode, String msg) {
		// Status results are used only after a WeChat link; under any other payType they are
		// ignored.
		if (PAY_TYPE_WECHAT == payType) {
			handlePayResult(retCode, msg);
		}
	}

	/**
	 * 处理微信支付后查询到的订单结果
	 */
	public void handlePayResult(int retCode, String msg) {
		// Maps the query code: 0 is success, 104 is a cancel, and anything else is a failure sent
		// as 102. For example, code 5 with msg x gives 102 and "5:x". The dialog closes in every
		// case.
		if (0 == retCode) {
			PayReporter.reportPayResult("success", 0);
			notifyResult(0, "PAID:支付成功");
		} else if (104 == retCode) {
			PayReporter.reportPayCancel(msg, retCode);
			notifyResult(104, retCode + ":" + msg);
		} else {
			PayReporter.reportPayResult("fail", retCode);
			notifyResult(102, retCode + ":" + msg);
		}
		back();
	}

	/**
	 * 处理支付宝 H5 支付拦截返回的结果
	 */
	private void handleAlipayResult(H5PayResultModel result) {
		// 取消支付 6001
		if (result != null) {
			final String resultStatus = result.getResultCode();
			// 6001 maps to cancel 104 and 9000 to success 0; any other status is a 102 failure
			// carrying the raw status. A null result is ignored and the dialog stays open.
			if ("6001".equals(resultStatus)) {
				PayReporter.reportPayCancel(null, 6001);
				notifyResult(104, "6001:用户中途取消");
			} else if ("9000".equals(resultStatus)) {
				PayReporter.reportPayResult("success", 9000);
				notifyResult(0, "9000:支付成功");
			} else {
				// A non-numeric status cannot be reported as a number, so the parse error is
				// caught and the failure is still passed on.
				try {
					PayReporter.reportPayResult("fail", Integer.parseInt(resultStatus));
				}catch (Exception e){
					e.printStackTrace();
				}
				notifyResult(102, "" + resultStatus);
			}
			back();
		}
	}

	@Override
	protected boolean onBackPressed() {
		cancelPay();
		return true;
	}

	private void cancelPay() {
		PayReporter.reportPayCancel();
		// Reports the cancel and closes the dialog before the caller receives code 104.
		back();
		notifyResult(104, "用户点击返回按钮取消支付");
	}

	private void notifyResult(int retCode, String msg) {
		// Every message starts with payType, e.g. "2---PAID:支付成功", or "-1---..." when the player
		// cancels before any payment link.
		msg = payType + "---" + msg;
		if (getCallback() != null) {
			getCallback().onPayResult(retCode, msg);
		}
	}

	/**
	 * 视图销毁时停止并销毁 webview
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops and destroys the WebView and detaches it from its parent; any error here is
		// ignored so teardown carries on.
		try {
			webView.stopLoading();
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
		} catch (Throwable ignore) {
		}
	}

	@Override
	public void onResume() {
		// Each resume after a WeChat link, such as coming back from the WeChat app, queries the
		// order by orderNo and cpUserId.
		super.onResume();
		//判断用户支付结果
		if (PAY_TYPE_WECHAT == payType) {
			((NoAccountPayPresenter) mPresenter).payNoAccount(orderNo, cpUserId);
		}
	}

	private void setBackButtonMargin(int margin){
		if (backButton == null) {
			return;
		}

		final ViewGroup.LayoutParams llp = backButton.getLayoutParams();
		// Only margin-capable layout params are changed; with any other kind the button stays
		// where it is.
		if (llp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) llp).leftMargin = margin;
			backButton.setLayoutParams(llp);
		}
	}

	@Override
	protected void screenChange2Landscape() {
		super.screenChange2Landscape();
		// In landscape, the margin is 22 dp plus the navigation bar height.
		int marginStart = DensityUtils.dp2px(22) + ScreenUtils.getNavigationBarHeight();
		setBackButtonMargin(marginStart);
	}

	@Override
	protected void screenChange2Portrait() {
		super.screenChange2Portrait();
		// Portrait uses a plain 12 dp margin.
		int marginStart = DensityUtils.dp2px(12);
		setBackButtonMargin(marginStart);
	}
}
