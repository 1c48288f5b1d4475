/*
 * Implements HttpClient on top of the NetClient library. initNetwork configures NetClient. The
 * factory methods each take a fresh builder from NetClient and wrap it in a request class with the
 * URL already set. The conversion and dispatch helpers turn a NetResponse into an ApiResult for
 * the wrapper classes' callbacks. Common headers and URL params live in the synchronized
 * CommonParams store: addCommonHeader and addCommonParam write into it, and the ICommonParam
 * suppliers registered at init return copies of it.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.MediaType;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.dns.AdDns;
import com.ss.union.game.sdk.common.net.tnc.TncInterceptor;
import com.ss.union.game.sdk.common.util.CommonUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.HttpClient;
import request.HeadBuilder;
import request.Callback;
import request.DownloadRequest;
import request.Downloader;
import request.GetBuilder;
import request.RequestBuilder;
import request.TraceRequest;
import response.ApiResult;
import response.FilePart;
import response.ResponseReader;

class HttpClientImpl extends HttpClient {
    @Override
    public void initNetwork(Context context, String aid) {
        // Only the application context is handed to NetClient, so the client never holds an
        // Activity that was passed in; the aid value is passed to both the AdDns resolver and the
        // TncInterceptor.
        NetClient.init(context.getApplicationContext())
                .cookieOpen()
                .dns(new AdDns(aid))
                .tnc(new TncInterceptor(aid))
                .log(new LogCallback() {
                    @Override
                    public boolean interceptorLog(String line) {
                        return false;
                    }

                    @Override
                    public boolean isOpen() {
                        // Logging and header printing are both switched by the same NetDebug flag,
                        // which is read each time the library asks rather than copied at init.
                        return NetDebug.DebugFlagHolder.enabled;
                    }

                    @Override
                    public boolean isPrintHeader() {
                        return NetDebug.DebugFlagHolder.enabled;
                    }

                    @Override
                    public String logTag() {
                        return "NET_" + Logger.TAG;
                    }
                })
                .commonHeader(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Each call returns a new copy of the store, so entries added later
                        // through addCommonHeader or addCommonParam appear in whatever the next
                        // call returns.
                        return CommonParams.getCommonHeaders();
                    }
                })
                .commonParam(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        return CommonParams.getCommonParams();
                    }
                })
                .build();
    }

    @Override
    public void cancelAll() {
        NetClient.cancelAll();
    }

    @Override
    public void cancelRequest(String tag) {
        NetClient.cancel(tag);
    }

    @Override
    public void addCommonHeader(String key, String value) {
        CommonParams.putCommonHeader(key, value);
    }

    @Override
    public void addCommonParam(String key, String value) {
        CommonParams.putCommonParam(key, value);
    }

    @Override
    public Map<String, String> getCommonHeaders() {
        return NetClient.getInstance().commonHeaders();
    }

    @Override
    public Map<String, String> getCommonParams() {
        return NetClient.getInstance().commonParams();
    }

    @Override
    public DownloadRequest downloadRequest(String url) {
        OkDownloadBuilder builder = NetClient.download();
        return new OkDownloadNetRequest(this, builder).setUrl(url);
    }

    @Override
    public GetBuilder getRequest(String url) {
        OkGetBuilder builder = NetClient.get();
        return new GetRequest(this, builder).setUrl(url);
    }

    @Override
    public HeadBuilder headRequest(String url) {
        OkHeadBuilder builder = NetClient.head();
        return new HeadRequest(this, builder).applyUrl(url);
    }

    @Override
    public Downloader postRequest(String url) {
        OkPostBuilder builder = NetClient.post();
        return new RequestWrapper(this, builder).setUrl(url);
    }

    @Override
    public TraceRequest traceRequest(String url) {
        OkTraceBuilder builder = NetClient.trace();
        return new NetRequest(this, builder).applyUrl(url);
    }

    private static class CommonParams {
        /**
         * Both maps are touched only inside the class's synchronized static methods, which all
         * lock on the CommonParams class.
         */
        private final static Map<String, String> commonHeaders = new HashMap<>();
        private final static Map<String, String> commonParams = new HashMap<>();

        static synchronized Map<String, String> getCommonHeaders() {
            // A copy is handed out, so a caller that iterates it outside this lock cannot race
            // with putCommonHeader.
            return new HashMap<>(commonHeaders);
        }

        static synchronized void putCommonHeader(String key, String value) {
            commonHeaders.put(key, value);
        }

        static synchronized Map<String, String> getCommonParams() {
            // ac and timestamp are rewritten on every read, so each copy carries the current
            // network type and the time in milliseconds; a caller's putCommonParam with either key
            // is overwritten at the next read.
            commonParams.put("ac", CommonUtils.getNetworkType());
            commonParams.put("timestamp", System.currentTimeMillis() + "");
            return new HashMap<>(commonParams);
        }

        static synchronized void putCommonParam(String key, String value) {
            commonParams.put(key, value);
        }
    }

    /**
     * Returns null when type is null, when its text is empty, or when parsing throws, so callers
     * must handle a missing media type.
     */
    final FilePart.MediaTypeWrapper parseMediaType(MediaType type) {
        try {
            if (type != null && !TextUtils.isEmpty(type.toString()))
                return FilePart.MediaTypeWrapper.parse(type.toString());
        } catch (Throwable t) {
            // ignore
        }
        return null;
    }

    /**
     * Copies every NetResponse field unchanged and swaps the library builder for the caller's
     * wrapper R, so callbacks receive the same GetBuilder-style object they started from; R1 does
     * not appear in the result.
     */
    final <R extends RequestBuilder, T, R1 extends NetBuilder>
    ApiResult<T, R> toResult(R builder, NetResponse<T, R1> response) {
        return new ApiResult<>(
                response.data, response.httpCode, response.httpMessage, response.httpBody,
                response.code, response.message, response.error, response.headers,
                builder
        );
    }

    final <R extends RequestBuilder, R1 extends NetBuilder>
    ApiResult<ResponseReader, R> toRawResult(R builder, NetResponse<Response, R1> response) {
        return new ApiResult<>(
                new ResponseReader(response.data), response.httpCode, response.httpMessage, response.httpBody,
                response.code, response.message, response.error, response.headers,
                builder
        );
    }

    final <R extends RequestBuilder, R1 extends NetBuilder>
    void dispatchHttpBody(R builder, NetResponse<JSONObject, R1> response, Callback<JSONObject, R>
            callback) {
        if (callback != null) {
            ApiResult<JSONObject, R> result = toResult(builder, response);
            // Seconds since the epoch, from the local clock; the JSON path below prefers the
            // server's value.
            result.timestamp = System.currentTimeMillis() / 1000;
            // An error reply always ends in onFailure; the body only adds error details when it is
            // non-empty.
            if (!TextUtils.isEmpty(response.httpBody)) {
                // Sets a fallback of code -1, the raw body as message and no logid. The fallback
                // stays if the body is not JSON or has no data object: optJSONObject then returns
                // null and the NullPointerException is caught. For a body
                // {"data":{"error_code":1001,"error_msg":"busy","logid":"x1"}}, the second call
                // replaces it with 1001, busy, x1.
                result.withRetry(-1, response.httpBody, "");
                try {
                    JSONObject data = new JSONObject(response.httpBody).optJSONObject("data");
                    result.withRetry(data.optInt("error_code", -1),
                            data.optString("error_msg", result.responseMessage),
                            data.optString("logid", ""));
                } catch (Throwable t) {
                    // ignore
                }
                callback.onFailure(builder, result);
            } else callback.onFailure(builder, result);
        }
    }

    final <R extends RequestBuilder, R1 extends NetBuilder>
    void dispatchJsonResponse(R builder, NetResponse<JSONObject, R1> response, Callback<JSONObject, R>
            callback) {
        if (callback != null) {
            ApiResult<JSONObject, R> result = toResult(builder, response);
            // An empty body allowed by allowResponseNull reads as an empty object.
            JSONObject body = response.data != null ? response.data : new JSONObject();
            // server_timestamp is used as given, otherwise local time in seconds; for
            // {"message":"success","server_timestamp":42} the result gets timestamp 42 and goes to
            // onSuccess.
            result.timestamp = body.optLong("server_timestamp", System.currentTimeMillis() / 1000);

            if ("success".equals(body.optString("message")))
                callback.onSuccess(builder, result);
            else {
                // This fallback works as in dispatchHttpBody, but reads the already parsed body. A
                // body {"message":"fail","data":{"error_code":7}} ends with code 7,
                // result.responseMessage as message and an empty logid.
                result.withRetry(-1, response.httpBody, "");
                try {
                    JSONObject data = body.optJSONObject("data");
                    result.withRetry(data.optInt("error_code", -1),
                            data.optString("error_msg", result.responseMessage),
                            data.optString("logid", ""));
                } catch (Throwable t) {
                    // ignore
                }
                callback.onFailure(builder, result);
            }
        }
    }
}
