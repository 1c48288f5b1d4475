/*
 * Holds the outcome of a network request: the response data, the headers, the originating request
 * builder as payload, and a status code that drives getCode, getMessage and the boolean checks.
 * Codes 10000, 10006 and 10007 get special handling, and withRetry switches an existing result to
 * code 10007.
 */
package response;

import android.text.TextUtils;

import java.util.Map;

import request.RequestBuilder;

public class ApiResult<T, R extends RequestBuilder> {
    /**
     * Returns this so the call can be chained after construction. It overwrites code, so the code
     * given to the constructor is lost.
     */
    public ApiResult<T, R> withRetry(int retryAfter, String error, String requestId) {
        this.code = 10007;
        this.retryAfter = retryAfter;
        this.errorMessage = error;
        this.requestId = requestId;
        return this;
    }

    private int code;
    private String message;

    public T data;
    public Map<String, String> headers;
    public R payload;

    public String responseMessage;
    public String retryMessage;
    public String errorMessage;
    public Throwable error;

    public long timestamp;
    public int fallbackCode;
    public int retryAfter;
    public String requestId;

    public ApiResult(T data, int fallbackCode, String retryMessage, String responseMessage, int code, String message, Throwable error, Map<String, String> headers, R payload) {
        this.data = data;
        this.code = code;
        this.message = message;
        this.fallbackCode = fallbackCode;
        this.retryMessage = retryMessage;
        this.responseMessage = responseMessage;
        this.error = error;
        this.headers = headers;
        this.payload = payload;
    }

    /**
     * Codes 10007 and 10006 are replaced by a stored field. Example: after withRetry(30, msg, id)
     * this returns 30, and a result built with code 10006 and fallbackCode 5 returns 5. Any other
     * code is returned as is.
     */
    public int getCode() {
        return this.code == 10007 ? this.retryAfter
                : (this.code == 10006 ? fallbackCode : this.code);
    }

    public String getHeader(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return this.headers != null ? this.headers.get(key) : null;
    }

    public boolean isRetryable() {
        return this.code == 10006;
    }

    public boolean isRateLimited() {
        return this.code == 10007;
    }

    public boolean isSuccess() {
        return this.code == 10000;
    }

    /**
     * Each listed code maps to a fixed built-in text, except that for 10007 and 10006 a non-empty
     * errorMessage or retryMessage wins. Any other code leaves result null, so the message given
     * to the constructor is returned.
     */
    public String getMessage() {
        String result = null;

        if (this.code == 10000) {
            result = "success";
        } else if (this.code == 10007) {
            result = TextUtils.isEmpty(this.errorMessage) ? "网络请求失败，请重试(100017)" : this.errorMessage;
        } else if (this.code == 10006) {
            result = TextUtils.isEmpty(this.retryMessage) ? "网络请求失败，请重试(10006)" : this.retryMessage;
        } else if (this.code == 10002) {
            result = "网络异常，请保持网络连接畅通，再重新操作";
        } else if (this.code == 10001) {
            result = "网络请求失败，请重试(10001)";
        } else if (this.code == 10003) {
            result = "网络请求失败，请重试(10003)";
        } else if (this.code == 10004) {
            result = "网络请求失败，请重试(10004)";
        } else if (this.code == 10005) {
            result = "网络请求失败，请重试(10005)";
        }

        return TextUtils.isEmpty(result) ? this.message : result;
    }
}
