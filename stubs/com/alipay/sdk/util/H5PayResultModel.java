// Stand-in for the Alipay SDK's H5 pay result (billing, not served here): the result status,
// "9000" paid or "6001" cancelled by the user.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;

    public H5PayResultModel(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
