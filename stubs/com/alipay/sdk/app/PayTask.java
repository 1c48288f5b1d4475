// Stand-in for the Alipay SDK's PayTask (billing, not served here): it takes over the Alipay
// links of an H5 cash desk (alipays:// and alipay.com pages) and answers on another thread as a
// user who did not pay ("6001", cancelled). Only a test's own call to setPaid makes it answer
// "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: how the next payments answer. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Returns whether the url is an Alipay pay link; if so the result reaches callback later. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        Uri uri = url == null ? null : Uri.parse(url);
        String host = uri == null || uri.getHost() == null ? "" : uri.getHost();
        if (uri == null || !("alipays".equals(uri.getScheme()) || host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        // Unlike Alipay's own PayTask, no payment runs here; setPaid alone picks the result.
        final String code = paid ? "9000" : "6001";
        new Thread(() -> callback.onPayResult(new H5PayResultModel(code))).start();
        return true;
    }
}
