// Stand-in for the Alipay SDK's tid store (Alipay is not served here): keeps the pair it is given
// in the app's private preferences "alipay_tid".
package com.alipay.sdk.tid;

import android.content.Context;

public class c_2 {
    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    public void c(String tid, String key) {
        context.getSharedPreferences("alipay_tid", Context.MODE_PRIVATE).edit().putString("tid", tid).putString("key", key).apply();
    }
}
