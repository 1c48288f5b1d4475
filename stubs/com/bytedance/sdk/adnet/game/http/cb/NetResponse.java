// Stand-in for the maker's network wrapper (not served): the outcome of one request.
package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

/**
 * code: 10000 success, 10001 bad request, 10002 network failure, 10003 body not parsable,
 * 10004 empty body, 10005 cancelled, 10006 HTTP error (see response.ApiResult.getMessage).
 */
public class NetResponse<T, B> {
    public T data;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public int code;
    public String message;
    public Throwable error;
    public Map<String, String> headers;
}
