// Stand-in for the Alipay security SDK's client factory (Alipay is not served here).
package com.alipay.security.mobile.module.http;

import android.content.Context;

public class d_2 {
    public static a_2 a(Context context, String sdkId) {
        return new a_2(sdkId);
    }
}
