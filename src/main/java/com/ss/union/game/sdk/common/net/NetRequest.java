/*
 * Exposes one traced HTTP request as a TraceRequest whose state all lives in a shared
 * OkTraceBuilder. The set methods delegate to apply methods, which write into the builder and
 * return this for chaining, and the get methods read the same builder back. The blocking getters
 * run the call on the builder and wrap its NetResponse through the client. The request methods
 * instead register a callback adapter holding this request and the caller's callback.
 * Configuration therefore has to be applied before a getter or request method is called for it to
 * affect that call.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.Callback;
import request.RequestBuilder;
import request.TraceRequest;
import response.ApiResult;
import response.ResponseReader;

/**
 * The client is needed for turning responses into results, and the builder both stores
 * configuration and performs the call.
 */
class NetRequest extends TraceRequest {
    final HttpClientImpl client;
    final OkTraceBuilder builder;
    /**
     * Callbacks and results report this value as the request. It starts as this object, so callers
     * see the same instance they configured.
     */
    TraceRequest self = this;

    NetRequest(HttpClientImpl client, OkTraceBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public RequestBuilder setTag(Object tag) {
        // Every setter is a thin override that forwards to its apply counterpart, so any change to
        // how an option is stored belongs in the apply method.
        return applyTag(tag);
    }

    @Override
    public RequestBuilder setHeader(String key, String value) {
        return applyHeader(key, value);
    }

    @Override
    public RequestBuilder setCommonHeaderEnabled(boolean enabled) {
        return applyCommonHeaderEnabled(enabled);
    }

    @Override
    public RequestBuilder setCommonParamEnabled(boolean enabled) {
        return applyCommonParamEnabled(enabled);
    }

    @Override
    public RequestBuilder setReadTimeout(int readTimeout) {
        return applyReadTimeout(readTimeout);
    }

    @Override
    public RequestBuilder setUrl(String url) {
        return applyUrl(url);
    }

    @Override
    public RequestBuilder setWriteTimeout(int writeTimeout) {
        return applyWriteTimeout(writeTimeout);
    }

    @Override
    public RequestBuilder setConnTimeout(int connTimeout) {
        return applyConnTimeout(connTimeout);
    }

    @Override
    public RequestBuilder setUrlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    @Override
    public RequestBuilder setAllowResponseNull(boolean allowResponseNull) {
        return applyAllowResponseNull(allowResponseNull);
    }

    @Override
    public String getUrl() {
        // The getters read the builder directly rather than any copy kept here, so they reflect
        // every apply call made so far.
        return builder.url();
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    public TraceRequest applyTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public TraceRequest applyHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public TraceRequest applyCommonHeaderEnabled(boolean enabled) {
        builder.enableCommonHeader(enabled);
        return this;
    }

    public TraceRequest applyCommonParamEnabled(boolean enabled) {
        builder.enableCommonParam(enabled);
        return this;
    }

    public TraceRequest applyReadTimeout(int readTimeout) {
        // The value is passed through unchanged to timeoutReadSecond. No range check or conversion
        // happens here, so zero or negative values reach the builder as given.
        builder.timeoutReadSecond(readTimeout);
        return this;
    }

    public TraceRequest applyUrl(String url) {
        builder.url(url);
        return this;
    }

    public TraceRequest applyWriteTimeout(int writeTimeout) {
        builder.timeoutWriteSecond(writeTimeout);
        return this;
    }

    public TraceRequest applyConnTimeout(int connTimeout) {
        builder.timeoutConnSecond(connTimeout);
        return this;
    }

    public TraceRequest applyUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public TraceRequest applyAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    @Override
    public ApiResult<ResponseReader, TraceRequest> getResponse() {
        // getResponse alone uses toRawResult, which keeps the unparsed response, while the string
        // and JSON getters below all use toResult.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public ApiResult<String, TraceRequest> getString() {
        return client.toResult(self, builder.string());
    }

    @Override
    public ApiResult<JSONObject, TraceRequest> getJson() {
        return client.toResult(self, builder.json());
    }

    @Override
    public ApiResult<JSONArray, TraceRequest> getJsonArray() {
        return client.toResult(self, builder.jsonArray());
    }

    @Override
    public void requestString(Callback<String, TraceRequest> callback) {
        // The asynchronous methods return immediately. Results reach the caller only through the
        // adapter, which receives this request as its source of self and client.
        builder.string(new TraceStringCallback(this, callback));
    }

    @Override
    public void requestResponse(Callback<ResponseReader, TraceRequest> callback) {
        builder.response(new TraceRawCallback(this, callback));
    }

    @Override
    public void requestJson(Callback<JSONObject, TraceRequest> callback) {
        // requestJson and requestRawJson both call builder.json. They differ only in the adapter:
        // TraceJsonCallback wraps outcomes with toResult itself, while JsonRawCallback hands them
        // to the client's dispatch methods.
        builder.json(new TraceJsonCallback(this, callback));
    }

    @Override
    public void requestRawJson(Callback<JSONObject, TraceRequest> callback) {
        builder.json(new JsonRawCallback(this, callback));
    }

    @Override
    public void requestJsonArray(Callback<JSONArray, TraceRequest> callback) {
        builder.jsonArray(new TraceJsonArrayCallback(this, callback));
    }
}
